/*
 * Opens every activity of the app's own package after a logged-in start, checking that none
 * finishes at once and that each shows its content view; first it checks that the main screen has
 * three tabs with visible labels. The shared state that screens read from MainApplication, or from
 * their intent, is set before each launch.
 */
package dalnevan.com.haus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.support.design.widget.TabLayout;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;

import dalnevan.com.haus.model.AnnounceResultVO;
import dalnevan.com.haus.model.GroupVO;
import dalnevan.com.haus.model.OfferVO;

public class ScreensTest extends AppTestBase {

    @Test
    @SuppressWarnings("unchecked")
    public void everyScreenOpensAndMainTabsShowLabels() throws Exception {
        signUp("Ana Perez", "ana@example.com", "secret1");
        MainActivity main = startLoggedIn("ana@example.com", "secret1");
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        int[] labels = {R.string.tab_warnings, R.string.tab_chats, R.string.tab_alert};
        assertEquals(3, tabs.getTabCount());
        for (int i = 0; i < 3; i++) {
            TextView label = tabs.getTabAt(i).getCustomView().findViewById(R.id.TXMenu);
            assertEquals(main.getString(labels[i]), label.getText().toString());
            assertTrue(label.isShown());
        }

        // The state the screens' callers leave: a feed row (announce or poll) and a market offer.
        Gson gson = new Gson();
        // Gson's lenient parsing accepts the unquoted keys and single quotes; typeRef 3 gives the
        // announce row and 7 the row handed to poll screens.
        String row = "{id:1,userId:2,name:'Luis Soto',description:'Hola',imageOne:'',typeRef:";
        AnnounceResultVO announce = gson.fromJson(row + "3}", AnnounceResultVO.class);
        AnnounceResultVO poll = gson.fromJson(row + "7}", AnnounceResultVO.class);
        GroupVO group = new GroupVO();
        group.setName("Vecinos");
        // The offer is the first row of the server's offers table, so offer screens open on data
        // the server also holds.
        MainApplication.offerVO = gson.fromJson(server.table("offers").get(0).toString(), OfferVO.class);
        int walked = 0;
        for (ActivityInfo info : main.getPackageManager().getPackageInfo(main.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            // Library activities listed in the manifest are skipped by this package-name prefix.
            if (!info.name.startsWith(main.getPackageName())) {
                continue;
            }
            Intent intent = new Intent().setClassName(main, info.name);
            // Only names ending in PollDetail get the poll row; names ending in .Chat also get a
            // group serialised as JSON.
            MainApplication.announceResultVO = info.name.endsWith("PollDetail") ? poll : announce;
            if (info.name.endsWith(".Chat")) {
                intent.putExtra(GroupVO.SERIALIZABLE_NAME, gson.toJson(group));
            }
            Activity screen = Robolectric.buildActivity((Class<Activity>) Class.forName(info.name), intent).setup().get();
            assertFalse(info.name, screen.isFinishing());
            walked++;
            assertTrue(info.name, ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0).isShown());
        }
        // At least 61 screens must have been opened, so the walk cannot pass by visiting only a
        // few.
        assertTrue(walked >= 61);
        // The screens' first replies are handled too.
        long end = System.currentTimeMillis() + 2000;
        // The looper keeps running for two more seconds so the screens' first HTTP replies are
        // handled while the test is alive.
        await(() -> System.currentTimeMillis() > end);
    }
}
