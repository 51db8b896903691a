// Stand-in for the OPPO ad SDK, which cannot be had here: it has no ads, so loadAd answers
// onAdFailed, unless a test has queued ad data with queueAdData (each loadAd takes one list).
package com.oppo.mobad.api.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.oppo.mobad.api.listener.INativeAdListener;
import com.oppo.mobad.api.params.INativeAdData;
import com.oppo.mobad.api.params.NativeAdError;

import java.util.LinkedList;
import java.util.List;

public class NativeAd {
	private static final LinkedList<List<INativeAdData>> queued = new LinkedList<List<INativeAdData>>();

	private INativeAdListener listener;

	public static synchronized void queueAdData(List<INativeAdData> adDataList) {
		queued.add(adDataList);
	}

	private static synchronized List<INativeAdData> nextAdData() {
		return queued.poll();
	}

	public NativeAd(Context context, String posId, INativeAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		final List<INativeAdData> adDataList = nextAdData();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (adDataList != null)
					listener.onAdSuccess(adDataList);
				else
					listener.onAdFailed(new NativeAdError(-1, "no ad"));
			}
		});
	}
}
