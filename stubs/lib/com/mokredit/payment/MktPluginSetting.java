package com.mokredit.payment;

import java.io.Serializable;

/**
 * Stands in for the mo9 (mokredit) payment SDK's plug-in setting: the pay URL, passed to
 * MktPayment as the Intent extra "mokredit_android".
 */
public class MktPluginSetting implements Serializable {
	private final String payUrl;

	public MktPluginSetting(String payUrl) {
		this.payUrl = payUrl;
	}
}
