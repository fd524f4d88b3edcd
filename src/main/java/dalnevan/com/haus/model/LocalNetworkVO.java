/*
 * Holds the data of one local network area, which fromJson fills from a JSON object and the
 * getters read back. Most string fields start as "" and the ints as 0, but name stays null until
 * it is set. fromJson overwrites every field and returns the same instance, so it can be chained
 * right after construction.
 */
package dalnevan.com.haus.model;

import org.json.JSONObject;

public class LocalNetworkVO {
    private int id = 0;
    /**
     * Unlike the other strings, name has no default and is null until set.
     */
    private String name;
    private int neighbors;
    /**
     * These empty defaults let the getters return "" before any setter or fromJson call runs.
     */
    private String from = "";
    private String typeLocation = "";
    private int areaLevel;
    private String countryCode = "";
    private String levelCountry = "";
    private String levelCity = "";
    private String levelRegion = "";
    private String levelNeighborhood = "";
    private String externalPK = "";
    /**
     * Coordinates are kept as strings exactly as received; no numeric parsing happens here.
     */
    private String centerLat = "";
    private String centerLng = "";
    /**
     * Stored as a single string; this class does not interpret its inner format.
     */
    private String polygon = "";

    /**
     * Uses only opt* lookups, so an absent key never throws: an absent int becomes 0 and an absent
     * string becomes "". For {"id":7,"name":"Oak"}, the result has id 7, name "Oak", neighbors 0
     * and every other string "".
     */
    public LocalNetworkVO fromJson(JSONObject item) {
        // Every field is reassigned, so calling fromJson on a reused instance leaves no value from
        // an earlier call.
        setId(item.optInt("id"));
        setName(item.optString("name"));
        setNeighbors(item.optInt("neighbors"));
        setFrom(item.optString("from"));
        setTypeLocation(item.optString("typeLocation"));
        setAreaLevel(item.optInt("areaLevel"));
        setCountryCode(item.optString("countryCode"));
        setLevelCountry(item.optString("levelCountry"));
        setLevelCity(item.optString("levelCity"));
        setLevelRegion(item.optString("levelRegion"));
        setLevelNeighborhood(item.optString("levelNeighborhood"));
        setExternalPK(item.optString("externalPK"));
        setCenterLat(item.optString("centerLat"));
        setCenterLng(item.optString("centerLng"));
        setPolygon(item.optString("polygon"));
        return this;
    }

    public int getId() {
        return id;
    }

    /**
     * Setters store values without checks, so passing null to a string setter replaces its ""
     * default with null.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNeighbors() {
        return neighbors;
    }

    public void setNeighbors(int neighbors) {
        this.neighbors = neighbors;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTypeLocation() {
        return typeLocation;
    }

    public void setTypeLocation(String typeLocation) {
        this.typeLocation = typeLocation;
    }

    public int getAreaLevel() {
        return areaLevel;
    }

    public void setAreaLevel(int areaLevel) {
        this.areaLevel = areaLevel;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getLevelCountry() {
        return levelCountry;
    }

    public void setLevelCountry(String levelCountry) {
        this.levelCountry = levelCountry;
    }

    public String getLevelCity() {
        return levelCity;
    }

    public void setLevelCity(String levelCity) {
        this.levelCity = levelCity;
    }

    public String getLevelRegion() {
        return levelRegion;
    }

    public void setLevelRegion(String levelRegion) {
        this.levelRegion = levelRegion;
    }

    public String getLevelNeighborhood() {
        return levelNeighborhood;
    }

    public void setLevelNeighborhood(String levelNeighborhood) {
        this.levelNeighborhood = levelNeighborhood;
    }

    public String getExternalPK() {
        return externalPK;
    }

    public void setExternalPK(String externalPK) {
        this.externalPK = externalPK;
    }

    public String getCenterLat() {
        return centerLat;
    }

    public void setCenterLat(String centerLat) {
        this.centerLat = centerLat;
    }

    public String getCenterLng() {
        return centerLng;
    }

    public void setCenterLng(String centerLng) {
        this.centerLng = centerLng;
    }

    public String getPolygon() {
        return polygon;
    }

    public void setPolygon(String polygon) {
        this.polygon = polygon;
    }
}
