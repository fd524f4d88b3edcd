/*
 * Collects a report about another user: one radio option and a non-blank comment are required,
 * then the 1-based option position, the comment and both user ids are posted to the "users/report"
 * route. The other user arrives as a JSON string in the "neighborResultVO" extra, which onCreate
 * parses with Gson and sendReport reads later. A non-null reply closes the screen with RESULT_OK.
 * Keyboard changes reported by the root layout, and focus on the comment field, shrink the top
 * container to height 0 and later grow it back to the height onResume remembered, cross-fading it
 * with the title text.
 */
package dalnevan.com.haus.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.R;
import dalnevan.com.haus.animation.ResizeAnimation;
import dalnevan.com.haus.component.HausQuery;
import dalnevan.com.haus.component.HausRelativeLayout;
import dalnevan.com.haus.component.ui.HausButton;
import dalnevan.com.haus.component.ui.HausTextView;
import dalnevan.com.haus.constant.RoutesConst;
import dalnevan.com.haus.model.NeighborResultVO;
import dalnevan.com.haus.util.AnimationUtil;
import dalnevan.com.haus.util.StringUtil;

import org.json.JSONObject;

/**
 * Listens for its own query replies and for keyboard changes from the root layout, so both kinds
 * of events come back to this activity.
 */
public class Report extends Activity implements HausQuery.HausQueryListener, HausRelativeLayout.HausRelativeListener {

	/**
	 * Set by ButterKnife.bind in onCreate; the other views below are looked up by hand right after
	 * the bind.
	 */
	@BindView(R.id.haus_relative)
	protected HausRelativeLayout hausRelativeLayout;

	private RadioGroup RGReport;
	private HausTextView LBTitle;
	private EditText TXComment;
	private HausButton BTContinue;
	private LinearLayout LLBack;
	private LinearLayout LLContainer;
	private LinearLayout RLMainTopContainer;

	private NeighborResultVO neighborResultVO;

	/**
	 * Last non-zero layout height of the top container, read in onResume; it is the target height
	 * of showTopContainer and keeps its default of 0 until onResume sees a non-zero height.
	 */
	private int topContainerHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		// Must run before setHausRelativeListener below, because hausRelativeLayout is null until
		// bind assigns it.
		ButterKnife.bind(this);

		TXComment = (EditText) findViewById(R.id.TXComment);
		BTContinue = (HausButton) findViewById(R.id.continue_button);
		LLBack = (LinearLayout) findViewById(R.id.back_linear);
		RLMainTopContainer = (LinearLayout) findViewById(R.id.RLMainTopContainer);
		LLContainer = (LinearLayout) findViewById(R.id.container_linear);
		RGReport = (RadioGroup) findViewById(R.id.RGReport);
		LBTitle = (HausTextView) findViewById(R.id.title_text);

		hausRelativeLayout.setHausRelativeListener(this);

		Bundle bundle;
		bundle = getIntent().getExtras();
		// Without extras, neighborResultVO keeps its null default.
		if (bundle != null) {
			String jsonNeighborResponseVO = bundle.getString("neighborResultVO");
			neighborResultVO = new Gson().fromJson(jsonNeighborResponseVO, NeighborResultVO.class);
		}

		LLBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		BTContinue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both checks run even when the first one fails, so a missing option and a blank
				// comment are shown to the user together.
				boolean send = true;
				// A RadioGroup returns -1 when no button is checked.
				if (RGReport.getCheckedRadioButtonId() == -1) {
					send = false;
					Toast.makeText(Report.this, getResources().getString(R.string.select_at_least_one), Toast.LENGTH_SHORT).show();
				}
				// The comment is trimmed before the blank check, and a failing comment gets an
				// inline error on the field rather than a toast.
				if (StringUtil.isBlank(StringUtil.trim(TXComment))) {
					send = false;
					TXComment.setError(getText(R.string.required_field).toString());
				}
				if (send) {
					sendReport();
				}
			}
		});

		TXComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Acts only when the field gains focus and the layout does not already report a
				// keyboard; losing focus does nothing here.
				if (hasFocus) {
					if (!hausRelativeLayout.hasKeyboardOnScreen) {
						hideTopContainer();
					}
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// onResume already runs on the UI thread, so runOnUiThread runs this body at once rather
		// than posting it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Re-read on every resume unless the container is collapsed. This is the height
				// showTopContainer grows back to after hideTopContainer has shrunk the container to 0.
				int height = RLMainTopContainer.getLayoutParams().height;
				if (height != 0) {
					topContainerHeight = height;
				}
			}
		});
	}

	private void sendReport() {
		// The route string is also the tag passed to HausQuery, and hausQueryResponse switches on
		// that same tag.
		String url = RoutesConst.getBaseApplicationURL() + "users/report";
		Map<String, Object> params = new HashMap<>();

		params.put("fromUserId", MainApplication.userVO.getId());
		params.put("reportedUserId", neighborResultVO.getId());

		// report type is the 1-based position of the checked option
		int radioButtonID = RGReport.getCheckedRadioButtonId();
		View radioButton = RGReport.findViewById(radioButtonID);
		// indexOfChild counts every child of the group; e.g. with the third child checked the
		// index is 2 and type is sent as 3.
		params.put("type", RGReport.indexOfChild(radioButton) + 1);

		params.put("comment", TXComment.getText().toString());

		// The reply comes back to hausQueryResponse with from set to "users/report".
		HausQuery.query(this, url, this, "users/report", params);
	}

	private void showTopContainer() {

		// Keeps the current width and animates the height from its current value up to
		// topContainerHeight, e.g. from 0 back to a remembered 300 px.
		ResizeAnimation resizeAnimation = new ResizeAnimation(RLMainTopContainer, RLMainTopContainer.getWidth(), RLMainTopContainer.getHeight(), RLMainTopContainer.getWidth(), topContainerHeight);
		resizeAnimation.setInterpolator(new FastOutLinearInInterpolator());
		resizeAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// The title fades out and is set gone as the height starts growing; the container
				// is made visible and faded in only after the resize ends.
				LBTitle.animate().alpha(0).withEndAction(AnimationUtil.executeGoneRunnableAction(LBTitle));
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				RLMainTopContainer.animate().alpha(1).withStartAction(AnimationUtil.executeVisibleRunnableAction(RLMainTopContainer));
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		RLMainTopContainer.startAnimation(resizeAnimation);
	}

	private void hideTopContainer() {
		// Same width, target height 0.
		ResizeAnimation resizeAnimation = new ResizeAnimation(RLMainTopContainer, RLMainTopContainer.getWidth(), RLMainTopContainer.getHeight(), RLMainTopContainer.getWidth(), 0);
		resizeAnimation.setInterpolator(new FastOutLinearInInterpolator());

		resizeAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// The title fades in, and the start action fades the container to alpha 0 and then
				// sets it gone, so the two cross-fade while the height shrinks.
				LBTitle.animate().alpha(1).withStartAction(new Runnable() {
					@Override
					public void run() {
						RLMainTopContainer.animate().alpha(0).withEndAction(AnimationUtil.executeGoneRunnableAction(RLMainTopContainer));
					}
				});
			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		RLMainTopContainer.startAnimation(resizeAnimation);

	}

	@Override
	public void hausQueryResponse(JSONObject response, String from) {
		switch (from) {
			case "users/report":
				// A null reply leaves the screen open; only a non-null one finishes it with
				// RESULT_OK and an empty result intent.
				if (response != null) {
					Intent returnIntent = new Intent();
					setResult(Activity.RESULT_OK,returnIntent);
					finish();
				}
				break;
		}
	}

	@Override
	public void onKeyboardChange(int keyboardStatus) {
		// Status 0 collapses the top container; any other value expands it.
		if (keyboardStatus == 0) {
			hideTopContainer();
		} else {
			showTopContainer();
		}
	}
}
