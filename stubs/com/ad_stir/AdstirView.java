// A plain stand-in for the AdStir SDK's banner view (the SDK is not served by a registry): a
// banner-sized placeholder that shows no ads and fetches nothing.
package com.ad_stir;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AdstirView extends TextView {

    static final List<AdstirView> views = new ArrayList<AdstirView>();

    final Activity activity;
    private boolean terminated;

    public AdstirView(Activity activity, String mediaId, int spot) {
        super(activity);
        this.activity = activity;
        float density = activity.getResources().getDisplayMetrics().density;
        setWidth((int) (320 * density));
        setHeight((int) (50 * density));
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.DKGRAY);
        setTextColor(Color.WHITE);
        setText("AD");
        views.add(this);
    }

    public boolean isTerminated() {
        return terminated;
    }

    void terminate() {
        terminated = true;
        setVisibility(GONE);
    }
}
