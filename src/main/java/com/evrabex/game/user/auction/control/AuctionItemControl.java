/*
 * Lets the player pick an item from the bag, set its bid price, aPrice and auction hours, and
 * submit it, while also listing the player's own auctions so one can be cancelled. The constructor
 * builds a left column of five layout items and the list columns, then opens the bag picker and
 * requests the first page of the player's auctions. Each popup reports back through eventCallback,
 * which tells them apart by the sender reference and fills the shared auctionItem draft. Replies
 * from the server are not returned directly: doing() polls flags on auctionHandler each frame,
 * then clears the draft or reloads the list.
 */
package com.evrabex.game.user.auction.control;

import com.dorvafen.platform.R;
import com.evrabex.common.EventResult;
import com.evrabex.common.Rectangle;
import com.evrabex.data.auction.AuctionItem;
import com.evrabex.data.item.BagItems;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.menu.MenuArray;
import com.evrabex.game.user.auction.AuctionView;
import com.evrabex.game.user.auction.popbox.AuctionItemBox;
import com.evrabex.game.user.auction.popbox.BagShowBox;
import com.evrabex.game.user.auction.popbox.SelectAuctionTime;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.control.popbox.NumberInputBox;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AuctionItemControl extends AuctionControl {
	
	private NumberInputBox numberInputBox;
	private BagShowBox bagShowBox;
	private SelectAuctionTime timeSelectBox;
	
	public static final byte FLAG_AUCTION_PRICE = 1;
	public static final byte FLAG_A_PRICE = 2;
	public static final byte FLAG_ITEM_COUNT = 3;
	
	private AuctionItem auctionItem;
	private ItemValue auctionItemValue,selectItem;
	
	private byte flag;

	private Image imgAuctionIcos2,imgAuctionIcos4,imgBtnBg4t1,imgBtn4ty,imgAuctionLine,imgAuctionBtnText;
	public AuctionItemControl(AuctionView auctionView) {
		super(auctionView);
		imgAuctionIcos2 = ImagesUtil.createImage(R.drawable.auction_icos_2);
		imgAuctionIcos4 = ImagesUtil.createImage(R.drawable.auction_icos_4);
		imgBtnBg4t1 = ImagesUtil.createImage(R.drawable.btn_bg_4t_1);
		imgBtn4ty = ImagesUtil.createImage(R.drawable.btn_4t_y);
		imgAuctionLine = ImagesUtil.createImage(R.drawable.auction_line);
		imgAuctionBtnText = ImagesUtil.createImage(R.drawable.auction_btn_text);
		
		// The order of these five items fixes the ids used by drawLayoutItem and eventCallback: 0
		// item slot, 1 bid price, 2 aPrice, 3 auction time with the computed price below it, 4 the
		// auction button.
		btnLayout.addItem(31, 85, 164, 105);
		btnLayout.addItem(31, 195, 164, 48);
		btnLayout.addItem(31, 243, 164, 48);
		btnLayout.addItem(31, 296, 164, 60);
		btnLayout.addItem(54, 396, 120, 41);
		auctionBtn.addItem(202, 93, 210, 29);
		auctionBtn.addItem(412, 93, 52, 29);
		auctionBtn.addItem(464, 93, 83, 29);
		auctionBtn.addItem(449, 93, 98, 29,false);
		auctionBtn.addItem(547, 93, 196, 29);
		auctionList = new AuctionList(new Rectangle(200, 90, 568, 330),
				auctionBtn, false);
		auctionList.setItemList(itemList);
		auctionList.setAuctionControl(this);
		boxes.loadBoxImg21();
		auctionItem = new AuctionItem();
		init();
		
		// The item type filter is taken from the id of the first entry in the first auction menu
		// group.
		sv.itemType = MenuArray.getAuctionMenus().get(0)[0].id;
		// The bag picker opens as soon as the screen is built, so choosing an item comes first.
		initBagShowBox();
		reqItemList();
	}
	
	/**
	 * Integer multiply of count, the item's money value and the number of 8-hour blocks. For
	 * example, 3 items worth 100 each over 24 hours give 3*100*3 = 900, and over 48 hours give
	 * 1800. The only hours set here are 8, 24 and 48, so the division by 8 never drops a
	 * remainder.
	 */
	private int getAuctionPrice(int time,ItemValue itemValue){
		return itemValue.getCount()*itemValue.getItemBase().getMoney()*(time/8);
	}
	
	
	/**
	 * Relies on selectIndex having been set by showItemBox when the player opened that row.
	 */
	private void reqCancelBid(){
		auctionHandler.reqCancelBid(itemList.list.get(selectIndex).auctionId);
	}
	
	/**
	 * Only the bag key and count go into the draft. The ItemValue is kept alongside it for drawing
	 * and for the price formula, and the count is narrowed to short.
	 */
	private void setAuctionItem(ItemValue item){
		auctionItem.itemIndex = item.getKey();
		auctionItemValue = item;
		auctionItem.count = (short) item.getCount();
	}

	@Override
	public void destroy() {
		super.destroy();
		imgAuctionIcos2.recycle();
		imgAuctionIcos2 = null;
		imgAuctionIcos4.recycle();
		imgAuctionIcos4 = null;
		imgBtnBg4t1.recycle();
		imgBtnBg4t1 = null;
		imgBtn4ty.recycle();
		imgBtn4ty = null;
		imgAuctionLine.recycle();
		imgAuctionLine = null;
		imgAuctionBtnText.recycle();
		imgAuctionBtnText = null;
		boxes.destroyBoxImg21();
	}

	@Override
	public void doing() {
		super.doing();
		// Each handler flag is cleared before it is acted on, so one server reply is handled in
		// only one frame.
		if (auctionHandler.addAuctionItemEnable) {
			auctionHandler.addAuctionItemEnable = false;
			// The draft is reset and the list reloaded from page 1 only when the option is 0. The
			// message in addAuctionItemError is queued in every case.
			if(auctionHandler.addAuctionItemOption==0){
				auctionItem = new AuctionItem();
				auctionItemValue = null;
				itemList.page.setCurrentPage(1);
				reqItemList();
			}
			MessageManager.getInstance().addMessageItem(
					new MessageItem(auctionHandler.addAuctionItemError));
		}
		if (auctionHandler.myAuctionListEnable) {
			auctionHandler.myAuctionListEnable = false;

		}
		if(auctionHandler.cancelBidEnable){
			// The row index is dropped before the option is checked, so a later cancel needs the
			// row to be opened again.
			selectIndex = -1;
			auctionHandler.cancelBidEnable = false;
			if(auctionHandler.cancelBidOption == 0){
				itemList.page.setCurrentPage(1);
				reqItemList();
			}
		}
	}

	@Override
	public void draw(Graphics g) {
		// The frame is drawn at x 31 and width 164, the same column as the layout items, before
		// super.draw draws the items over it.
		boxes.draw(g, (byte) 46, 31, 90, 164, 359);
		
		super.draw(g);
	}

	@Override
	public void drawLayoutItem(Graphics g, int id, int x, int y, int w, int h,
			boolean selected) {
		
		int cx = x + w/2;
		int cy = y + h/2;
		g.setFont(SimpleUtil.SSMALL_FONT);
		switch (id) {
		case 0:
			// The slot background is an 82-pixel-wide strip, and the selected state is read from
			// the frame at offset 82.
			HighGraphics.drawImage(g, imgItemSelectBg, cx, cy, selected ? 82 : 0, 0, 82, 82, Graphics.HCENTER | Graphics.VCENTER);
			if(auctionItemValue!=null){
				auctionItemValue.draw(g, cx, cy, true);
				// A stack count is drawn only for more than one item.
				if (auctionItemValue.getCount() > 1) {
					HighGraphics.drawString(g, auctionItemValue.getCount()+"", cx + 28, cy + 28, Graphics.RIGHT | Graphics.BOTTOM, 0xffffff);
				}
				String s = auctionItemValue.getItemBase().getName();
				HighGraphics.drawString(g, s, cx, cy+33, Graphics.HCENTER, 0xffffff);
			}
			HighGraphics.drawImage(g, imgAuctionLine, w/2 + x, y + h - 2, Graphics.HCENTER | Graphics.VCENTER);
			break;
		case 1:
			//竞拍价      
			if(Region.isEn()){
				HighGraphics.drawImage(g, imgAuctionIcos2, x+5, y+7, 39, 0, 59, 36, Graphics.LEFT|Graphics.TOP);
			}else{
				HighGraphics.drawImage(g, imgAuctionIcos2, x+10, y+17, 3, 23, 49, 16, Graphics.LEFT|Graphics.TOP);
			}
			HighGraphics.drawImage(g, imgAuctionIcos4, x+62, y+17, 0, 24, 92, 20, Graphics.LEFT|Graphics.TOP);
			HighGraphics.drawString(g, auctionItem.aucPrice+"", x+70, y+17, 0xffffff);
			break;
		case 2:
			//一口价  
			if(Region.isEn()){
				HighGraphics.drawImage(g, imgAuctionIcos2, x+10, y+10, 0, 0, 38, 36, Graphics.LEFT|Graphics.TOP);
			}else{
				HighGraphics.drawImage(g, imgAuctionIcos2, x+10, y+17, 1, 4, 49, 16, Graphics.LEFT|Graphics.TOP);
			}
			HighGraphics.drawImage(g, imgAuctionIcos4, x+62, y+17, 0, 24, 92, 20, Graphics.LEFT|Graphics.TOP);
			HighGraphics.drawString(g, auctionItem.aPrice+"", x+70, y+17, 0xffffff);
			break;
		case 3:
			HighGraphics.drawImage(g, imgAuctionLine, w/2 + x, y, Graphics.HCENTER | Graphics.VCENTER);
			//选择拍卖时间  
			if(Region.isEn()){
				HighGraphics.drawImage(g, imgAuctionIcos2, x+6, y+10, 98, 0, 39, 20);
			}else{
				HighGraphics.drawImage(g, imgAuctionIcos2, x+6, y+10, 67, 9, 66, 19);
			}
			HighGraphics.drawImage(g, imgAuctionIcos4, x+73, y+7, 4, 49, 84, 29);
			HighGraphics.drawImage(g, imgAuctionIcos4, x+130, y+10, selected?33:9, 0, 24, 22);
			HighGraphics.drawString(g, auctionItem.aucrionTime+Strings.getString(R.string.hours), x+82, y+12, 0xffffff);
			
			
			if(Region.isEn()){
				HighGraphics.drawImage(g, imgAuctionIcos2, x+3, y+h, 98, 20, 56, 29);
			}else{
				HighGraphics.drawImage(g, imgAuctionIcos2, x+3, y+h+7, 74, 31, 58, 17);
			}
			HighGraphics.drawImage(g, imgAuctionIcos4, x+62, y+h+6, 0, 24, 92, 20);
			// The price under the time row depends on the chosen item, so nothing is drawn until
			// an item is set.
			if(auctionItemValue != null){
				ImagesUtil.drawWealth(g, x+64, y+h+16, x+102, y+h+16, 1, getAuctionPrice(auctionItem.aucrionTime, auctionItemValue));
			}
			break;
		case 4:
			//拍卖按钮
			HighGraphics.drawImage(g, imgBtnBg4t1, w/2+x, h/2+y, Graphics.HCENTER|Graphics.VCENTER);
			HighGraphics.drawImage(g, imgBtn4ty, x+w/2, y+h/2, 0, selected?41:0, 120, 41, Graphics.HCENTER|Graphics.VCENTER);
			HighGraphics.drawImage(g, imgAuctionBtnText, x+w/2, y+h/2, 0, selected?imgAuctionBtnText.getHeight()/2:0, imgAuctionBtnText.getWidth(), imgAuctionBtnText.getHeight()/2, Graphics.HCENTER|Graphics.VCENTER);
			break;
		default:
			break;
		}
		// Puts back the font that was replaced at the top of this method.
		g.setFont(SimpleUtil.SMALL_FONT);
	}

	@Override
	public void drawLine(Graphics g, int id, int x, int y, boolean isSelected) {
	}

	@Override
	public void eventCallback(EventResult event, Object sender) {
		// Only event 0 with a non-negative value is handled, so cancelled or empty popup results
		// are ignored.
		if (event.event == 0 && event.value > -1) {
			if(sender == btnLayout){
				switch (event.value) {
				case 0:
					initBagShowBox();
					break;
				case 1:
					if(auctionItemValue!=null){
						flag = FLAG_AUCTION_PRICE;
						// flag records which draft field the shared numberInputBox result must be
						// written to once it returns.
						numberInputBox = new NumberInputBox(auctionItem.aucPrice, Strings.getString(R.string.auction_input_bid_price));
						auctionView.show(new TipActivity(numberInputBox, this));						
					}else{
						MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.auction_put_item)));
					}
					break;		
				case 2:
					if(auctionItemValue!=null){
						flag = FLAG_A_PRICE;
						numberInputBox = new NumberInputBox(auctionItem.aPrice, Strings.getString(R.string.auction_input_a_price));
						// For aPrice the minimum is set to 0. reqAuction accepts a draft when only
						// one of the two prices is 0.
						numberInputBox.setMinValue(0);
						auctionView.show(new TipActivity(numberInputBox, this));
					}else{
						MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.auction_put_item)));
					}
					break;
				case 3:					
					// option index in the time selector: 0 = 8h, 1 = 24h, 2 = 48h
					int selectIndex = 0;
					switch (auctionItem.aucrionTime) {
					case 24:
						selectIndex = 1;
						break;
					case 48:
						selectIndex = 2;
						break;
					default:
						break;
					}
					timeSelectBox = new SelectAuctionTime(selectIndex, 106, 328);
					auctionView.show(new TipActivity(timeSelectBox, this));					
					break;
				case 4://拍卖	
					if(auctionItemValue!=null){
						mb = new MessageBox();
						String str = String.format(Strings.getString(R.string.auction_query), auctionItemValue.getItemBase().getName());
						// The same mb field serves both confirmations. The value it returns, 2
						// here and 1 for the cancel prompt, decides which request is sent.
						mb.init(str, 63231, (byte) 2, (byte) -2);
						auctionView.show(new TipActivity(mb, this));
					}else{
						initBagShowBox();
					}
					break;
				default:
					break;
				}				
			}else if(sender == timeSelectBox){
				switch (event.value) {
				case 0:
					// These are the inverse of the hours-to-option mapping used when the selector
					// was opened.
					auctionItem.aucrionTime = 8;
					break;
				case 1:
					auctionItem.aucrionTime = 24;
					break;
				case 2:
					auctionItem.aucrionTime = 48;
					break;
				default:
					break;
				}
			}else if (sender == numberInputBox) {
				if(flag == FLAG_AUCTION_PRICE){
					auctionItem.aucPrice = event.value;
				}else if(flag == FLAG_A_PRICE){
					auctionItem.aPrice = event.value;
				}else if(flag == FLAG_ITEM_COUNT){
					// For the count step, the entered value is set on selectItem, not on the entry
					// returned by getByKey. The draft then takes that count.
					selectItem.setCount(event.value);
					setAuctionItem(selectItem);
					selectItem = null;					
				}
				// The input box is destroyed after every result so that the next price or count
				// prompt creates a new one.
				numberInputBox.destroy();
				numberInputBox = null;				
			}else if(sender == bagShowBox){				
				if (event.value > -1) {
					// The picker is closed before the result is used, because a count prompt may
					// open right after it.
					bagShowBox.destroy();
					bagShowBox = null;
					ItemValue itemValue = BagItems.getInstance().getByKey((short) event.value);
					// A count is asked for only for stacks. The input starts at the full stack and
					// is capped at that number, so more than the bag holds cannot be entered.
					if (itemValue.getCount() > 1) {
						flag = FLAG_ITEM_COUNT;
						selectItem = itemValue.getCopy();
						numberInputBox = new NumberInputBox(selectItem.getCount(), Strings.getString(R.string.auction_input_count));
						numberInputBox.setMaxValue(selectItem.getCount());
						auctionView.show(new TipActivity(numberInputBox, this));
					}else {
						setAuctionItem(itemValue);
					}

				}
			}else if(sender==itemBox){
				// In the item box, value 3 is the one that leads to the cancel confirmation.
				if(event.value == 3){
					mb = new MessageBox();
					mb.init(Strings.getString(R.string.auction_cancel), 63231, (byte) 1, (byte) -2);
					itemBox.getActivity().show(new TipActivity(mb, this));
				}
			}else if (sender == mb) {
				if(event.value == 1){
					//取消拍卖
					reqCancelBid();
				}else if(event.value == 2){
					//拍卖
					reqAuction();
				}
				// After any answer to a confirmation, the item box from a cancel prompt is closed
				// as well. It is null when the confirmation was for submitting.
				if (itemBox != null) {
					itemBox.destroy();
					itemBox = null;
				}
				mb.destroy();
				mb = null;
			}
		}
	}
	/**
	 * 拍卖物品选择界面
	 */
	public void initBagShowBox(){
		bagShowBox = new BagShowBox();
		auctionView.show(new TipActivity(bagShowBox, this));
	}
	/**
	 * 申请拍卖
	 */
	public void reqAuction(){
		// A draft needs a bag key of at least 0 and a count above 0. Otherwise the player is told
		// to choose an item instead of a request being sent.
		if (auctionItem.itemIndex > -1 && auctionItem.count >0) {
			// Rejected only when both prices are 0.
			if (auctionItem.aPrice ==0 && auctionItem.aucPrice == 0) {
				MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.auction_input_price)));
			} else {
				auctionHandler.reqAddAuctionItem(auctionItem);
			}
		}else {
			MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.auction_choose_item)));
		}
	}

	@Override
	public void reqItemList() {
		// Always asks for the page the list is on now. Callers set it to 1 first when the list has
		// changed.
		auctionHandler.reqMyAuctionList(itemList.page.getCurrentPage(), (byte) 0);
	}
	
	@Override
	public void showItemBox(int index) {
		// The index is stored because reqCancelBid later reads the auction id from this row.
		this.selectIndex = index;
		itemBox = new AuctionItemBox(itemList.list.get(this.selectIndex).item);
		itemBox.init((byte) 3);
		auctionView.show(new TipActivity(itemBox, this));
	}

}
