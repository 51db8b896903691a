/*
 * Runs a two-minute timer that checks whether a scheduled notification is due and, if so, shows it
 * through NotifyManager with an intent to NewsActivity carrying the entry's link and a statistics
 * label. The schedule is a fixed list of entries, each with a day offset from install and an hour.
 * findTime reads the install date and the last push time from the "DIALOG_SHOW_STATUS" preferences
 * and records each push there, which limits pushes to one per calendar day. Start commands create
 * or cancel the timer, and onDestroy cancels it.
 */
package com.tallara.xiaohua.service.push;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.velrivex.xiaohua.R;
import com.tallara.xiaohua.activity.NewsActivity;
import com.tallara.xiaohua.model.local.Statistics;
import com.tallara.xiaohua.model.local.WebUrl;
import com.tallara.xiaohua.model.local.push.PushTime;
import com.tallara.xiaohua.utils.CalendarCus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 推送服务
 */
public class PushService extends Service{

	/**推送时间List**/
	private List<PushTime> pushTimeList;
	private Timer timer;
	private NotifyManager notifyManager;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		initialParam();
	}
	
	private void initialParam(){
		// List order matters: the first entry alone drives the very first push, and the last
		// entry's day value sets the length of the repeating cycle in findTime.
		pushTimeList = new ArrayList<PushTime>();
		PushTime pushTime1 = new PushTime(4, 19);
		pushTime1.setLabel("fuli");
		pushTime1.setContent("恭喜您！收到一个超级大红包！", "https://engine.tuia.cn/index/activity?appKey=YOUR_APP_KEY&adslotId=YOUR_ADSLOT_ID");
		
		PushTime pushTime2 = new PushTime(8, 19);
		pushTime2.setLabel("gua");
		pushTime2.setContent("偷偷发您一个福利，刮开看看!","http://buy.bianxianmao.com/common/awardModel/ggk.html?appKey=YOUR_APP_KEY&appType=app&appEntrance=1&business=money");

		PushTime pushTime3 = new PushTime(12, 19);
		pushTime3.setLabel("fuli");
		pushTime3.setContent("恭喜您！收到一个超级大红包！","https://engine.tuia.cn/index/activity?appKey=YOUR_APP_KEY&adslotId=YOUR_ADSLOT_ID");
		
		PushTime pushTime4 = new PushTime(16, 19);
		pushTime4.setLabel("gua");
		pushTime4.setContent("偷偷发您一个福利，刮开看看!","http://buy.bianxianmao.com/common/awardModel/ggk.html?appKey=YOUR_APP_KEY&appType=app&appEntrance=1&business=money");		
	
		PushTime pushTime5 = new PushTime(20, 19);
		pushTime5.setLabel("fuli");
		pushTime5.setContent("恭喜您！收到一个超级大红包！","https://engine.tuia.cn/index/activity?appKey=YOUR_APP_KEY&adslotId=YOUR_ADSLOT_ID");
		
		PushTime pushTime6 = new PushTime(24, 19);
		pushTime6.setLabel("gua");
		pushTime6.setContent("偷偷发您一个福利，刮开看看!","http://buy.bianxianmao.com/common/awardModel/ggk.html?appKey=YOUR_APP_KEY&appType=app&appEntrance=1&business=money");
		
		PushTime pushTime7 = new PushTime(28, 19);
		pushTime7.setLabel("fuli");
		pushTime7.setContent("恭喜您！收到一个超级大红包！","https://engine.tuia.cn/index/activity?appKey=YOUR_APP_KEY&adslotId=YOUR_ADSLOT_ID");
		
		pushTimeList.add(pushTime1);
		pushTimeList.add(pushTime2);
		pushTimeList.add(pushTime3);
		pushTimeList.add(pushTime4);
		pushTimeList.add(pushTime5);
		pushTimeList.add(pushTime6);
		pushTimeList.add(pushTime7);
		
		notifyManager = new NotifyManager(this);
	}
	
	/**
	 * Returns the entry due now or null. On a match it stores the current time as the last push
	 * before returning, so later ticks on the same day skip all checks.
	 */
	private PushTime findTime(){
		PushTime result = null;
		if (pushTimeList == null || pushTimeList.isEmpty()) {
			return null;
		}
		//检查是否需要推送
		SharedPreferences shared = getSharedPreferences("DIALOG_SHOW_STATUS", MODE_PRIVATE);
		long installTime = shared.getLong("installDate", 0);
		// An install date must already be stored; without one this throws instead of returning
		// null.
		if (installTime == 0) {
			throw new RuntimeException("没有设置安装日期");
		}
		Calendar nowTime = Calendar.getInstance();
		boolean isDiff = false;
		Calendar lastPushTime = Calendar.getInstance();
		// With no stored value this is epoch time 0, whose date differs from today, so isDiff
		// stays true until the first push is recorded.
		lastPushTime.setTimeInMillis(shared.getLong("PUSH_OK_HISTDORY", 0));
		if (nowTime.get(Calendar.DATE) != lastPushTime.get(Calendar.DATE)
				||nowTime.get(Calendar.MONTH) != lastPushTime.get(Calendar.MONTH)
				||nowTime.get(Calendar.YEAR) != lastPushTime.get(Calendar.YEAR)) {
			isDiff = true;
		}
		Calendar installTimeCal = Calendar.getInstance();
		
		installTimeCal.setTimeInMillis(installTime);
		if (isDiff) {
			// Before any push is recorded, only the first entry counts, and only on the date that
			// is exactly its day value after the install date.
			if (lastPushTime.getTimeInMillis() == 0){
				installTimeCal.add(Calendar.DATE, pushTimeList.get(0).getInterDay());
				if (installTimeCal.get(Calendar.DATE) == nowTime.get(Calendar.DATE)
						&& installTimeCal.get(Calendar.MONTH) == nowTime.get(Calendar.MONTH)
						&& installTimeCal.get(Calendar.YEAR) == nowTime.get(Calendar.YEAR)) {
					int hour = nowTime.get(Calendar.HOUR_OF_DAY);
					int res = pushTimeList.get(0).getHours();
					// Both bounds equal res, so this matches only within that one hour, e.g. 19:00
					// to 19:59 for an hour of 19.
					if (hour >= res && hour <= res) {
						SharedPreferences.Editor editor = shared.edit();
						editor.putLong("PUSH_OK_HISTDORY", Calendar.getInstance().getTimeInMillis());
						editor.commit();
						return pushTimeList.get(0);
					}
				}
			}else {
				// getSubDays adds one to the whole-day gap, so subtracting one leaves whole days
				// since install; 12 days 3 hours after install gives 13 - 1 = 12.
				int dayCount =(int) CalendarCus.getSubDays(nowTime.getTimeInMillis(),installTimeCal.getTimeInMillis()) - 1;
				//求余数
				dayCount %= pushTimeList.get(pushTimeList.size() - 1).getInterDay()+1;
				
				PushTime dst = null;
				int size = pushTimeList.size();
					// Takes the first entry whose day value equals the cycle position and whose
					// hour is the current hour; if none matches, nothing is recorded.
					for (int i=0; i<size; i++) {
						dst = pushTimeList.get(i);
						if (dst.getInterDay() == dayCount) {
							int hour = nowTime.get(Calendar.HOUR_OF_DAY);
							int res = dst.getHours();
							if (hour >= res && hour <= res) {
								SharedPreferences.Editor editor = shared.edit();
								editor.putLong("PUSH_OK_HISTDORY", Calendar.getInstance().getTimeInMillis());
								editor.commit();
								result =  dst;
								break;
							}
						}
				  }
				}
			}
		return result;
	}
	
	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		if (intent != null) {
				//是否是关闭
				int cmd = intent.getIntExtra("cmd", -1);
				// The close command is this drawable id passed as "cmd". A missing extra (-1) or
				// any other value starts the timer; a null intent changes nothing (a restart after
				// the system stopped the service is handed the last command again).
				if(cmd == R.drawable.swichclose){
					if(timer != null){
						timer.cancel();
						timer.purge();
						timer = null;
					}
				}else{
					if(timer == null){
						// The task runs on the timer's own thread, so findTime and the
						// notification are both called from there.
						TimerTask task = new TimerTask() {
							@Override
							public void run() {
								PushTime pushTime = findTime();
								if (pushTime != null) {
									Intent intent = new Intent(PushService.this, NewsActivity.class);
									WebUrl webUrl = new WebUrl();
									webUrl.setUrl(pushTime.getUrl());
									Statistics  statistics = new Statistics("push",pushTime.getLabel());
									webUrl.setStatistics(statistics);
									intent.putExtra("webUrl", webUrl);
									notifyManager.notifyAndShow(pushTime.getDesc(),"", intent);
								}
							}
						};
						timer = new Timer();
						//2分钟检测一次
						timer.schedule(task, 0, 2*60*1000);
					}
				}
		}
		return START_REDELIVER_INTENT;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Nulling the field lets a later start command build a fresh timer.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
