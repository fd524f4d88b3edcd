/*
 * Renders a poll header card from an AnnounceResultVO: the title, an optional image, yes and no
 * vote buttons, and a result bar with percentages and a vote count. The constructor binds the
 * views and stores the model, and setup must be called afterwards to fill them in. A yes or no tap
 * grows that button, hides the other one and asks for confirmation in a dialog. Confirming updates
 * the model's counters in place, redraws the results through initPollOpen, and sends the vote
 * through saveVote, which also logs an app event and may show a rate dialog once. The model is the
 * only state the handlers share, and its voted flag decides whether the buttons are offered or
 * locked.
 */
package dalnevan.com.haus.view.holder.announce;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import dalnevan.com.haus.R;
import dalnevan.com.haus.animation.ResizeAnimation;
import dalnevan.com.haus.component.HausQuery;
import dalnevan.com.haus.component.PollProgressBar;
import dalnevan.com.haus.component.RateDialog;
import dalnevan.com.haus.component.ui.HausButton;
import dalnevan.com.haus.component.ui.HausTextView;
import dalnevan.com.haus.constant.RoutesConst;
import dalnevan.com.haus.model.AnnounceResultVO;
import dalnevan.com.haus.util.MetricsUtil;
import dalnevan.com.haus.util.PixelUtil;

/**
 * Each bound view field below is filled by the generated _ViewBinding class when ButterKnife.bind
 * runs in the constructor, and is set back to null by its unbind.
 */
public class AnnounceHeaderPollHolder extends AnnounceCellHelper {
    @BindView(R.id.poll_image)
    protected ImageView pollImage;

    @BindView(R.id.NoButton)
    protected HausButton NoButton;

    @BindView(R.id.vote_space)
    protected Space voteSpace;

    @BindView(R.id.YesButton)
    protected HausButton YesButton;

    @BindView(R.id.title_text)
    protected HausTextView titleText;

    /**
     * A two-layer bar: the primary progress is always full and the secondary progress draws the
     * split between yes and no (see initPollOpen).
     */
    @BindView(R.id.PBAnswer)
    protected PollProgressBar PBAnswer;

    @BindView(R.id.LBPercentNegative)
    protected HausTextView LBPercentNegative;

    @BindView(R.id.LBPercentPositive)
    protected HausTextView LBPercentPositive;

    /**
     * Holds the percentages, the bar and the count, and is hidden when the poll's showResult value
     * is 0.
     */
    @BindView(R.id.LLPollData)
    protected LinearLayout LLPollData;

    @BindView(R.id.LBAudience)
    protected HausTextView LBAudience;

    /**
     * Binding comes first, so every view field is non-null before the model is stored. No view is
     * filled until setup is called.
     */
    public AnnounceHeaderPollHolder(final View itemView, final Activity activity, AnnounceResultVO announceResultVO) {
        super(itemView, activity);

        ButterKnife.bind(this, itemView);

        setAnnounceResultVO(announceResultVO);
    }

