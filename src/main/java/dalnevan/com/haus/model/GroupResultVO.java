/*
 * Holds one group summary: group and owner ids, image, name, lock and silent settings, unread
 * count, last activity and last message data, and a direct user id. The type field holds either
 * GROUP_TYPE or PRIVATE_TYPE, and getType exposes it for branching.
 */
package dalnevan.com.haus.model;

public class GroupResultVO {
    /**
     * Value 0 is also what type holds on a new instance before setType runs, so an unset group
     * reads as GROUP_TYPE.
     */
    public static final int GROUP_TYPE = 0;
    /**
     * Value 1; directUserId is a separate field, and nothing here keeps it in step with type.
     */
    public static final int PRIVATE_TYPE = 1;

    private int groupId;
    private int ownerUserId;
    private String image;
    /**
     * Written by setOwnerUsername, whose lowercase n differs from the field name; this field has
     * no getter.
     */
    private String ownerUserName;
    /**
     * locked and silentType are plain ints with no named values in this class.
     */
    private int locked;
    private String name;
    private int unreadMessages;
    private int silentType;
    private int type;
    private String dateLastActivity;
    private String lastMessage;
    /**
     * lastMessageDate and dateLastActivity are separate strings, and only lastMessageDate has a
     * getter.
     */
    private String lastMessageDate;
    private int directUserId;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getOwnerUserId() {
        return ownerUserId;
    }

    public void setOwnerUserId(int ownerUserId) {
        this.ownerUserId = ownerUserId;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setOwnerUsername(String ownerUsername) {
        this.ownerUserName = ownerUsername;
    }

    public void setLocked(int locked) {
        this.locked = locked;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getUnreadMessages() {
        return unreadMessages;
    }

    public void setUnreadMessages(int unreadMessages) {
        this.unreadMessages = unreadMessages;
    }

    public int getSilentType() {
        return silentType;
    }

    public void setSilentType(int silentType) {
        this.silentType = silentType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDateLastActivity(String dateLastActivity) {
        this.dateLastActivity = dateLastActivity;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public String getLastMessageDate() {
        return lastMessageDate;
    }

    public void setLastMessageDate(String lastMessageDate) {
        this.lastMessageDate = lastMessageDate;
    }

    public int getDirectUserId() {
        return directUserId;
    }

    public void setDirectUserId(int directUserId) {
        this.directUserId = directUserId;
    }
}
