/*
 * Shows one neighbor's profile. The neighbor arrives as JSON in the "data" extra and fills the
 * name, distance and photo at once, while a neighbor-info request adds the bio, greeting state and
 * interests when its answer arrives. Greet, invite, message and report taps open dialogs or other
 * screens, and confirmed greetings and invitations send requests. The answers to all requests
 * return through the one hausQueryResponse callback, matched on the key each request was sent
 * with. All handlers share one neighborResultVO, which both the response and the greet dialog
 * change, and interests are packed into rows sized from the screen width.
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
import java.util.Map;

import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.R;
import dalnevan.com.haus.component.HausQuery;
import dalnevan.com.haus.component.HausRelativeLayout;
import dalnevan.com.haus.component.InterestButton;
import dalnevan.com.haus.component.ui.HausTextView;
import dalnevan.com.haus.component.uicustom.TopBar;
import dalnevan.com.haus.constant.RoutesConst;
import dalnevan.com.haus.model.InterestVO;
import dalnevan.com.haus.model.NeighborResultVO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the listener for every HausQuery request it starts and for the top bar's left
 * button, which acts as back.
 */
public class NeighborhoodNeighborProfile extends Activity implements HausQuery.HausQueryListener, TopBar.TopBarLeftListener {
    /**
     * Suffix added to the neighbor-info request key so that the switch in hausQueryResponse can
     * recognise this screen's request; the key built in getData and the case label must stay
     * identical.
     */
    private final String LOCAL_NEIGHBOR_PROFILE_PAGE = "NeighborhoodNeighborProfile";


    /**
     * Filled by ButterKnife.bind in onCreate; every other view is looked up with findViewById
     * after that call.
     */
    @BindView(R.id.top_bar)
    protected TopBar topBar;


    private HausTextView LBProfileName;
    private HausTextView LBDistance;
    private HausTextView LBBio;

    private ImageView IMGNeighbor;

    private LinearLayout LLGreet;
    private LinearLayout LLMessage;
    private LinearLayout LLReport;
    private LinearLayout LLNetworkInvitation;
    private CardView CVInterest;

    /**
     * Receives the packed rows of interest buttons from fillList, so it stays empty until a
     * neighbor-info response brings interests.
     */
    private LinearLayout TLInterestList;

    private ProgressBar PBLoading;
    private HausRelativeLayout hausRelativeLayout;

    /**
     * Parallel to containerSize: index t is one horizontal row of interest buttons, and
     * containerSize.get(t) is the width already used in that row, as estimated by fillList.
     */
    private ArrayList<LinearLayout> containers = new ArrayList<>();
    private ArrayList<Integer> containerSize = new ArrayList<>();
    /**
     * Maximum estimated width of one interest row; it is set once in onCreate, before any response
     * can call fillList.
     */
    private int widthTable;

    /**
     * Filled only from the neighbor-info response; when it is empty the interests card is hidden.
     */
    private ArrayList<InterestVO> interestArray = new ArrayList<>();

