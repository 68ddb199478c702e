/*
 * Forwards game analytics calls to the AppsFlyer SDK. init stores the activity in a static field,
 * registers a listener that only logs attribution and conversion results, and starts tracking. It
 * must run before any other method, because every event method posts its work through that
 * activity's runOnUiThread. Each event method builds a map of event values from its string
 * arguments, parsing the numeric ones inside the posted runnable, and sends it with trackEvent
 * under a fixed event name. diyEvent differs: it sends JSON, parsed by getMapForJson, through
 * setAdditionalData.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class AppsFlyerUtils {
    /**
     * Set by init and read by every other method; while it is null, each event method throws
     * NullPointerException at runOnUiThread.
     */
    private static AppActivity _gameActivity;
    
    private static final String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";

    private static final String TAG = "appsFlyerSdk";


    public static void init(AppActivity activity) {
        AppsFlyerUtils._gameActivity = activity;

        // None of the callbacks pass anything back to the game; each map entry becomes one debug
        // log line of the form "attribute: key = value".
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                for (String attrName : conversionData.keySet())
                    Log.d(TAG, "attribute: " + attrName + " = " + conversionData.get(attrName));
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                Log.d(TAG, "error getting conversion data: " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                for (String attrName : attributionData.keySet())
                    Log.d(TAG, "attribute: " + attrName + " = " + attributionData.get(attrName));
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Log.d(TAG, "error onAttributionFailure : " + errorMessage);
            }
        };

        AppsFlyerLib.getInstance().init(AF_DEV_KEY, conversionListener, activity);
        
        AppsFlyerLib.getInstance().startTracking(activity);
    }

    public static void finish(){
        // The guard skips the stop call when tracking is already stopped, so a second finish call
        // does nothing.
        if (!AppsFlyerLib.getInstance().isTrackingStopped()) {
            AppsFlyerLib.getInstance().stopTracking(true, AppsFlyerUtils._gameActivity);
        }
    }

    public static void createRoleInfo(String accountId, String accountType, String gender, String age, String serverId, String ext) {
        Log.e(TAG, "createRoleInfo calling...");
        AppsFlyerUtils._gameActivity.runOnUiThread(new Runnable() {
            public void run() {
                // Only accountId is sent, as af_content_id; the other parameters do not reach this
                // event.
                Map<String, Object> eventValue = new HashMap<String, Object>();
                eventValue.put("af_content_id", accountId);
                AppsFlyerLib.getInstance().trackEvent(AppsFlyerUtils._gameActivity, "af_complete_registration", eventValue);
            }
        });
    }

    public static void submitRoleInfo(String serverId, String serverName, String gameRoleId, String gameRoleName, String gameRoleLevel, String accountId, String professionId) {
        Log.e(TAG, "submitRoleInfo calling...");
        AppsFlyerUtils._gameActivity.runOnUiThread(new Runnable() {
            public void run() {
                // A non-numeric level throws NumberFormatException on the UI thread; unlike
                // callPayInfo, nothing here catches it. For example, accountId "u1" and level "12"
                // send af_login with af_content_id u1 and af_level as Integer 12.
                int level = Integer.parseInt(gameRoleLevel);

                Map<String, Object> eventValue = new HashMap<String, Object>();
                eventValue.put("af_content_id", accountId);
                eventValue.put("af_level", level);
                AppsFlyerLib.getInstance().trackEvent(AppsFlyerUtils._gameActivity, "af_login", eventValue);
            }
        });
    }

    public static void virtualCost(String itemType, String itemAmount, String virtualCoinAmount, String itemTotalPrice) {
        Log.e(TAG, "virtualCost calling...");
        AppsFlyerUtils._gameActivity.runOnUiThread(new Runnable() {
            public void run() {
                // itemAmount "3" and itemTotalPrice "9.5" become 3 and 9.5f; virtualCoinAmount is
                // not sent, and parse errors are not caught.
                int itemAmountNum = Integer.parseInt(itemAmount);
                float itemTotalPriceNum = Float.parseFloat(itemTotalPrice);

                Map<String, Object> eventValue = new HashMap<String, Object>();
                eventValue.put("itemName", itemType);
                eventValue.put("itemAmountNum", itemAmountNum);
                eventValue.put("itemTotalPriceNum", itemTotalPriceNum);
                AppsFlyerLib.getInstance().trackEvent(AppsFlyerUtils._gameActivity, "costGameItem", eventValue);
            }
        });
    }

    public static void setQuest(String questUID, String questName, String questType) {
        Log.e(TAG, "setQuest calling...");
        AppsFlyerUtils._gameActivity.runOnUiThread(new Runnable() {
            public void run() {
                Map<String, Object> eventValue = new HashMap<String, Object>();
                eventValue.put("questId", questUID);
                // questName goes out unchanged under the key questStatus.
                eventValue.put("questStatus", questName);
                eventValue.put("questType", questType);
                AppsFlyerLib.getInstance().trackEvent(AppsFlyerUtils._gameActivity, "setQuest", eventValue);
            }
        });
    }

    public static void diyEvent(String eventName, String eventValues) {
        Log.e(TAG, "diyEvent calling...");
        // The JSON is parsed on the calling thread before posting; if parsing fails, map is null
        // and setAdditionalData receives null. eventName is not passed on.
        final HashMap<String, Object> map = getMapForJson(eventValues);
        AppsFlyerUtils._gameActivity.runOnUiThread(new Runnable() {
            public void run() {
                AppsFlyerLib.getInstance().setAdditionalData(map);
            }
        });
    }

    /**
     * Copies each top-level key into a new HashMap with the object JSONObject.get returns, so
     * {"a":1,"b":"x"} gives a→Integer 1 and b→String x. Nested objects stay JSONObject. Malformed
     * input prints a stack trace and returns null.
     */
    public static HashMap<String, Object> getMapForJson(String jsonStr){
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);

            Iterator<String> it = jsonObject.keys();
            HashMap<String, Object> valueMap = new HashMap<String, Object>();
            while(it.hasNext()){
                String key = it.next();
                valueMap.put(key, jsonObject.get(key));
            }
            return valueMap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void callPayInfo(String orderId, String channel, String currencyType, String currencyAmount, String virtualCoinAmount, String iapName, String level, String iapAmount) {
        Log.e(TAG, "callPayInfo calling...");
        AppsFlyerUtils._gameActivity.runOnUiThread(new Runnable() {
            public void run() {
                // Only currencyAmount is both parsed and sent. For example, "4.99" gives
                // af_revenue 4.99f, while level "abc" makes run return without tracking anything.
                float currencyAmountNum;
                try {
                    currencyAmountNum = Float.parseFloat(currencyAmount);
                    // The remaining values are only validated here; the event does not carry them,
                    // and no event is tracked if any parse fails
                    Float.parseFloat(virtualCoinAmount);
                    Integer.parseInt(iapAmount);
                    Integer.parseInt(level);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return;
                }

                Map<String, Object> eventValue = new HashMap<String, Object>();
                // orderId, iapName and currencyType pass through unchanged as strings; channel is
                // not sent.
                eventValue.put("af_revenue", currencyAmountNum);
                eventValue.put("af_content_type", iapName);
                eventValue.put("af_content_id", orderId);
                eventValue.put("af_currency", currencyType);
                AppsFlyerLib.getInstance().trackEvent(AppsFlyerUtils._gameActivity, "af_purchase", eventValue);
            }
        });
    }
}
