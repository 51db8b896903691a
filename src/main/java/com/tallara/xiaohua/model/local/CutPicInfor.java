/*
 * Pairs a view to capture with the width it has when this object is made.
 */
package com.tallara.xiaohua.model.local;

import android.view.View;

/**
 * 截图对象：要截取的视图，以及创建时该视图的宽度
 */
public class CutPicInfor {
	private View view;
	private int width;

	public CutPicInfor(View view) {
		this.view = view;
		// The width is read only once, so a view not yet laid out gives 0 and later resizes are
		// not seen.
		this.width = view.getWidth();
	}

	public View getView() {
		return view;
	}

	public int getWidth() {
		return width;
	}
}
