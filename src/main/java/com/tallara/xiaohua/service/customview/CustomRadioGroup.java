/*
 * A LinearLayout that makes every RadioButton below it, at any depth, act as one single-choice
 * group. Buttons are found when a child is added and given one shared check listener. When a
 * button becomes checked, that listener unchecks every other button in the tree and then gives the
 * group's listener the checked button's id.
 */
package com.tallara.xiaohua.service.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 单选组：子布局中任意层级的 RadioButton 同属一组，选中一个时取消其他的并通知监听
 */
public class CustomRadioGroup extends LinearLayout {
    private OnCheckedChangeListener mOnCheckedChangeListener;
    /** 取消其他按钮时不再触发回调 */
    private boolean mProtectFromCheckedChange = false;

    public interface OnCheckedChangeListener {
        void onCheckedChanged(CustomRadioGroup group, int checkedId);
    }

    public CustomRadioGroup(Context context) {
        super(context);
    }

    public CustomRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    /**
     * Every addView overload ends here, and an inflated child arrives with its own children
     * already in place, so its radio buttons are hooked as it is added.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        hook(child);
    }

    /**
     * Walks the subtree as it is at the moment of adding, so only buttons present in a child at
     * that point get the shared listener.
     */
    private void hook(View view) {
        if (view instanceof RadioButton) {
            ((RadioButton) view).setOnCheckedChangeListener(childListener);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                hook(group.getChildAt(i));
            }
        }
    }

    /**
     * Walks the whole tree from the group down and unchecks every RadioButton except the checked
     * one, including buttons that were never hooked.
     */
    private void uncheckOthers(View view, View checked) {
        if (view instanceof RadioButton) {
            if (view != checked) {
                ((RadioButton) view).setChecked(false);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                uncheckOthers(group.getChildAt(i), checked);
            }
        }
    }

    private CompoundButton.OnCheckedChangeListener childListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only a change to checked does anything; the unchecks made below arrive with
            // isChecked false, and the flag also blocks any callback raised while they run.
            if (mProtectFromCheckedChange || !isChecked) {
                return;
            }
            mProtectFromCheckedChange = true;
            uncheckOthers(CustomRadioGroup.this, buttonView);
            // The flag is cleared before the group's listener runs, so that listener may check
            // another button and have it handled normally.
            mProtectFromCheckedChange = false;
            if (mOnCheckedChangeListener != null) {
                // Reports the button's view id, which is View.NO_ID (-1) for a button that has
                // none.
                mOnCheckedChangeListener.onCheckedChanged(CustomRadioGroup.this, buttonView.getId());
            }
        }
    };
}
