/*
 * Collects the unit or street identification for the address held in MainApplication, then moves
 * on to SignupActivity. onCreate reads the shared DirectionVO and UserDirectionVO and picks the
 * title from the house type. For types other than 3 it also pre-fills the field with the street
 * name and number. Both the save row and the keyboard Enter/Done action call saveIdentification.
 * That method either writes the result into UserDirectionVO or marks the field with an error. The
 * top bar's left button hides the keyboard and goes back.
 */
package dalnevan.com.haus.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.R;
import dalnevan.com.haus.component.HausRelativeLayout;
import dalnevan.com.haus.component.ui.HausTextView;
import dalnevan.com.haus.component.uicustom.TopBar;
import dalnevan.com.haus.model.DirectionVO;
import dalnevan.com.haus.model.UserDirectionVO;
import dalnevan.com.haus.util.StringUtil;

public class HomeIdentification extends Activity implements TopBar.TopBarLeftListener {

	//Components	
	@BindView(R.id.top_bar)
	protected TopBar topBar;


	private HausTextView	LBHomeIdentificationTitle;
	private LinearLayout	LLSaveIndentification;
	private EditText		TXIdentification;
	private HausRelativeLayout hausRelativeLayout;


	/**
	 * Both objects are the instances held in MainApplication, read in onCreate, so changes made
	 * here alter the shared address state.
	 */
	private DirectionVO							directionVO;
	private UserDirectionVO userDirectionVO;


	/**
	 * onCreate
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_identification);
		ButterKnife.bind(this);
		topBar.setTopBarLeftListener(this);
		hausRelativeLayout = findViewById(R.id.haus_relative);
		TXIdentification = findViewById(R.id.TXIdentification);
		LBHomeIdentificationTitle = findViewById(R.id.LBHomeIdentificationTitle);
		LLSaveIndentification = findViewById(R.id.LLSaveIndentification);
		userDirectionVO = MainApplication.userDirectionVO;
		directionVO = MainApplication.directionVO;

		TXIdentification.requestFocus();
		// Type 3 is the value HouseType stores for the LLHomeDepartament row; it gets the
		// department title and an empty field, while other types get the house title and a
		// pre-filled street.
		if(directionVO.getHouseTypeId() == 3){
			LBHomeIdentificationTitle.setText(getResources().getText(R.string.home_identification_department));
		}
		else{
			LBHomeIdentificationTitle.setText(getResources().getText(R.string.home_identification_house));
			// Both parts must be non-null to pre-fill, and a part whose text is the literal "null"
			// is dropped, so name "Main" with number "null" gives "Main ".
			if(directionVO.getStreetName() != null && directionVO.getStreet_number() != null){
				TXIdentification.setText(
						(!directionVO.getStreetName().equals("null") ? directionVO.getStreetName()+" " : "")+
						(!directionVO.getStreet_number().equals("null") ? directionVO.getStreet_number() : ""));
			}
		}
		LLSaveIndentification.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				saveIdentification();

			}
		});

		TXIdentification.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v , int actionId , KeyEvent event) {

				boolean	rta		= false;

				// Handles a hardware Enter key or the IME Done action; the event is consumed in
				// either case so the field does not act on it further.
				if ( (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || actionId == EditorInfo.IME_ACTION_DONE) {
					// Saves only on key-down or when the action comes with no event, so an Enter
					// press that delivers both down and up saves once.
					if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
						hausRelativeLayout.hideKeyboard();
						saveIdentification();
					}
					rta = true;
				} // if

				return rta;

			}
		});
	}

	/**
	 * On Top Bar Left Click
	 */
	@Override
	public void OnTopBarLeftClick() {
		hausRelativeLayout.hideKeyboard();
		onBackPressed();
	}


	/**
	 * Save Street And Street Number
	 */
	private void saveIdentification() {

		// Whitespace-only input is rejected with an error on the field; accepted text is stored as
		// typed, not trimmed.
		if(!StringUtil.isBlank(StringUtil.trim(TXIdentification.getText().toString()))){
			// For type 3 the input becomes the unit number, and the route joins street name,
			// number and unit, e.g. street "Main", number "12", input "4B" gives "Main 12, 4B";
			// empty or "null" parts are left out.
			if(directionVO.getHouseTypeId() == 3){
				userDirectionVO.setNumberOfHouse(TXIdentification.getText().toString());
				userDirectionVO.setStreet_number(TXIdentification.getText().toString());
				String routeByUser = "";
				if(directionVO.getStreetName() != null && !directionVO.getStreetName().equals("")){
					routeByUser += (!directionVO.getStreetName().equals("null") ? directionVO.getStreetName()+" " : "");
				}
				if(directionVO.getStreet_number() != null && !directionVO.getStreet_number().equals("")){
					routeByUser += (!directionVO.getStreet_number().equals("null") ? directionVO.getStreet_number()+", " : "");
				}
				if(userDirectionVO.getNumberOfHouse() != null ){
					routeByUser += userDirectionVO.getNumberOfHouse();
				}
				userDirectionVO.setRoute_by_user(routeByUser);
			}
			else{
				userDirectionVO.setRoute_by_user(TXIdentification.getText().toString());
				// Otherwise the whole input is the route and only its digits become the number,
				// e.g. "Main 12A" gives "12", and input with no digits gives an empty string.
				String number = TXIdentification.getText().toString().replaceAll("[^\\d]",  "");
				userDirectionVO.setNumberOfHouse(number);
				userDirectionVO.setStreet_number(number);
			}
			// Publishes the updated address for SignupActivity before it starts.
			MainApplication.userDirectionVO = userDirectionVO;
			Intent intent = new Intent(this,  SignupActivity.class);
			startActivity(intent);
		}
		else{
			if(directionVO.getHouseTypeId() == 3){
				TXIdentification.setError(getResources().getString(R.string.home_identification_department));
			}
			else{
				TXIdentification.setError(getResources().getString(R.string.home_identification_house));
			}
		}
	}

}
