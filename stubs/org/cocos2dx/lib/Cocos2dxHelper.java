// Stand-in for the Cocos2d-x engine's helper: only the member the project's code calls.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class Cocos2dxHelper {
    static Activity sActivity;

    /** Opens the URL with an ACTION_VIEW intent from the running Cocos2dxActivity. */
    public static void openURL(String url) {
        sActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
