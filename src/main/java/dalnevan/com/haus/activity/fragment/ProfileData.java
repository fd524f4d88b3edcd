/*
 * Shows the signed-in user's email, name and address, read from static fields of MainApplication,
 * and opens ChangeName, ChangeAddress or ChangePassword from the rows and button. onCreateView
 * looks up the views, fills them through init and attaches the click handlers. onResume calls init
 * again, so the shared values are re-read whenever the fragment comes back, for example after one
 * of those screens closes. setAddress builds the address text from userDirectionVO and
 * directionVO.
 */
package dalnevan.com.haus.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.R;
import dalnevan.com.haus.activity.ChangeAddress;
import dalnevan.com.haus.activity.ChangeName;
import dalnevan.com.haus.activity.ChangePassword;
import dalnevan.com.haus.component.ui.HausButton;
import dalnevan.com.haus.component.ui.HausTextView;
import dalnevan.com.haus.model.UserVO;

/**
 * Class ProfileData<br/>
 * <br/>
 * Recover and edit user information like name, address and password.<br/>
 */

public class ProfileData extends Fragment{

	/**
	 * Filled by ProfileData_ViewBinding during ButterKnife.bind(this, view); the other view fields
	 * are set with findViewById.
	 */
	@BindView(R.id.relative)
	protected RelativeLayout relative;

	private HausTextView LBMyAddress;
	private HausTextView TXEmail;
	private HausTextView TXAddress;
	private HausTextView TXName;
	private HausButton BTChangePassword;
	private UserVO userVO;
	private LinearLayout LLTXName;
	private LinearLayout LLTXAddress;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_profile_data, container, false);
		// Binding to this fragment assigns relative; the lookups that follow must come before
		// init, which writes to those views.
		ButterKnife.bind(this, view);

		TXEmail = (HausTextView) view.findViewById(R.id.email_edit);
		TXAddress = (HausTextView) view.findViewById(R.id.address_edit);
		TXName = (HausTextView) view.findViewById(R.id.name_edit);
		LLTXName = (LinearLayout) view.findViewById(R.id.LLTXName);
		LLTXAddress = (LinearLayout) view.findViewById(R.id.LLTXAddress);
		LBMyAddress = (HausTextView) view.findViewById(R.id.LBMyAddress);
		BTChangePassword = (HausButton) view.findViewById(R.id.BTChangePassword);

		init();

		// The address row opens ChangeAddress only when a stored address with a positive id
		// exists; otherwise it is hidden. init, which also runs on resume, shows it only in that
		// case as well.
		if (MainApplication.userDirectionVO != null && MainApplication.userDirectionVO.getId() > 0) {
			LLTXAddress.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), ChangeAddress.class);
					startActivity(intent);
				}
			});
		} else {
			LLTXAddress.setVisibility(View.GONE);
		}

		LLTXName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ChangeName.class);
				startActivity(intent);
			}
		});

		BTChangePassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ChangePassword.class);
				startActivity(intent);
			}
		});

		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	private void init() {
		// MainApplication.userVO must be non-null here, since its email and name are read
		// directly.
		userVO = MainApplication.userVO;
		TXEmail.setText(MainApplication.userVO.getEmail());
		TXName.setText(userVO.getName());

		MainApplication mainApplication = (MainApplication) getActivity().getApplication();
		// setAddress reads directionVO and userDirectionVO without null checks, so both must be
		// set whenever hasDirection is true.
		if (MainApplication.hasDirection) {
			setAddress();
			if (MainApplication.userDirectionVO != null && MainApplication.userDirectionVO.getId() > 0) {
				LLTXAddress.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		init();
	}

	/**
	 * Instantiate ProfileData
	 *
	 * @return ProfileData
	 */
	public static ProfileData newInstance() {
		ProfileData profileData = new ProfileData();
		return profileData;
	}

	/**
	 * Fills the address TextView depending on the house type and the available address data
	 */
	private void setAddress() {

		// With house type id 3 the label becomes the Departament string and only the house number
		// is shown.
		if (MainApplication.directionVO.getHouseTypeId() == 3) {
			LBMyAddress.setText(getString(R.string.Departament));
			TXAddress.setText(MainApplication.userDirectionVO.getNumberOfHouse());
		} else {
			// A route text of one character or less leaves the address view as it was rather than
			// falling back to the composed address.
			if (MainApplication.userDirectionVO.getRoute_by_user() != null) {
				if (MainApplication.userDirectionVO.getRoute_by_user().length() > 1) {
					TXAddress.setText(MainApplication.userDirectionVO.getRoute_by_user());
				}
			}else {
				// Composed as street, space, number, then ", condo" when the condo name is longer
				// than one character: "Main", "12", "Oak" gives "Main 12, Oak". A street stored as
				// the text "null" is skipped, giving just "12".
				String address;
				address = "";

				if (MainApplication.userDirectionVO.getStreetName() != null) {
					address += !MainApplication.userDirectionVO.getStreetName().equals("null") ? MainApplication.userDirectionVO.getStreetName() + " " : "";
				}
				if (MainApplication.userDirectionVO.getNumberOfHouse() != null) {
					address += MainApplication.userDirectionVO.getNumberOfHouse();
				}

				if (MainApplication.directionVO.getCondoName() != null && MainApplication.directionVO.getCondoName().length() > 1) {
					address += ", " + MainApplication.directionVO.getCondoName();
				}

				TXAddress.setText(address);
			}

		}
	}
}
