/*
 * Hosts the alert tab, which swaps a nested container between a command view and a chat view when
 * bus events arrive. onCreateView builds the views and puts an AlertCommand in the container.
 * onStart registers the fragment with the default EventBus, so switch events are handled only
 * between onStart and onStop. onAlertEvent and onFinishEvent swap the container and the background
 * color, and they keep alertType and isAlertChat in step. OnAlertTabEvent reads isAlertChat to
 * post the navigation status, and a listener held by the application hides the advice panel once
 * personal networks exist.
 */
package dalnevan.com.haus.activity.tab;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.res.ResourcesCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.R;
import dalnevan.com.haus.activity.fragment.AlertChat;
import dalnevan.com.haus.activity.fragment.AlertCommand;
import dalnevan.com.haus.component.HausRelativeLayout;
import dalnevan.com.haus.eventbus.AlertEventBus;
import dalnevan.com.haus.eventbus.TabEventBus;
import dalnevan.com.haus.util.PixelUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Alert tab
 *
 * Classes that interact are {@link AlertCommand},
 * {@link AlertChat} and {@link AlertTab}
 *
 * AlertCommand - display alert command
 *
 * AlertChat - display alert chat
 *
 * AlertTab - controller
 *
 */
public class AlertTab extends Fragment{

    /**
     * Mirrors the fragment in the container: onAlertEvent sets it to ALERT_CHAT_TYPE (1) and
     * onFinishEvent sets it back to ALERT_COMMAND_TYPE (0).
     */
    public int alertType = ALERT_COMMAND_TYPE;

    public static int ALERT_COMMAND_TYPE = 0;

    public static int ALERT_CHAT_TYPE = 1;

    private FragmentManager fragmentManager;

    private FragmentTransaction fragmentTransaction;

    /**
     * True while the chat fragment fills the container; OnAlertTabEvent posts navigation status
     * false when it is true and true otherwise.
     */
    private boolean isAlertChat = false;

    private AlertCommand alertCommandFragment;

    private AlertChat alertChatfragment;

    private HausRelativeLayout hausRelativeLayout;

    private LinearLayout LLAlertContainer;

    private boolean tabIsSelected = false;

    private LinearLayout LLCreateFamilyNetwork;

    private LinearLayout LLCreateNeighboursNetwork;

