/*
 * Decides when to ask the user for a rating and shows one of two dialogs: a multi-step DeapUser
 * question dialog, or a single FavourDialog with rating and feedback buttons. All state lives in a
 * private SharedPreferences file. It holds a GONE flag that blocks any further prompt once
 * nonzero, per-key click counters, last-shown timestamps and style counters. Favourable supplies
 * the install-age, time-since-startup and click thresholds. The constructor builds both dialogs,
 * so callers only choose popDeapOrNor, which prefers the question dialog, or popNormal.
 */
package com.tallara.xiaohua.service.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;

import com.lorlatra.common.DbtReputationHepler;
import com.velrivex.xiaohua.R;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.feedback.FeedbackAPI;
import com.tallara.xiaohua.comm.utils.GlobalUtil;
import com.tallara.xiaohua.contant.Constants;
import com.tallara.xiaohua.model.net.conf.Favourable;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.HashMap;

public class DialogManager {
    private WeakReference<Activity> weakReference;
    private SharedPreferences sharedPreference;
    /**
     * Threshold settings; while this is null, neither check passes and no dialog is shown.
     */
    private Favourable favourable;
    private DeapUser deapUser;
    private FavourDialog favourDialog;
    private static HashMap<String, String> descAB;
    private static HashMap<String, String> but12;
    /**
     * Click-counter key used by the no-argument popDeapOrNor. It stays null until setKeyForDialog,
     * and a null key skips the question dialog.
     */
    private String key;

    public DialogManager(Activity activity) {
        weakReference = new WeakReference<Activity>(activity);
        // The weak reference is read at once, so the activity must be alive during construction.
        sharedPreference = weakReference.get().getSharedPreferences("DIALOG_SHOW_STATUS", Context.MODE_PRIVATE);
        favourable = Favourable.getInstance(weakReference.get(), GlobalUtil.getParam(weakReference.get(), Constants.getInstance()));
        setDialog();
        confEvent();
    }

    /**
     * Picks the normal dialog's wording. The parity of the style's show counter chooses
     * description A when odd or B when even, and style 1 uses button pair 2 while style 2 uses
     * pair 1. isShowNormal increments the counter just before this runs, so the first show of
     * style 1 reads 1 and gets A2, the next reads 2 and gets B2, alternating. Other styles change
     * nothing.
     */
    public void changeStyle(int style) {
        switch (style) {
            case 1:
                int num1 = sharedPreference.getInt("SHOWSTYLE1", 0);
                if (num1 % 2 != 0) {
                    initialNormalDialong("A2");
                } else {
                    initialNormalDialong("B2");
                }
                break;

            case 2:
                int num2 = sharedPreference.getInt("SHOWSTYLE2", 0);
                if (num2 % 2 != 0) {
                    initialNormalDialong("A1");
                } else {
                    initialNormalDialong("B1");
                }
                break;
        }
    }

    public void popDeapOrNor(String key) {
        // A comment setting of 0 disables both dialogs. The question dialog is tried first; only
        // when it is not eligible is the normal dialog checked.
        int style = DbtReputationHepler.getCommentSet();
        if (style != 0) {
            if (isShowDialog(key)) {
                deapUser.show();
                return;
            }
            if (isShowNormal(style)) {
                changeStyle(style);
                favourDialog.show();
            }
        }
    }

    public void popDeapOrNor() {
        int style = DbtReputationHepler.getCommentSet();
        if (style != 0) {
            if (isShowDialog(key)) {
                deapUser.show();
                return;
            }
            if (isShowNormal(style)) {
                changeStyle(style);
                favourDialog.show();
            }
        }
    }
    /**
     * Same as popDeapOrNor but without the question dialog or its click counting.
     */
    public void popNormal(){
        int style = DbtReputationHepler.getCommentSet();
        if (style != 0) {
            if (isShowNormal(style)) {
                changeStyle(style);
                favourDialog.show();
            }
        }
    }
    public void setKeyForDialog(String key) {
        this.key = key;
    }

