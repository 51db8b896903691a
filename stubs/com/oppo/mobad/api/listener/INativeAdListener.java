// Stand-in for the OPPO ad SDK, which cannot be had here: it has no ads.
package com.oppo.mobad.api.listener;

import com.oppo.mobad.api.params.INativeAdData;
import com.oppo.mobad.api.params.NativeAdError;

import java.util.List;

public interface INativeAdListener {
	void onAdSuccess(List adDataList);

	void onAdFailed(NativeAdError nativeAdError);

	void onAdError(NativeAdError nativeAdError, INativeAdData nativeAdData);
}
