/*
 * Holds a capped list of BuyItemVo purchases behind a static instance. init() must run before
 * getInstance(), which returns null until then. Each init() call replaces the cart with an empty
 * one.
 */
package com.evrabex.data.store;

import java.util.ArrayList;

public class ShoppingCart {

	private int maxcount;
	private ArrayList<BuyItemVo> cartList;
	private static ShoppingCart instance;

	private ShoppingCart(int maxcount) {
		instance = this;
		cartList = new ArrayList<BuyItemVo>();
		this.maxcount = maxcount;
	}

	public static ShoppingCart getInstance() {
		return instance;
	}

	public static void init(short maxcount) {
		instance = new ShoppingCart(maxcount);
	}

	/**
	 * Once the cart holds maxcount entries, further items are silently dropped.
	 */
	public void addCart(BuyItemVo buyItemVo) {
		if (getCount() < maxcount)
			cartList.add(buyItemVo);
	}

	public void clearCartList() {
		cartList.clear();
	}

	public int getCount() {
		return cartList.size();
	}

	public boolean isEmpty() {
		return (getCount() == 0 ? true : false);
	}

	public boolean isFull() {
		return (getCount() == maxcount ? true : false);
	}

	public ArrayList<BuyItemVo> getCartList() {
		return cartList;
	}

	/**
	 * An index at or past the list size is ignored.
	 */
	public void removeCartByIndex(int index) {
		if (index < cartList.size())
			cartList.remove(index);

	}
}
