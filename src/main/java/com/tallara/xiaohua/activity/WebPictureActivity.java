/*
 * Full-screen pager over pictures fetched for the category ID passed in the "pickey" extra.
 * onCreate binds views, starts the fetch through NetWork.getPicture and shows a loading dialog. On
 * success the UI-thread callback builds the ShowImageAdapter and only then wires the buttons,
 * loads a feed ad banner and shows the page counter. The adapter and the pager's current index are
 * shared by the wallpaper, save and share buttons, which all take the bitmap the adapter returns
 * for the current item; a null bitmap means that picture has not loaded yet.
 */
package com.tallara.xiaohua.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.velrivex.xiaohua.R;
import com.weltaria.ad.FeedAdsInfo;
import com.weltaria.ad.FeedAdsManager;
import com.weltaria.common.BaseAct;
import com.weltaria.common.UserApp;
import com.tallara.xiaohua.comm.utils.GlobalUtil;
import com.tallara.xiaohua.comm.utils.Success;
import com.tallara.xiaohua.comm.utils.net.NetWork;
import com.tallara.xiaohua.contant.Constants;
import com.tallara.xiaohua.contant.ContantURLCommon;
import com.tallara.xiaohua.contant.GlobalConstants;
import com.tallara.xiaohua.model.js.GetPicture;
import com.tallara.xiaohua.model.local.PictureBean;
import com.tallara.xiaohua.service.adapter.ShowImageAdapter;

import java.io.IOException;
import java.util.List;

/**
 * 网络图片浏览 Activity
 */
