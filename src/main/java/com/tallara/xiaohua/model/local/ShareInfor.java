/*
 * Carries what ShareApp shares: the context to show the panel in, plus path, title, desc and
 * iconPath, which each share method reads in its own way.
 */
package com.tallara.xiaohua.model.local;

import android.content.Context;

/**
 * 分享内容：path 为图片文件路径、链接或包名（视分享方式而定），title 标题，desc 描述，iconPath 封面图
 */
public class ShareInfor {
	private Context context;
	private String path;
	private String title;
	private String desc;
	private String iconPath;

	/**
	 * Only the context is fixed at construction; the other fields start as null until set.
	 */
	public ShareInfor(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getIconPath() {
		return iconPath;
	}

	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}
}
