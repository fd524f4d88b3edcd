/*
 * Holds an announce built up through setters: description, scope, a numeric type, location and
 * address, plus an id, which is the only field with a getter.
 */
package dalnevan.com.haus.model;

public class AnnounceVO {
    private String description;
    private int scope;
    private int type;
    private String location;
    private String address;
    private int id;

    public void setDescription(String description) {
        this.description = description;
    }

    public void setScope(int scope) {
        this.scope = scope;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
