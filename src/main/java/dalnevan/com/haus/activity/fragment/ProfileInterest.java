/*
 * Loads the signed-in user's interests from the server and lays them out as buttons packed into
 * horizontal rows. onCreateView finds the views, computes the row width limit from the display
 * size and sends the request. hausQueryResponse parses the returned array into interestArray,
 * hides the progress bar and calls fillInterests. fillInterests places each button in the first
 * row with room, adds the rows to TLInterestList, then reports the laid-out height to a
 * ProfileCoordinator host through a one-time layout listener.
 */
package dalnevan.com.haus.activity.fragment;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.R;
import dalnevan.com.haus.activity.ProfileCoordinator;
import dalnevan.com.haus.component.HausQuery;
import dalnevan.com.haus.component.InterestButton;
import dalnevan.com.haus.constant.RoutesConst;
import dalnevan.com.haus.model.InterestVO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileInterest extends Fragment implements HausQuery.HausQueryListener {
    private LinearLayout TLInterestList;
    /**
     * Parallel to containerSize: index j of each list describes the same row, so both are cleared
     * and grown together.
     */
    private ArrayList<LinearLayout> containers = new ArrayList<>();
    /**
     * Running width tally of each row in pixels, compared against widthTable to decide whether
     * another button fits.
     */
    private ArrayList<Integer> containerSize = new ArrayList<>();
    private ArrayList<InterestVO> interestArray = new ArrayList<>();
    private ProgressBar PBLoading;
    /**
     * Maximum tallied width a row may reach before a button has to go to another row.
     */
    private int widthTable;
    private LinearLayout interestLinear;
    /**
     * Kept in a field so the listener can pass itself to removeOnGlobalLayoutListener.
     */
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;

    public ProfileInterest() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_interest, container, false);

        this.TLInterestList = (LinearLayout) view.findViewById(R.id.TLInterestList);

        this.PBLoading = (ProgressBar) view.findViewById(R.id.PBLoading);

        this.interestLinear = (LinearLayout) view.findViewById(R.id.interest_linear);

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);

        // Example: a display 1080 px wide gives (1080 + 32) / 2 = 556.
        this.widthTable = (size.x + 32) / 2;

        // The response handler uses PBLoading, interestLinear and widthTable, so they are all set
        // before the request goes out.
        this.getAllInterests();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void getAllInterests() {
        String url = RoutesConst.getBaseApplicationURL() + "users/interests";

        Map<String, Object> params = new HashMap<String, Object>();

        params.put("userId", MainApplication.userVO.getId());
        params.put("language", MainApplication.userVO.getLanguage());

        // The "users/interests" tag comes back as the type argument of hausQueryResponse, where
        // the switch matches it.
        HausQuery.query(getActivity(), url, ProfileInterest.this, "users/interests", params, true);
    }

    public static ProfileInterest newInstance() {
        ProfileInterest profileInterest = new ProfileInterest();

        return profileInterest;
    }

    /**
     * First-fit packing by text width. Example with widthTable 556 and names measuring 300, 200
     * and 100: 300 fits row 0 (tally 310), 200 gives 510 ≤ 556 (tally 520), 100 gives 620 > 556,
     * so it starts a new row with tally 100.
     */
    private void fillInterests() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(5, 8, 5, 8);
        this.containers.clear();
        this.containerSize.clear();

        if (this.interestArray != null) {
            LinearLayout mNewLayout = new LinearLayout(getActivity());
            mNewLayout.setOrientation(LinearLayout.HORIZONTAL);
            int mButtonsSize = 0;
            Rect bounds = new Rect();
            // An empty first row with tally 0 is always present, so the first button lands there
            // unless its text alone exceeds widthTable.
            this.containers.add(mNewLayout);
            this.containerSize.add(mButtonsSize);

            for (int i = 0; i < this.interestArray.size(); i++) {
                InterestButton interestButton = new InterestButton(getActivity(), this.interestArray.get(i), true);

                Paint textPaint = interestButton.getPaint();
                // Only the text's measured width counts toward the row, using the paint of the
                // button that will display it.
                textPaint.getTextBounds(this.interestArray.get(i).getName(), 0, this.interestArray.get(i).getName().length(), bounds);
                boolean added = false;

                // Rows are tried in creation order, so a short name can fill a gap in an earlier
                // row.
                for (int j = 0; j < this.containers.size(); j++) {
                    if ((this.containerSize.get(j) + bounds.width()) <= this.widthTable) {
                        this.containers.get(j).addView(interestButton, params);

                        // Each button placed in an existing row adds its text width plus 10 to
                        // that row's tally.
                        mButtonsSize = this.containerSize.get(j) + bounds.width() + 10;

                        this.containerSize.set(j, mButtonsSize);
                        added = true;

                        break;
                    }
                }

                // A button that fits no row starts one of its own, even when its text is wider
                // than widthTable.
                if (!added) {
                    LinearLayout newLayout = new LinearLayout(getActivity());
                    newLayout.setOrientation(LinearLayout.HORIZONTAL);
                    this.containerSize.add(bounds.width());
                    newLayout.addView(interestButton, params);
                    this.containers.add(newLayout);
                }
            }

            // Rows are attached only after packing, in the order they were created.
            for (LinearLayout llayout : this.containers) {
                this.TLInterestList.addView(llayout);
            }
        }

        this.onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // With any other host the listener does nothing and stays registered.
                if (getActivity() instanceof ProfileCoordinator) {
                    getView().getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
                    ((ProfileCoordinator) getActivity()).setLimitToScroll(getView().getHeight());
                }
            }
        };

        // Registered last, so it fires after the new rows have been laid out.
        this.interestLinear.getViewTreeObserver().addOnGlobalLayoutListener(this.onGlobalLayoutListener);
    }

    @Override
    public void hausQueryResponse(JSONObject json, String type) {
        switch (type) {
            case "users/interests":
                // A null response stops loading without sending the request again.
                if (json != null) {
                    try {
                        // Cleared first so that a repeated response replaces the list.
                        this.interestArray.clear();
                        JSONArray interestVOs = json.getJSONArray("interests");

                        for (int i = 0; i < interestVOs.length(); i++) {
                            JSONObject interestJSONObject = interestVOs.getJSONObject(i);

                            InterestVO interestVO = new InterestVO();
                            // optInt and optString give 0 or an empty string for missing keys, so
                            // incomplete entries are still added.
                            interestVO.setId(interestJSONObject.optInt("id"));
                            interestVO.setName(interestJSONObject.optString("name"));
                            interestVO.setRelevance(interestJSONObject.optInt("relevance"));
                            interestVO.setEnabled(interestJSONObject.optInt("enabled"));
                            interestVO.setChecked(interestJSONObject.optInt("checked"));

                            this.interestArray.add(interestVO);
                        }
                    } catch (JSONException e) {
                        Log.e("JSON_ERROR", "ERROR");
                    } finally {
                        this.PBLoading.setVisibility(View.GONE);
                        fillInterests();
                    }
                } else {
                    this.PBLoading.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }
}
