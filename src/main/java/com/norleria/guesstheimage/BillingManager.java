/*
 * Keeps one Google Play Billing connection for the app and passes in-app purchases to GameManager.
 * Once construction has connected, it queries owned in-app purchases and handles each one. It then
 * queries product details for the four SKUs and appends them to a static cache, which the shop
 * dialog and launchPurchaseFlow read. Every client call made through runWhenConnected runs at once
 * while the connected flag is set and otherwise reconnects first. Purchases found at startup and
 * those reported through onPurchasesUpdated both go through handlePurchase: coin packs are
 * consumed so they can be bought again, while ad removal is acknowledged and kept.
 */
package com.norleria.guesstheimage;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

@SuppressWarnings("FieldCanBeLocal")
class BillingManager implements PurchasesUpdatedListener {

    /**
     * Product ids as the store knows them. The three coin packs are consumed and REMOVE_ADS is
     * acknowledged; handlePurchase makes that choice by comparing against these strings.
     */
    enum Sku {
        COINS_500("coins_500"),
        COINS_1500("coins_1500"),
        COINS_3000("coins_3000"),
        REMOVE_ADS("remove_ads");

        private final String sku;

        Sku(String sku) {
            this.sku = sku;
        }

        String getSku() {
            return sku;
        }
    }

    // -------------------------------------------------------------------------------
    // -- Vars
    //

    private final BillingClient billingClient;
    /**
     * The single instance, created on the first getInstance call; the client is built with the
     * activity passed in that call.
     */
    private static BillingManager instance;
    /**
     * True only between a successful setup and a disconnect callback; runWhenConnected reads it to
     * decide whether to reconnect.
     */
    private boolean connected;
    /**
     * Static cache of product details. loadAvailableItems appends to it and getSkuDetails hands it
     * out as is, so readers see only the items loaded so far, and an empty list before the query
     * answers.
     */
    private final static List<SkuDetails> skuDetails = new ArrayList<>();

    // -------------------------------------------------------------------------------
    // -- Methods
    //

    private BillingManager(Activity activity) {
        BillingClient.Builder builder = BillingClient.newBuilder(activity);
        builder.setListener(this);
        // Pending purchases are enabled on the client; such purchases reach handlePurchase in a
        // state other than PURCHASED and are returned from without any action.
        builder.enablePendingPurchases();
        billingClient = builder.build();
        // The first connection carries the startup chain: queryPurchases, then loadAvailableItems
        // from its callback.
        startConnection(new Runnable() {
            @Override
            public void run() {
                queryPurchases();
            }
        });

    }

