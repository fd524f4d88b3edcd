/*
 * Shows the user's chat groups in a swipe-to-refresh list, with buttons that open a new chat or
 * the neighbors list. Groups are fetched from the "groups/all" route when the fragment resumes,
 * when the user swipes, or when a chat message event arrives on the bus. HausQuery calls back into
 * hausQueryResponse, which turns each item into a GroupResultVO, hands the list to the adapter and
 * shows or hides the intro panel. Bus events are only received between onStart and onStop. The
 * params map is a field shared by every request, and its two entries are overwritten on each load.
 */
package dalnevan.com.haus.activity.tab;

import android.content.Intent;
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
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.R;
import dalnevan.com.haus.activity.NeighborsList;
import dalnevan.com.haus.activity.NewChat;
import dalnevan.com.haus.adapter.ChatAdapter;
import dalnevan.com.haus.component.HausQuery;
import dalnevan.com.haus.component.HausRelativeLayout;
import dalnevan.com.haus.constant.RoutesConst;
import dalnevan.com.haus.eventbus.AlertEventBus;
import dalnevan.com.haus.eventbus.ChatEventBus;
import dalnevan.com.haus.eventbus.TabEventBus;
import dalnevan.com.haus.model.GroupResultVO;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatTab extends Fragment implements HausQuery.HausQueryListener {

    /**
     * Request body reused by every loadGroups call; the same two keys are replaced each time, so
     * the map never grows beyond two entries.
     */
    private Map<String, Object> params = new HashMap<>();

    @BindView(R.id.new_chat_float)
    protected FloatingActionButton newChatFloat;

    @BindView(R.id.groups_swipe)
    protected SwipeRefreshLayout groupsSwipe;

    @BindView(R.id.groups_recycler)
    protected RecyclerView groupsRecycler;

    @BindView(R.id.neighbors_list_linear)
    protected LinearLayout neighborsListLinear;

    @BindView(R.id.intro_chat_page_linear)
    protected LinearLayout introChatPageLinear;

    @BindView(R.id.haus_relative)
    protected HausRelativeLayout hausRelative;

    /**
     * Created empty in setup and filled only from hausQueryResponse.
     */
    protected ChatAdapter chatAdapter;

    @Override
    @Nullable
    public View onCreateView(
            LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_tab_chat, container, false);

        // Binding has to come before setup and setupListeners, because both dereference the bound
        // view fields, which are null until this call.
        ButterKnife.bind(this, view);

        setup();
        setupListeners();

        return view;
    }

    private void setup() {

        groupsSwipe.setColorSchemeResources(R.color.refresh_progress_1, R.color.refresh_progress_2, R.color.refresh_progress_3);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());

        groupsRecycler.setLayoutManager(linearLayoutManager);
        groupsRecycler.setItemAnimator(new DefaultItemAnimator());

        // Starts with an empty list so the RecyclerView has an adapter before the first response
        // arrives.
        chatAdapter = new ChatAdapter(getActivity(), new ArrayList<>());
        groupsRecycler.setAdapter(chatAdapter);

        // The new-chat button is hidden when the application flag hasDirection is false; the
        // neighbors entry stays clickable either way.
        if (!MainApplication.hasDirection) {
            newChatFloat.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the main thread because loadGroups touches views; any incoming chat message triggers
     * a full reload of the group list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ChatEventBus.OnMessageEvent event) {
        loadGroups();
    }

    /**
     * Selecting the chat tab does not reload anything; it only posts a navigation status of true
     * for AlertEventBus subscribers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatTabEvent(TabEventBus.OnChatTabEvent event) {
        EventBus.getDefault().post(new AlertEventBus.OnTabNavigationStatus(true));
    }

    private void setupListeners() {

        groupsSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadGroups();
            }
        });

        newChatFloat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NewChat.class);
                // With CLEAR_TOP, an existing NewChat activity in the task is brought forward and
                // the activities above it are closed, instead of a second copy being stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        neighborsListLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NeighborsList.class);
                startActivity(intent);
            }
        });
    }

    private void loadGroups() {

        // getActivity() is null while the fragment is detached; the check keeps a query from
        // starting without a context.
        if (getActivity() != null) {

            // Posting to hausRelative defers the query to the view's message queue, so it runs
            // after the current callback, such as onResume or a swipe, has returned.
            hausRelative.post(new Runnable() {
                @Override
                public void run() {

                    String url = RoutesConst.getBaseApplicationURL() + "groups/all";

                    // Both objects are serialised with Gson at request time, so each load sends
                    // the current values held in MainApplication.
                    params.put("userVO", new Gson().toJson(MainApplication.userVO));
                    params.put("directionVO", new Gson().toJson(MainApplication.directionVO));

                    // The tag "groups/all" comes back as originQuery and selects the branch in
                    // hausQueryResponse; the two strings must match.
                    HausQuery.query(getActivity(), hausRelative, url, ChatTab.this, "groups/all", params, null, false);
                }
            });

        }
    }

    /**
     * Stores the tab position under "index"; nothing in this class reads it back.
     */
    public static ChatTab newInstance(int index) {

        ChatTab fragment = new ChatTab();

        Bundle args = new Bundle();
        args.putInt("index", index);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume makes groups changed elsewhere appear without a manual swipe.
        loadGroups();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with unregister in onStop; greenrobot EventBus throws if the same subscriber is
        // registered twice without unregistering in between.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void hausQueryResponse(JSONObject response, String originQuery) {

        // Only "groups/all" is handled; a response with any other tag leaves the refresh spinner
        // and progress overlay as they are.
        switch (originQuery) {
            case "groups/all":

                // A null response skips parsing and leaves the adapter and intro panel unchanged,
                // but the spinner and progress overlay below are still cleared.
                if (response != null) {

                    ArrayList<GroupResultVO> groupResultVOs = new ArrayList<>();

                    try {
                        // getJSONArray throws if "itens" is missing or is not an array; the catch
                        // logs it and the finally block then passes the empty list on.
                        JSONArray itens = response.getJSONArray("itens");

                        for (int i = 0; i < itens.length(); i++) {
                            JSONObject item = itens.getJSONObject(i);

                            // If element i is not a JSON object, getJSONObject throws, and the
                            // groups already parsed before it are still handed over by the finally
                            // block.
                            GroupResultVO groupResultVO = fillGroupResultVO(item);

                            groupResultVOs.add(groupResultVO);
                        }
                    } catch (JSONException e) {
                        Log.e("JSON_ERROR", "ERROR");
                    } finally {

                        // The finally block runs after both success and a parse failure, so after
                        // any non-null response the intro panel follows the adapter's count: zero
                        // items shows it, three items hide it.
                        chatAdapter.addAll(groupResultVOs);

                        if (chatAdapter.getItemCount() > 0) {
                            introChatPageLinear.setVisibility(View.GONE);
                        } else {
                            introChatPageLinear.setVisibility(View.VISIBLE);
                        }
                    }
                }

                // Reached for null and non-null responses alike, so both indicators always stop
                // once a "groups/all" reply arrives.
                groupsSwipe.setRefreshing(false);
                hausRelative.hideProgress();

                break;
        }
    }

    /**
     * Every field is read with an opt getter, so a missing int key gives 0 and a missing string
     * key gives an empty string, and none of these calls throws.
     */
    private GroupResultVO fillGroupResultVO(JSONObject item) throws JSONException {
        GroupResultVO groupResultVO = new GroupResultVO();

        groupResultVO.setGroupId(item.optInt("groupId"));
        groupResultVO.setOwnerUserId(item.optInt("ownerUserId"));
        groupResultVO.setImage(item.optString("image"));
        groupResultVO.setOwnerUsername(item.optString("ownerUserName"));
        groupResultVO.setLocked(item.optInt("locked"));
        groupResultVO.setName(item.optString("name"));
        groupResultVO.setUnreadMessages(item.optInt("unreadMessages"));
        groupResultVO.setSilentType(item.optInt("silentType"));
        groupResultVO.setType(item.optInt("type"));
        groupResultVO.setImage(item.optString("image"));
        groupResultVO.setDateLastActivity(item.optString("dateLastActivity"));
        groupResultVO.setLastMessage(item.optString("lastMessage"));
        groupResultVO.setLastMessageDate(item.optString("lastMessageDate"));
        groupResultVO.setDirectUserId(item.optInt("directUserId"));

        return groupResultVO;
    }
}
