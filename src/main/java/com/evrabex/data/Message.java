/*
 * Builds one chat line from a channel code, sender and text, lays the text out once in the
 * constructor as a MultiText, and draws it with the channel colour, a VIP badge, an intimacy badge
 * and voice-message icons. Each constructor first strips any voice tag into voicePath and
 * recordTime. It then pads the bracketed channel name with spaces so that draw can paint badges
 * into the gap. The first part of the layout carries vipLevel and loveLevel from the constructor
 * to draw, and the height used for scrolling is the line count times the shared lineHeight.
 */
package com.evrabex.data;

import com.evrabex.resource.ChatExpression;
import com.evrabex.resource.Numbers;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;

import javax.microedition.lcdui.Graphics;

public class Message {
	/**
	 * Its accessors lock on mt, so mt must be set before they are called.
	 */
	private boolean isVoicePlaying;//是否正在播放
	public boolean isReaded;//是否读过
	public String voicePath;
	public String recordTime;
	/**
	 * 是否是语音消息
	 */
	public boolean isVoiceMessage;
	protected int offY;

	protected MultiText mt;
	
	protected byte channel;
	protected int senderID;
	protected String senderName;
	protected String chatMsg;

	/**
	 * Default width reported by getWidth; the constructors lay out the text with their own width
	 * argument instead.
	 */
	public static int width = 668;
	/**
	 * Shared pixel height of each laid-out line, used both for drawing and by getMsgHeight.
	 */
	public static int lineHeight = 30;
	private int vipLevel = 0;
	private int loveLevel=0;
	
