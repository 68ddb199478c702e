/*
 * Connects the app to the Play Store's in-app billing service and runs its operations for in-app
 * items. startSetup binds the service and reports whether billing is supported; purchases,
 * inventory queries and consumes then go through mService. Inventory queries and consumes run on a
 * worker thread through runAsync, and their listeners are called back on the main thread. A
 * purchase starts the store's screen with launchPurchaseFlow, and the app must pass that screen's
 * result to handleActivityResult to finish it. mAsyncOperation holds the name of the operation
 * under way, so only one runs at a time and dispose waits for none.
 */
package com.zenvirix.platform.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Works with the Play Store's in-app billing service, version 3, for in-app items ("inapp").
 * One asynchronous operation runs at a time; starting another meanwhile throws
 * IabAsyncInProgressException. Listeners are called on the main thread. The helper makes no
 * signature check: purchase data and signatures go to the game's server as they are.
 */
public class IabHelper {
    /**
     * Response codes from the billing service; the negative codes below are the helper's own, so
     * they never clash with a code the service returns.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_MISSING_TOKEN = -1007;

    static final String ITEM_TYPE_INAPP = "inapp";
    static final String TAG = "IabHelper";
    /** The service takes at most this many SKUs in one getSkuDetails call. */
    static final int SKU_DETAILS_BATCH = 20;

    /**
     * Application context, so the helper does not hold the activity; it is used for binding,
     * unbinding and the package name in every service call.
     */
    Context mContext;
    /**
     * Bound to the main looper, so runAsync can hand each worker result back to the main thread.
     */
    Handler mMainHandler = new Handler(Looper.getMainLooper());
    boolean mDebugLog;
    /**
     * Null until onServiceConnected runs; set back to null on disconnect and by dispose.
     */
    IInAppBillingService mService;
    ServiceConnection mServiceConn;
    /**
     * Name of the running async operation, or null when none runs. flagStartAsync sets it; the
     * main-thread completion in runAsync, handleActivityResult or a failed launchPurchaseFlow
     * clears it.
     */
    String mAsyncOperation;
    /**
     * Request code of the pending purchase; handleActivityResult compares incoming results against
     * it.
     */
    int mRequestCode;
    /**
     * Non-null only while a purchase screen waits for its result; handleActivityResult clears it
     * once it has handled that result.
     */
    OnIabPurchaseFinishedListener mPurchaseListener;

