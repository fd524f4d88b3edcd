package dalnevan.com.haus.util;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;

/**
 * Google counterpart of FacebookUtil: signIn opens the account picker, and the activity hands the
 * RC_SIGN_IN result to result, which passes the account to the listener.
 */
public class GoogleSignInUtil {

    public static final int RC_SIGN_IN = 9001;

    private final FragmentActivity activity;
    private final GoogleSignInListener listener;

    public interface GoogleSignInListener {
        void success(GoogleSignInAccount account);
    }

    public GoogleSignInUtil(FragmentActivity activity, GoogleSignInListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void signIn() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        Intent signInIntent = GoogleSignIn.getClient(activity, gso).getSignInIntent();
        activity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * A cancelled or failed sign-in is only logged; the listener is not called.
     */
    public void result(Intent data) {
        try {
            GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
            listener.success(account);
        } catch (ApiException e) {
            Log.e("GOOGLE_SIGN_IN", "ERROR " + e.getStatusCode());
        }
    }
}
