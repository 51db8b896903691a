// Stand-in for the OPPO ad SDK, which cannot be had here: it has no ads.
package com.oppo.mobad.api.params;

public interface INativeAdFile {
	String getUrl();
}
