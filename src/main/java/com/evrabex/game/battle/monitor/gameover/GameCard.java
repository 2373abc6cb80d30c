/*
 * Runs the end-of-battle card pick: six card widgets come from a UI layout, and the player touches
 * one, or card 0 is chosen after the bet timeout. A pointer release or the timeout sends an
 * open-box request and moves flag from FLAG_BET to FLAG_BET_ANIMI. doing then plays a short flip
 * count, switches to FLAG_BET_OVER, and three seconds later tears down this monitor and the battle
 * and resumes the game controller. The UIEditor calls back into drawImageWidget for each card,
 * which draws it according to flag and cardIndex, and into drawUIEditor for the countdown.
 */
package com.evrabex.game.battle.monitor.gameover;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.data.battle.GameOverData;
import com.evrabex.data.item.ItemValue;
import com.evrabex.game.GameController;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.monitor.Monitor;
import com.evrabex.net.ConnPool;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Numbers;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.layout.AbsoluteLayout;
import com.evrabex.window.uieditor.IDrawImageWidget;
import com.evrabex.window.uieditor.IDrawUIEditor;
import com.evrabex.window.uieditor.ImageWidget;
import com.evrabex.window.uieditor.UIEditor;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 翻牌
 */
public class GameCard extends Monitor implements IDrawUIEditor, IDrawImageWidget {

	private static final int BET_TIMEOUT = 5000;
	public static final byte FLAG_BET = 0x02;
	public static final byte FLAG_BET_ANIMI = 0x03;
	public static final byte FLAG_BET_OVER = 0x04;
	public static final byte FLAG_OVER = 0x05;

	private GameOverData gd;
	private Image imgCard, imgAward1, imgSmith;
	private GameOverBackground gb;
	private UIEditor ue;
	private AbsoluteLayout layout;
	private long time;
	private int cardIndex;
	private byte cardPressedTick, cardAnimiTick;
	private boolean cardAnimi;
	private byte flag;
	private int timeLeft;

	public GameCard(BattleController controller, GameOverData gd) {
		super(controller);
		this.gd = gd;
		imgCard = ImagesUtil.createImage(R.drawable.gameover_card);
		imgAward1 = ImagesUtil.createImage(R.drawable.gameover_award1);
		imgSmith = ImagesUtil.createImage(R.drawable.smithy_right_bg2);
		gb = new GameOverBackground();
		ue = new UIEditor(R.raw.gameover_card, this);
		ue.setDrawImageWidget(this);
		ue.initImages(new Image[] { imgCard, imgAward1, imgSmith });
		layout = new AbsoluteLayout(null, null);
		// Rectangles are added in widget order, so a layout index from getIndex equals the widget
		// index 0 to 5.
		layout.addItem(ue.getImageWidget(0).getRectangle());
		layout.addItem(ue.getImageWidget(1).getRectangle());
		layout.addItem(ue.getImageWidget(2).getRectangle());
		layout.addItem(ue.getImageWidget(3).getRectangle());
		layout.addItem(ue.getImageWidget(4).getRectangle());
		layout.addItem(ue.getImageWidget(5).getRectangle());
		// Each card's value is set to its own index so drawImageWidget can compare it with
		// cardIndex; widgets with a negative value are drawn as plain images.
		ue.getImageWidget(0).value = 0;
		ue.getImageWidget(1).value = 1;
		ue.getImageWidget(2).value = 2;
		ue.getImageWidget(3).value = 3;
		ue.getImageWidget(4).value = 4;
		ue.getImageWidget(5).value = 5;
		time = System.currentTimeMillis();
		// -1 means no card is selected, and pointerReleased then sends nothing.
		cardIndex = -1;
		flag = FLAG_BET;
	}

	@Override
	public void destroy() {
		if (imgCard != null) {
			imgCard.recycle();
			imgCard = null;
		}
		if (imgAward1 != null) {
			imgAward1.recycle();
			imgAward1 = null;
		}
		if (imgSmith != null) {
			imgSmith.recycle();
			imgSmith = null;
		}
		if (gb != null) {
			gb.destroy();
			gb = null;
		}
		// The card sound is both stopped and unloaded, so it is not kept loaded after this screen.
		SoundManager.getInstance().stopSound(R.raw.game_card);
		SoundManager.getInstance().unloadSound(R.raw.game_card);
	}

	@Override
	public void doing() {
		if (flag == FLAG_BET) {
			// cardPressedTick counts frames while a card stays selected; the pointer hooks reset
			// it when the selection changes.
			if (cardIndex != -1) {
				cardPressedTick++;
			}
			// Adding 900 ms makes the shown seconds round up. At 0 ms elapsed it gives 5900, shown
			// as 5; at 4200 ms it gives 1700, shown as 1; at 4950 ms it gives 950, shown as 0.
			long i = BET_TIMEOUT - (System.currentTimeMillis() - time) + 900L;
			timeLeft = (int) ((i < 0 ? 0 : i) / 1000);
			if (System.currentTimeMillis() - time > BET_TIMEOUT) {
				// On timeout card 0 is chosen and the tick is reset, so the flip still waits the
				// same frames as a touched card.
				cardIndex = 0;
				cardPressedTick = 0;
				ConnPool.getPveHandler().reqOpenBox();
				flag = FLAG_BET_ANIMI;
			}
		} else if (flag == FLAG_BET_ANIMI) {
			if (cardAnimi) {
				cardAnimiTick++;
				if (cardAnimiTick > 5) {
					// time is restarted here so the three-second wait in FLAG_BET_OVER counts from
					// the end of the flip.
					time = System.currentTimeMillis();
					flag = FLAG_BET_OVER;
				}
			} else {
				// The flip waits until cardPressedTick passes 2. cardAnimiTick then counts frames
				// until it exceeds 5. Drawing divides it by 2, so values 1 to 5 give clip columns
				// 0, 1, 1, 2, 2.
				if (cardPressedTick > 2) {
					cardAnimi = true;
				} else {
					cardPressedTick++;
				}
			}
		} else if (flag == FLAG_BET_OVER) {
			// Own images are released before the battle controller is destroyed; the resume flag
			// is 2 for battle type 1 and 3 for every other type.
			if (System.currentTimeMillis() - time > 3000) {
				destroy();
				BattleController.getInstance().destroy();
				Debug.w("GameOver.game over and resume2");
				if (battle.getBattleType() == 1) {
					GameController.getInstance().resumeFlag((byte) 2);
				} else {
					GameController.getInstance().resumeFlag((byte) 3);
				}
			}
		}
	}

