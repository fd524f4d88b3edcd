/*
 * Holds a user's address: house number, street number and name, a route entered by the user next
 * to a separate route field, the formatted address, lat and lng as strings, sublocality, locality,
 * two administrative area levels, country, two ids and a verified value. Most of these parts can
 * only be set. Only numberOfHouse, route_by_user, streetName and id can be read back.
 */
package dalnevan.com.haus.model;

public class UserDirectionVO {
    private String numberOfHouse;
    private String street_number;
    private String route_by_user;
    /**
     * directionId and id are two separate ints, and this class does not tie them to each other.
     */
    private int directionId;
    private String formatted_address;
    private String streetName;
    /**
     * lat and lng are strings, so they are neither parsed nor range-checked here.
     */
    private String lng;
    private String sublocality;
    private String administrative_area_level_1;
    private String country;
    private String lat;
    private String locality;
    private String route;
    private String administrative_area_level_2;
    private int id;
    private int verified;

    public String getNumberOfHouse() {
        return numberOfHouse;
    }

    public void setNumberOfHouse(String numberOfHouse) {
        this.numberOfHouse = numberOfHouse;
    }

    public void setStreet_number(String street_number) {
        this.street_number = street_number;
    }

    public String getRoute_by_user() {
        return route_by_user;
    }

    public void setRoute_by_user(String route_by_user) {
        this.route_by_user = route_by_user;
    }

    public void setDirectionId(int directionId) {
        this.directionId = directionId;
    }

    public void setFormatted_address(String formatted_address) {
        this.formatted_address = formatted_address;
    }

    public String getStreetName() {
        return streetName;
    }

    public void setStreetName(String streetName) {
        this.streetName = streetName;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setSublocality(String sublocality) {
        this.sublocality = sublocality;
    }

    public void setAdministrative_area_level_1(String administrative_area_level_1) {
        this.administrative_area_level_1 = administrative_area_level_1;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public void setAdministrative_area_level_2(String administrative_area_level_2) {
        this.administrative_area_level_2 = administrative_area_level_2;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Takes no argument and stores 1. A new object starts at 0, and no method here sets verified
     * back to 0 once this has been called.
     */
    public void setVerified() {
        this.verified = 1;
    }
}
