// Stand-in for the OPPO ad SDK, which cannot be had here: a plain ad file (picture URL) for the
// ad data a test queues with NativeAd.queueAdData.
package com.oppo.mobad.api.params;

public class NativeAdFile implements INativeAdFile {
	private String url;

	public NativeAdFile(String url) {
		this.url = url;
	}

	@Override
	public String getUrl() {
		return url;
	}
}
