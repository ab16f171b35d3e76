/*
 * Connects Google Play Billing for one-time in-app products to a Lua callback in a Cocos2d-x app,
 * through a lazily created singleton. init stores the product IDs and callback, builds the billing
 * client once and connects. After a successful setup, the product details are cached and purchases
 * the user already owns are reported again. purchase finds the cached details and opens the
 * billing flow on the UI thread. Every purchase outcome reaches Lua through handlePurchaseResult
 * as JSON on the GL thread, while consume is a separate call that retries a failed consume.
 */
package com.zaldenex.googleplay;

import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

public class IabUtil implements PurchasesUpdatedListener {
    private static final String TAG = "IabUtil";
    
    /**
     * Created on first use by getInstance; every static entry point goes through it.
     */
    private static IabUtil s_instance;
    private Cocos2dxActivity m_activity;
    private BillingClient m_billingClient;
    /**
     * Cached details from the last successful query; doPurchase can only buy products found here.
     */
    private List<SkuDetails> m_allSkuDetails;
    private ArrayList<String> m_productIds;
    /**
     * Lua function handle; zero or negative values make handlePurchaseResult drop results.
     */
    private int m_luaPurchaseCallback = 0;
    
    public static IabUtil getInstance() {
        if (s_instance == null) {
            s_instance = new IabUtil();
        }
        return s_instance;
    }
    
    public static boolean supported() { return true; }
    
    /**
     * Can be called again: the ID list and callback are replaced, the client is reused and a new
     * connection is started.
     */
    public static void init(ArrayList<String> productIds, int luaPurchaseCallback) {
        getInstance().doInit(productIds, luaPurchaseCallback);
    }
    
    public static void purchase(String productId) {
        getInstance().doPurchase(productId);
    }
    
    public static void consume(String purchaseToken) {
        getInstance().doConsumeProduct(purchaseToken);
    }
    
    private static void printf(String formatString, Object...arguments) {
        Log.i(TAG, "gwjgwj,IabUtil,"+String.format(formatString, arguments));
    }
    
    void doInit(ArrayList<String> productIds, int luaPurchaseCallback) {
        if (m_activity == null) {
            m_activity = (Cocos2dxActivity)Cocos2dxActivity.getContext();
        }
        if (m_allSkuDetails == null) {
            m_allSkuDetails = new ArrayList<SkuDetails>();
        }
        if (m_productIds == null) {
            m_productIds = new ArrayList<String>();
        }
        m_luaPurchaseCallback = luaPurchaseCallback;
        // Cleared first so IDs from an earlier init do not stay in the query; duplicates in the
        // input are kept.
        m_productIds.clear();
        for (String productId : productIds) {
            printf("productId:%s", productId);
            m_productIds.add(productId);
        }
        if (m_billingClient == null) {
            // Built once with this object as the purchases listener. The billing library requires
            // enablePendingPurchases before build. Pending purchases are never reported to Lua,
            // because only PURCHASED ones are handled.
            m_billingClient = BillingClient.newBuilder(m_activity).setListener(this).enablePendingPurchases().build();
        }
        startConnection();
    }
    
