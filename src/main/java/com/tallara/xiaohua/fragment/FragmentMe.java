/*
 * Shows a WebView page in a fragment and decides where each link or script request opens: the same
 * WebView, an outside viewer, another installed app, or a NewsActivity or MenuActivity screen. The
 * page itself is requested only when the fragment is first un-hidden. JsCallNative passes the
 * page's script calls into operateJsRequst. Before handing off to NewsActivity, MenuActivity or an
 * outside viewer, the code records the URL in dialogManager and sets dialogCheck, so onStart can
 * call popDeapOrNor once when the fragment is visible again.
 */
package com.tallara.xiaohua.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.velrivex.xiaohua.R;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.tallara.xiaohua.activity.MenuActivity;
import com.tallara.xiaohua.activity.NewsActivity;
import com.tallara.xiaohua.activity.SetingActivity;
import com.tallara.xiaohua.comm.utils.web.nativebridge.js.JsCallNative;
import com.tallara.xiaohua.comm.utils.web.nativebridge.js.NativeResult;
import com.tallara.xiaohua.comm.utils.web.nativebridge.js.OperateJsRequst;
import com.tallara.xiaohua.contant.Constants;
import com.tallara.xiaohua.contant.GlobalConstants;
import com.tallara.xiaohua.contant.url.ContantUrl;
import com.tallara.xiaohua.model.js.ChgNavStyleParam;
import com.tallara.xiaohua.model.js.OpenUrlWithRIconParam;
import com.tallara.xiaohua.model.js.OpenUrlWithShareIconParam;
import com.tallara.xiaohua.model.js.OperateJsRequstEntity;
import com.tallara.xiaohua.model.js.ShareURLParam;
import com.tallara.xiaohua.model.local.WebUrl;
import com.tallara.xiaohua.model.local.conf.LocalConf;
import com.tallara.xiaohua.service.dialog.DialogManager;
import com.tallara.xiaohua.utils.NetConfParam;

import java.lang.ref.WeakReference;

@SuppressLint("NewApi")
public class FragmentMe extends Fragment {
	/**
	 * Built in onCreateView, so it stays null until the view exists; onHiddenChanged checks for
	 * that.
	 */
	private JsCallNative jsCallNative;
	/**
	 * Set in onAttach and used as the Context for intents and DialogManager; get() can return null
	 * once the activity is collected.
	 */
	private WeakReference<Activity> weakReference;
	/**
	 * firstShow becomes true after the page is requested, so later un-hides do not reload it;
	 * dialogCheck is set before leaving for another screen and cleared in onStart.
	 */
	private boolean firstShow,dialogCheck=false;
	private DialogManager dialogManager;
	/**
	 * localConf is ignored, so both constructors build the same fragment.
	 */
	public FragmentMe(LocalConf localConf) {

	}

	public FragmentMe() {

	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		weakReference = new WeakReference<Activity>(activity);
		
	}

