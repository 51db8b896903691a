// Stand-in for the OPPO ad SDK, which cannot be had here: it has no ads.
package com.oppo.mobad.api.params;

public class SplashAdParams {
	private long fetchTimeout;
	private String title;
	private String desc;

	private SplashAdParams(Builder builder) {
		fetchTimeout = builder.fetchTimeout;
		title = builder.title;
		desc = builder.desc;
	}

	public static class Builder {
		private long fetchTimeout;
		private String title;
		private String desc;

		public Builder setFetchTimeout(long fetchTimeout) {
			this.fetchTimeout = fetchTimeout;
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setDesc(String desc) {
			this.desc = desc;
			return this;
		}

		public SplashAdParams build() {
			return new SplashAdParams(this);
		}
	}
}
