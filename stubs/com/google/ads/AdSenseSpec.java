/*
 * Stand-in for the ad SDK's AdSenseSpec (the ad service is not rebuilt here).
 * It only keeps the settings that apdf gives it; nothing is sent anywhere.
 */
package com.google.ads;

public class AdSenseSpec {
	public enum AdType { TEXT }

	String mClientId;
	String mCompanyName;
	AdType mAdType;
	String mKeywords;
	boolean mAdTestEnabled;
	String mAppName;

	public AdSenseSpec(String clientId) {
		mClientId = clientId;
	}

	public AdSenseSpec setCompanyName(String companyName) {
		mCompanyName = companyName;
		return this;
	}

	public AdSenseSpec setAdType(AdType adType) {
		mAdType = adType;
		return this;
	}

	public AdSenseSpec setKeywords(String keywords) {
		mKeywords = keywords;
		return this;
	}

	public AdSenseSpec setAdTestEnabled(boolean adTestEnabled) {
		mAdTestEnabled = adTestEnabled;
		return this;
	}

	public AdSenseSpec setAppName(String appName) {
		mAppName = appName;
		return this;
	}
}
