/*
 * Shows a neighbour's profile decoded from a JSON extra: name, formatted distance and photo appear
 * at once, then bio and interests once the neighbor-info request answers through
 * hausQueryResponse. onCreate binds the views, measures the screen for the interest rows, decodes
 * the extra and calls getData. The response fills neighborResultVO and interestArray, and fillList
 * then packs interest buttons into horizontal rows. The Greet, Message and Report taps branch on
 * neighborResultVO state. A greeting sends a request whose reply comes back through the same
 * hausQueryResponse, told apart by its route string, while Report returns through onActivityResult
 * with request code 1.
 */
package dalnevan.com.haus.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.internal.MDButton;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.facebook.appevents.AppEventsLogger;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.R;
import dalnevan.com.haus.component.HausQuery;
import dalnevan.com.haus.component.HausRelativeLayout;
import dalnevan.com.haus.component.InterestButton;
import dalnevan.com.haus.component.ui.HausTextView;
import dalnevan.com.haus.component.uicustom.TopBar;
import dalnevan.com.haus.constant.RoutesConst;
import dalnevan.com.haus.model.GroupResultVO;
import dalnevan.com.haus.model.InterestVO;
import dalnevan.com.haus.model.NeighborResultVO;
import dalnevan.com.haus.util.MetricsUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NeighborProfile extends Activity implements HausQuery.HausQueryListener , TopBar.TopBarLeftListener{

    /**
     * Parallel lists: containers holds the horizontal rows built by fillList and containerSize
     * holds the running text width already used in the row at the same index.
     */
    private ArrayList<LinearLayout> containers = new ArrayList<>();
    private ArrayList<Integer> containerSize = new ArrayList<>();
    private ImageView IMGNeighbor;
    private HausTextView LBDistance;
    private HausTextView LBProfileName;
    private HausTextView LBBio;
    /**
     * Filled from the neighbor-info response; empty until that reply arrives, and its size decides
     * whether the interest card is shown.
     */
    private ArrayList<InterestVO> interestArray = new ArrayList<InterestVO>();
    /**
     * Starts as an empty object so the click handlers and getData have something to read even when
     * no "data" extra was passed; replaced by the decoded extra in onCreate and then updated field
     * by field from the server reply.
     */
    private NeighborResultVO neighborResultVO = new NeighborResultVO();
    private GroupResultVO groupResultVO = new GroupResultVO();
    private LinearLayout LLGreet,LLMessage,LLReport,TLInterestList;
    private ProgressBar PBLoading;
    private HausRelativeLayout hausRelativeLayout;
    /**
     * Width budget for one interest row in pixels, compared against measured text widths in
     * fillList.
     */
    private int widthTable;
    private CardView CVInterest;
    @BindView(R.id.top_bar)
    protected TopBar topBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_neighbor_profile);
        // Binds only topBar through the generated binding; every other view is looked up by hand
        // with findViewById below.
        ButterKnife.bind(this);

        topBar.setTopBarLeftListener(this);
        LBProfileName = (HausTextView) findViewById(R.id.profile_text);
        LBDistance = (HausTextView) findViewById(R.id.LBDistance);
        LBBio = (HausTextView) findViewById(R.id.LBBio);
        LLGreet = (LinearLayout) findViewById(R.id.LLGreet);
        LLReport = (LinearLayout) findViewById(R.id.LLReport);
        LLMessage = (LinearLayout) findViewById(R.id.LLMessage);
        TLInterestList = (LinearLayout) findViewById(R.id.TLInterestList);
        PBLoading = (ProgressBar) findViewById(R.id.PBLoading);
        hausRelativeLayout = (HausRelativeLayout) findViewById(R.id.haus_relative);
        CVInterest = (CardView) findViewById(R.id.CVInterest);

        IMGNeighbor = (ImageView) findViewById(R.id.profile_image);

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Half the screen width plus 16, for example a 1080 px wide display gives (1080 + 32) / 2
        // = 556 px per interest row.
        widthTable = (size.x + 32) / 2;

        Bundle bundle = getIntent().getExtras();

        // Without extras nothing is loaded and no request is sent, though the progress indicator
        // is still shown at the end of onCreate.
        if (bundle != null)
        {
            if (bundle.getString("data") != null){
                // Everything shown before the server reply (name, distance, image path, id used by
                // getData) comes from this decoded extra.
                neighborResultVO = new Gson().fromJson(bundle.getString("data"), NeighborResultVO.class);

                MetricsUtil.sendMetaData(this, "NEIGHBOR_READ_BY_USER", String.valueOf(MainApplication.userVO.getId()));

                LBProfileName.setText(neighborResultVO.getName());

                LBDistance.setText(getDistanceFormat(neighborResultVO));

                String imageURL = RoutesConst.getBaseApplicationURLImages() + "userimages/" + neighborResultVO.getImage();

                // The listener returns false in both callbacks, so Glide still applies its own
                // error and placeholder handling and the into target; onResourceReady also sets
                // the bitmap directly on the same view.
                Glide.with(this).load(imageURL).asBitmap().listener(new RequestListener<String, Bitmap>() {

                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        IMGNeighbor.setImageBitmap(resource);
                        return false;
                    }
                }).placeholder(R.drawable.ic_user_image).error(R.drawable.ic_user_image).into(IMGNeighbor);

                    // The request is sent whether or not "data" was present; with no extra it goes
                    // out using the id of the empty default object.
                    getData();
            }else
                getData();
        }

        // Analytics failures are only logged so that a logging problem cannot stop the screen from
        // opening.
        try {
            AppEventsLogger logger = AppEventsLogger.newLogger(this);
            Bundle parameters = new Bundle();
            parameters.putString("user_mail", MainApplication.userVO.getEmail());
            logger.logEvent("NeighborsPrivateNetwork Profile", parameters);
        }catch(Exception e){
            Log.e("FACEBOOK_EVENT", "EVENT_NEIGHBOR_PROFILE");
        }

        LLReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(NeighborProfile.this,Report.class);
                intent.putExtra("neighborResultVO",new Gson().toJson(neighborResultVO));
                // Request code 1 is the value onActivityResult checks to show the report
                // confirmation.
                startActivityForResult(intent, 1);

            }
        });

        LLGreet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A value of 0 means no greeting is active and offers to send one; any other value
                // only shows an informational dialog, so a greeting cannot be sent twice from
                // here.
                if (neighborResultVO.getHasActiveGreeting() == 0)
                    showDialogConfirmationGreeting();
                else {
                    showDialogCancelGreeting();
                }
            }
        });

        LLMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });

        // Cleared by hausQueryResponse after the neighbor-info reply, whether or not that reply
        // carried data.
        hausRelativeLayout.showProgress();
    }

    private void sendMessage() {

        // Opens a new conversation with this neighbour only when the group id is 0; for any other
        // group id the tap does nothing.
        if (groupResultVO.getGroupId() == 0) {
            Intent intent = new Intent(this, NewMessage.class);
            intent.putExtra("userId", neighborResultVO.getId());
            intent.putExtra("userName", neighborResultVO.getName());
            startActivity(intent);
        }
    }

    /**
     * Turns the neighbour's distance string, read as kilometres, into display text. A value that
     * does not parse gives an empty string. Below 1 it is shown in metres: "0.25" becomes 250,
     * which is over 50, so the result is the "at" text followed by "250 mts". A value such as
     * "0.03" becomes 30 and shows the "very close" text. At 1 or more it is shown in km with one
     * decimal, so "2.37" gives "2.4 Km".
     */
    private String getDistanceFormat(NeighborResultVO neighborResultVO){

        Float fl = null;
        try{
            fl = Float.valueOf(neighborResultVO.getDistance());
        }catch (Exception e){}

        if (fl == null)
            return "";

        String dis = "";

        if (fl != null) {

            String degree = "Km";

            if (fl < 1.0) {
                degree = "mts";
                fl = Float.valueOf(neighborResultVO.getDistance());
                if (fl == (float) 0.0) {
                    fl = (float) fl;
                } else {
                    fl = fl * 1000;
                }
                DecimalFormat decim = new DecimalFormat("#");
                // Distances of 50 m or less, including exactly 0, are shown as the "very close"
                // text rather than as a number.
                if (fl > 50) {
                    String disFormat = decim.format(fl);
                    dis = getString(R.string.at) + " " + disFormat + " " + degree;
                } else {
                    dis = getString(R.string.very_close);
                }
            } else {
                DecimalFormat decim = new DecimalFormat("#.0");
                String disFormat = decim.format(fl);
                dis = getString(R.string.at) + " " + disFormat + " " + degree;
            }
        }

        return dis;
    }

    private void getData(){

        // Asks for the details of the neighbour relationship between the signed-in user and this
        // neighbour; the reply arrives in hausQueryResponse under the same route string.
        String url = RoutesConst.getBaseApplicationURL() + "users/neighbor-info";

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", MainApplication.userVO.getId());
        params.put("toUserId", neighborResultVO.getId());

        // Passing this as listener routes the reply to hausQueryResponse on this activity.
        HausQuery.query(this, url, this, "users/neighbor-info", params,true);
    }

    @SuppressWarnings("unchecked")
    private void showDialogConfirmationGreeting(){

        String name = "";

        // The dialog greets by first word only: a name containing a space is cut to the text
        // before the first space, and a one-word name is used whole.
        if (neighborResultVO.getName().contains(" "))
            name = neighborResultVO.getName().substring(0,neighborResultVO.getName().indexOf(" "));
        else
            name = neighborResultVO.getName();

        // Not cancelable, so the dialog can only be left through the Confirm or Cancel buttons
        // wired below.
        final MaterialDialog confirmationDialog = new MaterialDialog.Builder(this)
                                .title(getString(R.string.dialog_greet_confirm_title))
                                .titleColorRes(R.color.black)
                                .positiveText(R.string.Confirm)
                                .negativeText(R.string.cancel)
                                .positiveColorRes(R.color.primary_color)
                                .neutralColorRes(R.color.primary_color)
                                .negativeColorRes(R.color.red)
                                .widgetColorRes(R.color.primary_color)
                                .buttonRippleColorRes(R.color.primary_color)
                                .content(getString(R.string.dialog_greet_confirm_text, name))
                                .cancelable(false)
                                .show();

        MDButton BTDialogPositive = confirmationDialog.getActionButton(DialogAction.POSITIVE);
        BTDialogPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flag is set before the request is answered, so another Greet tap shows the
                // cancel dialog even if the send later fails.
                neighborResultVO.setHasActiveGreeting(1);

                String url = RoutesConst.getBaseApplicationURL() + "users/send-greeting";

                Map<String, Object> params = new HashMap<String, Object>();
                params.put("fromUserId", MainApplication.userVO.getId());
                params.put("toUserId", neighborResultVO.getId());
                // Type 5 is sent unchanged to the send-greeting route.
                params.put("type", 5);

                // The success dialog is shown by hausQueryResponse only when this request returns
                // a non-null object.
                HausQuery.query(NeighborProfile.this, url, NeighborProfile.this, "users/send-greeting", params, true);

                confirmationDialog.dismiss();
            }
        });

        MDButton BTDialogNegative = confirmationDialog.getActionButton(DialogAction.NEGATIVE);
        BTDialogNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmationDialog.dismiss();
            }
        });

    }

    @SuppressWarnings("unchecked")
    private void showDialogCancelGreeting(){
        final MaterialDialog confirmationDialog = new MaterialDialog.Builder(this)
                .title(getString(R.string.alert_advise_title))
                .titleColorRes(R.color.black)
                .positiveText(R.string.ok)
                .positiveColorRes(R.color.primary_color)
                .neutralColorRes(R.color.primary_color)
                .widgetColorRes(R.color.primary_color)
                .buttonRippleColorRes(R.color.primary_color)
                .content(getString(R.string.dialog_greet_cancel_greet_text))
                .show();

        MDButton BTDialogPositive = confirmationDialog.getActionButton(DialogAction.POSITIVE);
        BTDialogPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmationDialog.dismiss();
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void showDialogSentGreeting(){
        final MaterialDialog confirmationDialog = new MaterialDialog.Builder(this)
                .title(getString(R.string.dialog_greet_sent_title))
                .titleColorRes(R.color.black)
                .positiveText(R.string.ok)
                .positiveColorRes(R.color.primary_color)
                .neutralColorRes(R.color.primary_color)
                .widgetColorRes(R.color.primary_color)
                .buttonRippleColorRes(R.color.primary_color)
                .content(getString(R.string.dialog_greet_sent_text))
                .show();

        MDButton BTDialogPositive = confirmationDialog.getActionButton(DialogAction.POSITIVE);
        BTDialogPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmationDialog.dismiss();
            }
        });
    }

    /**
     * Packs interest buttons into rows no wider than widthTable, using the text bounds of each
     * interest name as its width. Each button goes into the first existing row where the used
     * width plus its text width fits; otherwise a new row is started. For example, with widthTable
     * 556 and names measuring 200, 200 and 200 px, the first two share row one (210 + 200 = 410 is
     * within 556), and the third starts row two because 620 is over 556. All rows are then
     * appended to TLInterestList in order.
     */
    private void fillList(){

        LinearLayout.LayoutParams paramButton = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramButton.setMargins(0, 5, 8, 5);

        if (interestArray != null)
        {
            LinearLayout mNewLayout = new LinearLayout(this);
            mNewLayout.setOrientation(LinearLayout.HORIZONTAL);

            int mButtonsSize = 0;

            Rect bounds = new Rect();

            // An empty first row is always created, so the first button of a call lands in it when
            // its width fits.
            containers.add(mNewLayout);
            containerSize.add(mButtonsSize);

            for (int i = 0; i < interestArray.size(); i++) {
                InterestButton mBtn = new InterestButton(this, interestArray.get(i),false);
                boolean b = false;

                Paint textPaint = mBtn.getPaint();
                textPaint.getTextBounds(interestArray.get(i).getName(), 0, interestArray.get(i).getName().length(), bounds);

                // Place the button in the first row that still has room, otherwise start a new row
                for (int j = 0; j < containers.size(); j++) {
                    if (containerSize.get(j) + bounds.width() <= widthTable) {
                        containers.get(j).addView(mBtn, paramButton);
                        // Ten pixels are added after each placed name as room for the button
                        // margins; a row opened in the branch below starts at the bare text width.
                        containerSize.set(j, containerSize.get(j) + bounds.width() + 10);
                        b = true;
                        break;
                    }
                }
                if (!b) {
                    LinearLayout mNewLayout2 = new LinearLayout(this);
                    mNewLayout2.setOrientation(LinearLayout.HORIZONTAL);
                    containerSize.add(bounds.width());
                    mNewLayout2.addView(mBtn, paramButton);
                    containers.add(mNewLayout2);
                }
            }
            Iterator iterator;
            iterator = containers.iterator();
            LinearLayout llayout;
            while (iterator.hasNext()) {
                llayout = (LinearLayout) iterator.next();
                TLInterestList.addView(llayout);
            }
        }
    }

    /**
     * Only request code 1 (Report) is handled: a successful report shows an acknowledgement
     * dialog, and any other result is ignored.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        switch (requestCode) {
            case 1:

                if (resultCode == Activity.RESULT_OK) {

                    final MaterialDialog confirmationDialog = new MaterialDialog.Builder(this)
                            .title(getString(R.string.report_dialog_title))
                            .titleColorRes(R.color.black)
                            .positiveText(R.string.ok)
                            .positiveColorRes(R.color.primary_color)
                            .neutralColorRes(R.color.primary_color)
                            .widgetColorRes(R.color.primary_color)
                            .buttonRippleColorRes(R.color.primary_color)
                            .content(getString(R.string.report_dialog_text))
                            .show();

                    MDButton BTDialogPositive = confirmationDialog.getActionButton(DialogAction.POSITIVE);
                    BTDialogPositive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmationDialog.dismiss();
                        }
                    });

                }
                break;
        }
    }

    @Override
    public void hausQueryResponse(JSONObject jsonObject, String type) {

        // The type string is the route passed to HausQuery.query, so it tells apart the
        // neighbor-info reply from the send-greeting reply.
        switch (type){
            case "users/neighbor-info":

                if (jsonObject != null)
                {
                    try
                    {
                        // getJSONObject throws JSONException when "user" is missing, which skips
                        // the rest of the parsing and goes straight to the finally block.
                        JSONObject jsonUser = jsonObject.getJSONObject("user");

                        if (jsonUser != null) {

                            neighborResultVO.setDirectionId(jsonUser.optInt("directionId"));
                            neighborResultVO.setHasActiveGreeting(jsonUser.optInt("hasActiveGreeting"));
                            neighborResultVO.setCommonInterest(jsonUser.optInt("commonInterest"));
                            // A missing or empty bio hides the bio label instead of showing blank
                            // text.
                            neighborResultVO.setBio(jsonUser.optString("shortBio", ""));

                            if (neighborResultVO.getBio().length() > 0)
                                LBBio.setText(neighborResultVO.getBio());
                            else {
                                LBBio.setVisibility(View.GONE);
                            }

                            JSONArray jsonInterests = jsonUser.getJSONArray("interests");

                            // Interests are appended in response order; if one entry lacks "id" or
                            // "name", the loop stops there and only the interests added so far are
                            // shown.
                            for (int i = 0; i < jsonInterests.length(); i++)
                            {
                                JSONObject jsonInterest = jsonInterests.getJSONObject(i);
                                InterestVO interestVO = new InterestVO();

                                interestVO.setId(jsonInterest.getInt("id"));
                                interestVO.setName(jsonInterest.getString("name"));

                                interestArray.add(interestVO);
                            }
                        }
                    } catch (JSONException ex){
                        Log.e("JSON_ERROR",ex.toString());
                    }finally {
                        PBLoading.setVisibility(View.GONE);
                        hausRelativeLayout.hideProgress();

                        if (interestArray.size() > 0){
                            fillList();
                            CVInterest.setVisibility(View.VISIBLE);
                        }
                        else {
                            CVInterest.setVisibility(View.GONE);
                        }

                    }
                }else
                    PBLoading.setVisibility(View.GONE);

                // Also reached when the response object is null, so the overlay progress started
                // in onCreate is cleared on every neighbor-info reply.
                hausRelativeLayout.hideProgress();

                break;
            case "users/send-greeting":
                // A null response shows no dialog, while hasActiveGreeting stays at the 1 that was
                // set when the user confirmed.
                if (jsonObject != null)
                    showDialogSentGreeting();
                break;
            default:
                break;
        }
    }

    @Override
    public void OnTopBarLeftClick() {
        onBackPressed();
    }
}
