/*
 * Shows a four-row settings list (push switch, feedback, share and rate) and acts on taps by row
 * position. initParam builds the rows and the adapter and must run before initEvent, which
 * attaches the click listener to that list. The push switch state is kept in SharedPreferences as
 * a drawable resource ID. Each toggle rotates the row's two images, stores the new first one and
 * passes it to PushService. A Timer created in initParam debounces the share row and is cancelled
 * in onDestroy.
 */
package com.tallara.xiaohua.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.velrivex.xiaohua.GameApp;
import com.velrivex.xiaohua.R;
import com.weltaria.common.BaseAct;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.feedback.FeedbackAPI;
import com.tallara.xiaohua.comm.utils.GlobalUtil;
import com.tallara.xiaohua.comm.utils.ShareApp;
import com.tallara.xiaohua.model.local.SettingItem;
import com.tallara.xiaohua.model.local.ShareInfor;
import com.tallara.xiaohua.service.adapter.listview.SetingListView;
import com.tallara.xiaohua.service.push.PushService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 设置
 */
public class SetingActivity extends BaseAct{
	/** 列表视图*/
	private ListView listView;
	/** 定时器*/
	private Timer timer;
	/** 本地缓存对象*/
	private SharedPreferences sharedPreferences;
	/** 适配器*/
	private SetingListView setingListView;
	/** 是否在分享*/
	private boolean isDisShare;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seting);
		initParam();
		initEvent();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the timer's thread and any pending share-reset task; the timer is created in
		// initParam, so this relies on onCreate having run.
		timer.cancel();
	}
	
	/**初始化参数*/
	private void initParam(){
		timer = new Timer();
		listView = (ListView) super.findViewById(R.id.listView);
		Resources resources = getResources();
		ArrayList<SettingItem> items = new ArrayList<SettingItem>();
	
		SettingItem item0 = new SettingItem();
		item0.setName(resources.getString(R.string.item0_name_SetingActivity));
		SettingItem.ImageArray imageArray0 = new SettingItem. ImageArray();
		SettingItem.ImageArray imageArray1 = new SettingItem. ImageArray();
		// 推送开关状态，以开关图片资源ID保存
		sharedPreferences = getSharedPreferences("NOTICE_STATUS_2017", MODE_PRIVATE);
		// The default is the open image, so when nothing has been stored yet the switch reads as
		// on.
		int imageId = sharedPreferences.getInt("SWITCH_STATUS", R.drawable.switchopen);
		// 第一次默认是开启状态
		if (imageId == R.drawable.switchopen) {
			imageArray0.setImageId(R.drawable.switchopen);
			imageArray1.setImageId(R.drawable.swichclose);
		}else {
			imageArray0.setImageId(R.drawable.swichclose);
			imageArray1.setImageId(R.drawable.switchopen);
		}
		// Both switch images share one square size, computed once from 80 through
		// GlobalUtil.changeDensity.
		int width = GlobalUtil.changeDensity(this,80);
		int height = width;
		imageArray0.setImageSize(width, height);
		imageArray1.setImageSize(imageArray0.getImageWidth(), imageArray0.getImageHeight());
		List<SettingItem.ImageArray> imageArrays0 = new ArrayList<SettingItem.ImageArray>();
		imageArrays0.add(imageArray0);
		imageArrays0.add(imageArray1);
		item0.setImageList(imageArrays0);
		
		// Rows 1 to 3 each carry a single more_sel image and hold no state.
		SettingItem item1 = new SettingItem();
		item1.setName(resources.getString(R.string.item1_name_SetingActivity));
		SettingItem.ImageArray imageArray = new SettingItem.ImageArray();
		imageArray.setImageId(R.drawable.more_sel);
		List<SettingItem.ImageArray> imageArrays = new ArrayList<SettingItem.ImageArray>();
		imageArrays.add(imageArray);
		item1.setImageList(imageArrays);
		
		SettingItem item2 = new SettingItem();
		item2.setName(resources.getString(R.string.item2_name_SetingActivity));
		SettingItem.ImageArray imageArray2 = new SettingItem.ImageArray();
		imageArray2.setImageId(R.drawable.more_sel);
		List<SettingItem.ImageArray> imageArrays2 = new ArrayList<SettingItem.ImageArray>();
		imageArrays2.add(imageArray2);
		item2.setImageList(imageArrays2);
		
		SettingItem item3 = new SettingItem();
		item3.setName(resources.getString(R.string.item3_name_SetingActivity));
		SettingItem.ImageArray imageArray3 = new SettingItem.ImageArray();
		imageArray3.setImageId(R.drawable.more_sel);
		List<SettingItem.ImageArray> imageArrays3 = new ArrayList<SettingItem.ImageArray>();
		imageArrays3.add(imageArray3);
		item3.setImageList(imageArrays3);

		
		// This order fixes the positions that onItemClick switches on: 0 push switch, 1 feedback,
		// 2 share, 3 rate. Reordering rows means changing the switch cases too.
		items.add(item0);
		items.add(item1);
		items.add(item2);
		items.add(item3);
		
		setingListView = new SetingListView(items, this);
		listView.setAdapter(setingListView);
	}
	
	/**初始化事件*/
	private void initEvent(){
		ImageView backButton = (ImageView) super.findViewById(R.id.backButton);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SetingActivity.this.finish();
			}
		});
		
		listView.setOnItemClickListener(onItemClickListener);
	}
	
	/** 点击事件监听*/
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			switch (position) {
			case 0:
				// 推送开关
				SetingListView setingListView = (SetingListView) parent.getAdapter();
				SettingItem settingItem = setingListView.getItem(position);
				List<SettingItem.ImageArray> imageArrays = settingItem.getImageList();
				// Moving the first image to the end swaps the pair in the adapter's own list:
				// [open, close] becomes [close, open], so index 0 now holds the newly chosen
				// state, and refreshList below redraws it.
				SettingItem.ImageArray imageArray = imageArrays.get(0);
				imageArrays.remove(imageArray);
				imageArrays.add(imageArray);
				
				// 记录点击记录
				SharedPreferences.Editor editor = sharedPreferences.edit();
				// The stored drawable ID is what initParam reads back on the next launch to decide
				// which image comes first.
				editor.putInt("SWITCH_STATUS", imageArrays.get(0).getImageId());
				editor.commit();
				setingListView.refreshList();
				
				// 启动推送服务
				Intent intent = new Intent(getApplicationContext(), PushService.class);
				// The cmd extra carries the drawable ID itself, so PushService receives either
				// switchopen or swichclose rather than a boolean.
				intent.putExtra("cmd", imageArrays.get(0).getImageId());
				startService(intent);
				BaseActivityHelper.onEvent("setup", "a_switch");
				break;
			case 1://意见反馈
				FeedbackAPI.showFeedback(SetingActivity.this);
				BaseActivityHelper.onEvent("setup", "feedback");

				break;
			case 2:// 分享一下
				// Debounce: the first tap sets the flag, and further taps are ignored until the
				// task scheduled below clears it 1000 ms later on the timer's thread.
				if (!isDisShare) {
					isDisShare = true;
					TimerTask timerTask = new TimerTask() {
						
						@Override
						public void run() {
							// purge drops cancelled tasks from the timer's queue before the flag
							// is released.
							timer.purge();
							isDisShare = false;
						}
					};
					timer.schedule(timerTask, 1000);
					// 分享功能生成分享信息
					ShareInfor sareInfor = new ShareInfor(SetingActivity.this);
					sareInfor.setTitle(GlobalUtil.getAppName(SetingActivity.this));
					String pkgName = GameApp.getAppPkgName(SetingActivity.this);
					sareInfor.setPath(pkgName);
					sareInfor.setDesc(getString(R.string.shareappdesc));
					// 调用分享功能
					ShareApp.shareData(SetingActivity.this, sareInfor, new PlatformActionListener() {
						
						@Override
						public void onError(Platform platform, int action, Throwable throwable) {
							UserApp.showToast("分享失败");
						}
						
						// A completed share gives no feedback; only errors and cancellations show
						// a toast.
						@Override
						public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
						}
						
						@Override
						public void onCancel(Platform platform, int action) {
							UserApp.showToast("分享取消");
						}
					});
					BaseActivityHelper.onEvent("setup", "share");

				}
				break;
			case 3:
				BaseActivityHelper.onEvent("setup", "score");

				BaseActivityHelper.showComment(SetingActivity.this);
				break;
			default:
				break;
			}
		}
	};
	
	/** 打开系统设置*/
	protected void requestPermission(){
	      // Opens the generic system Settings screen; both branches start the same ACTION_SETTINGS
	      // intent.
	      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.BASE){
	          Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
	          startActivity(intent);
	      }else{
	          if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
	        	  Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
		          startActivity(intent);
	          }
	      }  
    }  
}
