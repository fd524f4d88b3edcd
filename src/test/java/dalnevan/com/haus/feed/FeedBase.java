/*
 * Base for the feed tests: signs users up, posts announces and polls through the fake server's
 * routes, starts the app as the first user and reads the feed list. Other helpers take activities
 * the app started out of the Robolectric queue, answer activities started for a result with
 * generated pictures, and fetch rows after scrolling and advancing the main looper. The fields are
 * filled in order: neighbours sets the second user's token, and openFeed sets main and feed, which
 * row(int) needs.
 */
package dalnevan.com.haus.feed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupMenu;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.Predicate;

import dalnevan.com.haus.AppTestBase;
import dalnevan.com.haus.MainActivity;
import dalnevan.com.haus.R;

/** Ana (the app's user) and Bob, neighbours in neighbourhood 1, and Ana's feed. */
public abstract class FeedBase extends AppTestBase {
    /**
     * Login token of the second user, set by neighbours.
     */
    String bob;
    MainActivity main;
    RecyclerView feed;

    void neighbours() throws Exception {
        signUp("Ana Perez", "ana@example.com", "secret1");
        signUp("Bob Diaz", "bob@example.com", "secret2");
        bob = token("bob@example.com", "secret2");
    }

    /**
     * Takes the password because the users here sign up with different ones.
     */
    String token(String email, String password) throws Exception {
        JSONObject vo = new JSONObject().put("email", email).put("password", password);
        return post("users/login", "userVO", vo.toString()).getJSONObject("user").getString("accessToken");
    }

    JSONObject announce(String token, String text, int type, int scope) throws Exception {
        JSONObject vo = new JSONObject().put("description", text).put("type", type).put("scope", scope);
        return post("announces/create", "announceVO", vo.toString(), "token", token).getJSONArray("itens").getJSONObject(0);
    }

    /**
     * Hard-codes scope 1 with comments shown and fixed start and finish date strings, and reads
     * the result from the reply's result object.
     */
    JSONObject poll(String token, String question, int showResult) throws Exception {
        return post("polls/create", "question", question, "scope", "1", "showResult", "" + showResult, "showComments", "1",
                "startDate", "2020-01-01 10:00:00", "finishDate", "2099-01-01 10:00:00", "token", token).getJSONObject("result");
    }

    /** Starts the app as Ana and waits for the feed: the header row and the given number of items. */
    void openFeed(int items) {
        main = startLoggedIn("ana@example.com", "secret1");
        feed = main.findViewById(R.id.RVAnnounces);
        // One more than items, because position 0 holds the header row that opens the composer.
        await(() -> feed.getAdapter().getItemCount() == items + 1);
    }

    /** Waits for the app to start an activity matching the test, skipping others (permission requests). */
    static Intent started(Predicate<Intent> test) {
        // A one-element array, because the lambda can only capture effectively final locals.
        Intent[] found = new Intent[1];
        await(() -> {
            // Each call takes intents off the application's started queue for good, so
            // non-matching ones are dropped and later calls never see them. If none match, await
            // polls again.
            while ((found[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (test.test(found[0])) {
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    static <T extends Activity> T opened(Class<T> type) {
        // Matches on the component's class name; intents without a component, such as a chooser,
        // are skipped.
        return type.cast(follow(started(i -> i.getComponent() != null && i.getComponent().getClassName().equals(type.getName()))));
    }

    /** Picks a picture from the gallery in the host's image menu and answers the crop. */
    public static void pickPicture(Activity host) throws Exception {
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the menu's listener with the gallery item as if it were tapped. It then answers
        // the two activities started for a result, in order: the gallery pick with a data URI,
        // then the crop with EXTRA_OUTPUT.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.typeGallery));
        answer(host, new Intent().setData(picture(host, "picked")));
        answer(host, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, picture(host, "cropped")));
    }

    /** Answers the activity the host started for a result. */
    static void answer(Activity host, Intent data) {
        ShadowActivity shadow = shadowOf(host);
        // Takes the oldest pending started-for-result activity. If the host started none,
        // getNextStartedActivityForResult returns null and this throws.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
    }

    static Uri picture(Activity host, String name) throws Exception {
        File file = new File(host.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a real 60 by 40 PNG into the cache directory, so code reading the URI finds a
            // decodable image. Distinct names keep the picked and cropped files apart.
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    View row(int position) {
        return row(feed, position);
    }

    static View row(RecyclerView list, int position) {
        // Unlike ChatBase's row, this relies on the activity's own layout: it scrolls the position
        // into view and lets 100 ms of main-looper time run so the holder is bound.
        list.scrollToPosition(position);
        idle(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void idle(long millis) {
        // Advances the paused main looper's clock by millis and runs the tasks that come due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
