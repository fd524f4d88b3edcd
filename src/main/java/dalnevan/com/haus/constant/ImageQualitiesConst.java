/*
 * Holds two image settings in static, non-final fields that any code can reassign.
 */
package dalnevan.com.haus.constant;

public class ImageQualitiesConst {

    public static int GENERAL_QUALITY_COMPRESS  = 10;
    public static int SQUARE_PROPORTIONAL  = 512;
}
