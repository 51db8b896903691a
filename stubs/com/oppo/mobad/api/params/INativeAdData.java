// Stand-in for the OPPO ad SDK, which cannot be had here: it has no ads.
package com.oppo.mobad.api.params;

import android.view.View;

import java.util.List;

public interface INativeAdData {
	String getTitle();

	String getDesc();

	int getInteractionType();

	int getCreativeType();

	List<INativeAdFile> getIconFiles();

	List<INativeAdFile> getImgFiles();

	INativeAdFile getLogoFile();

	String getClickBnText();

	boolean isAdValid();

	void onAdShow(View view);

	void onAdClick(View view);
}
