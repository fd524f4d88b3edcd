/*
 * Shows one establishment tied to the offer held in MainApplication.offerVO. onCreate binds views,
 * prepares an empty comment list and wires the action button, and then each onResume or onRestart
 * requests the establishment by id. The reply arrives in hausQueryResponse, which builds
 * establishmentVO, appends each opinion to the comment adapter and only then calls initAssets to
 * fill the labels, star image and cover. The offer's delivery flag decides, in both initListeners
 * and initAssets, whether the button opens the establishment website or starts Google Maps
 * navigation to its coordinates.
 */
package dalnevan.com.haus.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.R;
import dalnevan.com.haus.adapter.EstablishmentCommentAdapter;
import dalnevan.com.haus.component.HausQuery;
import dalnevan.com.haus.component.HausRelativeLayout;
import dalnevan.com.haus.component.HausRichText;
import dalnevan.com.haus.component.ui.HausButton;
import dalnevan.com.haus.component.ui.HausTextView;
import dalnevan.com.haus.component.uicustom.TopBar;
import dalnevan.com.haus.constant.RoutesConst;
import dalnevan.com.haus.model.EstablishmentCommentVO;
import dalnevan.com.haus.model.EstablishmentVO;
import dalnevan.com.haus.model.OfferVO;
import dalnevan.com.haus.util.NumberUtil;
import dalnevan.com.haus.util.ScreenUtil;
import dalnevan.com.haus.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives query replies through hausQueryResponse and top bar left clicks through
 * OnTopBarLeftClick.
 */
public class MarketEstablishmentDetail extends Activity implements HausQuery.HausQueryListener, TopBar.TopBarLeftListener {
    @BindView(R.id.top_bar) protected TopBar topBar;

    private HausRelativeLayout hausRelativeLayout;

    private ImageView IMGAnnounce;
    private ImageView IMGStars;

    private HausTextView LBDistance;
    private HausTextView LBTitle;
    private HausTextView LBAddress;
    private HausTextView LBOpinions;
    private HausTextView LBStars;

    private HausRichText LBDescription;

    private HausButton BTLocation;

    private RecyclerView RVComments;

    /**
     * Starts empty in initLists; hausQueryResponse appends opinions to it with addItem.
     */
    private EstablishmentCommentAdapter establishmentCommentAdapter;