	@Override
	public void draw(Graphics g) {
		gb.ue.draw(g);
		ue.draw(g);
	}

	@Override
	public void drawImageWidget(Graphics g, ImageWidget iw, int x, int y) {
		if (iw.value >= 0) {
			if (flag == FLAG_BET) {
				// While betting, the selected card is drawn from the next clip column, one clip
				// width to the right.
				int offx = iw.value == cardIndex ? 1 : 0;
				iw.draw(g, x, y, iw.module.clipX + (offx * iw.module.clipW), iw.module.clipY);
			} else if (flag == FLAG_BET_ANIMI) {
				if (iw.value == cardIndex) {
					if (cardAnimi) {
						iw.draw(g, x, y, iw.module.clipX + (cardAnimiTick / 2) * iw.module.clipW, 160);
					} else {
						iw.draw(g, x, y, iw.module.clipX + (1 * iw.module.clipW), iw.module.clipY);
					}
				} else {
					// During the flip, every card other than the chosen one shows the third clip
					// column.
					iw.draw(g, x, y, iw.module.clipX + (2 * iw.module.clipW), iw.module.clipY);
				}
			} else if (flag == FLAG_BET_OVER) {
				if (iw.value == cardIndex) {
					iw.draw(g, x, y, 129, 0);
					ItemValue iv = gd.lotteryItems[0];
					StringBuffer sb = new StringBuffer();
					sb.append(iv.getItemBase().getName());
					if (iv.getItemBase().getCount() > 1) {
						sb.append("×").append(iv.getItemBase().getCount());
					}
					// The label is the item name, with ×count added only when the count exceeds 1;
					// a count of 3 gives "name×3".
					HighGraphics.drawString(g, sb.toString(), x + (iw.module.clipW / 2), y + iw.module.clipH - 14, 33, 0xff0000);
					iv.getItemBase().getDi().draw(g, x + (iw.module.clipW / 2), y + (iw.module.clipH / 2), 3);
				} else {
					// Cards that were not chosen are drawn with the gray paint from the same
					// image.
					HighGraphics.drawImage(g, imgCard, x, y, 130, 0, 130, 161, UIUtil.getGrayPaint());
					ItemValue iv;
					// unSelectItems has one entry per card that was not chosen, so cards after the
					// chosen one shift down by one. With cardIndex 2, cards 0, 1, 3, 4 and 5 use
					// entries 0, 1, 2, 3 and 4.
					if (iw.value < cardIndex) {
						iv = gd.unSelectItems[iw.value];
					} else {
						iv = gd.unSelectItems[iw.value - 1];
					}
					StringBuffer sb = new StringBuffer();
					sb.append(iv.getItemBase().getName());
					if (iv.getItemBase().getCount() > 1) {
						sb.append("×").append(iv.getItemBase().getCount());
					}
					HighGraphics.drawString(g, sb.toString(), x + (iw.module.clipW / 2), y + iw.module.clipH - 14, 33, 0xff0000);
					iv.getItemBase().getDi().draw(g, x + (iw.module.clipW / 2), y + (iw.module.clipH / 2), 3);
				}
			}
		} else {
			short key = iw.key;
			iw.draw(g, x, y);
		}
	}

	@Override
	public void drawUIEditor(Graphics g, short widgetType, int x, int y, short w, short h) {
		switch (widgetType) {
			case 8: {
				// Only widget type 8 is custom-drawn, and it shows the remaining bet seconds
				// centred in the widget.
				Numbers.draw(g, (byte) 0, timeLeft, x + w / 2 - 21, y + h / 2 - 26);
				break;
			}
		}
	}

	@Override
	public int getMonitorFlag() {
		return FLAG_GAME_OVER;
	}

	@Override
	public boolean pointerDragged(int x, int y) {
		// Dragging onto a different card selects it and restarts its tick; dragging off every card
		// clears the selection, so a release then sends no request.
		if (flag == FLAG_BET) {
			int index = layout.getIndex(x, y);
			if (index >= 0 && index < 6) {
				if (cardIndex != index) {
					cardIndex = index;
					cardPressedTick = 0;
				}
			} else {
				cardIndex = -1;
			}
		}
		// Every drag is reported as handled, whatever the state.
		return true;
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		if (flag == FLAG_BET) {
			int index = layout.getIndex(x, y);
			if (index >= 0 && index < 6) {
				cardIndex = index;
				cardPressedTick = 0;
			}
		}
		return true;
	}

	@Override
	public boolean pointerReleased(int x, int y) {
		if (flag == FLAG_BET) {
			// Leaving FLAG_BET here means later releases and the timeout in doing cannot send a
			// second open-box request.
			if (cardIndex != -1) {
				ConnPool.getPveHandler().reqOpenBox();
				flag = FLAG_BET_ANIMI;
			}
		}
		return true;
	}

}
