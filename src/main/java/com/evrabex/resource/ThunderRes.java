/*
 * Shares one set of lightning-effect downloads among callers by reference count. The first load
 * creates one image and animation pair named after the given id, plus fixed-name image and
 * animation downloads, and registers each with DoingManager; later loads only raise the count.
 * destroy lowers the count and, at zero, destroys and nulls the image handles. isDownloaded holds
 * only while the count is positive and all ten handles report downloaded.
 */
package com.evrabex.resource;

import com.evrabex.adapter.Debug;
import com.evrabex.common.DoingManager;
import com.evrabex.resource.download.DownloadAnimi;
import com.evrabex.resource.download.DownloadImage;

public class ThunderRes {

	/**
	 * Loads not yet balanced by destroy; destroy ignores calls made at 0, so the count never goes
	 * negative.
	 */
	private static int count = 0;
	
	public static DownloadImage di;
	public static DownloadAnimi da;
	public static DownloadImage diLightEffect,diLightBombEffect;
	public static DownloadAnimi daLightEffect,daLightBombEffect;
	public static DownloadImage diBombHole,diBombVein;
	public static DownloadImage diTail;
	public static DownloadAnimi daTail;
	
	public static void destroy() {
		if(count>0){
			count--;
			Debug.d("ThunderRes.destroy...count = ",count);
			// Resources are freed only when the last user releases them.
			if(count==0){
		
			  if(di!=null){
				  di.destroy();
		          di=null;
				}
 				if(diLightEffect!=null){
 					diLightEffect.destroy();
 					diLightEffect=null;
 				}
 				if(diLightBombEffect!=null){
 					diLightBombEffect.destroy();
 					diLightBombEffect=null;
 				}
 				if(diBombHole!=null){
 					diBombHole.destroy();
 					diBombHole=null;
 				
 				}
 				if(diBombVein!=null){
 					diBombVein.destroy();
 					diBombVein=null;
 				
 				}
 				if(diTail!=null){
 					diTail.destroy();
 					diTail=null;
 				}
			}
		}
	}
	public static boolean isDownloaded() {
		// count>0 is tested first, so the handles are never read before the first load or after
		// the final destroy.
		return count>0 && di.isDownloaded() 
				&& da.isDownloaded() 
				&& diLightEffect.isDownloaded()
				&& daLightEffect.isDownloaded()
				&& diLightBombEffect.isDownloaded()
				&& daLightBombEffect.isDownloaded()
				&& diBombHole.isDownloaded() 
				&& diBombVein.isDownloaded()
				&& diTail.isDownloaded()
				&& daTail.isDownloaded();
	}
	/**
	 * Only the first load uses resid: load(5) then load(7) keeps the downloads of 5.png and 5.ani
	 * and leaves the count at 2.
	 */
	public static void load(int resid) {
		count++;
		Debug.d("ThunderRes.load...count = ",count);
		if(count==1){
			di = new DownloadImage(true, (byte) 7, resid + ".png");
			DoingManager.getInstance().put(di);
			da = new DownloadAnimi((byte) 10, resid + ".ani");
			DoingManager.getInstance().put(da);
			
			daLightEffect=new DownloadAnimi((byte) 8, "lighteffect.ani");
			daLightBombEffect =new DownloadAnimi((byte) 8, "lightbombeffect.ani");
			diLightEffect =new DownloadImage(true, (byte) 8, "lighteffect.png");
			diLightBombEffect =new DownloadImage(true, (byte) 8, "lightbombeffect.png");
			DoingManager.getInstance().put(daLightEffect);
			DoingManager.getInstance().put(daLightBombEffect);
			DoingManager.getInstance().put(diLightEffect);
			DoingManager.getInstance().put(diLightBombEffect);

			diBombHole= new DownloadImage(true, (byte) 15, "5_hole.png");
			diBombVein= new DownloadImage(true, (byte) 15, "5_vein.png");
			DoingManager.getInstance().put(diBombHole);
			DoingManager.getInstance().put(diBombVein);
			daTail=new DownloadAnimi((byte) 8, "shandiantuowei.ani");
			diTail=new DownloadImage(true, (byte) 8, "shandiantuowei.png");
			DoingManager.getInstance().put(daTail);
			DoingManager.getInstance().put(diTail);

		}

	}
}
