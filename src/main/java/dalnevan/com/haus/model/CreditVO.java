/*
 * Holds a credit balance as a float, together with its preformatted text and a currency string;
 * setting one of them does not update the others.
 */
package dalnevan.com.haus.model;

public class CreditVO {
    /**
     * As a float, large or fractional balances are stored only approximately.
     */
    private float credits;
    private String formattedCredits;
    private String currency;

    public float getCredits() {
        return credits;
    }

    public void setCredits(float credits) {
        this.credits = credits;
    }

    public String getFormattedCredits() {
        return formattedCredits;
    }

    public void setFormattedCredits(String formattedCredits) {
        this.formattedCredits = formattedCredits;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
