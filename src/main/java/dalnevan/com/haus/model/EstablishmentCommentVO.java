/*
 * Holds one review of an establishment: its id, the author's name and image, a star rating, the
 * message text and a time string, each with a getter and a setter.
 */
package dalnevan.com.haus.model;

public class EstablishmentCommentVO {
    private int id;
    private String userName;
    private String userImage;
    /**
     * stars is a double, so fractional ratings such as 4.5 are kept; no range is enforced, so any
     * value, including a negative one, is stored.
     */
    private double stars;
    private String message;
    private String timeInfo;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public double getStars() {
        return stars;
    }

    public void setStars(double stars) {
        this.stars = stars;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTimeInfo() {
        return timeInfo;
    }

    public void setTimeInfo(String timeInfo) {
        this.timeInfo = timeInfo;
    }
}
