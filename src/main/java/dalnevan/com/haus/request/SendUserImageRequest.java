/*
 * Uploads an image off the main thread using Android's AsyncTask. doInBackground posts the form,
 * and onPostExecute runs on the main thread and turns that result into a toast. The background
 * step returns an empty string only for an HTTP 200 reply. It returns null for any other status or
 * after an IOException, and only null leads to the error toast.
 */
package dalnevan.com.haus.request;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;

import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.R;
import dalnevan.com.haus.constant.RoutesConst;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Uploads the user's picture as a form-encoded POST of the Base64 image and a file name, like
 * SendAnnounceImageRequest does for announces, and reports a failed upload the same way.
 */
public class SendUserImageRequest extends AsyncTask<Void, Void, String> {

    /**
     * Final fields, set once by the constructor and then read on the background thread.
     */
    private final String encodedString;
    private final String fileName;
    private final Context context;

    public SendUserImageRequest(Context _context, String _encodeString, String _fileName) {
        this.encodedString = _encodeString;
        this.fileName = _fileName;
        this.context = _context;
    }

    @Override
    protected String doInBackground(Void... arg0) {
        ArrayList<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("image", encodedString));
        pairs.add(new BasicNameValuePair("name", fileName));

        // A new client is made for each upload. Its connection manager is shut down in finally, on
        // success, on a non-200 status and on an exception alike.
        HttpClient httpclient = new DefaultHttpClient();
        try {
            HttpPost httppost = new HttpPost(RoutesConst.getBaseApplicationURL() + RoutesConst.USERS_SET_IMAGE);
            // The bearer token is read from MainApplication.AUTHORIZATION while the request is
            // built, so the value it holds at that moment is the one sent.
            httppost.addHeader("Authorization", "Bearer " + MainApplication.AUTHORIZATION);
            httppost.setEntity(new UrlEncodedFormEntity(pairs));
            HttpResponse response = httpclient.execute(httppost);
            // The reply body is closed without being read; only the status code decides the
            // result.
            response.getEntity().getContent().close();
            // For example, a 200 reply returns an empty string and no toast, while a 500 reply
            // falls through to null and the error toast.
            if (response.getStatusLine().getStatusCode() == 200) {
                return "";
            }
        } catch (IOException e) {
            // Logs a fixed tag and message, then falls through to the null return. Only
            // IOException is caught here.
            Log.e("JSON_ERROR", "ERROR");
        } finally {
            httpclient.getConnectionManager().shutdown();
        }

        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        // null means the upload failed. The empty string returned on success shows nothing.
        if (result == null) {
            Toast.makeText(context, context.getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
        }
    }
}
