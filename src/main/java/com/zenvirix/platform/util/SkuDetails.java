package com.zenvirix.platform.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An item's details as the billing service's getSkuDetails gives them.
 */
public class SkuDetails {
    String mSku;
    String mPrice;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        JSONObject o = new JSONObject(jsonSkuDetails);
        mSku = o.getString("productId");
        mPrice = o.optString("price");
    }
    public String getSku() { return mSku; }
    /** The store's formatted price, with its currency. */
    public String getPrice() { return mPrice; }
}
