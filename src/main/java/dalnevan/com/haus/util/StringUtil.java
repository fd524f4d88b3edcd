/*
 * Small text helpers: whitespace removal, blank checks, decoding of unicode escapes, HTML
 * conversion and a fuzzy similarity score. The similarity score is built on the case-insensitive
 * edit distance below.
 */
package dalnevan.com.haus.util;

import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import io.github.mthli.knife.KnifeParser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
    public static String addSlashs(String value)
    {
        return value;
    }

	/**
	 * Removes every whitespace run, not only the ends, so " a b " gives "ab".
	 */
	public static String trim(String value)
	{
		return value.replaceAll("\\s+", "");
	}
	
	public static String trim(EditText EditTextinput)
	{
		return EditTextinput.getText().toString().replaceAll("\\s+", "");
	}

	/**
	 * Removes only trailing whitespace, so " a b " gives " a b".
	 */
	public static String trimFinal(String value)
	{
		return value.replaceAll("\\s+$", "");
	}
	
	public static String trimFinal(EditText EditTextinput)
	{
		return EditTextinput.getText().toString().replaceAll("\\s+$", "");
	}
	
	public static boolean isBlank(String value){
		// True for null, for the empty string and for the literal text "null".
		return value!=null && value.length() > 0 && !value.equals("null") ? false : true;
	}

	public static String unicodeToString(String str){
        String[] splited = str.split(" ");
        String[] arr = splited[0].replace("\\","").split("u");
        String text = "";

        for(int i = 1; i < arr.length; i++){
            int hexVal = Integer.parseInt(arr[i],16);
            text += (char)hexVal;
        }
        return text;
    }

    public static String decodeCharSequence(CharSequence sequence) {
        CharSequence text = sequence;
        StringBuilder builder = new StringBuilder(text.length());
        builder.append(text);
        return builder.toString();
    }

    public static String decode(String s) {
        s = s.replace("\\u", "%u");
        Pattern p = Pattern.compile("%u([0-9a-f]{4})", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(s);
        StringBuffer sb = new StringBuffer(s.length());
        while (m.find()) {
            m.appendReplacement(sb, Matcher.quoteReplacement(Character.toString((char)Integer.parseInt(m.group(1), 16))));
        }
        m.appendTail(sb);
        return sb.toString();
    }
	
	public static boolean isBlank(TextView value){
		return value.getText().toString()==null || value.getText().length() > 0 && !value.getText().toString().equals("null") ? false : true;
	}
	public static boolean isBlank(AutoCompleteTextView value){
		return value.getText().toString()==null || value.getText().length() > 0 && !value.getText().toString().equals("null") ? false : true;
	}

	public static String fromHtml(String value)
	{
		SpannableStringBuilder result = new SpannableStringBuilder();

			result.append(KnifeParser.fromHtml(value));

		return result.toString();
	}

	public static String toHtmlMessage(Editable value)
	{
		String html = Html.toHtml(value);
		// Dropping newlines and p tags merges separate paragraphs into one run of HTML.
		html = html.replaceAll("\n",  "");
		html = html.replaceAll("(<p[^>]*>)|(<\\/p[^>]*>)", "");
		return html;
	}

	public static String getStringJustSpace(String value){
		// Returns the text before the first space; a string with no space comes back whole.
		return value.split(" ")[0].toString();
	}

	/**
	 * Score is (longer length minus edit distance) divided by longer length: "kitten" and
	 * "sitting" differ by 3 over 7, giving about 0.571, and identical strings give 1.0.
	 */
	public static double similarity(String s1, String s2) {
			String longer = s1, shorter = s2;
			if (s1.length() < s2.length()) { // longer should always have greater length
					longer = s2; shorter = s1;
			}
			int longerLength = longer.length();
			if (longerLength == 0) { return 1.0; /* both strings are zero length */ }
			return (longerLength - editDistance(longer, shorter)) / (double) longerLength;

	}

	// Case-insensitive Levenshtein edit distance
	private static int editDistance(String s1, String s2) {
			// Lowercasing first makes "ABC" and "abc" a distance of 0.
			s1 = s1.toLowerCase();
			s2 = s2.toLowerCase();

			// A single cost row is reused across rows; lastValue carries the current row's cell to
			// the left, and cost[j - 1] is written only after it is read as the diagonal.
			int[] cost = new int[s2.length() + 1];
			for (int i = 0; i <= s1.length(); i++) {
					int lastValue = i;
					for (int j = 0; j <= s2.length(); j++) {
							if (i == 0)
									cost[j] = j;
							else {
									if (j > 0) {
											int newValue = cost[j - 1];
											if (s1.charAt(i - 1) != s2.charAt(j - 1))
													newValue = Math.min(Math.min(newValue, lastValue),
																			cost[j]) + 1;
											cost[j - 1] = lastValue;
											lastValue = newValue;
									}
							}
					}
					if (i > 0)
							cost[s2.length()] = lastValue;
			}
			return cost[s2.length()];
	}
}
