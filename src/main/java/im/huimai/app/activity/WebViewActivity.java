/*
 * Shows the page given by the "url" extra, titled by the "title" extra, and keeps link navigation
 * inside the WebView. pageUrl follows each page start and history update. For VOTE pages, this
 * lets the JavaScript object "inApp" hand the login access token only to pages on the starting
 * URL's host. For VIDEO pages, the default type, a toast instead names the "videoSource" extra
 * when it is valid.
 */
package im.huimai.app.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.umeng.analytics.MobclickAgent;

import im.huimai.app.R;
import im.huimai.app.common.LocalDataManager;
import im.huimai.app.util.StringUtils;

public class WebViewActivity extends BaseFragmentActivity {
	private final static String PAGE_NAME="webview";

	private WebView webView;

	private String startUrl;
	/**
	 * volatile because JavascriptInterface methods run on a WebView background thread, while the
	 * WebViewClient callbacks update this field on the main thread.
	 */
	private volatile String pageUrl;

	public enum Type {
		VIDEO(0), VOTE(1);

		private final int code;

		private Type(int code) {
			this.code = code;
		}

		public int getCode() {
			return this.code;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		String title = getIntent().getStringExtra("title");
		setTitleBar(title);

		initWebView();
	}

	private void initWebView() {
		webView = (WebView) findViewById(R.id.webView);
		String url = getIntent().getStringExtra("url");
		startUrl = url;
		pageUrl = url;

		webView.loadUrl(url);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading every requested URL in this same WebView and returning true keeps
				// navigation from leaving the activity.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				pageUrl = url;
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
				pageUrl = url;
				super.doUpdateVisitedHistory(view, url, isReload);
			}
		});
		webView.getSettings().setJavaScriptEnabled(true);
		if (getIntent().getIntExtra("type", Type.VIDEO.getCode()) == Type.VIDEO.getCode()) {
			String source = getIntent().getStringExtra("videoSource");
			if (StringUtils.isValidString(source)) {
				showToastMessage("该视频由" + source + "支持");
			}
		}else if(getIntent().getIntExtra("type", Type.VIDEO.getCode()) == Type.VOTE.getCode() ){
			webView.addJavascriptInterface(new WebAppInterface(this), "inApp");
		}

	}
	public class WebAppInterface {
		Context mContext;

		/** Instantiate the interface and set the context */
		WebAppInterface(Context c) {
			mContext = c;
		}
		@JavascriptInterface
		public boolean inApp() {
			return true;
		}

		@JavascriptInterface
		public String getAccessToken() {
			// Returns null unless the current page's host matches the start host, so pages reached
			// on another host get no token.
			if (!isStartHost(pageUrl)) {
				return null;
			}
			return LocalDataManager.LoginManager.getLoginInfo(mContext).getAccessToken();
		}
	}

	private boolean isStartHost(String url) {
		if (url == null || startUrl == null) {
			return false;
		}
		String startHost = Uri.parse(startUrl).getHost();
		String host = Uri.parse(url).getHost();
		// Hosts are compared ignoring case, and a URL whose parsed host is null never matches.
		return startHost != null && startHost.equalsIgnoreCase(host);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(PAGE_NAME);
		webView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(PAGE_NAME);
		webView.onPause();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		webView.destroy();
	}
}
