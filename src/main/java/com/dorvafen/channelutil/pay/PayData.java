/*
 * Holds one payment option: a channel byte, a type, an amount and a bonus amount, set at
 * construction and changeable through setters, with each value logged by the constructor.
 * PayInputView reads the type and both amounts for its labels and reports the type when confirm is
 * pressed.
 */
package com.dorvafen.channelutil.pay;

import com.evrabex.adapter.Debug;

public class PayData {
	private byte payChannel;
	private int payType;
	private int payMomey;
	private int backMomey;

	public PayData(byte payChannel, int payType, int payMomey, int backMomey) {
		super();
		this.payChannel = payChannel;
		this.payType = payType;
		this.payMomey = payMomey;
		this.backMomey = backMomey;
		Debug.d("PayData" + payChannel);
		Debug.d("PayData" + payType);
		Debug.d("PayData" + payMomey);
		Debug.d("PayData" + backMomey);
	}

	public int getBackMomey() {
		return backMomey;
	}

	public byte getPayChannel() {
		return payChannel;
	}

	public int getPayMomey() {
		return payMomey;
	}

	public int getPayType() {
		return payType;
	}

	public void setBackMomey(int backMomey) {
		this.backMomey = backMomey;
	}

	public void setPayChannel(byte payChannel) {
		this.payChannel = payChannel;
	}

	public void setPayMomey(int payMomey) {
		this.payMomey = payMomey;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

}
