/*
 * Callback giving the from and to positions when an item is dragged.
 */
package com.tallara.xiaohua.comm.utils.ui.draglistview;

public interface DragChangeListener {
	public void dragChange(int fromPosition,int toPosition);
}
