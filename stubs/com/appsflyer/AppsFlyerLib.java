// Stand-in for the AppsFlyer SDK, an attribution service whose servers can't be reached here: only
// the members the project's code calls. While tracking runs, each event and its values (as JSON, so
// that their types show) are logged under one tag; no attribution server answers, so no conversion data is ever handed out.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

public class AppsFlyerLib {
    public static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private String devKey;
    private AppsFlyerConversionListener listener;
    private boolean tracking;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        this.listener = listener;
        return this;
    }

    public void startTracking(Context context) {
        tracking = true;
        Log.i(TAG, "tracking started for " + context.getPackageName() + " with key " + devKey);
        if (listener != null) {
            listener.onConversionDataFail("no attribution server is reachable");
        }
    }

    public boolean isTrackingStopped() {
        return !tracking;
    }

    public void stopTracking(boolean isTrackingStopped, Context context) {
        tracking = !isTrackingStopped;
        Log.i(TAG, "tracking stopped: " + isTrackingStopped);
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        if (tracking) {
            Log.i(TAG, "event " + eventName + " " + new JSONObject(eventValues));
        }
    }

    public void setAdditionalData(Map<String, Object> customData) {
        if (tracking) {
            Log.i(TAG, "additional data " + customData);
        }
    }
}
