/*
 * Describes one row of the settings list: a name and a list of images, each image being a resource
 * id plus an optional display size.
 */
package com.tallara.xiaohua.model.local;

import java.util.List;

/**
 * 设置列表的一项：名称和图片列表（列表第一张为当前显示的图片）
 */
public class SettingItem {
	private String name;
	private List<ImageArray> imageList;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<ImageArray> getImageList() {
		return imageList;
	}

	public void setImageList(List<ImageArray> imageList) {
		this.imageList = imageList;
	}

	/**
	 * 一张图片：资源ID，以及可选的显示大小（setImageSize 之后 isChangeSize 为 true）
	 */
	public static class ImageArray {
		private int imageId;
		private int imageWidth;
		private int imageHeight;
		/**
		 * Stays false until setImageSize is called; width and height remain 0 until then, so check
		 * isChangeSize before using them.
		 */
		private boolean changeSize;

		public int getImageId() {
			return imageId;
		}

		public void setImageId(int imageId) {
			this.imageId = imageId;
		}

		/**
		 * The size and the flag are set together, and nothing clears the flag afterwards.
		 */
		public void setImageSize(int width, int height) {
			this.imageWidth = width;
			this.imageHeight = height;
			this.changeSize = true;
		}

		public int getImageWidth() {
			return imageWidth;
		}

		public int getImageHeight() {
			return imageHeight;
		}

		public boolean isChangeSize() {
			return changeSize;
		}
	}
}
