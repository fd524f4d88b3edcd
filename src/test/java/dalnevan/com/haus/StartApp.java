/*
 * Runs one JUnit test under Robolectric with native graphics, so drawing the final screen produces
 * real pixels. The order matters: the server starts and its base URL is stored in the haus.api
 * system property before the splash screen launches. The test then follows each newly started
 * activity until three seconds pass with none, draws the last one, and stops the server last.
 */
package dalnevan.com.haus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import apiserver.ApiServer;
import dalnevan.com.haus.activity.SplashScreen;

/**
 * The start command (README): starts the API stand-in on loopback port 8765, launches SplashScreen
 * under Robolectric, follows the activities it starts, prints the screen it reaches and saves a PNG
 * of it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ApiServer server = ApiServer.start(8765);
        System.setProperty("haus.api", server.getBaseUrl());
        System.out.println("API stand-in: " + server.getBaseUrl());
        Activity screen = AppTestBase.launch(SplashScreen.class, new Intent());
        // This is a quiet deadline. Each followed activity moves it to three seconds after that
        // moment, so the loop ends only after 3000 ms with no new start, polling every 50 ms.
        long quiet = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < quiet) {
            AppTestBase.await(() -> true);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                screen = AppTestBase.follow(next);
                quiet = System.currentTimeMillis() + 3000;
            }
            Thread.sleep(50);
        }
        System.out.println("Reached screen: " + screen.getClass().getName());
        View root = screen.getWindow().getDecorView();
        // Bitmap.createBitmap throws IllegalArgumentException if the decor view reports a width or
        // height of zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the stream constructor throws
        // FileNotFoundException when target does not exist.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/start.png");
        server.stop();
    }
}
