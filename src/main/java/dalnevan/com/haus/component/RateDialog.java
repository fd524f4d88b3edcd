/*
 * Builds a star-rating dialog that moves the user through several screens inside one inflated
 * layout, sends the rating to the evaluations/save endpoint, and reports skip and store actions as
 * metrics. The constructor stores the starting screen in both type and initialType, and init then
 * wires every click listener and draws the first screen. Each typeOne to typeSix method redraws
 * the same views by changing visibility, texts and margins, and records the current screen in
 * type. The listeners read type to decide what a tap does. Tapping one to three stars leads to a
 * comment screen, four stars sends the rating at once and closes, and five stars sends it and
 * offers the store.
 */
package dalnevan.com.haus.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.Map;

import dalnevan.com.haus.R;
import dalnevan.com.haus.component.ui.HausTextView;
import dalnevan.com.haus.constant.RoutesConst;
import dalnevan.com.haus.util.MetricsUtil;
import dalnevan.com.haus.util.PixelUtil;

import org.json.JSONObject;

public class RateDialog extends android.app.AlertDialog.Builder implements HausQuery.HausQueryListener {
    /**
     * Holds the selected star count, 1 to 5 after a tap. It stays 0 until a star is tapped, and
     * sendRate sends it unchanged.
     */
    public int[] stars = new int[1];

    public HausTextView LBTitle;
    public HausTextView LBText;
    public HausTextView LBBTSkip;
    public HausTextView LBBTRate;

    public ImageView StarOne;
    public ImageView StarTwo;
    public ImageView StarThree;
    public ImageView StarFour;
    public ImageView StarFive;

    public LinearLayout BTSkip;
    public LinearLayout BTRate;
    public LinearLayout LLStars;
    public LinearLayout LLButtons;

    public EditText TXComment;

    private Activity activity;

    /**
     * Holds the screen shown now and is changed by each typeX method; initialType keeps the
     * constructor's value, is sent as the origin, and picks the dismiss metric.
     */
    private int type;
    private int initialType;

    /**
     * Set only in create; every dismiss in the listeners goes through it, so create must have run
     * before any tap.
     */
    public AlertDialog dialog;

    /**
     * Screen codes. Only values 1 to 3 get a starting layout in init; the others are reached from
     * star or button taps.
     */
    public static final int RATE_ALERT = 1;
    public static final int RATE_RECENT_EXPERIENCE = 2;
    public static final int RATE_EXPERIENCE = 3;
    public static final int RATE_HELP_TO_IMPROVE = 4;
    public static final int RATE_STORE = 5;
    public static final int FINAL_DIALOG = 6;

    public RateDialog( Activity activity,  int type) {
        super(activity);
        this.activity = activity;
        this.type = type;

        this.initialType = type;

        this.init();
    }

