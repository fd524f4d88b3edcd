/*
 * Declares four marker event types with no fields, one for each tab name. Subscribers tell them
 * apart only by class, so posting one carries no further data.
 */
package dalnevan.com.haus.eventbus;

public class TabEventBus {

    public static class OnAlertTabEvent {

        public OnAlertTabEvent() {
        }
    }

    public static class OnMarketTabEvent {

        public OnMarketTabEvent() {
        }
    }

    public static class OnChatTabEvent {

        public OnChatTabEvent() {
        }
    }

    public static class OnAnnounceTabEvent {

        public OnAnnounceTabEvent() {
        }
    }
}
