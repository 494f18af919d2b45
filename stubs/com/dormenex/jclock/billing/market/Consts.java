// Stand-in for the market billing client's constants (Consts). It reaches no billing service.
package com.dormenex.jclock.billing.market;

public class Consts {

	public enum PurchaseState {
		PURCHASED, CANCELED, REFUNDED
	}

	public enum ResponseCode {
		RESULT_OK, RESULT_USER_CANCELED
	}
}
