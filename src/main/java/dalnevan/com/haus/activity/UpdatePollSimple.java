/*
 * Shows a screen for setting a poll's start and end date and time. Two Calendar fields hold the
 * chosen moments: start defaults to now, end to three days later at the same time of day. Each of
 * the four text fields opens a date or time picker whose fragment tag names the target field. This
 * activity is the listener for every picker, and onDateSet and onTimeSet use that tag to choose
 * which text field and Calendar to update. Dates show as day/month/year with a 1-based month, and
 * times as hour:minute without zero padding.
 */
package dalnevan.com.haus.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.Calendar;

import dalnevan.com.haus.R;
import dalnevan.com.haus.component.HausRelativeLayout;

public class UpdatePollSimple extends Activity implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    private HausRelativeLayout hausRelativeLayout;
    private EditText TXStartDatePoll;
    private EditText TXStartTimePoll;
    private EditText TXEndDatePoll;
    private EditText TXEndTimePoll;

    private boolean hasImage = false;
    private Calendar startCalendar;
    private Calendar endCalendar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_poll_simple);
        this.hausRelativeLayout = (HausRelativeLayout) this.findViewById(R.id.haus_relative);
        this.TXStartDatePoll = (EditText) this.findViewById(R.id.TXStartDatePoll);
        this.TXStartTimePoll = (EditText) this.findViewById(R.id.TXStartTimePoll);
        this.TXEndDatePoll = (EditText) this.findViewById(R.id.TXEndDatePoll);
        this.TXEndTimePoll = (EditText) this.findViewById(R.id.TXEndTimePoll);

        ImageView pollImage = (ImageView) this.findViewById(R.id.poll_image);
        LinearLayout continueButton = (LinearLayout) this.findViewById(R.id.continue_button);
        LinearLayout LLBack = (LinearLayout) this.findViewById(R.id.back_linear);

        this.startCalendar = Calendar.getInstance();
        this.endCalendar = Calendar.getInstance();
        // Only year, month and day are set, so the end keeps the current time of day. Calendar is
        // lenient, so a day past the month's end rolls over: the 30th of a 30-day month plus 3
        // gives day 33, which becomes the 3rd of the next month.
        this.endCalendar.set(startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH), startCalendar.get(Calendar.DAY_OF_MONTH) + 3);

        // Calendar.MONTH is zero-based, hence the +1: March is stored as 2 and shown as 3.
        this.TXStartDatePoll.setText(getString(R.string.Start) + " " + startCalendar.get(Calendar.DAY_OF_MONTH) + "/" + (startCalendar.get(Calendar.MONTH) + 1) + "/" + startCalendar.get(Calendar.YEAR));
        // Minutes are not padded, so 9:05 shows as "9:5".
        this.TXStartTimePoll.setText(startCalendar.get(Calendar.HOUR_OF_DAY) + ":" + startCalendar.get(Calendar.MINUTE));
        this.TXEndDatePoll.setText(getString(R.string.End) + " " + endCalendar.get(Calendar.DAY_OF_MONTH) + "/" + (endCalendar.get(Calendar.MONTH) + 1) + "/" + endCalendar.get(Calendar.YEAR));
        this.TXEndTimePoll.setText(endCalendar.get(Calendar.HOUR_OF_DAY) + ":" + endCalendar.get(Calendar.MINUTE));

        // Each field has both a click and a focus listener. A first tap on an unfocused EditText
        // may only give it focus, so the focus listener opens the picker then, and later taps
        // arrive as clicks.
        this.TXStartDatePoll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateDialog("startDate");
            }
        });
        this.TXStartDatePoll.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    showDateDialog("startDate");
                }
            }
        });

        this.TXStartTimePoll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeDialog("startTime");
            }
        });
        this.TXStartTimePoll.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    showTimeDialog("startTime");
                }
            }
        });

        this.TXEndDatePoll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateDialog("endDate");
            }
        });
        this.TXEndDatePoll.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    showDateDialog("endDate");
                }
            }
        });

        this.TXEndTimePoll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeDialog("endTime");
            }
        });
        this.TXEndTimePoll.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    showTimeDialog("endTime");
                }
            }
        });

        LLBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * The picker always opens on today's date, not on the value already chosen. dialogName becomes
     * the fragment tag that onDateSet reads back. The accent colour is applied after show.
     */
    private void showDateDialog(String dialogName) {
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show(getFragmentManager(), dialogName);
        datePickerDialog.setAccentColor(getResources().getColor(R.color.primary_color));
    }

    /**
     * The picker opens at the current time in 24-hour mode, and dialogName becomes the fragment
     * tag that onTimeSet looks up.
     */
    private void showTimeDialog(String dialogName) {
        Calendar datetime = Calendar.getInstance();
        TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(this, datetime.get(Calendar.HOUR_OF_DAY), datetime.get(Calendar.MINUTE), true);
        timePickerDialog.show(getFragmentManager(), dialogName);
        timePickerDialog.setAccentColor(getResources().getColor(R.color.primary_color));
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // A tag of "startDate" updates the start field and Calendar; any other tag updates the
        // end. Setting year, month and day keeps the hour and minute already held.
        if(view.getTag() == "startDate") {
            this.TXStartDatePoll.setText(getString(R.string.Start) + " " + dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
            this.startCalendar.set(year, monthOfYear, dayOfMonth);
        }
        else {
            this.TXEndDatePoll.setText(getString(R.string.End) + " " + dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
            this.endCalendar.set(year, monthOfYear, dayOfMonth);
        }
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
        // The callback receives the picker layout, not the dialog, so the tagged fragment is
        // looked up instead. Start is checked first, and if neither tag is found nothing changes.
        // Only hour and minute are set, so the date already chosen is kept.
        if(getFragmentManager().findFragmentByTag("startTime") != null) {
            this.TXStartTimePoll.setText(hourOfDay + ":" + minute);
            this.startCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            this.startCalendar.set(Calendar.MINUTE, minute);
        }
        else if(getFragmentManager().findFragmentByTag("endTime") != null) {
            this.TXEndTimePoll.setText(hourOfDay + ":" + minute);
            this.endCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            this.endCalendar.set(Calendar.MINUTE, minute);
        }
    }
}
