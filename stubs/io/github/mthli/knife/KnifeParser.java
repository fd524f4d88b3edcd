// Stand-in for io.github.mthli.knife.KnifeParser (Knife rich text): HTML to styled text through android.text.Html.
package io.github.mthli.knife;

import android.text.Html;
import android.text.Spanned;

public final class KnifeParser {
    private KnifeParser() {
    }

    public static Spanned fromHtml(String source) {
        return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
    }
}