	public Message(byte channel, int senderID, String senderName,
			String chatMsg, int width , int vipLev) {
		this.channel = channel;
		this.senderID = senderID;
		this.senderName = senderName;
		this.vipLevel = vipLev;
		this.chatMsg = chatMsg;
		
		// The voice format is text, then [voice]path[/voice], then the duration: for
		// "hi[voice]a*b[/voice]5", voicePath becomes "a_b", recordTime becomes "5" and the text
		// becomes "hi".
		if(this.chatMsg.indexOf("[voice]")>=0&&this.chatMsg.indexOf("[/voice]")>=0){
			voicePath = this.chatMsg.substring(this.chatMsg.indexOf("[voice]")+"[voice]".length(), this.chatMsg.indexOf("[/voice]"));
			voicePath = voicePath.replace("*", "_");
			recordTime = this.chatMsg.substring(this.chatMsg.indexOf("[/voice]")+"[/voice]".length());
			isVoiceMessage = true;
			this.chatMsg = this.chatMsg.substring(0, this.chatMsg.indexOf("[voice]"));
			// The parameter is updated too, because the non-system branches below build the line
			// from the parameter and would otherwise still show the tag.
			chatMsg = this.chatMsg;
		}
		
		if (channel == ChatChannel.SYSSPECIAL||channel == ChatChannel.SYSTEM||channel == ChatChannel.BATTLE_SYSTEM) {
			this.mt = MultiText.parse(this.chatMsg, SimpleUtil.SMALL_FONT,width);
		} else {
			if (channel == ChatChannel.ALLBUGLE) {
				// VIP levels 1 to 9 add spaces after the name, leaving room for the VIP image that
				// draw paints over the text.
				if (vipLevel > 0 && vipLevel < 10) {
					this.mt = MultiText.parse("[" + ChatChannel.getName(channel)
							+ "]      " + chatMsg, SimpleUtil.BUGLE_FONT,
							width);
				} else {
					this.mt = MultiText.parse("[" + ChatChannel.getName(channel)
							+ "]" + chatMsg, SimpleUtil.BUGLE_FONT, width);
				}
			} else {
				if (vipLevel > 0 && vipLevel < 10) {
					this.mt = MultiText.parse("[" + ChatChannel.getName(channel)
							+ "]       " + chatMsg, SimpleUtil.SMALL_FONT,
							width);
				} else {
					this.mt = MultiText.parse("[" + ChatChannel.getName(channel)
							+ "]" + chatMsg, SimpleUtil.SMALL_FONT, width);
				}
			}
		}
		// draw reads the VIP level back from the first part, so it is stored there.
		if (this.mt != null&&this.mt.partsInfo!=null&&this.mt.partsInfo.length>0){
			mt.partsInfo[0].vipLevel = this.vipLevel;
		}
		
	}
	/**
	 * @param loveLevel 亲密度等级
	 */
	public Message(byte channel, int senderID, String senderName,
			String chatMsg, int width , int vipLev,int loveLevel) {
		this.channel = channel;
		this.senderID = senderID;
		this.senderName = senderName;
		this.vipLevel = vipLev;
		this.loveLevel=loveLevel;
		this.chatMsg = chatMsg;
		
		if(this.chatMsg.indexOf("[voice]")>=0&&this.chatMsg.indexOf("[/voice]")>=0){
			voicePath = this.chatMsg.substring(this.chatMsg.indexOf("[voice]")+"[voice]".length(), this.chatMsg.indexOf("[/voice]"));
			voicePath = voicePath.replace("*", "_");
			recordTime = this.chatMsg.substring(this.chatMsg.indexOf("[/voice]")+"[/voice]".length());
			isVoiceMessage = true;
			this.chatMsg = this.chatMsg.substring(0, this.chatMsg.indexOf("[voice]"));
			chatMsg = this.chatMsg;
		}
		
		if (channel == ChatChannel.SYSSPECIAL||channel == ChatChannel.SYSTEM||channel == ChatChannel.BATTLE_SYSTEM) {
			this.mt = MultiText.parse(this.chatMsg, SimpleUtil.SMALL_FONT,width);
		} else {
			// Unlike the other constructor, this one also uses the bugle font for common chat and
			// the love channel, and a positive intimacy level widens the gap further to fit the
			// level badge.
			if (channel == ChatChannel.ALLBUGLE||channel==ChatChannel.COMMONALITY||channel==ChatChannel.SHOW_LOVE) {
				if (vipLevel > 0 && vipLevel < 10) {
					if(this.loveLevel>0){
						this.mt = MultiText.parse("[" + ChatChannel.getName(channel)
								+ "]             " + chatMsg, SimpleUtil.BUGLE_FONT,
								width);
					}else{
						this.mt = MultiText.parse("[" + ChatChannel.getName(channel)
								+ "]      " + chatMsg, SimpleUtil.BUGLE_FONT,
								width);
					}
				} else {
					if(this.loveLevel>0){
						this.mt = MultiText.parse("[" + ChatChannel.getName(channel)
								+ "]      " + chatMsg, SimpleUtil.BUGLE_FONT,
								width);
					}else{
						this.mt = MultiText.parse("[" + ChatChannel.getName(channel)
								+ "]" + chatMsg, SimpleUtil.BUGLE_FONT, width);
					}
				}
			} else {
				if (vipLevel > 0 && vipLevel < 10) {
					this.mt = MultiText.parse("[" + ChatChannel.getName(channel)
							+ "]       " + chatMsg, SimpleUtil.SMALL_FONT,
							width);
				} else {
					this.mt = MultiText.parse("[" + ChatChannel.getName(channel)
							+ "]" + chatMsg, SimpleUtil.SMALL_FONT, width);
				}
			}
		}
		if (this.mt != null&&this.mt.partsInfo!=null&&this.mt.partsInfo.length>0){
			mt.partsInfo[0].vipLevel = this.vipLevel;
			mt.partsInfo[0].loveLevel = this.loveLevel;
		}
	}

	public void draw(Graphics g, int x, int y) {
		draw(g, x, y, false);
	}