    /**
     * Consuming lets a coin pack be bought again. Coins are granted through GameManager only in
     * the callback with an OK result, so a consume that fails grants nothing here.
     */
    private void consumePurchase(final Purchase purchase) {
        final ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Timber.i("Consumed %s", purchase.getSkus());
                    GameManager.getInstance(null).onPurchase(purchase);
                }
            }
        };
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                ConsumeParams.Builder builder = ConsumeParams.newBuilder();
                builder.setPurchaseToken(purchase.getPurchaseToken());
                ConsumeParams params = builder.build();
                billingClient.consumeAsync(params, listener);
            }
        });
    }

    /**
     * When not connected, the work becomes the pending callback of a new connection and runs only
     * if setup returns OK; if setup fails, the runnable is neither run nor kept.
     */
    private void runWhenConnected(Runnable runnable) {

        if (connected) {
            runnable.run();
        } else {
            startConnection(runnable);
        }
    }

    /**
     * Not synchronized. Once the instance exists, the activity argument is ignored.
     */
    static BillingManager getInstance(Activity activity) {

        if (instance == null) {
            instance = new BillingManager(activity);
        }
        return instance;
    }

    private void handlePurchase(Purchase purchase) {
        // Only purchases in the PURCHASED state are handled; any other state is logged and dropped
        // here.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            Timber.i("Purchase not completed yet %s", purchase.getSkus());
            return;
        }
        // Only the first SKU of the purchase decides which route it takes.
        if (purchase.getSkus().get(0).equals(Sku.REMOVE_ADS.getSku())) {
            // Ad removal is acknowledged only if it isn't already, and GameManager is told at
            // once, without waiting for the acknowledge result; already acknowledged purchases,
            // such as one found at startup, go straight to GameManager.
            if (!purchase.isAcknowledged()) { // is not ACKNOWLEDGED
                AcknowledgePurchaseParams.Builder builder = AcknowledgePurchaseParams.newBuilder();
                builder.setPurchaseToken(purchase.getPurchaseToken());
                AcknowledgePurchaseParams params = builder.build();
                billingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        // no op
                    }
                });
            }
            GameManager.getInstance(null).onPurchase(purchase);
        } else {
            // Every other SKU, meaning the coin packs, is consumed, and GameManager hears of it
            // only once the consume succeeds.
            consumePurchase(purchase);
        }
    }

    /**
     * Asks for details of all four SKUs. Only an OK result with a non-empty list changes the
     * cache, and each such result is appended rather than replacing what is there.
     */
    private void loadAvailableItems() {
        Timber.i("Loading available items");
        List<String> skuList = new ArrayList<>();
        skuList.add(Sku.COINS_500.getSku());
        skuList.add(Sku.COINS_1500.getSku());
        skuList.add(Sku.COINS_3000.getSku());
        skuList.add(Sku.REMOVE_ADS.getSku());

        querySkuDetails(skuList, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                Timber.i("SkuDetailResponse Result code: %s", billingResult.getResponseCode());
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    Timber.i("SkuDetailResponse Result code is not OK");
                } else if (skuDetailsList != null && skuDetailsList.size() > 0) {
                    Timber.i("SkuDetailResponse Sku amount: %s", skuDetailsList.size());
                    skuDetails.addAll(skuDetailsList);
                }
                Timber.d(skuDetails.toString());
            }
        });
    }

    /**
     * Called from the constructor's first connection. It calls loadAvailableItems after the
     * owned-purchases answer, whether or not that answer was OK, so the shop can still get prices.
     */
    private void queryPurchases() {
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            for (Purchase purchase : list) {
                                Timber.i("Item detected on startup %s", purchase.getSkus());
                                handlePurchase(purchase);
                            }
                        }
                        loadAvailableItems();
                    }
                });
            }
        });
    }

    private void querySkuDetails(final List<String> skuList, final SkuDetailsResponseListener listener) {
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
                builder.setSkusList(skuList);
                builder.setType(BillingClient.SkuType.INAPP);
                SkuDetailsParams params = builder.build();
                billingClient.querySkuDetailsAsync(params, listener);
            }
        });
    }

    /**
     * onConnected may be null. It runs only after an OK setup, right after connected is set, so
     * any runWhenConnected call it makes runs directly instead of reconnecting again.
     */
    private void startConnection(final Runnable onConnected) {

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Timber.i("Setup finished. Response code: %s", billingResult);
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    connected = true;
                    if (onConnected != null) { // run pending function
                        onConnected.run();
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Try to restart the connection on the next request to
                // Google Play by calling the startConnection() method.
                connected = false;
            }

        });
    }

    // -------------------------------------------------------------------------------
    // -- Events Interface
    //

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Only an OK result is acted on; ITEM_ALREADY_OWNED, cancellations and errors are only
        // logged.
        Timber.i("Purchase updated  code: %s - %s", billingResult.getResponseCode(), billingResult.getDebugMessage());
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // nothing to do
        }
    }

    // -------------------------------------------------------------------------------
    // -- Getters
    //

    List<SkuDetails> getSkuDetails() {
        return skuDetails;
    }

    // -------------------------------------------------------------------------------
    // -- Other public
    //

    void launchPurchaseFlow(String sku, final Activity activity) {
        // Takes the first cached details entry whose id equals sku, so the cache must already hold
        // that entry from loadAvailableItems.
        SkuDetails selected = null;
        for (SkuDetails skuDetail : skuDetails) {
            if (skuDetail.getSku().equals(sku)) {
                selected = skuDetail;
                break;
            }
        }
        // This final local lets the runnable capture the chosen entry; inside this method it hides
        // the static field of the same name.
        final SkuDetails skuDetails = selected;
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
                builder.setSkuDetails(skuDetails);
                billingClient.launchBillingFlow(activity, builder.build());
            }
        });
    }
}
