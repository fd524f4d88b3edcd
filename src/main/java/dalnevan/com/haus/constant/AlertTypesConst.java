/*
 * Defines five fixed lowercase string values naming alert kinds, as shared constants to compare
 * against instead of repeating literals.
 */
package dalnevan.com.haus.constant;

/**
 * Alert types supported by the app
 *
 */
public class AlertTypesConst {

    public final static String TYPE_MAIN = "main";
    public final static String TYPE_POLICE = "police";
    public final static String TYPE_MEDIC = "medic";
    public final static String TYPE_FIRE = "fire";
    public final static String TYPE_TEST = "test";

}
