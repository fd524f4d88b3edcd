/*
 * Shows another user's chat message in a RecyclerView row. bind fills in the time, the sender name
 * and the HTML message, loads the sender's avatar with Glide, and makes the avatar clickable. A
 * click posts a neighbor-info request through HausQuery with this holder as the listener. The
 * response is matched by a controller key made of the route plus ALERT_CHAT_ADAPTER, turned into a
 * NeighborResultVO, and opens one of two profile activities depending on whether the neighbor
 * shares the current user's direction id. MainApplication.userVO and directionVO must be set
 * before a click.
 */
package dalnevan.com.haus.view.holder.alert;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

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
import dalnevan.com.haus.model.AlertChatResultVO;
import dalnevan.com.haus.model.NeighborResultVO;
import dalnevan.com.haus.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NeighborMessageHolder extends RecyclerView.ViewHolder implements HausQuery.HausQueryListener {
    /**
     * Suffix added to the route to build the controller key; getNeighborData sends the key and
     * hausQueryResponse switches on it, so both must build the same string.
     */
    private final String ALERT_CHAT_ADAPTER = "AlertChatAdapter";
    @BindView(R.id.profile_image) protected CircleImageView profileImage;
    @BindView(R.id.who_say_text) protected HausTextView whoSayText;
    @BindView(R.id.hour_text) protected HausTextView hourText;
    @BindView(R.id.message_emoji_text) protected HausTextView messageEmojiText;
    private Activity activity;
    private AlertChatResultVO alertChatResultVO;

    public NeighborMessageHolder(View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
        ButterKnife.bind(this, itemView);
    }

    public void bind(final AlertChatResultVO alertChatResultVO) {
        this.alertChatResultVO = alertChatResultVO;
        hourText.setText(alertChatResultVO.getTimeInfo());
        whoSayText.setText(alertChatResultVO.getName());
        messageEmojiText.setText(StringUtil.fromHtml(alertChatResultVO.getMessage()));


        // The listener is replaced on every bind, so a recycled row always asks for the sender of
        // the message it shows now.
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getNeighborData(alertChatResultVO.getFromUserId());
            }
        });

        // For example, an image name "a.jpg" gives the image base URL followed by
        // "userimages/a.jpg".
        String imageURL = RoutesConst.getBaseApplicationURLImages() + "userimages/" + alertChatResultVO.getImage();
        // Both callbacks return false, so Glide still delivers the result to the view; the
        // placeholder and the error image are both the default avatar.
        Glide.with(activity).load(imageURL).asBitmap().listener(new RequestListener<String, Bitmap>() {
            @Override
            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                profileImage.setImageBitmap(resource);
                return false;
            }
        }).placeholder(R.drawable.ic_user_image).error(R.drawable.ic_user_image).into(profileImage);

    }

    /**
     * The current user's id goes as userId and the clicked sender's id goes as toUserId, sent as a
     * string.
     */
    private void getNeighborData(int id) {
        String urlService = RoutesConst.getBaseApplicationURL() + "users/neighbor-info";
        Map<String, Object> params = new HashMap<>();
        params.put("userId", MainApplication.userVO.getId());
        params.put("toUserId", String.valueOf(id));
        HausQuery.query(activity, urlService, this, "users/neighbor-info" + ALERT_CHAT_ADAPTER, params, true);
    }

    @Override
    public void hausQueryResponse(JSONObject response, String controller) {
        // Responses under any other controller key are ignored.
        switch (controller) {
            case "users/neighbor-info" + ALERT_CHAT_ADAPTER:
                if (response != null) {
                    try {
                        // getJSONObject throws JSONException when "user" is missing or is not an
                        // object; the exception is caught below and no screen opens.
                        JSONObject jsonObject = response.getJSONObject("user");
                        if (jsonObject != null) {
                            NeighborResultVO neighborResultVO = new NeighborResultVO();
                            neighborResultVO.setDirectionId(jsonObject.optInt("directionId"));
                            neighborResultVO.setId(jsonObject.optInt("id"));
                            neighborResultVO.setDirectionId(jsonObject.optInt("directionId"));
                            neighborResultVO.setHasActiveGreeting(jsonObject.optInt("hasActiveGreeting"));
                            neighborResultVO.setDistance(jsonObject.optString("distance"));
                            neighborResultVO.setName(jsonObject.optString("name"));
                            neighborResultVO.setImage(jsonObject.optString("image"));

                            // The same-direction profile opens only when the direction ids match
                            // and are non-zero. For example, current direction 12 with a neighbor
                            // in 12 opens NeighborProfile, while a neighbor in 7, or both at 0,
                            // opens NeighborhoodNeighborProfile.
                            if (neighborResultVO.getDirectionId() == MainApplication.directionVO.getId() && MainApplication.directionVO.getId() != 0) {
                                Intent intent = new Intent(activity, NeighborProfile.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // The neighbor is passed as Gson JSON under the "data" extra, so
                                // the profile screen must read the same field names.
                                intent.putExtra("data", new Gson().toJson(neighborResultVO));
                                activity.startActivity(intent);
                            } else {
                                Intent intent = new Intent(activity, NeighborhoodNeighborProfile.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("data", new Gson().toJson(neighborResultVO));
                                activity.startActivity(intent);
                            }

                        }
                    } catch (JSONException e) {
                        // Parse failures are only logged.
                        Log.e("JSON_ERROR", e.toString());
                    }
                }
                break;
        }
    }
}
