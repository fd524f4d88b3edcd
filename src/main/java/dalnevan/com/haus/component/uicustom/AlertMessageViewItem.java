/*
 * Row view for one alert message: init inflates the row layout into this LinearLayout, fills the
 * time and sender name from the AlertMessageViewVO, and loads the sender's picture with Glide.
 * When the sender is not the signed-in user, tapping the picture calls getNeighborData, which
 * sends a neighbor-info request through HausQuery with this view as listener. hausQueryResponse
 * then turns the returned user object into a NeighborResultVO and opens one of two profile
 * activities through the stored Activity.
 */
package dalnevan.com.haus.component.uicustom;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.R;
import dalnevan.com.haus.activity.NeighborProfile;
import dalnevan.com.haus.activity.NeighborhoodNeighborProfile;
import dalnevan.com.haus.component.CircleImageView;
import dalnevan.com.haus.component.HausQuery;
import dalnevan.com.haus.component.ui.HausTextView;
import dalnevan.com.haus.constant.RoutesConst;
import dalnevan.com.haus.model.AlertMessageViewVO;
import dalnevan.com.haus.model.ImageObjectVO;
import dalnevan.com.haus.model.NeighborResultVO;

import org.json.JSONException;
import org.json.JSONObject;

public class AlertMessageViewItem extends LinearLayout implements HausQuery.HausQueryListener {
    /**
     * Activity used as the query context and to start the profile screens; each constructor sets
     * it before init runs.
     */
    private Activity activity;
    /**
     * Kept as a field so the Glide listener and the click handler can reach it after init returns.
     */
    private CircleImageView IMGNeighbor;
    /**
     * Suffix added to the request tag so hausQueryResponse can tell this view's neighbor-info
     * reply apart from other tags.
     */
    private final String ALERT_MESSAGE_VIEW_ITEM = "AlertMessageViewItem";

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AlertMessageViewItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, AlertMessageViewVO alertMessageViewVO, Activity activity) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.activity = activity;
        // init is skipped when isInEditMode is true, as in a layout editor preview.
        if(!isInEditMode())init(alertMessageViewVO);
    }

    public AlertMessageViewItem(Context context, AttributeSet attrs, int defStyleAttr, AlertMessageViewVO alertMessageViewVO, Activity activity) {
        super(context, attrs, defStyleAttr);
        this.activity = activity;
        if(!isInEditMode())init(alertMessageViewVO);
    }

    public AlertMessageViewItem(Context context, AttributeSet attrs, AlertMessageViewVO alertMessageViewVO, Activity activity) {
        super(context, attrs);
        this.activity = activity;
        if(!isInEditMode())init(alertMessageViewVO);
    }

    public AlertMessageViewItem(Context context, AlertMessageViewVO alertMessageViewVO, Activity activity) {
        super(context);
        this.activity = activity;
        if(!isInEditMode())init(alertMessageViewVO);
    }

    private void init(final AlertMessageViewVO alertMessageViewVO){
        // Inflating with this as root attaches the layout's views to this item, so findViewById on
        // either this or rowView finds them.
        View rowView =  LayoutInflater.from(getContext()).inflate(R.layout.linear_alert_message_view_item,this);
        TextView LBTime = (HausTextView)findViewById(R.id.time_text);
        TextView LBName = (HausTextView)findViewById(R.id.LBName);
        IMGNeighbor = (CircleImageView)rowView.findViewById(R.id.profile_image);

        LBTime.setText(alertMessageViewVO.getTimeInfo());
        LBName.setText(alertMessageViewVO.getName());
        ImageObjectVO imageObjectVO = new ImageObjectVO();
        imageObjectVO.setBitmap(BitmapFactory.decodeResource(rowView.getContext().getResources(),R.drawable.ic_user_image));
        imageObjectVO.setTag();
        // Image URL is the images base URL plus userimages/ and the file name from the VO.
        String imageURL = RoutesConst.getBaseApplicationURLImages() + "userimages/" + alertMessageViewVO.getImage();
        // The listener sets the bitmap and returns false, so Glide still delivers the result to
        // the into target as well; the default user icon shows while loading and on failure.
        Glide.with(rowView.getContext()).load(imageURL).asBitmap().listener
                (new RequestListener<String, Bitmap>() {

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

        // No click handler is attached for the user's own alerts.
        if (MainApplication.userVO.getId() != alertMessageViewVO.getFromUserId()) {
            IMGNeighbor.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    getNeighborData(alertMessageViewVO.getFromUserId());
                }
            });
        }
    }

    /**
     * Sends the current user's id and the target id as a string; the reply arrives in
     * hausQueryResponse under the tag built here.
     */
    private void getNeighborData(int id){
        String url = RoutesConst.getBaseApplicationURL() + "users/neighbor-info";
        Map<String, Object> params = new HashMap<>();
        params.put("userId",MainApplication.userVO.getId());
        params.put("toUserId", String.valueOf(id));
        HausQuery.query(activity,url,this,"users/neighbor-info" + ALERT_MESSAGE_VIEW_ITEM,params,true );
    }

    @Override
    public void hausQueryResponse(JSONObject response, String tag) {
        switch (tag) {
            // Tag is the route plus the suffix, matching the one passed in getNeighborData.
            case "users/neighbor-info" + ALERT_MESSAGE_VIEW_ITEM:
                if (response != null) {
                    try {
                        // getJSONObject throws JSONException when there is no user key, which the
                        // catch below logs, so no screen opens.
                        JSONObject userObject = response.getJSONObject("user");
                        if (userObject != null) {

                            NeighborResultVO neighborResultVO = new NeighborResultVO();
                            neighborResultVO.setDirectionId(userObject.optInt("directionId"));
                            neighborResultVO.setId(userObject.optInt("id"));
                            neighborResultVO.setDirectionId(userObject.optInt("directionId"));
                            neighborResultVO.setHasActiveGreeting(userObject.optInt("hasActiveGreeting"));
                            neighborResultVO.setDistance(userObject.optString("distance"));
                            neighborResultVO.setName(userObject.optString("name"));
                            neighborResultVO.setImage(userObject.optString("image"));
                            // Only the same non-zero direction id as the signed-in user opens
                            // NeighborProfile; e.g. 12 and 12 does, while 12 and 7, or both 0,
                            // open NeighborhoodNeighborProfile. A missing directionId reads as 0
                            // through optInt and so always takes the second branch.
                            if (neighborResultVO.getDirectionId() == MainApplication.directionVO.getId() && MainApplication.directionVO.getId() != 0 ) {
                                Intent intent = new Intent(activity, NeighborProfile.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // The profile screen receives the VO serialized to JSON by Gson
                                // under the data extra.
                                intent.putExtra("data", new Gson().toJson(neighborResultVO));
                                activity.startActivity(intent);
                            } else {
                                Intent intent = new Intent(activity, NeighborhoodNeighborProfile.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("data", new Gson().toJson(neighborResultVO));
                                activity.startActivity(intent);
                            }
                        }
                    } catch (JSONException je) {
                        Log.e("JSON_ERROR", je.toString());
                    }
                }
                break;
        }
    }
}
