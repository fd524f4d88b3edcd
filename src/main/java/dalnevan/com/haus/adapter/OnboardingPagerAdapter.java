/*
 * Loads the title and description string arrays once in the constructor, reports one page per
 * title, and builds each page as an OnboardingPage fragment whose text travels in its arguments
 * bundle. The fragment reads the text back in onCreateView, so a page recreated by the fragment
 * manager shows the same text.
 */
package dalnevan.com.haus.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import dalnevan.com.haus.R;
import dalnevan.com.haus.component.ui.HausTextView;

/**
 * The intro's onboarding pages, one per entry of the onboarding title and description arrays.
 */
public class OnboardingPagerAdapter extends FragmentPagerAdapter {

    private final String[] titles;
    private final String[] descriptions;

    public OnboardingPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        titles = context.getResources().getStringArray(R.array.onboarding_titles);
        descriptions = context.getResources().getStringArray(R.array.onboarding_descriptions);
    }

    @Override
    public Fragment getItem(int position) {
        // Both arrays are read at the same index, so the descriptions array must be at least as
        // long as the titles array, or a later page throws ArrayIndexOutOfBoundsException.
        return OnboardingPage.newInstance(titles[position], descriptions[position]);
    }

    @Override
    public int getCount() {
        // Only the titles array sets the page count; any extra descriptions are never shown.
        return titles.length;
    }

    public static class OnboardingPage extends Fragment {

        public static OnboardingPage newInstance(String title, String description) {
            // The text goes into arguments rather than fields because the framework recreates
            // fragments through the empty constructor and restores only their arguments.
            OnboardingPage f = new OnboardingPage();
            Bundle args = new Bundle();
            args.putString("title", title);
            args.putString("description", description);
            f.setArguments(args);
            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_onboarding_page, container, false);
            ((HausTextView) rootView.findViewById(R.id.TXOnboardingTitle)).setText(getArguments().getString("title"));
            ((HausTextView) rootView.findViewById(R.id.TXOnboardingDescription)).setText(getArguments().getString("description"));
            return rootView;
        }
    }
}
