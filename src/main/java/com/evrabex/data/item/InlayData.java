/*
 * Holds six inlay holes, with strength holes at indices 0 to 3 and seal holes at 4 and 5, all
 * filled from a packet by parse. Seal holes also carry a level and experience values.
 */
package com.evrabex.data.item;

import com.evrabex.adapter.Debug;
import com.evrabex.net.Packet;

public class InlayData{
    
	public static final byte STRENGTH_HOLD_LEVEL_1=3;
	public static final byte STRENGTH_HOLD_LEVEL_2=6;
	public static final byte STRENGTH_HOLD_LEVEL_3=9;
	public static final byte STRENGTH_HOLD_LEVEL_4=12;
	public static final byte SEAL_HOLD_MAX_LEVEL=5;
	
	private HoleData []holeDatas;

    public InlayData(){
    	holeDatas=new HoleData[6];
    	for(int i=0;i<holeDatas.length;i++){
    		holeDatas[i]=new HoleData(i);
    	}
    }

    public HoleData[] getHoleDatas() {
        return holeDatas;
    }

    public class HoleData{
   	 public boolean enable=false;
   	 public byte index;
    	public boolean open;
    	public boolean hasSarah;
    	public String proStr;
    	public byte level;
    	public boolean isSealHole;
    	public byte unlockLevel;
    	public int curExp;
    	public int nextExp;
    	public ItemValue iv;
    	/**
    	 * The index argument only picks the hole kind and unlock level; the index field stays 0
    	 * until parse sets it. For example, hole 2 unlocks at level 9.
    	 */
    	public HoleData(int index){
    		if(index>3){
    			isSealHole=true;
    		}else{
    			isSealHole=false;
    			switch(index){
    			case 0:
    				unlockLevel=STRENGTH_HOLD_LEVEL_1;
    				break;
    			case 1:
    				unlockLevel=STRENGTH_HOLD_LEVEL_2;
    				break;
    			case 2:
    				unlockLevel=STRENGTH_HOLD_LEVEL_3;
    				break;
    			case 3:
    				unlockLevel=STRENGTH_HOLD_LEVEL_4;
    				break;
    			}
    		}
    	}
    	/**
    	 * Compares level with SEAL_HOLD_MAX_LEVEL, so level 5 or higher counts as max.
    	 */
    	public boolean isMaxLevel(){
    		return level>=SEAL_HOLD_MAX_LEVEL;
    	}
    }
    
 
    public void parse(Packet p){
		byte strengthSize=p.decodeByte();
		for(int i=0;i<strengthSize;i++){
			HoleData hd=holeAt(i);
			hd.enable=true;
			hd.index=p.decodeByte();
			hd.open=p.decodeBoolean();
			hd.hasSarah=p.decodeBoolean();
			if(hd.hasSarah){
				hd.proStr=p.decodeString();
				hd.iv=new ItemValue(p);
			}
		}
		Debug.i("InlayDate.strength_size="+strengthSize);
		// Gives holes 4 and 5 the index values 1 and 2 before the seal entries are read, which may
		// overwrite them.
		for(int i=1;i<3;i++){//设置卡4，5
			holeDatas[3+i].index=(byte)i;
		}
		byte sealSize=p.decodeByte();
		Debug.i("InlayDate.seal_size="+sealSize);
		for(int i=0;i<sealSize;i++){
			// Seal entries start at array slot 4 and add level and exp fields after the shared
			// hole fields.
			HoleData hd=holeAt(4+i);
			hd.enable=true;
			hd.index=p.decodeByte();
			hd.open=p.decodeBoolean();
			hd.hasSarah=p.decodeBoolean();
			if(hd.hasSarah){
				hd.proStr=p.decodeString();
				hd.iv=new ItemValue(p);
			}
			hd.level=p.decodeByte();
			hd.curExp=p.decodeInt();
			hd.nextExp=p.decodeInt();
		}
		Debug.i("InlayDate.seal_size="+sealSize);
	}

    /**
     * Out-of-range indexes get a detached HoleData, so surplus packet entries are still read,
     * keeping the packet position right, but their values are discarded.
     */
    private HoleData holeAt(int index){
    	if(index>=0&&index<holeDatas.length){
    		return holeDatas[index];
    	}
    	return new HoleData(index);
    }
    
}
