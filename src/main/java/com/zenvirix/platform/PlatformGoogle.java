/*
 * Bridges a Cocos2d-x JavaScript game to Google Sign-In and Play in-app billing through static
 * methods that share one activity, one IabHelper and several static maps. initPlatform must run
 * first: it stores the activity that every other method posts work to, builds the sign-in client
 * and starts billing setup. Native-side work runs on the UI thread, and results go back to the
 * script by evaluating cc.Native* calls on the GL thread. Purchases are consumed only once
 * doPayServerSucc has been called for their SKU, either before the purchase callback (flagged in
 * mAlreadyMap) or after it (parked in mUnUseMap, which the inventory query also fills).
 */
package com.zenvirix.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.zenvirix.platform.util.IabHelper;
import com.zenvirix.platform.util.IabResult;
import com.zenvirix.platform.util.Inventory;
import com.zenvirix.platform.util.Purchase;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlatformGoogle {
    /**
     * Set by initPlatform; every later method dereferences it, so none may run before
     * initialization.
     */
    private static AppActivity _gameActivity;

    public static AppActivity getGameActivity(){
        return _gameActivity;
    }

    /**
     * Minimum versionCode for the com.google.android.gms package; initPlatform compares the
     * installed versionCode against it and shows a blocking dialog when the installed one is
     * lower.
     */
    static int gmsRequire = 12200000;
    //这里定义好版本号，如果Google服务不是最新版，则提示更新。

    // 调用IabHelper
     static private IabHelper mHelper;

    /**
     * Purchases reported by billing but not yet matched by doPayServerSucc, keyed by SKU; a second
     * purchase of the same SKU replaces the first entry.
     */
    static private Map<String, Purchase> mUnUseMap = new HashMap<>();
    /**
     * SKUs whose server confirmation arrived before the purchase callback; the purchase listener
     * consumes at once and removes the flag when it finds one.
     */
    static private Map<String, Boolean> mAlreadyMap = new HashMap<>();

    // 内购状态

    static private boolean isIapHelpInitd;

    // 商品的信息

    static private String priceJsonStr = "";
    /**
     * SKUs parsed from the script's JSON list; queryInventory asks billing for these, and the
     * inventory listener reports a price for each.
     */
    static private List<String> productNameList = new ArrayList<>();

    /**
     * Sends the cached price JSON to the script; the value is copied into a final local before
     * posting because the Runnable runs later on the GL thread.
     */
    private static void callPrice2CC(){
        final String price = priceJsonStr;
        _gameActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("cc.NativeCallPriceStrSucc('" + escapeJsString(price) + "')");
            }
        });
    }

    private static String escapeJsString(String value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                default:
                    // U+2028 and U+2029 end a line in JavaScript source, so they are escaped like
                    // the control characters.
                    if (c < 0x20 || c == 0x2028 || c == 0x2029) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

    // 商品状态监听器
    static private IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            // Runs when the async query from queryInventory completes. Each listed SKU gets its
            // price, or an empty string when billing returned no details for it, and any SKU that
            // still has an owned purchase is parked in mUnUseMap so doPayServerSucc or
            // doCheckUnConsume can handle it. On failure nothing is cached or sent, so
            // priceJsonStr stays empty and later getInventoryPrice calls take the query path
            // again.
            Log.e(TAG, "Query inventory finished.");
            if (result.isFailure()) {
                Log.e(TAG, "Failed to query inventory: " + result);
                return;
            }

            Map<String, String> priceMap = new HashMap<>();
            for (int i=0; i<productNameList.size(); i++) {
                String sku = productNameList.get(i);
                if (inventory.hasDetails(sku)) {
                    priceMap.put(sku, inventory.getSkuDetails(sku).getPrice());
                } else {
                    Log.e(TAG, "查询不到物品信息:" + sku);
                    priceMap.put(sku, "");
                }
                boolean isUnconsumed = inventory.hasPurchase(sku);
                if (isUnconsumed) {
                    // 没有完全消耗的情况，等待消耗
                    Log.e(TAG, "Query inventory was successful." + inventory.getPurchase(sku));
                    Purchase purchase = inventory.getPurchase(sku);
                    // 塞到队列里

                    mUnUseMap.put(sku, purchase);
                }
            }
            // A map with one priced and one unknown SKU gives, e.g., {"gem_1":"$0.99","gem_2":""};
            // the string is cached so later requests skip the query.
            JSONObject priceJson = new JSONObject(priceMap);
            Log.e(TAG , "价格信息为:" +priceJson.toString());
            priceJsonStr = priceJson.toString();
            // 通知cc拿数据

            callPrice2CC();
        }
    };

    // 消耗的回调

    static private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            // Only logs the outcome; neither success nor failure changes any state.
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);
            if (result.isSuccess()) {
                Log.d(TAG, "Consumption successful. Provisioning.");
            } else {
                Log.d(TAG, "Error while consuming: " + result);
            }
        }
    };

    // 购买的回调

    static private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            // Invoked by the helper while it handles the result passed in from onActivityResult. A
            // failure returns without storing anything.
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
            // 失败结果

            if (result.isFailure()) {
                Log.d(TAG, "Error purchasing: " + result);
                return;
            }

            Log.d(TAG, "购买成功 但是不消化等待回调消耗 ");
            // 等待返回消耗
            if (mAlreadyMap.containsKey(purchase.getSku()) && mAlreadyMap.get(purchase.getSku())) {
                mAlreadyMap.remove(purchase.getSku());
                consumePay(purchase);
            } else {
                mUnUseMap.put(purchase.getSku(), purchase);
            }
        }
    };

    // 获取商品价格信息

    static public void getInventoryPrice(final String productNamesJson) {
        // Takes a JSON array of SKU strings. Until priceJsonStr has been cached, each call appends
        // the parsed SKUs and then either queries now or sets isCcCallPrice so the setup callback
        // in initPlatform queries once billing is ready. After caching, the stored JSON is resent
        // without contacting billing. Invalid JSON is only printed, and the query still runs with
        // whatever list exists.
        Log.e(TAG ,"获取价格信息");
        if (priceJsonStr.equals("")) {
            try {
                JSONArray jsonArray = new JSONArray(productNamesJson);
                for (int i = 0; i < jsonArray.length(); i++) {
                    // 将json数组里面的值添加进集合

                    productNameList.add(jsonArray.get(i).toString());
                }
            } catch (JSONException e) {
                System.out.println(e);
            }

            Log.e(TAG,"getInventoryPrice:" + productNameList.toString());
            // 内购已初始化则直接查询，否则等初始化完成后再查询
            if( isIapHelpInitd) {
                queryInventory();
            } else {
                isCcCallPrice = true;
            }

        } else {
            callPrice2CC();
        }
    }

    /**
     * Set when prices were requested before billing setup finished; the setup callback clears it
     * and runs the deferred query.
     */
    static  private boolean isCcCallPrice;

    // 查询商品
    static private void queryInventory() {
        // The helper call is posted to the UI thread; if another async billing operation is in
        // progress, the exception is only printed and no prices are sent.
        Log.e(TAG, "Query inventory start");
        _gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // true asks for SKU details so that prices are available; the null list adds
                    // no subscription SKUs.
                    mHelper.queryInventoryAsync(true, productNameList, null, mGotInventoryListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 订单发送服务器完毕

    static public void doPayServerSucc(final String orderNo) {
        // Called after the server accepted an order; orderNo is matched against the keys of
        // mUnUseMap, which are SKUs. If the purchase is already parked, it is removed and
        // consumed; otherwise the key is flagged in mAlreadyMap so the purchase listener consumes
        // it on arrival.
        _gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mUnUseMap.containsKey(orderNo)) {
                    Purchase purchase = mUnUseMap.get(orderNo);
                    mUnUseMap.remove(orderNo);
                    consumePay(purchase);
                } else {
                    mAlreadyMap.put(orderNo, true);
                }

            }
        });
    }

    // 检测是否存在为归档的订单

    static public void doCheckUnConsume(String noUse) {
        // Reports purchases still parked in mUnUseMap; the argument is not read. With none, it
        // only logs. Otherwise it sends the script a Base64 string (UTF-8, no line wrapping) of a
        // JSON object mapping each SKU to a two-element array of the purchase's original JSON and
        // its signature. The map is not cleared here; entries leave it only through
        // doPayServerSucc.
        _gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mUnUseMap.size() == 0) {
                    Log.e(TAG , "不存在漏单信息");
                } else {
                    Log.e(TAG , "漏单了");
                    Map<String , String[]> orderMap = new HashMap<String, String[]>();
                    for (Map.Entry<String , Purchase > entry : mUnUseMap.entrySet()) {
                        Purchase pur = entry.getValue();
                        String arr[] = {pur.getOriginalJson() , pur.getSignature()};
                        orderMap.put(entry.getKey() , arr);
                    }
                    JSONObject orderJson = new JSONObject(orderMap);
                    String orderStr = "";
                    try {
                        // Base64 output contains only letters, digits, +, / and =, so it goes into
                        // the quoted script call without escaping; if encoding fails, the empty
                        // string is sent.
                        orderStr = Base64.encodeToString(orderJson.toString().getBytes("UTF-8"), Base64.NO_WRAP);
                    } catch (UnsupportedEncodingException e) {
                        Log.e(TAG , "编译base64失败:" + e.getMessage());
                    }
                    Log.e(TAG, orderStr);
                    final String leakStr = orderStr;
                    _gameActivity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString("cc.NativeCallOrderLeak('"+leakStr+"')");
                        }
                    });
                }
            }
        });
    }

    /**
     * Starts async consumption with the shared helper; if another async operation is running, the
     * exception is printed and this purchase stays unconsumed.
     */
    static private void consumePay(Purchase purchase) {
        try {
            mHelper.consumeAsync(purchase, mConsumeFinishedListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        }
    }

    /**
     * Has an empty body; onDestroy is where the helper is disposed.
     */
    static public void finish() {

    }

    /**
     * Tells the script that sign-in succeeded, posted to the GL thread where script evaluation
     * happens.
     */
    private static void loginSucc() {
        _gameActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("cc.NativeCallLoginSucc()");
            }
        });
    }
    // 初始化Platform
    public  static void initPlatform(AppActivity activity) {
        // Must be called before any other method. The version check only shows a dialog whose
        // button opens the Play Services store page and then finishes the activity; the rest of
        // setup continues regardless, and a missing package is only printed.
        _gameActivity = activity;

        //检测版本号
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            int gmsversion = info.versionCode;
            Log.d(TAG,"com.google.android.gms vvvvv" + gmsversion );
            if(gmsversion < gmsRequire){
                _gameActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog.Builder dialog =	new	AlertDialog.Builder(_gameActivity);
                        dialog.setTitle("gmsVersionError");
                        dialog.setMessage("Please upgrade to the latest Google Play Service");
                        dialog.setPositiveButton("close", new AlertDialog.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                _gameActivity.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Cocos2dxHelper.openURL("https://play.google.com/store/apps/details?id=com.google.android.gms");
                                        _gameActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run(){
                                                _gameActivity.finish();
                                            }
                                        });
                                    }
                                });
                            }
                        });
                        dialog.create().show();
                    }
                });
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Requests an ID token and email; getSid later returns the token.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(activity, gso);

        String base64EncodedPublicKey = "a";
        // Billing setup is asynchronous; only its success callback sets isIapHelpInitd, which
        // decides whether getInventoryPrice queries at once or defers.
        mHelper = new IabHelper(activity, base64EncodedPublicKey);
        // enable debug logging (for a production application, you should set this to false).
        mHelper.enableDebugLogging(false);
        Log.d(TAG, "Starting setup.");
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.d(TAG, "Setup finished.");
                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    Log.d(TAG, "Setup222 fail.");
                    Log.d(TAG, result.getMessage());
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null)  {
                    Log.d(TAG, "Setup fail.");
                    return;
                }

                Log.d(TAG, "Setup success.");
                isIapHelpInitd = true;
                // Runs the query deferred by getInventoryPrice; the flag is cleared first so the
                // deferred query runs once.
                if (isCcCallPrice) {
                    isCcCallPrice = false;
                    queryInventory();
                }
            }
        });
    }


    static private GoogleSignInAccount googleAccount ;
    static private GoogleSignInClient mGoogleSignInClient;

    /**
     * Request codes route onActivityResult to sign-in or billing handling.
     */
    static private final int RC_SIGN_IN = 9001;
    static private final String TAG = "googleSdk";
    //回调页面退出
    public static void onDestroy() {
        // Disposes the helper and nulls it; the setup callback and onActivityResult check for
        // null, so late results are ignored.
        try {
            if (mHelper != null) mHelper.dispose();
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        }
        mHelper = null;
    }

    static private final int RC_PAY_IN = 90010;

    /**
     * Must be forwarded from the activity. Returns false only when the helper handled a billing
     * result; sign-in results, unclaimed billing results and other request codes return true. On
     * RESULT_OK, the raw purchase data and signature extras are also sent to the script, escaped,
     * besides the helper's own listener path.
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        } else if (requestCode == RC_PAY_IN) {
            // A null helper (after onDestroy), or a result the helper does not claim, is logged as
            // a failed purchase.
            if (mHelper == null ||!mHelper.handleActivityResult(requestCode, resultCode, data)) {
                Log.e(TAG,"购买失败");
                return true;
            }

            final String purchase = data.getStringExtra("INAPP_PURCHASE_DATA");
            final String sign = data.getStringExtra("INAPP_DATA_SIGNATURE");
            // SUCCESS
            if (resultCode == Activity.RESULT_OK) {
                Log.d(TAG, "Error purchase: " + purchase);
                Log.d(TAG, "Error sign: " + sign);
                _gameActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("cc.NativeCallPaySucc('"+escapeJsString(purchase)+"','"+escapeJsString(sign)+"')");
                    }
                });
            }
            return false;
        }
        return true;
    }

    /**
     * Extracts the account or catches ApiException; both outcomes go through signInResult, a
     * failure as null.
     */
    private static void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            signInResult(account);
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            Log.w(TAG, "signInResult:failed code=" + e.getStatusCode());

            signInResult(null);
        }
    }


    private static void doLogin() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        _gameActivity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }


    /**
     * On success, stores the account that logout and getSid read; on failure, shows a toast and
     * calls login again, so each failure starts a new sign-in attempt.
     */
    private static void signInResult(@Nullable GoogleSignInAccount account) {
        if(account != null) {
            googleAccount = account;
            loginSucc();
        } else {
            Toast.makeText(_gameActivity, "login fail, try again", Toast.LENGTH_SHORT).show();
            login();
        }
    }

    //游戏登录
    public static void login() {
        // Posts the sign-in intent launch to the UI thread; the result comes back through
        // onActivityResult with RC_SIGN_IN. Any exception is logged and swallowed.
        Log.e(TAG, "login calling...");
        _gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.e(TAG, "login run calling...");
                    doLogin();
                } catch (Exception exception) {
                    exception.printStackTrace();
                    Log.e(TAG, exception.getMessage(), exception);
                }
            }
        });
    }

    //游戏登录，切换账户
    public static void switchAccount() {
        Log.e(TAG, "switchAccount calling...");
        // Only signs out; no new sign-in is started here.
        logout();
    }

    //注销
    public static void logout() {
        // With no stored account, the script is told at once that logout succeeded. Otherwise the
        // client signs out, and when the task completes the account is cleared and the script is
        // notified; the listener runs on completion whether or not sign-out succeeded.
        Log.e(TAG, "logout calling...");
        if( googleAccount == null ) {
            _gameActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString("cc.NativeCallLogOutSucc()");
                }
            });
            return;
        }
        _gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mGoogleSignInClient.signOut()
                        .addOnCompleteListener(_gameActivity, new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                googleAccount = null;
                                Toast.makeText(_gameActivity, "logout SUCCESS", Toast.LENGTH_SHORT).show();
                                _gameActivity.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Cocos2dxJavascriptJavaBridge.evalString("cc.NativeCallLogOutSucc()");
                                    }
                                });
                            }
                        });
            }
        });
    }

    //游戏退出
    public static void exitGame() {
        // Finishes the activity on the UI thread.
        Log.e(TAG, "exitGame calling...");
        _gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _gameActivity.finish();
            }
        });

    }

    //游戏退出，提示框
    public static void confirmExitGame() {
        // Only the confirm button calls exitGame; the cancel button has a null listener, so it
        // just closes the dialog.
        Log.e(TAG, "confirmExitGame calling...");
        _gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder dialog =	new	AlertDialog.Builder(_gameActivity);
                dialog.setTitle("exitGame");
                dialog.setMessage("Exit the game?");
                dialog.setPositiveButton("confirm", new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitGame();
                    }
                });
                dialog.setNegativeButton("cancel", null);
                dialog.create().show();
            }
        });
    }

    //充值
    public static void pay(final String sku, final String extra) {
        // Launches the billing flow for sku with RC_PAY_IN, passing extra to the helper as its
        // extra data. The result arrives through onActivityResult and then
        // mPurchaseFinishedListener.
        Log.e(TAG, "pay run calling...");
        Log.e(TAG, "pay run calling.sku.." + sku);
        Log.e(TAG, "pay run calling.cporderId.." + extra);

        _gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //购买物品 商品名，requestcode：区分多种物品的请求码，mPurchaseFinishedListener：购买成功回调，extra: 额外信息
                try {
                    mHelper.launchPurchaseFlow(_gameActivity, sku, RC_PAY_IN, mPurchaseFinishedListener, extra);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //---------------下面是用户高详细信息-----------------------
    //用户sit信息
    public static String getSid() {
        // Returns the ID token of the stored account, or an empty string when nobody is signed in;
        // a null token would be appended as the text null.
        String usertoken = "";
        if( googleAccount != null ) {
            usertoken += googleAccount.getIdToken();
        }
        Log.e(TAG, "userToken calling...");
        return usertoken;
    }

    //用户uid信息,gg没有uid信息，返回0
    public static Integer getUid() {
        // Always 0; no numeric user id is provided.
        return 0;
    }

    //提交扩展信息
    public static void submitRoleInfo(String serverId, String roleId, String roleName, String roleLevel, String zoneId, String balance) {
        Log.e(TAG, "submitLoginInfo calling...");
        // The arguments are not read, and the posted Runnable has an empty body.
        _gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    //---------------生命周期下面-----------------------

    //onPause
    public static void onPause() {}
    //onResume
    public static void onResume() {}
    //onStop
    public static void onStop() {}

    /**
     * googleAccount is set only by signInResult; the account read here stays in a local.
     */
    public static void onStart() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(_gameActivity);
    }

    public static void onRestart() {}

    public static void onSaveInstanceState(Bundle outState) {}

}
