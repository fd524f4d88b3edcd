/*
 * Exposes a sender's name, image, time text and user id through getters only; with no setter or
 * constructor, a new instance returns null for each string and 0 for fromUserId.
 */
package dalnevan.com.haus.model;

public class AlertMessageViewVO {
    private String timeInfo;
    private String name;
    private String image;
    private int fromUserId;

    public String getTimeInfo() {
        return timeInfo;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public int getFromUserId() {
        return fromUserId;
    }
}
