// Stand-in for the ad request of the legacy Google Ads SDK (com.google.ads.AdRequest); callers
// call a() and drop its result, so it does nothing.
package com.google.ads;

public class AdRequest
{
    public void a()
    {
    }
}
