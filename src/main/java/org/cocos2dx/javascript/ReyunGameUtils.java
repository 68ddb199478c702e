/*
 * Forwards the same game analytics calls to the ReYun game SDK. init stores the activity and
 * initializes the SDK with a key and the channel "google". Every method except finish and
 * getMapForJson posts its work through the stored activity's runOnUiThread, so init has to come
 * first. Inside the posted runnables, string arguments are parsed to numbers or mapped to SDK enum
 * values and then passed to the matching ReYunGame setter. diyEvent sends a map built by
 * getMapForJson as a named event.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import com.reyun.sdk.ReYunGame;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class ReyunGameUtils {
    /**
     * Read by every posting method; it stays null until init runs, and a post before then throws
     * NullPointerException.
     */
    private static AppActivity _gameActivity;
    private static final String TAG = "renyunSdk";

    public static void init(AppActivity activity) {
        ReyunGameUtils._gameActivity = activity;
        ReYunGame.initWithKeyAndChannelId(activity, "YOUR_REYUN_APP_KEY", "google");
    }

    public static void finish(){
        ReYunGame.exitSdk();
    }

    public static void createRoleInfo(String accountId, String accountType, String gender, String age, String serverId, String ext) {
        Log.e(TAG, "createRoleInfo calling...");
        ReyunGameUtils._gameActivity.runOnUiThread(new Runnable() {
            public void run() {
                // A gender of "0" registers Gender.M; any other value, including "1", registers
                // Gender.F. A null gender throws NullPointerException inside the runnable.
                if (gender.equals("0")) {
                    ReYunGame.setRegisterWithAccountID(accountId, accountType, ReYunGame.Gender.M, age, serverId, ext);
                } else {
                    ReYunGame.setRegisterWithAccountID(accountId, accountType, ReYunGame.Gender.F, age, serverId, ext);
                }
            }
        });
    }

    public static void submitRoleInfo(String serverId, String serverName, String gameRoleId, String gameRoleName, String gameRoleLevel, String accountId, String professionId) {
        Log.e(TAG, "submitRoleInfo calling...");
        ReyunGameUtils._gameActivity.runOnUiThread(new Runnable() {
            public void run() {
                // A non-numeric level throws NumberFormatException here, uncaught. The gender sent
                // at login is chosen by serverName: "0" gives Gender.M, anything else gives
                // Gender.F. gameRoleId is not sent.
                int level = Integer.parseInt(gameRoleLevel);
                if (serverName.equals("0")) {
                    ReYunGame.setLoginWithAccountID(accountId, level, serverId, gameRoleName, ReYunGame.Gender.M, professionId);
                } else {
                    ReYunGame.setLoginWithAccountID(accountId, level, serverId, gameRoleName, ReYunGame.Gender.F, professionId);
                }
            }
        });
    }

    public static void virtualCost(String itemType, String itemAmount, String virtualCoinAmount, String itemTotalPrice) {
        Log.e(TAG, "virtualCost calling...");
        ReyunGameUtils._gameActivity.runOnUiThread(new Runnable() {
            public void run() {
                // itemType "gem", itemAmount "2" and itemTotalPrice "7.5" become setEconomy("gem",
                // 2, 7.5f); virtualCoinAmount is unused and parse errors are not caught.
                int itemAmountNum = Integer.parseInt(itemAmount);
                float itemTotalPriceNum = Float.parseFloat(itemTotalPrice);
                ReYunGame.setEconomy(itemType, itemAmountNum, itemTotalPriceNum);
            }
        });
    }

    public static void setQuest(String questUID, String questName, String questType) {
        Log.e(TAG, "setQuest calling...");
        ReyunGameUtils._gameActivity.runOnUiThread(new Runnable() {
            public void run() {
                // questName selects the status: "0" gives QuestStatus.a, "1" gives QuestStatus.c,
                // and any other value gives QuestStatus.f.
                if (questName.equals("0")){
                    ReYunGame.setQuest(questUID, ReYunGame.QuestStatus.a, questType);
                } else if(questName.equals("1")) {
                    ReYunGame.setQuest(questUID, ReYunGame.QuestStatus.c, questType);
                } else {
                    ReYunGame.setQuest(questUID, ReYunGame.QuestStatus.f, questType);
                }
            }
        });
    }

    public static void diyEvent(String eventName, String eventValues) {
        Log.e(TAG, "diyEvent calling...");
        // The JSON is parsed before posting; if it is malformed, map is null and setEvent receives
        // the event name with null.
        final Map<String, Object> map = getMapForJson(eventValues);
        ReyunGameUtils._gameActivity.runOnUiThread(new Runnable() {
            public void run() {
                ReYunGame.setEvent(eventName, map);
            }
        });
    }

    /**
     * Builds one entry per top-level key, as in AppsFlyerUtils.getMapForJson; it returns null
     * after printing a stack trace on malformed input.
     */
    public static Map<String, Object> getMapForJson(String jsonStr){
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);

            Iterator<String> it = jsonObject.keys();
            Map<String, Object> valueMap = new HashMap<String, Object>();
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
        ReyunGameUtils._gameActivity.runOnUiThread(new Runnable() {
            public void run() {
                // All four parses share one try block, so any non-numeric value, such as level
                // "x", skips setPayment entirely. The values "9.99", "100", "1" and "5" would send
                // 9.99f, 100f, iapAmount 1 and level 5.
                try {
                    float currencyAmountNum = Float.parseFloat(currencyAmount);
                    float virtualCoinAmountNum = Float.parseFloat(virtualCoinAmount);
                    int iapAmountNum = Integer.parseInt(iapAmount);
                    int levelNum = Integer.parseInt(level);
                    ReYunGame.setPayment(orderId, channel, currencyType, currencyAmountNum, virtualCoinAmountNum, iapName, iapAmountNum, levelNum);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
