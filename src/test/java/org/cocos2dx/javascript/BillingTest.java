/*
 * Runs prices, purchases, confirmations and leak reports through PlatformGoogle against a
 * StandInBillingStore that answers the bind intent. Each test reads what the game's JS received
 * from bridge() and checks store state directly with owned().
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.android.vending.billing.StandInBillingStore;
import com.zenvirix.platform.PlatformGoogle;

import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** Prices, purchases, confirmations and leak reports against the stand-in Play Store. */
public class BillingTest extends GameTest {
    /**
     * The request code that PlatformGoogle.pay is expected to use for the purchase screen.
     */
    private static final int RC_PAY_IN = 90010;
    StandInBillingStore store;

    @Before
    public void installStore() throws Exception {
        store = installBillingStore();
        store.addProduct("sku1", "$0.99");
        store.addProduct("sku2", "$4.99");
    }

    @Override
    AppActivity start() {
        super.start();
        // Every billing test starts with a successful setup, so a failure shows up here rather
        // than later.
        assertTrue(logs("googleSdk").contains("Setup success."));
        return activity;
    }

    private int owned() {
        // Asks the store itself, so the count shows whether a purchase is still unconsumed,
        // whatever the platform has cached.
        return store.getPurchases(3, activity.getPackageName(), "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST").size();
    }

    /** Buys the SKU through PlatformGoogle.pay and the purchase screen; returns the screen's result. */
    private Intent buy(String sku) throws Exception {
        PlatformGoogle.pay(sku, "order-1");
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        assertEquals(RC_PAY_IN, request.requestCode);
        // The store finishes the purchase and returns the screen's result, which is fed in by
        // hand, as the device would deliver it.
        Intent result = store.completePurchase();
        activity.onActivityResult(RC_PAY_IN, Activity.RESULT_OK, result);
        idle();
        return result;
    }

    @Test
    public void pricesAreQueriedOnceThenResent() throws Exception {
        start();
        PlatformGoogle.getInventoryPrice("[\"sku1\",\"sku2\",\"nosuch\"]");
        await(() -> bridge().size() == 1);
        // Strips the bridge call around the JSON and removes the escaping of its quotes, leaving a
        // map from SKU to price.
        JSONObject prices = new JSONObject(bridge().get(0).replaceAll("^cc.NativeCallPriceStrSucc\\('|'\\)$", "").replace("\\\"", "\""));
        assertEquals("$0.99", prices.getString("sku1"));
        assertEquals("$4.99", prices.getString("sku2"));
        // A SKU the store does not know still gets a key, with an empty price.
        assertEquals("", prices.getString("nosuch"));
        // The second request is answered from what the first one stored: the test expects the same
        // bridge call and only one log of the query starting.
        PlatformGoogle.getInventoryPrice("[\"sku1\"]");
        assertEquals(2, bridge().size());
        assertEquals(bridge().get(0), bridge().get(1));
        assertEquals(1, Collections.frequency(logs("googleSdk"), "Query inventory start"));
    }

    @Test
    public void priceCallBeforeSetupIsAnsweredAfterIt() throws Exception {
        // Posted before start, so it runs while the activity starts up, before billing setup has
        // finished.
        new Handler(Looper.getMainLooper()).post(() -> PlatformGoogle.getInventoryPrice("[\"sku1\"]"));
        start();
        await(() -> bridge().size() == 1);
        // The request is logged before setup succeeds, yet it is still answered afterwards.
        assertTrue(logs("googleSdk").indexOf("获取价格信息") < logs("googleSdk").indexOf("Setup success."));
        assertEquals("cc.NativeCallPriceStrSucc('{\\\"sku1\\\":\\\"$0.99\\\"}')", bridge().get(0));
    }

    @Test
    public void purchaseIsSentAndWaitsForConfirmation() throws Exception {
        start();
        Intent result = buy("sku1");
        String data = result.getStringExtra("INAPP_PURCHASE_DATA");
        // The order id passed to pay comes back as the purchase's developer payload.
        assertEquals("order-1", new JSONObject(data).getString("developerPayload"));
        String sent = bridge().get(0);
        assertTrue(sent.startsWith("cc.NativeCallPaySucc('{\\\"orderId\\\""));
        // The purchase JSON is the first argument and the store's signature the second.
        assertTrue(sent.endsWith("','" + result.getStringExtra("INAPP_DATA_SIGNATURE") + "')"));
        // The purchase stays owned until the server confirms it.
        assertEquals(1, owned());
    }

    @Test
    public void cancelledPurchaseSendsNothing() {
        start();
        PlatformGoogle.pay("sku1", "order-1");
        Intent cancelled = new Intent().putExtra("RESPONSE_CODE", 1);
        activity.onActivityResult(RC_PAY_IN, Activity.RESULT_CANCELED, cancelled);
        idle();
        assertTrue(bridge().isEmpty());
        // A cancel sends nothing to JS and is logged with code -1005.
        assertTrue(logs("googleSdk").contains("Error purchasing: IabResult: User canceled. (response -1005)"));
    }

    @Test
    public void confirmationConsumesPurchase() throws Exception {
        start();
        buy("sku1");
        PlatformGoogle.doPayServerSucc("sku1");
        await(() -> owned() == 0);
    }

    @Test
    public void earlyConfirmationConsumesWhenPurchaseLands() throws Exception {
        start();
        // The confirmation arrives before the purchase; the purchase must still be consumed once
        // it lands.
        PlatformGoogle.doPayServerSucc("sku2");
        buy("sku2");
        await(() -> owned() == 0);
    }

    @Test
    public void leakReportListsWaitingPurchases() throws Exception {
        start();
        // With no unconfirmed purchase, the check sends nothing.
        PlatformGoogle.doCheckUnConsume("");
        assertTrue(bridge().isEmpty());
        Intent result = buy("sku1");
        PlatformGoogle.doCheckUnConsume("");
        String sent = bridge().get(1);
        assertTrue(sent.startsWith("cc.NativeCallOrderLeak('"));
        // Drops the call's prefix and its closing quote and bracket, then decodes the Base64 JSON
        // that maps each SKU to [purchase data, signature].
        String base64 = sent.substring("cc.NativeCallOrderLeak('".length(), sent.length() - 2);
        JSONArray entry = new JSONObject(new String(Base64.decode(base64, Base64.DEFAULT), "UTF-8")).getJSONArray("sku1");
        assertEquals(result.getStringExtra("INAPP_PURCHASE_DATA"), entry.getString(0));
        assertEquals(result.getStringExtra("INAPP_DATA_SIGNATURE"), entry.getString(1));
    }

    @Test
    public void ownedPurchaseFoundByPriceQueryIsReported() throws Exception {
        start();
        PlatformGoogle.pay("sku2", "order-2");
        // The store records the purchase, but the screen's result never reaches the activity.
        store.completePurchase();
        // The game restarts before the purchase screen's result arrives.
        controller.pause().stop().destroy();
        // Clears the platform's static state, as a new process would start with.
        resetPlatform();
        start();
        // The restarted game learns of the owned purchase only through this price query; the leak
        // report and the consume both depend on it.
        PlatformGoogle.getInventoryPrice("[\"sku2\"]");
        await(() -> bridge().size() == 1);
        PlatformGoogle.doCheckUnConsume("");
        assertTrue(bridge().get(1).startsWith("cc.NativeCallOrderLeak('"));
        PlatformGoogle.doPayServerSucc("sku2");
        await(() -> owned() == 0);
    }
}
