/*
 * Shows chat groups in a RecyclerView with a single row layout, binding each group to a
 * ChatTabHolder. It also carries a neighbor-profile lookup. getNeighborData posts a server query
 * tagged with a string, and hausQueryResponse, called back by HausQuery, matches that tag. It then
 * builds a NeighborResultVO from the reply and opens one of two profile screens, depending on
 * whether the neighbor shares the current user's direction. The group list is the one passed to
 * the constructor, and addAll refills it in place.
 */
package dalnevan.com.haus.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.R;
import dalnevan.com.haus.activity.NeighborProfile;
import dalnevan.com.haus.activity.NeighborhoodNeighborProfile;
import dalnevan.com.haus.component.HausQuery;
import dalnevan.com.haus.constant.RoutesConst;
import dalnevan.com.haus.model.GroupResultVO;
import dalnevan.com.haus.model.NeighborResultVO;
import dalnevan.com.haus.view.holder.chat.ChatTabHolder;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements HausQuery.HausQueryListener {

    private final Activity activity;
    /**
     * Shared with the caller; addAll replaces its contents but never the reference.
     */
    private final ArrayList<GroupResultVO> groupResultVOs;

    public ChatAdapter(Activity activity, ArrayList<GroupResultVO> groupResultVOs) {
        this.activity = activity;
        this.groupResultVOs = groupResultVOs;
    }

    public void addAll(ArrayList<GroupResultVO> groupResultVOs) {
        // Clearing first makes addAll a full replacement rather than an append.
        this.groupResultVOs.clear();
        this.groupResultVOs.addAll(groupResultVOs);
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so getItemViewType is left at its default.
        View viewRoot = activity.getLayoutInflater().inflate(R.layout.holder_chat, parent, false);
        ChatTabHolder chatTabHolder = new ChatTabHolder(viewRoot, activity);
        return chatTabHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ChatTabHolder)holder).setup(groupResultVOs.get(position));
    }

    @Override
    public int getItemCount() {
        return groupResultVOs.size();
    }

    /**
     * @param id user id
     */
    private void getNeighborData(int id) {
        // The route text is reused below as the start of the query tag, which ties request and
        // response together.
        String url = RoutesConst.getBaseApplicationURL() + "users/neighbor-info";
        Map<String, Object> params = new HashMap<>();
        // The requesting user comes from MainApplication.userVO, and the neighbor id is sent as a
        // string.
        params.put("userId", MainApplication.userVO.getId());
        params.put("toUserId", String.valueOf(id));
        // The tag is the route plus GROUP_ADAPTER; hausQueryResponse matches the same
        // concatenation, so both must change together.
        HausQuery.query(activity, url, this, "users/neighbor-info" + GROUP_ADAPTER, params, true);
    }

    /**
     * Query tag
     */
    private static final String GROUP_ADAPTER = "group_adapter";

    /**
     * Query response handler
     *
     * @param json  response
     * @param group tag
     */
    @Override
    public void hausQueryResponse(JSONObject json, String group) {
        // Responses carrying any other tag are ignored.
        switch (group) {
            case "users/neighbor-info" + GROUP_ADAPTER:
                if (json != null) {
                    try {
                        // getJSONObject throws JSONException when "user" is absent or not an
                        // object; that case is caught below and only logged.
                        JSONObject userObject = json.getJSONObject("user");
                        if (userObject != null) {

                            NeighborResultVO neighborResultVO = new NeighborResultVO();

                            //Parse data
                            neighborResultVO.setDirectionId(userObject.optInt("directionId"));
                            // optInt and optString fall back to 0 and an empty string for missing
                            // fields, so a partial reply still yields a profile.
                            neighborResultVO.setId(userObject.optInt("id"));
                            neighborResultVO.setDirectionId(userObject.optInt("directionId"));
                            neighborResultVO.setHasActiveGreeting(userObject.optInt("hasActiveGreeting"));
                            neighborResultVO.setDistance(userObject.optString("distance"));
                            neighborResultVO.setName(userObject.optString("name"));
                            neighborResultVO.setImage(userObject.optString("image"));

                            // A matching direction with a non-zero current direction id opens
                            // NeighborProfile, and anything else opens
                            // NeighborhoodNeighborProfile. For example, neighbor 15 and user 15
                            // open NeighborProfile, but a user direction id of 0 always leads to
                            // the neighborhood screen.
                            if(neighborResultVO.getDirectionId() == MainApplication.directionVO.getId() && MainApplication.directionVO.getId() != 0){
                                //Show neighbor profile
                                Intent intent = new Intent(activity, NeighborProfile.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // The profile is passed to the next screen as JSON under the
                                // "data" extra.
                                intent.putExtra("data", new Gson().toJson(neighborResultVO));
                                activity.startActivity(intent);
                            }else{
                                Intent intent = new Intent(activity, NeighborhoodNeighborProfile.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("data", new Gson().toJson(neighborResultVO));
                                activity.startActivity(intent);
                            }
                        }
                    } catch (JSONException e) {
                        // Malformed replies are logged and no screen opens.
                        Log.e("JSON_ERROR", e.toString());
                    }
                }
                break;
        }
    }
}