@SuppressLint("ServiceCast")
public class WebPictureActivity extends BaseAct {
	/**返回*/
	private ImageView backIm;
	/**设为壁纸*/
	private ImageView settingBg;
	/**下载*/
	private ImageView dl;
	/**分享*/
	private ImageView share;
	/**加载条*/
	Dialog dialog;
	/**滚动列表*/
	ViewPager viewPager;
	/**图片集合数据适配器*/
	ShowImageAdapter adapter;
	/**当前页*/
	private TextView np;
	/**总页数*/
	private TextView ap;
	/** banner 视图 */
	private View bv;
	/**
	 * Cleared by the banner's close button; an ad reply that arrives after that keeps the banner
	 * hidden.
	 */
	boolean isShow = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webpic);
		bindViews();
		if(getIntent()!=null){
			// getStringExtra gives null when the extra is absent, and that null is passed to the
			// fetch as is.
			String request_id=getIntent().getStringExtra("pickey");
			dispalyPICData(request_id);
			dialog=GlobalUtil.createLoadingDialog(this,"图片加载中...");
			dialog.show();
		}
	}
	/**
	 * 加载控件
	 */
	private void bindViews(){
		backIm=(ImageView) findViewById(R.id.pic_go_back_img);
		settingBg = (ImageView) findViewById(R.id.pic_setting_system_bg_img);
		dl=(ImageView) findViewById(R.id.pic_download_img);
		share= (ImageView) findViewById(R.id.share_button_img);
		np= (TextView) findViewById(R.id.now_page_text);
		ap= (TextView) findViewById(R.id.all_page_text);
		bv =  findViewById(R.id.banner_view);
		viewPager=(ViewPager) findViewById(R.id.gallery);
	}
	/**
	 * 网络加载图片解析数据
	 * @param request_id 网络请求分类ID
	 */
	private void dispalyPICData(final String request_id){
		NetWork.getPicture(this,request_id, new GetPicture() {
			@Override
			public void successed(final List<PictureBean> sList) {
				// The result touches views and the adapter, so it is applied on the UI thread.
				// Buttons are wired only here, so until data arrives they have no listeners.
				runOnUiThread(new Runnable() { 
					public void run() {
						dialog.dismiss();
						adapter = new ShowImageAdapter(WebPictureActivity.this,sList);
						viewPager.setAdapter(adapter);
						clickData(sList);
						showAdView();
						showTitle(sList.size());
					}
				});
			}
			@Override
			public void failed() {
				dialog.dismiss();
				 GlobalUtil.showHintWind(WebPictureActivity.this,"图片加载失败.....");
				WebPictureActivity.this.finish();
			}
			@Override
			public String getPicUrl() {
				// Supplies the base URL that NetWork.getPicture asks for through this callback.
				return ContantURLCommon.PIC_Base_RUL;
			}
		},Constants.getInstance());
	}
	
	/**
	 * 显示标题
	 * @param pager 总页数
	 */
	private void showTitle(int pager){
		// The pager index is zero-based, so item 0 of 12 shows as "1" and "12".
		np.setText(String.valueOf((viewPager.getCurrentItem()+1)));
		ap.setText(String.valueOf(pager));
		viewPager.addOnPageChangeListener(new android.support.v4.view.ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				np.setText(String.valueOf((position+1)));
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}
	
	/**
	 * 设置按钮点击事件
	 * @param sList 图片集合
	 */
	private void clickData(final List<PictureBean> sList){
		backIm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WebPictureActivity.this.finish();
			}
		});
		settingBg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WallpaperManager wpm = (WallpaperManager) getSystemService(Context.WALLPAPER_SERVICE);
				try {
					// A NullPointerException from this step is reported to the user as the picture
					// still loading, not as a failure.
					wpm.setBitmap(adapter.getCurrentView(viewPager.getCurrentItem()));
					Toast.makeText(WebPictureActivity.this,"已将其设置为桌面背景", Toast.LENGTH_SHORT).show();
				} catch (IOException e) {
						e.printStackTrace();
				}catch(NullPointerException e){
					UserApp.showToast("图片正在努力加载中~");
				}
					
			}
		});
		dl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The loaded check runs on the UI thread before the MediaStore insert is handed to
				// a separate thread.
				if(adapter.getCurrentView(viewPager.getCurrentItem())!=null){
					// The save runs on a background thread, which then tells whether it succeeded.
					new Thread(new Runnable() {
						public void run() {
							copyImagePic(sList);
						}
					}).start();
				}else{
					UserApp.showToast("图片正在努力加载中~");
				}
			}
		});
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bitmap shareBitmap = null;
				// The adapter is null until the fetch succeeds, so it is checked before asking for
				// the current bitmap.
				if(adapter!=null&&adapter.getCurrentView(viewPager.getCurrentItem()) != null)
					shareBitmap = adapter.getCurrentView(viewPager.getCurrentItem());
				
				if (shareBitmap != null) {
					UserApp.showToastEx(WebPictureActivity.this, "生成分享图片中...", true);
					// On success the callback receives a file path, which is the form
					// GlobalUtil.shareData takes.
					GlobalUtil.getBitmapByView(WebPictureActivity.this,shareBitmap, new Success() {
						@Override
						public void success(String sucessPath) {
							GlobalUtil.shareData(WebPictureActivity.this, sucessPath);
						}
						@Override
						public void failed() {
							UserApp.showToast("分享图片生成失败！");
						}
					},GlobalConstants.getInstance());
				}else{
					UserApp.showToast("图片正在努力加载中~");
				}
			}
		});
	} 
	
	/**
	 * 将当前图片保存到相册
	 * @param sList 图片集合
	 */
	private void copyImagePic(List<PictureBean> sList){
		// The big image's URL gives the file name.
		String url=sList.get(viewPager.getCurrentItem()).getPalBigurl();
		// The name is the last path segment: ".../img/a.jpg" gives "a.jpg". A URL with no "/"
		// yields the whole string, since lastIndexOf returns -1 and the substring starts at 0.
		String fileName=url.substring(url.lastIndexOf("/")+1,url.length());
		ContentResolver cr=getContentResolver();
		// insertImage returns the new entry's URI string, or null when the insert fails, which
		// selects the toast below.
		String saved = MediaStore.Images.Media.insertImage(cr,adapter.getCurrentView(viewPager.getCurrentItem()),fileName,"");
		UserApp.showToast(saved != null ? "图片保存成功" : "图片保存失败");
	}
	
	
	/**
	 * 显示广告条
	 */
	private void showAdView() {
		// This is the same banner_view container that bindViews stores in bv; the inflated banner
		// is appended to it.
		LinearLayout adView = (LinearLayout) findViewById(R.id.banner_view);
		final ViewGroup bannerView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.banner_layout, null);
		final ImageView iconV = (ImageView) bannerView.findViewById(R.id.banner_icon_image);
		final TextView titleV = (TextView) bannerView.findViewById(R.id.banner_title_text);
		final TextView infoV = (TextView) bannerView.findViewById(R.id.info_title_text);
		adView.addView(bannerView);
		// The banner stays hidden until an ad arrives, so a failed or empty request leaves nothing
		// visible.
		bannerView.setVisibility(View.GONE);
		View.OnClickListener closeListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isShow = false;
				bannerView.setVisibility(View.GONE);
			}
		};
		bannerView.findViewById(R.id.close_bannar).setOnClickListener(closeListener);
		final FeedAdsManager feedManager=new FeedAdsManager(this);
		// Requests a single ad for the placement; the failure callback does nothing, so the banner
		// simply stays hidden.
		feedManager.requestAds("FEED_AD_PLACEMENT_ID", 1, new FeedAdsManager.AdsFeedCallback() {
			@Override
			public void onRequestFeedAdSuccess(String s, List<FeedAdsInfo> feedAdsInfoList) {

				if(isShow){
					// Only the first ad is used. Its show is tracked once when the banner appears,
					// and a click is tracked on every tap of the banner.
					if(feedAdsInfoList != null&&feedAdsInfoList.size()>0){
						final FeedAdsInfo info = feedAdsInfoList.get(0);
						Glide.with(WebPictureActivity.this).load(info.getContentValue("img_url")).into(iconV);
						titleV.setText(info.getContentValue("sub_title"));
						infoV.setText("广告");
						bannerView.setVisibility(View.VISIBLE);
						feedManager.trackAds(FeedAdsManager.TrackType.TRACK_SHOW, 0, bannerView);
						bannerView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								feedManager.trackAds(FeedAdsManager.TrackType.TRACK_CLICK, 0, v);
							}
						});

					}
				}else {
					bannerView.setVisibility(View.GONE);
				}

			}
			@Override
			public void onRequestFeedAdFail(String s, int i) {

			}
		});
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The adapter is null if the activity closes before the fetch succeeds, for example
		// through the failure path or an early back press.
		if(adapter!=null){
			adapter.recycler();
		}
	}
}
