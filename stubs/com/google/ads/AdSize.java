// Stand-in for the banner size of the legacy Google Ads SDK (com.google.ads.AdSize); a is the
// banner size the callers pass.
package com.google.ads;

public class AdSize
{
    public static final AdSize a = new AdSize();
}
