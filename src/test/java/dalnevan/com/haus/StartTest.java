/*
 * Checks both ways the splash screen can end, using helpers inherited from AppTestBase: with no
 * stored credentials it opens the intro with both account buttons showing, and with valid
 * credentials it reaches the main pager.
 */
package dalnevan.com.haus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;

import dalnevan.com.haus.activity.IntroActivity;
import dalnevan.com.haus.activity.SplashScreen;

public class StartTest extends AppTestBase {

    @Test
    public void splashWithoutStoredUserEndsOnIntro() {
        launch(SplashScreen.class, new Intent());
        Activity intro = next();
        assertEquals(IntroActivity.class, intro.getClass());
        assertTrue(intro.findViewById(R.id.signup_button).isShown());
        assertTrue(intro.findViewById(R.id.login_button).isShown());
    }

    @Test
    public void splashWithStoredUserLogsInToMain() throws Exception {
        signUp("Ana Perez", "ana@example.com", "secret1");
        MainActivity main = startLoggedIn("ana@example.com", "secret1");
        assertTrue(main.findViewById(R.id.view_pager).isShown());

        // A failed offer check still opens the main screen.
        server.route("offers/has-results", r -> { throw new IllegalStateException("server down"); });
        // The throwing route stays on the shared server for the rest of this test, so this second
        // start runs against it.
        assertTrue(startLoggedIn("ana@example.com", "secret1").findViewById(R.id.view_pager).isShown());
    }
}
