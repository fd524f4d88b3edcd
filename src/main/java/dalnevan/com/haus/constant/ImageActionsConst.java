/*
 * Defines two distinct integer codes, 1 and 2, for image actions.
 */
package dalnevan.com.haus.constant;

public class ImageActionsConst {

    public static final int GET_NEW_USER_CAMERA_CODE  = 1;
    public static final int GET_NEW_GROUP_GET_PHOTO  = 2;

}
