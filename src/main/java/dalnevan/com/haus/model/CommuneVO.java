/*
 * Holds a commune id and name, which setId and setName write into communeId and communeName.
 */
package dalnevan.com.haus.model;

public class CommuneVO {
    private int communeId;
    private String communeName;

    public void setId(int id) {
        this.communeId = id;
    }

    public void setName(String name) {
        this.communeName = name;
    }
}
