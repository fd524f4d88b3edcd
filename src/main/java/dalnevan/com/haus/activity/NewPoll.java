/*
 * Builds the form for a new poll (question, start and end dates, three switches and an optional
 * picture) and posts it to the polls/create route through HausQuery. onCreate binds the views,
 * init sets the defaults, and initListeners wires the rows, the date pickers and the save button.
 * The date dialogs report back through onDateSet into startCalendar and endCalendar. A picture
 * goes from camera or gallery to onActivityResult, then beginCrop, then handleCrop, which shows it
 * in IMGOne and sets haveImage; the save handler later reads the bitmap back from IMGOne. The
 * server answer arrives in hausQueryResponse, which on success restarts MainActivity on the
 * announce page.
 */
package dalnevan.com.haus.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;

import com.google.gson.GsonBuilder;
import com.soundcloud.android.crop.Crop;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import dalnevan.com.haus.MainActivity;
import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.R;
import dalnevan.com.haus.component.HausQuery;
import dalnevan.com.haus.component.HausRelativeLayout;
import dalnevan.com.haus.component.SnackViewPattern;
import dalnevan.com.haus.component.ui.HausButton;
import dalnevan.com.haus.component.ui.HausTextView;
import dalnevan.com.haus.constant.ImageQualitiesConst;
import dalnevan.com.haus.constant.IntentActionsConst;
import dalnevan.com.haus.constant.RoutesConst;
import dalnevan.com.haus.util.FileUtil;
import dalnevan.com.haus.util.PermissionUtil;
import dalnevan.com.haus.util.StringUtil;

import org.json.JSONObject;

/**
 * The activity itself is the callback for both the date dialogs and HausQuery responses.
 */
public class NewPoll extends Activity implements DatePickerDialog.OnDateSetListener, HausQuery.HausQueryListener {

    private HausRelativeLayout hausRelativeLayout;
    private HausTextView LBStartDatePoll, LBEndDatePoll, LBScopeWarn;
    private SwitchCompat SWShowResult, SWShowComments, SWLocal;
    private ImageView IMGOne, IMGActionOne;
    private TextInputEditText TXTitle;
    private HausButton BTSave;
    private LinearLayout LLBack, LLShowResult, LLShowComments, LLDateStart, LLDateFinish, LLLocal;
    private RelativeLayout RLIMGOne;

    /**
     * Holds the camera output file between getCamera and onActivityResult. It is saved in
     * onSaveInstanceState and restored in onCreate, so a recreated activity still knows where the
     * photo was written.
     */
    private Uri fileUri;
    /**
     * The poll window. The pickers change only the year, month and day, so hour, minute and second
     * keep the values from the moment init ran.
     */
    private Calendar startCalendar, endCalendar;

