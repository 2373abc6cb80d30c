/*
 * Decodes one entry: type, id, name, image, level range, required level and a list of reward
 * items. The icon is created and passed to DoingManager during decoding, before the remaining
 * fields are read. destroy clears the reward list with cleanAll.
 */
package com.evrabex.data.sociaty;

import com.evrabex.adapter.Debug;
import com.evrabex.common.DoingManager;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.item.ItemsArray;
import com.evrabex.net.Packet;
import com.evrabex.resource.download.DownloadImage;

public class SDuplInfoData {
	public byte type;
	public int id;//索引
	public String name ="";
	private short imgIndex;//图片索引
	public DownloadImage di; //图片
	public short minLevel;//最小等级
	public short maxLevel;//最大等级
	public byte needLevel;//需要帮派等级
	public ItemsArray items;//奖励
	
	public SDuplInfoData(Packet p){
		type =p.decodeByte();
		id = p.decodeInt();
		name = p.decodeString();
		imgIndex =p.decodeShort();
		di = new DownloadImage(true, (byte) 16, imgIndex+".png");
		DoingManager.getInstance().put(di);
		minLevel =p.decodeShort();
		maxLevel =p.decodeShort();
		needLevel =p.decodeByte();
		// This count sets both the ItemsArray size and how many ItemValue records are read next.
		short count =p.decodeShort();
		Debug.w("count : "+count);
		items = new ItemsArray(count,false);
		for (int i = 0; i < count; i++) {
			items.append(new ItemValue(p));
		}
	}
	
	public void destroy(){
		items.cleanAll();
	}
	
}
