/*
 * Keeps two fragments, FragmentCap and FragmentMe, inside one container and shows only one of them
 * at a time. The constructor adds both to the container, already hidden, in one transaction. Each
 * show call then hides the fragment shown last and shows the requested one in a second
 * transaction.
 */
package com.tallara.xiaohua.service.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.widget.FrameLayout;

import com.tallara.xiaohua.fragment.FragmentCap;
import com.tallara.xiaohua.fragment.FragmentMe;
import com.tallara.xiaohua.model.local.conf.LocalConf;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class FragmentAdapter {
    private FragmentManager fragmentManager;
    private List<Fragment> fragmentList;
    private int containerId;
    /**
     * Starts at 0, so the first show call hides fragment 0, which the constructor has already
     * hidden.
     */
    private int lastIndex = 0;
    public FragmentAdapter (FragmentManager fm,FrameLayout fl,LocalConf lc){
        fragmentManager = fm;
        containerId = fl.getId();
        fragmentList = new ArrayList<Fragment>();
        fragmentList.add(new FragmentCap(lc));
        fragmentList.add(new FragmentMe(lc));
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Each fragment is added and hidden in the same transaction, so none appears before show
        // is called.
        for(int i=0;i<fragmentList.size();i++){
            ft.add(containerId,fragmentList.get(i));
            ft.hide(fragmentList.get(i));
        }
        ft.commitAllowingStateLoss();
    }
    public void show(int index){
        // An index at or past the list size is ignored. A negative one reaches List.get and
        // throws.
        if(index<fragmentList.size()){
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.hide(fragmentList.get(lastIndex));
            ft.show(fragmentList.get(index));
            ft.commitAllowingStateLoss();
            lastIndex = index;
        }
    }
}
