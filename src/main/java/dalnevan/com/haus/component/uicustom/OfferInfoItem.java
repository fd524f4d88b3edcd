/*
 * Builds a one-row label and value display in code: each constructor passes its two strings to
 * init, which inflates the row layout into this LinearLayout and writes the description and value
 * into its two text views. No constructor has the plain context-and-attributes form, so rows are
 * created programmatically with their text fixed at construction.
 */
package dalnevan.com.haus.component.uicustom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import dalnevan.com.haus.R;
import dalnevan.com.haus.component.ui.HausTextView;

public class OfferInfoItem extends LinearLayout {

  public OfferInfoItem(Context context, String description, String value) {
    super(context);
    // In the layout editor init is skipped, leaving an empty row.
    if (!isInEditMode()) {
      init(description, value);
    }
  }

  public OfferInfoItem(Context context, AttributeSet attrs, String description, String value) {
    super(context, attrs);
    if (!isInEditMode()) {
      init(description, value);
    }
  }

  public OfferInfoItem(Context context, AttributeSet attrs, int defStyleAttr, String description, String value) {
    super(context, attrs, defStyleAttr);
    if (!isInEditMode()) {
      init(description, value);
    }
  }

  private void init(String description, String value) {

    LayoutInflater.from(getContext()).inflate(R.layout.linear_offer_info, this);

    HausTextView tax = (HausTextView) findViewById(R.id.title);
    HausTextView valueText = (HausTextView) findViewById(R.id.value);

    tax.setText(description);
    valueText.setText(value);
  }
}