    private void init()
    {
        LayoutInflater factory = this.activity.getLayoutInflater();
        // Inflated without a parent because AlertDialog places the view itself; every lookup below
        // expects these ids in dialog_rate_star.
        final View view = factory.inflate(R.layout.dialog_rate_star, null);
        this.setView(view);

        BTSkip      = view.findViewById(R.id.BTSkip);
        BTRate      = view.findViewById(R.id.BTRate);
        LLStars     = view.findViewById(R.id.LLStars);
        LLButtons   = view.findViewById(R.id.LLButtons);
        LBTitle     = view.findViewById(R.id.title_text);
        LBText      = view.findViewById(R.id.LBText);
        LBBTSkip    = view.findViewById(R.id.LBBTSkip);
        LBBTRate    = view.findViewById(R.id.LBBTRate);
        StarOne     = view.findViewById(R.id.StarOne);
        StarTwo     = view.findViewById(R.id.StarTwo);
        StarThree   = view.findViewById(R.id.StarThree);
        StarFour    = view.findViewById(R.id.StarFour);
        StarFive    = view.findViewById(R.id.StarFive);
        TXComment   = view.findViewById(R.id.TXComment);

        // Stars one to three each light the stars up to the tapped one, store the count and switch
        // to the comment screen; the Send button sends the rating later.
        StarOne.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                StarOne.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.star_review_on));
                StarTwo.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.star_review_off));
                StarThree.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.star_review_off));
                StarFour.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.star_review_off));
                StarFive.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.star_review_off));

                stars[0] = 1;

                typeFour();
            }
        });
        StarTwo.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                StarOne.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.star_review_on));
                StarTwo.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.star_review_on));
                StarThree.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.star_review_off));
                StarFour.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.star_review_off));
                StarFive.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.star_review_off));

                stars[0] = 2;

                typeFour();
            }
        });
        StarThree.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                StarOne.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.star_review_on));
                StarTwo.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.star_review_on));
                StarThree.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.star_review_on));
                StarFour.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.star_review_off));
                StarFive.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.star_review_off));

                stars[0] = 3;

                typeFour();
            }
        });
        StarFour.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                StarOne.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.star_review_on));
                StarTwo.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.star_review_on));
                StarThree.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.star_review_on));
                StarFour.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.star_review_on));
                StarFive.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.star_review_off));

                stars[0] = 4;

                // If the comment screen is already up because a lower star was tapped first, four
                // stars only updates the count and leaves sending to the Send button. Otherwise
                // the rating is sent right away.
                if( type != RATE_HELP_TO_IMPROVE ) {
                    sendRate();

                    try { // Dismiss after a short delay
                        // The Handler is bound to the looper of the thread running this click, so
                        // the dismissal runs on the UI thread and the lit stars stay visible for
                        // 800 ms before the dialog closes.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                dialog.dismiss();
                            }
                        }, 800);
                    } catch (Exception e) { }
                }
            }
        });
        StarFive.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                StarOne.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.star_review_on));
                StarTwo.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.star_review_on));
                StarThree.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.star_review_on));
                StarFour.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.star_review_on));
                StarFive.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.star_review_on));

                stars[0] = 5;

                // Switches to the store screen before sending. The comment box is hidden there, so
                // the comment sent is whatever text it already held.
                typeFive();
                sendRate();
            }
        });

        BTSkip.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                // On the store screen Skip is the "no thanks" choice and sends no metric.
                // Elsewhere the metric name follows the starting screen; for example, initialType
                // RATE_EXPERIENCE gives ACTION_DISMISS_RATE_POLL_DIALOG.
                if( type != RATE_STORE ) {
                    String metaDataAction;
                    if( initialType == RATE_ALERT ) {
                        metaDataAction = "ACTION_DISMISS_RATE_ALERT_DIALOG";
                    }else {
                        metaDataAction = "ACTION_DISMISS_RATE_POLL_DIALOG";
                    }
                    MetricsUtil.sendMetaData(activity, metaDataAction);
                }
            }
        });
        BTRate.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if( type == RATE_STORE ) {
                    String appPackageName = activity.getPackageName();

                    try {
                        // Tries the store app's market URI first. If no activity can handle it,
                        // the ActivityNotFoundException leads to the web page for the same package
                        // id.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }

                    MetricsUtil.sendMetaData( activity, "ACTION_GO_TO_STORE_RATE_DIALOG" );
                    dialog.dismiss();
                } else {
                    // Reached from the comment screen: sends the stars and comment, then shows the
                    // thank-you screen without closing the dialog.
                    sendRate();
                    typeSix();
                }
            }
        });

        // Only the three starting screens get a layout here; any other type leaves the inflated
        // layout as it is.
        switch( this.initialType ) {
            case RATE_ALERT:
                this.typeOne(); break;
            case RATE_RECENT_EXPERIENCE:
                this.typeTwo(); break;
            case RATE_EXPERIENCE:
                this.typeThree(); break;
            default: break;
        }
    }

    private void sendRate()
    {
        // Posts origin (initialType), the comment text and stars[0] through HausQuery with this as
        // listener. hausQueryResponse is empty, so nothing is done with the reply.
        String url = RoutesConst.getBaseApplicationURL() + "evaluations/save";
        Map<String, Object> params = new HashMap<>();
        params.put("origin", this.initialType);
        params.put("comment", this.TXComment.getText().toString());
        params.put("stars", this.stars[0]);
        HausQuery.query(activity, url, this, "evaluations/save", params);
    }

    /**
     * Starting screen with only title and stars shown. The 19 dp top and 24 dp bottom margins are
     * converted to pixels and rounded, because setMargins takes pixels.
     */
    private void typeOne()
    {
        this.type = RATE_ALERT;

        LLButtons.setVisibility(View.GONE);
        LBText.setVisibility(View.GONE);
        TXComment.setVisibility(View.GONE);
        LBTitle.setText(getContext().getString(R.string.rate_alert_title));

        RelativeLayout.LayoutParams lparamsStars = (RelativeLayout.LayoutParams) LLStars.getLayoutParams();
        lparamsStars.setMargins(0, Math.round(PixelUtil.convertDpToPixel(19, this.getContext())), 0, Math.round(PixelUtil.convertDpToPixel(24, this.getContext())));
        LLStars.setLayoutParams(lparamsStars);
    }

    /**
     * Same layout as typeOne with its own title.
     */
    private void typeTwo()
    {
        this.type = RATE_RECENT_EXPERIENCE;

        LLButtons.setVisibility(View.GONE);
        LBText.setVisibility(View.GONE);
        TXComment.setVisibility(View.GONE);
        LBTitle.setText(getContext().getString(R.string.rate_recent_experience_title));

        RelativeLayout.LayoutParams lparamsStars = (RelativeLayout.LayoutParams) LLStars.getLayoutParams();
        lparamsStars.setMargins(0, Math.round(PixelUtil.convertDpToPixel(19, this.getContext())), 0, Math.round(PixelUtil.convertDpToPixel(24, this.getContext())));
        LLStars.setLayoutParams(lparamsStars);
    }

    /**
     * Same layout as typeOne with its own title.
     */
    private void typeThree()
    {
        this.type = RATE_EXPERIENCE;

        LLButtons.setVisibility(View.GONE);
        LBText.setVisibility(View.GONE);
        TXComment.setVisibility(View.GONE);
        LBTitle.setText(getContext().getString(R.string.rate_experience_title));

        RelativeLayout.LayoutParams lparamsStars = (RelativeLayout.LayoutParams) LLStars.getLayoutParams();
        lparamsStars.setMargins(0, Math.round(PixelUtil.convertDpToPixel(19, this.getContext())), 0, Math.round(PixelUtil.convertDpToPixel(24, this.getContext())));
        LLStars.setLayoutParams(lparamsStars);
    }

    /**
     * Comment screen: shows the text, comment box and buttons, relabels the rate button as Send,
     * and focuses the comment box. The stars stay clickable, so the count can still change.
     */
    private void typeFour()
    {
        this.type = RATE_HELP_TO_IMPROVE;

        LLButtons.setVisibility(View.VISIBLE);
        LBText.setVisibility(View.VISIBLE);
        TXComment.setVisibility(View.VISIBLE);
        LBTitle.setText(getContext().getString(R.string.rate_help_to_improve_title));
        LBText.setText(getContext().getString(R.string.rate_help_to_improve_text));
        LBBTRate.setText(getContext().getString(R.string.send_label));

        RelativeLayout.LayoutParams lparamsStars = (RelativeLayout.LayoutParams) LLStars.getLayoutParams();
        lparamsStars.setMargins(0, Math.round(PixelUtil.convertDpToPixel(21, this.getContext())), 0, Math.round(PixelUtil.convertDpToPixel(20, this.getContext())));
        LLStars.setLayoutParams(lparamsStars);

        TXComment.requestFocus();
    }

    /**
     * Store screen: lights all five stars and makes them unclickable so the rating can no longer
     * change. It also hides the comment box and relabels the buttons for declining or going to the
     * store.
     */
    private void typeFive()
    {
        this.type = RATE_STORE;

        LBText.setVisibility(View.VISIBLE);
        LLButtons.setVisibility(View.VISIBLE);
        TXComment.setVisibility(View.GONE);

        StarOne.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.star_review_on));
        StarTwo.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.star_review_on));
        StarThree.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.star_review_on));
        StarFour.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.star_review_on));
        StarFive.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.star_review_on));

        StarOne.setClickable(false);
        StarTwo.setClickable(false);
        StarThree.setClickable(false);
        StarFour.setClickable(false);
        StarFive.setClickable(false);

        LBBTSkip.setText(getContext().getString(R.string.no_thanks));
        LBBTRate.setText(getContext().getString(R.string.go_store));

        LBTitle.setText(R.string.thank_you);
        LBText.setText(R.string.five_starts_dialog_text);
    }

    /**
     * Thank-you screen: hides stars, buttons and comment, leaving only title and text. The 30 and
     * 50 margins go straight to setMargins, so they are pixels, not dp.
     */
    private void typeSix()
    {
        this.type = FINAL_DIALOG;

        LBText.setVisibility(View.VISIBLE);
        LLButtons.setVisibility(View.GONE);
        LLStars.setVisibility(View.GONE);
        TXComment.setVisibility(View.GONE);

        LBTitle.setText(getContext().getString(R.string.rate_final_dialog_title));
        LBText.setText(getContext().getString(R.string.rate_final_dialog_text));

        RelativeLayout.LayoutParams lparamsBig = (RelativeLayout.LayoutParams) LBText.getLayoutParams();
        lparamsBig.setMargins(0,30,0,50);

        LBText.setLayoutParams(lparamsBig);
    }

    /**
     * Keeps the built dialog so the listeners can dismiss it; Builder.show also calls create, so
     * either path sets it.
     */
    @Override
    public AlertDialog create() {
        this.dialog = super.create();
        return this.dialog;
    }

    /**
     * Returns the current screen code, which changes as the user moves through the screens.
     */
    public int getType() {
        return this.type;
    }

    @Override
    public void hausQueryResponse(final JSONObject data, String action)
    {
    }
}
