/*
 * Callback receiving new and old scroll offsets from an ObservableScrollView.
 */
package com.tallara.xiaohua.comm.utils.ui.draglistview;

public interface ScrollViewListener {	

	void onScrollChanged(ObservableScrollView scrollView, int x, int y,
						 int oldx, int oldy);

}
