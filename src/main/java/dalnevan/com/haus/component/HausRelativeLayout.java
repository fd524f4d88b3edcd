/*
 * Detects the soft keyboard and overlays a full-screen progress panel on top of a RelativeLayout.
 * The constructors keep the hosting Activity when the context is one and register it with
 * MainApplication. Every child added replaces the single global-layout listener. On each layout
 * pass that listener compares the root view's height with this view's height, stores the
 * difference in heightDiff and reports shown/hidden transitions to the listener. The stored
 * Activity is also used to post progress overlay changes to the UI thread and to hide the
 * keyboard.
 */
package dalnevan.com.haus.component;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.R;
import dalnevan.com.haus.util.PixelUtil;

@SuppressWarnings("ResourceType")
public class HausRelativeLayout extends RelativeLayout {

    /**
     * Delegates to the three-argument constructor with no attributes and style 0, so init runs
     * exactly once.
     */
    public HausRelativeLayout(Context context) {
        this(context, null, 0);
    }

    public HausRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only callable on API 21 and later, where the four-argument RelativeLayout constructor
     * exists.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HausRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public HausRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Stays null when the context is not an Activity itself, for example a wrapped context;
     * showProgress and hideProgress then do nothing, and hideKeyboard fails into its catch.
     */
    private Activity activity;
    /**
     * Skipped in the layout editor preview so design-time rendering never touches the
     * application's current-activity state.
     */
    private void init(Context context) {
        if (!isInEditMode()) {
            if (context instanceof Activity) {
                activity = (Activity) context;
                MainApplication.setCurrentActivity(activity);
            }
        }
    }

