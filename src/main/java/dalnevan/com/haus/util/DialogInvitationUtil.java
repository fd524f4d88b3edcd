package dalnevan.com.haus.util;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import dalnevan.com.haus.R;
import dalnevan.com.haus.model.DialogVO;

/**
 * Shows a DialogVO as a dimmed overlay added on top of parent. The buttons pass the overlay to
 * OnDialogEvents; removing it from parent is up to the caller.
 */
public class DialogInvitationUtil {

    public interface OnDialogEvents {
        void OnPositiveEvent(View view);
        void OnNegativeEvent(View view);
    }

    public static void showAlert(Activity activity, ViewGroup parent, DialogVO dialogVO, final OnDialogEvents onDialogEvents) {
        final FrameLayout FLOverlay = new FrameLayout(activity);
        FLOverlay.setBackgroundColor(ContextCompat.getColor(activity, R.color.black_alpha_80));
        // Keeps touches from reaching the screen below.
        FLOverlay.setClickable(true);

        View dialogView = DialogUtil.createView(activity, dialogVO, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDialogEvents.OnPositiveEvent(FLOverlay);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDialogEvents.OnNegativeEvent(FLOverlay);
            }
        });
        int margin = Math.round(PixelUtil.convertDpToPixel(24, activity));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        params.setMargins(margin, margin, margin, margin);
        FLOverlay.addView(dialogView, params);

        parent.addView(FLOverlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
