// Stand-in for the AdMob ads SDK: only the banner size that placeAd asks for.
package com.google.ads;

public enum AdSize {
	BANNER
}
