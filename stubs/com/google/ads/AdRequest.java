// Stand-in for the AdMob ads SDK: an ad request that carries nothing.
package com.google.ads;

public class AdRequest {
}
