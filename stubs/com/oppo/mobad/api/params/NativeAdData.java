// Stand-in for the OPPO ad SDK, which cannot be had here: plain ad data a test builds and queues
// with NativeAd.queueAdData; showCount/clickCount count the onAdShow/onAdClick reports.
package com.oppo.mobad.api.params;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class NativeAdData implements INativeAdData {
	public String title;
	public String desc;
	public String clickBnText = "";
	public int interactionType = 0;
	public int creativeType = 0;
	public boolean valid = true;
	public List<INativeAdFile> iconFiles = new ArrayList<INativeAdFile>();
	public List<INativeAdFile> imgFiles = new ArrayList<INativeAdFile>();
	public INativeAdFile logoFile = null;

	public int showCount = 0;
	public int clickCount = 0;

	public NativeAdData(String title, String desc, String iconUrl) {
		this.title = title;
		this.desc = desc;
		if (iconUrl != null)
			iconFiles.add(new NativeAdFile(iconUrl));
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public String getDesc() {
		return desc;
	}

	@Override
	public int getInteractionType() {
		return interactionType;
	}

	@Override
	public int getCreativeType() {
		return creativeType;
	}

	@Override
	public List<INativeAdFile> getIconFiles() {
		return iconFiles;
	}

	@Override
	public List<INativeAdFile> getImgFiles() {
		return imgFiles;
	}

	@Override
	public INativeAdFile getLogoFile() {
		return logoFile;
	}

	@Override
	public String getClickBnText() {
		return clickBnText;
	}

	@Override
	public boolean isAdValid() {
		return valid;
	}

	@Override
	public void onAdShow(View view) {
		showCount++;
	}

	@Override
	public void onAdClick(View view) {
		clickCount++;
	}
}
