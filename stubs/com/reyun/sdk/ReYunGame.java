// Stand-in for the Reyun game analytics SDK, whose servers can't be reached here: only the members
// the project's code calls. Between init and exitSdk each call is logged with its values under one
// tag.
package com.reyun.sdk;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.Map;

public class ReYunGame {
    public static final String TAG = "ReYun";
    private static boolean initialized;

    public enum Gender { M, F }

    public enum QuestStatus { a, c, f }

    public static void initWithKeyAndChannelId(Context context, String appKey, String channelId) {
        initialized = true;
        record("init", context.getPackageName(), appKey, channelId);
    }

    public static void exitSdk() {
        record("exitSdk");
        initialized = false;
    }

    public static void setRegisterWithAccountID(String accountId, String accountType, Gender gender, String age, String serverId, String ext) {
        record("register", accountId, accountType, gender, age, serverId, ext);
    }

    public static void setLoginWithAccountID(String accountId, int level, String serverId, String roleName, Gender gender, String professionId) {
        record("login", accountId, level, serverId, roleName, gender, professionId);
    }

    public static void setEconomy(String itemName, int itemAmount, float itemTotalPrice) {
        record("economy", itemName, itemAmount, itemTotalPrice);
    }

    public static void setQuest(String questId, QuestStatus status, String questType) {
        record("quest", questId, status, questType);
    }

    public static void setEvent(String eventName, Map<String, Object> values) {
        record("event", eventName, values);
    }

    public static void setPayment(String transactionId, String paymentType, String currencyType, float currencyAmount, float virtualCoinAmount, String iapName, int iapAmount, int level) {
        record("payment", transactionId, paymentType, currencyType, currencyAmount, virtualCoinAmount, iapName, iapAmount, level);
    }

    private static void record(String name, Object... values) {
        if (initialized) {
            Log.i(TAG, name + " " + Arrays.toString(values));
        }
    }
}
