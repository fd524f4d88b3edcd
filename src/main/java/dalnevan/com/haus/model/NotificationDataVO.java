/*
 * Collects a title, an id and a list of message strings. addMessage appends to the list, keeping
 * order and duplicates.
 */
package dalnevan.com.haus.model;

import java.util.ArrayList;

public class NotificationDataVO {
    private String title;
    private int id;
    /**
     * The list is created along with the object, so addMessage needs no null check.
     */
    private ArrayList<String> messages = new ArrayList<>();

    public void setTitle(String title) {
        this.title = title;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void addMessage(String message) {
        messages.add(message);
    }
}
