/*
 * Shows the privacy policy page from the server in a WebView, with a progress indicator over the
 * layout until the page reports full load. The page is requested in pt when the user's language is
 * exactly "pt" and in es in every other case, including when no language is set.
 */
package dalnevan.com.haus.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebChromeClient;
import android.widget.LinearLayout;

import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.R;
import dalnevan.com.haus.component.HausRelativeLayout;
import dalnevan.com.haus.constant.RoutesConst;

public class PrivacyPolicy extends Activity {

    private LinearLayout LLBack;
    private WebView WVPrivacyPolicy;
    private HausRelativeLayout hausRelativeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        hausRelativeLayout = (HausRelativeLayout) findViewById(R.id.haus_relative);
        WVPrivacyPolicy = (WebView) findViewById(R.id.WVPrivacyPolicy);
        LLBack = (LinearLayout) findViewById(R.id.back_linear);

        LLBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The indicator shown here is hidden only by the chrome client below, once loading reaches
        // 100.
        hausRelativeLayout.showProgress();
        // The null check must come first because equals is called on the language; a null language
        // falls back to es.
        if (MainApplication.userVO.getLanguage() != null) {
            if (MainApplication.userVO.getLanguage().equals("pt")) {
                WVPrivacyPolicy.loadUrl(RoutesConst.getBaseApplicationURL()+ "private-police?language=pt");
            } else {
                WVPrivacyPolicy.loadUrl(RoutesConst.getBaseApplicationURL()+ "private-police?language=es");
            }
        } else {
            WVPrivacyPolicy.loadUrl(RoutesConst.getBaseApplicationURL()+ "private-police?language=es");
        }
        // A chrome client, unlike a WebViewClient, leaves the page's links opening as before.
        WVPrivacyPolicy.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    hausRelativeLayout.hideProgress();
                }
            }
        });

    }
}
