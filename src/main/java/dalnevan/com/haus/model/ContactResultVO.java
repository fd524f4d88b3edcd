/*
 * Exposes a contact's user id, name, owner int and image through getters only; with no setter or
 * constructor, a new instance returns 0 and null.
 */
package dalnevan.com.haus.model;

public class ContactResultVO {
    private int userId;
    private String name;
    private int owner;
    private String image;

    public int getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public int getOwner() {
        return owner;
    }

    public String getImage() {
        return image;
    }
}
