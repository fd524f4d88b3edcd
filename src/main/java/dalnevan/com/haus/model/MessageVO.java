/*
 * Holds one message: sender and receptor ids, the sender's name and house number, the text, group
 * and owner names, a type, several time strings, an id, an image and an inactive value.
 * GROUP_MESSAGE and PRIVATE_MESSAGE are the two int constants the class defines, 0 and 1.
 */
package dalnevan.com.haus.model;

public class MessageVO {
    /**
     * These constants have names that match the type field. setType still accepts any int, not
     * only these two.
     */
    public static final int GROUP_MESSAGE = 0;
    public static final int PRIVATE_MESSAGE = 1;

    private int receptorId;
    private int fromUserId;
    private String name;
    private String numberOfHouse;
    private int directionId;
    private String message;
    private String groupName;
    private String ownerName;
    private int type;
    /**
     * Three time-related values are stored separately as text: timeInfo, date and dateTime. None
     * is parsed here, and only timeInfo has a getter.
     */
    private String timeInfo;
    private int id;
    private String date;
    private String image;
    private String dateTime;
    private int inactive;

    public int getReceptorId() {
        return receptorId;
    }

    public void setReceptorId(int receptorId) {
        this.receptorId = receptorId;
    }

    public int getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(int fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * numberOfHouse, directionId, groupName, ownerName, type, date and dateTime can be set, but
     * this class offers no getter for them.
     */
    public void setNumberOfHouse(String numberOfHouse) {
        this.numberOfHouse = numberOfHouse;
    }

    public void setDirectionId(int directionId) {
        this.directionId = directionId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTimeInfo() {
        return timeInfo;
    }

    public void setTimeInfo(String timeInfo) {
        this.timeInfo = timeInfo;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public int getInactive() {
        return inactive;
    }

    public void setInactive(int inactive) {
        this.inactive = inactive;
    }
}
