package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.zenvirix.platform.PlatformGoogle;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Google sign-in: the test plays the sign-in screen's part. */
public class SignInTest extends GameTest {
    /**
     * Request code the sign-in screen must be started with: signInScreen asserts it, and signIn
     * answers with it.
     */
    private static final int RC_SIGN_IN = 9001;

    /** Starts login and returns the sign-in screen's request. */
    private ShadowActivity.IntentForResult signInScreen() {
        // Robolectric hands out each started request only once, so a later call sees only a screen
        // started after this one.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, request.intent.getAction());
        assertEquals(RC_SIGN_IN, request.requestCode);
        return request;
    }

    private void signIn(String idToken) {
        PlatformGoogle.login();
        signInScreen();
        activity.onActivityResult(RC_SIGN_IN, Activity.RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_ID_TOKEN, idToken));
    }

    @Test
    public void loginGivesIdToken() {
        start();
        assertEquals("", PlatformGoogle.getSid());
        assertEquals(Integer.valueOf(0), PlatformGoogle.getUid());
        signIn("token-1");
        assertEquals(Arrays.asList("cc.NativeCallLoginSucc()"), bridge());
        assertEquals("token-1", PlatformGoogle.getSid());
    }

    @Test
    public void cancelledLoginSignsInAgain() {
        start();
        PlatformGoogle.login();
        signInScreen();
        activity.onActivityResult(RC_SIGN_IN, Activity.RESULT_CANCELED, null);
        assertEquals("login fail, try again", ShadowToast.getTextOfLatestToast());
        signInScreen();
        assertTrue(bridge().isEmpty());
    }

    @Test
    public void logoutSignsOut() {
        start();
        signIn("token-1");
        PlatformGoogle.logout();
        idle();
        assertEquals("logout SUCCESS", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("cc.NativeCallLoginSucc()", "cc.NativeCallLogOutSucc()"), bridge());
        assertEquals("", PlatformGoogle.getSid());
        assertNull(GoogleSignIn.getLastSignedInAccount(activity));
    }

    @Test
    public void switchAccountWhenSignedOutAnswersAtOnce() {
        start();
        PlatformGoogle.switchAccount();
        assertEquals(Arrays.asList("cc.NativeCallLogOutSucc()"), bridge());
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