	public void draw(Graphics g, int x, int y, boolean itemSelected) {
		
		//语音消息单独处理,不要在MultitText里面弄啊
		if(isVoiceMessage){
			if(isVoicePlaying){
				ChatExpression.voiceYuxxPlay.draw(g, x+208, y+17);
			}else{
				HighGraphics.drawImage(g, ChatExpression.voiceStaticImage, x+167, y+6);
			}
			if(!isReaded){
				HighGraphics.drawImage(g, ChatExpression.voiceIsReaded, x+148+ChatExpression.voiceImage.getWidth(), y+6);
			}
			HighGraphics.drawString(g, recordTime, x+148+ChatExpression.voiceImage.getWidth()+ChatExpression.voiceIsReaded.getWidth()+5, y+5,-1);
		}
		
		// System lines are drawn bold in the SYSTEM colour with the channel-less draw call; every
		// other channel also gets its first part redrawn and its badges.
		if (channel == ChatChannel.SYSTEM) {
			g.setTextBold(true);
			mt.draw(g, x, y+lineHeight-SimpleUtil.SMALL_FONT_HEIGHT,lineHeight,ChatChannel.getColor(channel));
			g.setTextBold(false);
		}else{
			mt.draw(g, x, y+lineHeight-SimpleUtil.SMALL_FONT_HEIGHT,lineHeight,ChatChannel.getColor(channel), channel);
			if (this.mt.partsInfo != null&&mt.partsInfo.length>0) {
				//如果不是喇叭
				if (channel != ChatChannel.ALLBUGLE) {
					HighGraphics.drawString(g, mt.partsInfo[0].partText, x, lineHeight + y
							- SimpleUtil.SMALL_FONT_HEIGHT,
							lineHeight,ChatChannel.getColor(channel));
				}
				int viplev = mt.partsInfo[0].vipLevel;
				int i = 0;
				if (channel == ChatChannel.ALLBUGLE) {
					i = 8;
				}
				// The VIP image is a vertical strip of 29 by 22 frames, so level 3 crops the frame
				// that starts at y = 44; bugle lines shift the badge 8 pixels to the right.
				if (viplev > 0 && viplev < 10&&ChatExpression.vipImage!=null) {
					HighGraphics.drawImage(g, ChatExpression.vipImage, x + 58 + i, lineHeight
							+ y - SimpleUtil.SMALL_FONT_HEIGHT + 2, 0, (viplev - 1) * 22,29 ,22);
				}
				// On a non-bugle line with no VIP level, the intimacy icon lands at x + 46 and its
				// number at x + 64; a VIP level moves both to the right by the VIP image width
				// plus 12.
				int horizontalOffset=channel==ChatChannel.ALLBUGLE?-9:-12;
				int vipOffset=0;									//VIP图片的宽度
				if(viplev>0&&viplev<10&&ChatExpression.vipImage!=null){
					vipOffset=ChatExpression.vipImage.getWidth();
				}

				// Only the second constructor sets loveLevel, so lines built by the first
				// constructor never show this badge.
				if(loveLevel>0&&ChatExpression.ui_ea_dj!=null&&ChatExpression.ui_ea_djnu!=null){
					if(viplev>0&&viplev<10){
						HighGraphics.drawImage(g, ChatExpression.ui_ea_dj,
								x+70+vipOffset+horizontalOffset, lineHeight
								+ y - SimpleUtil.SMALL_FONT_HEIGHT + 2);
						Numbers.draw(g, (byte) 35, loveLevel, x+88+vipOffset+horizontalOffset, lineHeight+ y +8
								- SimpleUtil.SMALL_FONT_HEIGHT + 2, 3);
					}else{
						HighGraphics.drawImage(g, ChatExpression.ui_ea_dj,
								x+58+vipOffset+horizontalOffset, lineHeight
								+ y - SimpleUtil.SMALL_FONT_HEIGHT + 2);
						Numbers.draw(g, (byte) 35, loveLevel, x+76+vipOffset+horizontalOffset, lineHeight+ y +8
								- SimpleUtil.SMALL_FONT_HEIGHT + 2, 3);
					}
				}
			}
			
		}
			
	}

	public byte getChannel() {
		return channel;
	}

	public String getChatMsg() {
		// Rebuilds the text behind its bracketed channel name, with the voice tag already
		// stripped.
		return "[" + ChatChannel.getName(channel) + "]"+chatMsg;
	}

	public int getLineCount() {
		return mt.getLineCount();
	}

	public int getLineHeight() {
		return lineHeight;
	}

	/**
	 * Line count times lineHeight; for example, three lines give 90 pixels.
	 */
	public int getMsgHeight() {
		return mt.getLineCount() * lineHeight;
	}

	public MultiText getMultiText() {
		return mt;
	}

	public int getOffY() {
		return offY;
	}

	public int getSenderId() {
		return senderID;
	}

	public String getSenderName() {
		return senderName;
	}

	public static int getWidth() {
		return width;
	}

	/**
	 * The getter and the setter both lock on the layout object, so callers on different threads
	 * see a consistent playing flag.
	 */
	public boolean isVoicePlaying() {
		synchronized (mt) {
			return isVoicePlaying;
		}
	}

	public void setOffY(int offY) {
		this.offY = offY;
	}

	public void setVoicePlaying(boolean isVoicePlaying) {
		synchronized (mt) {
			this.isVoicePlaying = isVoicePlaying;
		}
	}
}
