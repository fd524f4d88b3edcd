/*
 * Supplies a three-page pager with announce, chat and alert fragments, and keeps references to the
 * fragments actually attached so callers can reach a tab's live instance.
 */
package dalnevan.com.haus.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import dalnevan.com.haus.activity.tab.AlertTab;
import dalnevan.com.haus.activity.tab.AnnounceTab;
import dalnevan.com.haus.activity.tab.ChatTab;

public class TabsMainAdapter extends FragmentPagerAdapter {

    final Fragment[] tabs = new Fragment[3];

    public TabsMainAdapter(FragmentManager fm) {
        super(fm);
        tabs[0] = AnnounceTab.newInstance(0);
        tabs[1] = ChatTab.newInstance(1);
        tabs[2] = AlertTab.newInstance(2);
    }

    /**
     * Returns the first AlertTab in the array, or null if none is there.
     */
    public Fragment getAlertTab(){
        Fragment result = null;
        for (Fragment item : tabs) {
            if (item instanceof AlertTab){
                result =item;
                break;
            }
        }
        return result;
    }

    public Fragment getTabIndex(int position){
        return tabs[position];
    }

    /**
     * The superclass may hand back a fragment the FragmentManager already holds, for example after
     * a restore. The array slot is overwritten with that instance so getTabIndex and getAlertTab
     * return the fragment on screen.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        tabs[position] = (Fragment) item;
        return item;
    }

    @Override
    public Fragment getItem(int position) {
        return tabs[position];
    }

    @Override
    public int getCount() {
        return tabs.length;
    }
}
