/*
 * Defines six fixed lowercase string values naming card brands, with hyphens between words, so
 * code that compares or stores a brand uses one shared spelling.
 */
package dalnevan.com.haus.constant;

/**
 * Credit card types supported by the app
 *
 */
public class CreditCardTypesConst {

    public final static String VISA = "visa";
    public final static String AMERICAN_EXPRESS = "american-express";
    public final static String MASTER_CARD = "master-card";
    public final static String DINERS_CLUB = "diners-club";
    public final static String DISCOVER = "discover";
    public final static String JCB = "jcb";

}
