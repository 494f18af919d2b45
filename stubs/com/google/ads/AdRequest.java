// Stand-in for AdMob's ad request (com.google.ads.AdRequest). It carries nothing and reaches no
// ad network.
package com.google.ads;

public class AdRequest {
}
