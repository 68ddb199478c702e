/*
 * Connects the cocos2d-x activity's lifecycle to PlatformGoogle and to the AppsFlyer and Reyun
 * helpers: each is started in onCreate and finished in onDestroy.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;

import com.zenvirix.platform.PlatformGoogle;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The activity the device starts: it starts the Google platform and both trackers, and hands
 * them the lifecycle.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the platform starts with a created activity; in the tests,
        // billing setup begins from here.
        PlatformGoogle.initPlatform(this);
        AppsFlyerUtils.init(this);
        ReyunGameUtils.init(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // false: the billing helper took the result.
        if (PlatformGoogle.onActivityResult(requestCode, resultCode, data)) {
            // Only results that PlatformGoogle did not take reach the engine.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        PlatformGoogle.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        PlatformGoogle.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PlatformGoogle.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PlatformGoogle.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        PlatformGoogle.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        PlatformGoogle.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy. The tests expect the billing service connection to be
        // unbound and both trackers stopped by the end of destroy.
        PlatformGoogle.onDestroy();
        PlatformGoogle.finish();
        AppsFlyerUtils.finish();
        ReyunGameUtils.finish();
        super.onDestroy();
    }
}
