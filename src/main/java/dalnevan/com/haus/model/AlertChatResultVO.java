/*
 * Holds one alert chat entry as a plain mutable bean: three int ids that tie it to an alert, a
 * sender and itself, plus string fields for the sender, the text, an image and timing. Several of
 * the strings have a setter but no getter in this class, so they can be written but not read back
 * through it.
 */
package dalnevan.com.haus.model;

/**
 * There is no declared constructor, so a new instance holds 0 in each int field and null in each
 * String until a setter runs.
 */
public class AlertChatResultVO {
    private int alertId;
    private int fromUserId;
    private int id;
    private String name;
    private String numberOfHouse;
    private String message;
    private String image;
    private String timeInfo;
    private String date;
    private String routeByUser;
    private String personalNetworkName;

    public int getAlertId() {
        return alertId;
    }

    public void setAlertId(int alertId) {
        this.alertId = alertId;
    }

    public int getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(int fromUserId) {
        this.fromUserId = fromUserId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumberOfHouse(String numberOfHouse) {
        this.numberOfHouse = numberOfHouse;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTimeInfo() {
        return timeInfo;
    }

    public void setTimeInfo(String timeInfo) {
        this.timeInfo = timeInfo;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setRouteByUser(String routeByUser) {
        this.routeByUser = routeByUser;
    }

    public void setPersonalNetworkName(String personalNetworkName) {
        this.personalNetworkName = personalNetworkName;
    }
}
