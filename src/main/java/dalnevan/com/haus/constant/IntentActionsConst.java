/*
 * Collects the string keys that name navigation and display actions, from page targets to session
 * closing and offer results. Every field is static but not final, so an assignment from any code
 * changes the key that every later reader sees.
 */
package dalnevan.com.haus.constant;

public class IntentActionsConst {

    public static String FIRST_SHOW="firstShow";
    public static String TO_ANNOUNCE_PAGE="toAnnouncePage";
    public static String TO_POLL_PAGE="toPollPage";
    public static String TO_GROUP_PAGE="toGroupPage";
    public static String TO_ALERT_PAGE="toAlertPage";
    public static String ACTION_LEVEL="actionLevel";
    public static String TO_SUSPICIOUS_PAGE="toSuspicious";
    public static String TO_CREATE_PERSONAL_NETWORK="toCreatePersonalNetwork";
    public static String TO_CLOSE_SESSION="toCloseSession";
    public static String TO_NETWORK_PAGE="toNetworkPage";
    public static String TO_INBOX_PAGE="toInboxPage";
    public static String CHANGE_DIRECTION="changeDirection";
    public static String SHOW_NETWORK_DATA="showNetworkData";
    public static String SHOW_OFFER_SUCESS="showOffer_sucess";
    public static String TO_OFFER_PAGE="toOfferPage";
}
