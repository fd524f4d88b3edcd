/*
 * Holds a group's name, owner id, id, type, silent type, image and locked value, each set through
 * its own setter. Only name, id and type can be read back.
 */
package dalnevan.com.haus.model;

public class GroupVO {
    /**
     * A public text constant equal to the class's simple name; no code in this class reads it.
     */
    public static final String SERIALIZABLE_NAME = "GroupVO";

    private String name;
    private int ownerId;
    private int groupId;
    private int type;
    private int silentType;
    private String image;
    private int locked;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    /**
     * getId and setId read and write the groupId field.
     */
    public int getId() {
        return groupId;
    }

    public void setId(int id) {
        this.groupId = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSilentType(int silentType) {
        this.silentType = silentType;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLocked(int locked) {
        this.locked = locked;
    }
}
