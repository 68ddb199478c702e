// Stand-in for the Cocos2d-x engine's JS bridge: there is no JS engine here, so each script that
// the game's JS would run is logged under one tag instead.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "JsBridge";

    public static int evalString(String value) {
        Log.i(TAG, value);
        return 0;
    }
}
