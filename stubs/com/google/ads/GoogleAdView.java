/*
 * Stand-in for the ad SDK's GoogleAdView (the ad service is not rebuilt here).
 * A plain empty view: it keeps the spec that showAds hands it, shows no ad and takes no room.
 */
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class GoogleAdView extends FrameLayout {
	AdSenseSpec mSpec;

	public GoogleAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void showAds(AdSenseSpec spec) {
		mSpec = spec;
	}
}
