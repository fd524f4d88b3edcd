/*
 * Holds a credit card record: id, masked number, expiry month and year, flag, type and creation
 * date. Only the id, the masked number and the flag have getters.
 */
package dalnevan.com.haus.model;

public class CreditCardVO {
    private int id;
    private String cardMaskNum;
    /**
     * Expiry month and year are strings, so leading zeros survive, but no range check is made.
     */
    private String expMonth;
    private String expYear;
    private String cardFlag;
    private String cardType;
    private String dateCreated;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCardMaskNum() {
        return cardMaskNum;
    }

    public void setCardMaskNum(String cardMaskNum) {
        this.cardMaskNum = cardMaskNum;
    }

    public void setExpMonth(String expMonth) {
        this.expMonth = expMonth;
    }

    public void setExpYear(String expYear) {
        this.expYear = expYear;
    }

    public String getCardFlag() {
        return cardFlag;
    }

    public void setCardFlag(String cardFlag) {
        this.cardFlag = cardFlag;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }
}
