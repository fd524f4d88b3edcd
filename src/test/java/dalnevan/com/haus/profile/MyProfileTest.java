/*
 * Tests the signed-in user's own profile screens under Robolectric, against the in-memory server
 * from AppTestBase. startAna signs up one user, seeds her home, bio and one interest, then logs
 * in. profile() opens ProfileCoordinator from the drawer and waits for both tabs to load. Tests
 * then edit name, bio, password, picture and interests through the screens, and check both the
 * server's tables and what a fresh login shows. Helpers locate tab views by fragment type and read
 * each interest's checked state from its text color.
 */
package dalnevan.com.haus.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import dalnevan.com.haus.AppTestBase;
import dalnevan.com.haus.MainActivity;
import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.R;
import dalnevan.com.haus.activity.ChangeBio;
import dalnevan.com.haus.activity.ChangeName;
import dalnevan.com.haus.activity.ChangePassword;
import dalnevan.com.haus.activity.ProfileCoordinator;
import dalnevan.com.haus.activity.SplashScreen;
import dalnevan.com.haus.activity.fragment.ProfileData;
import dalnevan.com.haus.activity.fragment.ProfileInterest;
import dalnevan.com.haus.feed.FeedBase;
import dalnevan.com.haus.model.UserData;
import dalnevan.com.haus.model.UserVO;

public class MyProfileTest extends AppTestBase {
    /**
     * Main screen of the current session; profile() opens from it, so tests that log in again
     * replace it.
     */
    private MainActivity main;

    private void startAna() throws Exception {
        signUp("Ana Perez", "ana@example.com", "secret1");
        NeighborProfileTest.home(server, "ana@example.com", "402");
        // find returns the stored user row; the bio put on it is what the profile shows, and its
        // id owns the seeded interest 3.
        JSONObject ana = server.find("users", "email", "ana@example.com").put("shortBio", "Me gusta el jardín");
        server.insert("userInterests", new JSONObject().put("userId", ana.getInt("id")).put("interestId", 3));
        main = startLoggedIn("ana@example.com", "secret1");
        NeighborProfileTest.drain();
    }

    /** Menu drawer -> my profile, once both tabs are filled. */
    private ProfileCoordinator profile() {
        // The drawer click starts ProfileCoordinator, which next() returns.
        main.findViewById(R.id.menu_drawer_profile_relative).performClick();
        ProfileCoordinator profile = (ProfileCoordinator) next();
        // Waits until both tabs have views and the interest tab's loading indicator is gone, so
        // tests never read a half-loaded tab.
        await(() -> tab(profile, ProfileInterest.class) != null && tab(profile, ProfileData.class) != null
                && tab(profile, ProfileInterest.class).findViewById(R.id.PBLoading).getVisibility() == View.GONE);
        return profile;
    }

