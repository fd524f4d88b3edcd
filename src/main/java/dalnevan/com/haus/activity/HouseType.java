/*
 * Lets the user pick one of two house types and stores the choice as id 2 or 3 in the shared
 * DirectionVO from MainApplication. It then moves on to NewPrivateNetwork. Each choice row sets
 * the id, then syncs the radio buttons through changeRadioButton and the Continue button's look
 * and clickability through changeStatusLL. Continue takes clicks only once the id is non-zero.
 */
package dalnevan.com.haus.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.R;
import dalnevan.com.haus.component.uicustom.TopBar;
import dalnevan.com.haus.model.DirectionVO;

public class HouseType extends Activity implements  TopBar.TopBarLeftListener{

	private DirectionVO directionVO;

	//Components
	@BindView(R.id.top_bar)
	protected TopBar topBar;
	private LinearLayout	LLHomeHouse;
	private LinearLayout	LLHomeDepartament;
	private LinearLayout	LLContinue;

	private AppCompatRadioButton RBHouse;
	private AppCompatRadioButton  RBBuilding;


	/**
	 * onCreate
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_house_type);
		ButterKnife.bind(this);
		topBar.setTopBarLeftListener(this);
		LLHomeHouse = findViewById(R.id.LLHomeHouse);
		LLHomeDepartament = findViewById(R.id.LLHomeDepartament);
		LLContinue = findViewById(R.id.continue_linear);
		RBHouse = findViewById(R.id.RBHouse);
		RBBuilding = findViewById(R.id.RBBuilding);
		directionVO = MainApplication.directionVO;


		LLHomeHouse.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				directionVO.setHouseTypeId(2);
				changeRadioButton();
				changeStatusLL();
			}
		});

		LLHomeDepartament.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				directionVO.setHouseTypeId(3);;
				changeRadioButton();
				changeStatusLL();
			}
		});

		// Any id other than 2 is stored as 3 before the VO is published back to MainApplication
		// and NewPrivateNetwork starts.
		LLContinue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(directionVO.getHouseTypeId() == 2){
					directionVO.setHouseTypeId(2);
					MainApplication.directionVO = directionVO;
					Intent intent = new Intent(HouseType.this, NewPrivateNetwork.class);
					startActivity(intent);
				}
				else{
					directionVO.setHouseTypeId(3);
					MainApplication.directionVO = directionVO;
					Intent intent = new Intent(HouseType.this, NewPrivateNetwork.class);
					startActivity(intent);
				}
			}
		});
		// Runs after the listeners are set because setOnClickListener makes a view clickable; this
		// call turns Continue off again while the id is still 0.
		changeStatusLL();
	}

	private void changeRadioButton(){
		// Every id other than 2, including 0, checks RBBuilding; it is called only from the row
		// clicks, after an id has been set.
		if(directionVO.getHouseTypeId() == 2){
			RBHouse.setChecked(true);
			RBBuilding.setChecked(false);
		}
		else{
			RBHouse.setChecked(false);
			RBBuilding.setChecked(true);
		}
	}

	public void changeStatusLL(){
		// Zero means no choice yet: Continue is disabled and shown in the faded colour.
		if(directionVO.getHouseTypeId() != 0){
			LLContinue.setBackground(getResources().getDrawable(R.drawable.button_yellow));
			LLContinue.setClickable(true);
		}
		else{
			LLContinue.setClickable(false);
			LLContinue.setBackgroundColor(getResources().getColor(R.color.yellow_alpha));
		}
	}

	/**
	 * onDestroy
	 */
	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	/**
	 * On Top Bar Left Click
	 */
	@Override
	public void OnTopBarLeftClick() {
		onBackPressed();
	}
}