    /**
     * True while a cropped image is shown in IMGOne. It decides whether a tap adds or removes the
     * picture and whether the save sends an image.
     */
    private boolean haveImage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_poll);

        if (savedInstanceState != null) {
            fileUri = savedInstanceState.getParcelable("fileUri");
        }

        hausRelativeLayout = (HausRelativeLayout) findViewById(R.id.haus_relative);
        LBStartDatePoll = (HausTextView) findViewById(R.id.LBStartDatePoll);
        LBEndDatePoll = (HausTextView) findViewById(R.id.LBEndDatePoll);
        SWShowResult = (SwitchCompat) findViewById(R.id.SWShowResult);
        SWShowComments = (SwitchCompat) findViewById(R.id.SWShowComments);
        IMGOne = (ImageView) findViewById(R.id.IMGOne);
        IMGActionOne = (ImageView) findViewById(R.id.IMGActionOne);
        TXTitle = (TextInputEditText) findViewById(R.id.TXTitle);
        BTSave = (HausButton) findViewById(R.id.BTSave);
        LLBack = (LinearLayout) findViewById(R.id.back_linear);
        LLShowResult = (LinearLayout) findViewById(R.id.LLShowResult);
        LLShowComments = (LinearLayout) findViewById(R.id.LLShowComments);
        LLDateStart = (LinearLayout) findViewById(R.id.LLDateStart);
        LLDateFinish = (LinearLayout) findViewById(R.id.LLDateFinish);
        RLIMGOne = (RelativeLayout) findViewById(R.id.RLIMGOne);
        LLLocal = (LinearLayout) findViewById(R.id.LLLocal);
        SWLocal = (SwitchCompat) findViewById(R.id.SWLocal);
        LBScopeWarn = (HausTextView) findViewById(R.id.LBScopeWarn);

        // init must run before initListeners. init may force SWLocal on, and because no change
        // listener is attached yet, that change does not make the scope warning visible.
        init();

        initListeners();
    }

    private void initListeners() {

        // Each settings row flips its own switch, so a tap anywhere in the row toggles the
        // setting.
        LLShowComments.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (SWShowComments.isChecked()) {
                            SWShowComments.setChecked(false);
                        } else {
                            SWShowComments.setChecked(true);
                        }

                    }

                });

        LLShowResult.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (SWShowResult.isChecked()) {
                            SWShowResult.setChecked(false);
                        } else {
                            SWShowResult.setChecked(true);
                        }

                    }

                });

        LLLocal.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (SWLocal.isChecked()) {
                            SWLocal.setChecked(false);
                        } else {
                            SWLocal.setChecked(true);
                        }

                    }

                });

        // Each date row passes its shared Calendar, and the string becomes the dialog's fragment
        // tag, which onDateSet reads to know which date to update.
        LLDateStart.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showDateDialog("startDate", startCalendar);
                    }

                });

        LLDateFinish.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showDateDialog("endDate", endCalendar);
                    }

                });

        LLBack.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });

        // The warning shows only while local scope is on. INVISIBLE rather than GONE keeps its
        // space in the layout.
        SWLocal.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            LBScopeWarn.setVisibility(View.VISIBLE);
                        } else {
                            LBScopeWarn.setVisibility(View.INVISIBLE);
                        }
                    }
                });

        RLIMGOne.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Without an image the tap opens the camera/gallery menu. With one, the
                        // tap restores the placeholder and the add icon, and clearing haveImage
                        // means the next save sends no image.
                        if (!haveImage) {
                            createImageOptions(RLIMGOne);
                        } else {
                            haveImage = false;
                            IMGOne.invalidate();
                            IMGOne.setImageResource(0);
                            IMGOne.setImageDrawable(null);
                            IMGOne.setImageDrawable(ContextCompat.getDrawable(NewPoll.this, R.drawable.vote));
                            IMGActionOne.setImageDrawable(ContextCompat.getDrawable(NewPoll.this, R.drawable.ic_add_image));
                        }
                    }
                });

        BTSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Counts failed checks, and the request goes out only when the count is zero. An
                // end before the start shows a snackbar; a title that is blank after trimming
                // fails without a message.
                int validation = 0;
                // Both calendars carry the time of day from init, so the same day picked for both
                // gives equal millis and passes. Only an end day before the start day fails.
                if (startCalendar.getTimeInMillis() > endCalendar.getTimeInMillis()) {
                    validation += 1;
                    Snackbar snackbar = Snackbar.make(hausRelativeLayout, getString(R.string.poll_date_minor_problem), Snackbar.LENGTH_LONG);
                    SnackViewPattern.setPattern(snackbar).show();

                }

                if (StringUtil.isBlank(StringUtil.trim(TXTitle.getText().toString()))) {
                    validation += 1;
                }

                if (validation == 0) {

                    hausRelativeLayout.hideKeyboard();

                    String url = RoutesConst.getBaseApplicationURL() + "polls/create";
                    GsonBuilder builder = new GsonBuilder();
                    builder.disableHtmlEscaping();
                    builder.create();

                    DateUtils.formatDateTime(getBaseContext(),
                            startCalendar.getTimeInMillis(), 10);

                    DateFormat df = new DateFormat();
                    df.format("yyyy-MM-dd hh:mm:ss", startCalendar);
                    Map<String, Object> params = new HashMap<>();
                    // Switches are sent as 1 or 0. Scope is 1 whenever SWLocal is on, which init
                    // forces when MainApplication.hasDirection is false.
                    params.put("scope", SWLocal.isChecked() ? 1 : 0);
                    params.put("question", TXTitle.getText().toString());
                    params.put("showResult", SWShowResult.isChecked() ? 1 : 0);
                    params.put("showComments", SWShowComments.isChecked() ? 1 : 0);
                    // The 24-hour HH pattern is used here, and the time part is whatever time the
                    // calendar carries.
                    params.put("startDate", String.valueOf(df.format("yyyy-MM-dd HH:mm:ss", startCalendar)));
                    params.put("finishDate", String.valueOf(df.format("yyyy-MM-dd HH:mm:ss", endCalendar)));

                    if (haveImage) {
                        // The picture is read back from what IMGOne displays, so IMGOne is the
                        // only place the cropped image is kept.
                        Bitmap bitmap = ((BitmapDrawable) IMGOne.getDrawable()).getBitmap();
                        // Scales uniformly to fit inside a 512×512 box, upward as well as
                        // downward. A 1000×500 crop gets factor 0.512 and becomes 512×256; a
                        // 200×100 crop gets factor 2.56 and also becomes 512×256.
                        Matrix m = new Matrix();
                        m.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(0, 0,
                                512.0F,
                                512.0F), Matrix.ScaleToFit.CENTER);
                        Bitmap resultBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);

                        ByteArrayOutputStream stream = new ByteArrayOutputStream();

                        resultBitmap.compress(Bitmap.CompressFormat.JPEG,
                                ImageQualitiesConst.GENERAL_QUALITY_COMPRESS * 8, stream);

                        byte[] byteArray = stream.toByteArray();
                        // Flag 0 is Base64.DEFAULT, so the encoded string contains line breaks; it
                        // is sent as the image field.
                        String encodedString = Base64.encodeToString(byteArray, 0);
                        params.put("image", encodedString);
                    }

                    // The method string "polls/create" comes back as the method argument of
                    // hausQueryResponse, which switches on it.
                    HausQuery.query(NewPoll.this, hausRelativeLayout, url, NewPoll.this, "polls/create", params, getString(R.string.publishing), true);
                }
            }
        });

    }

    private void init() {
        MainApplication mainApplication = (MainApplication) getApplication();
        // Without a direction, the scope row and warning are removed and scope is fixed on, so the
        // poll is sent with scope 1.
        if (!MainApplication.hasDirection) {
            LLLocal.setVisibility(View.GONE);
            LBScopeWarn.setVisibility(View.GONE);
            SWLocal.setChecked(true);
        }

        startCalendar = Calendar.getInstance();
        endCalendar = Calendar.getInstance();
        // The end date defaults to three days after today and keeps the current time of day.
        // Calendar is lenient by default, so day 30+3 of January becomes 2 February.
        endCalendar.set(startCalendar.get(Calendar.YEAR),
                startCalendar.get(Calendar.MONTH), startCalendar.get(Calendar.DAY_OF_MONTH) + 3);

        // Labels read day/month/year without zero padding; MONTH is zero-based, hence the +1.
        LBStartDatePoll.setText(
                startCalendar.get(Calendar.DAY_OF_MONTH) + "/" +
                        (startCalendar.get(Calendar.MONTH) + 1) + "/" +
                        startCalendar.get(Calendar.YEAR));
        LBEndDatePoll.setText(endCalendar.get(Calendar.DAY_OF_MONTH) + "/" +
                (endCalendar.get(Calendar.MONTH) + 1) + "/" +
                endCalendar.get(Calendar.YEAR));
    }

    /**
     * Opens a popup, anchored to the image area, that offers camera or gallery.
     */
    private void createImageOptions(ViewGroup container) {
        final String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        PopupMenu popup = new PopupMenu(NewPoll.this, container);
        popup.getMenuInflater().inflate(R.menu.image_type, popup.getMenu());

        // Force the popup menu to show its item icons
        try {
            // Reflection reaches the popup's private mPopup helper and calls
            // setForceShowIcon(true) on it. If any step throws, the stack trace is printed and the
            // menu opens without icons.
            Field[] fields = popup.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popup);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper
                            .getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod(
                            "setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                if (item.getItemId() == R.id.typeCamera) {
                    // The camera starts only when PermissionUtil.validate returns true for both
                    // CAMERA and WRITE_EXTERNAL_STORAGE.
                    if (PermissionUtil.validate(NewPoll.this, permissions)) {
                        getCamera();
                    }
                }

                if (item.getItemId() == R.id.typeGallery) {
                    // The gallery result returns to onActivityResult under Crop.REQUEST_PICK.
                    Crop.pickImage(NewPoll.this);
                }
                return false;
            }
        });

        popup.show();
    }

    /**
     * If creating the output file throws, the camera is not launched.
     */
    private void getCamera() {

        try {
            // The target file is stored in the field before launch so that onActivityResult can
            // crop it later.
            fileUri = FileUtil.getOutputMediaFile(NewPoll.this);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        // Request code 1 marks the camera. onActivityResult crops from fileUri rather than from
        // the returned intent.
        startActivityForResult(intent, 1);
    }

    private void showDateDialog(String dateType, Calendar calendar) {

        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                NewPoll.this,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );

        // The minimum is the calendar's current value, so the dialog cannot move a date earlier
        // than the one it already holds.
        datePickerDialog.setMinDate(calendar);
        datePickerDialog.show(getFragmentManager(), dateType);
        datePickerDialog.setAccentColor(ContextCompat.getColor(NewPoll.this, R.color.primary_color));
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

        // getTag returns the tag given to show in showDateDialog. Any tag other than "startDate"
        // updates the end date.
        if ("startDate".equals(view.getTag().toString())) {

            LBStartDatePoll.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
            // set(year, month, day) leaves hour, minute and second as they were.
            startCalendar.set(year, monthOfYear, dayOfMonth);
        } else {
            LBEndDatePoll.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
            endCalendar.set(year, monthOfYear, dayOfMonth);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, so any image already shown stays in place.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                beginCrop(fileUri);
            } else if (requestCode == Crop.REQUEST_PICK) {
                // The picked image URI arrives in the intent data.
                beginCrop(data.getData());
            } else if (requestCode == Crop.REQUEST_CROP) {
                handleCrop(data);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("fileUri", fileUri);
    }

    private void beginCrop(Uri source) {
        // Every crop writes to the same cache file "cropped" and replaces the previous one. With
        // the 2:1 aspect, the saved image comes out at 512×256 after scaling.
        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
        Crop.of(source, destination).withAspect(2, 1).start(this);
    }

    private void handleCrop(Intent result) {
        haveImage = true;
        // Clearing the drawable first resets the view's stored URI. Every crop has the same
        // destination URI, and setImageURI does nothing when given the URI it already shows.
        IMGOne.invalidate();
        IMGOne.setImageResource(0);
        IMGOne.setImageDrawable(null);
        IMGOne.setImageURI(Crop.getOutput(result));
        IMGActionOne.setImageDrawable(ContextCompat.getDrawable(NewPoll.this, R.drawable.ic_remove_image));
    }

    @Override
    public void hausQueryResponse(JSONObject response, String method) {
        switch (method) {
            case "polls/create":

                if (response != null) {
                    // On success, finishAffinity closes this activity and those below it in the
                    // task, then MainActivity starts on the announce page. A null response only
                    // hides the progress.
                    finishAffinity();

                    Intent i = new Intent(NewPoll.this, MainActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra(IntentActionsConst.TO_ANNOUNCE_PAGE, true);
                    startActivity(i);

                }
                hausRelativeLayout.hideProgress();
                break;
        }
    }
}