    /**
     * May stay null; hasKeyboardOnScreen and heightDiff are still updated on every layout pass
     * without it.
     */
    private HausRelativeListener hausRelativeListener;
    public void setHausRelativeListener(HausRelativeListener hausRelativeListener) {
        this.hausRelativeListener = hausRelativeListener;
    }

    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;
    /**
     * Zero until the first layout pass, then refreshed on every pass, whether or not the keyboard
     * is shown.
     */
    private int heightDiff;
    /**
     * Divisor of the screen height: with 3, the keyboard counts as shown once the difference
     * reaches a third of the screen.
     */
    private int sizeFactor = 3;
    /**
     * Starts false, so a first pass below the threshold reports nothing; only changes of state
     * produce a callback.
     */
    public boolean hasKeyboardOnScreen = false;

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Dropping the previous listener keeps adding children from stacking one listener per
        // child.
        if (onGlobalLayoutListener != null) {
            getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
        }
        onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The keyboard counts as shown once the root view exceeds this view by a fraction of the screen height
                heightDiff = getRootView().getHeight() - getHeight();
                // Example: screen height 1920 gives a threshold of 640; root 1920 minus view 1000
                // is 920, so the keyboard is shown; a difference of 150 counts as hidden.
                if (heightDiff < PixelUtil.getScreenSize(getContext()).getHeight()/sizeFactor) {
                    // Fires only on a transition from shown to hidden, so repeated layout passes
                    // with the keyboard closed stay silent.
                    if ((hausRelativeListener != null) && hasKeyboardOnScreen) {
                        hausRelativeListener.onKeyboardChange(HausRelativeListener.KEYBOARD_IS_HIDE);
                    }
                    hasKeyboardOnScreen = false;
                } else {
                    if ((hausRelativeListener != null) && !hasKeyboardOnScreen) {
                        hausRelativeListener.onKeyboardChange(HausRelativeListener.KEYBOARD_IS_SHOWN);
                    }
                    hasKeyboardOnScreen = true;
                }
            }
        };
        getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    /**
     * status is KEYBOARD_IS_SHOWN (0) or KEYBOARD_IS_HIDE (1).
     */
    public interface HausRelativeListener {
        int KEYBOARD_IS_SHOWN = 0;
        int KEYBOARD_IS_HIDE = 1;
        void onKeyboardChange(int status);
    }

    /**
     * Returns the last measured difference, which is not zero while the keyboard is hidden if the
     * root is taller than this view for other reasons.
     */
    public int keyboardHeight() {
        return heightDiff;
    }

    @Override
    public void onViewRemoved(View child) {
        // Removing the last child unregisters the listener stored by the most recent onViewAdded.
        if (getChildCount() == 0) {
            getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
        }
        super.onViewRemoved(child);
    }

    /**
     * Marks the overlay view so it can be told apart from the layout's other children.
     */
    private final String progressTag = "mainProgress";
    /**
     * Holds only the most recent overlay; hideProgress removes just this one.
     */
    private LinearLayout progressContainer;

    public void showProgress() {
        showProgress(null);
    }

    /**
     * Builds the overlay inside runOnUiThread so callers on any thread can use it; nothing is
     * shown when activity is null.
     */
    public void showProgress(final String text) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // On the UI thread runOnUiThread runs hideProgress's removal immediately, so
                    // the old overlay is removed before progressContainer is reassigned below.
                    hideProgress();
                    progressContainer = new LinearLayout(getContext());
                    progressContainer.setTag(progressTag);
                    progressContainer.setOrientation(LinearLayout.VERTICAL);
                    progressContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    progressContainer.setGravity(Gravity.CENTER);
                    progressContainer.setBackgroundColor(getResources().getColor(R.color.black_alpha_80));
                    // Clickable so taps on the overlay are consumed instead of reaching the views
                    // beneath it.
                    progressContainer.setClickable(true);
                    // addView goes through onViewAdded, so each overlay re-registers the keyboard
                    // listener.
                    addView(progressContainer);
                    ImageView imageView = new ImageView(getContext());
                    imageView.setLayoutParams(new ViewGroup.LayoutParams(92, 92));
                    progressContainer.addView(imageView);
                    imageView.setBackgroundResource(R.drawable.haus_frames);
                    // The cast requires haus_frames to be an animation-list drawable; any other
                    // drawable type throws ClassCastException here.
                    AnimationDrawable frameAnimation = (AnimationDrawable) imageView.getBackground();
                    frameAnimation.start();
                    if (text != null) {
                        final TextView textView = new TextView(getContext());
                        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        textView.setGravity(Gravity.CENTER);
                        progressContainer.addView(textView);
                        textView.setText(text);
                        textView.setTextColor(getResources().getColor(R.color.white));
                    }
                }
            });
        }
    }

    /**
     * Same overlay with a red background, but built directly on the calling thread without
     * checking activity, so it has to be called from the UI thread.
     */
    public void showAlertProgress(final String text) {
        hideProgress();
        progressContainer = new LinearLayout(getContext());
        progressContainer.setTag(progressTag);
        progressContainer.setOrientation(LinearLayout.VERTICAL);
        progressContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        progressContainer.setGravity(Gravity.CENTER);
        progressContainer.setBackgroundColor(getResources().getColor(R.color.red));
        progressContainer.setClickable(true);
        addView(progressContainer);
        ImageView imageView = new ImageView(getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(92, 92));
        progressContainer.addView(imageView);
        imageView.setBackgroundResource(R.drawable.haus_frames);
        AnimationDrawable frameAnimation = (AnimationDrawable) imageView.getBackground();
        frameAnimation.start();
        if (text != null) {
            final TextView textView = new TextView(getContext());
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            textView.setGravity(Gravity.CENTER);
            progressContainer.addView(textView);
            textView.setText(text);
            textView.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Recursively sets the enabled state of every descendant, and shows or hides (GONE) this group
     * and every nested group.
     */
    private void disableEnableControls(ViewGroup vg, boolean enable){
        if (enable) {
            vg.setVisibility(View.VISIBLE);
        } else {
            vg.setVisibility(View.GONE);
        }
        for (int i = 0; i < vg.getChildCount(); i++){
            View child = vg.getChildAt(i);
            child.setEnabled(enable);
            if (child instanceof ViewGroup){
                disableEnableControls((ViewGroup)child, enable);
            }
        }
    }

    /**
     * Does nothing when there is no activity or no overlay was ever shown; progressContainer is
     * not cleared, so later calls try to remove the same view again.
     */
    public void hideProgress() {
        if ((activity != null) && (progressContainer != null)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    (HausRelativeLayout.this).removeView(progressContainer);
                }
            });
        }
    }

    /**
     * A null activity, or no focused view (getCurrentFocus returns null), throws inside the try;
     * such failures are only logged.
     */
    public void hideKeyboard() {
        try {
            InputMethodManager inputManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            View view = activity.getCurrentFocus();
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            // Log ERROR
            Log.e("Keyboard Hide Expection", "Haus Implementations Hide Keyboard Error");
        };
    }

}