    /**
     * Fills the card from the current model and wires up the vote buttons. Listeners are only
     * attached while voted is 0.
     */
    public void setup() {
        titleText.setText(getAnnounceResultVO().getTitle());

        // The image name is compared with the literal text "null", so a load is only attempted for
        // a real file name under pollimages/. Otherwise the layout's own image stays.
        if (!getAnnounceResultVO().getImageOne().equals("null")) {
            String imageUrl = RoutesConst.getBaseApplicationURLImages() + "pollimages/" + getAnnounceResultVO().getImageOne();

            // Glide shows the vote drawable as placeholder and on error. The listener sets the
            // bitmap itself and returns false, so Glide still delivers the result into pollImage
            // as usual.
            Glide.with(getActivity())
                    .load(imageUrl)
                    .asBitmap()
                    .listener(new RequestListener<String, Bitmap>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            pollImage.setImageBitmap(resource);
                            return false;
                        }
                    })
                    .placeholder(R.drawable.vote)
                    .error(R.drawable.vote)
                    .into(pollImage);
        }

        // The results are drawn before the voted check, so the counts and percentages show whether
        // or not the user may still vote.
        initPollOpen();

        // A voted value of 0 means no vote yet: both buttons get handlers and the 85dp starting
        // size. Any other value locks the card on the recorded choice.
        if (getAnnounceResultVO().getVoted() == 0) {
            NoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Target sizes in pixels: 95dp to grow the tapped button and 85dp to shrink it
                    // back. At a density of 2.0 these come to 190px and 170px.
                    float resizeToBig = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 95, getActivity().getResources().getDisplayMetrics());
                    float resizeToSmall = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 85, getActivity().getResources().getDisplayMetrics());

                    // Both animations start from the button's size at tap time, which is why they
                    // are built anew on each tap.
                    final ResizeAnimation resizeToBigAnimation = new ResizeAnimation(NoButton, NoButton.getWidth(), NoButton.getHeight(), resizeToBig, resizeToBig);
                    final ResizeAnimation resizeToSmallAnimation = new ResizeAnimation(NoButton, NoButton.getWidth(), NoButton.getHeight(), resizeToSmall, resizeToSmall);

                    // Growing takes 300 ms, and shrinking back after a cancel takes 1000 ms.
                    resizeToBigAnimation.setDuration(300);
                    resizeToSmallAnimation.setDuration(1000);

                    resizeToBigAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            // Hiding the yes button and the spacer as the grow starts leaves the
                            // no button alone in the row while the dialog is open.
                            YesButton.setVisibility(View.GONE);
                            voteSpace.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The dialog opens only after the grow ends. Because cancelable is
                            // false, back press and outside touches cannot close it, so one of the
                            // two buttons wired below has to end it.
                            final MaterialDialog confirmationDialog = new MaterialDialog.Builder(getActivity())
                                    .title(getActivity().getString(R.string.poll_confirmation_dialog))
                                    .titleColorRes(R.color.primary_color)
                                    .positiveText(R.string.Confirm)
                                    .negativeText(R.string.cancel)
                                    .positiveColorRes(R.color.primary_color)
                                    .neutralColorRes(R.color.primary_color)
                                    .negativeColorRes(R.color.red)
                                    .widgetColorRes(R.color.primary_color) // Sets the color of the check box, progress bars, and radio buttons
                                    .buttonRippleColorRes(R.color.primary_color) // Sets ripple color of positive, neutral, and negative buttons
                                    .content(getActivity().getString(R.string.poll_confirmation_dialog_no))
                                    .cancelable(false)
                                    .show();

                            confirmationDialog.setCancelable(false);
                            // Runs on every dismiss, including the one the positive button causes.
                            // The voted check tells a confirmed vote (keep the single big button)
                            // apart from a cancel (restore the yes button and shrink back).
                            confirmationDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(final DialogInterface dialog) {
                                    if (getAnnounceResultVO().getVoted() != 1) {
                                        YesButton.setVisibility(View.VISIBLE);
                                        NoButton.startAnimation(resizeToSmallAnimation);
                                    }
                                }
                            });

                            final MDButton BTDialogPositive = confirmationDialog.getActionButton(DialogAction.POSITIVE);
                            BTDialogPositive.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Order matters here: voted is set to 1 before dismiss, so the
                                    // dismiss listener leaves the single grown button in place.
                                    NoButton.setClickable(false);

                                    // The counters are raised locally so the results redraw at
                                    // once without waiting for a server reply, and a myVote of 0
                                    // records a no. For example, 3 votes with 1 no become 4 votes
                                    // with 2 no.
                                    getAnnounceResultVO().setVoted(1);
                                    getAnnounceResultVO().setAudience(getAnnounceResultVO().getAudience() + 1);
                                    getAnnounceResultVO().setNoVotes(getAnnounceResultVO().getNoVotes() + 1);
                                    getAnnounceResultVO().setVotes(getAnnounceResultVO().getVotes() + 1);
                                    getAnnounceResultVO().setMyVote(0);

                                    initPollOpen();

                                    confirmationDialog.dismiss();

                                    // saveVote reads the poll id and myVote from the model, so it
                                    // must run after the fields above are set.
                                    saveVote();
                                }
                            });

                            final MDButton BTDialogNegative = confirmationDialog.getActionButton(DialogAction.NEGATIVE);
                            BTDialogNegative.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The dismiss that follows also runs the dismiss listener, and
                                    // since voted is still not 1 it repeats the same restore.
                                    YesButton.setVisibility(View.VISIBLE);
                                    NoButton.startAnimation(resizeToSmallAnimation);
                                    confirmationDialog.dismiss();
                                }
                            });
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    // Starts the grow. The rest of the no flow runs from the grow's end callback.
                    NoButton.startAnimation(resizeToBigAnimation);
                }
            });

            // Mirrors the no handler with the roles swapped: confirming records a myVote of 1 and
            // raises yesVotes.
            YesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    float resizeToBig = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 95, getActivity().getResources().getDisplayMetrics());
                    float resizeToSmall = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 85, getActivity().getResources().getDisplayMetrics());

                    final ResizeAnimation resizeToBigAnimation = new ResizeAnimation(YesButton, YesButton.getWidth(), YesButton.getHeight(), resizeToBig, resizeToBig);
                    final ResizeAnimation resizeToSmallAnimation = new ResizeAnimation(YesButton, YesButton.getWidth(), YesButton.getHeight(), resizeToSmall, resizeToSmall);

                    final AlphaAnimation alphaIn = new AlphaAnimation(0.0f, 0.8f);
                    alphaIn.setDuration(100);
                    alphaIn.setFillAfter(true);

                    resizeToBigAnimation.setDuration(300);
                    resizeToSmallAnimation.setDuration(1000);

                    resizeToBigAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            // Hiding the no button and the spacer leaves the yes button alone
                            // while its dialog is open.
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
                                    .widgetColorRes(R.color.primary_color) // Sets the color of the check box, progress bars, and radio buttons
                                    .buttonRippleColorRes(R.color.primary_color) // Sets ripple color of positive, neutral, and negative buttons
                                    .content(getActivity().getString(R.string.poll_confirmation_dialog_yes))
                                    .cancelable(false)
                                    .show();

                            confirmationDialog.setCancelable(false);
                            confirmationDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(final DialogInterface dialog) {
                                    // The same check as in the no flow: a confirmed yes keeps only
                                    // the grown yes button.
                                    if (getAnnounceResultVO().getVoted() != 1) {
                                        NoButton.setVisibility(View.VISIBLE);
                                        YesButton.startAnimation(resizeToSmallAnimation);
                                    }
                                }
                            });

                            final MDButton BTDialogPositive = confirmationDialog.getActionButton(DialogAction.POSITIVE);
                            BTDialogPositive.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Here saveVote runs before dismiss, the reverse of the no
                                    // flow. Either way, voted is already 1 when the dismiss
                                    // listener runs.
                                    YesButton.setClickable(false);

                                    getAnnounceResultVO().setVoted(1);
                                    getAnnounceResultVO().setAudience(getAnnounceResultVO().getAudience() + 1);
                                    // For example, 2 yes out of 3 votes becomes 3 yes out of 4
                                    // votes, and the audience also rises by one.
                                    getAnnounceResultVO().setYesVotes(getAnnounceResultVO().getYesVotes() + 1);
                                    getAnnounceResultVO().setVotes(getAnnounceResultVO().getVotes() + 1);
                                    getAnnounceResultVO().setMyVote(1);

                                    initPollOpen();

                                    saveVote();

                                    confirmationDialog.dismiss();
                                }
                            });

                            final MDButton BTDialogNegative = confirmationDialog.getActionButton(DialogAction.NEGATIVE);
                            BTDialogNegative.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Restores the no button and shrinks the yes button back. The
                                    // dismiss listener then repeats this, since voted is not 1.
                                    NoButton.setVisibility(View.VISIBLE);
                                    YesButton.startAnimation(resizeToSmallAnimation);
                                    confirmationDialog.dismiss();
                                }
                            });
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    // Starts the grow. The dialog and the rest of the yes flow run from its end
                    // callback.
                    YesButton.startAnimation(resizeToBigAnimation);

                }
            });

            // Both buttons start at 85dp, the same size the shrink animation returns to, with the
            // spacer shown between them.
            YesButton.setWidth(Math.round(PixelUtil.convertDpToPixel(85, getContext())));
            YesButton.setHeight(Math.round(PixelUtil.convertDpToPixel(85, getContext())));
            NoButton.setWidth(Math.round(PixelUtil.convertDpToPixel(85, getContext())));
            NoButton.setHeight(Math.round(PixelUtil.convertDpToPixel(85, getContext())));

            YesButton.setVisibility(View.VISIBLE);
            NoButton.setVisibility(View.VISIBLE);
            voteSpace.setVisibility(View.VISIBLE);
        } else {
            // Already voted: only the chosen button is shown, and it is locked.
            showVotedPollButton();
        }

        // A finished poll is locked even when voted is 0. This runs after the listeners were
        // attached, and setOnClickListener makes a view clickable, so the setClickable(false)
        // calls in showVotedPollButton must come after it.
        if (getAnnounceResultVO().getFinished() == 1) {
            showVotedPollButton();
        }
    }

    /**
     * Locks both buttons and shows only the one matching myVote, at the grown 95dp size. A value
     * of 0 shows the no button, and any other value shows the yes button.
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
     * Runs after the local counters are updated and sends the vote with the route path
     * polls/save-vote.
     */
    private void saveVote() {
        String routePathPollVote = "polls/save-vote";
        String url = RoutesConst.getBaseApplicationURL() + routePathPollVote;

        // The request body carries the poll id and myVote (0 for no, 1 for yes).
        Map<String, Object> params = new HashMap<>();
        params.put("pollId", getAnnounceResultVO().getId());
        params.put("vote", getAnnounceResultVO().getMyVote());

        HausQuery.query(getActivity(),
                null,
                url,
                null,
                routePathPollVote,
                params,
                null,
                false,
                true
        );

        // Any exception from the event logger only writes a log line, so the rate dialog step
        // below still runs.
        try {
            AppEventsLogger logger = AppEventsLogger.newLogger(getActivity());
            Bundle parameters = new Bundle();
            parameters.putString("vote", getAnnounceResultVO().getMyVote() == 0 ? "no" : "yes");
            logger.logEvent("Voted on poll", parameters);
        } catch (Exception e) {
            Log.e("FACEBOOK_EVENT", "EVENT_POLL_VOTED");
        }

        // The flag reads as true when it was never written. showRateDialog stores false, so the
        // rate dialog follows only the first vote while that stored value remains.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        boolean showRatePollDialog = prefs.getBoolean("showRatePollDialog", true);

        if (showRatePollDialog) {
            showRateDialog();
        }
    }

    /**
     * Shows the rate dialog, stores that it has been shown, and sends a metric for the showing.
     */
    private void showRateDialog() {
        final RateDialog rateDialog = new RateDialog(getActivity(), 2);
        rateDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // The dismiss metric is sent on cancel unless the dialog's type is 6 or 5.
                if (rateDialog.getType() != 6
                        && rateDialog.getType() != 5) {
                    MetricsUtil.sendMetaData(getActivity(), "ACTION_DISMISS_RATE_POLL_DIALOG");
                }
            }
        });

        rateDialog.show();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // commit writes synchronously, so the flag is stored before the metric below is sent.
        prefs.edit().putBoolean("showRatePollDialog", false).commit();

        MetricsUtil.sendMetaData(getActivity(), "ACTION_SHOW_RATE_POLL_DIALOG");
    }

    /**
     * Draws the count and the bar from votes, yesVotes and noVotes. It is called from setup and
     * again after each confirmed vote.
     */
    private void initPollOpen() {
        float perPositive, perNegative;

        // Zero votes is handled separately so nothing is divided by zero: the labels read 0% and
        // the bar is empty.
        if (getAnnounceResultVO().getVotes() == 0) {
            LBAudience.setText("(0)");
            LBPercentPositive.setText("0%");
            LBPercentNegative.setText("0%");

            PBAnswer.setMax(100);
            PBAnswer.setProgress(0);
            PBAnswer.setSecondaryProgress(0);
        } else {
            //inicializa variaveis
            perPositive = getAnnounceResultVO().getYesVotes() * 100 / getAnnounceResultVO().getVotes();
            // For example, 3 yes and 1 no out of 4 votes give 75 and 25.
            perNegative = getAnnounceResultVO().getNoVotes() * 100 / getAnnounceResultVO().getVotes();

            // The count shown is votes, not audience. With 4 votes the text joins as "(" + "4)",
            // giving "(4)".
            LBAudience.setText("(" + String.valueOf(getAnnounceResultVO().getVotes() + ")"));
            LBPercentPositive.setText(String.format("%.0f", perPositive) + "%");
            LBPercentNegative.setText(String.format("%.0f", perNegative) + "%");

            //colocara a progressbar com 2 barras
            PBAnswer.setMax(100);
            PBAnswer.setProgress(100);

            // The secondary progress sits over a full primary bar. With 75 yes and 25 no it is 100
            // - 75 = 25, and with 25 yes and 75 no it is round(75) = 75.
            if (perPositive >= perNegative)
                PBAnswer.setSecondaryProgress(100 - Math.round(perPositive));
            else
                PBAnswer.setSecondaryProgress(Math.round(perNegative));
        }

        // This only hides the block; nothing in this method makes it visible again.
        if (getAnnounceResultVO().getShowResult() == 0)
            LLPollData.setVisibility(View.GONE);

    }
}
