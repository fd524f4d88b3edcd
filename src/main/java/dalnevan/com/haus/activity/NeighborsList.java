/*
 * Shows the neighbor lists as one or two swipeable tabs, driven by two flags on the
 * MainApplication instance. onCreate binds the views, turns the flags into a bit sum in
 * networkValidator, and picks the opening tab from the LAST_SCREEN_NAME extra. It then attaches
 * the NeighborsPageView adapter and the sliding tab strip, and logs a Facebook app event. The
 * adapter reads networkValidator for its page count, page fragments and titles, so the sum must be
 * complete before setAdapter is called.
 */
package dalnevan.com.haus.activity;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.appevents.AppEventsLogger;

import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.R;
import dalnevan.com.haus.activity.fragment.NeighborsNeighborhoodList;
import dalnevan.com.haus.activity.fragment.NeighborsPrivateNetwork;
import dalnevan.com.haus.component.CoordinatorLayoutHaus;
import dalnevan.com.haus.component.HausRelativeLayout;
import dalnevan.com.haus.component.SlidingTabLayout;
import dalnevan.com.haus.component.uicustom.TopBar;
import dalnevan.com.haus.constant.ScreenReferencesConst;

/**
 * Neighbors List Screen
 */

public class NeighborsList extends FragmentActivity implements TopBar.TopBarLeftListener {
    @BindView(R.id.main_coordinator)
    protected CoordinatorLayoutHaus mainCoordinator;

    @BindView(R.id.haus_relative)
    protected HausRelativeLayout hausRelativeLayout;

    @BindView(R.id.title_linear)
    protected LinearLayout titleLinear;

    @BindView(R.id.top_bar)
    protected TopBar topBar;

    @BindView(R.id.pager_view)
    protected ViewPager VWPager;

    @BindView(R.id.appbar)
    protected AppBarLayout appbar;

    @BindView(R.id.tab_slide)
    protected SlidingTabLayout STTab;

    /**
     * Bit sum: 2 when the user has a direction, 4 when a local network exists. The only values are
     * 0, 2, 4 or 6.
     */
    private int networkValidator = 0;
    /**
     * Page shown first: 0 when the caller's LAST_SCREEN_NAME matches the local network label, 1
     * when it matches the private network label, else it stays 0.
     */
    private int tabIndicator = 0;


    /**
     * Create View Observers
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_neighbors_list);

        // Binding must run before any view field is used, since the fields are null until then.
        ButterKnife.bind(this);

        topBar.setTopBarLeftListener(this);

        VWPager = (ViewPager) findViewById(R.id.pager_view);

        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().getString(ScreenReferencesConst.LAST_SCREEN_NAME).equals(getString(R.string.local_network_label))) {
                tabIndicator = 0;
            } else if (getIntent().getExtras().getString(ScreenReferencesConst.LAST_SCREEN_NAME).equals(getString(R.string.private_network_label))) {
                tabIndicator = 1;
            }
        }

        // Both flags add distinct bits, so the sum tells all four combinations apart. For example,
        // direction plus local network gives 2 + 4 = 6.
        if (((MainApplication) getApplication()).hasDirection) {
            networkValidator += 2;
        }

        if (((MainApplication) getApplication()).hasLocalNetwork) {
            networkValidator += 4;
        }

        // The adapter is an inner class, so it reads networkValidator as set just above.
        VWPager.setAdapter(new NeighborsPageView(getSupportFragmentManager()));
        STTab.setViewPager(VWPager);
        VWPager.setCurrentItem(tabIndicator);
// Logging runs last, after the pager is fully set up.
setupMetrics();
    }

    private void setupMetrics(){
        try{
            // Any exception here, such as a null userVO, is caught, so event logging never stops
            // the screen from opening.
            AppEventsLogger logger = AppEventsLogger.newLogger(this);

            Bundle params = new Bundle();
            params.putString("user_mail", MainApplication.userVO.getEmail());
            logger.logEvent("NeighborsPrivateNetwork List", params);
        }
        catch(Exception ex){
            Log.e("FACEBOOK_EVENT", "EVENT_NEIGHBOR_LIST");
        }
    }

    /**
     * Back Button Listener
     */
    @Override
    public void OnTopBarLeftClick() {
        // The exception is logged and the screen stays open if going back throws.
        try{
            this.onBackPressed();
        }catch (Exception e){
            Log.e("NEIGHBORS_LIST", e.toString());
        }
    }

    /**
     * Override onBackPressed
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * OnDestroy Listener
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * FragmentPageAdapter NeighborsPageView
     */
    private class NeighborsPageView extends FragmentPagerAdapter {

        public NeighborsPageView(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;

            // With 2 only the private network page exists and with 4 only the neighborhood list.
            // With 6 position 0 is the neighborhood list and 1 the private network. Any other
            // value, such as 0, falls back to the neighborhood list.
            switch (networkValidator) {
                /**
                 * Fragment Types Handle
                 */
                case 2:
                    fragment = NeighborsPrivateNetwork.newInstance();
                    break;
                case 4:
                    fragment = NeighborsNeighborhoodList.newInstance();
                    break;
                case 6:
                    switch (position) {
                        case 0:
                            fragment = NeighborsNeighborhoodList.newInstance();
                            break;
                        case 1:
                            fragment = NeighborsPrivateNetwork.newInstance();
                            break;
                        default:
                            fragment = NeighborsNeighborhoodList.newInstance();
                    }
                    break;
                default:
                    fragment = NeighborsNeighborhoodList.newInstance();
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Two tabs only when both bits are set (6); every other value, including 0, gives a
            // single page.
            return networkValidator == 6 ? 2 : 1;
        }

        /**
         * Pager Titles Handle
         */
        @Override
        public CharSequence getPageTitle(int position) {
            String tabTitleLabel = "";

            // Titles follow the same mapping as getItem. With 0 no branch matches and the tab has
            // no title.
            if (networkValidator == 2) {
                tabTitleLabel = getString(R.string.private_network_label);
            } else if (networkValidator == 4) {
                tabTitleLabel = getString(R.string.local_network_label);
            } else if (networkValidator == 6) {
                if (position == 0) {
                    tabTitleLabel = getString(R.string.local_network_label);
                } else {
                    tabTitleLabel = getString(R.string.private_network_label);
                }
            }
            return tabTitleLabel;
        }
    }

}
