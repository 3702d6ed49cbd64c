// Stand-in for the store's billing service interface: one request bundle in, one answer out.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IMarketBillingService extends IInterface {
	Bundle sendBillingRequest(Bundle pRequest) throws RemoteException;

	abstract class Stub extends Binder implements IMarketBillingService {
		public static IMarketBillingService asInterface(final IBinder pBinder) {
			return pBinder instanceof IMarketBillingService ? (IMarketBillingService) pBinder : null;
		}

		@Override
		public IBinder asBinder() { return this; }
	}
}
