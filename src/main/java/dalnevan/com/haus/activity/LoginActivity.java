/*
 * Runs the sign-in screen, where email and password, Facebook or Google each fill the one shared
 * userVO and end in getUser, which posts it to users/login. When the reply has status 1, the reply
 * is stored in the application, the credentials are saved locally and getHasOffer is called. Its
 * reply reaches the activity-level hausQueryResponse, which records the offer flag and opens
 * MainActivity. Leaving a valid email field triggers a users/check-email lookup that only marks
 * the field when no account comes back. userVO is published to MainApplication.userVO before each
 * request, so the path that ran last decides what is sent.
 */
package dalnevan.com.haus.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.internal.MDButton;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import dalnevan.com.haus.MainActivity;
import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.R;
import dalnevan.com.haus.component.HausQuery;
import dalnevan.com.haus.component.HausRelativeLayout;
import dalnevan.com.haus.component.SnackViewPattern;
import dalnevan.com.haus.component.ui.HausButton;
import dalnevan.com.haus.component.ui.HausEditText;
import dalnevan.com.haus.component.ui.HausTextView;
import dalnevan.com.haus.component.uicustom.TopBar;
import dalnevan.com.haus.constant.RoutesConst;
import dalnevan.com.haus.model.UserData;
import dalnevan.com.haus.model.UserVO;
import dalnevan.com.haus.util.FacebookUtil;
import dalnevan.com.haus.util.GoogleSignInUtil;
import dalnevan.com.haus.util.ScreenUtil;
import dalnevan.com.haus.util.StringUtil;
import dalnevan.com.haus.util.WidgetUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own listener for the offers reply, the FacebookUtil callbacks, keyboard changes
 * from the root layout and the top bar's left button.
 */
public class LoginActivity  extends FragmentActivity implements HausQuery.HausQueryListener,FacebookUtil.FacebookHelperListener, HausRelativeLayout.HausRelativeListener, TopBar.TopBarLeftListener{

    /*VIEWS*/
    @BindView(R.id.top_bar) protected TopBar topBar;
    @BindView(R.id.haus_relative) protected HausRelativeLayout hausRelativeLayout;
    @BindView(R.id.email_edit) protected HausEditText emailEdit;
    @BindView(R.id.password_edit)protected HausEditText passwordEdit;
    @BindView(R.id.continue_button)protected HausButton continueButton;
    @BindView(R.id.pass_remember_linear) protected LinearLayout passRememberLinear;
    @BindView(R.id.facebook_button) protected HausButton facebookButton;
    @BindView(R.id.pass_remember_text) protected HausTextView passRememberText;

    /**
     * This SDK button is handed to FacebookUtil in setup, while the visible facebookButton starts
     * the flow through facebookUtil.execute().
     */
    @BindView(R.id.facebook_login_button) protected LoginButton facebookLoginButton;
    @BindView(R.id.google_button) protected HausButton googleButton;

    /**
     * Both helpers are created in setup and used by onActivityResult, so they must exist before
     * any sign-in result can arrive.
     */
    private FacebookUtil facebookUtil;
    private GoogleSignInUtil googleSignInUtil;

    /*VO*/
    private UserVO userVO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Binding must come after setContentView and before any view field is touched, or the
        // lookups find nothing.
        ButterKnife.bind(this);

        topBar.setTopBarLeftListener(this);
        // One UserVO per activity instance, mutated by every login path and by the email check.
        userVO = new UserVO();
        // OR-ing the flag adds the underline while keeping the text's existing paint flags.
        passRememberText.setPaintFlags(passRememberText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // setup runs first because the click listeners call facebookUtil and googleSignInUtil.
        setup();
        setupListeners();
    }

