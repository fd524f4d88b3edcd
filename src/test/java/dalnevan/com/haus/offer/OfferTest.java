/*
 * Runs the offer purchase and inbox flows from end to end under Robolectric, against the in-memory
 * server that AppTestBase provides. Each test first calls people() to sign up two users and fetch
 * their access tokens. It then either drives screens through the helpers or sets up state by
 * calling server endpoints directly with post(). Navigation runs through click(), which returns
 * the next started intent, and open(), which launches that intent. await polls conditions, and
 * layout() advances the main looper while it does. Assertions check both the text on screen and
 * the server's tables.
 */
package dalnevan.com.haus.offer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.time.Duration;
import java.time.Year;

import dalnevan.com.haus.AppTestBase;
import dalnevan.com.haus.MainActivity;
import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.R;
import dalnevan.com.haus.activity.BuyOffer;
import dalnevan.com.haus.activity.CouponData;
import dalnevan.com.haus.activity.Inbox;
import dalnevan.com.haus.activity.MarketAnnounceDetail;
import dalnevan.com.haus.activity.MarketEstablishmentDetail;
import dalnevan.com.haus.activity.PurchaseContactData;
import dalnevan.com.haus.activity.PurchaseRequest;
import dalnevan.com.haus.activity.RegisterCreditCard;
import dalnevan.com.haus.activity.tab.MarketTab;
import dalnevan.com.haus.model.CreditCardVO;

/** Ana buys the seeded offer (Café La Esquina, neighbourhood 1); Bob sells her something of his. */
public class OfferTest extends AppTestBase {
    /**
     * NAVIGATION is the intent data that the establishment and coupon screens are expected to
     * start, and it is also the URI that installMaps registers a resolver for.
     */
    static final String ANA = "ana@example.com", BOB = "bob@example.com", NAVIGATION = "google.navigation:q=-33.4268,-70.6132";
    /**
     * Two-digit current year; card expiries one or two years ahead are built from it, so the test
     * data does not go stale.
     */
    static final int YEAR = Year.now().getValue() % 100;
    /**
     * Server user ids and tokens, filled by people(); every test calls it before anything else.
     */
    int ana, bob;
    String anaToken, bobToken;

