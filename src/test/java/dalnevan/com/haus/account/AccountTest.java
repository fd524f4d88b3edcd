/*
 * Exercises the account life cycle under Robolectric against the local API server inherited from
 * AppTestBase, checking both the screens the app reaches and the rows the server keeps. Each test
 * seeds its own accounts through signUp or post, while the credentials UserData keeps on the
 * device decide where the splash and intro screens go. Sign-ins through outside services are
 * entered at the app's own callbacks: a subclassed FacebookUtil answers the profile request, and a
 * built Google sign-in result is returned to the activity that asked for it. Helpers at the end
 * grant location and give a GPS fix, replace private fields by reflection, and wrap a server route
 * to record its parameters.
 */
package dalnevan.com.haus.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.GraphRequest;
import com.facebook.internal.FacebookInitProvider;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import apiserver.ApiServer;
import dalnevan.com.haus.AppTestBase;
import dalnevan.com.haus.HausWidget;
import dalnevan.com.haus.MainActivity;
import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.R;
import dalnevan.com.haus.activity.AccountSettings;
import dalnevan.com.haus.activity.ConfirmationInsertNeighborhood;
import dalnevan.com.haus.activity.IntroActivity;
import dalnevan.com.haus.activity.LoginActivity;
import dalnevan.com.haus.activity.PrivacyPolicy;
import dalnevan.com.haus.activity.RememberPasswordActivity;
import dalnevan.com.haus.activity.Settings;
import dalnevan.com.haus.activity.SignupActivity;
import dalnevan.com.haus.activity.SplashScreen;
import dalnevan.com.haus.model.UserData;
import dalnevan.com.haus.model.UserVO;
import dalnevan.com.haus.util.FacebookUtil;

public class AccountTest extends AppTestBase {

    /**
     * Runs before each test, so the provider exists before any activity is launched.
     */
    @Before
    public void startProviders() {
        // The host creates the manifest's providers at start; Robolectric only on first use.
        Robolectric.setupContentProvider(FacebookInitProvider.class);
    }

    @Test
    public void splashLogsInThroughServerOrFallsBackToIntro() throws Exception {
        signUp("Ana Perez", "ana@example.com", "secret1");
        // The device now holds an email that matches the account but a password that does not, so
        // the splash screen's login attempt fails and the intro opens.
        new UserData(RuntimeEnvironment.getApplication()).setUser("ana@example.com", "wrong");
        launch(SplashScreen.class, new Intent());
        assertEquals(IntroActivity.class, next().getClass());

        // The wrong pair is removed first, so the second start depends only on the email and
        // password given to startLoggedIn.
        new UserData(RuntimeEnvironment.getApplication()).deleteUser();
        MainActivity main = startLoggedIn("ana@example.com", "secret1");
        TextView title = main.findViewById(R.id.LBActivityTitle);
        // The title is polled rather than read once, because it need not hold the neighbourhood
        // name when the main screen first shows.
        await(() -> title.getText().toString().equals("Providencia Centro"));
        assertTrue(title.isShown());
    }

    @Test
    public void introShowsOnboardingSendsCountryAndHandlesExtras() throws Exception {
        // spy wraps the country-verification route: the parameters the intro sends are captured,
        // while the original handler still answers.
        Map<String, String> country = spy("country-verification");
        // The telephony service now reports cl as the network country, and the captured request is
        // expected to carry that value under code.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("cl");
        IntroActivity intro = launch(IntroActivity.class, new Intent());
        ViewPager pager = intro.findViewById(R.id.viewpager);
        // There are three onboarding pages. The first page shows its text together with the page
        // indicator.
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(shows(pager, "Meet your neighbours") && intro.findViewById(R.id.indicator).isShown());
        pager.setCurrentItem(1);
        await(() -> shows(pager, "Stay informed"));
        // The country request completes asynchronously, so the captured code is polled.
        await(() -> "cl".equals(country.get("code")));
        // Without the sent_request extra the neighbourhood-request banner stays hidden. The launch
        // below sets that extra to true and expects it shown.
        assertFalse(intro.findViewById(R.id.neighborhood_request_relative).isShown());
        // next() is read right after each click, so each assertion checks the activity that click
        // started and not the other one.
        intro.findViewById(R.id.login_button).performClick();
        assertEquals(LoginActivity.class, next().getClass());
        intro.findViewById(R.id.signup_button).performClick();
        assertEquals(SignupActivity.class, next().getClass());

        // The same activity is launched again with a different extra, which proves that the banner
        // depends only on the intent.
        Intent sent = new Intent().putExtra("sent_request", true);
        assertTrue(launch(IntroActivity.class, sent).findViewById(R.id.neighborhood_request_relative).isShown());

        // The account exists and its valid credentials are stored, so the intro launched with
        // restart hides both account buttons.
        signUp("Ana Perez", "ana@example.com", "secret1");
        new UserData(RuntimeEnvironment.getApplication()).setUser("ana@example.com", "secret1");
        IntroActivity restart = launch(IntroActivity.class, new Intent().putExtra("restart", true));
        assertFalse(restart.findViewById(R.id.signup_button).isShown() || restart.findViewById(R.id.login_button).isShown());
        // nextUntil returning the main screen shows the restarted intro logs in without any button
        // being pressed.
        nextUntil(MainActivity.class);
    }

