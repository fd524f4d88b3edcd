/*
 * Row for one announcement condition: it inflates linear_market_announce_info into itself, puts
 * the text argument in the title view and passes the item string to the HausRichText view's
 * fromHtml.
 */
package dalnevan.com.haus.component.uicustom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import dalnevan.com.haus.R;
import dalnevan.com.haus.component.HausRichText;
import dalnevan.com.haus.component.ui.HausTextView;

public class MarketAnnounceInfoItem extends LinearLayout {
    public MarketAnnounceInfoItem(Context context, String text, String item) {
        super(context);
        // init runs only outside the layout editor; the text and item arguments are used nowhere
        // else.
        if(!isInEditMode()) init(text,item);
    }

    public MarketAnnounceInfoItem(Context context, AttributeSet attrs, String text, String item) {
        super(context, attrs);
        if(!isInEditMode())init(text,item);
    }

    public MarketAnnounceInfoItem(Context context, AttributeSet attrs, int defStyleAttr, String text, String item) {
        super(context, attrs, defStyleAttr);
        if(!isInEditMode()) init(text,item);
    }

    private void init(String text, String item){
        LayoutInflater.from(getContext()).inflate(R.layout.linear_market_announce_info,this);
        // The casts assume the layout's views are HausTextView and HausRichText; another type
        // throws ClassCastException.
        TextView LBGlobalConditionsTitle = (HausTextView)findViewById(R.id.LBGlobalConditionsTitle);
        HausRichText LBGlobalConditionsText = (HausRichText)findViewById(R.id.LBGlobalConditionsText);
        LBGlobalConditionsTitle.setText(text);
        LBGlobalConditionsText.fromHtml(item);
    }
}
