// Stand-in for the AdMob banner view of the legacy Google Ads SDK (com.google.ads.AdView), a
// hand-downloaded jar that no repository serves. It shows nothing and loads no ads.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View
{
    public AdView(Activity activity, AdSize size, String publisherId)
    {
        super(activity);
    }

    public void loadAd(AdRequest request)
    {
    }
}
