/*
 * Holds one inbox entry: sender and receiver user ids, a type, a title, text, an object string, an
 * id, a date, an image and an inactive value, each through plain accessors.
 */
package dalnevan.com.haus.model;

public class InboxVO {
    private int inactive;
    private int fromUserId;
    private int toUserId;
    private int type;
    private String subTitle;
    private String text;
    private String object;
    private int id;
    /**
     * date is kept as text and is not parsed in this class.
     */
    private String date;
    private String image;

    public int getInactive() {
        return inactive;
    }

    public void setInactive(int inactive) {
        this.inactive = inactive;
    }

    public int getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(int fromUserId) {
        this.fromUserId = fromUserId;
    }

    /**
     * toUserId can be set, but no getter returns it.
     */
    public void setToUserId(int toUserId) {
        this.toUserId = toUserId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * getTitle and setTitle read and write the subTitle field, so the title and the subtitle are
     * one value here.
     */
    public String getTitle() {
        return subTitle;
    }

    public void setTitle(String title) {
        this.subTitle = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getObject() {
        return object;
    }

    public void setObject(String object) {
        this.object = object;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDate() {
        return date;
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
}
