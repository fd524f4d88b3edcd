/*
 * Binds one poll announcement to a list row. It shows the author, scope, title, optional poll
 * image and result bar, and lets a user who has not voted cast a yes or no vote. setup() fills the
 * views from an AnnounceResultVO. When the user has not voted, it wires each button to grow, hide
 * its partner and open a confirmation dialog. Confirming updates the counts on the same VO,
 * redraws the results through initPollOpen(), and saveVote() sends the vote, logs an app event and
 * may show a one-time rating dialog. Tapping elsewhere on the row opens PollDetail with the
 * current VO.
 */
package dalnevan.com.haus.view.holder.announce;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.res.ResourcesCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.internal.MDButton;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.facebook.appevents.AppEventsLogger;

import java.util.HashMap;
import java.util.Map;

import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.R;
import dalnevan.com.haus.activity.PollDetail;
import dalnevan.com.haus.animation.ResizeAnimation;
import dalnevan.com.haus.component.CircleImageView;
import dalnevan.com.haus.component.HausQuery;
import dalnevan.com.haus.component.HausRichText;
import dalnevan.com.haus.component.PollProgressBar;
import dalnevan.com.haus.component.RateDialog;
import dalnevan.com.haus.component.ui.HausButton;
import dalnevan.com.haus.component.ui.HausTextView;
import dalnevan.com.haus.constant.RoutesConst;
import dalnevan.com.haus.model.AnnounceResultVO;
import dalnevan.com.haus.util.MetricsUtil;
import dalnevan.com.haus.util.PixelUtil;

/**
 * Calls getActivity(), getContext(), getAnnounceResultVO() and uses itemView without
 * qualification, all inherited; itemView is the row root that gets the background colour and the
 * row click.
 */
public class PollHolder extends AnnounceCellHelper {

    /**
     * The two vote buttons also mark the result: after a vote only the chosen one stays, locked
     * and enlarged to 95 dp.
     */
    public HausButton NoButton;
    public HausButton YesButton;

    /**
     * Filled by ButterKnife in the constructor; the gap between the two buttons, hidden whenever
     * only one button shows.
     */
    @BindView(R.id.vote_space) protected Space voteSpace;
    @BindView(R.id.scope_image) protected ImageView scopeImage;
    @BindView(R.id.scope_text) protected HausTextView scopeText;

    /**
     * The remaining views are looked up by id in the constructor rather than through annotations.
     */
    public HausTextView LBPollOwner;
    public CircleImageView IMGNeighbor;
    public HausTextView LBPollStart;
    public ImageView IMGPoll;
    public HausRichText LBTitle;
    public RelativeLayout RLImageBox;
    public HausTextView LBAudience;
    public HausTextView LBPercentPositive;
    public HausTextView LBPercentNegative;
    public LinearLayout LLPollData;
    /**
     * Once there are votes, the primary progress is always full and the secondary value carries
     * the split (see initPollOpen).
     */
    public PollProgressBar PBAnswer;

    public PollHolder(View itemView, Activity activityTemp) {
        super(itemView, activityTemp);
        // Must run before setup() touches voteSpace, scopeImage or scopeText, which stay null
        // until bound.
        ButterKnife.bind(this, itemView);

        NoButton = (HausButton) itemView.findViewById(R.id.NoButton);
        YesButton = (HausButton) itemView.findViewById(R.id.YesButton);

        LBPollOwner = (HausTextView) itemView.findViewById(R.id.who_say_text);
        IMGNeighbor = (CircleImageView) itemView.findViewById(R.id.user_image);
        LBPollStart = (HausTextView) itemView.findViewById(R.id.hour_text);
        IMGPoll = (ImageView) itemView.findViewById(R.id.poll_image);
        LBTitle = (HausRichText) itemView.findViewById(R.id.title_text);
        RLImageBox = (RelativeLayout) itemView.findViewById(R.id.image_relative);
        LBAudience = (HausTextView) itemView.findViewById(R.id.LBAudience);
        LBPercentPositive = (HausTextView) itemView.findViewById(R.id.LBPercentPositive);
        LBPercentNegative = (HausTextView) itemView.findViewById(R.id.LBPercentNegative);
        LLPollData = (LinearLayout) itemView.findViewById(R.id.LLPollData);
        PBAnswer = (PollProgressBar) itemView.findViewById(R.id.PBAnswer);

        // The row click listener is attached once per holder and reads the VO only at click time,
        // so it follows whichever poll was bound last.
        setupListeners();
    }

