/*
 * Activity that hosts a WebView and loads the URL from the "WEBVIEW_URL" extra, both when created
 * and when reused through onNewIntent. Page titles are passed to the action bar as they arrive.
 * Back navigation uses its own list of finished page URLs rather than the WebView's history,
 * reloading the page before the current one. The WebView is paused and resumed with the activity
 * and destroyed in finish.
 */
package xyh.lordetra.extprovision.publicmod.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;

import xyh.lordetra.extprovision.publicmod.R;

public class BaseWebViewActivity extends BaseActivity {
	private WebView mWebView;
	/**
	 * Gets one entry each time a page finishes loading and is trimmed by onBackPressed; reloading
	 * a page adds it again.
	 */
	private List<String> mLoadHistoryUrls = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pmactivity_webview);

		// The "..." title stays until onReceivedTitle passes the page's own title to setTitleInfo.
		initActionBar(-1, "...", R.drawable.pmbtn_back_selector, -1);

		mWebView = findViewById(R.id.web_view_id);

		mWebView.setLongClickable(true);
		// Returning true consumes every long press, so the WebView's default long-press handling
		// never runs.
		mWebView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});

		// 得到webview的一些配置信息
		WebSettings setting = mWebView.getSettings();

		setting.setJavaScriptEnabled(true);// 设置是否支持javascript,默认：false
		setting.setJavaScriptCanOpenWindowsAutomatically(true);// 设置使JS脚本自动开启窗口
		setting.setAllowFileAccess(true);// 设置是否允许WebView使用File协议，默认：true
		setting.setAllowFileAccessFromFileURLs(false);// 禁止File协议页面中的JS访问其他本地文件
		setting.setAllowUniversalAccessFromFileURLs(false);// 禁止File协议页面中的JS跨源访问
		setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);// 设置渲染布局
		setting.setSupportZoom(true);// 是否支持视图缩放
		setting.setBuiltInZoomControls(true);// 设置是否支持多（双）点缩放来控制页面的缩放比例
		setting.setUseWideViewPort(true);// 设置此属性，可任意比例缩放，大视图模式
		setting.setSupportMultipleWindows(false);// 设置是否支持多窗口

		setting.setAppCacheEnabled(false);// 设置是否开启 App Cache 功能

		setting.setDomStorageEnabled(true);// 设置是否开启DOM存储API权限,默认值：false
		setting.setGeolocationEnabled(true);// 设置是否开启地理位置定位支持,默认值：true

		setting.setAppCacheMaxSize(Long.MAX_VALUE);// 设置 App Cache 缓存文件的最大值
		setting.setPluginState(WebSettings.PluginState.ON_DEMAND);// 插件按需加载
		// Every load goes to the network instead of using cached copies.
		setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		setting.setDefaultTextEncodingName("UTF-8");

		WebViewClient webViewClient = new WebViewClient() {

			// Keeps each followed link inside this WebView; returning true tells the WebView the
			// load was already started here.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The URL is recorded only after loading ends, so onBackPressed sees completed
				// pages only.
				mLoadHistoryUrls.add(url);
			}
		};


		WebChromeClient webChromeClient = new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				setTitleInfo(title);
			}
		};


		mWebView.setWebChromeClient(webChromeClient);
		mWebView.setWebViewClient(webViewClient);


		loadWebViewUrl(getIntent());

	}

	private void loadWebViewUrl(Intent intent){
		String url = intent.getStringExtra("WEBVIEW_URL");
		// A missing or empty extra loads nothing and leaves the current page in place.
		if(!TextUtils.isEmpty(url)){
			mWebView.loadUrl(url);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The history list is not reset, so Back can return to a page from the earlier intent.
		loadWebViewUrl(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(mWebView != null){
			mWebView.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(mWebView != null){
			mWebView.onPause();
		}
	}

	@Override
	public void finish() {
		super.finish();
		// The view is cleared, destroyed and set to null after finishing. The null checks in
		// onResume, onPause and onBackPressed cover calls made after this.
		if(mWebView != null){
			// Passing true also removes the disk cache files, not only memory.
			mWebView.clearCache(true);
			mWebView.destroy();
			mWebView = null;
		}
	}

	@Override
	public void onBackPressed() {
		// Example: history [A, B, C] gives requestUrl B; C and B are removed, leaving [A], and B's
		// finished load re-adds it to give [A, B]. Both are removed because reloading records the
		// page again. With one entry or no WebView history, default back handling runs.
		if(mWebView != null && mWebView.canGoBack()){
			if(mLoadHistoryUrls.size() > 1){
				String requestUrl = mLoadHistoryUrls.get(mLoadHistoryUrls.size()-2);
				mLoadHistoryUrls.remove(mLoadHistoryUrls.size()-1);
				if(mLoadHistoryUrls.size()>0){
					mLoadHistoryUrls.remove(mLoadHistoryUrls.size()-1);
				}
				mWebView.loadUrl(requestUrl);
			}else{
				super.onBackPressed();
			}
		}else{
			super.onBackPressed();
		}
	}

	/*
	 监听一开始进入页面时,是否允许学习的,如果不允许则进入相关的页面
	 */
	@Override
	public boolean isCanStudy(Object data) {
		// Always reports false and ignores the data.
		return false;
	}

	//当不允许学习的时候进行相关的通知
	@Override
	public void dealWithCannotStudy() {
	}

	/*
	 获取上一页传过来的携带信息
	 */
	@Override
	public void getIntentInfo(Intent intent, String msg) {
	}

	/*
	 监听Activity发送过来的Handler 【消息】
	 */
	@Override
	public boolean handleActivityMessage(Message msg) {
		return false;
	}
}
