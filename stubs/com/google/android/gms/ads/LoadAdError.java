// Stand-in for Google Mobile Ads (not served here): the reason a load failed.
package com.google.android.gms.ads;

public abstract class LoadAdError {

    public abstract String getMessage();
}
