/*
 * Holds one user's account and profile: login email and password, id, language, lat and lng
 * strings plus a gps int, name, image, bio, phone, the facebookId field, origin, app version, time
 * offset, gender, info, related group, direction and type ids, and an email-confirmed value.
 * FROM_GOOGLE and FROM_FACEBOOK are text constants whose names match the origin field, but
 * setOrigin accepts any string.
 */
package dalnevan.com.haus.model;

public class UserVO {
    public static final String FROM_GOOGLE = "google";
    public static final String FROM_FACEBOOK = "facebook";

    private String email;
    /**
     * password has both a getter and a setter, and the value is stored as passed in.
     */
    private String password;
    private int isHookInvited;
    private int id;
    /**
     * language, lat, lng and timeOffset are strings, and none of them is parsed or validated here.
     */
    private String language;
    private String lat;
    private String lng;
    /**
     * gps is an int with a setter only; its value does not change lat or lng.
     */
    private int gps;
    private String name;
    private String image;
    private String shortBio;
    private String cellPhoneNumber;
    private String facebookId;
    private String origin;
    private String hausVersion;
    private String timeOffset;
    private String gender;
    private String info;
    private int userGroupId;
    /**
     * userDirectionId and directionId are two separate ints. Only userDirectionId has a getter,
     * and this class links neither to the other.
     */
    private int userDirectionId;
    private int typeId;
    private int directionId;
    private int emailConfirmed;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getIsHookInvited() {
        return isHookInvited;
    }

    public void setIsHookInvited(int isHookInvited) {
        this.isHookInvited = isHookInvited;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setGps(int gps) {
        this.gps = gps;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * getBio and setBio read and write the shortBio field.
     */
    public String getBio() {
        return shortBio;
    }

    public void setBio(String bio) {
        this.shortBio = bio;
    }

    public String getCellPhoneNumber() {
        return cellPhoneNumber;
    }

    public void setCellPhoneNumber(String cellPhoneNumber) {
        this.cellPhoneNumber = cellPhoneNumber;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    /**
     * hausVersion, timeOffset, gender, info, typeId, directionId and emailConfirmed can be set,
     * but this class offers no getter for them.
     */
    public void setHausVersion(String hausVersion) {
        this.hausVersion = hausVersion;
    }

    public void setTimeOffset(String timeOffset) {
        this.timeOffset = timeOffset;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public int getUserGroupId() {
        return userGroupId;
    }

    public void setUserGroupId(int userGroupId) {
        this.userGroupId = userGroupId;
    }

    public int getUserDirectionId() {
        return userDirectionId;
    }

    public void setUserDirectionId(int userDirectionId) {
        this.userDirectionId = userDirectionId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public void setDirectionId(int directionId) {
        this.directionId = directionId;
    }

    public void setEmailConfirmed(int emailConfirmed) {
        this.emailConfirmed = emailConfirmed;
    }
}
