/*
 * Holds one coupon as a mutable bean: the offer and establishment it belongs to, a code, quantity
 * and delivery, the location as double coordinates, and the amount split across payment means.
 * Each money figure is stored twice, as an int and as a preformatted string, and the class never
 * derives one from the other, so setting one leaves its twin unchanged.
 */
package dalnevan.com.haus.model;

public class CouponVO {
    private int delivery;
    private String offerName;
    /**
     * Display text for amount; setAmount does not touch it, and setAmountFormatted does not touch
     * amount.
     */
    private String amountFormatted;
    private String establishmentName;
    private String timeInfo;
    private String code;
    /**
     * These are the formatted strings for the credit-card and credits parts of the payment; they
     * have getters, while the matching int amounts further down have only setters.
     */
    private String payByCreditCardAmountFormatted;
    private String payByCreditsAmountFormatted;
    /**
     * A plain int with no bound enforced, so zero or negative values are stored as given.
     */
    private int quantity;
    private String establishmentAddress;
    private String establishmentPhone;
    private int lastTypeTransaction;
    private String establishmentWebsite;
    /**
     * Coordinates are doubles, so they default to 0.0 rather than null when never set; since 0.0,
     * 0.0 is a real point, an unset location cannot be told apart by its value.
     */
    private double lat;
    private double lng;
    private String image;
    private int id;
    private int paymentMethod;
    private int amount;
    private int offerId;
    /**
     * dateFinish is an unparsed string; no date logic applies to it here.
     */
    private String dateFinish;
    private int establishmentId;
    /**
     * currency is a free string kept apart from the amounts; no method here combines it with them.
     */
    private String currency;
    /**
     * The three int parts (credits, direct-to-establishment and credit card) are stored
     * separately, and nothing here checks that they add up to amount.
     */
    private int payByCreditsAmount;
    private int payByDirectEstablishmentAmount;
    private int payByCreditCardAmount;
    /**
     * Formatted twin of payByDirectEstablishmentAmount, following the same int-plus-string
     * pattern; neither field of the pair has a getter.
     */
    private String payByDirectEstablishmentAmountFormatted;

    public int getDelivery() {
        return delivery;
    }

    public void setDelivery(int delivery) {
        this.delivery = delivery;
    }

    public String getOfferName() {
        return offerName;
    }

    public void setOfferName(String offerName) {
        this.offerName = offerName;
    }

    public String getAmountFormatted() {
        return amountFormatted;
    }

    public void setAmountFormatted(String amountFormatted) {
        this.amountFormatted = amountFormatted;
    }

    public String getEstablishmentName() {
        return establishmentName;
    }

    public void setEstablishmentName(String establishmentName) {
        this.establishmentName = establishmentName;
    }

    public String getTimeInfo() {
        return timeInfo;
    }

    public void setTimeInfo(String timeInfo) {
        this.timeInfo = timeInfo;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPayByCreditCardAmountFormatted() {
        return payByCreditCardAmountFormatted;
    }

    public void setPayByCreditCardAmountFormatted(String payByCreditCardAmountFormatted) {
        this.payByCreditCardAmountFormatted = payByCreditCardAmountFormatted;
    }

    public String getPayByCreditsAmountFormatted() {
        return payByCreditsAmountFormatted;
    }

    public void setPayByCreditsAmountFormatted(String payByCreditsAmountFormatted) {
        this.payByCreditsAmountFormatted = payByCreditsAmountFormatted;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getEstablishmentAddress() {
        return establishmentAddress;
    }

    public void setEstablishmentAddress(String establishmentAddress) {
        this.establishmentAddress = establishmentAddress;
    }

    public String getEstablishmentPhone() {
        return establishmentPhone;
    }

    public void setEstablishmentPhone(String establishmentPhone) {
        this.establishmentPhone = establishmentPhone;
    }

    public int getLastTypeTransaction() {
        return lastTypeTransaction;
    }

    public void setLastTypeTransaction(int lastTypeTransaction) {
        this.lastTypeTransaction = lastTypeTransaction;
    }

    public String getEstablishmentWebsite() {
        return establishmentWebsite;
    }

    public void setEstablishmentWebsite(String establishmentWebsite) {
        this.establishmentWebsite = establishmentWebsite;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPaymentMethod(int paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setOfferId(int offerId) {
        this.offerId = offerId;
    }

    public void setDateFinish(String dateFinish) {
        this.dateFinish = dateFinish;
    }

    public void setEstablishmentId(int establishmentId) {
        this.establishmentId = establishmentId;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setPayByCreditsAmount(int payByCreditsAmount) {
        this.payByCreditsAmount = payByCreditsAmount;
    }

    public void setPayByDirectEstablishmentAmount(int payByDirectEstablishmentAmount) {
        this.payByDirectEstablishmentAmount = payByDirectEstablishmentAmount;
    }

    public void setPayByCreditCardAmount(int payByCreditCardAmount) {
        this.payByCreditCardAmount = payByCreditCardAmount;
    }

    public void setPayByDirectEstablishmentAmountFormatted(String payByDirectEstablishmentAmountFormatted) {
        this.payByDirectEstablishmentAmountFormatted = payByDirectEstablishmentAmountFormatted;
    }
}
