/*
 * Runs the upload on an AsyncTask worker with Apache HttpClient, posting to "announces/set-image"
 * under the base URL from RoutesConst with a bearer token from MainApplication.AUTHORIZATION.
 * doInBackground reports the outcome as a string, empty on success and null otherwise, and
 * onPostExecute reads it on the main thread.
 */
package dalnevan.com.haus.request;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.R;
import dalnevan.com.haus.constant.RoutesConst;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Uploads one announce image as a form-encoded POST; the four values are sent as given. A failed
 * upload is reported with the unknown-error toast.
 */
public class SendAnnounceImageRequest extends AsyncTask<Void, Void, String> {

    private final String encodedString;
    private final String fileName;
    private final int indexing;
    private final int announceId;
    private final Context context;

    public SendAnnounceImageRequest(Context _context, String _encodeString, String _fileName, int indexing, int announceId) {
        this.encodedString = _encodeString;
        this.fileName = _fileName;
        this.indexing = indexing;
        this.announceId = announceId;
        this.context = _context;
    }

    @Override
    protected String doInBackground(Void... arg0) {
        ArrayList<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("image", encodedString));
        pairs.add(new BasicNameValuePair("name", fileName));
        pairs.add(new BasicNameValuePair("indexing", String.valueOf(indexing)));
        pairs.add(new BasicNameValuePair("announceId", String.valueOf(announceId)));

        // A fresh client per upload; the finally block shuts its connection manager down whether
        // the request succeeded, failed or threw.
        HttpClient httpclient = new DefaultHttpClient();
        try {
            HttpPost httppost = new HttpPost(RoutesConst.getBaseApplicationURL() + "announces/set-image");

            // Read on the worker thread when the upload runs, not when the task is built.
            String token = MainApplication.AUTHORIZATION;
            httppost.addHeader("Authorization", "Bearer " + token);


            // Building the form entity can throw UnsupportedEncodingException, caught below like
            // the network errors.
            httppost.setEntity(new UrlEncodedFormEntity(pairs));

            // The response body is discarded; only a 200 status counts as uploaded.
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                // Consuming the entity releases the connection before the status is checked.
                entity.consumeContent();
            }
            if (response.getStatusLine().getStatusCode() == 200) {
                return "";
            }

        } catch (UnsupportedEncodingException e) {
            // Each failure logs the same message and falls through to the null return.
            Log.e("JSON_ERROR", "ERROR");
        } catch (ClientProtocolException e) {
            Log.e("JSON_ERROR", "ERROR");
        } catch (IOException e) {
            Log.e("JSON_ERROR", "ERROR");
        } finally {
            httpclient.getConnectionManager().shutdown();
        }

        // Reached on a non-200 status or after any caught exception.
        return null;
    }

    /**
     * A null result is a failed upload.
     */
    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (result == null) {
            // The context must still be usable here, since the toast is shown with it on the main
            // thread after the upload ends.
            Toast.makeText(context, context.getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
        }
    }
}
