/*
 * Holds the action and package used to bind to the store, the keys of the request and answer
 * bundles, and two enums that turn the store's integer codes into named values.
 */
package com.cyreza.fireworks.inapp;

/**
 * Names and codes of the store's billing protocol.
 */
public class Consts {

	public static final String MARKET_PACKAGE_NAME = "com.android.vending";
	public static final String MARKET_BILLING_SERVICE_ACTION = "com.android.vending.billing.MarketBillingService.BIND";

	public static final String BILLING_REQUEST_METHOD = "BILLING_REQUEST";
	public static final String BILLING_REQUEST_API_VERSION = "API_VERSION";
	public static final String BILLING_REQUEST_PACKAGE_NAME = "PACKAGE_NAME";
	public static final String BILLING_REQUEST_ITEM_ID = "ITEM_ID";
	public static final String BILLING_REQUEST_DEVELOPER_PAYLOAD = "DEVELOPER_PAYLOAD";
	public static final String BILLING_RESPONSE_RESPONSE_CODE = "RESPONSE_CODE";
	/** Present in an answer when the store reports the item's purchase state. */
	public static final String BILLING_RESPONSE_PURCHASE_STATE = "PURCHASE_STATE";

	public static final String METHOD_REQUEST_PURCHASE = "REQUEST_PURCHASE";

	/**
	 * Each constant's ordinal is its number in the answer bundle, so the order of these constants
	 * must stay as it is.
	 */
	public enum ResponseCode {
		RESULT_OK,
		RESULT_USER_CANCELED,
		RESULT_SERVICE_UNAVAILABLE,
		RESULT_BILLING_UNAVAILABLE,
		RESULT_ITEM_UNAVAILABLE,
		RESULT_DEVELOPER_ERROR,
		RESULT_ERROR;

		public static ResponseCode valueOf(int index) {
			ResponseCode[] values = ResponseCode.values();
			// An unknown number, e.g. 7 or -1, becomes RESULT_ERROR rather than throwing.
			return (index < 0 || index >= values.length) ? RESULT_ERROR : values[index];
		}
	}

	public enum PurchaseState {
		PURCHASED,
		CANCELED,
		REFUNDED;

		public static PurchaseState valueOf(int index) {
			PurchaseState[] values = PurchaseState.values();
			// Out-of-range numbers become CANCELED, e.g. 3 with these three states.
			return (index < 0 || index >= values.length) ? CANCELED : values[index];
		}
	}
}