    private LinearLayout LLAdvise;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_tab_alert, container, false);
        ButterKnife.bind(this,rootView);

        hausRelativeLayout = (HausRelativeLayout) rootView.findViewById(R.id.haus_relative);

        LLAdvise = (LinearLayout) rootView.findViewById(R.id.LLAdvise);

        LLCreateNeighboursNetwork = (LinearLayout) rootView.findViewById(R.id.LLCreateNeighboursNetwork);

        LLCreateFamilyNetwork = (LinearLayout) rootView.findViewById(R.id.LLCreateFamilyNetwork);

        LLAlertContainer = (LinearLayout) rootView.findViewById(R.id.LLAlertContainer);

        alertCommandFragment = new AlertCommand();

        alertChatfragment = new AlertChat();

        // Uses this fragment's child fragment manager, so the alert container is swapped
        // among the nested fragments owned by this tab.
        fragmentManager = getChildFragmentManager();
        // After recreation the child fragment manager restores the previous fragment into the
        // container, so adding only when it is empty keeps a second AlertCommand from stacking on
        // top.
        if (fragmentManager.findFragmentById(R.id.LLAlertContainer) == null) {
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.LLAlertContainer, new AlertCommand());
            // commitAllowingStateLoss lets the commit go through even after the state has been
            // saved, at the cost that the change can be lost if the activity is later restored;
            // the switches below commit the same way.
            fragmentTransaction.commitAllowingStateLoss();
        }
        hausRelativeLayout.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.red, null));

        initListeners();

        ((MainApplication)getActivity().getApplication()).setOnUpdatePersonalNetworkEvent(new MainApplication.OnUpdatePersonalNetworkEventListener() {
            @Override
            public void onUpdatePersonalNetworkEvent() {
                // The application calls this when personal networks update; the panel is hidden
                // only if it is showing and the list of personal networks is non-empty.
                if(LLAdvise.getVisibility() == View.VISIBLE){
                    if(MainApplication.personalNetworkVOs.size() != 0){
                        LLAdvise.setVisibility(View.GONE);
                    }
                }
            }
        });

        if(getActivity() != null && isAdded()){
            setBottomConfig();

        }

        MainApplication mainApplication = (MainApplication) getActivity().getApplication();

        // The advice panel is made visible only when the application has no direction and no
        // personal networks, for example hasDirection false with an empty list; otherwise it keeps
        // its layout visibility.
        if(!mainApplication.hasDirection && !(mainApplication.personalNetworkVOs.size() != 0)){
            LLAdvise.setVisibility(View.VISIBLE);
        }

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pairing register in onStart with unregister in onStop means the @Subscribe methods below
        // receive events only while the fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Event fired when the alert tab is selected
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnAlertTabEvent(TabEventBus.OnAlertTabEvent event){
        // Only ever set to true here; once set, onAlertEvent and onFinishEvent also report the
        // navigation status.
        tabIsSelected = true;
        setBottomConfig();
        if(isAlertChat){
            EventBus.getDefault().post(new AlertEventBus.OnTabNavigationStatus(false));
        }else{
            EventBus.getDefault().post(new AlertEventBus.OnTabNavigationStatus(true));
        }
    }

    /**
     * Event that switches the container to the alert chat
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlertEvent(AlertEventBus.OnAlertEvent event){
        try {
            alertType = ALERT_CHAT_TYPE;
            hausRelativeLayout.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
            // A fresh AlertChat is created on every switch, while onFinishEvent reuses the
            // alertCommandFragment instance made in onCreateView.
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.LLAlertContainer,new AlertChat());
            fragmentTransaction.commitAllowingStateLoss();
            isAlertChat = true;
            if(tabIsSelected){
                EventBus.getDefault().post(new AlertEventBus.OnTabNavigationStatus(false));
            }
        }catch (Exception e){
            // Exceptions are logged under ALERT_TAB_ERROR, and fields assigned before the failing
            // call keep their new values.
            Log.e("ALERT_TAB_ERROR",e.getMessage());
        }
    }


    /**
     * Event that switches the container back to the alert command
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishEvent(AlertEventBus.OnFinishEvent event){
        try {
            alertType = ALERT_COMMAND_TYPE;
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.LLAlertContainer,alertCommandFragment);
            fragmentTransaction.commitAllowingStateLoss();
            hausRelativeLayout.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.red,null));
            isAlertChat = false;
            if(tabIsSelected){
                EventBus.getDefault().post(new AlertEventBus.OnTabNavigationStatus(true));
            }
        }catch (Exception e){
            Log.e("ALERT_TAB_ERROR",e.getMessage());
        }
    }

    /**
     * Method that holds the offset of the fragment to the bottom of the screen
     */
    private void setBottomConfig(){
        // bottomOffsetFromTabBar needs a context and the container's layout params, so it is
        // skipped while the fragment has no activity.
        if(getActivity() != null && getActivity().getApplication() != null){
            bottomOffsetFromTabBar();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setBottomConfig();
    }

    /**
     * Method where defines the offset of the fragment to the bottom of the screen
     */
    private void bottomOffsetFromTabBar() {
        // With a minimum height of 0 dp the converted distance is 0 px, so each call resets the
        // container's bottom margin to 0.
        int ACTIVITY_TAB_MIN_HEIGHT = 0;
        int distance = (int) PixelUtil.convertDpToPixel(ACTIVITY_TAB_MIN_HEIGHT, getContext());
        // The cast needs margin layout params from the container's parent; any other params type
        // throws a ClassCastException here.
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) LLAlertContainer.getLayoutParams();
        mlp.bottomMargin = distance;
        LLAlertContainer.setLayoutParams(mlp);
    }

    /**
     * New instance method that calls the default constructor with index to make your own presentation
     */
    public static AlertTab newInstance(int index) {
        AlertTab f = new AlertTab();
        Bundle args = new Bundle();
        // The index is kept under the key "index" in the fragment arguments.
        args.putInt("index", index);
        f.setArguments(args);
        return f;
    }

    /**
     * Method for init listener on view
     */
    private void initListeners() {
        LLCreateNeighboursNetwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the neighbours panel gets a click handler in this method, and the handler
                // calls the application's navigation with a null argument.
                MainApplication.goToPrivateNetworkChange(null);
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Clearing the application listener stops it from touching LLAdvise after this fragment's
        // views are destroyed.
        if (getActivity() != null) {
            ((MainApplication) getActivity().getApplication()).setOnUpdatePersonalNetworkEvent(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Exceptions thrown by the superclass teardown are logged under ALERT_TAB instead of
        // propagating.
        try {
            super.onDestroy();
        } catch (Exception error) {
            Log.e("ALERT_TAB", error.toString());
        }
    }
}
