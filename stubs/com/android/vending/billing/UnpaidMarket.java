// Stand-in for the store's billing service: it supports billing but no purchase is ever paid;
// every purchase request is answered RESULT_USER_CANCELED (1) and no item is reported.
package com.android.vending.billing;

import android.os.Bundle;
import android.util.Log;

public class UnpaidMarket extends IMarketBillingService.Stub {
	@Override
	public Bundle sendBillingRequest(final Bundle pRequest) {
		final String method = pRequest.getString("BILLING_REQUEST");
		Log.i("UnpaidMarket", method + " " + pRequest.getString("ITEM_ID"));
		final Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", "REQUEST_PURCHASE".equals(method) ? 1 : 0);
		return answer;
	}
}
