package dalnevan.com.haus.activity.tab;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import dalnevan.com.haus.MainActivity;
import dalnevan.com.haus.R;
import dalnevan.com.haus.adapter.AnnounceAdapter;
import dalnevan.com.haus.animation.EasingInterpolator;
import dalnevan.com.haus.animation.EasingProvider;
import dalnevan.com.haus.component.HausQuery;
import dalnevan.com.haus.component.HausRelativeLayout;
import dalnevan.com.haus.constant.RoutesConst;
import dalnevan.com.haus.eventbus.AlertEventBus;
import dalnevan.com.haus.eventbus.AnnounceEventBus;
import dalnevan.com.haus.eventbus.TabEventBus;
import dalnevan.com.haus.model.AnnounceResultVO;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Announce tab: lists announces and polls loaded from the API.
 */
public class AnnounceTab extends Fragment implements HausQuery.HausQueryListener{

    /**
     * ButterKnife fields cannot be private; the generated binding assigns them directly.
     */
    @BindView(R.id.LLIMGWithoutAnnounce)
    protected LinearLayout LLIMGWithoutAnnounce;

    @BindView(R.id.SCAnnounces)
    protected SwipeRefreshLayout SCAnnounces;

    @BindView(R.id.RVAnnounces)
    protected RecyclerView RVAnnounces;

    @BindView(R.id.haus_relative)
    protected HausRelativeLayout hausRelativeLayout;

    @BindView(R.id.add_floating)
    protected FloatingActionButton addFloating;

    /**
     * Replaced with a fresh, empty adapter on every renewing load. Responses fill whichever
     * adapter is current at that moment.
     */
    private AnnounceAdapter announceAdapter;

    /**
     * Representation of Fragment's UI, in this case being inflated from a XML layout resource
     * The arguments of this method will be used to inflate it.
     *
     * @param inflater The layout inflater that can be used to inflate any views in the fragment
     * @param container The parent view that the fragment UI must pass as the fragment view hierarchy
     * @param savedInstanceState Reference to a Bundle object in the last state that was stored by the onSaveInstanceState method
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_tab_announce, container, false);
        ButterKnife.bind(this,rootView);
        //ButterKnife view

        setup();
        //setup: this controller/fragment after inflater

        setupListeners();
        //listeners setup

        return rootView;
    }

    /**
     * Method in charge of initializing the necessary fields and configuring RecycleView layout manager
     */
    private void setup() {

        SCAnnounces.setColorSchemeResources(R.color.refresh_progress_1, R.color.refresh_progress_2, R.color.refresh_progress_3);
        //Set gradient colors on SwipeRefreshLayout

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        //Layout manager for RecycleView

        RVAnnounces.setHasFixedSize(true);
        RVAnnounces.setLayoutManager(linearLayoutManager);
        //RecycleView layout manager is set

        RVAnnounces.setItemAnimator(new DefaultItemAnimator());
        //RecycleView item  animation are set

        announceAdapter = new AnnounceAdapter(getActivity(),new ArrayList<AnnounceResultVO>());
        //Creation of the RecycleView adapter with an empty array as a parameter

        RVAnnounces.setAdapter(announceAdapter);
        //Adapter is configured in the RecycleView

        hausRelativeLayout.showProgress();
        //Show progress loading

        addFloating.setVisibility(View.GONE);
        //Hide floating button

        onAnnounceTabEvent(null);
        //Method for loading/updating announcements
    }

    /**
     * New instance method that calls the default constructor with index to make your own presentation
     */
    public static AnnounceTab newInstance(int index) {
        AnnounceTab f = new AnnounceTab();
        Bundle args = new Bundle();
        args.putInt("index", index);
        f.setArguments(args);
        return f;
    }

