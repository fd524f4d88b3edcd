/*
 * Asks the user to identify their home within the chosen network before moving on to
 * UpdatePrivateNetwork. setupBundle may replace MainApplication.directionVO from a JSON intent
 * extra. It then sets the title, image and prefill by house type and reads the invitation ids.
 * setupListeners wires the save button and the keyboard's enter/done key to the same
 * saveIdentification. That method writes the route and house number into
 * MainApplication.userDirectionVO, which must already exist. The invitation ids are forwarded only
 * when the inviter id is positive, and nothing is saved while directionVO is null.
 */
package dalnevan.com.haus.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;

import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.R;
import dalnevan.com.haus.component.HausRelativeLayout;
import dalnevan.com.haus.component.ui.HausTextView;
import dalnevan.com.haus.component.uicustom.TopBar;
import dalnevan.com.haus.model.DirectionVO;
import dalnevan.com.haus.util.ScreenUtil;
import dalnevan.com.haus.util.StringUtil;

/**
 * Listens to the top bar's left button; topBar is filled by ButterKnife.bind, so it stays null
 * until onCreate has called bind.
 */
public class ChangeHomeIdentification extends Activity implements TopBar.TopBarLeftListener {

    //components
    private HausRelativeLayout hausRelativeLayout;
    private HausTextView LBHomeIdentificationTitle;
    private ImageView IMGHouse;
    private EditText TXIdentification;
    private LinearLayout LLSaveIndentification;
    @BindView(R.id.top_bar)
    protected TopBar topBar;

    //variables
    private int invitedFromUserId = 0;
    /**
     * Both ids stay 0 unless the intent carries them. An inviter id of 0 means no invitation, so
     * neither id is put into the next screen's bundle.
     */
    private int inboxId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_identification);
        // bind must run before setTopBarLeftListener because it is what assigns topBar.
        ButterKnife.bind(this);
        topBar.setTopBarLeftListener(this);
        hausRelativeLayout          = (HausRelativeLayout) findViewById(R.id.haus_relative);
        TXIdentification            = (EditText) findViewById(R.id.TXIdentification);
        LBHomeIdentificationTitle   = (HausTextView) findViewById(R.id.LBHomeIdentificationTitle);
        LLSaveIndentification       = (LinearLayout) findViewById(R.id.LLSaveIndentification);
        IMGHouse                    = (ImageView) findViewById(R.id.IMGHouse);
        // Bundle handling runs after every view is found because it writes the title, image and
        // prefill into them.
        setupBundle();
        setupListeners();
    }

    private void setupBundle(){

        // The map and an inbox invitation pass the network to join as JSON.
        if (getIntent().getStringExtra("directionVO") != null) {
            MainApplication.directionVO = new Gson().fromJson(getIntent().getStringExtra("directionVO"), DirectionVO.class);
        }
        // If no extra was passed and no direction was set elsewhere, the screen keeps its layout
        // defaults and saving does nothing.
        if(MainApplication.directionVO != null){
            // Type 3 shows the department title and building image with an empty field; any other
            // type uses the house title and prefills the street.
            if(MainApplication.directionVO.getHouseTypeId() == 3){
                LBHomeIdentificationTitle.setText(getResources().getText(R.string.home_identification_department));
                IMGHouse.setImageDrawable(getResources().getDrawable(R.drawable.img_home_identification_building));
            }else{
                LBHomeIdentificationTitle.setText(getResources().getText(R.string.home_identification_house));
                if (MainApplication.directionVO.getStreetName() != null
                        && MainApplication.directionVO.getStreet_number() != null) {

                    // The prefill is skipped if either part is null, and literal "null" parts
                    // become empty. For example, street "Main" and number "12" give "Main 12",
                    // while street "null" and number "12" give "12".
                    TXIdentification.setText((!MainApplication.directionVO.getStreetName().equals("null") ? MainApplication.directionVO.getStreetName() + " " : "")
                            + (!MainApplication.directionVO.getStreet_number().equals("null") ? MainApplication.directionVO.getStreet_number() : ""));
                }
            }
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Missing extras default to 0, the same as no invitation.
            invitedFromUserId = extras.getInt("invitedFromUserId", 0);
            inboxId = extras.getInt("inboxId", 0);
        }



    }

    private void setupListeners(){

        LLSaveIndentification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveIdentification();
            }
        });

        TXIdentification.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Accepts either an Enter key event or the IME Done action, which may arrive with
                // a null event.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    // An Enter press delivers both down and up events. Acting only on ACTION_DOWN,
                    // or on a null event, saves once per press, while returning true still
                    // consumes the up event.
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        hausRelativeLayout.hideKeyboard();
                        saveIdentification();
                    }
                    return true;
                }
                return false;
            }
        });

    }

    private void saveIdentification() {

        // The whole save is skipped silently when directionVO is null.
        if (MainApplication.directionVO != null) {
            if (!StringUtil.isBlank(StringUtil.trim(TXIdentification.getText().toString()))) {

                // For type 3 the typed text is the house number and the route is rebuilt from
                // street, number and that text. For example, "Main", "12" and "4B" give "Main 12,
                // 4B". Null, empty or "null" parts are dropped, so street "Main" with no number
                // gives "Main 4B".
                if (MainApplication.directionVO.getHouseTypeId() == 3) {
                    MainApplication.userDirectionVO.setNumberOfHouse(TXIdentification.getText().toString());
                    String route = "";

                    if(MainApplication.directionVO.getStreetName() != null && !MainApplication.directionVO.getStreetName().equals("")) {
                        route += !MainApplication.directionVO.getStreetName().equals("null") ? MainApplication.directionVO.getStreetName() + " " : "";
                    }
                    if(MainApplication.directionVO.getStreet_number() != null && !MainApplication.directionVO.getStreet_number().equals("")) {
                        route += !MainApplication.directionVO.getStreet_number().equals("null") ? MainApplication.directionVO.getStreet_number() + ", " : "";
                    }
                    if(MainApplication.userDirectionVO.getNumberOfHouse() != null) {
                        route += MainApplication.userDirectionVO.getNumberOfHouse();
                    }
                    MainApplication.userDirectionVO.setRoute_by_user(route);
                } else {
                    // Other types keep the typed text as the route and strip every non-digit to
                    // get the number. For example, "Main 12-B" gives "12", and text with no digits
                    // gives "".
                    MainApplication.userDirectionVO.setRoute_by_user(TXIdentification.getText().toString());
                    String number = TXIdentification.getText().toString().replaceAll("[^\\d]", "");
                    MainApplication.userDirectionVO.setNumberOfHouse(number);
                    MainApplication.userDirectionVO.setStreet_number(number);
                }
                Bundle bundle = new Bundle();
                // The inbox id is added only together with a positive inviter id, never on its
                // own.
                if(invitedFromUserId > 0){
                    bundle.putInt("invitedFromUserId", invitedFromUserId);
                    bundle.putInt("inboxId", inboxId);
                }
                ScreenUtil.goToScreen(ChangeHomeIdentification.this, UpdatePrivateNetwork.class, bundle, false);
            } else {
                // Blank input shows the current type's title string as the field error instead of
                // moving on.
                if (MainApplication.directionVO.getHouseTypeId() == 3) {
                    TXIdentification.setError(getResources().getString(R.string.home_identification_department));
                } else {
                    TXIdentification.setError(getResources().getString(R.string.home_identification_house));
                }
            }
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The keyboard is hidden after the default back handling has started closing the screen.
        hausRelativeLayout.hideKeyboard();
    }

    @Override
    public void OnTopBarLeftClick() {
        onBackPressed();
    }
}
