/*
 * Stand-in for Google Play services' AdView (the Play services library and app cannot be had here;
 * see README "Stand-ins"). A plain banner that shows a placeholder; loadAd asks no server.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    private AdRequest loadedRequest;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xFF, 0xF3, 0xC4));
        setTextColor(Color.rgb(0x5D, 0x40, 0x37));
        setGravity(Gravity.CENTER);
        setText("Ad");
    }

    public void loadAd(AdRequest request) {
        loadedRequest = request;
    }

    public boolean isLoaded() {
        return loadedRequest != null;
    }
}