    private static View tab(ProfileCoordinator profile, Class<? extends Fragment> type) {
        // Returns the first fragment of the type that already has a view; null until it is
        // created, which profile() polls for.
        for (Fragment f : profile.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }


    /** The interest buttons' labels in the list, with "*" after a checked one. */
    private static List<String> interests(View v, List<String> out) {
        // Walks the tree depth-first, so labels come out in layout order.
        if (v instanceof TextView && v.getId() == R.id.LBText) {
            // Any color other than gray_label counts as checked.
            boolean checked = ((TextView) v).getCurrentTextColor() != v.getContext().getResources().getColor(R.color.gray_label);
            out.add(((TextView) v).getText() + (checked ? "*" : ""));
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                interests(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    private static View interest(View list, String name) {
        ArrayList<View> found = new ArrayList<>();
        // The first view with that text is the label; its parent is the tappable item. Throws when
        // nothing matches.
        list.findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
        return (View) found.get(0).getParent();
    }

    /** The picture an image view shows, as decoded from the server's PNG. */
    private static Bitmap shown(View image) {
        // Throws ClassCastException if the view shows anything but a bitmap.
        return ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
    }

    @Test
    public void myProfileShowsNameBioEmailAndAddress() throws Exception {
        startAna();
        ProfileCoordinator profile = profile();
        // Name and bio sit in the header, outside the tabs, so they are read from the decor view.
        assertEquals("Ana Perez", text(profile.getWindow().getDecorView(), R.id.profile_text));
        assertEquals("Me gusta el jardín", text(profile.getWindow().getDecorView(), R.id.bio_text));
        View data = tab(profile, ProfileData.class);
        assertEquals("Ana Perez", text(data, R.id.name_edit));
        assertEquals("ana@example.com", text(data, R.id.email_edit));
        assertEquals("Apartment", text(data, R.id.LBMyAddress));
        assertEquals("402", text(data, R.id.address_edit));
        // The join-network section stays hidden for a user who already has a home.
        assertEquals(View.GONE, profile.findViewById(R.id.join_network_Linear).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pictureFromGalleryIsCroppedSquareUploadedAndShownFromServer() throws Exception {
        startAna();
        ProfileCoordinator profile = profile();
        profile.findViewById(R.id.profile_image).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem gallery = popup.getMenu().findItem(R.id.typeGallery);
        // The popup's listener is called directly with the gallery item.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(gallery);
        ShadowActivity shadow = shadowOf(profile);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        File photo = new File(profile.getCacheDir(), "photo.png");
        // An 800×600 picture, so the crop step has something non-square to square.
        ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "png", photo);
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Uri.fromFile(photo), crop.getData());
        // The crop is asked for a 1:1 aspect.
        assertEquals(1, crop.getIntExtra("aspect_x", 0));
        assertEquals(1, crop.getIntExtra("aspect_y", 0));
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A 600×600 result is written to the path the crop intent named, as a crop app would.
        ImageIO.write(new BufferedImage(600, 600, BufferedImage.TYPE_INT_RGB), "png", new File(output.getPath()));
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));

        JSONObject ana = server.find("users", "email", "ana@example.com");
        // The user row gets its image name once the upload lands; the stored bytes are read back
        // under userimages/ and come out 512×512.
        await(() -> !ana.optString("image").isEmpty());
        BufferedImage stored = ImageIO.read(new ByteArrayInputStream(server.images.get("userimages/" + ana.optString("image"))));
        assertEquals(512, stored.getWidth());
        assertEquals(512, stored.getHeight());

        // A new session has no picture cached: the drawer and the profile load it from the server.
        MainApplication.setUserDrawable(null);
        main = startLoggedIn("ana@example.com", "secret1");
        NeighborProfileTest.drain();
        await(() -> MainApplication.getUserDrawawble() != null);
        assertEquals(ana.optString("image"), MainApplication.userVO.getImage());
        assertTrue(((BitmapDrawable) MainApplication.getUserDrawawble()).getBitmap().sameAs(shown(main.findViewById(R.id.menu_drawer_profile_image))));
        // The profile shows the very drawable object the app cached.
        assertSame(MainApplication.getUserDrawawble(), ((ImageView) profile().findViewById(R.id.profile_image)).getDrawable());

        // A picture the server refuses is reported.
        server.route("users/set-image", r -> { throw new IllegalStateException("server down"); });
        profile = profile();
        profile.findViewById(R.id.profile_image).performClick();
        FeedBase.pickPicture(profile);
        await(() -> main.getString(R.string.error_unknown).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void nameAndBioAreChangedButNotEmptied() throws Exception {
        startAna();
        ProfileCoordinator profile = profile();
        tab(profile, ProfileData.class).findViewById(R.id.LLTXName).performClick();
        ChangeName name = (ChangeName) next();
        EditText nameEdit = name.findViewById(R.id.TXChangeName);
        // A single space counts as empty.
        nameEdit.setText(" ");
        name.findViewById(R.id.LLSave).performClick();
        assertEquals("Required field", nameEdit.getError().toString());
        nameEdit.setText("Ana María Pérez");
        name.findViewById(R.id.LLSave).performClick();
        await(name::isFinishing);

        profile.findViewById(R.id.bio_linear).performClick();
        ChangeBio bio = (ChangeBio) next();
        EditText bioEdit = bio.findViewById(R.id.TXChangeBio);
        assertEquals("Me gusta el jardín", bioEdit.getText().toString());
        // The bio field starts with the seeded bio, and emptying it is rejected.
        bioEdit.setText("");
        bio.findViewById(R.id.LLSave).performClick();
        assertEquals("Required field", bioEdit.getError().toString());
        bioEdit.setText("Cultivo tomates en el balcón");
        bio.findViewById(R.id.LLSave).performClick();
        await(bio::isFinishing);

        JSONObject ana = server.find("users", "email", "ana@example.com");
        assertEquals("Ana María Pérez", ana.getString("name"));
        assertEquals("Cultivo tomates en el balcón", ana.getString("shortBio"));
        // A fresh login reloads from the server, proving both edits persisted.
        main = startLoggedIn("ana@example.com", "secret1");
        NeighborProfileTest.drain();
        profile = profile();
        assertEquals("Ana María Pérez", text(profile.getWindow().getDecorView(), R.id.profile_text));
        assertEquals("Cultivo tomates en el balcón", text(profile.getWindow().getDecorView(), R.id.bio_text));
        assertEquals("Ana María Pérez", text(tab(profile, ProfileData.class), R.id.name_edit));
    }

    @Test
    public void newPasswordIsStoredAndUsedAtNextStart() throws Exception {
        startAna();
        tab(profile(), ProfileData.class).findViewById(R.id.BTChangePassword).performClick();
        ChangePassword change = (ChangePassword) next();
        EditText one = change.findViewById(R.id.TXChangePassword1), two = change.findViewById(R.id.TXChangePassword2);
        one.setText("nueva123");
        change.findViewById(R.id.LLSave).performClick();
        // With only the first field filled, the second field gets no error.
        assertNull(two.getError());
        two.setText("nueva124");
        change.findViewById(R.id.LLSave).performClick();
        // A mismatch marks the second field with "Wrong password".
        assertEquals("Wrong password", two.getError().toString());
        two.setText("nueva123");
        change.findViewById(R.id.LLSave).performClick();
        await(change::isFinishing);

        assertEquals("nueva123", server.find("users", "email", "ana@example.com").getString("password"));
        // The new password is saved both on the server and in the local UserData store.
        assertEquals("nueva123", new UserData(RuntimeEnvironment.getApplication()).getUser().get(0).getPassword());
        // Clearing userVO makes the splash log in from the stored credentials, so reaching
        // MainActivity with the email proves the new password works.
        MainApplication.userVO = new UserVO();
        NeighborProfileTest.drain();
        launch(SplashScreen.class, new Intent());
        nextUntil(MainActivity.class);
        assertEquals("ana@example.com", MainApplication.userVO.getEmail());
    }

    @Test
    public void interestsShowMineAndTapsAreKept() throws Exception {
        startAna();
        View list = tab(profile(), ProfileInterest.class);
        // The seeded interest 3 is the third label, shown checked.
        assertEquals(List.of("Deportes", "Mascotas", "Jardinería*", "Seguridad"), interests(list, new ArrayList<>()));
        // Each tap toggles: Deportes becomes interest 1 on the server, and Jardinería's interest 3
        // is removed.
        interest(list, "Deportes").performClick();
        interest(list, "Jardinería").performClick();
        int ana = MainApplication.userVO.getId();
        await(() -> server.find("userInterests", "interestId", 1) != null && server.find("userInterests", "interestId", 3) == null);
        assertEquals(ana, server.find("userInterests", "interestId", 1).optInt("userId"));

        // A reopened profile reloads, showing the toggles were kept.
        list = tab(profile(), ProfileInterest.class);
        assertEquals(List.of("Deportes*", "Mascotas", "Jardinería", "Seguridad"), interests(list, new ArrayList<>()));
    }
}