    /** The key is not checked here: signatures are the game server's to verify. */
    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx.getApplicationContext();
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /** Thrown when an asynchronous operation starts while another is still under way. */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    /**
     * Binds the billing service and asks it whether in-app items are supported. With nothing on
     * the device to bind, the listener hears at once that billing is unavailable.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        // The support check runs inside the connection callback, so the listener hears of success
        // only after the bind has completed.
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = IInAppBillingService.Stub.asInterface(service);
                int response;
                try {
                    // Asks about API version 3 for in-app items; the answer becomes the result
                    // code, so any code other than 0 makes the setup a failure.
                    response = mService.isBillingSupported(3, mContext.getPackageName(), ITEM_TYPE_INAPP);
                } catch (RemoteException e) {
                    // A failed remote call still reaches the listener, as -1001, so setup never
                    // ends without a callback once the service is bound.
                    response = IABHELPER_REMOTE_EXCEPTION;
                }
                logDebug("Billing v3 support response: " + response);
                listener.onIabSetupFinished(new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                        ? "Setup successful." : "Error checking for billing v3 support."));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }
        };
        // The package is set so that only the Play Store's service can answer the bind intent.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // Two cases count as unavailable: nothing resolves the intent, or bindService returns
        // false. In either case the listener is called before startSetup returns.
        if (mContext.getPackageManager().queryIntentServices(intent, 0).isEmpty()
                || !mContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE)) {
            // Cleared so that dispose does not try to unbind a connection that never bound.
            mServiceConn = null;
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
        }
    }

    public void dispose() throws IabAsyncInProgressException {
        // Throws while an inventory query, consume or purchase is under way, so the caller has to
        // wait for that operation's listener first.
        checkNoAsync("dispose");
        if (mServiceConn != null) mContext.unbindService(mServiceConn);
        mServiceConn = null;
        mService = null;
        mPurchaseListener = null;
    }

    /**
     * Queries the owned in-app purchases and, when querySkuDetails is set, the details of
     * moreItemSkus, off the UI thread. Subscriptions are not queried.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus,
                                    final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        // The list is copied, so later changes to the caller's list do not reach the worker
        // thread. A null list becomes empty, and then only owned purchases are queried.
        final List<String> skus = moreItemSkus == null ? new ArrayList<String>() : new ArrayList<>(moreItemSkus);
        // Filled on the worker thread and handed to the listener even when the query fails,
        // holding whatever it had gathered before the error.
        final Inventory inv = new Inventory();
        runAsync("refresh inventory", new AsyncStep() {
            @Override
            public IabResult run() throws IabException, RemoteException, JSONException {
                // A null token asks for the first page; each page's continuation token fetches the
                // next, until a page returns an empty or missing token.
                String continueToken = null;
                do {
                    Bundle owned = mService.getPurchases(3, mContext.getPackageName(), ITEM_TYPE_INAPP, continueToken);
                    check(owned, "Error refreshing inventory (querying owned items).");
                    ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                    ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                    if (data == null || signatures == null) {
                        throw new IabException(IABHELPER_BAD_RESPONSE, "Bundle returned from getPurchases() doesn't contain required fields.");
                    }
                    // Each purchase is paired with the signature at the same index. A later
                    // purchase with the same SKU replaces the earlier one in the inventory.
                    for (int i = 0; i < data.size(); i++) inv.addPurchase(new Purchase(data.get(i), signatures.get(i)));
                    continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
                } while (!TextUtils.isEmpty(continueToken));

                // Skipped when querySkuDetails is false. Otherwise the SKUs go in batches of 20:
                // for 45 SKUs, i takes 0, 20 and 40, and the batches are 0–20, 20–40 and 40–45.
                for (int i = 0; querySkuDetails && i < skus.size(); i += SKU_DETAILS_BATCH) {
                    Bundle query = new Bundle();
                    // Copied into a new ArrayList because subList is only a view and the bundle
                    // key takes an ArrayList.
                    query.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(skus.subList(i, Math.min(i + SKU_DETAILS_BATCH, skus.size()))));
                    Bundle details = mService.getSkuDetails(3, mContext.getPackageName(), ITEM_TYPE_INAPP, query);
                    check(details, "Error refreshing inventory (querying prices of items).");
                    ArrayList<String> list = details.getStringArrayList("DETAILS_LIST");
                    if (list == null) throw new IabException(IABHELPER_BAD_RESPONSE, "getSkuDetails() returned no DETAILS_LIST.");
                    for (String json : list) inv.addSkuDetails(new SkuDetails(json));
                }
                return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
            }

            @Override
            public void done(IabResult result) {
                // Runs on the main thread through runAsync, after mAsyncOperation has been
                // cleared.
                listener.onQueryInventoryFinished(result, inv);
            }
        });
    }

    /**
     * Asks the service for a buy intent and starts it with the given request code; the result
     * comes back through handleActivityResult.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
                                   String extraData) throws IabAsyncInProgressException {
        // Marks the operation first, so a second purchase or a query started before this
        // purchase's result arrives throws IabAsyncInProgressException.
        flagStartAsync("launchPurchaseFlow");
        try {
            if (mService == null) throw new IabException(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "IAB helper is not set up.");
            Bundle buyIntentBundle = mService.getBuyIntent(3, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
            check(buyIntentBundle, "Unable to buy item " + sku);
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // The request code and listener are stored before the screen starts, so
            // handleActivityResult can match the result whenever it arrives.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IabException e) {
            // On failure the flag is cleared so later operations can start. The listener is then
            // called at once, on the caller's thread, with a null purchase.
            mAsyncOperation = null;
            listener.onIabPurchaseFinished(e.getResult(), null);
        } catch (RemoteException | IntentSender.SendIntentException e) {
            mAsyncOperation = null;
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Failed to start purchase flow: " + e), null);
        }
    }

    /**
     * Takes the purchase screen's result for the request code that launchPurchaseFlow gave, and
     * tells the purchase listener. Returns false for any other request code.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code is left to the caller. A second result with the same code also
        // returns false, because the listener has already been cleared.
        if (requestCode != mRequestCode || mPurchaseListener == null) return false;
        // The state is cleared before the listener runs, so the listener can start the next
        // operation, such as a consume, from inside its callback.
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        mAsyncOperation = null;
        try {
            // Back or dismiss gives RESULT_CANCELED and becomes -1005; any other code except
            // RESULT_OK becomes -1006.
            if (resultCode == Activity.RESULT_CANCELED) throw new IabException(IABHELPER_USER_CANCELLED, "User canceled.");
            if (resultCode != Activity.RESULT_OK) throw new IabException(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
            if (data == null) throw new IabException(IABHELPER_BAD_RESPONSE, "Null data in IAB result");
            // Reads RESPONSE_CODE from the extras; when it is missing, getResponseCode treats it
            // as OK.
            check(data.getExtras(), "Problem purchasing item.");
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            if (purchaseData == null || signature == null) {
                throw new IabException(IABHELPER_BAD_RESPONSE, "IAB returned null purchaseData or dataSignature");
            }
            // The Purchase constructor throws JSONException when the data has no productId; that
            // case is reported as -1002 below.
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(purchaseData, signature));
        } catch (IabException e) {
            listener.onIabPurchaseFinished(e.getResult(), null);
        } catch (JSONException e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
        }
        // True means the result belonged to the purchase flow, whether it succeeded or failed.
        return true;
    }

    /** Consumes the purchase by its token, off the UI thread. */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
        runAsync("consume", new AsyncStep() {
            @Override
            public IabResult run() throws IabException, RemoteException {
                // An empty token is rejected as -1007 without calling the service.
                if (TextUtils.isEmpty(purchase.getToken())) {
                    throw new IabException(IABHELPER_MISSING_TOKEN, "PurchaseInfo is missing token for sku: " + purchase.getSku());
                }
                int response = mService.consumePurchase(3, mContext.getPackageName(), purchase.getToken());
                // The service's own non-OK code becomes the result code, so the listener sees
                // exactly what the service answered.
                if (response != BILLING_RESPONSE_RESULT_OK) throw new IabException(response, "Error consuming sku " + purchase.getSku());
                return new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku());
            }

            @Override
            public void done(IabResult result) {
                listener.onConsumeFinished(purchase, result);
            }
        });
    }

    /** One asynchronous operation: run off the UI thread, done on the main thread. */
    interface AsyncStep {
        IabResult run() throws IabException, RemoteException, JSONException;

        void done(IabResult result);
    }

    void runAsync(final String operation, final AsyncStep step) throws IabAsyncInProgressException {
        // Runs on the caller's thread, so a clash throws from the caller's call before any thread
        // starts.
        flagStartAsync(operation);
        // A new thread for each operation; step.run does its blocking service calls there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                IabResult result;
                try {
                    result = step.run();
                } catch (IabException e) {
                    result = e.getResult();
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception during " + operation);
                } catch (JSONException e) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response during " + operation);
                }
                final IabResult finished = result;
                // Posted to the main thread so listeners can safely touch the UI.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared before done runs, so the listener can start another async
                        // operation.
                        mAsyncOperation = null;
                        logDebug("Finished " + operation + ": " + finished);
                        step.done(finished);
                    }
                });
            }
        }).start();
    }

    /**
     * Only checks. dispose uses it because disposing does not itself start an operation.
     */
    void checkNoAsync(String operation) throws IabAsyncInProgressException {
        if (mAsyncOperation != null) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + mAsyncOperation + ") is in progress.");
        }
    }

    void flagStartAsync(String operation) throws IabAsyncInProgressException {
        checkNoAsync(operation);
        mAsyncOperation = operation;
    }

    /** Throws an IabException with the bundle's response code when that is not OK. */
    static void check(Bundle bundle, String message) throws IabException {
        // A null bundle, or one without RESPONSE_CODE, reads as OK here.
        int response = getResponseCode(bundle);
        if (response != BILLING_RESPONSE_RESULT_OK) throw new IabException(response, message);
    }

    /** The service gives RESPONSE_CODE as an int, some versions as a long; none means OK. */
    static int getResponseCode(Bundle bundle) {
        Object o = bundle == null ? null : bundle.get("RESPONSE_CODE");
        // Number covers both the int and the long form; for example, a Long of 3 gives 3.
        return o == null ? BILLING_RESPONSE_RESULT_OK : ((Number) o).intValue();
    }

    void logDebug(String msg) {
        // Output goes to the "IabHelper" tag only after enableDebugLogging(true).
        if (mDebugLog) Log.d(TAG, msg);
    }
}
