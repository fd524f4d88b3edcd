/*
 * Formats distances given in kilometres as short display text, and checks card numbers with the
 * Luhn checksum.
 */
package dalnevan.com.haus.util;

import android.content.Context;

import java.text.DecimalFormat;

import dalnevan.com.haus.R;

public class NumberUtil {
    public static String getDistanceFormat(Context context, Double distance) {
        String format = "";
        if((distance == null) || (distance == null)) return format;

        // Values under 1 are shown in metres: 0.3 becomes 300 and gives "300 mts", while 0.04
        // becomes 40, and anything up to 50 metres gives the very_close string.
        if(distance < 1L) {
            distance = (distance.doubleValue() * 1000f);
            if(distance.doubleValue() == 0f){
                distance = distance.doubleValue();
            }

            DecimalFormat df1 = new DecimalFormat("#");
            if(distance.doubleValue() > 50) {
                format = df1.format(distance) + " " + "mts";
            } else {
                format = context.getString(R.string.very_close);
            }
        } else {
            // Values of 1 or more keep one decimal, so 2.36 gives "2.4 Km".
            DecimalFormat df1 = new DecimalFormat("#.0");
            format = df1.format(distance) + " " + "Km";
        }

        return format;
    }

    public static boolean isValidCard(String cardNumber) {
        int sum = 0;
        boolean alternate = false;
        // Walks the digits from the right and doubles every second one; "79927398713" sums to 70
        // and is valid. A non-digit character throws NumberFormatException, and an empty string
        // sums to 0 and returns true.
        for (int i = cardNumber.length() - 1; i >= 0; i--) {
            int n = Integer.parseInt(cardNumber.substring(i, i + 1));
            if (alternate) {
                n *= 2;
                if (n > 9) {
                    // Taking n % 10 + 1 equals subtracting 9 from a doubled digit, so 8 doubled to
                    // 16 becomes 7.
                    n = (n % 10) + 1;
                }
            }
            sum += n;
            alternate = !alternate;
        }
        return (sum % 10 == 0);
    }
}
