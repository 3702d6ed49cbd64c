/*
 * Holds one static observer and forwards the store's answers to it; register replaces any earlier
 * observer, and answers that arrive while none is registered are dropped.
 */
package com.cyreza.fireworks.inapp;

/**
 * Passes what the store answers to the registered observer.
 */
public class ResponseHandler {

	private static PurchaseObserver sPurchaseObserver;

	/**
	 * All three methods lock the class, so a register call and a forwarded answer do not
	 * interleave.
	 */
	public static synchronized void register(PurchaseObserver observer) {
		sPurchaseObserver = observer;
	}

	public static synchronized void responseCodeReceived(BillingService.RequestPurchase request, Consts.ResponseCode responseCode) {
		if (sPurchaseObserver != null) sPurchaseObserver.postRequestPurchaseResponse(request, responseCode);
	}

	public static synchronized void purchaseResponse(Consts.PurchaseState purchaseState, String productId, int quantity, long purchaseTime, String developerPayload) {
		if (sPurchaseObserver != null) sPurchaseObserver.postPurchaseStateChange(purchaseState, productId, quantity, purchaseTime, developerPayload);
	}
}
