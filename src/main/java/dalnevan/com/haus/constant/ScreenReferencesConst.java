/*
 * Holds a single static, non-final string key that any code can reassign.
 */
package dalnevan.com.haus.constant;

public class ScreenReferencesConst {

    public static String LAST_SCREEN_NAME="last_screen_name";
}
