/*
 * Shows a native text form for writing a chat message in place of the game canvas. init fills the
 * HighScreen form with a content field labelled with the channel name. On channel 5 it also adds a
 * receiver field. OK reports EventResult(0) to the callback and cancel reports EventResult(1). On
 * every channel except 5 the activity destroys itself after either command, which puts MainCanvas
 * back on the display; on channel 5 the callback is left to do that.
 */
package com.evrabex.game.user;

import com.dorvafen.platform.R;
import com.evrabex.MainCanvas;
import com.evrabex.MainMidlet;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.ChatChannel;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighScreen;
import com.evrabex.window.Activity;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

public class ChatInput extends Activity implements CommandListener {

	private static int CONTENT_MAX = 100;

	private IEventCallback callback;
	private TextField receiveItem;
	private TextField talkContent;

	private byte selectedChannel;
	private int receiveID;
	private String receiveName = "";
	private String content = "";

	public ChatInput(IEventCallback callback, byte selectedChannel) {
		this(callback, selectedChannel, -1, null);
	}

	/**
	 * receiveID of -1 means no known receiver; the two-argument constructor passes a null name.
	 */
	public ChatInput(IEventCallback callback, byte selectedChannel, int receiveID, String receiveName) {
		this.callback = callback;
		this.selectedChannel = selectedChannel;
		this.receiveID = receiveID;
		this.receiveName = receiveName;
	}

	@Override
	public void destroy() {
		super.destroy();
		MainMidlet.setDisplayCurrent(MainCanvas.getInstance());
	}

	@Override
	public void doing() {
	}

	public String getReceiveName() {
		return receiveName;
	}

	public String getContent() {
		return content;
	}

	@Override
	public void init() {
		HighScreen screen = HighScreen.getInstance();
		screen.deleteAll();
		// The TextField maximum sizes are 72 characters for the content and 20 for the receiver
		// name.
		talkContent = new TextField(Strings.getString(R.string.chat_tip11) + ChatChannel.getName(selectedChannel), "",
						72, 2048);
		receiveItem = new TextField(Strings.getString(R.string.chat_tip12), receiveName, 20, 2048);

		screen.append(talkContent);
		// channel 5 is the private channel and also asks for a receiver
		if (selectedChannel == 5) {
			screen.append(receiveItem);
		}
		screen.setCommandListener(this);
		MainMidlet.setDisplayCurrent(screen);
	}

	@Override
	public void paint(Graphics g) {
	}

	@Override
	public void commandAction(Command cmd, Displayable displayable) {
		HighScreen screen = HighScreen.getInstance();
		if (cmd == screen.getCOK()) {
			String receiveName = receiveItem.getString();
			content = talkContent.getString();
			// If the receiver name was changed, the stored ID no longer matches it, so it is reset
			// to -1 and the new name kept.
			if (selectedChannel == 5 && !receiveName.equals(this.receiveName)) {
				receiveID = -1;
				this.receiveName = receiveName;
			}
			callback.eventCallback(new EventResult(0), this);
		} else if (cmd == screen.getCCancel()) {
			callback.eventCallback(new EventResult(1), this);
		}
		if (selectedChannel != 5) {
			destroy();
		}
	}

}
