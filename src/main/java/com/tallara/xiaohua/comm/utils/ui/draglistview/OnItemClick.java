/*
 * Callback receiving the position of a clicked list item.
 */
package com.tallara.xiaohua.comm.utils.ui.draglistview;

public interface OnItemClick {
	void onItemClick(int position);

}
