/*
 * A read-only name and id pair; with no setter, a new instance gives null and 0.
 */
package dalnevan.com.haus.model;

public class ContactVO {
    private String name;
    private int id;

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }
}
