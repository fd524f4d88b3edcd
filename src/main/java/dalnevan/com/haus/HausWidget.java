/*
 * Draws a home-screen widget that, when user data is stored, lets the user pick an alert type and
 * confirm it before the app opens, and otherwise shows a prompt that opens the app. Two static
 * fields hold the state shared between broadcasts: ACTION picks which set of views is shown, and
 * ALERT_TYPE remembers the last chosen button. A tap on an alert button broadcasts back to this
 * provider with the confirmation action and a type extra. onReceive stores both and redraws every
 * instance through drawWidget, which picks a layout by widget size and sets visibilities and click
 * targets for the current mode.
 */
package dalnevan.com.haus;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.RemoteViews;

import java.util.ArrayList;

import dalnevan.com.haus.activity.SplashScreen;
import dalnevan.com.haus.constant.AlertTypesConst;
import dalnevan.com.haus.constant.IntentActionsConst;
import dalnevan.com.haus.model.UserData;
import dalnevan.com.haus.model.UserVO;

public class HausWidget extends AppWidgetProvider {

	public static final String ACTION_SHOW_MESSAGE = "action.ACTION_SHOW_MESSAGE";
	public static final String ACTION_SHOW_BUTTON = "action.ACTION_SHOW_BUTTON";
	public static final String ACTION_SHOW_CONFIRMATION = "action.ACTION_SHOW_CONFIRMATION";
	/**
	 * Static, so the mode survives between broadcasts, each of which may reach a new provider
	 * instance, for as long as the process lives; it starts in the button mode, and onEnabled
	 * resets it to that mode.
	 */
	private static String ACTION = ACTION_SHOW_BUTTON;
	/**
	 * Overwritten by every received broadcast that carries the alert type extra. One without it,
	 * such as a plain update, keeps the type chosen last.
	 */
	private static String ALERT_TYPE;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        // Each id is drawn on its own, with its own size options.
        for (int appWidgetId : appWidgetIds) {
            drawWidget(context, appWidgetId);
        }
    }

	private void redrawWidgets(Context context) {

		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		// Collects every placed instance of this provider, not only the ids in a broadcast, so a
		// mode change shows on all of them.
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(
				new ComponentName(context, HausWidget.class));
		for (int appWidgetId : appWidgetIds) {
			drawWidget(context, appWidgetId);
		}
	}

    @Override
    public void onEnabled(Context context) {
        // Runs when the first instance is placed, so a new widget opens on the four alert buttons
        // rather than on a mode left from before.
        ACTION = ACTION_SHOW_BUTTON;
    }

    @Override
    public void onDisabled(Context context) {
    }

	@Override
	public void onReceive(Context context, Intent intent) {
		// The superclass dispatches the standard widget broadcasts to onUpdate, onEnabled and the
		// other callbacks; the custom actions below pass through it without effect.
		super.onReceive(context, intent);
		String action = intent.getAction();

		// The type must be stored before the redraw at the end, because the confirmation view
		// built there hands ALERT_TYPE to the activity intent.
		if(intent.hasExtra(AlertTypesConst.class.getSimpleName()))
			ALERT_TYPE = intent.getStringExtra(AlertTypesConst.class.getSimpleName());

		// Any other action, such as a system update, leaves the mode unchanged, and all widgets
		// are still redrawn.
		if(ACTION_SHOW_BUTTON.equals(action))
			ACTION = ACTION_SHOW_BUTTON;
		if(ACTION_SHOW_CONFIRMATION.equals(action))
			ACTION = ACTION_SHOW_CONFIRMATION;
		if(ACTION_SHOW_MESSAGE.equals(action))
			ACTION = ACTION_SHOW_MESSAGE;
		redrawWidgets(context);
	}

	@Override
	public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
		super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);

		drawWidget(context, appWidgetId);
	}

	private void drawWidget(Context context, int appWidgetId){
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);


		context.getResources();
		Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetId);

		// Fallback layout, used when the host gives no size options.
		RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.haus_widget_one);

		if(options != null) {
			int minWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
			int minHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);

			rv = getRemoteViews(context, minWidth, minHeight);
		}

		ArrayList<UserVO>users = new UserData(context).getUser();

		// With no stored user, the else branch hides every alert control and shows only the entry
		// prompt that opens the app.
		if(users.size()>0) {

			rv.setViewVisibility(R.id.LLEnter, View.GONE);

			// Reference comparison works because ACTION is only ever assigned one of the three
			// constants themselves. Confirmation mode hides the alert buttons and shows the send
			// and cancel row: send opens the app on the alert page with the stored type, and
			// cancel broadcasts the button action to return to the buttons.
			if(ACTION == ACTION_SHOW_CONFIRMATION) {
				rv.setViewVisibility(R.id.BTCenter, View.GONE);
				rv.setViewVisibility(R.id.BTFire, View.GONE);
				rv.setViewVisibility(R.id.BTPolice, View.GONE);
				rv.setViewVisibility(R.id.BTMedic, View.GONE);
				rv.setViewVisibility(R.id.LLButtons, View.VISIBLE);
				rv.setViewVisibility(R.id.LLMessage, View.GONE);

				PendingIntent pendingMainIntent = PendingIntent.getActivity(context, 0, launchMain(context, true), PendingIntent.FLAG_UPDATE_CURRENT);
				rv.setOnClickPendingIntent(R.id.send_linear, pendingMainIntent);

				PendingIntent restartIntent = PendingIntent.getBroadcast(context,0, new Intent(context, HausWidget.class).setAction(ACTION_SHOW_BUTTON), PendingIntent.FLAG_UPDATE_CURRENT);
				rv.setOnClickPendingIntent(R.id.BTNotSend, restartIntent);

			}

			if(ACTION == ACTION_SHOW_BUTTON) {
				rv.setViewVisibility(R.id.BTCenter, View.VISIBLE);
				rv.setViewVisibility(R.id.BTFire, View.VISIBLE);
				rv.setViewVisibility(R.id.BTPolice, View.VISIBLE);
				rv.setViewVisibility(R.id.BTMedic, View.VISIBLE);
				rv.setViewVisibility(R.id.LLButtons, View.GONE);
				rv.setViewVisibility(R.id.LLMessage, View.GONE);
			}

			if(ACTION == ACTION_SHOW_MESSAGE) {
				rv.setViewVisibility(R.id.BTCenter, View.GONE);
				rv.setViewVisibility(R.id.BTFire, View.GONE);
				rv.setViewVisibility(R.id.BTPolice, View.GONE);
				rv.setViewVisibility(R.id.BTMedic, View.GONE);
				rv.setViewVisibility(R.id.LLButtons, View.GONE);
				rv.setViewVisibility(R.id.LLMessage, View.VISIBLE);

				// The whole message panel opens the app normally, without alert extras.
				PendingIntent pendingMainIntent = PendingIntent.getActivity(context, 0, launchMain(context, false), PendingIntent.FLAG_UPDATE_CURRENT);
				rv.setOnClickPendingIntent(R.id.LLMessage, pendingMainIntent);

			}

			// Distinct request codes keep each button's alert type extra
			PendingIntent pendingMainEIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, HausWidget.class).putExtra(AlertTypesConst.class.getSimpleName(), "main").setAction(ACTION_SHOW_CONFIRMATION), PendingIntent.FLAG_UPDATE_CURRENT);
			// These bindings are set in every mode with a stored user but only take effect where
			// the buttons are visible; each sends a confirmation broadcast that onReceive turns
			// into the confirmation view.
			rv.setOnClickPendingIntent(R.id.BTCenter, pendingMainEIntent);

			PendingIntent pendingFireIntent = PendingIntent.getBroadcast(context, 1, new Intent(context, HausWidget.class).putExtra(AlertTypesConst.class.getSimpleName(), "fire").setAction(ACTION_SHOW_CONFIRMATION), PendingIntent.FLAG_UPDATE_CURRENT);
			rv.setOnClickPendingIntent(R.id.BTFire, pendingFireIntent);

			PendingIntent pendingMedicIntent = PendingIntent.getBroadcast(context, 2, new Intent(context, HausWidget.class).putExtra(AlertTypesConst.class.getSimpleName(), "medic").setAction(ACTION_SHOW_CONFIRMATION), PendingIntent.FLAG_UPDATE_CURRENT);
			rv.setOnClickPendingIntent(R.id.BTMedic, pendingMedicIntent);

			PendingIntent pendingPoliceIntent = PendingIntent.getBroadcast(context, 3, new Intent(context, HausWidget.class).putExtra(AlertTypesConst.class.getSimpleName(), "police").setAction(ACTION_SHOW_CONFIRMATION), PendingIntent.FLAG_UPDATE_CURRENT);
			rv.setOnClickPendingIntent(R.id.BTPolice, pendingPoliceIntent);

		} else {

			rv.setViewVisibility(R.id.BTCenter, View.GONE);
			rv.setViewVisibility(R.id.BTFire, View.GONE);
			rv.setViewVisibility(R.id.BTPolice, View.GONE);
			rv.setViewVisibility(R.id.BTMedic, View.GONE);
			rv.setViewVisibility(R.id.LLButtons, View.GONE);

			rv.setViewVisibility(R.id.LLEnter, View.VISIBLE);
			rv.setViewVisibility(R.id.LLMessage, View.GONE);
			PendingIntent pendingMainIntent = PendingIntent.getActivity(context, 0, launchMain(context, false), PendingIntent.FLAG_UPDATE_CURRENT);
			rv.setOnClickPendingIntent(R.id.LLEnter, pendingMainIntent);

		}

		// Replaces the whole view for this instance, so any visibility not set above falls back to
		// the layout's default.
		appWidgetManager.updateAppWidget(appWidgetId, rv);
	}

	private RemoteViews getRemoteViews(Context context, int minWidth, int minHeight) {
		RemoteViews bigView;

		int rows = getCellsForSize(minHeight);
		int columns = getCellsForSize(minWidth);

		// Layout two is used only when the widget spans at least four columns and three rows; for
		// example, a minimum size of 251 by 181 gives 4 columns and 3 rows.
		if(columns > 3 && rows > 2) {
			bigView = new RemoteViews(context.getPackageName(), R.layout.haus_widget_two);
		}else{
			bigView = new RemoteViews(context.getPackageName(), R.layout.haus_widget_one);
		}
		return bigView;
	}

	/**
	 * Returns one less than the smallest n from 2 upward for which 70n - 30 is at least size. For
	 * size 250 the loop stops at n = 4, because 250 is not below 250, and returns 3; any size up
	 * to 110, including zero or negative, gives 1.
	 */
	private static int getCellsForSize(int size) {
		int n = 2;
		while (70 * n - 30 < size) {
			++n;
		}
		return n - 1;
	}

	@NonNull
	private Intent launchMain(Context context, boolean alert) {
		// NEW_TASK is needed to start an activity from the widget's non-activity context;
		// SINGLE_TOP reuses the splash screen if it is already on top of its task.
		Intent ii = new Intent().setClass(context, SplashScreen.class);
		ii.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		// Only the confirmed send path passes true, which adds the alert page flag and the type
		// last stored by onReceive; that type is null if no button broadcast has arrived since the
		// process started.
		if(alert) {
			ii.putExtra(IntentActionsConst.TO_ALERT_PAGE, true);
			ii.putExtra(AlertTypesConst.class.getSimpleName(), ALERT_TYPE);
		}
		return  ii;
	}
}