    /**
     * Every call that passes the GONE check counts one click for the key, even when it is too
     * early to show. It then requires, in order: install older than the configured days, startup
     * older than the configured seconds, more clicks than the threshold, and no question dialog
     * yet today. With a threshold of 3, the fourth counted click is the first that can show it. A
     * missing installDate reads as 0.
     */
    private boolean isShowDialog(String key) {
        if (favourable == null) {
            return false;
        }
        if (key == null || sharedPreference.getInt("GONE", 0) != 0) {
            return false;
        }
        long currentTime = Calendar.getInstance().getTimeInMillis();
        int count = sharedPreference.getInt(key, 0);
        SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putInt(key, ++count);
        editor.commit();
        if (currentTime > sharedPreference.getLong("installDate", 0) + favourable.getDayByMillis()) {
            if (currentTime > sharedPreference.getLong("startupDate", 0) + (int) (favourable.getAftersecond() * 1000.0F)) {
                if (count > favourable.getClickcount()) {
                    Calendar calendar = Calendar.getInstance();
                    Calendar lastDeap = Calendar.getInstance();
                    lastDeap.setTimeInMillis(sharedPreference.getLong("DEAPEVA", 0));
                    // Compares day, month and year in the local calendar, so a new day starts at
                    // local midnight. The default timestamp 0 falls on a past date and never
                    // blocks.
                    if (lastDeap.get(Calendar.DAY_OF_MONTH) != calendar.get(Calendar.DAY_OF_MONTH)
                            || lastDeap.get(Calendar.MONTH) != calendar.get(Calendar.MONTH)
                            || lastDeap.get(Calendar.YEAR) != calendar.get(Calendar.YEAR)) {
                        editor.putLong("DEAPEVA", calendar.getTimeInMillis());
                        // Storing Long.MAX_VALUE minus the delay makes the startup sum exactly
                        // Long.MAX_VALUE, which no current time exceeds. With a 30-second delay
                        // the stored value is MAX minus 30000, and adding 30000 back gives MAX.
                        // This blocks both checks until startupDate is rewritten, on top of GONE
                        // being 1.
                        editor.putLong("startupDate", Long.MAX_VALUE - (int) (favourable.getAftersecond() * 1000.0F));
                        editor.putInt("GONE", 1);
                        editor.commit();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Uses the same gates as isShowDialog without the click count, and keeps its own last-shown
     * day. On success it also bumps this style's show counter, which changeStyle reads right
     * afterwards.
     */
    private boolean isShowNormal(int style) {
        if (favourable == null) {
            return false;
        }
        if (sharedPreference.getInt("GONE", 0) != 0) {
            return false;
        }
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (currentTime > sharedPreference.getLong("installDate", 0) + favourable.getDayByMillis()) {
            if (currentTime > sharedPreference.getLong("startupDate", 0) + (int) (favourable.getAftersecond() * 1000.0F)) {
                Calendar calendar = Calendar.getInstance();
                Calendar lastNor = Calendar.getInstance();
                lastNor.setTimeInMillis(sharedPreference.getLong("NORMALEVA", 0));
                if (lastNor.get(Calendar.DAY_OF_MONTH) != calendar.get(Calendar.DAY_OF_MONTH)
                        || lastNor.get(Calendar.MONTH) != calendar.get(Calendar.MONTH)
                        || lastNor.get(Calendar.YEAR) != calendar.get(Calendar.YEAR)) {
                    SharedPreferences.Editor editor = sharedPreference.edit();
                    editor.putLong("NORMALEVA", calendar.getTimeInMillis());
                    editor.putLong("startupDate", Long.MAX_VALUE - (int) (favourable.getAftersecond() * 1000.0F));
                    editor.putInt("GONE", 1);
                    if (style == 1) {
                        editor.putInt("SHOWSTYLE1", sharedPreference.getInt("SHOWSTYLE1", 0) + 1);
                    } else if (style == 2) {
                        editor.putInt("SHOWSTYLE2", sharedPreference.getInt("SHOWSTYLE2", 0) + 1);
                    }
                    editor.commit();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Runs the question dialog as a small state machine keyed on the clicked button's text, so
     * each label must match the texts set here exactly. On the first screen, the left answer leads
     * to a feedback request and the right answer to a rating request; the rating request's accept
     * label depends on the comment setting. Accepting opens feedback or the rating page and sets
     * GONE to 2.
     */
    private void setDialog() {
        deapUser = new DeapUser(weakReference.get(), R.style.CustomDialog);
        deapUser.setDescTitleText("我们的应用好用吗？");
        deapUser.setButtonText("一般", "还行");
        deapUser.setOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = ((Button) view).getText().toString();
                if ("一般".equals(text)) {
                    deapUser.setDescTitleText("介意给我们一些反馈吗？");
                    deapUser.setButtonText("下次吧", "可以");
                    return;
                }
                if ("还行".equals(text)) {
                    deapUser.setDescTitleText("能否给点鼓励？");
                    if (DbtReputationHepler.getCommentSet() == 1) {
                        deapUser.setButtonText("下次吧", "去评价");
                    } else if (DbtReputationHepler.getCommentSet() == 2) {
                        deapUser.setButtonText("下次吧", "赐予好评");
                    }
                    return;
                }
                if ("可以".equals(text)) {
                    deapUser.dismiss();
                    FeedbackAPI.showFeedback(weakReference.get());
                    setForaverGone();
                    return;
                }
                if ("赐予好评".equals(text) || "去评价".equals(text)) {
                    deapUser.dismiss();
                    setForaverGone();
                    BaseActivityHelper.showComment(weakReference.get());
                    return;
                }
                // Resetting the texts before dismissing makes the next show start from the first
                // question.
                if ("下次吧".equals(text)) {
                    deapUser.setDescTitleText("我们的应用好用吗？");
                    deapUser.setButtonText("一般", "还行");
                    deapUser.dismiss();
                }
            }
        });
    }

    @SuppressLint("DefaultLocale")
    private void initialNormalDialong(String style) {
        // Expects exactly two characters: the first selects a description (A or B) and the second
        // a button pair (1 or 2).
        if (style == null || style.length() != 2) {
            return;
        }
        style = style.trim().toUpperCase();
        descAB = new HashMap<String, String>();
        but12 = new HashMap<String, String>();
        descAB.put("A", "您的评论对我们而言就是全世界");
        descAB.put("B", "您的评论就像一缕阳光，给我们带来一线光明");
        but12.put("1", "满意，赐予好评#噗，我要吐槽");
        but12.put("2", "满意，给予评价#噗，我要吐槽");
        favourDialog.setDescText(descAB.get(style.substring(0, 1)));
        // Each pair is one string split on '#' into the left and right button labels.
        String[] but = but12.get(style.substring(1, 2)).split("#");
        favourDialog.setButtonText(but[0], but[1]);
    }

    /**
     * Runs in the constructor after setDialog; favourDialog stays null until then. The listener
     * routes by view id: close only dismisses, the first button opens the rating page and the
     * second opens feedback, and both buttons set GONE to 2.
     */
    private void confEvent() {
        favourDialog = new FavourDialog(weakReference.get(), R.style.CustomDialog);
        favourDialog.setOnClickEvent(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.dialog_close1:
                        favourDialog.dismiss();
                        break;
                    case R.id.dialog_but1_1:
                        favourDialog.dismiss();
                        setForaverGone();
                        BaseActivityHelper.showComment(weakReference.get());
                        break;
                    case R.id.dialog_but1_2:
                        favourDialog.dismiss();
                        FeedbackAPI.showFeedback(weakReference.get());
                        setForaverGone();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Writes 2 where the show checks write 1; both checks treat any nonzero value alike.
     */
    private void setForaverGone() {
        SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putInt("GONE", 2);
        editor.commit();
    }
}
