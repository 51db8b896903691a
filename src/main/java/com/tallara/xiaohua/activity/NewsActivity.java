/*
 * Shows a web page described by a WebUrl passed in the launching Intent, with a title bar, a
 * spinning loading icon, an optional right-hand icon and an offline notice. onCreate runs
 * initParam, initDispaly, reload and initEvent in that order: reload needs the webUrl that
 * initDispaly reads and the jsCallNative that initParam builds, and initEvent checks the handler
 * that initDispaly may create. Page JavaScript reaches native code through operateJsRequst, whose
 * specificExe dispatches on a method name to open a picture, start a share or rebroadcast a modal
 * click. The isDisShare flag and the shared timer block repeated share requests, and onDestroy
 * undoes the receiver registration and stops the timer.
 */
package com.tallara.xiaohua.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.google.gson.reflect.TypeToken;
import com.velrivex.xiaohua.R;
import com.weltaria.common.BaseAct;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.tallara.xiaohua.comm.utils.LogUtils;
import com.tallara.xiaohua.comm.utils.ShareApp;
import com.tallara.xiaohua.comm.utils.StaticTools;
import com.tallara.xiaohua.comm.utils.Success;
import com.tallara.xiaohua.comm.utils.web.nativebridge.js.JsCallNative;
import com.tallara.xiaohua.comm.utils.web.nativebridge.js.NativeResult;
import com.tallara.xiaohua.comm.utils.web.nativebridge.js.OperateJsRequst;
import com.tallara.xiaohua.contant.Constants;
import com.tallara.xiaohua.contant.GlobalConstants;
import com.tallara.xiaohua.model.js.ChgNavStyleParam;
import com.tallara.xiaohua.model.js.ContentText;
import com.tallara.xiaohua.model.js.OpenPicEntity;
import com.tallara.xiaohua.model.js.OpenUrlWithRIconParam;
import com.tallara.xiaohua.model.js.OpenUrlWithShareIconParam;
import com.tallara.xiaohua.model.js.OperateJsRequstEntity;
import com.tallara.xiaohua.model.js.SharePic;
import com.tallara.xiaohua.model.js.ShareURLParam;
import com.tallara.xiaohua.model.js.ShareVideo;
import com.tallara.xiaohua.model.local.ShareInfor;
import com.tallara.xiaohua.model.local.Statistics;
import com.tallara.xiaohua.model.local.WebUrl;
import com.tallara.xiaohua.service.broadcast.CustemBroadcast;
import com.tallara.xiaohua.service.pic.PicManager;
import com.tallara.xiaohua.utils.NetConfParam;
import com.tallara.xiaohua.utils.NetStatus;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class NewsActivity extends BaseAct {

	private WebView	webView;

	private JsCallNative jsCallNative;

	private WebUrl webUrl;

	private TextView title;

	private ImageView loadingImage;

	private ImageView rightImageButton;

	private Animation animation;

	private Timer timer;

	/**
	 * Created only when the Intent supplies no title; being non-null is also what makes initEvent
	 * install webChromeClient, so onReceivedTitle only posts when this exists.
	 */
	private Handler handler = null;

	private CustemBroadcast custemBroadcast;

	private RelativeLayout unnetnotic;

	private Animation animation1;

	/**
	 * Set when a share starts and cleared by a timer task after 1000 or 2000 ms or by a share
	 * listener callback; while it is true every share method returns null at once.
	 */
	private boolean isDisShare;

	/**
	 * Only specificExe does any work; the other callbacks from JsCallNative are left empty.
	 */
	private OperateJsRequst operateJsRequst = new OperateJsRequst() {

		@Override
		public void autoAjustWindow() {
		}

		@Override
		public void chgNavStyle(ChgNavStyleParam chgNavStyleParam) {

		}

		@Override
		public NativeResult specificExe(JsCallNative.JsJson jsJson) {
			// The method name picks the branch and data is a JSON string whose shape depends on
			// that branch.
			String methed = jsJson.getMethod();
			final String data = jsJson.getData();
			if ("PICCLICK_SHOW".equals(methed)) {
				OpenPicEntity openPicEntity = StaticTools.getGson().fromJson(data, OpenPicEntity.class);
				showPicture(openPicEntity.getPlasid());
			} else if ("shareText".equals(methed)) {
				if (isDisShare) { return null; }
				isDisShare = true;
				// Clears the flag even when no share callback ever arrives, and purges cancelled
				// tasks from the shared timer queue. Example: shareText at 0 s starts, a second
				// call at 1.5 s returns null, and one at 2.1 s proceeds.
				TimerTask timerTask = new TimerTask() {

					@Override
					public void run() {
						timer.purge();
						isDisShare = false;
					}
				};
				timer.schedule(timerTask, 2000);
				UserApp.showToast("正在生成分享...");
				// The picture is built on a background thread, so the Gson parse happens there
				// too; if it yields null the thread just stops and only the timer resets
				// isDisShare.
				new Thread(new Runnable() {
					@Override
					public void run() {
						PicManager picManager = new PicManager(getApplicationContext());
						ContentText contentText = StaticTools.getGson().fromJson(data, ContentText.class);
						if (contentText == null) { return; }
						// createPic turns the text into an image and reports its file path, which
						// becomes the path of the image share.
						picManager.createPic(contentText.getContent(), new Success() {

							@Override
							public void success(String sucessPath) {
								ShareInfor shareInfor = new ShareInfor(NewsActivity.this);
								shareInfor.setPath(sucessPath);
								ShareApp.sharePic(shareInfor, new PlatformActionListener() {

									@Override
									public void onCancel(Platform platform, int action) {
										isDisShare = false;
										// 用户取消分享
										UserApp.showToast("分享取消");
									}

									@Override
									public void onComplete(Platform platform, int action,
											HashMap<String, Object> res) {
										isDisShare = false;
									}

									@Override
									public void onError(Platform platform, int action, Throwable throwable) {
										isDisShare = false;
										// 分享出现异常
										UserApp.showToast("分享失败");
									}

								});
							}

							// Nothing is shown on failure; isDisShare is reset only by the timer
							// task.
							@Override
							public void failed() {

							}

						});
					}
				}).start();
				// Returns success at once, before the picture or the share exists.
				return new NativeResult(true);
			} else if ("sharePic".equals(methed)) {
				if (isDisShare) { return null; }
				isDisShare = true;
				TimerTask timerTask = new TimerTask() {

					@Override
					public void run() {
						timer.purge();
						isDisShare = false;
					}
				};
				timer.schedule(timerTask, 1000);
				UserApp.showToast("正在生成分享...");
				// Unlike shareText, parsing and starting the share run on the calling thread.
				SharePic sharePic = StaticTools.getGson().fromJson(data, SharePic.class);
				if (sharePic != null) {
					ShareInfor shareInfor = new ShareInfor(NewsActivity.this);
					// The page link, not a file, goes into the path for this share.
					shareInfor.setPath(sharePic.getJumpUrl());
					shareInfor.setTitle(sharePic.getTitle());
					// A missing author becomes empty, so the description is then just "来自@".
					String author = sharePic.getAuthor() == null ? "" : sharePic.getAuthor().trim();
					shareInfor.setDesc("来自@" + author);
					ShareApp.sharePart(NewsActivity.this, shareInfor, new PlatformActionListener() {

						@Override
						public void onCancel(Platform platform, int action) {
							isDisShare = false;
							// 用户取消分享
							UserApp.showToast("分享取消");
						}

						@Override
						public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
							isDisShare = false;
						}

						@Override
						public void onError(Platform platform, int action, Throwable throwable) {
							isDisShare = false;
							// 分享出现异常
							UserApp.showToast("分享失败");
						}
					});
				}
				return new NativeResult(true);

			} else if ("shareVideo".equals(methed) || "shareNoise".equals(methed)) {
				if (isDisShare) { return null; }
				isDisShare = true;
				TimerTask timerTask = new TimerTask() {

					@Override
					public void run() {
						timer.purge();
						isDisShare = false;
					}
				};
				timer.schedule(timerTask, 1000);
				UserApp.showToast("正在生成分享...");
				ShareVideo shareVideo = StaticTools.getGson().fromJson(data, ShareVideo.class);
				if (shareVideo != null) {
					ShareInfor shareInfor = new ShareInfor(NewsActivity.this);
					shareInfor.setTitle(shareVideo.getTitle());
					shareInfor.setPath(shareVideo.getJumpUrl());
					String author = shareVideo.getAuthor() == null ? "" : shareVideo.getAuthor().trim();
					shareInfor.setDesc("来自@" + author);
					shareInfor.setIconPath(shareVideo.getCoverUrl());
					ShareApp.sharePart(NewsActivity.this, shareInfor, new PlatformActionListener() {

						@Override
						public void onCancel(Platform platform, int action) {
							isDisShare = false;
							// 用户取消分享
							UserApp.showToast("分享取消");
						}

						@Override
						public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
							isDisShare = false;
						}

						@Override
						public void onError(Platform platform, int action, Throwable throwable) {
							isDisShare = false;
							// 分享出现异常
							UserApp.showToast("分享失败");
						}
					});
				}
				return new NativeResult(true);
			} else if ("clickModal".equals(methed)) {
				// The anonymous TypeToken subclass carries the generic Map type that Gson needs to
				// build a string map.
				Map<String, String> map = StaticTools.getGson().fromJson(data, new TypeToken<Map<String, String>>() {
				}.getType());
				if (map != null) {
					// clickFlag is forwarded as the MAP extra of a broadcast; if the key is absent
					// the extra is null.
					String value = map.get("clickFlag");
					Intent intent = new Intent();
					intent.setAction("com.dobest.bottomnav");
					intent.putExtra("MAP", value);
					NewsActivity.this.sendBroadcast(intent);
				}
			}
			// PICCLICK_SHOW, clickModal and unknown methods all return null.
			return null;
		}

		@Override
		public void shareURL(ShareURLParam shareURLParam) {
		}

		@Override
		public void openUrlWithRIcon(OpenUrlWithRIconParam openUrlWithRIconParam) {
		}

		@Override
		public void openUrlWithShareIcon(OpenUrlWithShareIconParam openUrlWithShareIconParam) {
		}

		@Override
		public void openUrlChgNav(OperateJsRequstEntity operateJsRequstEntity) {
		};
	};

	private WebViewClient webViewClient = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Deep links are handed to another app through ACTION_VIEW; if no app can take them
			// startActivity throws and a toast is shown instead.
			if (NetConfParam.isDeepLink(url, NewsActivity.this)) {
				try {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					startActivity(intent);
				} catch (Exception e) {
					UserApp.showToast("未安装客户端！");
				}
			} else if (url.startsWith("http") || url.startsWith("file") || url.startsWith("/data")) {
				webView.loadUrl(url);
				showLoading();
			}
			// Always true, so the WebView never navigates by itself; every load goes through the
			// branches above.
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Hides the spinner that showLoading and reload started.
			hideLoading();
		}
	};
	private WebChromeClient webChromeClient = new WebChromeClient() {

		@Override
		public void onReceivedTitle(WebView view, final String title) {
			super.onReceivedTitle(view, title);
			// The title is set on the main looper through the handler made in initDispaly.
			handler.post(new Runnable() {
				@Override
				public void run() {
					NewsActivity.this.title.setText(title);
				}
			});
		}
	};

	private View.OnClickListener backButtonClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// An index of 0 or less means there is no earlier page, so the screen closes instead.
			if (webView.copyBackForwardList().getCurrentIndex() <= 0) {
				finish();
				webView.clearHistory();
			} else {
				webView.goBack();
			}
		}
	};

	private View.OnClickListener rightButtonClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (NetStatus.isNetworkAvailable(NewsActivity.this)) {
				Object obj = v.getTag();
				if (obj != null) {
					webView.loadUrl(obj.toString());
				}
			}
		}
	};

	private View.OnClickListener closeButtonClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
		initParam();
		initDispaly();
		reload();
		initEvent();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// On the first page the activity finishes, but goBack is still called after; the back
			// key is consumed in both cases.
			if (webView.copyBackForwardList().getCurrentIndex() <= 0) {
				webView.clearHistory();
				finish();
			}
			webView.goBack();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private void initParam() {
		webView = (WebView) super.findViewById(R.id.captionWebView);
		unnetnotic = (RelativeLayout) super.findViewById(R.id.unnetnotic);
		// Tapping the offline notice retries the load.
		unnetnotic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reload();
			}
		});
		animation1 = getAlphaAnimationIn();
		title = (TextView) super.findViewById(R.id.webtitle);
		// Binds the WebView to the handler above so page requests reach specificExe.
		jsCallNative = new JsCallNative(webView, operateJsRequst, Constants.getInstance(), GlobalConstants.getInstance());
		loadingImage = (ImageView) super.findViewById(R.id.loadingimage);
		rightImageButton = (ImageView) super.findViewById(R.id.rightImageButton);
		// 加载动画
		animation = AnimationUtils.loadAnimation(this, R.anim.circu);
		animation.setInterpolator(new LinearInterpolator());
		timer = new Timer();
		// The receiver gets the WebView and listens for screen on and off; onDestroy must
		// unregister it.
		custemBroadcast = new CustemBroadcast(webView);
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		registerReceiver(custemBroadcast, filter);
	}

	public Animation getAlphaAnimationIn() {
		// Fades from fully opaque to transparent over 100 ms; reload plays it on the offline
		// notice.
		Animation animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setInterpolator(new DecelerateInterpolator());
		animation.setDuration(100);
		return animation;
	}

	/**
	 * URLs starting with http are fetched over the network, anything else is read as a file path,
	 * and null is ignored.
	 */
	private void showImage(ImageView imageView, String imagePath) {
		if (imagePath != null) {
			if (imagePath.startsWith("http")) {
				loadImage(imageView, imagePath);
			} else {
				localImage(imageView, imagePath);
			}
		}
	}

	private void localImage(ImageView imageView, String urlImage) {
		try {
			FileInputStream fileInputStream = new FileInputStream(urlImage);
			// BitmapFactory returns null for undecodable data, which leaves the view with no
			// image.
			imageView.setImageBitmap(BitmapFactory.decodeStream(fileInputStream));
			fileInputStream.close();
		} catch (Exception e) {
			LogUtils.e(e.getMessage());
		}
	}

	private void loadImage(final ImageView imageView, final String urlImage) {
		// The picture is fetched off the main thread, then shown on it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(urlImage).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					// The ImageView may only be touched on the UI thread, so the decoded bitmap is
					// handed back there.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							imageView.setImageBitmap(bitmap);
						}
					});
				} catch (Exception e) {
					LogUtils.e(e.getMessage());
				}
			}
		}).start();
	}

	/**
	 * The spinner stays until onPageFinished calls hideLoading.
	 */
	private void showLoading() {
		loadingImage.setVisibility(View.VISIBLE);
		loadingImage.setAnimation(animation);
	}

	private void hideLoading() {
		loadingImage.setVisibility(View.GONE);
		loadingImage.clearAnimation();
	}

	private void initDispaly() {
		Intent intent = getIntent();
		if (intent != null) {
			webUrl = (WebUrl) intent.getSerializableExtra("webUrl");
			// The icon is set up only for a non-blank path; its tag holds the URL that
			// rightButtonClick loads when online.
			if (!(webUrl.getRightImageButton() == null || "".equals(webUrl.getRightImageButton().trim()))) {
				showImage(rightImageButton, webUrl.getRightImageButton());
				rightImageButton.setTag(webUrl.getRightButtonClickUrl());
				rightImageButton.setOnClickListener(rightButtonClick);
			}
			if (!(webUrl.getTitle() == null || "".equals(webUrl.getTitle().trim()))) {
				title.setText(webUrl.getTitle());
			} else {
				// With no title given, the page's own title is used through webChromeClient.
				handler = new Handler(Looper.getMainLooper());
			}
			Statistics statistics = webUrl.getStatistics();
			if (statistics != null) {
				// Reports the statistics category and label when the WebUrl carries them.
				BaseActivityHelper.onEvent(statistics.getCap(), statistics.getLabel());
			}
		}
	}

	private void reload() {
		if (NetStatus.isNetworkAvailable(this)) {
			// Online, the URL is loaded through jsCallNative and the notice hidden; offline, the
			// notice is shown and nothing loads.
			jsCallNative.requstUrl(webUrl.getUrl());
			showLoading();
			unnetnotic.setVisibility(View.GONE);
		} else {
			unnetnotic.startAnimation(animation1);
			unnetnotic.setVisibility(View.VISIBLE);
		}
	}

	private void showPicture(String id) {
		Intent intent = new Intent(this, WebPictureActivity.class);
		// The picture id from the page travels under the pickey extra.
		intent.putExtra("pickey", id);
		startActivity(intent);
	}

	private void initEvent() {
		webView.setWebViewClient(webViewClient);
		if (handler != null) {
			webView.setWebChromeClient(webChromeClient);
		}
		ImageView backButton = (ImageView) super.findViewById(R.id.backButton);
		backButton.setOnClickListener(backButtonClick);
		ImageView closeButton = (ImageView) super.findViewById(R.id.closeButton);
		closeButton.setOnClickListener(closeButtonClick);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			webView.onPause();
		}
		this.unregisterReceiver(custemBroadcast);
		// Cancelling the timer drops any pending flag-reset tasks; the timer cannot be scheduled
		// again afterwards.
		timer.cancel();
	}

}
