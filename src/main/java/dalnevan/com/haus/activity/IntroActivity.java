/*
 * Runs the onboarding screen where a user chooses to sign up or log in. onCreate binds the views.
 * Then setup styles the status bar, removes shortcuts and sends the network country code to the
 * server; setupListeners wires the buttons and the neighborhood-request overlay; and
 * setupOnboarding attaches the pager to its indicator. Every resume clears sync data through
 * HausQuery, and onPostResume reads the intent extras: "restart" hides both buttons and starts a
 * login through MainApplication, and "sent_request" shows the overlay. The overlay is closed by a
 * shared fade-out listener and links out to three social pages.
 */
package dalnevan.com.haus.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.merhold.extensiblepageindicator.ExtensiblePageIndicator;

import java.util.HashMap;
import java.util.Map;

import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.R;
import dalnevan.com.haus.adapter.OnboardingPagerAdapter;
import dalnevan.com.haus.component.HausQuery;
import dalnevan.com.haus.component.HausRelativeLayout;
import dalnevan.com.haus.component.ui.HausButton;
import dalnevan.com.haus.constant.RoutesConst;
import dalnevan.com.haus.util.ScreenUtil;
import dalnevan.com.haus.util.ShortcutUtil;

public class IntroActivity extends FragmentActivity {

	@BindView(R.id.haus_relative)
	protected HausRelativeLayout hausRelativeLayout;
	@BindView(R.id.logo_image)
	protected ImageView logoImage;
	@BindView(R.id.signup_button)
	protected HausButton signupButton;
	@BindView(R.id.login_button)
	protected HausButton loginButton;
	@BindView(R.id.neighborhood_request_relative)
	protected RelativeLayout neighborhoodRequestRelative;
	@BindView(R.id.neighborhood_request_ok_linear)
	protected LinearLayout neighborhoodRequestOkLinear;
	@BindView(R.id.neighborhood_request_facebook_image)
	protected ImageView neighborhoodRequestFacebookImage;
	@BindView(R.id.neighborhood_request_twitter_image)
	protected ImageView neighborhoodRequestTwitterImage;
	@BindView(R.id.neighborhood_request_youtube_image)
	protected ImageView neighborhoodRequestYoutubeImage;
	@BindView(R.id.viewpager)
	protected ViewPager viewPager;
	@BindView(R.id.indicator)
	protected ExtensiblePageIndicator indicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intro);

		// Binding must come before the three setup calls, because each of them uses the annotated
		// view fields, and those stay null until bind fills them.
		ButterKnife.bind(this);

		setup();
		setupListeners();
		setupOnboarding();
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		final Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// On restart both buttons are hidden and disabled while the progress indicator shows,
			// so neither sign up nor log in can be started while this login call runs.
			if (bundle.getBoolean("restart")) {
				hausRelativeLayout.showProgress();
				signupButton.setVisibility(View.GONE);
				loginButton.setVisibility(View.GONE);
				signupButton.setEnabled(false);
				loginButton.setEnabled(false);
				((MainApplication) getApplication()).login(this, false);
			}
			if (bundle.getBoolean("sent_request")) {
				// Alpha is reset to 1 because the dismiss listener leaves the overlay at alpha 0,
				// and making it visible alone would still show nothing.
				neighborhoodRequestRelative.setAlpha(1.0f);
				neighborhoodRequestRelative.setVisibility(View.VISIBLE);
			}
		}
	}

	private void setup() {
		ScreenUtil.setStatusBarColored(this, R.color.white);
		// Top padding equal to the status bar height keeps the content below the white status bar.
		hausRelativeLayout.setPadding(0, ScreenUtil.getStatusBarHeight(this), 0, 0);

		logoImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					// Tapping the logo shows the installed versionName in a toast; if the lookup
					// of the app's own package fails, the error is only logged.
					PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
					Toast.makeText(IntroActivity.this, pInfo.versionName, Toast.LENGTH_SHORT).show();
				} catch (PackageManager.NameNotFoundException e) {
					Log.e("JSON_ERROR", e.getMessage());
				}
			}
		});

		ShortcutUtil.removeShortcuts(this);
		getUserLocation();
	}

	private void setupListeners() {
		// One listener is shared by the overlay background and its OK button. It fades the overlay
		// to alpha 0 over 300 ms and only then sets it GONE, since a view at alpha 0 still
		// receives touches.
		final View.OnClickListener hideScreen = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				neighborhoodRequestRelative.animate().alpha(0.0f).setDuration(300L).setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						neighborhoodRequestRelative.setVisibility(View.GONE);
					}
				});
			}
		};

		signupButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ScreenUtil.goToScreen(IntroActivity.this, SignupActivity.class, false);
			}
		});

		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ScreenUtil.goToScreen(IntroActivity.this, LoginActivity.class, false);
			}
		});

		neighborhoodRequestRelative.setOnClickListener(hideScreen);
		neighborhoodRequestOkLinear.setOnClickListener(hideScreen);
		neighborhoodRequestFacebookImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/sampleapp/?fref=ts"));
				startActivity(intent);
			}
		});
		neighborhoodRequestTwitterImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/sample_app"));
				startActivity(intent);
			}
		});
		neighborhoodRequestYoutubeImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/channel/UC0000000000000000000000"));
				startActivity(intent);
			}
		});
	}

	private void setupOnboarding() {
		viewPager.setAdapter(new OnboardingPagerAdapter(IntroActivity.this, getSupportFragmentManager()));
		indicator.initViewPager(viewPager);
	}

	private void getUserLocation() {
		final TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// The ISO code comes from the current mobile network. The request is sent only when that
		// code is not an empty string, and the code goes as the single "code" parameter to the
		// country-verification route.
		final String code = tm.getNetworkCountryIso();

		if (!code.equals("")) {
			final String url = RoutesConst.getBaseApplicationURL() + "country-verification";
			final Map<String, Object> params = new HashMap<>();
			params.put("code", code);
			// The result is not read here; the query runs with hausRelativeLayout as its layout
			// and "country-verification" as its key, and the remaining arguments are null or
			// false.
			HausQuery.query(this, hausRelativeLayout, url, null, "country-verification", params, null, false);
		}
	}

	@Override
	protected void onResume() {
		// Sync data is cleared before super.onResume on every resume, and any exception from the
		// clear is swallowed so that resuming continues.
		try {
			HausQuery.clearSyncData(this);
		}catch (Exception ignore){}
		super.onResume();
	}
}
