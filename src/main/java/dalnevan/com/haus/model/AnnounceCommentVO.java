/*
 * Carries a new comment's announce id, sender id and text; it has only setters, so it is filled
 * but never read back through its own methods.
 */
package dalnevan.com.haus.model;

public class AnnounceCommentVO {
    private int announceId;
    private int fromUserId;
    private String message;

    public void setAnnounceId(int announceId) {
        this.announceId = announceId;
    }

    public void setFromUserId(int fromUserId) {
        this.fromUserId = fromUserId;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
