// Stand-in for the Tapjoy SDK's TJGetCurrencyBalanceListener: Tapjoy's ad service is not had here.
// Own code, written from the app's callers.
package com.tapjoy;

public interface TJGetCurrencyBalanceListener {
	void onGetCurrencyBalanceResponse(String currencyName, int balance);

	void onGetCurrencyBalanceResponseFailure(String error);
}
