/*
 * Lets the user pick between a house and a department for the network being set up, then continue.
 * The choice is stored directly in the shared MainApplication.directionVO as house type id 2
 * (house row) or 3 (department row). changeRadioButton mirrors that id onto the two radio buttons,
 * and changeStatusLL makes Continue clickable once the id is non-zero. MainApplication.directionVO
 * must be non-null before this screen opens, since onCreate reads it.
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

public class ChangeHouseType extends Activity implements TopBar.TopBarLeftListener {

    //components
    private LinearLayout LLHomeHouse, LLHomeDepartament, LLContinue;
    private AppCompatRadioButton RBHouse, RBBuilding;
    @BindView(R.id.top_bar)
    protected TopBar topBar;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_house_type);
        ButterKnife.bind(this);
        topBar.setTopBarLeftListener(this);
        LLHomeHouse             = (LinearLayout) findViewById(R.id.LLHomeHouse);
        LLHomeDepartament       = (LinearLayout) findViewById(R.id.LLHomeDepartament);
        LLContinue              = (LinearLayout) findViewById(R.id.continue_linear);
        RBHouse                 = (AppCompatRadioButton) findViewById(R.id.RBHouse);
        RBBuilding              = (AppCompatRadioButton) findViewById(R.id.RBBuilding);

		// Tapping the whole row records the choice; the id is written first because both helpers
		// read it back.
		LLHomeHouse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                MainApplication.directionVO.setHouseTypeId(2);
                changeRadioButton();
                changeStatusLL();
			}
		});

        LLHomeDepartament.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainApplication.directionVO.setHouseTypeId(3);
                changeRadioButton();
                changeStatusLL();
            }
        });

        LLContinue.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Either type opens ChangeNewPrivateNetworkActivity; the chosen id travels in the
                // shared directionVO, not in the intent.
                if(MainApplication.directionVO.getHouseTypeId() == 2){
                    Intent changeNewPrivateNetworkActivity = new Intent(ChangeHouseType.this, ChangeNewPrivateNetworkActivity.class);
                    startActivity(changeNewPrivateNetworkActivity);
                }else{
                    Intent changeNewPrivateNetworkActivity = new Intent(ChangeHouseType.this, ChangeNewPrivateNetworkActivity.class);
                    startActivity(changeNewPrivateNetworkActivity);
                }
            }
        });
        // Called after setOnClickListener, which makes a view clickable again; running it last
        // lets an id of 0 leave Continue unclickable.
        changeStatusLL();
	}

    private void changeRadioButton(){
        // Any id other than 2 checks the department button; this runs only right after a row has
        // set the id.
        if(MainApplication.directionVO.getHouseTypeId() == 2){
            RBHouse.setChecked(true);
            RBBuilding.setChecked(false);
        }else{
            RBHouse.setChecked(false);
            RBBuilding.setChecked(true);
        }
    }

    public void changeStatusLL(){
        // An id of 0 means nothing is chosen yet, so Continue gets the translucent yellow
        // background and is made unclickable.
        if(MainApplication.directionVO.getHouseTypeId() != 0){
            LLContinue.setBackground(getResources().getDrawable(R.drawable.button_yellow));
            LLContinue.setClickable(true);
        }else{
            LLContinue.setClickable(false);
            LLContinue.setBackgroundColor(getResources().getColor(R.color.yellow_alpha));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void OnTopBarLeftClick() {
        onBackPressed();
    }
}
