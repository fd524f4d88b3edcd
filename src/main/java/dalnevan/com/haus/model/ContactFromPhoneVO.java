/*
 * Holds one phone contact's name, email and image URL, plus a selected boolean that can be toggled
 * separately from the contact data.
 */
package dalnevan.com.haus.model;

public class ContactFromPhoneVO {
    /**
     * As a Java boolean field, it starts false on a new instance.
     */
    private boolean selected;
    private String name;
    private String email;
    private String imageUrl;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
