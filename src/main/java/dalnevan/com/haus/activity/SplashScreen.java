/*
 * Serves as the launch screen: on create it sends the Firebase push token to the server if one
 * exists, starts Crashlytics through Fabric, registers itself as the current activity and stores
 * the launch extras. After resume it hands off to the application's login.
 */
package dalnevan.com.haus.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.iid.FirebaseInstanceId;

import io.fabric.sdk.android.Fabric;

import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.R;
import dalnevan.com.haus.util.BundleUtil;

public class SplashScreen extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_screen);

		// SEND THIS DEVICE'S PUSH TOKEN TO THE SERVER
		String token = FirebaseInstanceId.getInstance().getToken();
		// The token can still be null at this point, and then nothing is sent from here.
		if (token != null) {
            ((MainApplication) getApplication()).sendRegistrationToServer(token);
		}

		try {
			Fabric.with(this, new Crashlytics());
		} catch (Exception e) {
			// A failed Crashlytics start is logged and does not stop the launch.
			Log.e("FABRIC_INITIAL", "ERROR");
			e.printStackTrace();
		}
		
		MainApplication.setCurrentActivity(this);
		BundleUtil.setBundleFromIntent(getIntent().getExtras());
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		((MainApplication) getApplication()).login(this, true);
	}
}
