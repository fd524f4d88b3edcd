/*
 * Holds one offer. It covers the product (name, description, type, three image strings, available
 * count, sales, hot sale value and sticker), its pricing (initial and final prices, their
 * formatted text, currency, discount and a list of TaxVO) and the establishment that sells it (id,
 * name, distance, stars and website). Payment and delivery options are kept as ints. Each value is
 * stored and returned exactly as given. Nothing here computes the final price from the initial
 * price, the discount or the taxes, so the numeric and formatted prices agree only if the caller
 * sets both.
 */
package dalnevan.com.haus.model;

import java.util.ArrayList;

public class OfferVO {
    /**
     * productsAvailable, delivery, creditCard and directStore are plain ints. This class checks no
     * range on them, so any int, including a negative one, is stored.
     */
    private int productsAvailable;
    private int delivery;
    private int creditCard;
    private int directStore;
    /**
     * userCredits is stored as given, and it is not combined with any price in this class.
     */
    private int userCredits;
    private String establishmentName;
    private String name;
    private String currency;
    private String imageOne;
    private String imageTwo;
    private String imageThree;
    /**
     * getTaxVOs returns the same list object that setTaxVOs received, not a copy, so changes made
     * through either reference are shared. The field is null until setTaxVOs is called.
     */
    private ArrayList<TaxVO> taxVOs;
    /**
     * finalPrice and initialPrice are doubles, so binary rounding applies; for example, 0.1 + 0.2
     * gives 0.30000000000000004. The formatted strings are separate display text and are not
     * derived from these doubles here.
     */
    private double finalPrice;
    private int id;
    private String description;
    private int type;
    /**
     * discount can only be set; no getter returns it, and setting it leaves finalPrice unchanged.
     */
    private int discount;
    private double initialPrice;
    private int sales;
    private int establishmentId;
    /**
     * establishmentDistance and establishmentStars are doubles whose units and scale this class
     * does not fix or check.
     */
    private double establishmentDistance;
    private double establishmentStars;
    private String formattedInitialPrice;
    private String formattedFinalPrice;
    private String timeInfo;
    /**
     * hotSale is an int with no range check, like the payment options.
     */
    private int hotSale;
    private String sticker;
    private String establishmentWebsite;

    public int getProductsAvailable() {
        return productsAvailable;
    }

    public void setProductsAvailable(int productsAvailable) {
        this.productsAvailable = productsAvailable;
    }

    public int getDelivery() {
        return delivery;
    }

    public void setDelivery(int delivery) {
        this.delivery = delivery;
    }

    public int getCreditCard() {
        return creditCard;
    }

    public void setCreditCard(int creditCard) {
        this.creditCard = creditCard;
    }

    public int getDirectStore() {
        return directStore;
    }

    public void setDirectStore(int directStore) {
        this.directStore = directStore;
    }

    public int getUserCredits() {
        return userCredits;
    }

    public void setUserCredits(int userCredits) {
        this.userCredits = userCredits;
    }

    public String getEstablishmentName() {
        return establishmentName;
    }

    public void setEstablishmentName(String establishmentName) {
        this.establishmentName = establishmentName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getImageOne() {
        return imageOne;
    }

    public void setImageOne(String imageOne) {
        this.imageOne = imageOne;
    }

    public String getImageTwo() {
        return imageTwo;
    }

    public void setImageTwo(String imageTwo) {
        this.imageTwo = imageTwo;
    }

    public String getImageThree() {
        return imageThree;
    }

    public void setImageThree(String imageThree) {
        this.imageThree = imageThree;
    }

    public ArrayList<TaxVO> getTaxVOs() {
        return taxVOs;
    }

    public void setTaxVOs(ArrayList<TaxVO> taxVOs) {
        this.taxVOs = taxVOs;
    }

    public double getFinalPrice() {
        return finalPrice;
    }

    public void setFinalPrice(double finalPrice) {
        this.finalPrice = finalPrice;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public void setInitialPrice(double initialPrice) {
        this.initialPrice = initialPrice;
    }

    public int getSales() {
        return sales;
    }

    public void setSales(int sales) {
        this.sales = sales;
    }

    public int getEstablishmentId() {
        return establishmentId;
    }

    public void setEstablishmentId(int establishmentId) {
        this.establishmentId = establishmentId;
    }

    public double getEstablishmentDistance() {
        return establishmentDistance;
    }

    public void setEstablishmentDistance(double establishmentDistance) {
        this.establishmentDistance = establishmentDistance;
    }

    public double getEstablishmentStars() {
        return establishmentStars;
    }

    public void setEstablishmentStars(double establishmentStars) {
        this.establishmentStars = establishmentStars;
    }

    public String getFormattedInitialPrice() {
        return formattedInitialPrice;
    }

    public void setFormattedInitialPrice(String formattedInitialPrice) {
        this.formattedInitialPrice = formattedInitialPrice;
    }

    public String getFormattedFinalPrice() {
        return formattedFinalPrice;
    }

    public void setFormattedFinalPrice(String formattedFinalPrice) {
        this.formattedFinalPrice = formattedFinalPrice;
    }

    public String getTimeInfo() {
        return timeInfo;
    }

    public void setTimeInfo(String timeInfo) {
        this.timeInfo = timeInfo;
    }

    public int getHotSale() {
        return hotSale;
    }

    public void setHotSale(int hotSale) {
        this.hotSale = hotSale;
    }

    public String getSticker() {
        return sticker;
    }

    public void setSticker(String sticker) {
        this.sticker = sticker;
    }

    public String getEstablishmentWebsite() {
        return establishmentWebsite;
    }

    public void setEstablishmentWebsite(String establishmentWebsite) {
        this.establishmentWebsite = establishmentWebsite;
    }
}
