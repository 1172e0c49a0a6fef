// A plain stand-in for the AdStir SDK's terminate call: it ends the activity's placeholder banners.
package com.ad_stir;

import android.app.Activity;
import java.util.Iterator;

public class AdstirTerminate {

    public static void init(Activity activity) {
        for (Iterator<AdstirView> it = AdstirView.views.iterator(); it.hasNext();) {
            AdstirView view = it.next();
            if (view.activity == activity) {
                view.terminate();
                it.remove();
            }
        }
    }
}
