/*
 * Holds one personal network record as mutable fields with getters and setters, with no other
 * logic. Every int field is explicitly set to 0, so a new instance reads as all zeros while name
 * stays null.
 */
package dalnevan.com.haus.model;

public class PersonalNetworkVO {
    private int id = 0;
    private String name;
    /**
     * contacts and messages are plain stored counts; nothing here updates them when other data
     * changes.
     */
    private int contacts = 0;
    private int messages = 0;
    private int favorite = 0;
    private int owner = 0;
    private int userContactId = 0;
    private int silence = 0;

    public int getId() {
        return id;
    }

    /**
     * Setters assign values without checks, so negative numbers and any other int are accepted.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getContacts() {
        return contacts;
    }

    public void setContacts(int contacts) {
        this.contacts = contacts;
    }

    public int getMessages() {
        return messages;
    }

    public void setMessages(int messages) {
        this.messages = messages;
    }

    public int getFavorite() {
        return favorite;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    public int getOwner() {
        return owner;
    }

    public void setOwner(int owner) {
        this.owner = owner;
    }

    public int getUserContactId() {
        return userContactId;
    }

    public void setUserContactId(int userContactId) {
        this.userContactId = userContactId;
    }

    public int getSilence() {
        return silence;
    }

    public void setSilence(int silence) {
        this.silence = silence;
    }
}
