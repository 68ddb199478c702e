// Stand-in for the Play Store's billing service, which is not rebuilt here. It answers unpaid: its
// catalogue and owned items stay empty until a test's own call adds a product or completes a
// purchase. Purchase data is signed with a key pair made for this store alone.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class StandInBillingStore extends IInAppBillingService.Stub {
    static final int OK = 0, BILLING_UNAVAILABLE = 3, ITEM_UNAVAILABLE = 4, ITEM_NOT_OWNED = 8;

    private final Context context;
    private final KeyPair keys;
    private final Map<String, String> prices = new LinkedHashMap<>();
    /** Owned items by purchase token: {sku, purchase data, signature}. */
    private final Map<String, String[]> owned = new LinkedHashMap<>();
    private String[] pendingBuy;

    public StandInBillingStore(Context context) throws Exception {
        this.context = context;
        keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
    }

    /** A test's call: the store starts selling the product at the given formatted price. */
    public synchronized void addProduct(String sku, String price) {
        prices.put(sku, price);
    }

    /** A test's call: the user pays on the purchase screen; returns the screen's result intent. */
    public synchronized Intent completePurchase() throws Exception {
        JSONObject data = new JSONObject().put("orderId", "GPA." + UUID.randomUUID())
                .put("packageName", pendingBuy[0]).put("productId", pendingBuy[1])
                .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                .put("developerPayload", pendingBuy[2]).put("purchaseToken", UUID.randomUUID().toString());
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(data.toString().getBytes("UTF-8"));
        String[] item = {pendingBuy[1], data.toString(), Base64.encodeToString(signer.sign(), Base64.NO_WRAP)};
        owned.put(data.getString("purchaseToken"), item);
        pendingBuy = null;
        return new Intent().putExtra("RESPONSE_CODE", OK).putExtra("INAPP_PURCHASE_DATA", item[1])
                .putExtra("INAPP_DATA_SIGNATURE", item[2]);
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // Only "inapp" answers OK in this stub; the Play Store's service also answers OK for
        // "subs" where subscriptions are supported.
        return apiVersion >= 3 && "inapp".equals(type) ? OK : BILLING_UNAVAILABLE;
    }

    @Override
    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            if (prices.containsKey(sku)) {
                try {
                    // Each detail here holds only productId, type and price, unlike the Play
                    // Store's, which also carry fields such as title and description.
                    details.add(new JSONObject().put("productId", sku).put("type", type).put("price", prices.get(sku)).toString());
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", OK);
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle bundle = new Bundle();
        // Unlike the Play Store, which refuses an item already owned with response 7, this stub
        // accepts a second buy of the same product.
        if (!prices.containsKey(sku)) {
            bundle.putInt("RESPONSE_CODE", ITEM_UNAVAILABLE);
            return bundle;
        }
        pendingBuy = new String[] {packageName, sku, developerPayload};
        Intent screen = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending").putExtra("sku", sku);
        bundle.putInt("RESPONSE_CODE", OK);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen, PendingIntent.FLAG_IMMUTABLE));
        return bundle;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> skus = new ArrayList<>(), data = new ArrayList<>(), signatures = new ArrayList<>();
        // The type and continuationToken are ignored, and all owned items come back in one answer;
        // the Play Store may split them across pages with a continuation token.
        for (String[] item : owned.values()) {
            skus.add(item[0]);
            data.add(item[1]);
            signatures.add(item[2]);
        }
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", OK);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return owned.remove(purchaseToken) != null ? OK : ITEM_NOT_OWNED;
    }
}