    /**
     * Read once in onCreate from shared application state, so it must already be set when this
     * activity starts, because initListeners and loadData dereference it.
     */
    private OfferVO offerVO;
    /**
     * Null until the first reply is parsed; the navigation click handler checks for that, and
     * initAssets relies on it being set.
     */
    private EstablishmentVO establishmentVO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_market_establishment);

        // ButterKnife.bind must run before topBar is used, because topBar is the only field it
        // fills; the other views are looked up by id below.
        ButterKnife.bind(this);
        topBar.setTopBarLeftListener(this);
        offerVO = MainApplication.offerVO;

        hausRelativeLayout = (HausRelativeLayout) findViewById(R.id.haus_relative);

        IMGAnnounce = (ImageView) findViewById(R.id.announce_image);

        LBDescription = (HausRichText) findViewById(R.id.description_text);

        LBDistance = (HausTextView) findViewById(R.id.LBDistance);
        LBAddress = (HausTextView) findViewById(R.id.LBAddress);
        LBStars = (HausTextView) findViewById(R.id.LBStars);
        LBTitle = (HausTextView) findViewById(R.id.title_text);
        LBDescription = (HausRichText) findViewById(R.id.description_text);
        IMGStars = (ImageView) findViewById(R.id.IMGStars);
        LBOpinions = (HausTextView) findViewById(R.id.LBOpinions);

        RVComments = (RecyclerView) findViewById(R.id.comments_recycler);

        BTLocation = (HausButton) findViewById(R.id.BTLocation);

        // initLists needs RVComments and initListeners needs offerVO and BTLocation, so both calls
        // must stay after the assignments above.
        initLists();
        initListeners();
    }

    private void initLists() {
        LinearLayoutManager hausLinearLayoutManager = new LinearLayoutManager(this);
        // Tells RecyclerView that adapter changes do not alter its own size.
        RVComments.setHasFixedSize(true);
        RVComments.setLayoutManager(hausLinearLayoutManager);
        RVComments.setItemAnimator(new DefaultItemAnimator());

        establishmentCommentAdapter = new EstablishmentCommentAdapter(this, new ArrayList<EstablishmentCommentVO>());
        RVComments.setAdapter(establishmentCommentAdapter);
    }

    /**
     * Called only from hausQueryResponse after establishmentVO has been built; it reads both
     * establishmentVO and offerVO.
     */
    private void initAssets() {
        LBDistance.setText(NumberUtil.getDistanceFormat(this, establishmentVO.getDistance()));
        LBTitle.setText(establishmentVO.getName());
        LBDescription.setText(establishmentVO.getDescription());
        LBAddress.setText(establishmentVO.getAddress());

        // Exactly one opinion uses the singular string; zero and every other count use the plural,
        // so 0 shows "0" followed by the plural text.
        if (establishmentVO.getTotalOpinions() == 1) {
            LBOpinions.setText(establishmentVO.getTotalOpinions() + " " + getString(R.string.review));
        } else {
            LBOpinions.setText(establishmentVO.getTotalOpinions() + " " + getString(R.string.reviews));
        }

        // Only relabels the button; its click behaviour and visibility were already set by
        // initListeners from the same flag.
        if (offerVO.getDelivery() == 1) {
            BTLocation.setText(getText(R.string.go_to_website));
        }

        Double starts = establishmentVO.getStars();
        // The pattern "0.0" always shows one decimal, so 4 displays as 4.0 and 3.46 as 3.5.
        DecimalFormat value = new DecimalFormat("0.0");
        LBStars.setText(value.format(starts));

        // Both views are made visible first so that a later reply with a valid rating shows them
        // again after an earlier reply hid them.
        IMGStars.setVisibility(View.VISIBLE);
        LBStars.setVisibility(View.VISIBLE);
        // Picks the nearest whole star with halves going up: 1.4 gives one star, 1.5 gives two,
        // and 4.5 or more gives five. A rating of 0 or less, or the NaN that optDouble returns for
        // a missing "stars" value, fails every comparison and falls to the last branch, which
        // hides both the image and the label.
        if (starts > 0 && starts < 1.5) {
            IMGStars.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.one_star));
        } else if (starts >= 1.5 && starts < 2.5) {
            IMGStars.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.two_stars));
        } else if (starts >= 2.5 && starts < 3.5) {
            IMGStars.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.three_stars));
        } else if (starts >= 3.5 && starts < 4.5) {
            IMGStars.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.four_stars));
        } else if (starts >= 4.5) {
            IMGStars.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.five_stars));
        } else {
            IMGStars.setVisibility(View.GONE);
            LBStars.setVisibility(View.GONE);
        }

        if (!StringUtil.isBlank(establishmentVO.getCover())) {
            // The cover value is a file name placed under the establishmentimages path of the
            // image base URL.
            String url = RoutesConst.getBaseApplicationURLImages() + "establishmentimages/" + establishmentVO.getCover();

            // Glide decodes the image as a Bitmap into this target, which sets it on IMGAnnounce
            // once it is ready.
            SimpleTarget target = new SimpleTarget<Bitmap>() {
                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                }

                @Override
                public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    IMGAnnounce.setImageBitmap(resource);
                }
            };

            Glide.with(this)
                    .load(url)
                    .asBitmap()
                    .placeholder(R.drawable.img_market_announce_defaut)
                    .error(R.drawable.img_market_announce_defaut)
                    .into(target);

        } else {
            // With no cover, the default image is shown at full opacity and the top bar's left
            // control is tinted white.
            IMGAnnounce.animate().alpha(1).start();
            IMGAnnounce.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.img_market_announce_defaut));
            topBar.setLeftTint(Color.WHITE);
        }
    }

    private void initListeners() {

        // With delivery flag 1 the button opens the establishment website, and it is hidden when
        // that address is empty or the literal text "null"; any other flag value makes it a
        // navigation button that is always visible.
        if (offerVO.getDelivery() == 1) {
            if (!offerVO.getEstablishmentWebsite().equals("null") && !offerVO.getEstablishmentWebsite().equals("")) {
                BTLocation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (ScreenUtil.isActivityValid(MarketEstablishmentDetail.this)) {
                            String url = offerVO.getEstablishmentWebsite();
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            if (MarketEstablishmentDetail.this != null && !MarketEstablishmentDetail.this.isFinishing()) {
                                startActivity(intent);
                            }
                        }
                    }
                });

                BTLocation.setVisibility(View.VISIBLE);
            } else {
                BTLocation.setVisibility(View.GONE);
            }
        } else {
            BTLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener exists before any data arrives, so a tap before the first reply
                    // does nothing.
                    if (establishmentVO == null) {
                        return;
                    }

                    String lat = String.valueOf(establishmentVO.getLat());
                    String lng = String.valueOf(establishmentVO.getLng());

                    // For example, lat 40.4 and lng -3.7 produce google.navigation:q=40.4,-3.7,
                    // which requests directions to that point.
                    Uri gmmIntentUri = Uri.parse("google.navigation:q=" + lat + "," + lng);
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    // Restricts the intent to the Google Maps app rather than any app that handles
                    // the URI.
                    mapIntent.setPackage("com.google.android.apps.maps");

                    // resolveActivity returns null when no installed app can handle the intent;
                    // skipping startActivity in that case avoids an ActivityNotFoundException.
                    if (mapIntent.resolveActivity(getPackageManager()) != null) {
                        startActivity(mapIntent);
                    }
                }
            });

            BTLocation.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        // Requests fresh data each time the screen comes to the front; returning from the stopped
        // state runs onRestart and then onResume, so both issue the request.
        loadData();
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void loadData() {
        hausRelativeLayout.showProgress();

        // The same string is passed as the request type, and hausQueryResponse switches on it to
        // recognise this reply.
        String url = RoutesConst.getBaseApplicationURL() + "establishments/one";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("establishmentId", offerVO.getEstablishmentId());

        HausQuery.query(this, null, url, this, "establishments/one", params, null, false);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        loadData();
    }

    @Override
    public void hausQueryResponse(JSONObject json, String type) {
        switch (type) {
            case "establishments/one":
                // A null json skips parsing but still reaches hideProgress below.
                if (json != null) {
                    try {
                        // getJSONObject and getJSONArray throw when "result" or "opinions" is
                        // absent, which ends the parse in the catch; the opt getters instead fall
                        // back to 0, empty text or NaN, so missing scalar fields never throw.
                        JSONObject establishmentResultObject = json.getJSONObject("result");

                        establishmentVO = new EstablishmentVO();
                        establishmentVO.setId(establishmentResultObject.optInt("id"));
                        establishmentVO.setName(establishmentResultObject.optString("name"));
                        establishmentVO.setDescription(establishmentResultObject.optString("description"));
                        establishmentVO.setCover(establishmentResultObject.optString("cover"));
                        establishmentVO.setAddress(establishmentResultObject.optString("address"));
                        establishmentVO.setId(establishmentResultObject.optInt("id"));
                        establishmentVO.setLat(establishmentResultObject.optDouble("lat"));
                        establishmentVO.setLng(establishmentResultObject.optDouble("lng"));
                        establishmentVO.setDistance(establishmentResultObject.optDouble("distance"));
                        establishmentVO.setStars(establishmentResultObject.optDouble("stars"));
                        establishmentVO.setTotalOpinions(establishmentResultObject.optInt("totalOpinions"));

                        JSONArray obs = establishmentResultObject.getJSONArray("opinions");

                        for (int i = 0; i < obs.length(); i++) {
                            JSONObject observationObject = obs.getJSONObject(i);

                            EstablishmentCommentVO establishmentCommentVO = new EstablishmentCommentVO();
                            establishmentCommentVO.setId(observationObject.optInt("id"));
                            establishmentCommentVO.setUserName(observationObject.optString("userName"));
                            establishmentCommentVO.setUserImage(observationObject.optString("userImage"));
                            establishmentCommentVO.setStars(observationObject.optDouble("stars"));
                            establishmentCommentVO.setMessage(observationObject.optString("message"));
                            establishmentCommentVO.setTimeInfo(observationObject.optString("timeInfo"));

                            // Opinions are added in the order the server sends them, before
                            // initAssets runs.
                            establishmentCommentAdapter.addItem(establishmentCommentVO);
                        }

                        // Reached only after every opinion has parsed without error.
                        initAssets();

                    } catch (JSONException e) {
                        Log.e("JSON_ERROR", "ERROR");
                    }
                }
                break;
            default:
                break;
        }

        // Runs for every reply type and outcome, including a null json and parse errors, matching
        // the showProgress call in loadData.
        hausRelativeLayout.hideProgress();
    }

    @Override
    public void OnTopBarLeftClick() {
        // Sends the top bar's left button through the same back handling as the hardware key.
        onBackPressed();
    }
}
