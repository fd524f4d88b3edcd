/*
 * Runs the sign-up screen, where a user account is built from the typed name, email and password
 * or from a Facebook or Google sign-in. The shared state is the UserVO that setup makes into
 * MainApplication.userVO and also holds in the userVO field, so changes through either name reach
 * the same object. A blank origin marks a typed sign-up, and a set origin marks a social one.
 * Typed sign-ups go through onRegister, while social sign-ups fill userVO and then go through
 * getUserImage. Both paths end in verifyUniqueAccount, which posts the serialized user to the
 * check-email route and, when showProgress is true and the email is accepted, opens
 * SearchNeighborhood.
 */
package dalnevan.com.haus.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.R;
import dalnevan.com.haus.component.HausQuery;
import dalnevan.com.haus.component.HausRelativeLayout;
import dalnevan.com.haus.component.ui.HausButton;
import dalnevan.com.haus.component.ui.HausEditText;
import dalnevan.com.haus.component.ui.HausTextView;
import dalnevan.com.haus.component.uicustom.TopBar;
import dalnevan.com.haus.constant.RoutesConst;
import dalnevan.com.haus.model.UserVO;
import dalnevan.com.haus.util.FacebookUtil;
import dalnevan.com.haus.util.GoogleSignInUtil;
import dalnevan.com.haus.util.ScreenUtil;
import dalnevan.com.haus.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own Facebook helper listener, layout listener and top-bar listener, so those
 * components call back into the methods at the end of the class.
 */
