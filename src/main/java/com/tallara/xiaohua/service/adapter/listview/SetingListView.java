/*
 * Adapts a list of setting entries to a ListView, showing each entry's name and the first of its
 * images. refreshList either swaps in a new list or re-notifies the view after the current list
 * was changed in place.
 */
package com.tallara.xiaohua.service.adapter.listview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrivex.xiaohua.R;
import com.tallara.xiaohua.model.local.SettingItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SetingListView extends BaseAdapter {
    private ArrayList<SettingItem> list;
    private LayoutInflater layoutInflater;

    public SetingListView(ArrayList<SettingItem> list, Activity activity) {
        this.list = list;
        WeakReference<Activity> weakReference = new WeakReference<Activity>(activity);
        layoutInflater = LayoutInflater.from(weakReference.get());
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public SettingItem getItem(int i) {
        return this.list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Replaces the backing list, then notifies observers so the ListView rebinds from it.
     */
    public void refreshList(ArrayList<SettingItem> list) {
        this.list = list;
        refreshList();
    }

    public void refreshList() {
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Inflates a new row on every call rather than reusing the recycled view argument, so each
        // row is built from the current list.
        view = layoutInflater.inflate(R.layout.item_setting, null, false);
        TextView textView = (TextView) view.findViewById(R.id.name);
        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        SettingItem settingItem = this.list.get(i);
        textView.setText(settingItem.getName());
        List<SettingItem.ImageArray> list = settingItem.getImageList();
        // Only the first image entry is used. An entry with a null or empty image list keeps the
        // layout's default image.
        if (list != null && list.size() != 0) {
            imageView.setImageResource(list.get(0).getImageId());
            // When the entry asks for it, its pixel height and width replace the layout's sizes
            // for this row's image.
            if(list.get(0).isChangeSize()){
                ViewGroup.LayoutParams layoutParams=imageView.getLayoutParams();
                layoutParams.height=list.get(0).getImageHeight();
                layoutParams.width=list.get(0).getImageWidth();
                imageView.setLayoutParams(layoutParams);
            }
        }
        return view;
    }
}
