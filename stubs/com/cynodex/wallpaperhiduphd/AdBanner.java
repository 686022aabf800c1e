package com.cynodex.wallpaperhiduphd;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad network's banner, which is not rebuilt here: it shows no ad and hides the
 * empty ad container.
 */
public class AdBanner {

	public static void load(Activity activity, LinearLayout adLayout) {
		if (null != adLayout) {
			adLayout.setVisibility(View.GONE);
		}
	}
}
