/*
 * Builds a view from a DialogVO and shows it in an AlertDialog. showAlert wraps the two click
 * listeners so that each passes the dialog on to OnDialogEvents. createView stacks the image, the
 * texts and a button row in a vertical LinearLayout, using addText and createButton for the
 * pieces. createView is package-private, and DialogInvitationUtil in this package reuses it inside
 * its overlay.
 */
package dalnevan.com.haus.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import dalnevan.com.haus.R;
import dalnevan.com.haus.component.ui.HausButton;
import dalnevan.com.haus.component.ui.HausTextView;
import dalnevan.com.haus.model.DialogVO;

/**
 * Shows a DialogVO as an alert dialog. The buttons only report to OnDialogEvents; closing the
 * dialog is up to the caller.
 */
public class DialogUtil {

    /**
     * Both callbacks receive the AlertDialog itself, so a handler can dismiss it when it decides
     * to.
     */
    public interface OnDialogEvents {
        void OnPositiveEvent(DialogInterface dialog);
        void OnNegativeEvent(DialogInterface dialog);
    }

    /**
     * Returns right after show, without waiting for a click. The dialog window is built on the
     * given Activity.
     */
    public static void showAlert(Activity activity, DialogVO dialogVO, final OnDialogEvents onDialogEvents) {
        // The dialog is created before the listeners so that the anonymous classes can capture it
        // as a final local. Clicks can only arrive after show.
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        // The four zero spacings passed with setView remove the default padding around the custom
        // view, so its background reaches the dialog's edges.
        dialog.setView(createView(activity, dialogVO, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDialogEvents.OnPositiveEvent(dialog);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDialogEvents.OnNegativeEvent(dialog);
            }
        }), 0, 0, 0, 0);
        dialog.show();
    }

    /**
     * Image on its colour band, then the non-empty texts, then a button for each non-null button
     * text (negative left of positive). Text is black on a white background and white otherwise.
     */
    static View createView(Context context, DialogVO dialogVO, View.OnClickListener positive, View.OnClickListener negative) {
        // A 16 dp spacing converted to pixels, used for the image padding, the text padding and
        // the gap above the buttons. For example, if space is 32, each text gets 32 px on its
        // sides and 16 px above.
        int space = Math.round(PixelUtil.convertDpToPixel(16, context));
        // This compares resource ids, not colours. Only the exact R.color.white id picks black
        // text, and any other background resource gets white text, even one with the same white
        // value.
        int textColor = ContextCompat.getColor(context, dialogVO.backgroundColor == R.color.white ? R.color.black : R.color.white);

        LinearLayout LLDialog = new LinearLayout(context);
        LLDialog.setOrientation(LinearLayout.VERTICAL);
        LLDialog.setBackgroundColor(ContextCompat.getColor(context, dialogVO.backgroundColor));

        // Without an image, the dialog starts directly with the title.
        if (dialogVO.image != null) {
            ImageView IMGDialog = new ImageView(context);
            IMGDialog.setImageDrawable(dialogVO.image);
            IMGDialog.setPadding(space, space, space, space);
            IMGDialog.setBackgroundColor(ContextCompat.getColor(context, dialogVO.imageBackgroundColor));
            // A bounded height, so that a wide dialog leaves the texts and buttons room.
            LLDialog.addView(IMGDialog, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(PixelUtil.convertDpToPixel(120, context))));
        }

        // The order is fixed: title at 20, subtitle at 18, description at 14. A null or empty text
        // adds no view, so missing texts leave no blank gaps.
        addText(LLDialog, dialogVO.title, 20, true, textColor, space);
        addText(LLDialog, dialogVO.subTitle, 18, true, textColor, space);
        addText(LLDialog, dialogVO.description, 14, false, textColor, space);

        // The row is horizontal by default. With both buttons, each takes half the width through
        // their equal weights, and a single button fills the row.
        LinearLayout LLButtons = new LinearLayout(context);
        LLButtons.setPadding(0, space, 0, 0);
        // The height comes from the button_height dimension, already converted to pixels.
        int buttonHeight = context.getResources().getDimensionPixelSize(R.dimen.button_height);
        // The negative button is added first, so it sits on the left.
        if (dialogVO.negativeText != null) {
            LLButtons.addView(createButton(context, dialogVO.negativeText, dialogVO.negativeBackgroundColor, dialogVO.negativeTextColor, negative),
                    new LinearLayout.LayoutParams(0, buttonHeight, 1f));
        }
        if (dialogVO.positiveText != null) {
            LLButtons.addView(createButton(context, dialogVO.positiveText, dialogVO.positiveBackgroundColor, dialogVO.positiveTextColor, positive),
                    new LinearLayout.LayoutParams(0, buttonHeight, 1f));
        }
        // The row is added even when both button texts are null, leaving only its top padding.
        LLDialog.addView(LLButtons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return LLDialog;
    }

    private static void addText(LinearLayout parent, String text, int size, boolean bold, int color, int space) {
        // Empty means a length of 0, so text made only of whitespace still gets a view.
        if (text == null || text.length() == 0) {
            return;
        }
        HausTextView LBText = new HausTextView(parent.getContext());
        LBText.setText(text);
        LBText.setTextSize(size);
        LBText.setTextColor(color);
        LBText.setGravity(Gravity.CENTER);
        // Half the spacing above and none below. The next text's top padding, or the button row's
        // top padding, supplies the gap.
        LBText.setPadding(space, space / 2, space, 0);
        if (bold) {
            // Keeps the current typeface and adds only the bold style.
            LBText.setTypeface(LBText.getTypeface(), Typeface.BOLD);
        }
        parent.addView(LBText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private static HausButton createButton(Context context, String text, int backgroundColor, int textColor, View.OnClickListener listener) {
        HausButton BTDialog = new HausButton(context);
        BTDialog.setText(text);
        // Both colours are resolved here as resource ids, so DialogVO must hold colour resource
        // ids rather than raw ARGB values.
        BTDialog.setBackgroundColor(ContextCompat.getColor(context, backgroundColor));
        BTDialog.setTextColor(ContextCompat.getColor(context, textColor));
        BTDialog.setOnClickListener(listener);
        return BTDialog;
    }
}
