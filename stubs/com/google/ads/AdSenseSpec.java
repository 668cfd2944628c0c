/*
 * Stand-in for the ad SDK's AdSenseSpec (the ad service is not rebuilt here).
 * It takes the settings that apdf gives it and keeps the app name; nothing is sent anywhere.
 */
package com.google.ads;

public class AdSenseSpec {
	public enum AdType { TEXT }

	String mAppName;

	public AdSenseSpec(String clientId) {
	}

	public AdSenseSpec setCompanyName(String companyName) {
		return this;
	}

	public AdSenseSpec setAdType(AdType adType) {
		return this;
	}

	public AdSenseSpec setKeywords(String keywords) {
		return this;
	}

	public AdSenseSpec setAdTestEnabled(boolean adTestEnabled) {
		return this;
	}

	public AdSenseSpec setAppName(String appName) {
		mAppName = appName;
		return this;
	}
}
