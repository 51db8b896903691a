/*
 * Callback fired when a drag list item's delete control is clicked.
 */
package com.tallara.xiaohua.comm.utils.ui.draglistview;

public interface DeleteListener {
	public void Delete(int position);			//删除点击
}