	/**
	 * Every navigation ends in this method, and it always returns true, so the WebView never loads
	 * a URL on its own.
	 */
	private WebViewClient webViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Uri uri = Uri.parse(url);
			// An opaque URI such as mailto: has no query.
			String dbtopenother = uri.isOpaque() ? null : uri.getQueryParameter("dbtopenother");
			// UNKNOWN_TYPE means no tapped element, as with a redirect; such loads stay in this
			// WebView unless the URL has a dbtopenother parameter.
			WebView.HitTestResult testResult = view.getHitTestResult();
            if (testResult.getType() != WebView.HitTestResult.UNKNOWN_TYPE || dbtopenother != null) {
                String extern = uri.isOpaque() ? null : uri.getQueryParameter("dbtExternWindow");
                // A missing parameter gives null, and "true".equals(null) is false, so the next
                // branches run.
                if ("true".equals(extern)) {
                    dialogManager.setKeyForDialog(url);
                    dialogCheck = true;
                    Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                    startActivity(intent);
                } else if(NetConfParam.isDeepLink(url, weakReference.get())){
                   try {
                       Intent intent = new Intent();
                       intent.setAction(Intent.ACTION_VIEW);
                       intent.setData(Uri.parse(url));
                       startActivity(intent);
                   } catch(Exception e) {
                       UserApp.showToast("未安装客户端！");
                   }
               }else{
                    // Any other tapped link opens in NewsActivity, with the URL carried in a
                    // WebUrl.
                    dialogManager.setKeyForDialog(url);
                    dialogCheck = true;
                    WebUrl webUrl = new WebUrl();
                    webUrl.setUrl(url);
                    Intent intent = new Intent(weakReference.get(),
                            NewsActivity.class);
                    intent.putExtra("webUrl", webUrl);
                    startActivity(intent);
                }
            } else {
                view.loadUrl(url);
            }
			return true;
		}
	};
	
	
	/**
	 * Callbacks that JsCallNative invokes for the page's script requests; only the two openUrl
	 * methods change screens.
	 */
	private OperateJsRequst operateJsRequst = new OperateJsRequst() {

		@Override
		public void shareURL(ShareURLParam shareURLParam) {

		}

		@Override
		public void chgNavStyle(ChgNavStyleParam chgNavStyleParam) {

		}

		@Override
		public void openUrlWithRIcon(OpenUrlWithRIconParam openUrlWithRIcon) {
			// The key and flag are set before the external check, so the dialog is armed for both
			// branches.
			dialogManager.setKeyForDialog(openUrlWithRIcon.getUrl());
			dialogCheck = true;
			Uri uri = Uri.parse(openUrlWithRIcon.getUrl());
			String extern = uri.getQueryParameter("dbtExternWindow");
			if("true".equals(extern)){
				Intent intent = new Intent(Intent.ACTION_VIEW,uri);
				startActivity(intent);
			}else{
				WebUrl webUrl = new WebUrl();
				webUrl.setUrl(openUrlWithRIcon.getUrl());
				webUrl.setTitle(openUrlWithRIcon.getNavTitle());
				webUrl.setRightButtonClickUrl(openUrlWithRIcon.getIcoClickUrl());
				// The icon path is relative: an icoFilePath of "a.png" becomes
				// Constants.documentPath + "a.png".
				webUrl.setRightImageButton(Constants.documentPath+openUrlWithRIcon.getIcoFilePath());
				Intent intent = new Intent(weakReference.get(), NewsActivity.class);
				intent.putExtra("webUrl", webUrl);
				startActivity(intent);
			}
		}

		@Override
		public void openUrlChgNav(OperateJsRequstEntity operateJsRequstEntity) {
			WebUrl webUrl = new WebUrl();
			dialogManager.setKeyForDialog(operateJsRequstEntity.getUrl());
			dialogCheck = true;
			// Anything starting with "http" (including https) is used as given; any other value is
			// prefixed with Constants.COPYPATH_ROOT, so "m.html" becomes COPYPATH_ROOT + "m.html".
			// Only http URLs are checked for dbtExternWindow.
			if(operateJsRequstEntity.getUrl().startsWith("http")){
				Uri uri = Uri.parse(operateJsRequstEntity.getUrl());
				String extern = uri.getQueryParameter("dbtExternWindow");
				if ("true".equals(extern)) {
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
					// Returning here skips building the WebUrl and starting a screen.
					return;
				}
				webUrl.setUrl(operateJsRequstEntity.getUrl());
			}else{
				webUrl.setUrl(Constants.COPYPATH_ROOT+operateJsRequstEntity.getUrl());
			}
			webUrl.setTitle(operateJsRequstEntity.getNavTitle());
			webUrl.setRightButtonClickUrl(operateJsRequstEntity.getIcoClickUrl());
			webUrl.setRightImageButton(Constants.documentPath+operateJsRequstEntity.getIcoFilePath());
			// The menu page has its own screen, which serves its calls (respCollen).
			Intent intent = new Intent(weakReference.get(),
					ContantUrl.URL_MENU.equals(webUrl.getUrl()) ? MenuActivity.class : NewsActivity.class);
			intent.putExtra("webUrl", webUrl);
			startActivity(intent);
		}

		@Override
		public void autoAjustWindow() {

		}

		@Override
		public NativeResult specificExe(JsCallNative.JsJson jsJson) {
			return null;
		}

		@Override
		public void openUrlWithShareIcon(OpenUrlWithShareIconParam params) {
			
			
		}
	};

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Logs the tap as an event before opening the settings screen.
			BaseActivityHelper.onEvent("life", "setup");
			startActivity(new Intent(weakReference.get(),SetingActivity.class));
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onAttach runs before onCreate, so the weak reference already holds the activity here.
		dialogManager = new DialogManager(weakReference.get());
	}

	@Override
	public void onStart() {
		super.onStart();
        // Runs on each start, but the dialog pops only if a hand-off armed it and the fragment is
        // visible; clearing the flag stops it popping again.
        if(isVisible()&&dialogCheck){
            dialogManager.popDeapOrNor();
            dialogCheck = false;
        }
	}

	@SuppressLint("WrongViewCast")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_me, container, false);
		ImageView setingButton = (ImageView) view
				.findViewById(R.id.setintButton);
		WebView captionWebView = (WebView) view
				.findViewById(R.id.captionWebView);
		// Binds the WebView to operateJsRequst; this must happen before onHiddenChanged can
		// request the page.
		jsCallNative = new JsCallNative(captionWebView, operateJsRequst,
				Constants.getInstance(), GlobalConstants.getInstance());
		captionWebView.setWebViewClient(webViewClient);

		setingButton.setOnClickListener(onClickListener);
		return view;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// If the view is not built yet, firstShow stays false, so the next un-hide tries again.
		if (!hidden && !firstShow) {
			if (jsCallNative != null) {
				jsCallNative.requstUrl(Constants.getInstance().getMineUrl());
				firstShow = true;
			}
		}
	}

}
