/*
 * Holds one alert as a mutable bean: its id and type, the sender and direction ids, coordinates,
 * street name, timing, and the owner's name and house number. Coordinates are stored as strings,
 * so numeric use needs parsing, unlike the double lat and lng in CouponVO.
 */
package dalnevan.com.haus.model;

public class AlertVO {
    private int id;
    private String type;
    private String dateTime;
    private int directionId;
    private int fromUserId;
    private int hints;
    private String lat;
    private String lng;
    private int elapsedTime;
    private String streetName;
    private String userImage;
    private String name;
    private String numberOfHouse;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setDirectionId(int directionId) {
        this.directionId = directionId;
    }

    public int getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(int fromUserId) {
        this.fromUserId = fromUserId;
    }

    public void setHints(int hints) {
        this.hints = hints;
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

    public void setElapsedTime(int elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public String getStreetName() {
        return streetName;
    }

    public void setStreetName(String streetName) {
        this.streetName = streetName;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    /**
     * This reads the field called name, so the owner-name accessors and that field hold one and
     * the same value.
     */
    public String getOwnerName() {
        return name;
    }

    public void setOwnerName(String ownerName) {
        this.name = ownerName;
    }

    /**
     * Backed by the field numberOfHouse; the owner prefix appears only in the accessor names, not
     * in the field.
     */
    public String getOwnerNumberOfHouse() {
        return numberOfHouse;
    }

    public void setOwnerNumberOfHouse(String ownerNumberOfHouse) {
        this.numberOfHouse = ownerNumberOfHouse;
    }
}