    /**
     * Starts empty and is replaced from the "data" extra; later the response and the greet dialog
     * change this same object, and the report and message taps read its current state.
     */
    private NeighborResultVO neighborResultVO=new NeighborResultVO();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_neighborhood_neighbor_profile);
        ButterKnife.bind(this);

        topBar.setTopBarLeftListener(this);

        LBProfileName=(HausTextView)findViewById(R.id.profile_text);
        LBDistance=(HausTextView)findViewById(R.id.LBDistance);
        LBBio=(HausTextView)findViewById(R.id.LBBio);

        LLGreet=(LinearLayout)findViewById(R.id.LLGreet);
        LLReport=(LinearLayout)findViewById(R.id.LLReport);
        LLNetworkInvitation=(LinearLayout)findViewById(R.id.LLNetworkInvitation);
        TLInterestList=(LinearLayout)findViewById(R.id.TLInterestList);

        PBLoading=(ProgressBar)findViewById(R.id.PBLoading);
        hausRelativeLayout=(HausRelativeLayout)findViewById(R.id.haus_relative);

        CVInterest=(CardView)findViewById(R.id.CVInterest);

        LLMessage=(LinearLayout)findViewById(R.id.LLMessage);

        IMGNeighbor =(ImageView)findViewById(R.id.profile_image);

        MainApplication mMainApplication=((MainApplication)getApplication());

        // The invitation button is offered only when the application flag hasDirection is set;
        // otherwise it is removed from the layout.
        if(!mMainApplication.hasDirection){
            LLNetworkInvitation.setVisibility(View.GONE);
        }

        //Row width used to wrap the interest buttons, derived from the screen width
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // For example, a 1080-pixel-wide display gives (1080+32)/2 = 556 pixels per row.
        widthTable=((size.x+32)/2);

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            // Without a "data" string nothing is parsed, no neighbor-info request is sent, and the
            // header views keep their layout defaults.
            if(bundle.getString("data")!=null) {
                neighborResultVO = new Gson().fromJson(bundle.getString("data"), NeighborResultVO.class);

                // The request starts before the header is filled; its response arrives later
                // through hausQueryResponse and only adds to what is set here.
                getData();
                LBProfileName.setText(neighborResultVO.getName());
                LBDistance.setText(getDistanceFormat(neighborResultVO));
                // The photo path is the base image URL, then "userimages/", then the file name
                // held in the neighbor record.
                String imageURL =RoutesConst.getBaseApplicationURLImages()+"userimages/"+neighborResultVO.getImage();

                Glide.with(this)
                        .load(imageURL)
                        .asBitmap()
                        .listener(new RequestListener<String, Bitmap>() {
                            // Returning false leaves the failure to Glide, which then shows the
                            // error drawable.
                            @Override
                            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                // The bitmap is set here directly; returning false lets Glide also
                                // deliver it to the target view.
                                IMGNeighbor.setImageBitmap(resource);
                                return false;
                            }
                        })
                        .placeholder(R.drawable.ic_user_image)
                        .error(R.drawable.ic_user_image)
                        .into(IMGNeighbor);
            }
        }

        LLReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The neighbor is passed on as JSON, and request code 1 is the value
                // onActivityResult checks before it shows the report-sent dialog.
                Intent mReportNeighbor = new Intent(NeighborhoodNeighborProfile.this, Report.class);
                mReportNeighbor.putExtra("neighborResultVO",new Gson().toJson(neighborResultVO));
                startActivityForResult(mReportNeighbor, 1);
            }
        });

        LLGreet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Zero, which is also the optInt default when the response leaves the field out,
                // means there is no active greeting, so a new one may be sent; any other value
                // only shows a notice.
                if(neighborResultVO.getHasActiveGreeting()==0) {
                    showDialogConfirmationGreeting();
                }else{
                    showDialogCancelGreeting();
                }
            }
        });

        LLNetworkInvitation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogConfirmationInvitation();
            }
        });

        LLMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent newMessage=new Intent(NeighborhoodNeighborProfile.this,NewMessage.class);

                newMessage.putExtra("userId",neighborResultVO.getId());
                newMessage.putExtra("userName",neighborResultVO.getName());

                startActivity(newMessage);
            }
        });

        //FACEBOOK EVENT
        try {
            // Any exception while building or logging the analytics event is caught and only
            // logged, so screen setup carries on.
            AppEventsLogger logger = AppEventsLogger.newLogger(this);
            Bundle parameters = new Bundle();
            parameters.putString("user_mail", MainApplication.userVO.getEmail());
            logger.logEvent("NeighborsPrivateNetwork Profile", parameters);
        }catch (Exception ex){
            Log.e("FACEBOOK_EVENT","EVENT_NEIGHBOR_PROFILE");
        }
    }

    /**
     * Turns the distance string, read as kilometres, into display text. Under 1 km it shows whole
     * metres: "0.3" gives 300 and the at text followed by "300 mts". A distance of 50 m or less,
     * such as "0.04" giving 40, shows the very_close text instead. From 1 km up it keeps one
     * decimal, so "12.34" gives "12.3 Km". A distance that fails to parse leaves number null and
     * returns an empty string.
     */
    private String getDistanceFormat(NeighborResultVO neighborResultVO){
        String result="";

        Float number=null;
        String textSuffix="Km";

        // Float.valueOf throws on null or non-numeric input; the empty catch turns that into a
        // null number.
        try{
            number=Float.valueOf(neighborResultVO.getDistance());
        }catch (Exception ex){}

        if(number!=null && number!=null) {
            String formatedNumber;
            if(number<1){
                textSuffix="mts";
                number=Float.valueOf(neighborResultVO.getDistance());
                number=(number*1000);
                DecimalFormat decimalFormat = new DecimalFormat("#");
                // Exactly 50 m counts as very close, because the check is strictly greater than
                // 50.
                if(number>50) {
                    formatedNumber = decimalFormat.format(number);
                    result=getString(R.string.at)+" "+formatedNumber+" "+textSuffix;
                }else{
                    result=getString(R.string.very_close);
                }
            }else {
                // One fractional digit is always printed, so 3 km shows as "3.0".
                DecimalFormat decimalFormat = new DecimalFormat("#.0");
                formatedNumber = decimalFormat.format(number);
                result = getString(R.string.at) + " " + formatedNumber + " " + textSuffix;
            }


        }

        return result;
    }

    /**
     * Packs interestArray into horizontal rows by first fit. Each button goes into the first row
     * whose used width plus the button's text width stays within widthTable; if none fits, it
     * starts a new row. A row that takes a button grows by the text width plus 10, while a new row
     * starts at the text width alone. With widthTable 556 and widths 300, 200 and 100: row 0 takes
     * 300 (used 310), then 200 (310+200=510, used 520); 100 fails (620) and opens row 1 at 100.
     */
    private void fillList(){
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Margins are in pixels: 5 above and below each button and 8 to its right.
        layoutParams.setMargins(0, 5, 8, 5);

        if(interestArray!=null) {
            LinearLayout mNewLayout = new LinearLayout(this);
            mNewLayout.setOrientation(LinearLayout.HORIZONTAL);

            int mButtonsSize = 0;
            boolean mHasEntry;
            Rect mBounds = new Rect();
            // Row 0 is registered empty with width 0, so the first button has a row to try.
            containers.add(mNewLayout);
            containerSize.add(mButtonsSize);

            for (int i = 0; i < interestArray.size(); i++) {
                mHasEntry = false;

                InterestButton mBtn = new InterestButton(this, interestArray.get(i),false);

                Paint textPaint = mBtn.getPaint();
                // The width is taken from the text bounds of the interest name drawn with the
                // button's paint; mBounds is reused for every button.
                textPaint.getTextBounds(interestArray.get(i).getName(), 0, interestArray.get(i).getName().length(), mBounds);

                // Earlier rows are tried first, so a short name can fill a gap left in an older
                // row instead of going into the newest one.
                for (int t = 0; t < containers.size(); t++) {

                    if (containerSize.get(t) + mBounds.width() <= widthTable) {
                        containers.get(t).addView(mBtn, layoutParams);

                        int newSize = containerSize.get(t) + mBounds.width() + 10;
                        containerSize.set(t, newSize);

                         mHasEntry = true;
                        break;

                    }
                }
                if(!mHasEntry){
                    LinearLayout mNewLayout1 = new LinearLayout(this);
                    mNewLayout1.setOrientation(LinearLayout.HORIZONTAL);

                    containerSize.add(mBounds.width());

                    mNewLayout1.addView(mBtn, layoutParams);
                    containers.add(mNewLayout1);
                }
            }

            // Rows are added to TLInterestList only after every button has been placed.
            for (LinearLayout llayout : containers) {
                TLInterestList.addView(llayout);
            }
        }
    }




    /**
     * Asks the server for the neighbor's details, sending the current user's id and the neighbor's
     * id; the answer is handled in the matching case of hausQueryResponse.
     */
    private void getData(){
        String serviceURL=RoutesConst.getBaseApplicationURL()+"users/neighbor-info";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", MainApplication.userVO.getId());
        params.put("toUserId", neighborResultVO.getId());

        HausQuery.query(this,serviceURL,this,"users/neighbor-info"+LOCAL_NEIGHBOR_PROFILE_PAGE,params,true);
    }

    /**
     * The dialog addresses the neighbor by first name, which is the text before the first space,
     * so "Ana Maria Lopez" becomes "Ana"; a name with no space is used whole.
     */
    private void showDialogConfirmationGreeting() {
        String firstName="";

        if(neighborResultVO.getName().contains(" ")){
            firstName= neighborResultVO.getName().substring(0,neighborResultVO.getName().indexOf(" "));
        }else{
            firstName= neighborResultVO.getName();
        }

        // Not cancelable, so it closes only through its own buttons.
        MaterialDialog confirmationDialog=new MaterialDialog.Builder(this)
                .title(getString(R.string.dialog_greet_confirm_title))
                .titleColorRes(R.color.black)
                .positiveText(R.string.Confirm)
                .negativeText(R.string.cancel)
                .positiveColorRes(R.color.primary_color)
                .neutralColorRes(R.color.primary_color)
                .negativeColorRes(R.color.red)
                .widgetColorRes(R.color.primary_color)
                .buttonRippleColorRes(R.color.primary_color)
                .content(getString(R.string.dialog_greet_confirm_text,firstName))
                .cancelable(false)
                .show();

        MDButton BTDialogPositive = confirmationDialog.getActionButton(DialogAction.POSITIVE);
        BTDialogPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before the request is sent, so a second tap on greet shows the
                // already-greeted notice at once, whatever the server answers.
                neighborResultVO.setHasActiveGreeting(1);

                String serviceURL=RoutesConst.getBaseApplicationURL()+"users/send-greeting";
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("fromUserId", MainApplication.userVO.getId());
                params.put("toUserId",neighborResultVO.getId());
                params.put("type",5);

                // The answer comes back as type "users/send-greeting", which shows the sent dialog
                // only when the response is not null.
                HausQuery.query(NeighborhoodNeighborProfile.this,serviceURL,NeighborhoodNeighborProfile.this,"users/send-greeting",params,true);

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

    /**
     * Shown instead of sending when the neighbor already has an active greeting; it only informs
     * and closes on OK.
     */
    private void showDialogCancelGreeting(){
        MaterialDialog confirmationDialog=new MaterialDialog.Builder(this)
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

    /**
     * Uses the same first-name rule as the greeting dialog. Confirming sends an invite action for
     * the neighbor and closes the dialog; the sent dialog appears when the response arrives.
     */
    private void showDialogConfirmationInvitation() {
        String firstName="";


        if(neighborResultVO.getName().contains(" ")){
            firstName= neighborResultVO.getName().substring(0,neighborResultVO.getName().indexOf(" "));
        }else{
            firstName= neighborResultVO.getName();
        }

        MaterialDialog confirmationDialog=new MaterialDialog.Builder(this)
                .title(getString(R.string.dialog_confirm_invitation))
                .titleColorRes(R.color.black)
                .positiveText(R.string.Confirm)
                .negativeText(R.string.cancel)
                .positiveColorRes(R.color.primary_color)
                .neutralColorRes(R.color.primary_color)
                .negativeColorRes(R.color.red)
                .widgetColorRes(R.color.primary_color)
                .buttonRippleColorRes(R.color.primary_color)
                .content(getString(R.string.dialog_confirm_invitation_text,firstName))
                .show();

        MDButton BTDialogPositive = confirmationDialog.getActionButton(DialogAction.POSITIVE);
        MDButton BTDialogNegative = confirmationDialog.getActionButton(DialogAction.NEGATIVE);

        BTDialogPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String serviceURL=RoutesConst.getBaseApplicationURL()+"users/invite-direction";
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("fromUserId", MainApplication.userVO.getId());
                params.put("toUserId",neighborResultVO.getId());
                params.put("action","invite");

                HausQuery.query(NeighborhoodNeighborProfile.this,serviceURL,NeighborhoodNeighborProfile.this,"users/invite-direction",params,true);

                confirmationDialog.dismiss();
            }
        });

        BTDialogNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmationDialog.dismiss();
            }
        });
    }

    /**
     * Shown from the send-greeting response; OK only closes it.
     */
    private void showDialogSentGreeting(){
        MaterialDialog confirmationDialog=new MaterialDialog.Builder(this)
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
     * Shown from the invite-direction response with the neighbor's full name, not the first name
     * used when confirming.
     */
    private void showDialogSentInvitation(){
        MaterialDialog confirmationDialog=new MaterialDialog.Builder(this)
                .title(getString(R.string.dialog_invitation_sent_title))
                .titleColorRes(R.color.black)
                .positiveText(R.string.ok)
                .positiveColorRes(R.color.primary_color)
                .neutralColorRes(R.color.primary_color)
                .widgetColorRes(R.color.primary_color)
                .buttonRippleColorRes(R.color.primary_color)
                .content(getString(R.string.dialog_invitation_sent_text,neighborResultVO.getName()))
                .show();

        MDButton BTDialogPositive = confirmationDialog.getActionButton(DialogAction.POSITIVE);
        BTDialogPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmationDialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The report-sent dialog appears only when the report screen started with request code 1
        // finishes with RESULT_OK; other results are ignored.
        if(requestCode==1 && resultCode==RESULT_OK){
            MaterialDialog confirmationDialog=new MaterialDialog.Builder(this)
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
    }

    /**
     * One callback serves all three requests this screen sends and is dispatched on the key string
     * that was passed to HausQuery.query.
     */
    @Override
    public void hausQueryResponse(JSONObject json, String type) {
        switch (type) {
            case "users/neighbor-info" + LOCAL_NEIGHBOR_PROFILE_PAGE:
               if(json!=null) {
                   try {
                       // A missing "user" or "interests" key, or an interest without an id or
                       // name, throws JSONException and skips the rest of the parsing.
                       JSONObject mUserObject = json.getJSONObject("user");

                       if (mUserObject != null) {
                           // optInt returns 0 for missing fields, so an absent hasActiveGreeting
                           // leaves greeting enabled.
                           neighborResultVO.setDirectionId(mUserObject.optInt("directionId"));
                           neighborResultVO.setHasActiveGreeting(mUserObject.optInt("hasActiveGreeting"));
                           neighborResultVO.setCommonInterest(mUserObject.optInt("commonInterest"));
                           neighborResultVO.setBio(mUserObject.optString("shortBio",""));

                           // An empty bio removes the label from the layout instead of leaving
                           // blank space.
                           if(neighborResultVO.getBio().length()>0){
                               LBBio.setText(neighborResultVO.getBio());
                           }else{
                               LBBio.setVisibility(View.GONE);
                           }

                           JSONArray mInterestVOs = mUserObject.getJSONArray("interests");

                           // Each interest is appended to interestArray, and those parsed before
                           // an error stay in it.
                           for (int i = 0; i < mInterestVOs.length(); i++) {
                               JSONObject mInterestJSONObject = mInterestVOs.getJSONObject(i);
                               InterestVO mLovedVO = new InterestVO();
                               mLovedVO.setId(mInterestJSONObject.getInt("id"));
                               mLovedVO.setName(mInterestJSONObject.getString("name"));
                               interestArray.add(mLovedVO);
                           }


                       }
                   } catch (JSONException e) {
                       Log.e("JSON_ERROR", "ERROR");
                   } finally {
                       // Runs after success and after a JSON error alike, so loading ends and any
                       // interests parsed up to the error are still laid out.
                       PBLoading.setVisibility(View.GONE);
                       if(interestArray.size()>0){
                           fillList();
                           CVInterest.setVisibility(View.VISIBLE);
                       }else{
                           CVInterest.setVisibility(View.GONE);
                       }
                   }
               }else{
                   // A null response stops loading without sending the request again.
                   PBLoading.setVisibility(View.GONE);
               }
                break;
            case "users/send-greeting":
                // The sent dialog is shown only for a non-null response, and any exception while
                // showing it is swallowed.
                if(json!=null){
                    try{
                        showDialogSentGreeting();
                    }catch (Exception ex){}
                }
                break;
            case "users/invite-direction":
                // This case has no null check, so the invitation-sent dialog is shown for any
                // response, and any exception while showing it is swallowed.
                try{
                    showDialogSentInvitation();

                    
                }catch (Exception ex){}
                break;
        }
    }

    /**
     * The top bar's left button behaves like the system back button.
     */
    @Override
    public void OnTopBarLeftClick() {
        onBackPressed();
    }
}
