/*
 * Holds one neighbour entry as plain fields with getters and setters; nothing is computed or
 * checked. Ints without an initializer start at 0 and strings at null. hasActiveGreeting, inactive
 * and selected are explicitly set to 0.
 */
package dalnevan.com.haus.model;

public class NeighborResultVO {
    private int id;
    private String name;
    private String email;
    private String image;
    /**
     * userDirectionId and directionId are separate fields with independent setters; neither is
     * derived from the other.
     */
    private int userDirectionId;
    /**
     * The house number is a string, so values with letters or leading zeros keep their exact text.
     */
    private String numberOfHouse;
    /**
     * Distance is kept as a string, so any unit or formatting comes from whoever sets it.
     */
    private String distance;
    /**
     * sameLocalNetwork and sameDirection are stored as ints, not booleans, and any int is
     * accepted.
     */
    private int sameLocalNetwork;
    private int sameDirection;
    private int directionId;
    private int hasActiveGreeting = 0;
    private int inactive = 0;
    /**
     * device and bio are free-form strings that stay null until set.
     */
    private String device;
    private String bio;
    /**
     * streetName, tenant and typeId follow the same plain pattern and start as null, 0 and 0.
     */
    private String streetName;
    private int tenant;
    private int typeId;
    private int commonInterest;

    public String getStreetName() {
        return streetName;
    }

    public void setStreetName(String streetName) {
        this.streetName = streetName;
    }

    public int getTenant() {
        return tenant;
    }

    public void setTenant(int tenant) {
        this.tenant = tenant;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public int getSelected() {
        return selected;
    }

    /**
     * Any int is stored as given; nothing here limits its range.
     */
    public void setSelected(int selected) {
        this.selected = selected;
    }

    /**
     * Although it is declared after the methods, Java runs field initializers at construction
     * regardless of position, so selected is 0 on every new instance.
     */
    private int selected = 0;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getUserDirectionId() {
        return userDirectionId;
    }

    public void setUserDirectionId(int userDirectionId) {
        this.userDirectionId = userDirectionId;
    }

    public String getNumberOfHouse() {
        return numberOfHouse;
    }

    public void setNumberOfHouse(String numberOfHouse) {
        this.numberOfHouse = numberOfHouse;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public int getSameLocalNetwork() {
        return sameLocalNetwork;
    }

    public void setSameLocalNetwork(int sameLocalNetwork) {
        this.sameLocalNetwork = sameLocalNetwork;
    }

    public int getSameDirection() {
        return sameDirection;
    }

    public void setSameDirection(int sameDirection) {
        this.sameDirection = sameDirection;
    }

    public int getDirectionId() {
        return directionId;
    }

    public void setDirectionId(int directionId) {
        this.directionId = directionId;
    }

    public int getHasActiveGreeting() {
        return hasActiveGreeting;
    }

    public void setHasActiveGreeting(int hasActiveGreeting) {
        this.hasActiveGreeting = hasActiveGreeting;
    }

    public int getInactive() {
        return inactive;
    }

    public void setInactive(int inactive) {
        this.inactive = inactive;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public int getCommonInterest() {
        return commonInterest;
    }

    public void setCommonInterest(int commonInterest) {
        this.commonInterest = commonInterest;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }
}
