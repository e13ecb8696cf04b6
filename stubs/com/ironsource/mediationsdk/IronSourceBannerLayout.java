// Stand-in for the ironSource SDK's banner view: once loaded, it holds a plain solid-coloured
// placeholder of the banner's size in place of the ad.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.sdk.BannerListener;

public class IronSourceBannerLayout extends FrameLayout {
	private final ISBannerSize size;
	BannerListener listener;

	IronSourceBannerLayout(Activity activity, ISBannerSize size) {
		super(activity);
		this.size = size;
	}

	public void setBannerListener(BannerListener listener) {
		this.listener = listener;
	}

	void showPlaceholder() {
		float density = getResources().getDisplayMetrics().density;
		View placeholder = new View(getContext());
		placeholder.setBackgroundColor(Color.rgb(255, 140, 0));
		removeAllViews();
		addView(placeholder, new LayoutParams(Math.round(size.width * density), Math.round(size.height * density)));
	}
}
