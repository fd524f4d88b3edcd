/*
 * Holds one establishment's distance, name, description, address, opinion count, star rating,
 * cover image and double coordinates, plus an id that can be set but not read here.
 */
package dalnevan.com.haus.model;

public class EstablishmentVO {
    /**
     * distance is a double with no unit fixed by this class, and it is stored exactly as set.
     */
    private double distance;
    private String name;
    private String description;
    private String address;
    private int totalOpinions;
    /**
     * stars and totalOpinions are independent: stars is not computed from the opinions here, so
     * each needs its own setter call.
     */
    private double stars;
    private String cover;
    /**
     * lat and lng default to 0.0 when unset, as in CouponVO.
     */
    private double lat;
    private double lng;
    private int id;

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getTotalOpinions() {
        return totalOpinions;
    }

    public void setTotalOpinions(int totalOpinions) {
        this.totalOpinions = totalOpinions;
    }

    public double getStars() {
        return stars;
    }

    public void setStars(double stars) {
        this.stars = stars;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setId(int id) {
        this.id = id;
    }
}
