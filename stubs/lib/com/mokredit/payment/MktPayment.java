package com.mokredit.payment;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stands in for the mo9 (mokredit) payment SDK's pay activity. Billing stand-in: it never pays;
 * it finishes at once with RESULT_CANCELED (the caller starts it without asking for a result).
 */
public class MktPayment extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
