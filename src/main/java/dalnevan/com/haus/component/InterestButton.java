/*
 * Shows one interest as a pill-shaped toggle. It inflates interest_button, puts the interest name
 * in the label and picks green or white styling from the checked value and the owner flag. For an
 * owner, each click flips checked on the shared InterestVO, restyles the pill and posts the new
 * state to the server through HausQuery. Non-owners get a static green pill with no click
 * handling.
 */
package dalnevan.com.haus.component;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.R;
import dalnevan.com.haus.component.ui.HausTextView;
import dalnevan.com.haus.constant.RoutesConst;
import dalnevan.com.haus.model.InterestVO;

import org.json.JSONObject;

/**
 * Implements the HausQuery listener so the update request posted by sendChangeStatus can be
 * answered to this object.
 */
public class InterestButton extends LinearLayout implements HausQuery.HausQueryListener {

    private Activity activity;
    private HausTextView LBText;
    private LinearLayout LLHolder;
    /**
     * When false, the pill always looks checked and ignores clicks.
     */
    private boolean isOnwer;
    private InterestVO interestVO;

    public InterestButton(Activity activity, InterestVO interestVO, boolean isOnwer) {
        this(activity, null,0, interestVO, isOnwer);
    }

    public InterestButton(Activity activity, AttributeSet attrs, InterestVO interestVO, boolean isOnwer) {
        this(activity, attrs, 0, interestVO, isOnwer);
    }

    /**
     * Every constructor ends here; interestVO must be non-null because init reads it straight
     * away.
     */
    public InterestButton(Activity activity, AttributeSet attrs, int defStyle, InterestVO interestVO, boolean isOnwer) {
        super(activity, attrs, defStyle);
        this.activity = activity;
        this.interestVO = interestVO;
        this.isOnwer = isOnwer;
        init();
    }

    private void init(){
        if (!isInEditMode()) {
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            layoutInflater.inflate(R.layout.interest_button, this);
            LBText = (HausTextView) findViewById(R.id.LBText);
            LLHolder = (LinearLayout) findViewById(R.id.LLHolder);

            LBText.setText(interestVO.getName());
            // The white, unchecked look is used only for owners; everyone else sees green whatever
            // the checked value is.
            if ((interestVO.getChecked() == 0) && isOnwer) {
                LLHolder.setBackground(ContextCompat.getDrawable(activity, R.drawable.button_white_80dp));
                LBText.setTextColor(ContextCompat.getColor(activity, R.color.gray_label));
            } else {
                // Text color is not set on this branch, so it keeps the color from the inflated
                // layout until a click changes it.
                LLHolder.setBackground(ContextCompat.getDrawable(activity, R.drawable.button_green_80dp));
            }
            if (isOnwer) {
                LLHolder.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only 0 counts as unchecked; any other value is treated as checked and
                        // becomes 0.
                        if (interestVO.getChecked() == 0) {
                            interestVO.setChecked(1);
                            LLHolder.setBackground(ContextCompat.getDrawable(activity, R.drawable.button_green_80dp));
                            LBText.setTextColor(ContextCompat.getColor(activity, R.color.white));
                        } else {
                            interestVO.setChecked(0);
                            LLHolder.setBackground(ContextCompat.getDrawable(activity, R.drawable.button_white_80dp));
                            LBText.setTextColor(ContextCompat.getColor(activity, R.color.gray_label));
                        }
                        // The request goes out after the local flip, so the pill changes before
                        // the server answers, and nothing here reverts it.
                        sendChangeStatus();
                    }
                });
            }
        }
    }

    /**
     * Returns the label's paint, which carries the label's typeface and text size.
     */
    public TextPaint getPaint(){
        return LBText.getPaint();
    }

    public void sendChangeStatus(){
        // Endpoint is the base URL plus "users/update-interest"; the same path is passed to
        // HausQuery as the request tag.
        String url = RoutesConst.getBaseApplicationURL() + "users/update-interest";
        Map<String,Object> params = new HashMap<>();
        params.put("interestId",interestVO.getId());
        // Only userId goes through Gson, so a String id is sent with JSON quotes and a number as
        // plain digits, while the other values go in unconverted.
        params.put("userId",(new Gson()).toJson(MainApplication.userVO.getId()));
        params.put("checked",interestVO.getChecked());
        HausQuery.query(activity, url, this, "users/update-interest", params,true);
    }

    @Override
    public void hausQueryResponse(JSONObject jsonObject, String TAG) {

    }
}