    /**
     * The seeded offer costs CLP 2.800, and its establishment has one seeded review, so it shows
     * "1 review" with 4.0 stars.
     */
    @Test
    public void offerDetailsShareAndEstablishment() throws Exception {
        people();
        MarketAnnounceDetail detail = openOffer();
        assertEquals("IVA", MainApplication.offerVO.getTaxVOs().get(0).getName());
        assertEquals(1, MainApplication.offerVO.getCreditCard());
        assertEquals("Horario", text(detail, R.id.LBGlobalConditionsTitle));
        assertEquals("CLP 2.800", text(detail, R.id.LBPrice));
        // Sharing starts a chooser, and the real send intent with the offer text is wrapped in its
        // EXTRA_INTENT.
        Intent share = click(detail.findViewById(R.id.LLShare));
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("Café y medialuna at CLP 2.800"));
        MarketEstablishmentDetail place = open(detail.findViewById(R.id.LLEstablishment));
        await(() -> text(place, R.id.LBOpinions).equals("1 review"));
        assertEquals("4.0", text(place, R.id.LBStars));
        // The maps resolver is registered just before the location click, so the navigation intent
        // has an activity to resolve to.
        installMaps();
        assertEquals(NAVIGATION, click(place.findViewById(R.id.BTLocation)).getDataString());
    }

    @Test
    public void buyAtTheStoreOpensMainWithTheCoupon() throws Exception {
        people();
        BuyOffer buy = openBuy();
        ((RadioButton) buy.findViewById(R.id.RBStore)).setChecked(false); // no payment method left chosen
        // With both payment radios off, the buy button shows the failure dialog instead of
        // starting a purchase.
        assertEquals(buy.getString(R.string.Select_at_least_one_form_of_payment), failure(buy));
        buy.findViewById(R.id.RBStore).performClick();
        ((Spinner) buy.findViewById(R.id.DBQuantity)).setSelection(2);
        // Spinner position 2 is quantity 3 here: 3 × 2800 = 8400, the total the screen must reach
        // before buying.
        await(() -> text(buy, R.id.LBTotal).equals("CLP 8400.0"));
        Intent main = click(buy.findViewById(R.id.BTBuy));
        JSONObject coupon = server.table("coupons").get(0);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(coupon.getInt("id"), main.getIntExtra("couponId", 0));
        assertEquals(8400, coupon.getInt("payByDirectEstablishmentAmount"));
        // Buying 3 leaves 7, so the seeded stock is 10.
        assertEquals(7, server.find("offers", "id", 1).getInt("productsAvailable"));
        // The inbox row for the new coupon is found by its object field holding the coupon id, and
        // it must be addressed to the buyer.
        assertEquals(ana, server.find("inboxes", "object", coupon.getInt("id")).getInt("toUserId"));
        // Launching main with couponId shows a dialog whose LLSeeCoupon view opens CouponData for
        // the same coupon.
        follow(main);
        Intent seeCoupon = click(ShadowDialog.getLatestDialog().findViewById(R.id.LLSeeCoupon));
        assertEquals(CouponData.class.getName(), seeCoupon.getComponent().getClassName());
        assertEquals(coupon.getInt("id"), seeCoupon.getIntExtra("couponId", 0));
    }

    @Test
    public void buyFailuresShowTheFailureDialog() throws Exception {
        people();
        // A saved card gives the buy screen one spinner entry; openBuy waits until the spinner
        // count matches the server's card table.
        post("credit-card/save", "cardNum", "5555555555554444", "expMonth", "12", "expYear", "" + (YEAR + 1), "cvv", "321",
                "cardHolderName", "Ana Perez", "token", anaToken);
        BuyOffer buy = openBuy();
        // The seller's token buys 8 of the 10 directly on the server, leaving 2 behind the buyer's
        // open screen.
        buy(bobToken, 8);
        ((Spinner) buy.findViewById(R.id.DBQuantity)).setSelection(2);
        assertEquals(buy.getString(R.string.offer_stock_out), failure(buy));
        assertEquals(2, server.find("offers", "id", 1).getInt("productsAvailable"));
        ((Spinner) buy.findViewById(R.id.DBQuantity)).setSelection(0);
        // A finish date in the past makes the offer count as finished; removing it reopens the
        // offer for the next case.
        server.find("offers", "id", 1).put("dateFinish", "2020-01-01 00:00:00");
        assertEquals(buy.getString(R.string.offer_has_finished), failure(buy));
        server.find("offers", "id", 1).remove("dateFinish");
        buy.findViewById(R.id.RBCreditCard).performClick();
        // Credit card is chosen as payment while the server has no card, which yields the card
        // error.
        server.table("creditCards").clear();
        assertEquals(buy.getString(R.string.error_with_credit_card), failure(buy));
        // With the offers table emptied, the purchase fails as offer not found.
        server.table("offers").clear();
        assertEquals(buy.getString(R.string.offer_not_find), failure(buy));
        // Only the seller's direct purchase made a coupon; none of the four failed attempts added
        // one.
        assertEquals(1, server.table("coupons").size());
    }

    @Test
    public void registerCardReturnsToBuyOfferWithIt() throws Exception {
        people();
        BuyOffer buy = openBuy();
        // The add-card intent is kept so that the form's result can be handed back to the buy
        // screen through receiveResult.
        Intent request = click(buy.findViewById(R.id.LLAddCreditCard));
        RegisterCreditCard form = (RegisterCreditCard) follow(request);
        EditText number = form.findViewById(R.id.TXCardNumber), date = form.findViewById(R.id.TXCardDate);
        ((EditText) form.findViewById(R.id.TXCardName)).setText("Ana Perez");
        ((EditText) form.findViewById(R.id.TXCcv)).setText("123");
        // The number is typed in two steps, as the text watcher sees it; with these digits the
        // card image switches to the visa drawable.
        number.setText("41");
        number.append("11111111111112");
        assertEquals(R.drawable.visa_card, shadowOf(((ImageView) form.findViewById(R.id.IMGCard)).getDrawable()).getCreatedFromResId());
        // This number and month 13 are both rejected on one save, each with its own field error.
        expiry(date, "13", YEAR + 2);
        form.findViewById(R.id.BTSave).performClick();
        assertEquals(form.getString(R.string.credit_card_number_invalid), number.getError().toString());
        assertEquals(form.getString(R.string.invalid_date), date.getError().toString());
        number.setText("4111111111111111");
        // Month 00 gets past the form's field errors, but the save ends in the failure dialog with
        // unsucess_card_text.
        expiry(date, "00", YEAR + 2);
        assertEquals(form.getString(R.string.unsucess_card_text), failure(form.findViewById(R.id.BTSave)));
        expiry(date, "12", YEAR + 2);
        form.findViewById(R.id.BTSave).performClick();
        // A valid month saves the card, and the form finishes.
        await(form::isFinishing);
        JSONObject card = server.table("creditCards").get(0);
        assertEquals("visa", card.getString("cardFlag"));
        // The stored card keeps its flag but not the full number.
        assertFalse(card.toString().contains("4111111111111111"));
        // The form's result code and intent are delivered to the buy screen by hand, which then
        // reloads its cards.
        shadowOf(buy).receiveResult(request, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        Spinner cards = buy.findViewById(R.id.DBCreditCard);
        await(() -> cards.getCount() == 1);
        // Only the last four digits stay visible in the mask.
        assertEquals("XXXX-XXXX-XXXX-1111", ((CreditCardVO) cards.getSelectedItem()).getCardMaskNum());
        assertTrue(cards.isShown());
    }

    @Test
    public void couponFromInboxShowsCodeAmountsCallAndDirections() throws Exception {
        people();
        // The coupon is bought on the server, paid at the establishment, so its inbox row exists
        // before the inbox opens.
        int id = buy(anaToken, 2);
        CouponData coupon = open(row(inbox(ANA), R.id.LLSeeCoupon));
        String code = server.find("coupons", "id", id).getString("code");
        await(() -> text(coupon, R.id.LBQrCode).equals(code));
        assertEquals(coupon.getString(R.string.pay_at_establishment), text(coupon, R.id.LBStatus));
        // 2 × 2800 = 5.600, formatted with a dot as thousands separator.
        assertEquals("CLP 5.600", text(coupon, R.id.LBPrice));
        assertEquals("2", text(coupon, R.id.LBQuantity));
        assertEquals("tel:+56223456789", click(coupon.findViewById(R.id.LLCall)).getDataString());
        installMaps();
        assertEquals(NAVIGATION, click(coupon.findViewById(R.id.LLDirection)).getDataString());
    }

    @Test
    public void sellerConfirmsAndTheBuyerGetsHisContact() throws Exception {
        people();
        // The seller gets a cell phone so that the buyer's contact screen has one to show at the
        // end.
        server.find("users", "id", bob).put("cellPhoneNumber", "56987654321");
        JSONObject request = purchaseRequest();
        // The type-2 row from purchaseRequest has a contact button that opens PurchaseRequest
        // showing the buyer's details.
        PurchaseRequest screen = open(row(inbox(BOB), R.id.LLSeeContactDetails));
        assertEquals(ANA, text(screen, R.id.LBEmail));
        // Confirming shows the accepted dialog, marks the request row inactive, sets accepted to 1
        // on the sale for announce 7 and sends the buyer a type-3 row.
        screen.findViewById(R.id.LLConfirmation).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        assertEquals(screen.getString(R.string.dialog_accepted_purchase_request_message),
                text(((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView()));
        await(() -> request.optInt("inactive") == 1);
        assertEquals(1, server.find("productSales", "announceId", 7).getInt("accepted"));
        assertEquals(ana, server.find("inboxes", "type", 3).getInt("toUserId"));
        // The buyer's inbox then has a row opening PurchaseContactData with the seller's email and
        // phone.
        PurchaseContactData contact = open(row(inbox(ANA), R.id.LLSeeContactDetails));
        assertEquals(BOB, text(contact, R.id.LBEmail));
        assertEquals("56987654321", text(contact, R.id.LBCellphone));
    }

    @Test
    public void sellerDiscardsFromTheRequestScreen() throws Exception {
        people();
        JSONObject request = purchaseRequest();
        PurchaseRequest screen = open(row(inbox(BOB), R.id.LLSeeContactDetails));
        // Back asks whether to discard the request, and the positive button confirms it.
        screen.onBackPressed();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        await(screen::isFinishing);
        // Discarding sends the buyer a type-4 row and leaves the sale unaccepted.
        assertEquals(ana, server.find("inboxes", "type", 4).getInt("toUserId"));
        assertEquals(0, server.find("productSales", "announceId", 7).getInt("accepted"));
        await(() -> request.optInt("inactive") == 1);
        // Once discarded, accepting the same announce on the server answers status 0.
        assertEquals(0, post("announces/accept-product-by-seller", "announceId", "7", "userBuyerId", "" + ana, "token", bobToken).getInt("status"));
    }

    @Test
    public void rateTheEstablishmentFromInbox() throws Exception {
        people();
        int coupon = buy(anaToken, 1);
        // The type-12 row's object is URL-encoded JSON naming establishment 1 and the coupon; the
        // saved rating carries that coupon id.
        String object = new JSONObject().put("id", 1).put("couponId", coupon).put("name", "Café y medialuna").toString();
        server.insert("inboxes", new JSONObject().put("toUserId", ana).put("type", 12).put("subTitle", "Café La Esquina")
                .put("text", "How was it?").put("object", URLEncoder.encode(object, "UTF-8")).put("date", "2024-06-01 10:00:00"));
        Inbox inbox = inbox(ANA);
        row(inbox, R.id.LLRate).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText comment = dialog.findViewById(R.id.TXComment);
        // Rating with no star gives a toast; whitespace-only comment gives a required-field error.
        dialog.findViewById(R.id.BTRate).performClick();
        assertEquals(inbox.getString(R.string.select_at_least_one_star), ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.StarFour).performClick();
        comment.setText("   ");
        dialog.findViewById(R.id.BTRate).performClick();
        assertEquals(inbox.getString(R.string.required_field), comment.getError().toString());
        comment.setText("Muy rico");
        dialog.findViewById(R.id.BTRate).performClick();
        assertEquals(inbox.getString(R.string.thanks_rate), ShadowToast.getTextOfLatestToast());
        // The seeded evaluation is first, so the new one lands at index 1 and the table grows to
        // 2.
        await(() -> server.table("establishmentEvaluations").size() == 2);
        JSONObject rating = server.table("establishmentEvaluations").get(1);
        assertEquals(4, rating.getInt("stars"));
        assertEquals(coupon, rating.getInt("couponId"));
        // A second evaluation for the same coupon is answered with status 0.
        assertEquals(0, post("establishments/save-evaluation", "establishmentId", "1", "stars", "5", "message", "Otra vez",
                "couponId", "" + coupon, "token", anaToken).getInt("status"));
    }

    void people() throws Exception {
        // The signUp response lists the new user first under itens, and that id is kept.
        ana = signUp("Ana Perez", ANA, "secret1").getJSONArray("itens").getJSONObject(0).getInt("id");
        bob = signUp("Bob Diaz", BOB, "secret1").getJSONArray("itens").getJSONObject(0).getInt("id");
        anaToken = token(ANA);
        bobToken = token(BOB);
    }

    String token(String email) throws Exception {
        JSONObject vo = new JSONObject().put("email", email).put("password", "secret1");
        // Login takes the credentials as a JSON string in userVO and answers with
        // user.accessToken.
        return post("users/login", "userVO", vo.toString()).getJSONObject("user").getString("accessToken");
    }

    int buy(String token, int quantity) throws Exception {
        // Buys offer 1 paid fully at the establishment, with no credits and no card, and returns
        // result.couponId.
        return post("coupons/create", "offerId", "1", "quantity", "" + quantity, "payUseCredits", "0", "payUseCreditCard", "0",
                "payUseDirectEstablishment", "1", "token", token).getJSONObject("result").getInt("couponId");
    }

    /** The offers list hosted as a fragment (no app screen hosts it), its row opening the loaded details. */
    MarketAnnounceDetail openOffer() {
        startLoggedIn(ANA, "secret1");
        // A plain FragmentActivity hosts MarketTab; commitNow attaches it at once so its list view
        // can be found.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, MarketTab.newInstance(3)).commitNow();
        RecyclerView list = host.findViewById(R.id.RVMarketAnnounces);
        // The list must show exactly the one seeded offer; layout() sits inside the condition so
        // each poll advances the looper.
        await(() -> layout() && list.getChildCount() == 1);
        MarketAnnounceDetail detail = open(list.getChildAt(0).findViewById(R.id.BTSeeOffer));
        // The detail is returned only once the offer's taxes are loaded into
        // MainApplication.offerVO, which callers read.
        await(() -> MainApplication.offerVO.getTaxVOs() != null);
        return detail;
    }

    BuyOffer openBuy() {
        BuyOffer buy = open(openOffer().findViewById(R.id.BTBuy));
        // The server's card count is read once; with zero cards the credit card section must also
        // be GONE before buying.
        int cards = server.table("creditCards").size();
        await(() -> ((Spinner) buy.findViewById(R.id.DBCreditCard)).getCount() == cards
                && (cards > 0 || buy.findViewById(R.id.RLCreditCard).getVisibility() == View.GONE));
        return buy;
    }

    /** A type-2 row for Bob: Ana wants his announce 7. */
    JSONObject purchaseRequest() throws Exception {
        String product = new JSONObject().put("buyerEmail", ANA).put("buyerPhone", "56911112222").put("buyerName", "Ana Perez")
                .put("productName", "Bicicleta").put("announceId", 7).put("buyerId", ana).toString();
        return server.insert("inboxes", new JSONObject().put("toUserId", bob).put("fromUserId", ana).put("type", 2).put("subTitle", "Ana Perez")
                .put("text", "Bicicleta").put("object", URLEncoder.encode(product, "UTF-8")).put("date", "2024-06-01 10:00:00"));
    }

    Inbox inbox(String email) {
        return open(startLoggedIn(email, "secret1").findViewById(R.id.inbox_relative));
    }

    /** The view with this id in the first inbox row that has one. */
    static View row(Inbox inbox, int id) {
        RecyclerView list = inbox.findViewById(R.id.RVMessages);
        // One-slot array, because the lambda cannot assign a local; the loop stops at the first
        // row holding the id, and layout() lets rows bind between polls.
        View[] found = new View[1];
        await(() -> {
            layout();
            for (int i = 0; i < list.getChildCount() && found[0] == null; i++) {
                found[0] = list.getChildAt(i).findViewById(id);
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Types an expiry as the user does: the form adds the slash after the month. */
    static void expiry(EditText date, String month, int year) {
        // Clearing first keeps old text from prefixing; the month then the year arrive as separate
        // edits, as the form's slash insertion expects.
        date.setText("");
        date.setText(month);
        date.append("" + year);
    }

    /** Clicks and returns the text of the failure dialog that follows. */
    static String failure(View button) {
        // The new dialog is detected by identity against the one showing before the click.
        Dialog before = ShadowDialog.getLatestDialog();
        button.performClick();
        await(() -> ShadowDialog.getLatestDialog() != before);
        return text(ShadowDialog.getLatestDialog().findViewById(R.id.LBText));
    }

    static String failure(BuyOffer buy) {
        return failure(buy.findViewById(R.id.BTBuy));
    }

    /** Clicks the view and returns the intent it starts (the main screen's permission requests aside). */
    static Intent click(View view) {
        // Intents left queued by earlier screens are drained first; otherwise a stale one would be
        // returned for this click.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        while (app.getNextStartedActivity() != null) {
            // drops what earlier screens started on their own
        }
        view.performClick();
        Intent[] intent = new Intent[1];
        // Permission-request intents started along the way are skipped, not returned.
        await(() -> (intent[0] = app.getNextStartedActivity()) != null && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(intent[0].getAction()));
        return intent[0];
    }

    @SuppressWarnings("unchecked")
    static <T> T open(View view) {
        // Unchecked cast: the caller's type must match the activity the click starts.
        return (T) follow(click(view));
    }

    /** Lets Google Maps answer the navigation intent. */
    static void installMaps() {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.packageName = info.activityInfo.applicationInfo.packageName = "com.google.android.apps.maps";
        info.activityInfo.name = "Navigation";
        // The resolver is registered for ACTION_VIEW of NAVIGATION limited to the maps package.
        Intent navigation = new Intent(Intent.ACTION_VIEW, Uri.parse(NAVIGATION)).setPackage(info.activityInfo.packageName);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(navigation, info);
    }

    static boolean layout() {
        // Idles the main looper for 50 ms and returns true, so it can lead an && condition inside
        // await.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return true;
    }


    static String text(View view) {
        // Throws ClassCastException for a view that is not a TextView.
        return ((TextView) view).getText().toString();
    }
}
