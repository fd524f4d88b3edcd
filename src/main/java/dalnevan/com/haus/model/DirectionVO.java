/*
 * Holds one address: its text parts, from route and street number up through locality, two
 * administrative area levels and country, plus coordinates, a formatted address, and numeric ids
 * for the record, house type, commune and verification state. Snake_case and camelCase names sit
 * side by side, and two of them are separate fields for the street number.
 */
package dalnevan.com.haus.model;

public class DirectionVO {
    private int houseTypeId;
    private String streetName;
    /**
     * Separate from streetNumber below: getStreet_number and setStreet_number use only this field,
     * so a value given to setStreetNumber is not returned here.
     */
    private String street_number;
    private int id;
    /**
     * The full address is one string stored as given; it is not rebuilt from the part fields when
     * they change.
     */
    private String formatted_address;
    /**
     * lng and lat are strings, not numbers; null means unset, and parsing is left to the reader.
     */
    private String lng;
    private String sublocality;
    private String administrative_area_level_1;
    private String country;
    private String lat;
    private String locality;
    private String route;
    private int communeId;
    private int verifiedType;
    private int neighbors;
    /**
     * distance is an int with only a setter, so fractional values cannot be stored.
     */
    private int distance;
    /**
     * verificationCode is a string kept alongside the int verifiedType, and nothing here ties one
     * to the other.
     */
    private String verificationCode;
    private String condoName;
    private String streetNumber;
    /**
     * Level 2 has only a setter, while level 1 has both a getter and a setter.
     */
    private String administrative_area_level_2;

    public int getHouseTypeId() {
        return houseTypeId;
    }

    public void setHouseTypeId(int houseTypeId) {
        this.houseTypeId = houseTypeId;
    }

    public String getStreetName() {
        return streetName;
    }

    public void setStreetName(String streetName) {
        this.streetName = streetName;
    }

    public String getStreet_number() {
        return street_number;
    }

    public void setStreet_number(String street_number) {
        this.street_number = street_number;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFormatted_address() {
        return formatted_address;
    }

    public void setFormatted_address(String formatted_address) {
        this.formatted_address = formatted_address;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getSublocality() {
        return sublocality;
    }

    public void setSublocality(String sublocality) {
        this.sublocality = sublocality;
    }

    public String getAdministrative_area_level_1() {
        return administrative_area_level_1;
    }

    public void setAdministrative_area_level_1(String administrative_area_level_1) {
        this.administrative_area_level_1 = administrative_area_level_1;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLocality() {
        return locality;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public int getCommuneId() {
        return communeId;
    }

    public void setCommuneId(int communeId) {
        this.communeId = communeId;
    }

    public int getVerifiedType() {
        return verifiedType;
    }

    public void setVerifiedType(int verifiedType) {
        this.verifiedType = verifiedType;
    }

    public int getNeighbors() {
        return neighbors;
    }

    public void setNeighbors(int neighbors) {
        this.neighbors = neighbors;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    public String getCondoName() {
        return condoName;
    }

    public void setCondoName(String condoName) {
        this.condoName = condoName;
    }

    public void setStreetNumber(String streetNumber) {
        this.streetNumber = streetNumber;
    }

    public void setAdministrative_area_level_2(String administrative_area_level_2) {
        this.administrative_area_level_2 = administrative_area_level_2;
    }
}
