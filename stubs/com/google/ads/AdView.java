// Stand-in for the ad service's banner view, which is not rebuilt here: it inflates from the
// layout and shows no ad.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Ignores the request and fetches nothing, whereas the real AdView starts loading a banner
	 * here.
	 */
	public void loadAd(AdRequest request) {
	}
}