    /***
     * SetupListeners method.
     * Contains the listener for refresh call
     * and the listener for the scroll
     */
    private void setupListeners() {

        SCAnnounces.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadAnnounces(true);
                //Method for loading/updating announcements
            }
        });
        //SWRefreshLayout refresh listener

        addFloating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).showNewAnnounceScreen();
                //Screen of new announce is opened
            }
        });
        //Listener for clicking the floating button

        RVAnnounces.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Summed from every dy, so it tracks the total scroll from the top of the list rather
            // than the last step.
            private int oldY = 0;
            //Accumulated vertical scroll offset

            private int limitSize = (int)getResources().getDimension(R.dimen.top_bar_height);
            //top bar height is obtained within dimen layout

            private int measuredPivot = 0;
            //Pivot of the show animation, measured from the floating button width

            private boolean hiding = false;
            //Whether the hide animation is running

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                oldY += dy;
                //Y's defined with offset

                if(oldY > limitSize){
                    //If larger than the height of the top bar

                    if(addFloating.getVisibility() == View.GONE){

                        // The pivot is measured only once, on the first show; later shows reuse it
                        // for both x and y. For a 56 px wide button the pivot is (28, 28).
                        if(measuredPivot == 0){
                            addFloating.setVisibility(View.VISIBLE);
                            addFloating.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                            measuredPivot = addFloating.getMeasuredWidth() / 2;
                        }
                        //Contraction values for animations

                        final ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, measuredPivot, measuredPivot);
                        // Shows over 250 ms with an overshooting ease. The button is made visible
                        // and enabled at the start, so the growth can be seen.
                        scaleAnimation.setDuration(250);
                        scaleAnimation.setInterpolator(new EasingInterpolator(EasingProvider.EaseConst.BACK_OUT));
                        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                addFloating.setVisibility(View.VISIBLE);
                                addFloating.setEnabled(true);
                            }
                            //onAnimationStart - Notifies the start of the animation.

                            @Override
                            public void onAnimationEnd(Animation animation) {}
                            //onAnimationEnd - Notifies the end of the animation.

                            @Override
                            public void onAnimationRepeat(Animation animation) {}
                            //onAnimationRepeat - Notifies the repetition of the animation.

                        });
                        //Treat the animation listener

                        addFloating.startAnimation(scaleAnimation);
                        //Start scale animation

                    }

                }else{
                    //If Y is less than or equal to the height of the top bar

                    if(addFloating.getVisibility() == View.VISIBLE && !hiding){
                        hiding = true;

                        // Hides over 150 ms around the button's centre. It is set GONE and
                        // disabled only when the animation ends, so the shrink stays visible.
                        final ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.0f,1.0f, 0.0f,addFloating.getWidth()/2, addFloating.getHeight()/2);
                        scaleAnimation.setDuration(150);
                        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }
                            //onAnimationStart - Notifies the start of the animation.

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                addFloating.setVisibility(View.GONE);
                                addFloating.setEnabled(false);
                                hiding = false;
                            }
                            //onAnimationEnd - Notifies the end of the animation.

                            @Override
                            public void onAnimationRepeat(Animation animation) {}
                            //onAnimationRepeat - Notifies the repetition of the animation.

                        });
                        //Treat the animation listener

                        scaleAnimation.setInterpolator(new EasingInterpolator(EasingProvider.EaseConst.BACK_IN));
                        addFloating.startAnimation(scaleAnimation);
                        //Start scale animation
                    }
                }
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AnnounceEventBus.OnMessageEvent event) {
        // A message event reloads without clearing the list or showing the refresh indicator.
        loadAnnounces(false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * On activity tab event listener.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAnnounceTabEvent(TabEventBus.OnAnnounceTabEvent event){
        loadAnnounces(false);
        //Method for loading/updating announcements

        EventBus.getDefault().post(new AlertEventBus.OnTabNavigationStatus(true));
        //Notify the tab navigation status
    }

    /**
     * Method for loading/updating announcements
     * @param renew whether the list is reset and the refresh indicator shown
     */
    private void loadAnnounces(final boolean renew){

        if(getActivity() != null){

            // Posting defers the request to the view's queue, so a call made during onCreateView
            // runs once the view is attached.
            hausRelativeLayout.post(new Runnable() {
                @Override
                public void run() {
                    // The refresh indicator is shown only for a renewing load, such as a pull to
                    // refresh.
                    SCAnnounces.setRefreshing(renew);

                    if(renew){

                        announceAdapter = new AnnounceAdapter(getActivity(), new ArrayList<dalnevan.com.haus.model.AnnounceResultVO>());
                        RVAnnounces.setAdapter(announceAdapter);

                    }
                    //Load of announcements


                    //building announce request
                    String url =  RoutesConst.getBaseApplicationURL() + "announces/all-with-polls";
                    Map<String,Object> map = new HashMap<>();

                    // The route string passed as the type must match the case in
                    // hausQueryResponse, or the response is ignored.
                    HausQuery.query(getActivity(), hausRelativeLayout, url, AnnounceTab.this, "announces/all-with-polls", map,null,false);

                }
            });


        }

    }

    /**
     * Implementation of the HausQueryListener method where we respond to the application API
     *
     * Handled URL:
     *
     *  - announces/all-with-polls
     *
     * @param json response body, null when the request failed
     * @param type route of the request
     */
    @Override
    public void hausQueryResponse(JSONObject json, String type) {
        switch (type){
            case "announces/all-with-polls":
                if(json != null){
                    try{
                        // Any failure while clearing is ignored, so parsing still runs.
                        try{
                            announceAdapter.clear();
                        }catch (Exception error){}

                        // Items are collected first and added in one call after the loop. If a
                        // JSONException occurs midway, none of that batch reaches the adapter.
                        ArrayList<AnnounceResultVO> currentAnnounceResultVOs = new ArrayList<>();

                        JSONArray itens = json.getJSONArray("itens");

                        for(int iterator = 0;iterator < itens.length(); iterator++){
                            JSONObject value = itens.getJSONObject(iterator);

                            AnnounceResultVO announceResultVO = new AnnounceResultVO();
                            announceResultVO.setId(value.optInt("id"));
                            announceResultVO.setSlug(value.optString("slug"));
                            announceResultVO.setUserId(value.optInt("userId"));
                            announceResultVO.setName(value.optString("name"));
                            announceResultVO.setTypeRef(value.optInt("typeRef"));
                            announceResultVO.setScope(value.optInt("scope"));
                            announceResultVO.setLoves(value.optInt("loves"));
                            announceResultVO.setiLove(value.optInt("iLove"));
                            announceResultVO.setNumberOfHouse(value.optString("numberOfHouse"));
                            announceResultVO.setTitle(value.optString("subTitle"));
                            announceResultVO.setLocation(value.optString("location"));
                            announceResultVO.setAddress(value.optString("address"));
                            announceResultVO.setLanguageCurrencyCode(value.optString("languageCurrencyCode"));
                            announceResultVO.setCountryCurrencyCode(value.optString("countryCurrencyCode"));
                            announceResultVO.setPrice(value.optString("price"));
                            announceResultVO.setFree(value.optInt("free"));
                            announceResultVO.setQuantity(value.optInt("quantity"));
                            announceResultVO.setDescription(value.optString("description"));

                            try{
                                announceResultVO.setImageOne(value.optString("imageOne"));
                                announceResultVO.setImageTwo(value.optString("imageTwo"));
                                announceResultVO.setImageThree(value.optString("imageThree"));
                            }catch (Exception error){
                                Log.e("NO_IMAGE","without_repot_image");
                            }
                            announceResultVO.setDateTime(value.optString("dateTime"));
                            announceResultVO.setTimeInfo(value.optString("timeInfo"));
                            announceResultVO.setTime(value.optString("time"));
                            announceResultVO.setComments(value.optInt("comments"));
                            announceResultVO.setiBought(value.optInt("iBought"));
                            announceResultVO.setUserImage(value.optString("userImage"));

                            // Unlike the opt calls, getString throws when "type" is missing, which
                            // ends the whole batch through the JSONException handler.
                            if(value.getString("type").equals("poll")){
                                // Poll-only fields are read only for items of type "poll"; other
                                // items keep their defaults.
                                announceResultVO.setInactive(value.optInt("inactivate"));
                                announceResultVO.setDateCreated(value.optString("dateCreated"));
                                announceResultVO.setShowResult(value.optInt("showResult"));
                                announceResultVO.setStartDate(value.optString("startDate"));
                                announceResultVO.setFinishDate(value.optString("finishDate"));
                                announceResultVO.setAudience(value.optInt("audience"));
                                announceResultVO.setShowComments(value.optInt("showComments"));
                                announceResultVO.setVoted(value.optInt("voted"));
                                announceResultVO.setVotes(value.optInt("votes"));
                                announceResultVO.setMyVote(value.optInt("myVote"));
                                announceResultVO.setNoVotes(value.optInt("noVotes"));
                                announceResultVO.setYesVotes(value.optInt("yesVotes"));
                                announceResultVO.setFinished(value.optInt("finished"));
                                announceResultVO.setStartTime(value.optString("startTime"));
                                announceResultVO.setFinishTime(value.optString("finishTime"));
                            }

                            currentAnnounceResultVOs.add(announceResultVO);
                        }


                        announceAdapter.addAll(currentAnnounceResultVOs);

                        System.gc();
                    }catch (JSONException error){
                        Log.e("JSON_ERROR","ERROR");
                    }finally {
                        // Runs even after a JSONException, so the progress and refresh indicators
                        // never stay on after a response.
                        hausRelativeLayout.hideProgress();
                        SCAnnounces.setRefreshing(false);

                        if(announceAdapter.getItemCount() > 1){
                            LLIMGWithoutAnnounce.setVisibility(View.GONE);
                        }else{
                            LLIMGWithoutAnnounce.setVisibility(View.VISIBLE);
                        }
                    }
                }

                // Runs for both branches; a failed request leaves the current items as they are.
                SCAnnounces.setRefreshing(false);
                break;
        }
    }


}
