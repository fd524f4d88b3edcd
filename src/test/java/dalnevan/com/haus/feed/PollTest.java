/*
 * Robolectric tests for the neighbourhood poll flows: voting in the feed and in the poll detail,
 * the one-time rating prompt, commenting, opening a poll from a push intent, creating a poll with
 * start and end dates and a picture, and the date and time pickers of the simple update form. Each
 * test seeds the fake server through FeedBase helpers, drives the real activities by clicking
 * views, then checks both the screen and the server tables. The private helpers vote and pickDate
 * hold the shared steps of confirming a vote and choosing a day in a picker.
 */
package dalnevan.com.haus.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import dalnevan.com.haus.MainActivity;
import dalnevan.com.haus.R;
import dalnevan.com.haus.activity.NewPoll;
import dalnevan.com.haus.activity.PollDetail;
import dalnevan.com.haus.activity.UpdatePollSimple;
import dalnevan.com.haus.constant.IntentActionsConst;
import dalnevan.com.haus.eventbus.TabEventBus;

public class PollTest extends FeedBase {

    @Test
    public void votesInTheFeedKeepsTheVoteAndAsksForARatingOnce() throws Exception {
        neighbours();
        poll(bob, "Pintamos la reja?", 1);
        poll(bob, "Cambiamos al conserje?", 0);
        openFeed(2);
        // Before any vote, row 1 keeps its results panel hidden; row 2 is the poll voted on first.
        assertFalse(row(1).findViewById(R.id.LLPollData).isShown());
        View poll = row(2);
        vote(poll, R.id.YesButton);
        // One yes vote out of one gives an audience of "(1)" and 100% positive, shown on the row
        // as soon as the vote is confirmed.
        assertEquals("(1)", text(poll, R.id.LBAudience));
        assertEquals("100%", text(poll, R.id.LBPercentPositive));
        await(() -> server.table("pollVotes").size() == 1);
        assertEquals(1, server.table("pollVotes").get(0).getInt("vote"));
        // The first vote is followed by the rating prompt; five stars are stored with origin 2.
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(shows(rating.getWindow().getDecorView(), main.getString(R.string.rate_recent_experience_title)));
        rating.findViewById(R.id.StarFive).performClick();
        await(() -> server.table("evaluations").size() == 1);
        assertEquals(5, server.table("evaluations").get(0).getInt("stars"));
        assertEquals(2, server.table("evaluations").get(0).getInt("origin"));

        // Exactly one more dialog after the second vote means only the vote confirmation opened,
        // so the rating prompt is not asked a second time.
        int dialogs = ShadowDialog.getShownDialogs().size();
        vote(row(1), R.id.NoButton);
        await(() -> server.table("pollVotes").size() == 2);
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());

