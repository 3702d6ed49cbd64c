package com.cyreza.fireworks.inapp;

import android.os.Bundle;

import com.android.vending.billing.IMarketBillingService;

/** For tests only: a store that reports every purchase request as paid. */
public class PayingMarket extends IMarketBillingService.Stub {
	@Override
	public Bundle sendBillingRequest(Bundle request) {
		Bundle answer = new Bundle();
		answer.putInt(Consts.BILLING_RESPONSE_RESPONSE_CODE, Consts.ResponseCode.RESULT_OK.ordinal());
		if (Consts.METHOD_REQUEST_PURCHASE.equals(request.getString(Consts.BILLING_REQUEST_METHOD))) {
			answer.putInt(Consts.BILLING_RESPONSE_PURCHASE_STATE, Consts.PurchaseState.PURCHASED.ordinal());
		}
		return answer;
	}
}
