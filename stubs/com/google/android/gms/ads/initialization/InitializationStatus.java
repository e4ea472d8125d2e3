// Stand-in for Google Mobile Ads (not served here): the result of initialisation.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