    private void setup(){
        /*SETA A COR DO STATUS BAR*/
        ScreenUtil.setStatusBarColored(this, R.color.white);

        // A top padding equal to the status bar height keeps the content below the coloured status
        // bar.
        hausRelativeLayout.setPadding(0, ScreenUtil.getStatusBarHeight(this),0,0);

        hausRelativeLayout.setHausRelativeListener(this);

        // Passing the activity as listener routes the results to onFacebookLoginSuccess,
        // onFacebookLoginCancel and onFacebookLoginError below.
        facebookUtil = new FacebookUtil(LoginActivity.this,facebookLoginButton,LoginActivity.this);

        // A Google success fills userVO the same way the Facebook path does, then calls
        // getUser(true) so the request carries byInternalRequest.
        googleSignInUtil = new GoogleSignInUtil(this, new GoogleSignInUtil.GoogleSignInListener() {
            @Override
            public void success(GoogleSignInAccount account) {
                try{
                    userVO.setName(account.getDisplayName());
                    userVO.setEmail(account.getEmail());
                    userVO.setFacebookId(account.getIdToken());
                    // An id shorter than 17 characters makes substring throw, and the catch below
                    // then shows the message instead of logging in.
                    userVO.setPassword(account.getId().substring(0,17));
                    userVO.setOrigin(UserVO.FROM_GOOGLE);

                    // An empty email is replaced by an address built from userVO.getId().
                    if (userVO.getEmail().length()==0){
                        userVO.setEmail(userVO.getId()+"@app-users.example");
                    }

                    getUser(true);
                }catch (Exception ex){
                    // Any exception raised while filling userVO ends this attempt with only a
                    // toast of its message.
                    Toast.makeText(LoginActivity.this,ex.getMessage(),Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void setupListeners(){

        googleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The outcome comes back through onActivityResult, which passes RC_SIGN_IN results
                // to googleSignInUtil.result.
                googleSignInUtil.signIn();
            }
        });

        passRememberLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The typed email goes to RememberPasswordActivity under the key "email" only when
                // it is not blank.
                if (!StringUtil.isBlank(emailEdit)){
                    bundle.putString("email",emailEdit.getText().toString());
                }

                ScreenUtil.goToScreen(LoginActivity.this,RememberPasswordActivity.class, bundle,false);
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginAction();
            }
        });

        // These focus checks only set error text on the field. The real gate is loginAction.
        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus){
                    if (StringUtil.isBlank(passwordEdit)){
                        passwordEdit.setError(getText(R.string.required_pass).toString());
                    }
                }
            }
        });

        emailEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus){
                    // Only a well-formed address is sent to the server check, so malformed input
                    // never costs a request.
                    if (validEmail(emailEdit.getText().toString())==false){
                        emailEdit.setError(getText(R.string.required_email).toString());
                    }else{
                        //VERIFY IN DB
                        verifyUniqueAccount(false);
                    }
                }
            }
        });

        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed credentials are cleared because the Facebook path fills userVO from
                // the Graph response instead.
                emailEdit.setText("");
                passwordEdit.setText("");
                facebookUtil.execute();
            }
        });
    }

    /**
     * Keyboard changes are ignored on this screen.
     */
    @Override
    public void onKeyboardChange(int keyboardStatus) {

    }


    /**
     * ======================================================================
     * ACTIVITY LIFECYCLE
     * ======================================================================
     */

    @Override
    public void onStart(){
        super.onStart();
    }

    @Override
    public void onStop(){
        super.onStop();
    }

    /*MUDA PARA A PAGINA PRINCIPAL*/
    private void showMainPage(){
        setToMainIntent();
    }



    @Override
    protected void onResume() {
        super.onResume();
        // A Facebook profile still cached on resume is logged out, so each Facebook attempt starts
        // without an active SDK session.
        Profile.getCurrentProfile();
        Profile profile = Profile.getCurrentProfile();
        if (profile!=null){
            LoginManager.getInstance().logOut();
        }
    }

    private void setToMainIntent() {
        hausRelativeLayout.hideKeyboard();
        ScreenUtil.goToScreen(LoginActivity.this,MainActivity.class,true);
    }

    private boolean validEmail(String value){
        final String EMAIL_PATTERN = "([\\w\\.\\-_]+)?\\w+@[\\w-]+(\\.\\w+){1,}";
        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(value);
        return matcher.matches();
    }

    /**
     * ======================================================================
     * USERS
     * ======================================================================
     */

    private void verifyUniqueAccount(final boolean show){
        // The route text doubles as the request's type tag.
        final String url = RoutesConst.getBaseApplicationURL()+"users/check-email";
        final String type = "users/check-email";

        // The email is lowercased before the check, and the current password is stored too, so the
        // shared userVO holds these values until the next login path overwrites them.
        userVO.setLanguage(Locale.getDefault().getLanguage());
        userVO.setEmail(emailEdit.getText().toString().toLowerCase());
        userVO.setPassword(passwordEdit.getText().toString());

        MainApplication.userVO = userVO;

        Map<String,Object> params = new HashMap<>();
        params.put("userVO", new Gson().toJson(MainApplication.userVO));

        HausQuery.query(LoginActivity.this, hausRelativeLayout, url, new HausQuery.HausQueryListener() {
            @Override
            public void hausQueryResponse(JSONObject json, String type) {

                // A null reply only hides the progress. An empty "itens" array marks the field as
                // unknown, a non-empty one leaves it alone, and a missing key is only logged.
                if (json!=null){
                    try {
                        JSONArray users = json.getJSONArray("itens");

                        if (users.length()==0){
                            emailEdit.setError(getText(R.string.email_not_exists).toString());

                        }
                    } catch (JSONException e) {
                        Log.e("JSON_ERROR", "ERROR");
                    }
                }
                hausRelativeLayout.hideProgress();

            }
        }, type, params, getResources().getString(R.string.we_veryfing_your_email), show, true);
    }

    /**
     * ======================================================================
     * FACEBOOK
     * ======================================================================
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to Facebook's callback manager first. Only RC_SIGN_IN results
        // are also passed to the Google helper.
        facebookUtil.getCallbackManager().onActivityResult(requestCode, resultCode, data);

        if (requestCode == GoogleSignInUtil.RC_SIGN_IN) {
            googleSignInUtil.result(data);
        }
    }

    @Override
    public void onBackPressed(){
        hausRelativeLayout.hideKeyboard();
        super.onBackPressed();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * ======================================================================
     * LOGIN ACTIONS
     * ======================================================================
     */

    private void loginAction(){
        // Failures are counted rather than returned early, so both fields can show an error in one
        // tap.
        int validationCount = 0;

        if (validEmail(emailEdit.getText().toString())==false) {
            emailEdit.setError(getText(R.string.required_email).toString());
            validationCount++;
        }

        if (StringUtil.isBlank(passwordEdit)){
            passwordEdit.setError(getText(R.string.required_field).toString());
            validationCount++;
        }

        if (validationCount==0){
            userVO.setEmail(emailEdit.getText().toString());
            userVO.setPassword(passwordEdit.getText().toString());

            // Passing false leaves byInternalRequest out, which marks a typed-credential login.
            getUser(false);
        }
    }

    private void getUser(boolean fromInternalRequest){

        // Progress is shown here and hidden in every branch of the reply handler below.
        hausRelativeLayout.showProgress();

        userVO.setLanguage(Locale.getDefault().getLanguage());

        userVO.setHausVersion(String.valueOf("5.64"));

        MainApplication.userVO = userVO;

        // The time offset from MainApplication.getTimeZone is sent as text.
        MainApplication.userVO.setTimeOffset(String.valueOf(MainApplication.getTimeZone()));

        final String url = RoutesConst.getBaseApplicationURL()+"users/login";

        Map<String,Object> params = new HashMap<>();
        params.put("userVO",new Gson().toJson(userVO));

        // byInternalRequest=1 is added only for the Facebook and Google paths.
        if (fromInternalRequest){
            params.put("byInternalRequest",1);
        }

        HausQuery.query(LoginActivity.this, hausRelativeLayout, url, new HausQuery.HausQueryListener() {
            @Override
            public void hausQueryResponse(JSONObject json, String type) {

                if (json!=null){
                    try {
                        if (json.getInt("status")==1){
                            hausRelativeLayout.showProgress(getString(R.string.starting_at_community));
                            // The finally makes getHasOffer and the widget restart run even when
                            // storing the reply throws, and the exception still propagates
                            // afterwards.
                            try{
                                ((MainApplication)getApplication()).fillUserVO(json);

                                // The stored user is deleted before the new one is set, so only
                                // the latest credentials stay saved.
                                new UserData(LoginActivity.this).deleteUser();
                                new UserData(LoginActivity.this).setUser(userVO.getEmail(),userVO.getPassword());
                                ((MainApplication)getApplication()).sendRegistrationToServer(MainApplication.GCMToken);
                            }finally{
                                getHasOffer();
                                WidgetUtil.restart(LoginActivity.this);
                            }
                        }else{
                            // Any status other than 1 keeps the user here, with focus on the email
                            // field and an error snackbar.
                            emailEdit.requestFocus();
                            Snackbar snackbar = Snackbar.make(hausRelativeLayout, getString(R.string.snack_login_erro), Snackbar.LENGTH_LONG);
                            SnackViewPattern.setPattern(snackbar).setActionTextColor(getResources().getColor(R.color.yellow)).show();
                        }
                    } catch (JSONException e) {
                        Log.e("JSON_ERROR", "ERROR");
                    }finally{
                        // Progress is hidden for every non-null reply, whether it succeeded, was
                        // refused or failed to parse.
                        hausRelativeLayout.hideProgress();
                    }
                }else{
                    hausRelativeLayout.hideProgress();
                }
            }
        }, "users/login", params, null, false, true);
    }

    private void showDialogRegisterFacebookErro(){

        // The dialog shows the Facebook login title and text with a single OK button.
        final MaterialDialog confirmationDialog = new MaterialDialog.Builder(this)
                .title(getString(R.string.dialog_facebook_login_title))
                .titleColorRes(R.color.black)
                .positiveText(R.string.ok)
                .positiveColorRes(R.color.primary_color)
                .neutralColorRes(R.color.primary_color)
                .negativeColorRes(R.color.red)
                .widgetColorRes(R.color.primary_color)
                .buttonRippleColorRes(R.color.primary_color)
                .content(getString(R.string.dialog_facebook_login_text))
                .show();

        // The positive button's listener is replaced so that a tap only dismisses the dialog.
        MDButton BTDialogPositive = confirmationDialog.getActionButton(DialogAction.POSITIVE);
        BTDialogPositive.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                confirmationDialog.dismiss();

            }

        });
    }

    /*TOPBAR*/
    @Override
    public void OnTopBarLeftClick() {
        // The top bar's left button behaves like back, which hides the keyboard first.
        onBackPressed();
    }

    /*OFERTAS*/
    public void getHasOffer(){
        // The activity itself is the listener, so the reply arrives in hausQueryResponse below
        // tagged "offers/has-results". No parameters are sent.
        final String url = RoutesConst.getBaseApplicationURL()+"offers/has-results";

        final Map<String,Object> params = new HashMap<>();

        HausQuery.query(LoginActivity.this,hausRelativeLayout, url, this, "offers/has-results", params,null,true);
    }

    @Override
    public void hausQueryResponse(JSONObject json, String type) {
        // Only the offers tag is handled, and any other type falls through with no effect.
        switch (type){
            case "offers/has-results":
                // A null reply skips the flag update but still leads to the main page.
                if (json!=null){
                    try {
                        MainApplication application = (MainApplication)getApplication();
                        // hasOffer is true only when "hasOffers" equals 1. A parse error leaves
                        // the previous value and is only printed.
                        MainApplication.hasOffer = json.getInt("hasOffers")==1;
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
                // The user is logged in whatever the offer check answers.
                showMainPage();
                break;
        }
    }

    /*FACEBOOK*/
    @Override
    public void onFacebookLoginSuccess(LoginResult loginResult) {
        // executeLogin issues a Graph request, and its callback fills userVO from the returned
        // object.
        facebookUtil.executeLogin(new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {

                try{

                    // optString gives "" for a missing key, so a profile without email leaves an
                    // empty string, which is replaced below.
                    userVO.setName(object.optString("name"));
                    userVO.setEmail(object.optString("email"));
                    userVO.setFacebookId(object.optString("id"));
                    // The Facebook id serves as both facebookId and password.
                    userVO.setPassword(object.optString("id"));
                    userVO.setOrigin(UserVO.FROM_FACEBOOK);

                    // For example, an empty email with id "123" becomes "123" followed by the
                    // fixed domain suffix.
                    if (userVO.getEmail().length()==0){
                        userVO.setEmail(userVO.getFacebookId()+"@app-users.example");
                    }

                    getUser(true);
                }catch (Exception ex){
                    Toast.makeText(LoginActivity.this,ex.getMessage(),Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onFacebookLoginCancel() {
        // A cancel is only logged, and the screen stays as it was.
        Log.e("FACEBOOK_CANCEL","LOGIN");
    }

    @Override
    public void onFacebookLoginError(FacebookException e) {
        // A Facebook error shows its message, and no request is sent.
        Toast.makeText(LoginActivity.this,e.getMessage(),Toast.LENGTH_LONG).show();
    }

}
