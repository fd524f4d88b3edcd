/*
 * Holds an interest's name and id plus three ints: relevance, enabled and checked. Of those three,
 * only checked can be read back.
 */
package dalnevan.com.haus.model;

public class InterestVO {
    private String name;
    private int id;
    private int relevance;
    private int enabled;
    private int checked;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * relevance and enabled have setters but no getter.
     */
    public void setRelevance(int relevance) {
        this.relevance = relevance;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public int getChecked() {
        return checked;
    }

    public void setChecked(int checked) {
        this.checked = checked;
    }
}
