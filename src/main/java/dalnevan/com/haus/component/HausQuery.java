/*
 * Static helpers that send authorised HTTP requests through AQuery and deliver the JSON reply to a
 * listener, plus a small cache of response strings in the activity's preferences. Each query
 * overload may show a loader on a HausRelativeLayout, then calls executeQuery. executeQuery builds
 * a callback that parses replies whose status message is OK. On failure the callback logs out on
 * 401, reports the error and hands the listener null. Cached strings are keyed by type followed by
 * wpId, and clearSyncData removes every preferences file the app has.
 */
package dalnevan.com.haus.component;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.StrictMode;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.io.File;
import java.util.Map;

import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.R;
import dalnevan.com.haus.constant.RoutesConst;
import dalnevan.com.haus.util.ErrorReportUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HausQuery {
    /**
     * showProgress matches views by this simple class name, so a subclass of HausRelativeLayout
     * gets no loader; STATUS_OK is compared against AjaxStatus.getMessage.
     */
    private static String HAUS_RELATIVE_LAYOUT_CLASS_NAME = "HausRelativeLayout",STATUS_OK = "OK",TAG="Haus_Query_TAG";

    public static Snackbar snackbar;
    public static HausRelativeLayout hausRelativeLayout;

    /**
     * Receives the parsed reply, or null when the request failed, together with the caller's type
     * string, so one listener can tell several requests apart.
     */
    public interface HausQueryListener {
        void hausQueryResponse(JSONObject jsonObject, String type);
    }

    /**
     * Deletes every file in the app's shared_prefs folder, not only entries written by
     * setSyncData; listFiles returns null when the folder is missing, and the check below handles
     * that.
     */
    public static void clearSyncData(Activity activity) {
        if (activity != null) {
            File baseDir = new File("/data/data/"+activity.getPackageName()+"/shared_prefs/");
            File[] spFiles = baseDir.listFiles();
            if (spFiles != null) {
                for (File file: spFiles){
                    file.delete();
                }
            }
        }
    }

    /**
     * Keys join type and wpId with no separator, so type "news" with wpId 3 is stored under
     * "news3". The write is skipped when the stored string already matches, and commit writes
     * synchronously.
     */
    public static void setSyncData(String type, String object, Activity activity, HausQueryListener listener, int wpId) {
        if (activity != null) {
            SharedPreferences prefs = activity.getPreferences(Context.MODE_MULTI_PROCESS);
            if (!isSyncSameData(type, object, activity, wpId)) {
                prefs.edit().putString(type+wpId, object).commit();
            }
        }
    }

    private static void getSyncData(String type, Activity activity, HausQueryListener listener, int wpId) {
        if (activity != null) {
            SharedPreferences prefs = activity.getPreferences(Context.MODE_MULTI_PROCESS);
            // Nothing reaches the listener when no entry exists for this key.
            String existingData = prefs.getString(type+wpId, null);
            if (existingData != null) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(existingData);
                    if (listener != null) {
                        listener.hausQueryResponse(jsonObject, type);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // If the constructor threw, jsonObject is still null, so the report carries no
                    // parsed output.
                    String output = ""; if (jsonObject != null) {output = jsonObject.toString();}
                    ErrorReportUtil.reportCommunicationError(activity,
                            "SYNC_DATA_" + e.getMessage(),
                            null,
                            new AjaxStatus(),
                            output
                    );
                }
            }
        }
    }

    /**
     * True only when a stored string exists and equals object; a null object always counts as
     * different.
     */
    private static Boolean isSyncSameData(String type, String object, Activity activity, int wpId) {
        SharedPreferences prefs = activity.getPreferences(Context.MODE_MULTI_PROCESS);
        String existingData = prefs.getString(type+wpId, null);
        if (existingData != null && object != null) {
            if (existingData.equals(object)) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    private static void showProgress(View view, boolean isShowProgress, String message) {
        // The loader appears only when the flag is set and the view is a HausRelativeLayout by
        // name; a null message is shown as empty text.
        if (view != null && view.getClass().getSimpleName().equals(HAUS_RELATIVE_LAYOUT_CLASS_NAME)) {
            if (isShowProgress) {
                if (message != null) {
                    ((HausRelativeLayout) view).showProgress(message);
                } else {
                    ((HausRelativeLayout) view).showProgress("");
                }
            }
        }
    }

    private static void executeQuery(
            final Activity activity,
            final String url2,
            final Map<String, Object> params,
            final String type,
            final HausQueryListener hausQueryListener
    ) {
        // A new instance is created for every request and kept only for that request.
        AQuery aQuery = new AQuery(activity);

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        // This policy stays in force on the calling thread after the request ends, not just for
        // this call.
        StrictMode.setThreadPolicy(policy);


        AjaxCallback<String> cb = new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                super.callback(url, object, status);

                // Success depends on the status message text, not on the HTTP code.
                if (status.getMessage().equals(STATUS_OK)) {
                    try {
                        JSONObject jsonObject = new JSONObject(object);
                        if (hausQueryListener != null) {
                            hausQueryListener.hausQueryResponse(jsonObject, type);
                        }
                    } catch (JSONException e) {
                        ErrorReportUtil.reportCommunicationError(
                                activity, url2, params, status, object
                        );
                        Toast.makeText(activity, activity.getResources().getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Failed to make the request display error notification
                    if (activity != null) {
                        // For generic errors show an alert
                        if (status.getCode() >= 402 && RoutesConst.debug) {
                            Toast.makeText(activity, activity.getResources().getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
                        }
                    }
                    // For authorisation errors logout the user
                    if (status.getCode() == 401) {
                        MainApplication.logout(activity);
                    }
                    // Report the error
                    if (url2.equals(RoutesConst.getBaseApplicationURL() + "async/error-report")) {
                        // Do nothing
                    } else {
                        ErrorReportUtil.reportCommunicationError(
                                activity, url2, params, status, object
                        );
                    }
                    // Listeners must accept null here, because null is how a failed request is
                    // signalled.
                    if (hausQueryListener != null) {
                        hausQueryListener.hausQueryResponse(null, type);
                    }
                }

                if (RoutesConst.debug) {
                    Log.d("QUERY_TRACE_URL", url2);
                    Log.d("QUERY_TRACE_OBJECT", String.valueOf(object));
                }
            }
        }.retry(3);

        try {
            // The token is read from MainApplication when the request is built, so a later token
            // change affects only later requests.
            cb.header("Authorization", "Bearer " + MainApplication.AUTHORIZATION);
            aQuery.ajax(url2, params, String.class, cb);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Shows the optional loader, then sends; this overload takes one more flag than the next.
     */
    public static void query(
            Activity activity,
            View view,
            String url,
            HausQueryListener listener,
            String type,
            Map<String, Object> params,
            String message,
            boolean hasGlobalLoader,
            boolean hasForceRenewSyncData
    ) {
        showProgress(view, hasGlobalLoader, message);

        executeQuery(activity, url, params, type, listener);
    }

    public static void query(
            Activity activity,
            View view,
            String url,
            HausQueryListener listener,
            String type,
            Map<String, Object> params,
            String message,
            boolean hasGlobalLoader
    ) {
        showProgress(view, hasGlobalLoader, message);
        executeQuery(activity, url, params, type, listener);
    }

    /**
     * Sends without touching any loader view.
     */
    public static void query(
            final Activity activity,
            final String url,
            final HausQueryListener listener,
            final String type,
            final Map<String, Object> params
    ) {
        executeQuery(activity, url, params, type, listener);
    }

    public static void query(
            final Activity activity,
            final String url,
            final HausQueryListener listener,
            final String type,
            final Map<String, Object> params,
            boolean hasForceRenewSyncData
    ) {
        executeQuery(activity, url, params, type, listener);
    }
}
