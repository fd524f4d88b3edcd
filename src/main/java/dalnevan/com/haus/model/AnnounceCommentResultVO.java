/*
 * Holds one comment on an announce as a mutable bean: the commenter's name, image and house
 * number, the comment id, the sender id, the text, and several time strings. inactive is an int
 * read through getInactive, and like the other ints it is 0 until set.
 */
package dalnevan.com.haus.model;

public class AnnounceCommentResultVO {
    private String name;
    private String userImage;
    private String numberOfHouse;
    private String type;
    private int id;
    private int fromUserId;
    private String message;
    /**
     * date, timeInfo and time are three separate strings, and only timeInfo has a getter.
     */
    private String date;
    private String timeInfo;
    private String time;
    private int inactive;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public void setNumberOfHouse(String numberOfHouse) {
        this.numberOfHouse = numberOfHouse;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(int fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTimeInfo() {
        return timeInfo;
    }

    public void setTimeInfo(String timeInfo) {
        this.timeInfo = timeInfo;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getInactive() {
        return inactive;
    }

    public void setInactive(int inactive) {
        this.inactive = inactive;
    }
}
