/*
 * Checks two model rules on the app's own code: the feed labels for announce types must equal the
 * category labels of the new-announce composer, and a login reply passed to fillUserVO must end up
 * in MainApplication.userVO under the same JSON keys and survive a Gson round trip.
 */
package dalnevan.com.haus;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import dalnevan.com.haus.model.AnnounceResultVO;
import dalnevan.com.haus.model.UserVO;

public class ModelRulesTest extends AppTestBase {

    @Test
    public void feedLabelsAreTheComposerCategories() {
        // Wrapping the application in AppTheme gives the inflated composer its themed attributes,
        // as inside an activity.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        ViewGroup composer = new FrameLayout(context);
        LayoutInflater.from(context).inflate(R.layout.ui_custom_new_announce, composer, true);
        AnnounceResultVO announce = new AnnounceResultVO();
        for (int id : new int[]{R.id.garbage_category_linear, R.id.lost_pets_category_linear, R.id.suspicious_category_linear,
                R.id.loud_sound_category_linear, R.id.event_category_linear, R.id.solidarity_category_linear}) {
            ViewGroup category = composer.findViewById(id);
            // Each category view's tag holds its type number as a string and its first child is
            // its label; that type is set on one announce and getTag's text must equal the label.
            announce.setTypeRef(Integer.parseInt((String) category.getTag()));
            assertEquals(((TextView) category.getChildAt(0)).getText().toString(), AnnounceResultVO.getTag(announce, context));
        }
        // A poll type has no composer category, and getTag gives it an empty label.
        announce.setTypeRef(AnnounceResultVO.ANNOUNCE_POLL_OPEN_CATEGORY);
        assertEquals("", AnnounceResultVO.getTag(announce, context));
    }

    @Test
    public void loginReplyGoesBackOutUnderTheSameKeys() throws Exception {
        signUp("Ana Perez", "ana@example.com", "secret1");
        // Written straight into the server's stored user so the login reply carries non-default
        // values for these fields.
        server.find("users", "email", "ana@example.com").put("shortBio", "Vecina del 4B").put("facebookId", "1234");
        JSONObject reply = post("users/login", "userVO", new JSONObject().put("email", "ana@example.com")
                .put("password", "secret1").put("language", "es").toString());
        ((MainApplication) RuntimeEnvironment.getApplication()).fillUserVO(reply);
        JSONObject user = reply.getJSONObject("user");
        String sent = new Gson().toJson(MainApplication.userVO);
        JSONObject userVO = new JSONObject(sent);
        // Each key of the reply's user must come back with the same string from the Gson form of
        // userVO; optString makes a key absent on both sides compare equal as empty.
        for (String key : new String[]{"id", "typeId", "name", "email", "password", "language", "origin", "directionId",
                "userGroupId", "shortBio", "facebookId", "emailConfirmed", "isHookInvited"}) {
            assertEquals(key, user.optString(key), userVO.optString(key));
        }
        assertEquals(user.getString("accessToken"), MainApplication.AUTHORIZATION);
        // Serialising, parsing and serialising again must give the same JSON, so UserVO's Gson
        // mapping loses or renames no field.
        assertEquals(sent, new Gson().toJson(new Gson().fromJson(sent, UserVO.class)));
    }
}
