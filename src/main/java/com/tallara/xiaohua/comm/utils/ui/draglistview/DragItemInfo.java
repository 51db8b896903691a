/*
 * Holds an item's data object together with its drag image view.
 */
package com.tallara.xiaohua.comm.utils.ui.draglistview;

import android.widget.ImageView;

public class DragItemInfo {
	public Object obj;
	public ImageView dragImgView ;
}
