/*
 * Starts AppActivity under Robolectric and checks startup without a billing service, teardown, the
 * Play Services version dialog, and the two ways to exit the game.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.appsflyer.AppsFlyerLib;
import com.reyun.sdk.ReYunGame;
import com.zenvirix.platform.PlatformGoogle;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class AppActivityTest extends GameTest {

    @Test
    public void startsWithoutPlayStore() {
        // No billing store is installed, so setup fails and the game must still keep running.
        start();
        assertFalse(activity.isFinishing());
        // Both setup-failure log lines come from the platform's setup listener, which is told of
        // the unavailable service at once.
        assertTrue(logs("googleSdk").contains("Setup222 fail."));
        assertTrue(logs("googleSdk").contains("Billing service unavailable on device."));
        assertFalse(AppsFlyerLib.getInstance().isTrackingStopped());
        assertTrue(logs(ReYunGame.TAG).get(0).startsWith("init "));
    }

    @Test
    public void destroyDisposesBillingAndStopsTrackers() throws Exception {
        installBillingStore();
        start();
        assertTrue(logs("googleSdk").contains("Setup success."));
        controller.pause().stop().destroy();
        // Exactly one connection is unbound, the one bound during setup, so dispose ran once on
        // destroy.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
        assertTrue(AppsFlyerLib.getInstance().isTrackingStopped());
        assertTrue(logs(ReYunGame.TAG).contains("exitSdk []"));
    }

    private void installGms(int versionCode) {
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        gms.versionCode = versionCode;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);
    }

    @Test
    public void oldPlayServicesAskForUpgrade() {
        // The test expects the dialog at 12199999 and none at 12200000, so the required version
        // lies between the two.
        installGms(12199999);
        start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("gmsVersionError", shadowOf(dialog).getTitle().toString());
        // The positive button opens the services package's store page through a view intent and
        // finishes the game.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.google.android.gms", store.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void currentPlayServicesShowNoDialog() {
        installGms(12200000);
        start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void exitGameFinishes() {
        start();
        PlatformGoogle.exitGame();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void confirmExitGameAsksFirst() {
        start();
        PlatformGoogle.confirmExitGame();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button dismisses the dialog and leaves the game running; the second
        // dialog's positive button then finishes it.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(activity.isFinishing());
        assertFalse(dialog.isShowing());
        PlatformGoogle.confirmExitGame();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }
}