    @Test
    public void revokedTokenSendsBackToIntro() throws Exception {
        signUp("Ana Perez", "ana@example.com", "secret1");
        startLoggedIn("ana@example.com", "secret1");
        // MainApplication.AUTHORIZATION holds the token from the login above. Posting it to
        // users/delete-token means the relaunched main screen calls the server with a deleted
        // token.
        post("users/delete-token", "token", MainApplication.AUTHORIZATION);
        // The main screen is launched directly rather than through the splash screen, so the
        // revoked token is met by a screen already past login.
        launch(MainActivity.class, new Intent());
        assertStartsNewTask(nextUntil(IntroActivity.class));
    }

    /** Logging out clears the task, so back leaves no logged-in screen behind. */
    private static void assertStartsNewTask(Activity intro) {
        // The flags are masked with both bits, so other flags on the intent don't matter. For
        // example, NEW_TASK alone leaves only that bit and the equality fails.
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(flags, intro.getIntent().getFlags() & flags);
    }

    @Test
    public void logInByEmail() throws Exception {
        signUp("Ana Perez", "ana@example.com", "secret1");
        LoginActivity login = launch(LoginActivity.class, new Intent());
        EditText email = login.findViewById(R.id.email_edit), password = login.findViewById(R.id.password_edit);
        // Moving focus from the email field to the password field triggers the registration check
        // for an unknown address. The error comes back asynchronously and is awaited.
        email.setText("nobody@example.com");
        email.requestFocus();
        password.requestFocus();
        await(() -> "This email is not registered".equals(String.valueOf(email.getError())));

        // ana@example has no dot after the @, and the continue click refuses it synchronously with
        // Email required, before any server call.
        email.setText("ana@example");
        password.setText("secret1");
        login.findViewById(R.id.continue_button).performClick();
        assertEquals("Email required", String.valueOf(email.getError()));

        // With a registered email but the wrong password, the failure shows as Login error
        // somewhere in the activity's window, not as a field error.
        email.setText("ana@example.com");
        password.setText("wrong");
        login.findViewById(R.id.continue_button).performClick();
        await(() -> shows(login.getWindow().getDecorView(), "Login error"));

        // A failed offer check still opens the main screen.
        server.route("offers/has-results", r -> { throw new IllegalStateException("server down"); });
        password.setText("secret1");
        login.findViewById(R.id.continue_button).performClick();
        nextUntil(MainActivity.class);
        // The device keeps the email and password exactly as typed, read back through UserData
        // after the main screen opens.
        UserVO stored = new UserData(login).getUser().get(0);
        assertEquals("ana@example.com secret1", stored.getEmail() + " " + stored.getPassword());
    }

