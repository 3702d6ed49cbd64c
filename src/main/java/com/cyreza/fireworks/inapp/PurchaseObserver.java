/*
 * Base for whatever reacts to billing results: ResponseHandler calls the post methods from
 * whatever thread it runs on, and each posts a Runnable to the Handler given at construction. The
 * abstract callbacks therefore run on that Handler's thread, in the order they were posted. The
 * activity argument is not kept.
 */
package com.cyreza.fireworks.inapp;

import android.app.Activity;
import android.os.Handler;

/**
 * Hears the store's answers, on its own Handler's thread.
 */
public abstract class PurchaseObserver {

	/**
	 * Decides the thread that the posted callbacks run on.
	 */
	private final Handler mHandler;

	public PurchaseObserver(Activity activity, Handler handler) {
		mHandler = handler;
	}

	public abstract void onBillingSupported(boolean supported);

	public abstract void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId, int quantity, long purchaseTime, String developerPayload);

	public abstract void onRequestPurchaseResponse(BillingService.RequestPurchase request, Consts.ResponseCode responseCode);

	public abstract void onRestoreTransactionsResponse(BillingService.RestoreTransactions request, Consts.ResponseCode responseCode);

	/**
	 * Package-private, so only classes in this package deliver results.
	 */
	void postPurchaseStateChange(final Consts.PurchaseState purchaseState, final String itemId, final int quantity, final long purchaseTime, final String developerPayload) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				onPurchaseStateChange(purchaseState, itemId, quantity, purchaseTime, developerPayload);
			}
		});
	}

	void postRequestPurchaseResponse(final BillingService.RequestPurchase request, final Consts.ResponseCode responseCode) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				onRequestPurchaseResponse(request, responseCode);
			}
		});
	}
}
