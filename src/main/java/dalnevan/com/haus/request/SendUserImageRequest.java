package dalnevan.com.haus.request;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.constant.RoutesConst;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Uploads the user's picture as a form-encoded POST of the Base64 image and a file name, like
 * SendAnnounceImageRequest does for announces. Nobody is told when it finishes.
 */
public class SendUserImageRequest extends AsyncTask<Void, Void, String> {

    private final String encodedString;
    private final String fileName;

    public SendUserImageRequest(Context _context, String _encodeString, String _fileName) {
        this.encodedString = _encodeString;
        this.fileName = _fileName;
    }

    @Override
    protected String doInBackground(Void... arg0) {
        ArrayList<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("image", encodedString));
        pairs.add(new BasicNameValuePair("name", fileName));

        HttpClient httpclient = new DefaultHttpClient();
        try {
            HttpPost httppost = new HttpPost(RoutesConst.getBaseApplicationURL() + RoutesConst.USERS_SET_IMAGE);
            httppost.addHeader("Authorization", "Bearer " + MainApplication.AUTHORIZATION);
            httppost.setEntity(new UrlEncodedFormEntity(pairs));
            httpclient.execute(httppost).getEntity().getContent().close();
        } catch (IOException e) {
            Log.e("JSON_ERROR", "ERROR");
        } finally {
            httpclient.getConnectionManager().shutdown();
        }

        return "";
    }
}
