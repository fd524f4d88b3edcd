/*
 * Shows a one-time dialog and reports to a listener when the user continues. show() reads a flag
 * from the default shared preferences. The first time, it stores false and displays the dialog,
 * whose button calls the listener with true and then dismisses. Every later call skips the dialog
 * and calls the listener with true right away, so the listener must be non-null.
 */
package dalnevan.com.haus.activity.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import dalnevan.com.haus.R;
import dalnevan.com.haus.component.ui.HausButton;

/**
 * Diálogo sobre la publicación en el muro de Facebook; se muestra solo la primera vez.
 * */

public class FacebookFeedPublication extends Dialog {
    private FacebookFeedPublicationListener facebookFeedPublicationListener;

    @BindView(R.id.continue_button)
    protected HausButton continueButton;

    public FacebookFeedPublication(Context context, FacebookFeedPublicationListener facebookFeedPublicationListener) {
        super(context);
        setContentView(R.layout.dialog_facebook_feed_publication);
        // Binding needs the content view to be set first, and setupListeners needs continueButton
        // to be bound, so these three steps must keep this order.
        ButterKnife.bind(this);
        this.facebookFeedPublicationListener = facebookFeedPublicationListener;
        // Cancelling with back closes the dialog without calling the listener.
        setCancelable(true);
        setupListeners();
    }

    private void setupListeners() {
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                facebookFeedPublicationListener.OnFacebookFeedPublicationClick(true);
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
        boolean canShowFacebookFeedPublicationDialog = pref.getBoolean("canShowFacebookFeedPublicationDialog", true);
        if(canShowFacebookFeedPublicationDialog){
            // The flag is written synchronously before showing, so even a first dialog that is
            // cancelled is never shown again.
            pref.edit().putBoolean("canShowFacebookFeedPublicationDialog", false).commit();
            super.show();
        }else{
            facebookFeedPublicationListener.OnFacebookFeedPublicationClick(true);
        }
    }

    public interface FacebookFeedPublicationListener {
        void OnFacebookFeedPublicationClick(boolean isPublication);
    }
}
