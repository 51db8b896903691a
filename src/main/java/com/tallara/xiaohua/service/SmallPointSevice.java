/*
 * Decides whether a small dot beside a button is lit, from an hour window in ElementConf and a
 * per-button click record stored in SharedPreferences under "but" plus the view id. autoSetPoint
 * shows or hides the dot from setButtonPoint's answer. clickedStatus hides it and, when the dot
 * was due, stores today's flagged day so it stays off for the rest of that day.
 */
package com.tallara.xiaohua.service;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.view.View;
import android.widget.RelativeLayout;

import com.tallara.xiaohua.comm.utils.LogUtils;
import com.tallara.xiaohua.model.local.conf.ElementConf;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 处理小圆点的点和灭
 *
 */
public class SmallPointSevice {
    private SharedPreferences sharedPreferences;
    private SimpleDateFormat simpleDateFormat;
    /**
     * Bit 28 marks a stored record as a click, and the low bits hold the day of month. For
     * example, a click on day 5 stores 0x10000005.
     */
    private static final int CLICK_FLAG = 0x10000000;

    public SmallPointSevice(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
        // This pattern yields day:hour:minute:second, so split(":") puts the day of month at index
        // 0 and the 24-hour hour at index 1.
        simpleDateFormat = new SimpleDateFormat("dd:HH:mm:ss");
    }

    private void clearLight(View view) {
        setPic(view, View.GONE);
    }

    public void enableLight(View view) {
        setPic(view, View.VISIBLE);
    }

    /**
     * 设置父布局中第二个子视图（小圆点）的可见性
     */
    private void setPic(View v, int visibility) {
        if (v == null)
            return;
        // The button's parent must be a RelativeLayout whose child at index 1 is the dot; any
        // other parent type makes this cast throw.
        RelativeLayout parent = ((RelativeLayout) v.getParent());
        if (parent == null)
            return;
        View image = parent.getChildAt(1);
        if (image == null)
            return;
        image.setVisibility(visibility);
    }

    /**
     * 点击事件的处理，灭灯，并记录点击的日期
     */
    public boolean clickedStatus(View v, ElementConf elementConf) {
        clearLight(v);
        // Status is computed after the dot is hidden, and a click is recorded only when the dot
        // was due.
        boolean pressedStatus = setButtonPoint(v, elementConf);
        // 点击的时候保存当天日期并加上点击标记
        if (pressedStatus) {
            try {
                Calendar calendar = Calendar.getInstance();
                String[] nowDate = simpleDateFormat.format(
                        calendar.getTime()).split(":");
                Editor editor = sharedPreferences.edit();
                editor.putInt("but" + v.getId(),
                        (Integer.parseInt(nowDate[0]) | CLICK_FLAG));
                editor.commit();
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
        }
        return pressedStatus;
    }

    /**
     * 设置小圆点的状态<br>
     * 当前小时在配置区间内且今天尚未点击时返回 true
     */
    public boolean setButtonPoint(View v, ElementConf elementConf) {
        boolean status = false;
        Calendar calendar = Calendar.getInstance();
        String nowTime = simpleDateFormat.format(calendar.getTime());
        try {
            String[] nowDate = nowTime.split(":");
            // The configured time is an inclusive hour range such as "8-22". A null conf, a
            // missing dash or a non-number throws, and the catch returns false.
            String[] time = elementConf.getTime().split("-");
            // 当前小时
            int nowHour = Integer.parseInt(nowDate[1]);
            boolean isInHourTime = Integer.parseInt(time[0]) <= nowHour
                    && nowHour <= Integer.parseInt(time[1]);
            if (!isInHourTime) { // 时间区间在不包含
                Editor editor = sharedPreferences.edit();
                // Leaving the window erases the click record, so the dot is due again the next
                // time the hour falls inside the window.
                editor.remove("but" + v.getId());
                editor.commit();
            } else { // 包含则取出上次保存的点击记录
                int saved = sharedPreferences.getInt("but" + v.getId(), 0);
                // 保存的天数
                boolean notClicked = (saved & CLICK_FLAG) == 0;
                if (notClicked) {
                    status = true;
                } else {
                    int point = Integer.parseInt(nowDate[0]) | CLICK_FLAG;
                    // An equal value means the button was clicked today, so status stays false.
                    // For example, a click on day 5 keeps the dot off until the day of month
                    // changes.
                    if (point != saved) {
                        status = true;
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e("右上角显示圆点配置", e.getMessage());
            status = false;
        }
        return status;
    }

    /**
     * 根据保存的记录设置小圆点的状态
     */
    public void autoSetPoint(View v, ElementConf elementConf) {
        if (v == null)
            return;

        if (setButtonPoint(v, elementConf)) {
            enableLight(v);
        } else {
            clearLight(v);
        }

    }
}