    /**
     * The wide, short w640dp-h360dp screen lets the end of the test check that the confirmation
     * dialog's OK button still fits inside the dialog window.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp")
    public void recoverPassword() throws Exception {
        signUp("Ana Perez", "ana@example.com", "secret1");
        // This second account's origin is facebook. Asking recovery for it yields Invalid email,
        // while an unknown address yields This email is not registered.
        post("users/save", "userVO", "{\"name\":\"Fabio\",\"email\":\"fabio@example.com\",\"password\":\"4711\",\"origin\":\"facebook\"}",
                "localNetworkVO", "{\"id\":1}");
        LoginActivity login = launch(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.email_edit)).setText("ana@example.com");
        // The email typed on the login screen is carried into the recovery screen's field.
        login.findViewById(R.id.pass_remember_linear).performClick();
        RememberPasswordActivity remember = (RememberPasswordActivity) next();
        EditText email = remember.findViewById(R.id.email_edit);
        assertEquals("ana@example.com", email.getText().toString());

        email.setText("nobody@example.com");
        remember.findViewById(R.id.continue_button).performClick();
        await(() -> "This email is not registered".equals(String.valueOf(email.getError())));
        email.setText("fabio@example.com");
        remember.findViewById(R.id.continue_button).performClick();
        await(() -> "Invalid email".equals(String.valueOf(email.getError())));
        // Neither refused attempt may leave a row in passwordRecoveries. Only the registered
        // email-origin account below creates one.
        assertTrue(server.table("passwordRecoveries").isEmpty());

        email.setText("ana@example.com");
        remember.findViewById(R.id.continue_button).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Check your email"));
        assertEquals("ana@example.com", server.table("passwordRecoveries").get(0).optString("email"));
        View window = ShadowDialog.getLatestDialog().getWindow().getDecorView(), ok = find(window, "OK");
        // getLocationInWindow writes x and y into the two-element array. The button's top plus its
        // height must not pass the window height, so a button at 300 with height 40 fits a window
        // 340 or more tall.
        int[] okAt = new int[2];
        ok.getLocationInWindow(okAt);
        assertTrue(find(window, "Check your email").getHeight() > 0 && okAt[1] + ok.getHeight() <= window.getHeight());
        ok.performClick();
        // Clicking OK finishes the recovery screen.
        assertTrue(remember.isFinishing());
    }

    @Test
    public void logInWithFacebookProfile() throws Exception {
        // The server row is seeded with the email the device is later expected to store for
        // profile id 4711, and with password 4711.
        post("users/save", "userVO", "{\"name\":\"Fabio\",\"email\":\"4711@users.example\",\"password\":\"4711\",\"origin\":\"facebook\"}",
                "localNetworkVO", "{\"id\":1}");
        LoginActivity login = launch(LoginActivity.class, new Intent());
        // set then replaces the activity's private facebookUtil field. Through this subclass,
        // executeLogin hands the callback this profile at once with a null error.
        JSONObject profile = new JSONObject().put("id", "4711").put("name", "Fabio");
        // The Graph /me call is a Facebook service: the profile it would answer is handed to the app's callback.
        set(login, "facebookUtil", new FacebookUtil(login, login.findViewById(R.id.facebook_login_button), login) {
            @Override
            public void executeLogin(GraphRequest.GraphJSONObjectCallback callback) {
                callback.onCompleted(profile, null);
            }
        });
        login.onFacebookLoginSuccess(null);
        nextUntil(MainActivity.class);
        // The login ends with the seeded row's email stored on the device.
        assertEquals("4711@users.example", new UserData(login).getUser().get(0).getEmail());
        assertEquals("Fabio", MainApplication.userVO.getName());
    }

    @Test
    public void logInWithGoogleAccount() throws Exception {
        // The seeded row's password is the first 17 characters of this 21-character id,
        // 10823456789012345. The app must derive the same value for the login to match.
        String id = "108234567890123456789";
        post("users/save", "userVO", new JSONObject().put("name", "Gina").put("email", "gina@example.com")
                .put("password", id.substring(0, 17)).put("origin", UserVO.FROM_GOOGLE).toString(), "localNetworkVO", "{\"id\":1}");
        LoginActivity login = launch(LoginActivity.class, new Intent());
        login.findViewById(R.id.google_button).performClick();
        // The Google button starts the sign-in activity. Its intent is kept so that each result
        // below is delivered as the answer to that same request.
        Intent signIn = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // An account id shorter than 17 characters can't make the password: the error is toasted.
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, googleResult("123", "gina@example.com", ""));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("17"));
        // The failed attempt started no activity. The same request is then answered again with the
        // full id.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, googleResult(id, "gina@example.com", ""));
        nextUntil(MainActivity.class);
        assertEquals("gina@example.com", new UserData(login).getUser().get(0).getEmail());
    }

    @Test
    public void signUpByEmail() throws Exception {
        signUp("Ana Perez", "ana@example.com", "secret1");
        // The GPS fix is inside the seeded neighbourhood. The confirmation screen is expected to
        // name it together with its zone.
        gpsAt(-33.4263, -70.6145);
        launch(IntroActivity.class, new Intent()).findViewById(R.id.signup_button).performClick();
        SignupActivity signup = (SignupActivity) next();
        EditText name = signup.findViewById(R.id.name_edit), email = signup.findViewById(R.id.email_edit),
                password = signup.findViewById(R.id.password_edit);
        // A two-letter name and an empty password both get Required field on the click itself. The
        // following null check shows that no screen started.
        name.setText("ab");
        email.setText("bruno@example.com");
        signup.findViewById(R.id.continue_button).performClick();
        assertEquals("Required field Required field", name.getError() + " " + password.getError());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        name.setText("Bruno");
        password.setText("pw1234");
        // An address already registered is refused only after an asynchronous check, so the error
        // is awaited.
        email.setText("ana@example.com");
        signup.findViewById(R.id.continue_button).performClick();
        await(() -> "This email is already registered".equals(String.valueOf(email.getError())));
        email.setText("bruno@example.com");
        signup.findViewById(R.id.continue_button).performClick();
        ConfirmationInsertNeighborhood confirm = nextUntil(ConfirmationInsertNeighborhood.class);
        // The texts are joined with spaces: neighbourhood name, zone, then the neighbour count
        // text, expected as 1.
        assertEquals("Providencia Centro Providencia 1", text(confirm, R.id.neighborhood_text) + " "
                + text(confirm, R.id.zone_text) + " " + text(confirm, R.id.neighbors_count_text));
        confirm.findViewById(R.id.join_button).performClick();
        MainActivity main = nextUntil(MainActivity.class);
        // The new server row keeps the typed name and password and local network 1, the
        // neighbourhood confirmed by joining.
        JSONObject row = server.find("users", "email", "bruno@example.com");
        assertEquals("Bruno pw1234 1", row.optString("name") + " " + row.optString("password") + " " + row.optInt("localNetworkId"));
        UserVO stored = new UserData(main).getUser().get(0);
        assertEquals("bruno@example.com pw1234", stored.getEmail() + " " + stored.getPassword());
    }

    @Test
    public void signUpWithGoogleUploadsPicture() throws Exception {
        // A blank 64 by 64 PNG is saved on the server under userimages/. The photo URL in the
        // sign-in result below points at images/ plus that path.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        server.saveImage("userimages/", "gina-google.png", png.toByteArray());
        gpsAt(-33.4263, -70.6145);
        SignupActivity signup = launch(SignupActivity.class, new Intent());
        signup.findViewById(R.id.google_button).performClick();
        Intent signIn = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(signup).receiveResult(signIn, Activity.RESULT_OK, googleResult("108234567890123456789", "gina@example.com",
                server.getBaseUrl() + "images/userimages/gina-google.png"));
        // A Google sign-up still passes through the neighbourhood confirmation before reaching the
        // main screen.
        nextUntil(ConfirmationInsertNeighborhood.class).findViewById(R.id.join_button).performClick();
        nextUntil(MainActivity.class);
        JSONObject row = server.find("users", "email", "gina@example.com");
        // The image column is polled because the picture upload may finish after the main screen
        // opens.
        await(() -> !row.optString("image").isEmpty());
        // The row has origin google and, as its password, the 17-character prefix of the account
        // id.
        assertEquals("google 10823456789012345", row.optString("origin") + " " + row.optString("password"));
        // The stored bytes are found under userimages/ plus the name the row records, and must not
        // be empty.
        assertTrue(server.images.get("userimages/" + row.optString("image")).length > 0);
    }

    @Test
    public void logOut() throws Exception {
        signUp("Ana Perez", "ana@example.com", "secret1");
        startLoggedIn("ana@example.com", "secret1");
        // The token is kept before logging out, so the server's token map can be checked
        // afterwards.
        String token = MainApplication.AUTHORIZATION;
        Settings settings = launch(Settings.class, new Intent());
        // Earlier broadcasts are cleared, so the first broadcast left afterwards is the one the
        // logout sends.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        settings.findViewById(R.id.BTMenuLogout).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Activity intro = next();
        assertEquals(IntroActivity.class, intro.getClass());
        assertStartsNewTask(intro);
        await(() -> !server.tokens.containsKey(token));
        // Logging out also removes the credentials kept on the device.
        assertTrue(new UserData(settings).getUser().isEmpty());
        // The first broadcast after logout is addressed to the HausWidget component.
        Intent widget = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(HausWidget.class.getName(), widget.getComponent().getClassName());
    }

    @Test
    public void deleteAccount() throws Exception {
        signUp("Ana Perez", "ana@example.com", "secret1");
        startLoggedIn("ana@example.com", "secret1");
        AccountSettings account = launch(AccountSettings.class, new Intent());
        account.findViewById(R.id.BTDeleteAccount).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(IntroActivity.class, next().getClass());
        // Removal on the server is polled, because the intro may open before the user row is gone.
        await(() -> server.find("users", "email", "ana@example.com") == null);
        // The stored credentials stay: the next start tries them and ends on the intro.
        launch(SplashScreen.class, new Intent());
        assertEquals(IntroActivity.class, next().getClass());
    }

    /**
     * Under the pt qualifier, the sign-up screen's link loads the page with language=es, while the
     * logged-in account settings load it with language=pt.
     */
    @Test
    @Config(qualifiers = "pt")
    public void privacyPolicyLoadsPageForLanguage() throws Exception {
        launch(SignupActivity.class, new Intent()).findViewById(R.id.LLPrivacyPolicy).performClick();
        assertEquals(server.getBaseUrl() + "private-police?language=es", loadedUrl(next()));

        signUp("Ana Perez", "ana@example.com", "secret1");
        startLoggedIn("ana@example.com", "secret1");
        launch(AccountSettings.class, new Intent()).findViewById(R.id.BTPrivacyPolicy).performClick();
        assertEquals(server.getBaseUrl() + "private-police?language=pt", loadedUrl(nextUntil(PrivacyPolicy.class)));
    }

