/*
 * Loads one equipment part for a RoleShowAnimi as a DoingManager task and hands the result to
 * updatePos.
 */
package com.evrabex.resource.show;

import com.evrabex.common.IDoing;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.animi.AnimiInfo;
import com.evrabex.resource.download.DownloadAnimi;
import com.evrabex.resource.download.DownloadImage;

public class RoleShowAnimiPosUpdate implements IDoing {
	
	private RoleShowAnimi heroAnimi;
	private byte pos;
	private String key;
	private DownloadAnimi da;
	private DownloadImage di;
	private boolean over;
	private boolean isDownload;
	
	public RoleShowAnimiPosUpdate(RoleShowAnimi animi,byte pos,String key){
		this(animi, pos, key,true);
	}

	public RoleShowAnimiPosUpdate(RoleShowAnimi heroAnimi, byte pos,
			String key, boolean download) {
		this.heroAnimi = heroAnimi;
		this.pos = pos;
		this.key = key;
		// Clearing the slot's flag keeps the sketch showing until this part has finished, as long
		// as the figure has not already cached a finished load.
		this.heroAnimi.downloadeds[pos] = false;
		this.isDownload=download;
		// 空部件或不需要下载时直接更新
		if (this.key == null || this.key.length() == 0||!download) {
			this.heroAnimi.downloadeds[pos] = true;
			heroAnimi.updatePos(this.pos, key, null, null,download);
			over=true;
		}
	}

	@Override
	public void doing() {
		// The loaders are created on the first call. The default hair keys use local animation and
		// image resources, and every other key loads its ".ani" and ".png" files through source
		// 13.
		if (da == null) {
			// 默认头发使用本地资源
			if (key.equals("manhair") || key.equals("womanhair")) {
					da = new DownloadAnimi(new AnimiInfo("/hero/show/" + key));
					di = new DownloadImage(ImagesUtil.createImage("hero/show", key));
			} else {
				da = new DownloadAnimi((byte) 13, key + ".ani");
				di = new DownloadImage((byte) 13, key + ".png");
			}
		}
		// Both loaders are polled on each call, and the part is handed over only once both are
		// done.
		if(!over){
			da.download();
			di.download();
			if (da.isDownloaded() && di.isDownloaded()) {
				heroAnimi.updatePos(this.pos, key,
						da.getAnimi(), di.getImg(),isDownload);
				over = true;
			}
		}
	}

	@Override
	public boolean isDoingOver() {
		return over;
	}

}
