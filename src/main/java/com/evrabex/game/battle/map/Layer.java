/*
 * Loads one layer description file and turns it into image names, clip modules and placed widgets.
 * The constructor queues the file's download, and read() parses it once isDownloadedLayer() is
 * true, queuing a download for each named image. isDownloadedImages() is then polled until every
 * image is present, after which initImages() gives each module its image. recycle() destroys the
 * image downloads and keeps the parsed modules and widgets.
 */
package com.evrabex.game.battle.map;

import com.evrabex.adapter.Debug;
import com.evrabex.common.DoingManager;
import com.evrabex.resource.download.DownloadBin;
import com.evrabex.resource.download.DownloadBins;
import com.evrabex.resource.download.DownloadImage;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class Layer {
	public String fileName;
	public short width;
	public short height;
	private byte dimgCount;
	private DownloadImage[] dimgs;
	public short moduleCount;
	public ImageModule[] modules;
	public short widgetCount;
	public ImageWidget[] widgets;

	/**
	 * Bin holding the layer file; it is created and queued on DoingManager in the constructor, and
	 * read() takes its bytes.
	 */
	private DownloadBin db;

	public Layer(String fileName) {
		this.fileName = fileName;
		db = DownloadBins.createDownloadBin(true, (byte) 2,
				fileName);
		DoingManager.getInstance().put(db);
	}

	/**
	 * Needs read() to have run and all images downloaded; each module's imgindex selects its entry
	 * in dimgs, so a module with imgindex 1 gets the image of dimgs[1].
	 */
	public void initImages() {
		for (int i = 0; i < moduleCount; i++) {
			modules[i].img = dimgs[modules[i].imgindex].getImg();
		}
	}

	/**
	 * Each poll calls download() on images in order and stops at the first one not yet present, so
	 * later images are only asked for once the earlier ones are done; with no images it returns
	 * true.
	 */
	public boolean isDownloadedImages() {
		for (int i = 0; i < dimgCount; i++) {
			dimgs[i].download();
			if (!dimgs[i].isDownloaded()) {
				return false;
			}
		}
		return true;
	}

	public boolean isDownloadedLayer() {
		return db.isDownloaded();
	}

	/**
	 * File order is width, height, image count, image names, module count, modules, widget count,
	 * widgets. On any exception the error is printed and reading stops, and the module and widget
	 * counts are reset to 0 so their partly filled arrays are not used.
	 */
	public void read() {
		// Only valid once isDownloadedLayer() is true, since the bytes come from the finished bin.
		byte[] data = db.getResData().getData();
		DataInputStream dis = null;
		try {
			dis = new DataInputStream(new ByteArrayInputStream(data));
			width = dis.readShort();
			height = dis.readShort();
			Debug.d("Layer.read:filename = " + fileName + ",w = " + width
					+ ",h = " + height, ", length=", data.length);
			dimgCount = dis.readByte();
			dimgs = new DownloadImage[dimgCount];
			for (int i = 0; i < dimgCount; i++) {
				String filename = dis.readUTF();
				dimgs[i] = new DownloadImage(true, (byte) 2, filename);
				DoingManager.getInstance().put(dimgs[i]);
			}
			moduleCount = dis.readShort();
			modules = new ImageModule[moduleCount];
			for (int i = 0; i < moduleCount; i++) {
				modules[i] = new ImageModule();
				// Index into dimgs, read as a signed byte.
				modules[i].imgindex = dis.readByte();
				modules[i].clipX = dis.readShort();
				modules[i].clipY = dis.readShort();
				modules[i].clipW = dis.readShort();
				modules[i].clipH = dis.readShort();
			}
			widgetCount = dis.readShort();
			widgets = new ImageWidget[widgetCount];
			for (int i = 0; i < widgetCount; i++) {
				widgets[i] = new ImageWidget();
				widgets[i].posX = dis.readShort();
				widgets[i].posY = dis.readShort();
				// Scale is stored in tenths: a byte of 15 gives 1.5f.
				float scale = dis.readByte() / 10.0f;
				widgets[i].scale = scale;
				widgets[i].angle = dis.readShort();
				short index = dis.readShort();
				// Modules are already read, so widgets point at shared module objects and several
				// widgets can use one module.
				widgets[i].module = modules[index];
				widgets[i].rotate = dis.readShort();
			}
			dis.close();
		} catch (Exception e) {
			e.printStackTrace();
			moduleCount = 0;
			widgetCount = 0;
		} finally {
			if (dis != null) {
				try {
					dis.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Destroys only the image downloads; modules and widgets stay, and dimgs is null afterwards,
	 * which the null check covers on a second call.
	 */
	public void recycle() {
		for (int i = 0; i < dimgCount; i++) {
			if (dimgs != null && dimgs[i] != null) {
				dimgs[i].destroy();
			}
		}
		dimgs = null;
	}
}
