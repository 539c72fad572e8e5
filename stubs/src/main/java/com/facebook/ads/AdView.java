// Stand-in for Facebook Audience Network, which is not served here: a banner view that never fills (the app only declares a field of it).
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout {

    public AdView(Context context) {
        super(context);
    }
}
