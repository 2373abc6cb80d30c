/*
 * Unequips an item with no dialog. It sends the unload request for the item's key, narrowed to a
 * byte, with -1 as the second argument, then reports event 0 at once without waiting for a reply.
 */
package com.evrabex.game.user.item.operate;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.item.ItemValue;
import com.evrabex.net.ConnPool;

import javax.microedition.lcdui.Graphics;

public class UnloadItemOperate extends ItemOperate {
	
	public UnloadItemOperate(ItemValue value,IEventCallback callback) {
		super(value,callback,null);
	}
	
	@Override
	public void operate(int itemFlag) {
		ConnPool.getItemHandler().reqUnloadEquioItems((byte)(item.getKey()), (short)-1);
		if (eventCallback != null) {
			eventCallback.eventCallback(new EventResult(0),this);
		}
	}

	@Override
	public void draw(Graphics g) {
		
	}

}
