/*
 * Supplies the rows of a spinner for picking a saved credit card. Each CreditCardVO in the given
 * list becomes a view with a fixed title, the digits of its masked number and an image chosen from
 * its flag string. The spinner reads getCount, getItem and getItemId straight from the list.
 * getView builds a new row or reuses an old one, keeping the looked-up child views in a
 * ViewCreditCard tag so a reused row skips findViewById.
 */
package dalnevan.com.haus.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import dalnevan.com.haus.R;
import dalnevan.com.haus.component.ui.HausTextView;
import dalnevan.com.haus.model.CreditCardVO;

public class CreditCardSpinnerAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;

    private ArrayList<CreditCardVO> cards;
    private Context context;

    public CreditCardSpinnerAdapter(Context context, ArrayList<CreditCardVO> cards) {
        this.cards = cards;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object getItem(int i) {
        return cards.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is the card's own id, so the spinner's selected item id maps straight back to
        // a stored card.
        return cards.get(i).getId();
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        try {
            ViewCreditCard viewCreditCard;
            // A null view means there is no row to recycle, so the layout is inflated and its
            // children are looked up once. A recycled view already carries its holder in its tag.
            if (view == null) {
                view = layoutInflater.inflate(R.layout.linear_spinner_credit_card, null);

                viewCreditCard = new ViewCreditCard();
                viewCreditCard.LBTitle = (HausTextView) view.findViewById(R.id.title_text);
                viewCreditCard.LBCardNumber = (HausTextView) view.findViewById(R.id.LBCardNumber);
                viewCreditCard.IMGCard = (ImageView) view.findViewById(R.id.IMGCard);

                view.setTag(viewCreditCard);
            } else {
                viewCreditCard = (CreditCardSpinnerAdapter.ViewCreditCard) view.getTag();
            }

            // Every non-digit character is stripped from the masked number, so a mask such as
            // "**** 1234" is shown as " (1234)".
            String number = cards.get(i).getCardMaskNum().replaceAll("[^\\d]", "");

            viewCreditCard.LBTitle.setText(context.getString(R.string.credit_card));
            viewCreditCard.LBCardNumber.setText(" (" + number + ")");

            // Only the three exact flag strings pick a brand image. Any other value, including a
            // different case or spelling, falls through to the default image.
            switch (cards.get(i).getCardFlag()) {
                case "american-express":
                    viewCreditCard.IMGCard.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.amex_card));
                    break;
                case "master-card":
                    viewCreditCard.IMGCard.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.master_card));
                    break;
                case "visa":
                    viewCreditCard.IMGCard.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.visa_card));
                    break;
                default:
                    viewCreditCard.IMGCard.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.unknow_credit_card));
                    break;
            }
        }catch (Exception ex){
            // An exception while building or filling the row is only logged, and whatever view was
            // reached is still returned.
            Log.e("CREDIT_CARD_ADAPTER",ex.toString());
        }

        return view;
    }

    /**
     * Holds the three child views of one row so that a recycled row can be refilled without
     * searching its layout again.
     */
    static class ViewCreditCard {
        protected HausTextView LBTitle;
        protected HausTextView LBCardNumber;
        protected ImageView IMGCard;
    }
}
