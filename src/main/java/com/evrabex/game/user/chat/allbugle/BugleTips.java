/*
 * Plays queued broadcast bugle messages one at a time as an on-screen tip that fades in, holds,
 * and fades out. Each doing() first lets viewBugleQueue start the queue head when nothing is
 * playing; that starts a DownloadImage for the message's image URI and hands the content to
 * pageAction. The MainAni timer then allows one alpha step per tick. When fade-out reaches zero,
 * the head is removed from BugleDatas and the state is reset, so a later doing() picks up the next
 * message.
 */
package com.evrabex.game.user.chat.allbugle;

import android.graphics.Paint;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.DoingManager;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.download.DownloadImage;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.control.Control;
import com.evrabex.window.element.MainAni;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 所有用到喇叭TIPS的地方都要调用 这个类的实例
 */
public class BugleTips extends Control implements IEventCallback{

	//背景1的图片
	private Image bugleImgbg1;
	//背景2的图片
	private Image bugleImgbg2;
	
	private int aphaIndex = 0;
	
	/**
	 * True while fading in or holding, false while fading out.
	 */
	private boolean isIn = true; 
	
	private String senderName;
	private String serverName;
	private int start_x;
	private final int alphavo = 20;
	//播放的时间
	private int viewTime = 0;
	//什么时候开始切换动画
	private final int MacStartATime = 4;
	//Alpha值从0-255需要多少时间去切换动画
	private final int AphaOutTime = 10;
	
	/**
	 * True from the moment a queue head is taken until its fade-out finishes, which stops another
	 * message from starting.
	 */
	private boolean startAction = false;
	
	private boolean isView = true;
	private Paint paint = new Paint();
	private boolean downloaded;
	/**
	 * Set when aniTime reaches its next frame; the following doing() performs one step and clears
	 * it.
	 */
	private boolean aniStart;
	private MainAni aniTime = new MainAni(50);
	public PageAction pageAction = new PageAction();
	private DownloadImage image;
	public static BugleTips instance;
	public final static BugleTips getInstance(){
		if(instance == null)
			instance = new BugleTips();
		return instance;
	}
	
	public BugleTips(){
		bugleImgbg1 = ImagesUtil.createImage(R.drawable.buglebg1);
		
	}
	
	public void destroy(){
		super.destroy();
		if(bugleImgbg1!=null){
			bugleImgbg1.recycle();
			bugleImgbg1 = null;
		}
		if(image!=null){
			image.destroy();
			image = null;
		}
		
		if(bugleImgbg2!=null){
			bugleImgbg2.recycle();
			bugleImgbg2 = null;
		}
		
		if(pageAction!=null){
			pageAction.destroy();
		}
		startAction = false;
		isView = false;
		downloaded = false;
		aniTime = null;
		instance = null;
	}

	public void doing() {
		viewBugleQueue();
		if(startAction&&downloaded){
		pageAction.doing();
			if(aniStart){
				if(isIn){
					// Fade-in rises by 20 per step: 0, 20, … 240, then 260 is clamped to 255 on
					// the 13th step. Every later step also lands here and advances viewTime.
					aphaIndex+=alphavo;
					if(aphaIndex>255){
						aphaIndex = 255;
						aniTime.time = 1000;
						//处理播放的时间
						if(viewTime==MacStartATime){
							pageAction.setStartAction(true);
						}
						else if(viewTime>=AphaOutTime){
							isIn = false;
							viewTime = 0;
							aniTime.time = 50;
						}
						viewTime++;
					}
				}
				else{
					aphaIndex-=alphavo;
					if(aphaIndex<0){
						aphaIndex = 0;
						// The head of the queue is the message just shown; it stays queued while
						// it plays and is removed only now.
						if(BugleDatas.getInstance().getSize()>0){
							BugleSingleMsg msg = BugleDatas.getInstance().getBugleLists().get(0);
							BugleDatas.getInstance().removeBugle(msg);
						}
							pageAction.setStartAction(false);
							startAction = false;
							downloaded = false;
							if(image!=null){
								image.destroy();
								image = null;
							}
							if(bugleImgbg2!=null){
								bugleImgbg2.recycle();
								bugleImgbg2 = null;
							}
					}
				}
				aniStart = false;
			}
			else{
				aniTime.doing();
				if(aniTime.nextFrame()){
					aniStart = true;
				}
			}
		}
	}

