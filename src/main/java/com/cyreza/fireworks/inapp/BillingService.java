/*
 * Binds to the store's billing service once setContext is called, keeps the bound interface and
 * shares it with the GameManager, and sends purchase requests through it. requestPurchase builds a
 * request bundle and sends it as a blocking call. It then passes the answer's response code, and a
 * purchase state when the answer has one, to ResponseHandler, which forwards them to the
 * registered observer. Until onServiceConnected has run, requestPurchase returns false.
 */
package com.cyreza.fireworks.inapp;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IMarketBillingService;
import com.lorrolix.fireworks.GameManager;

/**
 * Binds to the store's billing service and sends it purchase requests; what the store answers
 * goes to the ResponseHandler.
 */
public class BillingService implements ServiceConnection {

	private static final String TAG = "BillingService";

	private Context mContext;
	/**
	 * Null until the connection comes up and again after it drops; requestPurchase checks it
	 * before each call.
	 */
	private IMarketBillingService mService;

	/** Binds to the store as soon as there is a context. */
	public void setContext(Context context) {
		mContext = context;
		try {
			Intent intent = new Intent(Consts.MARKET_BILLING_SERVICE_ACTION).setPackage(Consts.MARKET_PACKAGE_NAME);
			// When bindService returns false the connection callbacks do not run, mService stays
			// null and every purchase request returns false.
			if (!context.bindService(intent, this, Context.BIND_AUTO_CREATE)) {
				Log.w(TAG, "Could not bind to the store's billing service");
			}
		} catch (SecurityException e) {
			Log.w(TAG, "Not allowed to bind to the store's billing service", e);
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		mService = IMarketBillingService.Stub.asInterface(service);
		GameManager.getInstance().setMarketBillingService(mService);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		mService = null;
		GameManager.getInstance().setMarketBillingService(null);
	}

	/**
	 * Asks the store to sell the product. Returns false when no store is bound or it cannot be
	 * reached.
	 */
	public boolean requestPurchase(String productId, String developerPayload) {
		if (mService == null) return false;
		// The request object carries no data; it only stands for this call in the observer's
		// callback.
		RequestPurchase request = new RequestPurchase();
		Bundle bundle = new Bundle();
		bundle.putString(Consts.BILLING_REQUEST_METHOD, Consts.METHOD_REQUEST_PURCHASE);
		bundle.putInt(Consts.BILLING_REQUEST_API_VERSION, 1);
		bundle.putString(Consts.BILLING_REQUEST_PACKAGE_NAME, mContext.getPackageName());
		bundle.putString(Consts.BILLING_REQUEST_ITEM_ID, productId);
		bundle.putString(Consts.BILLING_REQUEST_DEVELOPER_PAYLOAD, developerPayload);
		Bundle response;
		try {
			response = mService.sendBillingRequest(bundle);
		} catch (RemoteException e) {
			Log.w(TAG, "The store could not be reached", e);
			return false;
		}
		// A missing response code falls back to RESULT_ERROR's ordinal, and ResponseCode.valueOf
		// maps any out-of-range number to RESULT_ERROR as well.
		ResponseHandler.responseCodeReceived(request, Consts.ResponseCode.valueOf(response.getInt(Consts.BILLING_RESPONSE_RESPONSE_CODE, Consts.ResponseCode.RESULT_ERROR.ordinal())));
		if (response.containsKey(Consts.BILLING_RESPONSE_PURCHASE_STATE)) {
			// Quantity is always 1 and the time is the local clock when the answer arrived, not a
			// time the store sent.
			ResponseHandler.purchaseResponse(Consts.PurchaseState.valueOf(response.getInt(Consts.BILLING_RESPONSE_PURCHASE_STATE)),
					productId, 1, System.currentTimeMillis(), developerPayload);
		}
		// True means only that the store answered; the outcome reaches the observer through its
		// handler.
		return true;
	}

	public class RequestPurchase {
	}

	public class RestoreTransactions {
	}
}
