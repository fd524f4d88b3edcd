package dalnevan.com.haus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import dalnevan.com.haus.activity.SplashScreen;
import dalnevan.com.haus.model.UserData;

/**
 * Starts the API stand-in on a free loopback port, points the app at it, and drives screens the way
 * the Android host would: the started activity of an intent is built from the recorded intent.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ApiServer server;

    private final List<Activity> activities = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle state) {
                activities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        server = ApiServer.start(0);
        System.setProperty("haus.api", server.getBaseUrl());
        // The app keeps its session in statics, and EventBus its subscribers: each test starts fresh.
        for (Field field : MainApplication.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                    && field.getType().getName().startsWith("dalnevan.com.haus.model.")) {
                field.set(null, field.getType().getConstructor().newInstance());
            }
        }
        MainApplication.AUTHORIZATION = "";
        MainApplication.bundle = null;
        Field eventBus = EventBus.class.getDeclaredField("defaultInstance");
        eventBus.setAccessible(true);
        eventBus.set(null, null);
    }

    /**
     * Dexter keeps a request left open (its activity is never built here), GPSUtil its first activity,
     * AQuery its request threads and pooled connections to the servers of earlier tests.
     */
    @Before
    public void resetSingletons() throws Exception {
        AjaxCallback.cancel();
        AjaxCallback.setReuseHttpClient(true);
        for (Class<?> type : new Class<?>[]{com.karumi.dexter.Dexter.class, dalnevan.com.haus.util.GPSUtil.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /**
     * Finishes this test's activities before its server stops: AQuery drops the replies of a finishing
     * activity, so a request still in flight reaches no screen of the next test as a failure.
     */
    @After
    public void stopServer() {
        for (Activity activity : activities) {
            activity.finish();
        }
        server.stop();
    }

    /** Runs the main looper until the condition holds (HTTP replies arrive from other threads). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs the main looper until no AQuery request is in flight, so every reply has landed. */
    public static void settle() {
        int[] quiet = {0};
        await(() -> (quiet[0] = AjaxCallback.getActiveCount() == 0 ? quiet[0] + 1 : 0) >= 3);
    }

    /** The first view under root whose text is exactly this, or null. */
    public static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        View found = null;
        for (int i = 0; root instanceof ViewGroup && found == null && i < ((ViewGroup) root).getChildCount(); i++) {
            found = find(((ViewGroup) root).getChildAt(i), text);
        }
        return found;
    }

    /** Whether the first view under root with exactly this text is shown. */
    public static boolean shows(View root, String text) {
        View view = find(root, text);
        return view != null && view.isShown();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Drops the started activities that earlier screens left (e.g. the host's permission requests). */
    public static void drain() {
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the next started activity and builds it, as the host would. */
    public static Activity next() {
        final Intent[] started = new Intent[1];
        // Intents with no component (the host's permission requests) have no activity to build,
        // and Dexter's permission screen is left unbuilt, its request open, as the user's choice.
        await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && started[0].getComponent() != null
                && !started[0].getComponent().getClassName().equals("com.karumi.dexter.DexterActivity"));
        return follow(started[0]);
    }

    /** Follows the started activities until one of the given type is built. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T nextUntil(Class<T> type) {
        Activity activity;
        do {
            activity = next();
        } while (!type.isInstance(activity));
        return (T) activity;
    }

    /** Registers a user in neighbourhood 1 through users/save, as the sign-up does. */
    public JSONObject signUp(String name, String email, String password) throws Exception {
        JSONObject user = new JSONObject().put("name", name).put("email", email).put("password", password);
        return post("users/save", "userVO", user.toString(), "localNetworkVO", new JSONObject().put("id", 1).toString());
    }

    /** Stores the credentials as the app does after a sign-up, and starts the app up to MainActivity. */
    public MainActivity startLoggedIn(String email, String password) {
        new UserData(RuntimeEnvironment.getApplication()).setUser(email, password);
        launch(SplashScreen.class, new Intent());
        MainActivity main = nextUntil(MainActivity.class);
        settle();
        return main;
    }

    /** A form POST to the API stand-in, as the app sends it; the token is optional. */
    public JSONObject post(String path, String... keysAndValues) throws Exception {
        StringBuilder body = new StringBuilder();
        String token = null;
        for (int i = 0; i < keysAndValues.length; i += 2) {
            if (keysAndValues[i].equals("token")) {
                token = keysAndValues[i + 1];
                continue;
            }
            body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(keysAndValues[i], "UTF-8"))
                    .append('=').append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (token != null) {
            connection.setRequestProperty("Authorization", "Bearer " + token);
        }
        connection.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @SuppressWarnings("unchecked")
    public static Activity follow(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return launch(type, intent);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }
}
