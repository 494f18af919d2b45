// Stand-in for AdMob's banner size (com.google.ads.AdSize). It reaches no ad network.
package com.google.ads;

public class AdSize {

	public static final AdSize BANNER = new AdSize();
}
