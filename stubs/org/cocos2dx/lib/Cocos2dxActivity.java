// Stand-in for the Cocos2d-x engine's activity: the engine is not rebuilt here, so this holds
// only what the project's code calls. There is no GL thread; GL tasks run on the UI thread.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Cocos2dxHelper.sActivity = this;
    }

    /** Runs the task on the UI thread, in the order the tasks are given. */
    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
