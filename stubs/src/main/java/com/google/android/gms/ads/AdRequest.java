// Stand-in for Google Mobile Ads (Play services), which are not served here: an ad request; ads never fill (ERROR_CODE_NO_FILL).
package com.google.android.gms.ads;

public class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
