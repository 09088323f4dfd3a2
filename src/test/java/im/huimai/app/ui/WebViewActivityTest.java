/*
 * Checks that the web screen's JavaScript bridge named inApp returns the stored access token only
 * while the web view is on the start URL's host. A token is first saved as login info and the
 * screen is opened on a vote page. The test then drives the shadow WebViewClient to other pages
 * and reads the token through the bridge each time.
 */
package im.huimai.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import im.huimai.app.R;
import im.huimai.app.activity.WebViewActivity;
import im.huimai.app.common.LocalDataManager;
import im.huimai.app.model.entry.LoginInfoEntry;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void bridgeGivesTheTokenOnlyToTheStartPagesHost() {
        // Only access_token is set in the saved login, and the bridge must hand back this exact
        // value.
        LocalDataManager.LoginManager.saveLoginInfo(new Gson().fromJson("{\"access_token\":\"tok\"}",
                LoginInfoEntry.class), RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("title", "活动").putExtra("url", "http://localhost:8686/vote/1")
                .putExtra("type", WebViewActivity.Type.VOTE.getCode());
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.webView);
        WebViewActivity.WebAppInterface bridge =
                (WebViewActivity.WebAppInterface) shadowOf(webView).getJavascriptInterface("inApp");

        assertEquals("tok", bridge.getAccessToken());
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "http://127.0.0.1:9/steal", null);
        assertNull(bridge.getAccessToken());
        // Back on the start host, with different case and a different path, doUpdateVisitedHistory
        // alone restores the token.
        shadowOf(webView).getWebViewClient().doUpdateVisitedHistory(webView, "http://LOCALHOST:8686/vote/2", false);
        assertEquals("tok", bridge.getAccessToken());
    }
}