    public void setup(final AnnounceResultVO announceResultVO) {

        // Stored first because initPollOpen(), showVotedPollButton() and the click handlers read
        // the poll back through getAnnounceResultVO().
        setAnnounceResultVO(announceResultVO);

        // Scope 0 selects the private network label and icon; every other value, negative ones
        // included, selects the neighbourhood network.
        if (announceResultVO.getScope() == 0) {
            scopeText.setText(getContext().getString(R.string.private_network));
            scopeImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_private_network));
        } else {
            scopeText.setText(getContext().getString(R.string.LocalNetwork));
            scopeImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_neighbourhood_type));

        }

        LBTitle.setText(announceResultVO.getTitle());
        LBPollOwner.setText(announceResultVO.getName());
        LBPollStart.setText(announceResultVO.getStartTime());

        String userUrl = RoutesConst.getBaseApplicationURLImages() + "userimages/" + announceResultVO.getUserImage();

        // The listener sets the bitmap itself and returns false, so Glide still goes on to deliver
        // the result to the target as usual; placeholder and error both fall back to the default
        // user drawable.
        Glide.with(getActivity())
                .load(userUrl)
                .asBitmap()
                .listener(new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        IMGNeighbor.setImageBitmap(resource);
                        return false;
                    }
                })
                .placeholder(R.drawable.ic_user_image)
                .error(R.drawable.ic_user_image)
                .into(IMGNeighbor);

        // The absent image is marked by the literal string "null", not a Java null. When it is
        // absent, IMGPoll shows the layout's default vote image again.
        if (!announceResultVO.getImageOne().equals("null")) {
            String url = RoutesConst.getBaseApplicationURLImages() + "pollimages/" + announceResultVO.getImageOne();

            Glide.with(getActivity()).load(url)
                    .asBitmap()
                    .listener(new RequestListener<String, Bitmap>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            IMGPoll.setImageBitmap(resource);
                            return false;
                        }
                    })
                    .placeholder(R.drawable.vote)
                    .error(R.drawable.vote)
                    .into(IMGPoll);

        } else {
            // Clearing cancels any load still pending on this view from a poll bound earlier to a
            // recycled row, so it cannot later overwrite the default image set next.
            Glide.clear(IMGPoll);
            IMGPoll.setImageResource(R.drawable.vote);
        }

        // Draws the results before the vote branch, so counts show even while the buttons are
        // still active.
        initPollOpen();

        // Only an unvoted poll gets click listeners; setOnClickListener also makes a button
        // clickable again, undoing the lock that showVotedPollButton() may have left on a recycled
        // row.
        if (announceResultVO.getVoted() == 0) {
            NoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 95 dp is the enlarged, selected size and 85 dp the resting size the buttons
                    // are reset to below; both are converted to pixels for the screen density.
                    float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 95, getActivity().getResources().getDisplayMetrics());
                    float heigth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 85, getActivity().getResources().getDisplayMetrics());

                    // Both animations take the button's size at the moment of the tap as their
                    // starting size.
                    final ResizeAnimation widen = new ResizeAnimation(
                            NoButton,
                            NoButton.getWidth(),
                            NoButton.getHeight(),
                            width,
                            width);

                    final ResizeAnimation smallen = new ResizeAnimation(
                            NoButton,
                            NoButton.getWidth(),
                            NoButton.getHeight(),
                            heigth,
                            heigth);

                    // The dialog opens only when widen ends, so about 300 ms after the tap;
                    // smallen runs only if the vote is abandoned.
                    widen.setDuration(300);
                    smallen.setDuration(1000);

                    widen.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            // Hiding the other button and the spacer gives the growing button room
                            // in the row.
                            YesButton.setVisibility(View.GONE);
                            voteSpace.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            final MaterialDialog confirmationDialog = new MaterialDialog.Builder(getActivity())
                                    .title(getActivity().getString(R.string.poll_confirmation_dialog))
                                    .titleColorRes(R.color.primary_color)
                                    .positiveText(R.string.Confirm)
                                    .negativeText(R.string.cancel)
                                    .positiveColorRes(R.color.primary_color)
                                    .neutralColorRes(R.color.primary_color)
                                    .negativeColorRes(R.color.red)
                                    .widgetColorRes(R.color.primary_color)
                                    .buttonRippleColorRes(R.color.primary_color)
                                    .content(getActivity().getString(R.string.poll_confirmation_dialog_no))
                                    .cancelable(false)
                                    .show();

                            // Non-cancelable both in the builder and here, so neither the back key
                            // nor an outside tap closes the dialog; only its two buttons do.
                            confirmationDialog.setCancelable(false);

                            confirmationDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {

                                    // Every dismissal passes through here, including the one from
                                    // the confirm button. Because the confirm handler sets voted
                                    // to 1 before dismissing, the enlarged button stays and the
                                    // other stays hidden.
                                    if (announceResultVO.getVoted() != 1) {
                                        YesButton.setVisibility(View.VISIBLE);
                                        NoButton.startAnimation(smallen);
                                    }
                                }
                            });

                            MDButton BTDialogPositive = confirmationDialog.getActionButton(DialogAction.POSITIVE);
                            BTDialogPositive.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Counts are updated locally before the request, so the
                                    // percentages change at once without waiting for the server.
                                    // Example: 3 yes and 1 no become 3 yes and 2 no of 5 votes,
                                    // shown as 60% and 40%.
                                    NoButton.setClickable(false);
                                    announceResultVO.setVoted(1);
                                    announceResultVO.setAudience(announceResultVO.getAudience() + 1);
                                    announceResultVO.setNoVotes(announceResultVO.getNoVotes() + 1);
                                    announceResultVO.setVotes(announceResultVO.getVotes() + 1);
                                    // myVote 0 is the no vote; saveVote() sends it as the vote
                                    // value and logs it as "no".
                                    announceResultVO.setMyVote(0);
                                    initPollOpen();
                                    confirmationDialog.dismiss();
                                    saveVote(announceResultVO);
                                }
                            });

                            MDButton BTDialogNegative = confirmationDialog.getActionButton(DialogAction.NEGATIVE);
                            BTDialogNegative.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The following dismiss also runs the dismiss listener above,
                                    // since voted is still 0 on this path.
                                    YesButton.setVisibility(View.VISIBLE);
                                    YesButton.startAnimation(smallen);
                                    confirmationDialog.dismiss();
                                }
                            });

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    NoButton.startAnimation(widen);
                }
            });

            // Mirrors the No flow with the roles swapped; the animation is started on v, which is
            // the Yes button itself.
            YesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 95, getActivity().getResources().getDisplayMetrics());
                    float heigth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 85, getActivity().getResources().getDisplayMetrics());

                    final ResizeAnimation widen = new ResizeAnimation(
                            YesButton,
                            YesButton.getWidth(),
                            YesButton.getHeight(),
                            width,
                            width);

                    final ResizeAnimation smallen = new ResizeAnimation(
                            YesButton,
                            YesButton.getWidth(),
                            YesButton.getHeight(),
                            heigth,
                            heigth);

                    AlphaAnimation fadeIn = new AlphaAnimation(0f, 0.8f);
                    fadeIn.setDuration(100);
                    fadeIn.setFillAfter(true);

                    widen.setDuration(300);
                    smallen.setDuration(1000);

                    widen.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            NoButton.setVisibility(View.GONE);
                            voteSpace.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            final MaterialDialog confirmationDialog = new MaterialDialog.Builder(getActivity())
                                    .title(getActivity().getString(R.string.poll_confirmation_dialog))
                                    .titleColorRes(R.color.primary_color)
                                    .positiveText(R.string.Confirm)
                                    .negativeText(R.string.cancel)
                                    .positiveColorRes(R.color.primary_color)
                                    .neutralColorRes(R.color.primary_color)
                                    .negativeColorRes(R.color.red)
                                    .widgetColorRes(R.color.primary_color)
                                    .buttonRippleColorRes(R.color.primary_color)
                                    .content(getActivity().getString(R.string.poll_confirmation_dialog_yes))
                                    .cancelable(false)
                                    .show();

                            confirmationDialog.setCancelable(false);

                            confirmationDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {

                                    if (announceResultVO.getVoted() != 1) {
                                        NoButton.setVisibility(View.VISIBLE);
                                        YesButton.startAnimation(smallen);
                                    }
                                }
                            });

                            MDButton BTDialogPositive = confirmationDialog.getActionButton(DialogAction.POSITIVE);
                            BTDialogPositive.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    YesButton.setClickable(false);
                                    // Yes is recorded as myVote 1. Here saveVote() runs before
                                    // dismiss(), the reverse of the No branch, but voted is
                                    // already 1 either way when the dismiss listener checks it.
                                    announceResultVO.setVoted(1);
                                    announceResultVO.setAudience(announceResultVO.getAudience() + 1);
                                    announceResultVO.setYesVotes(announceResultVO.getYesVotes() + 1);
                                    announceResultVO.setVotes(announceResultVO.getVotes() + 1);
                                    announceResultVO.setMyVote(1);
                                    initPollOpen();
                                    saveVote(announceResultVO);
                                    confirmationDialog.dismiss();
                                }
                            });

                            MDButton BTDialogNegative = confirmationDialog.getActionButton(DialogAction.NEGATIVE);
                            BTDialogNegative.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    NoButton.setVisibility(View.VISIBLE);
                                    YesButton.startAnimation(smallen);
                                    confirmationDialog.dismiss();
                                }
                            });
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    v.startAnimation(widen);
                }
            });

            // Resets both buttons to the 85 dp resting size and makes them and the spacer visible,
            // because a recycled row may still hold the enlarged or hidden state of another poll.
            YesButton.setWidth(Math.round(PixelUtil.convertDpToPixel(85, getContext())));
            YesButton.setHeight(Math.round(PixelUtil.convertDpToPixel(85, getContext())));
            NoButton.setWidth(Math.round(PixelUtil.convertDpToPixel(85, getContext())));
            NoButton.setHeight(Math.round(PixelUtil.convertDpToPixel(85, getContext())));

            YesButton.setVisibility(View.VISIBLE);
            NoButton.setVisibility(View.VISIBLE);
            voteSpace.setVisibility(View.VISIBLE);

        } else {
            // Already voted: only the chosen button is shown, locked.
            showVotedPollButton();
        }

        // Checked after the vote branch, so a finished poll always ends locked and overrides the
        // active buttons set above. Its row turns gray, and any other row is reset to white.
        if(getAnnounceResultVO().getFinished() == 1) {
            showVotedPollButton();
            itemView.setBackgroundColor(ResourcesCompat.getColor(getActivity().getResources(), R.color.gray_line, null));
        } else {
            itemView.setBackgroundColor(ResourcesCompat.getColor(getActivity().getResources(), R.color.white, null));
        }
    }

    /**
     * Locks both buttons and keeps only the one matching myVote at 95 dp: 0 shows No, any other
     * value shows Yes. A finished poll the user never voted on shows whichever button its current
     * myVote selects.
     */
    private void showVotedPollButton() {
        YesButton.setClickable(false);
        NoButton.setClickable(false);
        if (getAnnounceResultVO().getMyVote() == 0) {
            YesButton.setVisibility(View.GONE);
            NoButton.setVisibility(View.VISIBLE);
            NoButton.setWidth(Math.round(PixelUtil.convertDpToPixel(95, getContext())));
            NoButton.setHeight(Math.round(PixelUtil.convertDpToPixel(95, getContext())));
        } else {
            NoButton.setVisibility(View.GONE);
            YesButton.setVisibility(View.VISIBLE);
            YesButton.setWidth(Math.round(PixelUtil.convertDpToPixel(95, getContext())));
            YesButton.setHeight(Math.round(PixelUtil.convertDpToPixel(95, getContext())));
        }
        voteSpace.setVisibility(View.GONE);
    }

    /**
     * Sends only the poll id and the myVote value (0 no, 1 yes); the locally changed counts are
     * not part of the request.
     */
    private void saveVote(AnnounceResultVO announceResultVO) {

        String url = RoutesConst.getBaseApplicationURL() + "polls/save-vote";

        Map<String, Object> params = new HashMap<>();
        params.put("pollId", announceResultVO.getId());
        params.put("vote", announceResultVO.getMyVote());
        HausQuery.query(getActivity(), null, url, null, "polls/save-vote", params, null, false, true);

        // Wrapped so a failure in the event logger is only logged and does not stop the rating
        // prompt below.
        try {
            AppEventsLogger logger = AppEventsLogger.newLogger(getActivity());
            Bundle parameters = new Bundle();
            parameters.putString("vote", (announceResultVO.getMyVote() == 0) ? "no" : "yes");
            logger.logEvent("Voted on poll", parameters);
        } catch (Exception e) {
            Log.e("FACEBOOK_EVENT", "EVENT_POLL_VOTED");
        }

        // The flag defaults to true, so the rating dialog follows the first vote, and
        // showRateDialog() turns the flag off for later ones.
        if (PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("showRatePollDialog", true)) {
            showRateDialog();
        }
    }

    /**
     * Shows the rating dialog, clears the preference flag and records a show metric. A cancel
     * sends a dismiss metric unless getType() returns 5 or 6.
     */
    private void showRateDialog() {
        final RateDialog rateDialog = new RateDialog(getActivity(), 2);
        rateDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (rateDialog.getType() != 6 && rateDialog.getType() != 5) {
                    MetricsUtil.sendMetaData(getActivity(), "ACTION_DISMISS_RATE_POLL_DIALOG");
                }
            }
        });
        rateDialog.show();
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // commit() writes synchronously, so the flag is already off if another vote checks it
        // right after.
        settings.edit().putBoolean("showRatePollDialog", false).commit();
        MetricsUtil.sendMetaData(getActivity(), "ACTION_SHOW_RATE_POLL_DIALOG");
    }

    /**
     * Fills the total label, the two percentage labels and the bar from the poll's totals, then
     * shows or hides the result block according to showResult.
     */
    private void initPollOpen() {
        float positive;
        float negative;

        // A zero total draws an empty bar with 0% labels and keeps the divisions below from
        // running with a zero divisor.
        if (getAnnounceResultVO().getVotes() == 0) {
            LBAudience.setText("(0)");
            LBPercentPositive.setText("0%");
            LBPercentNegative.setText("0%");
            PBAnswer.setMax(100);
            PBAnswer.setProgress(0);
            PBAnswer.setSecondaryProgress(0);
        } else {
            // Each share is count times 100 over the total; the labels then print it with no
            // decimals. Example: 3 yes and 1 no of 4 give 75 and 25.
            positive = getAnnounceResultVO().getYesVotes() * 100 / getAnnounceResultVO().getVotes();
            negative = getAnnounceResultVO().getNoVotes() * 100 / getAnnounceResultVO().getVotes();

            // Shows the total in parentheses, e.g. "(4)".
            LBAudience.setText("(" + String.valueOf(getAnnounceResultVO().getVotes()) + ")");
            LBPercentPositive.setText(String.format("%.0f", positive) + "%");
            LBPercentNegative.setText(String.format("%.0f", negative) + "%");

            PBAnswer.setMax(100);
            PBAnswer.setProgress(100);

            // The secondary progress marks the share of the smaller side
            if (positive >= negative) {
                // When yes plus no equals the total, either branch sets the secondary value to the
                // no share. For example, 3 yes and 1 no of 4 give 100 − 75 = 25, and 1 yes and 3
                // no give round(75) = 75.
                PBAnswer.setSecondaryProgress(100 - Math.round(positive));

            } else {
                PBAnswer.setSecondaryProgress(Math.round(negative));
            }
        }

        // The result block is hidden when results are not to be shown, and visible otherwise.
        if (getAnnounceResultVO().getShowResult() == 0) {
            LLPollData.setVisibility(View.GONE);
        } else {
            LLPollData.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Called once from the constructor, so the row listener is not re-added on each setup().
     */
    private void setupListeners() {

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The static field holds a reference to this row's VO, including counts changed
                // locally by a vote, for PollDetail to read instead of intent extras.
                MainApplication.announceResultVO = getAnnounceResultVO();
                Intent intent = new Intent(getActivity(), PollDetail.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(intent);
            }
        });
    }

}
