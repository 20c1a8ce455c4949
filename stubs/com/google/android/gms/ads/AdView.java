// Stand-in for the ad service's banner view: a plain placeholder strip that keeps the request it
// was given (as its tag) and reaches no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public final class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
        setMinimumHeight((int) (50 * context.getResources().getDisplayMetrics().density));
    }

    public void loadAd(AdRequest request) {
        setTag(request);
    }

    public AdSize getAdSize() {
        return new AdSize(getWidth(), getHeight());
    }
}
