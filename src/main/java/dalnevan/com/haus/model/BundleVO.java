/*
 * Holds an action name, a boolean flag and a level string as one mutable value. The constructor
 * sets all three together, and setters can change each of them later.
 */
package dalnevan.com.haus.model;

public class BundleVO {

    private String actionName;
    private boolean actionFlag;
    private String actionLevel;

    /**
     * No argument is checked, so a null name or level is stored as given.
     */
    public BundleVO(String actionName, boolean actionFlag, String actionLevel) {
        this.actionName = actionName;
        this.actionFlag = actionFlag;
        this.actionLevel = actionLevel;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public boolean isActionFlag() {
        return actionFlag;
    }

    public void setActionFlag(boolean actionFlag) {
        this.actionFlag = actionFlag;
    }

    public String getActionLevel() {
        return actionLevel;
    }

    public void setActionLevel(String actionLevel) {
        this.actionLevel = actionLevel;
    }
}
