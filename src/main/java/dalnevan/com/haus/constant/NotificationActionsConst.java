/*
 * Names the push notification actions by their string identifiers and decides which of them count
 * as commands rather than messages. isCommand builds a fresh list of ten of these constants on
 * each call and checks the given title against each one by exact, case-sensitive equality.
 * NEW_ANNOUNCE_PUSH and ALERT_PUSH are not in that list, so titles equal to them are treated as
 * messages.
 */
package dalnevan.com.haus.constant;

import java.util.ArrayList;

/**
 * Push notifications actions
 *
 */
public class NotificationActionsConst {

    public static final String NEW_ANNOUNCE_PUSH = "newAnnounce";
    public static final String ALERT_PUSH = "alert";
    public static final String ANNOUNCE_CHANGED = "announce_changed";
    public static final String GROUP_MESSAGE = "group_message";
    public static final String NETWORK_MESSAGE = "network_message";
    public static final String ALERT_MESSAGE = "alert_message";
    public static final String ALERT_ACTIVE = "alert_active";
    public static final String ALERT_FINISHED = "alert_finished";
    public static final String ALERT_EVALUATION = "alert_evaluation";
    public static final String ALERT_TIME_NOTIFICATION = "alert_time_notification";
    public final static String GO_ALERT_DRIVER_ACCEPTED = "go_alert_driver_accepted";
    public final static String GO_ALERT_DRIVER_ARRIVAL = "go_alert_driver_arrival";

    /**
     * Identify if the push notification is intended to be a command or message
     * @param title notification title
     * @return boolean identification
     */
    public static boolean isCommand(String title) {
        boolean isCommand = false;
        // The list is rebuilt on every call, so a new action becomes a command only once it is
        // also added here.
        ArrayList<String> commands = new ArrayList<>();
        commands.add(GROUP_MESSAGE);
        commands.add(ALERT_MESSAGE);
        commands.add(ALERT_ACTIVE);
        commands.add(NETWORK_MESSAGE);
        commands.add(ANNOUNCE_CHANGED);
        commands.add(ALERT_FINISHED);
        commands.add(ALERT_EVALUATION);
        commands.add(ALERT_TIME_NOTIFICATION);
        commands.add(GO_ALERT_DRIVER_ACCEPTED);
        commands.add(GO_ALERT_DRIVER_ARRIVAL);
        for (int i = 0; i < commands.size(); i++) {
            // The loop does not stop at a match. Because equals is called on the list entry, a
            // null title never matches and the method returns false instead of throwing.
            if(commands.get(i).equals(title)) {
                isCommand = true;
            }
        }

        return isCommand;
    }

}