        // The tab event reloads the feed; the reloaded voted row keeps its yes button visible but
        // not clickable and hides the no button.
        EventBus.getDefault().post(new TabEventBus.OnAnnounceTabEvent());
        idle(500);
        View voted = row(2);
        assertTrue(voted.findViewById(R.id.YesButton).isShown());
        assertFalse(voted.findViewById(R.id.YesButton).isClickable());
        assertFalse(voted.findViewById(R.id.NoButton).isShown());
        assertEquals("(1)", text(voted, R.id.LBAudience));
    }

    @Test
    public void commentsAndVotesInThePollDetail() throws Exception {
        neighbours();
        int id = poll(bob, "Pintamos la reja?", 1).getInt("id");
        // The comment is saved on the server before the detail opens, so the list starts with two
        // items: the poll header and this comment.
        post("polls/save-comment", "pollId", "" + id, "message", "Yo digo que si", "token", bob);
        openFeed(1);
        row(1).performClick();
        PollDetail detail = opened(PollDetail.class);
        RecyclerView comments = detail.findViewById(R.id.comments_recycler);
        await(() -> comments.getAdapter().getItemCount() == 2);
        assertEquals("Pintamos la reja?", text(row(comments, 0), R.id.title_text));
        assertEquals("Bob Diaz:", text(row(comments, 1), R.id.who_say_text));

        EditText input = detail.findViewById(R.id.message_edit);
        // A message of spaces only sends nothing: no view tagged "mainProgress" is added to the
        // layout.
        input.setText("  ");
        detail.findViewById(R.id.send_linear).performClick();
        assertNull(detail.findViewById(R.id.haus_relative).findViewWithTag("mainProgress"));
        input.setText("Sí, de verde");
        detail.findViewById(R.id.send_linear).performClick();
        // Both conditions are awaited: the second stored comment and the input cleared after the
        // send.
        await(() -> server.table("pollComments").size() == 2 && input.getText().length() == 0);
        assertEquals("Sí, de verde", text(row(comments, 2), R.id.LBMessage));
        assertEquals(3, comments.getAdapter().getItemCount());

        View header = row(comments, 0);
        // A no vote from the detail header is stored as 0 and shows 100% negative.
        vote(header, R.id.NoButton);
        await(() -> server.table("pollVotes").size() == 1);
        assertEquals(0, server.table("pollVotes").get(0).getInt("vote"));
        assertEquals("100%", text(header, R.id.LBPercentNegative));
    }

    @Test
    public void aPushToThePollPageOpensThePoll() throws Exception {
        neighbours();
        int id = poll(bob, "Pintamos la reja?", 1).getInt("id");
        openFeed(1);
        // The push extras are the TO_POLL_PAGE flag and ACTION_LEVEL carrying the poll id as a
        // string.
        launch(MainActivity.class, new Intent().putExtra(IntentActionsConst.TO_POLL_PAGE, true)
                .putExtra(IntentActionsConst.ACTION_LEVEL, "" + id));
        PollDetail detail = opened(PollDetail.class);
        assertEquals("Pintamos la reja?", text(row(detail.findViewById(R.id.comments_recycler), 0), R.id.title_text));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void createsAPollThatEndsAfterItStarts() throws Exception {
        neighbours();
        openFeed(0);
        NewPoll form = launch(NewPoll.class, new Intent());
        ((EditText) form.findViewById(R.id.TXTitle)).setText("Arreglamos la plaza?");
        // Only a start date five days ahead is set, so saving is refused with the
        // poll_date_minor_problem message and no poll is stored.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 5);
        form.findViewById(R.id.LLDateStart).performClick();
        pickDate(form, "startDate", day);
        form.findViewById(R.id.BTSave).performClick();
        idle(500);
        assertTrue(shows(form.getWindow().getDecorView(), form.getString(R.string.poll_date_minor_problem)));
        assertTrue(server.table("polls").isEmpty());

        // The day moves on to seven days ahead, so the end falls two days after the start.
        day.add(Calendar.DAY_OF_MONTH, 2);
        form.findViewById(R.id.LLDateFinish).performClick();
        pickDate(form, "endDate", day);
        form.findViewById(R.id.RLIMGOne).performClick();
        pickPicture(form);
        form.findViewById(R.id.BTSave).performClick();
        MainActivity back = opened(MainActivity.class);
        JSONObject stored = server.find("polls", "id", 1);
        assertEquals("Arreglamos la plaza?", stored.getString("subTitle"));
        assertEquals(1, stored.getInt("scope"));
        // The pattern "%tF %<tH" prints the day as year-month-day followed by the hour, so only
        // the date and hour of the stored end are compared.
        assertTrue(stored.getString("finishDate").startsWith(String.format("%tF %<tH", day)));
        // The picked image is uploaded under "pollimages/" followed by the name stored in
        // imageOne.
        assertTrue(server.images.containsKey("pollimages/" + stored.getString("imageOne")));
        // main and feed are reassigned so row() and the await read the list of the MainActivity
        // that saving returned to.
        main = back;
        feed = back.findViewById(R.id.RVAnnounces);
        await(() -> feed.getAdapter().getItemCount() == 2);
        assertEquals("Arreglamos la plaza?", text(row(1), R.id.title_text));
    }

    @Test
    public void updatePollSimplePickersSetTheDatesItShows() {
        UpdatePollSimple form = launch(UpdatePollSimple.class, new Intent());
        form.findViewById(R.id.TXStartDatePoll).performClick();
        Calendar day = Calendar.getInstance();
        // Calendar.MAY is month index 4, so the label shows "9/5/2030": day/month/year with a
        // one-based month and no zero padding.
        day.set(2030, Calendar.MAY, 9);
        pickDate(form, "startDate", day);
        assertEquals(form.getString(R.string.Start) + " 9/5/2030", text(form.getWindow().getDecorView(), R.id.TXStartDatePoll));
        form.findViewById(R.id.TXEndTimePoll).performClick();
        idle(100);
        // The end-time picker is found by its "endTime" tag; the time is set on its radial layout
        // and confirmed with OK.
        TimePickerDialog time = (TimePickerDialog) form.getFragmentManager().findFragmentByTag("endTime");
        ((RadialPickerLayout) time.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.time_picker)).setTime(18, 45);
        time.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.ok).performClick();
        assertEquals("18:45", text(form.getWindow().getDecorView(), R.id.TXEndTimePoll));
    }

    /** Taps a vote button of a poll row or header and confirms it once the button has grown. */
    private static void vote(View poll, int button) {
        poll.findViewById(button).performClick();
        // The positive action of the confirmation dialog is what records the vote; the tests read
        // pollVotes only after it.
        idle(500);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    /** Chooses the day in the open date picker with this tag and presses its OK button. */
    private static void pickDate(Activity host, String tag, Calendar day) {
        // The short wait lets the picker fragment opened by the preceding click attach, so
        // findFragmentByTag can find it.
        idle(100);
        DatePickerDialog picker = (DatePickerDialog) host.getFragmentManager().findFragmentByTag(tag);
        // Calendar.MONTH is zero-based and is passed to the picker as is.
        picker.onDayOfMonthSelected(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.ok).performClick();
    }
}
