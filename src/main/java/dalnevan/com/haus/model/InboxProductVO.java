/*
 * Holds one product inquiry between a buyer and a seller. The buyer's contact details, the product
 * name and the announce id can only be read here. The seller's id, name, email and number are set
 * through setters, and only the email and number can be read back.
 */
package dalnevan.com.haus.model;

public class InboxProductVO {
    /**
     * No method here assigns the buyer fields, productName or announceId, so they stay null or
     * zero unless set from outside the class.
     */
    private String buyerEmail;
    private String buyerPhone;
    private String buyerName;
    private String productName;
    private int announceId;
    private int buyerId;
    private int sellerId;
    private String sellerName;
    private String sellerEmail;
    private String sellerNumber;

    public String getBuyerEmail() {
        return buyerEmail;
    }

    public String getBuyerPhone() {
        return buyerPhone;
    }

    public String getBuyerName() {
        return buyerName;
    }

    public String getProductName() {
        return productName;
    }

    public int getAnnounceId() {
        return announceId;
    }

    public int getBuyerId() {
        return buyerId;
    }

    /**
     * sellerId and sellerName have setters but no getter.
     */
    public void setSellerId(int sellerId) {
        this.sellerId = sellerId;
    }

    public void setSellerName(String sellerName) {
        this.sellerName = sellerName;
    }

    public String getSellerEmail() {
        return sellerEmail;
    }

    public String getSellerNumber() {
        return sellerNumber;
    }

    public void setSellerEmail(String sellerEmail) {
        this.sellerEmail = sellerEmail;
    }

    public void setSellerNumber(String sellerNumber) {
        this.sellerNumber = sellerNumber;
    }
}
