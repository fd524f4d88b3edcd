/*
 * Shows inbox notifications in a RecyclerView, with one row layout and holder class per
 * notification type, and wires each row's buttons. A tap opens another screen, sends a request
 * through HausQuery, or calls removeAt. removeAt drops the row, can post its state to the server
 * first, and then refreshes the inbox icon count. Each query passes this adapter as listener with
 * a type string, and hausQueryResponse switches on those same strings, so a new request type needs
 * a matching case there. The lastInbox and inboxProductVO fields carry state from a tap to a later
 * undo or server response.
 */
package dalnevan.com.haus.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.internal.MDButton;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.facebook.appevents.AppEventsLogger;
import com.google.gson.Gson;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import dalnevan.com.haus.MainActivity;
import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.R;
import dalnevan.com.haus.activity.ChangeHomeIdentification;
import dalnevan.com.haus.activity.Chat;
import dalnevan.com.haus.activity.CouponData;
import dalnevan.com.haus.activity.Inbox;
import dalnevan.com.haus.activity.NeighborProfile;
import dalnevan.com.haus.activity.NeighborhoodNeighborProfile;
import dalnevan.com.haus.activity.PurchaseContactData;
import dalnevan.com.haus.activity.PurchaseRequest;
import dalnevan.com.haus.component.CircleImageView;
import dalnevan.com.haus.component.HausQuery;
import dalnevan.com.haus.component.HausRichText;
import dalnevan.com.haus.component.ui.HausTextView;
import dalnevan.com.haus.constant.RoutesConst;
import dalnevan.com.haus.model.DirectionVO;
import dalnevan.com.haus.model.GroupResultVO;
import dalnevan.com.haus.model.GroupVO;
import dalnevan.com.haus.model.InboxProductVO;
import dalnevan.com.haus.model.InboxVO;
import dalnevan.com.haus.model.NeighborResultVO;
import dalnevan.com.haus.util.MetricsUtil;
import dalnevan.com.haus.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class InBoxAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements HausQuery.HausQueryListener {


    private final String INBOX_ADAPTER = InBoxAdapter.class.getSimpleName();
    /**
     * Shared with whoever built the adapter, since the constructor stores the reference it is
     * given. addItem, removeAt and undoDismissed change this list in place, so the caller sees
     * every insertion and removal.
     */
    private final ArrayList<InboxVO> values;
    /**
     * Supplies strings, Glide requests, dialogs and screen launches. It is cast to Inbox in
     * getNeighborData and in the evaluation row, so those paths need an Inbox activity.
     */
    private final Activity activity;
    /**
     * The last row removed with update set to true, which undoDismissed puts back and reposts.
     * Only one is kept, so a second removal replaces the first and undo restores only the latest.
     * It is null until the first such removal.
     */
    private InboxVO lastInbox;
    /**
     * Decoded when the seller confirms the discard dialog for a purchase request. The
     * cancel-product-by-seller response reads it later to address the rejection notice to the
     * buyer, so it must be set before that request goes out.
     */
    private InboxProductVO inboxProductVO;
    /**
     * Set once the update-dismissed request has been re-sent after a null response.
     */
    private boolean dismissedRetried;

    /**
     * Keeps both references as given; data is not copied.
     */
    public InBoxAdapter(Activity activity, ArrayList<InboxVO> data) {
        this.activity = activity;
        this.values = data;
    }

    /**
     * Replaces every entry whose id equals the incoming one and notifies each such index with the
     * item as payload. Only when no id matches is the item appended. E.g. with ids [3, 7, 9],
     * adding id 7 replaces index 1 and appends nothing, while adding id 5 appends it at index 3.
     */
    public void addItem(InboxVO inbox) {
        boolean subscribe = false;
        // The loop does not stop at the first match, so duplicate ids are all overwritten with the
        // same item. subscribe records whether any match was seen.
        for (int i = 0; i < values.size(); i++) {
            if (values.get(i).getId() == inbox.getId()) {
                values.set(i, inbox);
                notifyItemChanged(i, inbox);
                subscribe = true;
            }
        }
        if (!subscribe){
            values.add(inbox);
            // The new index is size minus one, read after the add.
            notifyItemInserted(values.size() - 1);
        }
    }

    /**
     * The notification type doubles as the view type, so onCreateViewHolder and onBindViewHolder
     * must share the same numbering. Changing one without the other breaks the holder casts in the
     * bind.
     */
    @Override
    public int getItemViewType(int position) {
        return values.get(position).getType();
    }

    /**
     * Picks a layout and holder class by type. Type 1 has no branch of its own and falls to the
     * default holder, as does any unlisted type. For an unlisted type such as 15, onBindViewHolder
     * matches no branch, so the row stays empty.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        if (viewType == 0) {
            View viewRoot = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_inbox_invitation_item, parent, false);
            holder = new InboxInvitationHolder(viewRoot);
        } else if (viewType == 2) {
            View viewRoot = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_inbox_new_purchase_item, parent, false);
            holder = new InboxNewPurchaseHolder(viewRoot);
        } else if (viewType == 3) {
            View viewRoot = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_inbox_purchase_accepted_item, parent, false);
            holder = new InboxPurchaseAcceptedHolder(viewRoot);
        } else if (viewType == 4) {
            View viewRoot = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_inbox_purchase_rejected_item, parent, false);
            holder = new InboxPurchaseRejectedHolder(viewRoot);
        } else if (viewType == 5) {
            View viewRoot = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_inbox_greet_item, parent, false);
            holder = new InboxGreetHolder(viewRoot);
        } else if (viewType == 6) {
            View viewRoot = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_inbox_greet_response_item, parent, false);
            holder = new InboxGreetResponseHolder(viewRoot);
        } else if (viewType == 7) {
            View viewRoot = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_inbox_invitation_network_item, parent, false);
            holder = new InboxInvitationNetworkHolder(viewRoot);
        } else if (viewType == 8) {
            View viewRoot = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_inbox_invitation_network_callback_item, parent, false);
            holder = new InboxInvitationNetworkCallbackHolder(viewRoot);
        } else if (viewType == 9) {
            View viewRoot = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_inbox_message_item, parent, false);
            holder = new InboxMessageHolder(viewRoot);
        } else if (viewType == 10) {
            View viewRoot = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_inbox_cognize_item, parent, false);
            holder = new InboxCognizeHolder(viewRoot);
        } else if (viewType == 11) {
            View viewRoot = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_inbox_coupon_item, parent, false);
            holder = new InboxCouponHolder(viewRoot);
        } else if (viewType == 12) {
            View viewRoot = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_inbox_evaluation_item, parent, false);
            holder = new InboxEvaluationHolder(viewRoot);
        } else if (viewType == 13) {
            View viewRoot = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_inbox_confirmed_email, parent, false);
            // Types 13 and 14 inflate the same layout and differ only in the action string. The
            // holder gets the adapter so its accept button can call removeAt.
            holder = new InboxConfirmedEmailHolder(viewRoot, InboxConfirmedEmailHolder.GO_TO_LOCAL, this);
        } else if (viewType == 14) {
            View viewRoot = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_inbox_confirmed_email, parent, false);
            holder = new InboxConfirmedEmailHolder(viewRoot, InboxConfirmedEmailHolder.GO_TO_PRIVATE, this);
        } else {
            View viewRoot = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_inbox_defaut_item, parent, false);
            holder = new InboxDefautHolder(viewRoot);
        }
        return holder;
    }

    /**
     * Each branch casts the holder to the class onCreateViewHolder made for that type, so a type
     * change on one side only throws ClassCastException here. Listeners are set anew on every bind
     * and replace those left from the holder's previous item.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holderAdapter, final int position) {
        // The tap listeners below read the row's position when tapped, as a row still animating
        // out after a first tap has none. Only the purchase discard dialog keeps this one.
        final InboxVO inboxVO = values.get(position);

        if (inboxVO.getType() == 0) {
            InboxInvitationHolder holder = (InboxInvitationHolder) holderAdapter;

            holder.LBDateTime.setText(inboxVO.getDate());
            // The title reads as the join-network string followed by the item's title in double
            // quotes.
            String title = activity.getString(R.string.card_title_join_network) + " " + "\"" + inboxVO.getTitle() + "\"";
            holder.LBTitle.setText(title);
            holder.LBText.setText(inboxVO.getText() + " " + activity.getString(R.string.card_text_network));

            ((InboxInvitationHolder) holderAdapter).LLAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int clickPosition = holderAdapter.getAdapterPosition();
                    if (clickPosition == RecyclerView.NO_POSITION) return;
                    // The dialog must read the item before removeAt drops it. If the two calls
                    // swapped, values.get would return the next row, or go out of range for the
                    // last one.
                    showConfirmationPersonalNetworkDialog(values.get(clickPosition));
                    // typeAction 0 with update true keeps the item active. removeAt then sends it
                    // to the invitation endpoint, which also logs the join app event.
                    removeAt(clickPosition, 0, true);
                }
            });

            ((InboxInvitationHolder) holderAdapter).LLDiscart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // typeAction 1 marks the invitation inactive before it is posted. Here a
                    // NO_POSITION tap is filtered inside removeAt rather than before the call.
                    removeAt(holderAdapter.getAdapterPosition(), 1, true);
                }
            });

            // The image name is appended to the images base route under the userimages folder. The
            // same pattern repeats for every row with a user picture.
            String imageURL = RoutesConst.getBaseApplicationURLImages() + "userimages/" + inboxVO.getImage();
            // The listener sets the bitmap itself and returns false, so Glide still delivers the
            // bitmap into IMGUser. The placeholder and the error image are both the default user
            // icon.
            Glide.with(activity).load(imageURL).asBitmap().listener(new RequestListener<String, Bitmap>() {
                @Override
                public boolean onException(Exception e, String s, Target<Bitmap> target, boolean b) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, String s, Target<Bitmap> target, boolean isFromMemoryCache, boolean b) {
                    holder.IMGUser.setImageBitmap(resource);
                    return false;
                }
            }).placeholder(R.drawable.ic_user_image).error(R.drawable.ic_user_image).into(holder.IMGUser);

        } else if (inboxVO.getType() == 1) {
            InboxDefautHolder holder = (InboxDefautHolder) holderAdapter;

            holder.LBDateTime.setText(inboxVO.getDate());
            // Title and text go through the rich text view's fromHtml, while the date is set as
            // plain text.
            holder.LBTitle.fromHtml(inboxVO.getTitle());
            holder.LBText.fromHtml(inboxVO.getText());

            ((InboxDefautHolder) holderAdapter).LLAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The default row only has an accept button. It posts the item unchanged
                    // through updateInbox, because typeAction 0 leaves inactive untouched.
                    removeAt(holderAdapter.getAdapterPosition(), 0, true);
                }
            });
        } else if (inboxVO.getType() == 2) {
            InboxNewPurchaseHolder holder = (InboxNewPurchaseHolder) holderAdapter;

            holder.LBDateTime.setText(inboxVO.getDate());
            // The text is the item's title, the new-purchase string, then the item's text in
            // double quotes.
            holder.LBText.fromHtml(inboxVO.getTitle() + " " + activity.getString(R.string.card_text_new_purchase) + " "
                    + "\"" + inboxVO.getText() + "\"");

            ((InboxNewPurchaseHolder) holderAdapter).LLSeeContactDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole item goes as JSON, and its object field goes as stored, without
                    // the URL decoding applied to it in the discard dialog.
                    Intent intent = new Intent(activity, PurchaseRequest.class);
                    intent.putExtra("inboxVO", new Gson().toJson(inboxVO));
                    intent.putExtra("inboxProductVO", inboxVO.getObject());
                    activity.startActivity(intent);
                }
            });

            ((InboxNewPurchaseHolder) holderAdapter).LLDiscart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the position captured at bind time. It stays right after earlier rows
                    // are removed because removeAt notifies a range change from the removed index
                    // on, which rebinds this row with its new position.
                    showDiscartPurchaseRequest(inboxVO, position);
                }
            });
        } else if (inboxVO.getType() == 3) {
            InboxPurchaseAcceptedHolder holder = (InboxPurchaseAcceptedHolder) holderAdapter;

            holder.LBDateTime.setText(inboxVO.getDate());
            holder.LBText.fromHtml(activity.getString(R.string.great) + " " + inboxVO.getTitle() + " " + activity.getString(R.string.card_text_purchase_accepted));

            ((InboxPurchaseAcceptedHolder) holderAdapter).LLSeeContactDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same extras as the new-purchase row, but this opens the contact-data screen.
                    Intent intent = new Intent(activity, PurchaseContactData.class);
                    intent.putExtra("inboxVO", new Gson().toJson(inboxVO));
                    intent.putExtra("inboxProductVO", inboxVO.getObject());
                    activity.startActivity(intent);
                }
            });

            ((InboxPurchaseAcceptedHolder) holderAdapter).LLDiscart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeAt(holderAdapter.getAdapterPosition(), 1, true);
                }
            });
        } else if (inboxVO.getType() == 4) {
            InboxPurchaseRejectedHolder holder = (InboxPurchaseRejectedHolder) holderAdapter;

            holder.LBDateTime.setText(inboxVO.getDate());
            holder.LBText.fromHtml(activity.getString(R.string.purchase_rejected_sorry) + " " + inboxVO.getTitle() + " " + activity.getString(R.string.card_text_purchase_rejected));

            ((InboxPurchaseRejectedHolder) holderAdapter).LLLookAtOtherPost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the main screen and then drops the row with typeAction 0, so the
                    // rejection notice is posted as still active.
                    Intent intent = new Intent(activity, MainActivity.class);
                    activity.startActivity(intent);
                    removeAt(holderAdapter.getAdapterPosition(), 0, true);
                }
            });

            ((InboxPurchaseRejectedHolder) holderAdapter).LLDiscart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeAt(holderAdapter.getAdapterPosition(), 1, true);
                }
            });
        } else if (inboxVO.getType() == 5) {
            final InboxGreetHolder holder = (InboxGreetHolder) holderAdapter;

            String imageURL = RoutesConst.getBaseApplicationURLImages() + "userimages/" + inboxVO.getImage();
            Glide.with(activity).load(imageURL).asBitmap().listener(new RequestListener<String, Bitmap>() {
                @Override
                public boolean onException(Exception e, String s, Target<Bitmap> target, boolean b) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, String s, Target<Bitmap> target, boolean isFromMemoryCache, boolean b) {
                    holder.IMGUser.setImageBitmap(resource);
                    return false;
                }
            }).placeholder(R.drawable.ic_user_image).error(R.drawable.ic_user_image).into(holder.IMGUser);

            holder.LBDateTime.setText(inboxVO.getDate());
            holder.LBText.fromHtml(inboxVO.getText());
            holder.LBTitle.fromHtml(inboxVO.getTitle());

            ((InboxGreetHolder) holderAdapter).LLReturnGreeting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends a greeting back with type 6, the greet-response row type in this
                    // adapter's numbering, tied to this inbox id.
                    String url = RoutesConst.getBaseApplicationURL() + "users/send-greeting";
                    Map<String, Object> params = new HashMap<>();
                    params.put("fromUserId", MainApplication.userVO.getId());
                    params.put("toUserId", inboxVO.getFromUserId());
                    params.put("type", 6);
                    params.put("inboxId", inboxVO.getId());

                    // hausQueryResponse has no case for this type string, so the reply is ignored.
                    HausQuery.query(activity, null, url, InBoxAdapter.this,
                            "users/send-greeting", params, null,true);

                    showDialogResendGreet();
                    // With update false the row is only dropped locally. No inbox update is
                    // posted, and lastInbox keeps its earlier value, so an undo right after this
                    // would restore a different row.
                    removeAt(holderAdapter.getAdapterPosition(), 0, false);
                }
            });

            ((InboxGreetHolder) holderAdapter).LLDiscart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeAt(holderAdapter.getAdapterPosition(), 1, true);
                }
            });
        } else if (inboxVO.getType() == 6) {
            final InboxGreetResponseHolder holder = (InboxGreetResponseHolder) holderAdapter;

            String imageURL = RoutesConst.getBaseApplicationURLImages() + "userimages/" + inboxVO.getImage();
            Glide.with(activity).load(imageURL).asBitmap().listener(new RequestListener<String, Bitmap>() {
                @Override
                public boolean onException(Exception e, String s, Target<Bitmap> target, boolean b) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, String s, Target<Bitmap> target, boolean isFromMemoryCache, boolean b) {
                    holder.IMGUser.setImageBitmap(resource);
                    return false;
                }
            }).placeholder(R.drawable.ic_user_image).error(R.drawable.ic_user_image).into(holder.IMGUser);

            holder.LBDateTime.setText(inboxVO.getDate());
            holder.LBText.fromHtml(inboxVO.getText());
            holder.LBTitle.fromHtml(inboxVO.getTitle());

            ((InboxGreetResponseHolder) holderAdapter).LLGoToProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getNeighborData shows progress and starts the profile request. The row is
                    // removed at once, not when the response arrives.
                    getNeighborData(inboxVO.getFromUserId());
                    removeAt(holderAdapter.getAdapterPosition(), 0, true);
                }
            });

            ((InboxGreetResponseHolder) holderAdapter).LLDiscart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeAt(holderAdapter.getAdapterPosition(), 1, true);
                }
            });
        } else if (inboxVO.getType() == 7) {
            final InboxInvitationNetworkHolder holder = (InboxInvitationNetworkHolder) holderAdapter;

            String imageURL = RoutesConst.getBaseApplicationURLImages() + "userimages/" + inboxVO.getImage();
            Glide.with(activity).load(imageURL).asBitmap().listener(new RequestListener<String, Bitmap>() {
                @Override
                public boolean onException(Exception e, String s, Target<Bitmap> target, boolean b) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, String s, Target<Bitmap> target, boolean isFromMemoryCache, boolean b) {
                    holder.IMGUser.setImageBitmap(resource);
                    return false;
                }
            }).placeholder(R.drawable.ic_user_image).error(R.drawable.ic_user_image).into(holder.IMGUser);

            holder.LBDateTime.setText(inboxVO.getDate());
            holder.LBText.fromHtml(inboxVO.getText());
            holder.LBTitle.fromHtml(inboxVO.getTitle());

            ((InboxInvitationNetworkHolder) holderAdapter).LLAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The object field holds URL-encoded JSON of a direction. Any decoding,
                        // parsing or launch exception is caught, and the tap then does nothing.
                        String object = URLDecoder.decode(inboxVO.getObject(), "UTF-8");
                        DirectionVO directionVO = new Gson().fromJson(object, DirectionVO.class);

                        Intent intent = new Intent(activity, ChangeHomeIdentification.class);
                        intent.putExtra("directionVO", new Gson().toJson(directionVO));
                        // The current user's direction and commune are read from MainApplication's
                        // static fields and sent as JSON next to the invited direction.
                        intent.putExtra("userDirectionVO", new Gson().toJson(MainApplication.userDirectionVO));
                        intent.putExtra("communeVO", new Gson().toJson(MainApplication.communeVO));
                        intent.putExtra("invitedFromUserId", inboxVO.getFromUserId());
                        // This tap leaves the row in the list; of the two buttons only discard
                        // removes a type 7 row.
                        intent.putExtra("inboxId", inboxVO.getId());
                        activity.startActivity(intent);

                    } catch (Exception e) {
                        e.toString();
                    }
                }
            });

            ((InboxInvitationNetworkHolder) holderAdapter).LLDiscart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = RoutesConst.getBaseApplicationURL() + "users/invite-direction";
                    Map<String, Object> params = new HashMap<>();
                    params.put("fromUserId", MainApplication.userVO.getId());
                    params.put("toUserId", inboxVO.getFromUserId());
                    params.put("inboxId", inboxVO.getId());
                    params.put("action", "decline");
                    // This uses the shorter query overload and sends a decline action tied to the
                    // inbox id. No response case handles its reply.
                    HausQuery.query(activity, url, InBoxAdapter.this, "users/invite-direction", params, true);
                    // typeAction 1 has no effect here, because removeAt only applies it when
                    // update is true. The row is dropped without marking it inactive or posting
                    // it.
                    removeAt(holderAdapter.getAdapterPosition(), 1, false);
                }
            });
        } else if (inboxVO.getType() == 8) {
            final InboxInvitationNetworkCallbackHolder holder = (InboxInvitationNetworkCallbackHolder) holderAdapter;

            String imageURL = RoutesConst.getBaseApplicationURLImages() + "userimages/" + inboxVO.getImage();
            Glide.with(activity).load(imageURL).asBitmap().listener(new RequestListener<String, Bitmap>() {
                @Override
                public boolean onException(Exception e, String s, Target<Bitmap> target, boolean b) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, String s, Target<Bitmap> target, boolean isFromMemoryCache, boolean b) {
                    holder.IMGUser.setImageBitmap(resource);
                    return false;
                }
            }).placeholder(R.drawable.ic_user_image).error(R.drawable.ic_user_image).into(holder.IMGUser);

            holder.LBDateTime.setText(inboxVO.getDate());
            holder.LBText.fromHtml(inboxVO.getText());
            holder.LBTitle.fromHtml(inboxVO.getTitle());

            ((InboxInvitationNetworkCallbackHolder) holderAdapter).LLAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback row's single button removes it and posts it unchanged through
                    // updateInbox.
                    removeAt(holderAdapter.getAdapterPosition(), 0, true);
                }
            });

        } else if (inboxVO.getType() == 9) {
            final InboxMessageHolder holder = (InboxMessageHolder) holderAdapter;

            String imageURL = RoutesConst.getBaseApplicationURLImages() + "userimages/" + inboxVO.getImage();
            Glide.with(activity).load(imageURL).asBitmap().listener(new RequestListener<String, Bitmap>() {
                @Override
                public boolean onException(Exception e, String s, Target<Bitmap> target, boolean b) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, String s, Target<Bitmap> target, boolean isFromMemoryCache, boolean b) {
                    holder.IMGUser.setImageBitmap(resource);
                    return false;
                }
            }).placeholder(R.drawable.ic_user_image).error(R.drawable.ic_user_image).into(holder.IMGUser);

            holder.LBDateTime.setText(inboxVO.getDate());
            holder.LBText.fromHtml(inboxVO.getText());
            holder.LBTitle.fromHtml(inboxVO.getTitle());

            ((InboxMessageHolder) holderAdapter).LLRespond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String object = URLDecoder.decode(inboxVO.getObject(), "UTF-8");

                        // The decoded object carries group fields under different names, such as
                        // groupId and ownerUserId, which are copied into the GroupVO the chat
                        // screen reads.
                        GroupResultVO groupResultVO = new Gson().fromJson(object, GroupResultVO.class);

                        GroupVO groupVO = new GroupVO();
                        groupVO.setId(groupResultVO.getGroupId());
                        groupVO.setName(groupResultVO.getName());
                        groupVO.setSilentType(groupResultVO.getSilentType());
                        groupVO.setOwnerId(groupResultVO.getOwnerUserId());
                        groupVO.setType(groupResultVO.getType());

                        Intent intent = new Intent(activity, Chat.class);
                        intent.putExtra(GroupVO.SERIALIZABLE_NAME, new Gson().toJson(groupVO));
                        // CLEAR_TOP removes activities above an existing Chat instance in the task
                        // instead of stacking a second one. NEW_TASK lets the launch run in a new
                        // task when one is needed.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);

                        // The row is removed only after the chat launch succeeds. An exception
                        // earlier in the block leaves it in the list, because the catch does
                        // nothing.
                        removeAt(holderAdapter.getAdapterPosition(), 0, true);
                    }catch (Exception e){

                    }
                }
            });

            ((InboxMessageHolder) holderAdapter).LLDiscart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the other discard buttons this one passes typeAction 0, so the
                    // message is posted without being marked inactive.
                    removeAt(holderAdapter.getAdapterPosition(), 0, true);
                }
            });

        } else if (inboxVO.getType() == 10) {
            final InboxCognizeHolder holder = (InboxCognizeHolder) holderAdapter;

            String imageURL = RoutesConst.getBaseApplicationURLImages() + "userimages/" + inboxVO.getImage();
            Glide.with(activity).load(imageURL).asBitmap().listener(new RequestListener<String, Bitmap>() {
                @Override
                public boolean onException(Exception e, String s, Target<Bitmap> target, boolean b) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, String s, Target<Bitmap> target, boolean isFromMemoryCache, boolean b) {
                    holder.IMGUser.setImageBitmap(resource);
                    return false;
                }
            }).placeholder(R.drawable.ic_user_image).error(R.drawable.ic_user_image).into(holder.IMGUser);

            holder.LBDateTime.setText(inboxVO.getDate());
            holder.LBText.fromHtml(inboxVO.getText());
            holder.LBTitle.fromHtml(inboxVO.getTitle());

            ((InboxCognizeHolder) holderAdapter).LLGoToProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getNeighborData(inboxVO.getFromUserId());
                    removeAt(holderAdapter.getAdapterPosition(), 0, true);
                }
            });

            ((InboxCognizeHolder) holderAdapter).LLDiscart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeAt(holderAdapter.getAdapterPosition(), 1, true);
                }
            });

        } else if (inboxVO.getType() == 11) {
            // Coupon rows wire no removal, so they stay in the list however often they are tapped.
            final InboxCouponHolder holder = (InboxCouponHolder) holderAdapter;
            holder.LLSeeCoupon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, CouponData.class);
                    // The object field must be a decimal integer string. Integer.valueOf throws
                    // NumberFormatException otherwise, and nothing in this listener catches it.
                    intent.putExtra("couponId", Integer.valueOf(inboxVO.getObject()));
                    activity.startActivity(intent);
                    // The metrics event is sent after the launch call, on every tap.
                    MetricsUtil.sendMetaData(activity, "ACTION_CLICK_INBOX_OPEN_COUPON");
                }
            });

            // Coupon images come from the offerimages folder and use the shop drawable for both
            // the placeholder and the error image.
            String imageURL = RoutesConst.getBaseApplicationURLImages() + "offerimages/" + inboxVO.getImage();
            Glide.with(activity).load(imageURL).asBitmap().listener(new RequestListener<String, Bitmap>() {
                @Override
                public boolean onException(Exception e, String s, Target<Bitmap> target, boolean b) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, String s, Target<Bitmap> target, boolean isFromMemoryCache, boolean b) {
                    holder.IMGAnnounce.setImageBitmap(resource);
                    return false;
                }
            }).placeholder(R.drawable.img_online_shop_round).error(R.drawable.img_online_shop_round).into(holder.IMGAnnounce);

            holder.LBTitle.fromHtml(inboxVO.getTitle());
            holder.LBText.fromHtml(inboxVO.getText());
            holder.LBDateTime.setText(inboxVO.getDate());
        } else if (inboxVO.getType() == 12) {
            final InboxEvaluationHolder holder = (InboxEvaluationHolder) holderAdapter;
            holder.LBTitle.fromHtml(inboxVO.getTitle());
            holder.LBText.fromHtml(inboxVO.getText());
            holder.LBDateTime.setText(inboxVO.getDate());
            holder.LLRate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The object field is URL-encoded JSON. Missing id or couponId keys give
                        // optInt's default of 0.
                        String object = URLDecoder.decode(inboxVO.getObject(), "UTF-8");
                        JSONObject jsonObject = new JSONObject(object);
                        int id = jsonObject.optInt("id");
                        int couponId = jsonObject.optInt("couponId");
                        String name = jsonObject.optString("name");
                        ((Inbox) activity).showRateDialog(name, id, couponId);
                        // The row is dropped with typeAction 1 once the rate dialog is shown. Any
                        // exception before this line, such as a failed decode or a non-Inbox
                        // activity, leaves the row in place.
                        removeAt(holderAdapter.getAdapterPosition(), 1, true);
                    }catch (Exception e){

                    }
                }
            });
        }
        else if(inboxVO.getType() == 13){
            final InboxConfirmedEmailHolder holder = (InboxConfirmedEmailHolder) holderAdapter;
            // These holders read nothing from the item; setup only installs the accept listener,
            // whose action came from the view type.
            holder.setup();
        }
        else if(inboxVO.getType() == 14){
            final InboxConfirmedEmailHolder holder = (InboxConfirmedEmailHolder) holderAdapter;
            holder.setup();
        }
    }

    /**
     * Drops the row at position. When update is true it first marks the row inactive if typeAction
     * is 1, stores it in lastInbox and posts it. Type 0 rows go to the invitation endpoint and all
     * other rows to the generic update. E.g. removeAt(2, 1, true) on a type 5 row sets inactive to
     * 1, keeps that row as lastInbox, posts inboxes/update, removes index 2 and rebinds index 2
     * onward.
     */
    public void removeAt(int position, int typeAction, boolean update) {
        // Guards against taps on rows that are already leaving the list, which report NO_POSITION.
        if (position == RecyclerView.NO_POSITION) return;
        if (update) {
            if (typeAction == 1)
                values.get(position).setInactive(1);

            lastInbox = values.get(position);

            if (values.get(position).getType() == 0)
                updateInvitation(values.get(position));
            else
                updateInbox(values.get(position));
        }

        // The removal must come after the update branch, which reads the row through
        // values.get(position).
        values.remove(position);
        notifyItemRemoved(position);
        // Rebinds every row from the removed index on, so they show their shifted positions.
        notifyItemRangeChanged(position, values.size());
        // The remaining count is passed to a static Inbox method, so the icon follows every
        // removal, whether or not it was posted.
        Inbox.changeInboxIcons(values.size());
    }

    /**
     * Posts the invitation and the current user as JSON. When the invitation is still active, as
     * after the accept button, it also logs a join app event. A failure there only writes an error
     * log and does not stop the update.
     */
    private void updateInvitation(InboxVO inboxVO){
        String url = RoutesConst.getBaseApplicationURL() + "inboxes/update-pn-invitation";
        Map<String, Object> params = new HashMap<>();
        params.put("inboxVO", new Gson().toJson(inboxVO));
        params.put("userVO", new Gson().toJson(MainApplication.userVO));
        HausQuery.query(activity, null, url, this, "inboxes/update-pn-invitation", params, null,true);
        if (inboxVO.getInactive() == 0){
            try{
                AppEventsLogger logger = AppEventsLogger.newLogger(activity);
                logger.logEvent("Join Personal Network");
            }catch (Exception e){
                Log.e("FACEBOOK_EVENT", "EVENT_JOIN_PN");
            }
        }
    }

    /**
     * Posts the item and the current user as JSON. The reply reaches hausQueryResponse, whose case
     * for this type does nothing.
     */
    private void updateInbox(InboxVO inboxVO){
        String url = RoutesConst.getBaseApplicationURL() + "inboxes/update";
        Map<String, Object> params = new HashMap<>();
        params.put("inboxVO", new Gson().toJson(inboxVO));
        params.put("userVO", new Gson().toJson(MainApplication.userVO));
        HausQuery.query(activity, null, url, this, "inboxes/update", params, null,true);
    }

    /**
     * Puts lastInbox back through addItem, which appends it at the end rather than at its old
     * index, unless a row with the same id is still present. The dismissed-state request then
     * repeats the same JSON.
     */
    public void undoDismissed(){
        addItem(lastInbox);
        String url = RoutesConst.getBaseApplicationURL() + "inboxes/update-dismissed";
        Map<String, Object> params = new HashMap<>();
        params.put("inboxVO", new Gson().toJson(lastInbox));
        // Cleared before each request so the null-response resend in hausQueryResponse can fire
        // once for this undo.
        dismissedRetried = false;
        HausQuery.query(activity, null, url, this, "inboxes/update-dismissed", params, null, true);
        // The icon count is refreshed from the list size after the add.
        Inbox.changeInboxIcons(values.size());
    }

    @Override
    public int getItemCount() {
        return values.size();
    }

    @Override
    public void hausQueryResponse(JSONObject jsonObject, String type) {
        switch (type) {
            case "inboxes/update-dismissed":
                // A null response re-sends the same update-dismissed request with the current
                // lastInbox. This is done once per undo; a further null response is not re-sent.
                if (jsonObject == null && !dismissedRetried){
                    dismissedRetried = true;
                    String url = RoutesConst.getBaseApplicationURL() + "inboxes/update-dismissed";
                    Map<String, Object> params = new HashMap<>();
                    params.put("inboxVO", new Gson().toJson(lastInbox));
                    HausQuery.query(activity, null, url, this, "inboxes/update-dismissed", params, null, true);
                }
            break;
            case "inboxes/update-pn-invitation":
                break;
            case "inboxes/update":
                break;
            case "announces/cancel-product-by-seller":
                // The reply counts as success when its JSON text contains the character 1
                // anywhere. The code then builds a type 4 notice, the purchase-rejected row type,
                // from the seller to the buyer named in inboxProductVO.
                if (jsonObject != null && jsonObject.toString().contains("1")) {
                    InboxVO inboxVO = new InboxVO();
                    inboxVO.setFromUserId(MainApplication.userVO.getId());
                    inboxVO.setToUserId(inboxProductVO.getBuyerId());
                    inboxVO.setType(4);
                    inboxVO.setTitle(MainApplication.userVO.getName());
                    inboxVO.setText(inboxProductVO.getBuyerName());
                    inboxVO.setObject("null");

                    String url = RoutesConst.getBaseApplicationURL() + "inboxes/create";
                    Map<String, Object> params = new HashMap<>();
                    params.put("userVO", new Gson().toJson(MainApplication.userVO));
                    params.put("inboxVO", new Gson().toJson(inboxVO));
                    // No case handles the inboxes/create reply, so the new notice is sent without
                    // any local change.
                    HausQuery.query(activity, null, url, this, "inboxes/create", params, null,true);
                }
                break;
            // The adapter's class name is appended to the route so these replies are told apart by
            // the type key getNeighborData sends.
            case "users/neighbor-infoInBoxAdapter":
                 if (jsonObject != null){
                     try{
                         // getJSONObject throws JSONException when the user key is missing, and
                         // the catch below logs it.
                         JSONObject user = jsonObject.getJSONObject("user");
                         if (user != null){
                             NeighborResultVO neighbor = new NeighborResultVO();
                             neighbor.setDirectionId(user.optInt("directionId"));
                             neighbor.setId(user.optInt("id"));
                             neighbor.setDirectionId(user.optInt("directionId"));
                             neighbor.setHasActiveGreeting(user.optInt("hasActiveGreeting"));
                             neighbor.setDistance(user.optString("distance"));
                             neighbor.setName(user.optString("name"));
                             neighbor.setImage(user.optString("image"));

                             // A matching, nonzero direction id opens the same-direction profile
                             // screen and any other case the neighborhood one. E.g. a neighbor
                             // direction 12 with our own 12 opens NeighborProfile, and an own id
                             // of 0 always opens NeighborhoodNeighborProfile.
                             if (neighbor.getDirectionId() == MainApplication.directionVO.getId() && MainApplication.directionVO.getId() != 0){
                                 Intent intent = new Intent(activity, NeighborProfile.class);
                                 intent.putExtra("data", new Gson().toJson(neighbor));
                                 activity.startActivity(intent);
                             } else {
                                 Intent intent = new Intent(activity, NeighborhoodNeighborProfile.class);
                                 intent.putExtra("data", new Gson().toJson(neighbor));
                                 activity.startActivity(intent);
                             }
                         }
                     }catch (JSONException e){
                         Log.e("JSON_ERROR", e.toString());
                     }
                 }
        }
    }

    /**
     * Shows the Inbox activity's progress indicator, so the activity must be an Inbox. It sends
     * our own id and the target id as a string, under the class-suffixed type key that
     * hausQueryResponse matches.
     */
    private void getNeighborData(int userId){
        ((Inbox)activity).getHausRelativeLayout().showProgress();
        String url = RoutesConst.getBaseApplicationURL() + "users/neighbor-info";
        Map<String, Object> params = new HashMap<>();
        params.put("userId", MainApplication.userVO.getId());
        params.put("toUserId", String.valueOf(userId));
        HausQuery.query(activity, url, this, "users/neighbor-infoInBoxAdapter", params, true);
    }

    /**
     * Shows a one-button dialog that quotes the accepted invitation's title; OK only closes it.
     */
    private void showConfirmationPersonalNetworkDialog(InboxVO inbox) {
        final MaterialDialog confirmationDialog = new MaterialDialog.Builder(activity)
                .title(activity.getString(R.string.great))
                .titleColorRes(R.color.black)
                .positiveText(R.string.ok)
                .positiveColorRes(R.color.primary_color)
                .neutralColorRes(R.color.primary_color)
                .negativeColorRes(R.color.red)
                .widgetColorRes(R.color.primary_color)
                .buttonRippleColorRes(R.color.primary_color)

                .content(activity.getString(R.string.dialog_acepted_invitation) + " \"" + inbox.getTitle() + "\"")
                .show();

        MDButton BTDialogPositive = confirmationDialog.getActionButton(DialogAction.POSITIVE);

        BTDialogPositive.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                confirmationDialog.dismiss();
            }
        });
    }

    /**
     * Confirming decodes the product from the item's object and keeps it in inboxProductVO for the
     * response handler. It then asks the server to cancel, logs an app event and removes the row
     * with typeAction 1. A decode or parse failure is logged and leaves the row, and the dialog
     * closes either way.
     */
    private void showDiscartPurchaseRequest(final InboxVO inboxVO, final int position) {
        final MaterialDialog confirmationDialog = new MaterialDialog.Builder(activity)
                .title(activity.getString(R.string.dialog_abort_purchase_request_title))
                .titleColorRes(R.color.black)
                .positiveText(R.string.Confirm)
                .negativeText(R.string.cancel)
                .positiveColorRes(R.color.primary_color)
                .neutralColorRes(R.color.primary_color)
                .negativeColorRes(R.color.red)
                .widgetColorRes(R.color.primary_color)
                .buttonRippleColorRes(R.color.primary_color)

                .content(activity.getString(R.string.dialog_abort_purchase_request_message))
                .show();

        MDButton BTDialogPositive = confirmationDialog.getActionButton(DialogAction.POSITIVE);

        BTDialogPositive.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    final String object = URLDecoder.decode(inboxVO.getObject(), "UTF-8");
                    // This must be set before the query below, because the cancel response reads
                    // this field to address the rejection notice.
                    inboxProductVO = new Gson().fromJson(object, InboxProductVO.class);

                    String url = RoutesConst.getBaseApplicationURL() + "announces/cancel-product-by-seller";
                    Map<String, Object> params = new HashMap<>();
                    params.put("userVO", new Gson().toJson(MainApplication.userVO));
                    params.put("announceId", inboxProductVO.getAnnounceId());
                    params.put("userBuyerId", inboxProductVO.getBuyerId());
                    HausQuery.query(activity, null, url, InBoxAdapter.this, "announces/cancel-product-by-seller", params, null, true);

                    try{
                        AppEventsLogger logger = AppEventsLogger.newLogger(activity);
                        logger.logEvent("Cancel purchase by seller");
                    }catch (Exception e){
                        Log.e("FACEBOOK_EVENT", "EVENT_CANCEL_BY_SELLER");
                    }

                    // Uses the bind-time position passed in; see the note at the listener.
                    removeAt(position, 1, true);
                } catch (Exception e) {
                    Log.e("URL_DECODER", e.toString());
                }
                confirmationDialog.dismiss();
            }
        });

        // Cancel only closes the dialog, so the purchase request row stays.
        MDButton BTDialogNegative = confirmationDialog.getActionButton(DialogAction.NEGATIVE);
        BTDialogNegative.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                confirmationDialog.dismiss();
            }
        });
    }

    /**
     * Only the positive button gets a listener here, and it only closes the dialog. No choice in
     * it changes the greeting already sent.
     */
    private void showDialogResendGreet() {
        final MaterialDialog confirmationDialog = new MaterialDialog.Builder(activity)
                .title(activity.getString(R.string.dialog_resend_greet))
                .titleColorRes(R.color.black)
                .positiveText(R.string.Confirm)
                .negativeText(R.string.cancel)
                .positiveColorRes(R.color.primary_color)
                .neutralColorRes(R.color.primary_color)
                .widgetColorRes(R.color.primary_color)
                .buttonRippleColorRes(R.color.primary_color)

                .content(activity.getString(R.string.dialog_resend_greet_text))
                .show();

        MDButton BTDialogPositive = confirmationDialog.getActionButton(DialogAction.POSITIVE);

        BTDialogPositive.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                confirmationDialog.dismiss();
            }
        });
    }

    /**
     * Shared pattern for all holders below: views are looked up once by id in the constructor, and
     * onBindViewHolder fills them on each bind. This default holder has only the date, title, text
     * and one accept button.
     */
    public static class InboxDefautHolder extends RecyclerView.ViewHolder {
        protected HausTextView LBDateTime;
        protected HausRichText LBTitle;
        protected HausRichText LBText;
        protected LinearLayout LLAccept;

        public InboxDefautHolder(View itemView) {
            super(itemView);

            LBDateTime = (HausTextView) itemView.findViewById(R.id.LBDateTime);
            LBTitle = (HausRichText) itemView.findViewById(R.id.title_text);
            LBText = (HausRichText) itemView.findViewById(R.id.LBText);
            LLAccept = (LinearLayout) itemView.findViewById(R.id.LLAccept);
        }
    }

    /**
     * The invitation row adds the user picture and a discard button next to accept.
     */
    public static class InboxInvitationHolder extends RecyclerView.ViewHolder {
        protected CircleImageView IMGUser;
        protected HausTextView LBDateTime;
        protected HausRichText LBTitle;
        protected HausRichText LBText;
        protected LinearLayout LLAccept;
        protected LinearLayout LLDiscart;

        public InboxInvitationHolder(View itemView) {
            super(itemView);

            IMGUser = (CircleImageView) itemView.findViewById(R.id.IMGUser);
            LBDateTime = (HausTextView) itemView.findViewById(R.id.LBDateTime);
            LBTitle = (HausRichText) itemView.findViewById(R.id.title_text);
            LBText = (HausRichText) itemView.findViewById(R.id.LBText);
            LLAccept = (LinearLayout) itemView.findViewById(R.id.LLAccept);
            LLDiscart = (LinearLayout) itemView.findViewById(R.id.LLDiscart);
        }
    }

    public static class InboxNewPurchaseHolder extends RecyclerView.ViewHolder {
        protected HausTextView LBDateTime;
        protected HausRichText LBTitle;
        protected HausRichText LBText;
        protected LinearLayout LLSeeContactDetails;
        protected LinearLayout LLDiscart;

        public InboxNewPurchaseHolder(View itemView) {
            super(itemView);

            LBDateTime = (HausTextView) itemView.findViewById(R.id.LBDateTime);
            LBTitle = (HausRichText) itemView.findViewById(R.id.title_text);
            LBText = (HausRichText) itemView.findViewById(R.id.LBText);
            LLSeeContactDetails = (LinearLayout) itemView.findViewById(R.id.LLSeeContactDetails);
            LLDiscart = (LinearLayout) itemView.findViewById(R.id.LLDiscart);
        }
    }

    public static class InboxPurchaseAcceptedHolder extends RecyclerView.ViewHolder {
        protected HausTextView LBDateTime;
        protected HausRichText LBTitle;
        protected HausRichText LBText;
        protected LinearLayout LLSeeContactDetails;
        protected LinearLayout LLDiscart;

        public InboxPurchaseAcceptedHolder(View itemView) {
            super(itemView);

            LBDateTime = (HausTextView) itemView.findViewById(R.id.LBDateTime);
            LBTitle = (HausRichText) itemView.findViewById(R.id.title_text);
            LBText = (HausRichText) itemView.findViewById(R.id.LBText);
            LLSeeContactDetails = (LinearLayout) itemView.findViewById(R.id.LLSeeContactDetails);
            LLDiscart = (LinearLayout) itemView.findViewById(R.id.LLDiscart);
        }
    }

    public static class InboxPurchaseRejectedHolder extends RecyclerView.ViewHolder {
        protected HausTextView LBDateTime;
        protected HausRichText LBTitle;
        protected HausRichText LBText;
        protected LinearLayout LLLookAtOtherPost;
        protected LinearLayout LLDiscart;

        public InboxPurchaseRejectedHolder(View itemView) {
            super(itemView);

            LBDateTime = (HausTextView) itemView.findViewById(R.id.LBDateTime);
            LBTitle = (HausRichText) itemView.findViewById(R.id.title_text);
            LBText = (HausRichText) itemView.findViewById(R.id.LBText);
            LLLookAtOtherPost = (LinearLayout) itemView.findViewById(R.id.LLLookAtOtherPost);
            LLDiscart = (LinearLayout) itemView.findViewById(R.id.LLDiscart);
        }
    }

    public static class InboxGreetHolder extends RecyclerView.ViewHolder {
        protected CircleImageView IMGUser;
        protected HausTextView LBDateTime;
        protected HausRichText LBTitle;
        protected HausRichText LBText;
        protected LinearLayout LLReturnGreeting;
        protected LinearLayout LLDiscart;

        public InboxGreetHolder(View itemView) {
            super(itemView);

            IMGUser = (CircleImageView) itemView.findViewById(R.id.IMGUser);
            LBDateTime = (HausTextView) itemView.findViewById(R.id.LBDateTime);
            LBTitle = (HausRichText) itemView.findViewById(R.id.title_text);
            LBText = (HausRichText) itemView.findViewById(R.id.LBText);
            LLReturnGreeting = (LinearLayout) itemView.findViewById(R.id.LLReturnGreeting);
            LLDiscart = (LinearLayout) itemView.findViewById(R.id.LLDiscart);
        }
    }

    public static class InboxGreetResponseHolder extends RecyclerView.ViewHolder {
        protected CircleImageView IMGUser;
        protected HausTextView LBDateTime;
        protected HausRichText LBTitle;
        protected HausRichText LBText;
        protected LinearLayout LLGoToProfile;
        protected LinearLayout LLDiscart;

        public InboxGreetResponseHolder(View itemView) {
            super(itemView);

            IMGUser = (CircleImageView) itemView.findViewById(R.id.IMGUser);
            LBDateTime = (HausTextView) itemView.findViewById(R.id.LBDateTime);
            LBTitle = (HausRichText) itemView.findViewById(R.id.title_text);
            LBText = (HausRichText) itemView.findViewById(R.id.LBText);
            LLGoToProfile = (LinearLayout) itemView.findViewById(R.id.LLGoToProfile);
            LLDiscart = (LinearLayout) itemView.findViewById(R.id.LLDiscart);
        }
    }

    public static class InboxInvitationNetworkHolder extends RecyclerView.ViewHolder {
        protected CircleImageView IMGUser;
        protected HausTextView LBDateTime;
        protected HausRichText LBTitle;
        protected HausRichText LBText;
        protected LinearLayout LLAccept;
        protected LinearLayout LLDiscart;

        public InboxInvitationNetworkHolder(View itemView) {
            super(itemView);

            IMGUser = (CircleImageView) itemView.findViewById(R.id.IMGUser);
            LBDateTime = (HausTextView) itemView.findViewById(R.id.LBDateTime);
            LBTitle = (HausRichText) itemView.findViewById(R.id.title_text);
            LBText = (HausRichText) itemView.findViewById(R.id.LBText);
            LLAccept = (LinearLayout) itemView.findViewById(R.id.LLAccept);
            LLDiscart = (LinearLayout) itemView.findViewById(R.id.LLDiscart);
        }
    }

    public static class InboxInvitationNetworkCallbackHolder extends RecyclerView.ViewHolder {
        protected CircleImageView IMGUser;
        protected HausTextView LBDateTime;
        protected HausRichText LBTitle;
        protected HausRichText LBText;
        protected LinearLayout LLAccept;

        public InboxInvitationNetworkCallbackHolder(View itemView) {
            super(itemView);

            IMGUser = (CircleImageView) itemView.findViewById(R.id.IMGUser);
            LBDateTime = (HausTextView) itemView.findViewById(R.id.LBDateTime);
            LBTitle = (HausRichText) itemView.findViewById(R.id.title_text);
            LBText = (HausRichText) itemView.findViewById(R.id.LBText);
            LLAccept = (LinearLayout) itemView.findViewById(R.id.LLAccept);
        }
    }

    public static class InboxMessageHolder extends RecyclerView.ViewHolder {
        /**
         * This one field is also bound by ButterKnife through the separate view binding class,
         * which looks the view up as required.
         */
        @BindView(R.id.IMGUser)		protected CircleImageView IMGUser;

        protected HausTextView LBDateTime;
        protected HausRichText LBTitle;
        protected HausRichText LBText;
        protected LinearLayout LLRespond;
        protected LinearLayout LLDiscart;

        public InboxMessageHolder(View itemView) {
            super(itemView);
            // bind throws if the layout has no IMGUser view. The findViewById call below then
            // assigns the same field again from the same id.
            ButterKnife.bind(this, itemView);

            IMGUser = (CircleImageView) itemView.findViewById(R.id.IMGUser);
            LBDateTime = (HausTextView) itemView.findViewById(R.id.LBDateTime);
            LBTitle = (HausRichText) itemView.findViewById(R.id.title_text);
            LBText = (HausRichText) itemView.findViewById(R.id.LBText);
            LLRespond = (LinearLayout) itemView.findViewById(R.id.LLRespond);
            LLDiscart = (LinearLayout) itemView.findViewById(R.id.LLDiscart);
        }
    }

    public static class InboxCognizeHolder extends RecyclerView.ViewHolder {
        protected CircleImageView IMGUser;
        protected HausTextView LBDateTime;
        protected HausRichText LBTitle;
        protected HausRichText LBText;
        protected LinearLayout LLGoToProfile;
        protected LinearLayout LLDiscart;

        public InboxCognizeHolder(View itemView) {
            super(itemView);

            IMGUser = (CircleImageView) itemView.findViewById(R.id.IMGUser);
            LBDateTime = (HausTextView) itemView.findViewById(R.id.LBDateTime);
            LBTitle = (HausRichText) itemView.findViewById(R.id.title_text);
            LBText = (HausRichText) itemView.findViewById(R.id.LBText);
            LLGoToProfile = (LinearLayout) itemView.findViewById(R.id.LLGoToProfile);
            LLDiscart = (LinearLayout) itemView.findViewById(R.id.LLDiscart);
        }
    }

    public static class InboxCouponHolder extends RecyclerView.ViewHolder {
        /**
         * A plain ImageView under the announce_image id, filled with the offer picture instead of
         * a user image.
         */
        protected ImageView IMGAnnounce;
        protected HausTextView LBDateTime;
        protected HausRichText LBTitle;
        protected HausRichText LBText;
        protected LinearLayout LLSeeCoupon;

        public InboxCouponHolder(View itemView) {
            super(itemView);
            LLSeeCoupon = (LinearLayout) itemView.findViewById(R.id.LLSeeCoupon);
            LBDateTime = (HausTextView) itemView.findViewById(R.id.LBDateTime);
            IMGAnnounce = (ImageView) itemView.findViewById(R.id.announce_image);
            LBTitle = (HausRichText) itemView.findViewById(R.id.title_text);
            LBText = (HausRichText) itemView.findViewById(R.id.LBText);
        }
    }

    /**
     * The evaluation row has no discard button; only the rate button removes it.
     */
    public static class InboxEvaluationHolder extends RecyclerView.ViewHolder {
        protected LinearLayout LLRate;
        protected HausTextView LBDateTime;
        protected HausRichText LBTitle;
        protected HausRichText LBText;

        public InboxEvaluationHolder(View itemView) {
            super(itemView);
            LLRate = (LinearLayout) itemView.findViewById(R.id.LLRate);
            LBDateTime = (HausTextView) itemView.findViewById(R.id.LBDateTime);
            LBTitle = (HausRichText) itemView.findViewById(R.id.title_text);
            LBText = (HausRichText) itemView.findViewById(R.id.LBText);

        }
    }

    /**
     * Used by both types 13 and 14. action picks which network change the accept button starts.
     * Only LLAccept is looked up, so LBTitle and LBText stay null.
     */
    public static class InboxConfirmedEmailHolder extends RecyclerView.ViewHolder{
        public static final String GO_TO_LOCAL = "local";
        public static final String GO_TO_PRIVATE = "private";

        protected HausRichText LBTitle;
        protected HausRichText LBText;
        protected LinearLayout LLAccept;
        private InBoxAdapter inBoxAdapter;

        private String action;

        public InboxConfirmedEmailHolder(View itemView, String action, InBoxAdapter adapter) {
            super(itemView);
            LLAccept = (LinearLayout) itemView.findViewById(R.id.LLAccept);
            this.action = action;
            this.inBoxAdapter = adapter;
        }

        /**
         * Has to run on each bind, because the constructor installs no listener. It is called from
         * onBindViewHolder for both types.
         */
        public void setup(){
            LLAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A blank action, or any value other than the two constants, leaves the tap
                    // without effect and the row in place.
                    if(!StringUtil.isBlank(action)){
                        switch (action){
                            case GO_TO_LOCAL:
                                MainApplication.goToNeighborhoodNetworkChange(null, true);
                                // The position is read at click time, as in the other rows.
                                inBoxAdapter.removeAt(getAdapterPosition(), 0, true);
                                break;
                            case GO_TO_PRIVATE:
                                // The private branch mirrors the local one: it starts the private
                                // network change and then removes the row with typeAction 0.
                                MainApplication.goToPrivateNetworkChange(null);
                                inBoxAdapter.removeAt(getAdapterPosition(), 0, true);
                                break;
                        }
                    }
                }
            });
        }
    }
}
