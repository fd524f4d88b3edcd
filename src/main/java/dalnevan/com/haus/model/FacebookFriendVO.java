/*
 * Holds one Facebook friend: a string id, full name, first and last name, image URL, and a
 * selected flag that is toggled separately from the friend data.
 */
package dalnevan.com.haus.model;

public class FacebookFriendVO {
    private boolean selected;
    /**
     * id is a String, unlike the int ids elsewhere in these models, so compare it with equals, not
     * ==.
     */
    private String id;
    private String name;
    private String firstName;
    private String lastName;
    private String imageUrl;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