public class SignupActivity extends FragmentActivity implements FacebookUtil.FacebookHelperListener,
        HausRelativeLayout.HausRelativeListener, TopBar.TopBarLeftListener {

    @BindView(R.id.top_bar)
    protected TopBar topBar;

    @BindView(R.id.haus_relative)
    protected HausRelativeLayout hausRelativeLayout;

	@BindView(R.id.name_edit)
	protected HausEditText nameEdit;

	@BindView(R.id.email_edit)
	protected HausEditText emailEdit;

	@BindView(R.id.password_edit)
	protected HausEditText passwordEdit;

	@BindView(R.id.container_linear)
	protected LinearLayout LLContainer;

    @BindView(R.id.facebook_button)
    protected HausButton facebookButton;

    @BindView(R.id.LLPrivacyPolicy)
    protected LinearLayout LLPrivacyPolicy;

    @BindView(R.id.LBPrivacyPolicy)
    protected HausTextView LBPrivacyPolicy;

    @BindView(R.id.continue_button)
    protected HausButton BTContinue;

    @BindView(R.id.google_button)
    protected HausButton googleButton;

    @BindView(R.id.facebook_login_button)
    protected LoginButton facebookLoginButton;

    private FacebookUtil facebookUtil;
	/**
	 * After setup this is the same object as MainApplication.userVO; its origin tells the typed
	 * path (blank) apart from a Facebook or Google one.
	 */
	private UserVO userVO;
    private GoogleSignInUtil googleSignInUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signup);
        // Binding has to come before setup and setupListeners, because both read the view fields
        // that binding fills.
        ButterKnife.bind(this);
		setup();
		// Listeners are attached after setup because their handlers use facebookUtil and
		// googleSignInUtil, which setup creates.
		setupListeners();
	}

	/****************************************************************/
	/**
	 * Setup
	 */
	/****************************************************************/
	private void setup() {
		ScreenUtil.setStatusBarColored(this, R.color.white);
        // Pads the content down by the status bar height so it starts below the coloured status
        // bar.
        hausRelativeLayout.setPadding(0, ScreenUtil.getStatusBarHeight(this), 0, 0);
        hausRelativeLayout.setHausRelativeListener(this);
        topBar.setTopBarLeftListener(this);
        facebookUtil = new FacebookUtil(this, facebookLoginButton, this);

		userVO = new UserVO();

		// Joins the two privacy sentences around the policy title, which is quoted and wrapped in
		// bold tags, and then parses the result as HTML.
		Spanned personalNetworkName = Html.fromHtml(getString(R.string.create_account_privacy_policy_one) +
				" <b>\"" + getString(R.string.privacy_policy) +"\"</b> " +
				getString(R.string.create_account_privacy_policy_two));
		LBPrivacyPolicy.setText(personalNetworkName);

        // Each new sign-up screen starts from an empty app-wide user, and the field is aliased to
        // it, so leftover data from earlier attempts is dropped.
        MainApplication.userVO = new UserVO();
        userVO = MainApplication.userVO;

        googleSignInUtil = new GoogleSignInUtil(this, new GoogleSignInUtil.GoogleSignInListener() {
            @Override
            public void success(GoogleSignInAccount acct) {
                try {
                    userVO.setName(acct.getDisplayName());
                    userVO.setEmail(acct.getEmail());
                    userVO.setOrigin(UserVO.FROM_GOOGLE);
                    userVO.setFacebookId(acct.getIdToken());
                    // If the account id is shorter than 17 characters, substring throws, and the
                    // catch below shows the exception message in a toast.
                    userVO.setPassword(acct.getId().substring(0, 17));

                    // REQUIRED FOR VALIDATING
                    if (userVO.getEmail() == null || userVO.getEmail().length() == 0)
                        userVO.setEmail(acct.getId() + "@users.example");

                    // A Google account may have no photo; getUserImage then skips loading and goes
                    // straight to the account check.
                    getUserImage(acct.getPhotoUrl() != null ? acct.getPhotoUrl().toString() : null);
                } catch (Exception e) {
                    Toast.makeText(SignupActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });

        // Scans the inserted characters in order and acts on the first that matters. A space or
        // hyphen replaces the whole insert with that one character, and any other non-letter,
        // non-digit drops the insert entirely. Returning null keeps the text as typed. For
        // example, pasting "ab c" becomes " ", pasting "x!y" becomes "", and typing "a" is kept.
        InputFilter filter = new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    if (source.charAt(i) == ' ')
                        return " ";
                    if (source.charAt(i) == '-')
                        return "-";
                    if (!Character.isLetterOrDigit(source.charAt(i)))
                        return "";
                }
                return null;
            }
        };

        nameEdit.setFilters(new InputFilter[] { filter });
	}

	/****************************************************************/
	/**
	 * Listeners
	 */
	/****************************************************************/
	private void setupListeners() {
        googleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                googleSignInUtil.signIn();
            }
        });

        LLPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenUtil.goToScreen(SignupActivity.this, PrivacyPolicy.class, false);
            }
        });

        BTContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRegister();
            }
        });

        emailEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The check runs only when the email field loses focus. An invalid address shows
                // an error, while a valid typed address (blank origin) is checked for uniqueness
                // with showProgress false, which never opens the next screen.
                if (!hasFocus) {
                    if(!validEmail(emailEdit.getText().toString())) {
                        emailEdit.setError(getText(R.string.required_email).toString());
                    } else if (userVO != null && StringUtil.isBlank(userVO.getOrigin())){
                        verifyUniqueAccount(false);
                    }
                }
            }
        });

        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the form before Facebook login starts, because the Facebook result fills
                // userVO rather than these fields.
                nameEdit.setText("");
                emailEdit.setText("");
                passwordEdit.setText("");
                facebookUtil.execute();
            }
        });
	}

	/****************************************************************/
	/**
	 * Activity Methods
	 */
	/****************************************************************/
    @Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Ends any open Facebook session on every resume, so each tap of the Facebook button
		// starts a new login.
		FacebookUtil.logoutIfIsConnected();
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the Facebook callback manager, while only results with the
        // Google request code go to the Google helper.
        facebookUtil.getCallbackManager().onActivityResult(requestCode, resultCode, data);

        if (requestCode == GoogleSignInUtil.RC_SIGN_IN) {
            googleSignInUtil.result(data);
        }
    }

    /**
     * Each branch, whether the load succeeds, fails or has a null URL, ends in
     * verifyUniqueAccount(true). A social sign-up therefore always moves on to the account check.
     */
    private void getUserImage(String url) {
        if (url != null) {
            SimpleTarget target = new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    // The app-wide user drawable is built from a separate copy of the bitmap
                    // rather than the one Glide passed to this target.
                    MainApplication.setUserDrawable(new BitmapDrawable(getResources(), resource.copy(resource.getConfig(), false)));
                    verifyUniqueAccount(true);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    verifyUniqueAccount(true);
                    super.onLoadFailed(e, errorDrawable);
                }
            };

            Glide.with(this)
                .load(url)
                .asBitmap()
                .placeholder(R.drawable.ic_user_image)
                .error(R.drawable.ic_user_image)
                .into(target);
        } else {
            verifyUniqueAccount(true);
        }
    }

    /**
     * showProgress is passed to HausQuery and also decides whether an accepted email opens
     * SearchNeighborhood: true from register and social flows, false from the email focus check.
     */
    private void verifyUniqueAccount(final boolean showProgress) {
        String url = RoutesConst.getBaseApplicationURL() + "users/check-email";

        // A social user is published as it is. For a typed one, the form values are copied in,
        // with the email lowercased.
        if (!StringUtil.isBlank(userVO.getOrigin())) {
            MainApplication.userVO = userVO;
        } else {
            MainApplication.userVO.setName(nameEdit.getText().toString());
            MainApplication.userVO.setEmail(emailEdit.getText().toString().toLowerCase());
            MainApplication.userVO.setPassword(passwordEdit.getText().toString());
            MainApplication.userVO.setLanguage(Locale.getDefault().getLanguage());
        }

        userVO.setLanguage(Locale.getDefault().getLanguage());

        Map<String, Object> params = new HashMap<String, Object>();
        // Serialized only after the fields above are filled, so the request carries the current
        // name, email, password and language.
        params.put("userVO", new Gson().toJson(MainApplication.userVO));

        HausQuery.query(this, hausRelativeLayout, url, new HausQuery.HausQueryListener() {
            @Override
            public void hausQueryResponse(JSONObject jsonResponse, String method) {
                if (jsonResponse != null) {
                    try {
                        JSONArray array = jsonResponse.getJSONArray("itens");

                        // A non-empty "itens" array means the email is already registered, which
                        // counts as an error only for typed sign-ups. For example, a Facebook user
                        // whose email exists gets an array of length 1 and a FACEBOOK origin, so
                        // with showProgress true they go on to SearchNeighborhood.
                        if (array.length() > 0 && StringUtil.isBlank(userVO.getOrigin())) {
                            emailEdit.setError(getText(R.string.email_exists).toString());
                        } else if (showProgress) {
                            ScreenUtil.goToScreen(SignupActivity.this, SearchNeighborhood.class, false);
                        }
                    } catch (JSONException e) {
                        // A malformed response is only logged, and the finally block still hides
                        // the progress view.
                        Log.e("JSON_ERROR", "ERROR");
                    } finally {
                        hausRelativeLayout.hideProgress();
                    }
                }
            }
        },
        "users/check-email", params, null, showProgress);
    }

	private boolean validEmail(String value) {
		String EMAIL_PATTERN = "([\\w\\.\\-_]+)?\\w+@[\\w-]+(\\.\\w+){1,}";
		Pattern pattern;
		pattern = Pattern.compile(EMAIL_PATTERN);
		Matcher matcher;
		matcher = pattern.matcher(value);
		return matcher.matches();
	}

	/**
	 * Counts failures instead of stopping at the first one, so every invalid field shows its error
	 * at once. Only a count of zero goes on to the check. The name and password are trimmed and
	 * the name needs at least 3 characters, while the email is checked as typed.
	 */
	private void onRegister() {
		int verification = 0;

		String name = StringUtil.trim(nameEdit.getText().toString());
		String password = StringUtil.trim(passwordEdit.getText().toString());

		if (StringUtil.isBlank(name) || name.length() < 3) {
			nameEdit.setError(getText(R.string.required_field));
			verification++;
		}

		if (StringUtil.isBlank(password)) {
			passwordEdit.setError(getText(R.string.required_field));
			verification++;
		}

        if(!validEmail(emailEdit.getText().toString())) {
            emailEdit.setError(getText(R.string.required_email).toString());
            verification++;
        }

		if (verification == 0) {
            verifyUniqueAccount(true);
		}
	}

    @Override
    public void onBackPressed() {
        // Hides any running progress before leaving, so it does not stay up while the activity
        // closes.
        hausRelativeLayout.hideProgress();
        super.onBackPressed();
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

    @Override
    public void onFacebookLoginSuccess(LoginResult loginResult) {
        facebookUtil.executeLogin(new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                try {
                    // If the Graph response has no "id", getString throws and only a stack trace
                    // is printed; no image load starts, so no account check follows.
                    getUserImage("http://graph.facebook.com/" + object.getString("id") + "/picture?type=large");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                userVO.setName(object.optString("name"));
                // optString gives an empty string for a missing key, which the fallback email
                // below checks for by length.
                userVO.setEmail(object.optString("email"));
                userVO.setFacebookId(object.optString("id"));
                // The Facebook id doubles as the password for Facebook sign-ups.
                userVO.setPassword(object.optString("id"));
                userVO.setGender(object.optString("gender"));
                userVO.setOrigin(UserVO.FROM_FACEBOOK);
                userVO.setInfo(object.toString());

                // REQUIRED FOR VALIDATING
                if (userVO.getEmail().length() == 0)
                    userVO.setEmail(userVO.getFacebookId() + "@users.example");
            }
        });
    }

    @Override
    public void onFacebookLoginCancel() {

    }

    @Override
    public void onFacebookLoginError(FacebookException exception) {

    }

    @Override
    public void OnTopBarLeftClick() {
        onBackPressed();
    }

    @Override
    public void onKeyboardChange(int status) {

    }
}
