/*
 * A read-only member entry with a name, a house number and an image. No code here assigns these
 * fields, so they stay null unless set from outside the class.
 */
package dalnevan.com.haus.model;

public class UserGroupResultVO {
    private String name;
    private String numberOfHouse;
    private String userImage;

    public String getName() {
        return name;
    }

    public String getNumberOfHouse() {
        return numberOfHouse;
    }

    public String getUserImage() {
        return userImage;
    }
}
