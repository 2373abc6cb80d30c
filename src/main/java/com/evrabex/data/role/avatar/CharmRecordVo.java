/*
 * Holds one charm gift record and turns it into display text with a sender avatar.
 */
package com.evrabex.data.role.avatar;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.resource.Strings;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;

public class CharmRecordVo {
	public MultiText msg;
	public String senderName;
	public String sendGoodsName;
	public String receiveName;
	public int charmChange;
	public boolean isFlower;
	public int senderId;
	public byte gender;
	public SmallAvatar mSmallAvatar;

	/**
	 * Every field must be set before this runs. The template depends on isFlower, the sender name
	 * is shown in blue, and the change is signed, e.g. 5 becomes "+5" or "-5" to match isFlower.
	 */
	public void init() {
		String string = Strings.format(isFlower ? R.string.avarar_tip1
				: R.string.avarar_tip0,
				MultiText.getColorString(0x38a3ea, senderName),
				sendGoodsName, receiveName,
				(isFlower ? "+" : "-") + charmChange);
		Debug.i("CharmRecordVo sendGoodsName=" + sendGoodsName+" string="+string);
		// Wraps the text in the small font at a width of 370.
		msg = MultiText.parse(string, SimpleUtil.SSMALL_FONT, 370);
		mSmallAvatar = new SmallAvatar(senderId,gender);
	}
}
