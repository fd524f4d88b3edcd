/*
 * Holds a user's notification settings as int fields with getters and setters; no method combines
 * or checks them. Every notification field starts at 1 on a new instance, while id and userId are
 * 0 until set.
 */
package dalnevan.com.haus.model;

public class UserSettingsVO {
    /**
     * id and userId have no initializer, so they are 0 until set; nothing in this class links
     * userId to any other object.
     */
    private int id;
    private int userId;
    /**
     * All eight notification fields share the default 1, so a new object reports each of them as 1
     * before any setter runs.
     */
    private int surveyNotification = 1;
    private int productNotification = 1;
    private int strayPersonNotification = 1;
    private int suspiciousActivityNotification = 1;
    private int petLossNotification = 1;
    private int informNotification = 1;
    private int greetNotification = 1;
    private int offerNotification = 1;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getSurveyNotification() {
        return surveyNotification;
    }

    /**
     * Setters store any int unchanged; nothing here clamps or validates the value.
     */
    public void setSurveyNotification(int surveyNotification) {
        this.surveyNotification = surveyNotification;
    }

    public int getProductNotification() {
        return productNotification;
    }

    public void setProductNotification(int productNotification) {
        this.productNotification = productNotification;
    }

    public int getStrayPersonNotification() {
        return strayPersonNotification;
    }

    public void setStrayPersonNotification(int strayPersonNotification) {
        this.strayPersonNotification = strayPersonNotification;
    }

    public int getSuspiciousActivityNotification() {
        return suspiciousActivityNotification;
    }

    public void setSuspiciousActivityNotification(int suspiciousActivityNotification) {
        this.suspiciousActivityNotification = suspiciousActivityNotification;
    }

    public int getPetLossNotification() {
        return petLossNotification;
    }

    public void setPetLossNotification(int petLossNotification) {
        this.petLossNotification = petLossNotification;
    }

    public int getInformNotification() {
        return informNotification;
    }

    public void setInformNotification(int informNotification) {
        this.informNotification = informNotification;
    }

    public int getGreetNotification() {
        return greetNotification;
    }

    public void setGreetNotification(int greetNotification) {
        this.greetNotification = greetNotification;
    }

    public int getOfferNotification() {
        return offerNotification;
    }

    public void setOfferNotification(int offerNotification) {
        // Like the other setters, it overwrites only its own field and leaves the rest untouched.
        this.offerNotification = offerNotification;
    }
}