	public void draw(Graphics g) {
		if(startAction&&downloaded&&isView){
			int server_width = SimpleUtil.SMALL_FONT.stringWidth(serverName);
			int sender_width = SimpleUtil.SMALL_FONT.stringWidth(senderName);
			paint.setAlpha(aphaIndex);
			HighGraphics.drawImage(g, bugleImgbg1, 110, 97, 0, 0, bugleImgbg1.getWidth(), bugleImgbg1.getHeight(), paint);
			if(bugleImgbg2!=null){
				HighGraphics.drawImage(g, bugleImgbg2, 27, 40, 0, 0, bugleImgbg2.getWidth(), bugleImgbg2.getHeight(), paint);
				Debug.i("image width is "+bugleImgbg2.getWidth());
				Debug.i("image height is "+bugleImgbg2.getHeight());
			}
			// Both names start at x 160 and the narrower one is shifted by half the width
			// difference. With widths 40 and 60, the server name is drawn at 170.
			HighGraphics.drawString(g, serverName, 160+(server_width<sender_width?(sender_width-server_width)/2:0), 96, Graphics.TOP | Graphics.LEFT, 11293952,aphaIndex);
			HighGraphics.drawString(g, senderName, 160+(sender_width<server_width?(server_width-sender_width)/2:0), 115, Graphics.TOP | Graphics.LEFT, 13389808,aphaIndex);
			pageAction.setAlpha(aphaIndex);
			pageAction.draw(g);
		}
	}

	public void eventCallback(EventResult event, Object object) {
		
	}
	
	public void initdata(String sender,String serverName,String imgUri,String content){
		image = new  DownloadImage((byte) 7,imgUri);
		DoingManager.getInstance().put(image);
		this.serverName = serverName;
		this.senderName = "["+sender+"]:";
		if(isIn){
			// If still fading in or holding, a viewTime above 4 but at most 10 is rewound to 4,
			// and one above 10 becomes aphaIndex/20, e.g. 255/20 = 12.
			if(viewTime>MacStartATime&&viewTime<=AphaOutTime){
				viewTime = MacStartATime;
			}
			else if(viewTime>AphaOutTime){
				viewTime = aphaIndex/alphavo;
			}
		}
		isIn = true;
		// start_x is 160 plus the wider name's width, so widths 60 and 40 give 220; it is passed
		// to pageAction.initData with the content.
		if(SimpleUtil.SMALL_FONT.stringWidth(senderName)>SimpleUtil.SMALL_FONT.stringWidth(serverName))
			start_x = SimpleUtil.SMALL_FONT.stringWidth(senderName)+160;
		else
			start_x = SimpleUtil.SMALL_FONT.stringWidth(serverName)+160;
		pageAction.initData(content,start_x);
	}
	/**
	 * 当前是否显示
	 * @return true：显示  false：隐藏
	 */
	public boolean isView() {
		return isView;
	}
	/**
	 * 设置隐藏和显示
	 * @param isView
	 */
	public void setView(boolean isView) {
		// Hiding only stops drawing; doing() keeps advancing the animation and the queue.
		this.isView = isView;
	}
	/**
	 * 按顺序播放队列里的喇叭消息
	 */
	public void viewBugleQueue(){
		if(BugleDatas.getInstance().getSize()>0&&!startAction){
			startAction = true;
			// downloaded is set here before the image arrives, so playback starts at once;
			// bugleImgbg2 stays null and is skipped in draw() until downImage() finds the finished
			// image.
			downloaded = true;
			BugleSingleMsg msg = BugleDatas.getInstance().getBugleLists().get(0);
			initdata(msg.senderName, msg.serverName, msg.ui_str_name, msg.content);
		}
		downImage();
	}
	
	public void downImage(){
		if(image!=null&&image.getImg()!=null){
			bugleImgbg2 = image.getImg();
			downloaded = true;
		}
	}
	
	
}
