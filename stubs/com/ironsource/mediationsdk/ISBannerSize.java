// Stand-in for the ironSource SDK: banner sizes, in dp.
package com.ironsource.mediationsdk;

public class ISBannerSize {
	public static final ISBannerSize LARGE = new ISBannerSize(320, 90);
	/**
	 * Fixed here; the SDK's SMART size adapts to phone or tablet.
	 */
	public static final ISBannerSize SMART = new ISBannerSize(320, 50);

	final int width;
	final int height;

	private ISBannerSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
