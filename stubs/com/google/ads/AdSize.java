// Stand-in for the banner size of the legacy Google Ads SDK (com.google.ads.AdSize); BANNER is the
// banner size the callers pass.
package com.google.ads;

public class AdSize
{
    public static final AdSize BANNER = new AdSize();
}