    void startConnection() {
        final BillingClient billingClient = m_billingClient;
        // Returns when init has not built a client yet.
        if (billingClient == null) return;
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                printf("onBillingSetupFinished,resp code:%d", billingResult.getResponseCode());
                // Only a successful setup refreshes details and replays purchases; a failed setup
                // is logged and not retried here.
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    querySku();
                    queryPurchases();
                } else {
                    printf("connect error:%d", billingResult.getResponseCode());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Reconnect after a short delay
                printf("onBillingServiceDisconnected,delay to reconnect");
                (new Thread(){
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(2000);
                        }catch (Exception e) {}
                        startConnection();
                    }
                }).start();
            }
        });
    }
    
    void querySku() {
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(m_productIds).setType(BillingClient.SkuType.INAPP);
        m_billingClient.querySkuDetailsAsync(params.build(),
            new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult,
                        List<SkuDetails> skuDetailsList) {
                    // Process the result.
                    int respCode = billingResult.getResponseCode();
                    printf("onSkuDetailsResponse:%d,skuDetailsList=%s", respCode, skuDetailsList == null ? "null" : skuDetailsList.toString());
                    // On an error or a null list the cached details are kept, so a failed refresh
                    // does not empty them.
                    if (respCode == BillingClient.BillingResponseCode.OK
                        && skuDetailsList != null) {
                        m_allSkuDetails.clear();
                        
                        for (SkuDetails skuDetails : skuDetailsList) {
                            printf("sku:%s,%s,%s", skuDetails.getSku(), skuDetails.getTitle(), skuDetails.getPrice());
                            m_allSkuDetails.add(skuDetails);
                        }
                    }
                }
            }
        );
    }
    
    void queryPurchases() {
        // Reads owned purchases synchronously. Each one in PURCHASED state is sent to Lua with
        // code 0, so a purchase not yet consumed is delivered again after every successful
        // connect.
        Purchase.PurchasesResult result = m_billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        List<Purchase> purchasesList = result.getPurchasesList();
        if (purchasesList == null) return; 
        for (Purchase purchase : purchasesList) {
            printf("purchase:%s,state:%d,acknowledged:%b,purchaseToken=%s", 
                purchase.getSku(),
                purchase.getPurchaseState(), 
                purchase.isAcknowledged(),
                purchase.getPurchaseToken());
                
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                handlePurchaseResult(0, purchase.getSku(), purchase.getPurchaseToken());
            }
        }
    }
    
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Results go to Lua as 0 for a purchase, 1 for a cancel and 2 for any other code; 1000
        // comes from doPurchase.
        int respCode = billingResult.getResponseCode();
        // An OK code with a null list skips this branch and ends in the final else, reported as
        // code 2.
        if (respCode ==  BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (respCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Handle an error caused by a user cancelling the purchase flow.
            handlePurchaseResult(1,"","");
        } else {
            // ALREADY_OWNED and the other codes only log here; all of them, SERVICE_DISCONNECTED
            // included, are then sent to Lua as 2 with empty fields.
            if (respCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                printf("item already owned");
            } else if(respCode == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
                printf("service disconnected,reconnect");
                // Also starts a new connection, which on success refreshes details and replays
                // owned purchases.
                startConnection();
            } else {
                printf("purchase error:%d", respCode);
            }
            handlePurchaseResult(2,"","");
        }
    }
    
    void handlePurchase(Purchase purchase) {
        // PENDING and other states are ignored here, so Lua gets no result for them from this
        // call.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            String purchaseToken = purchase.getPurchaseToken();
            printf("product %s purchased,token=%s", purchase.getSku(), purchaseToken);
            handlePurchaseResult(0, purchase.getSku(), purchaseToken);
        }
    }
    
    /**
     * Shared by all consume calls and reset by each doConsumeProduct.
     */
    int m_consumeRetryCount = 0;
    final int MAX_CONSUME_RETRY_COUNT = 5;
    /**
     * Nothing is sent back to Lua, whether the consume succeeds or finally fails.
     */
    void doConsumeProduct(String purchaseToken) {
        printf("doConsumeProduct:%s", purchaseToken);
        m_consumeRetryCount = 0;
        _doConsumeProduct(purchaseToken);
    }
    
    void _doConsumeProduct(String purchaseToken) {
        ConsumeParams consumeParams =
            ConsumeParams.newBuilder()
                .setPurchaseToken(purchaseToken)
                .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                int respCode = billingResult.getResponseCode();
                printf("onConsumeResponse:%d,%s", respCode,purchaseToken);
                // Retry failed consumption a limited number of times
                if (respCode != BillingClient.BillingResponseCode.OK) {
                    m_consumeRetryCount ++;
                    // With a limit of 5, the first attempt plus up to 5 immediate retries gives at
                    // most 6 consumeAsync calls; each retry reuses the token passed back to the
                    // listener.
                    if (m_consumeRetryCount <= MAX_CONSUME_RETRY_COUNT) {
                        printf("retry consume %d", m_consumeRetryCount);
                        _doConsumeProduct(purchaseToken);
                    } else {
                        printf("consume error:%d after %d retry,purchaseToken=%s", respCode, MAX_CONSUME_RETRY_COUNT, purchaseToken);
                    }
                }
            }
        };

        m_billingClient.consumeAsync(consumeParams, listener);
    }
    
    void doPurchase(String productId) {
        SkuDetails targetSkuDetails = null;
        for (final SkuDetails skuDetails : m_allSkuDetails) {
            if (skuDetails.getSku().equals(productId)) {
                targetSkuDetails = skuDetails;
                break;
            }
        }
        // A product not in the cache is reported as 1000 with its ID and an empty token. An empty
        // cache also starts a reconnect, which refreshes the cache if setup succeeds.
        if (targetSkuDetails == null) {
            Log.e(TAG, "cannot find sku with productId "+productId);
            if (m_allSkuDetails.size() <= 0){
                startConnection();
            }
            handlePurchaseResult(1000, productId, "");
            return;
        }
        
        final SkuDetails target = targetSkuDetails;
        // The flow is opened on the UI thread; its result arrives later in onPurchasesUpdated.
        m_activity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(target)
                    .build();
                m_billingClient.launchBillingFlow(m_activity, flowParams);
            }
        });
    }
    
    void handlePurchaseResult(final int result, final String productId, final String purchaseToken) {
        printf("handlePurchaseResult:%d", result);
        // With no callback the result is only logged.
        if (m_luaPurchaseCallback <= 0) return;
        
        JSONObject respJson = new JSONObject();
        try{
            // For a cancel the JSON reads {"respCode":1,"sku":"","purchaseToken":""}.
            respJson.put("respCode", result);
            respJson.put("sku", productId);
            respJson.put("purchaseToken", purchaseToken);
        }catch(Exception e){
            e.printStackTrace();
        }
        final String finalResult = respJson.toString();
        // The handle is captured now, so an init that replaces it before the runnable runs does
        // not redirect this result.
        final int finalPurchaseCallback = m_luaPurchaseCallback;
        m_activity.runOnGLThread(new Runnable(){
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(finalPurchaseCallback, finalResult);
            }
        });
    }
}
