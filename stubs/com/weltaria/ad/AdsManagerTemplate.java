// Stand-in for the ad mediation layer's base class, which cannot be had here: it only names the
// app switches.
package com.weltaria.ad;

public abstract class AdsManagerTemplate {
	public enum AppSwitchType {
		DOWNLOAD, POLICY, WARN
	}

	public abstract boolean getAppSwitch(AppSwitchType type);
}
