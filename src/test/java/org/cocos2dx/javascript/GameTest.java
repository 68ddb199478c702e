/*
 * Base class for the Robolectric tests: it resets PlatformGoogle's static state, starts
 * AppActivity, makes the StandInBillingStore answer the billing bind intent, and reads logs, which
 * carry both the platform's messages and the calls sent to JS.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;

import com.android.vending.billing.StandInBillingStore;

import com.zenvirix.platform.PlatformGoogle;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts AppActivity as the device does, from a known PlatformGoogle state. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    ActivityController<AppActivity> controller;
    AppActivity activity;

    /** PlatformGoogle keeps its state in static fields, which outlive one test. */
    @Before
    public void resetPlatform() throws Exception {
        // Final fields are skipped. Collections and maps are emptied, strings set to "" and
        // booleans to false, and googleAccount is set to null. Fields that are null already, and
        // numeric fields, stay as they are.
        for (Field f : PlatformGoogle.class.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers())) continue;
            f.setAccessible(true);
            Object value = f.get(null);
            if (value instanceof Collection) ((Collection<?>) value).clear();
            else if (value instanceof Map) ((Map<?, ?>) value).clear();
            else if (value instanceof String) f.set(null, "");
            else if (value instanceof Boolean) f.set(null, false);
            else if (f.getName().equals("googleAccount")) f.set(null, null);
        }
    }

    /** The device's part: the stand-in Play Store answers the billing service's bind intent. */
    static StandInBillingStore installBillingStore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInBillingStore store = new StandInBillingStore(app);
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.android.vending";
        info.serviceInfo.name = "com.android.vending.billing.InAppBillingService";
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // Makes queryIntentServices find a service for IabHelper's bind intent, so the setup's
        // check for a resolving service passes.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
        // Binding to that component returns the store, which IabHelper then uses as its billing
        // service.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name), store);
        return store;
    }

    AppActivity start() {
        // setup runs create, start and resume, so platform initialization and billing setup begin
        // here.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        // Runs main-thread work that was posted during startup, such as the service connection
        // callback.
        idle();
        return activity;
    }

    static void idle() {
        // Runs everything queued on the main looper so far, including callbacks that IabHelper's
        // worker threads have posted there.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the game's JS received through the bridge, in order. */
    static List<String> bridge() {
        return logs(Cocos2dxJavascriptJavaBridge.TAG);
    }

    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) messages.add(item.msg);
        return messages;
    }

    /** Waits for work that the billing helper does off the UI thread. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Checks up to 500 times, 10 ms apart, so about five seconds in all. Idling between checks
        // delivers the worker threads' results.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        // Fails the test if the condition still does not hold after the last try.
        assertTrue(condition.getAsBoolean());
    }
}
