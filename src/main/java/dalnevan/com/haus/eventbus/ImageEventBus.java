/*
 * Declares a marker event with no fields; subscribers act on its type alone.
 */
package dalnevan.com.haus.eventbus;

public class ImageEventBus {

    public static class OnProfileImageChange {

        public OnProfileImageChange() {
        }
    }
}