    /**
     * Reads the URL last loaded into the policy screen's WebView through its Robolectric shadow.
     */
    static String loadedUrl(Activity policy) {
        return shadowOf((WebView) policy.findViewById(R.id.WVPrivacyPolicy)).getLastLoadedUrl();
    }


    /** Grants location and gives the GPS fix. */
    static void gpsAt(double lat, double lng) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(location);
    }

    /** The sign-in result as Google's sign-in screen returns it. */
    static Intent googleResult(String id, String email, String photo) throws Exception {
        // The account JSON carries the given id, email and photo URL, a fixed display name,
        // expirationTime 0 and an empty scope list. It goes under the googleSignInAccount extra.
        return new Intent().putExtra("googleSignInAccount", GoogleSignInAccount.zaa(new JSONObject().put("id", id).put("email", email)
                .put("displayName", "Gina").put("photoUrl", photo).put("expirationTime", "0").put("obfuscatedIdentifier", id)
                .put("grantedScopes", new JSONArray()).toString()));
    }

    /**
     * Only the runtime class's own fields are searched, so a field that is inherited and not
     * declared on target throws NoSuchFieldException.
     */
    static void set(Object target, String name, Object value) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /** Records the parameters of the last request to path, then lets the stand-in answer it. */
    @SuppressWarnings("unchecked")
    private Map<String, String> spy(String path) throws Exception {
        // routes is private in ApiServer. Reflection returns the server's own map, so the put
        // below changes the live routes and not a copy.
        Field field = ApiServer.class.getDeclaredField("routes");
        field.setAccessible(true);
        Map<String, ApiServer.Route> routes = (Map<String, ApiServer.Route>) field.get(server);
        // The original handler is kept for delegation. If path has no route, this is null and the
        // wrapper throws NullPointerException when a request arrives.
        ApiServer.Route route = routes.get(path);
        Map<String, String> seen = new HashMap<>();
        routes.put(path, r -> {
            // putAll keeps keys from earlier requests, so across several requests each key holds
            // its latest value.
            seen.putAll(r.params);
            return route.handle(r);
        });
        // The map fills only as requests reach the route, so callers poll it.
        return seen;
    }
}
