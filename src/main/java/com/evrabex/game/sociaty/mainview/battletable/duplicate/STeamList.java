/*
 * Shows the members of a guild dungeon team as a scrollable table and keeps the team's ordering
 * and selection. It reads and reorders `sociatyHandler.dupRoleVos` in place, so every other holder
 * of that handler sees the same order. A `RectList` does the scrolling and touch handling and
 * calls back into `drawLine` for each row and into `eventCallback` for selections. Callers pick a
 * column with `updateType`, then call `sort`, then `resumeCount` so the list knows the new row
 * count. The hero's own role is kept in the first row after each `sort`.
 */
package com.evrabex.game.sociaty.mainview.battletable.duplicate;

import com.dorvafen.platform.R;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.role.HeroData;
import com.evrabex.data.sociaty.SDupRoleVo;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.SociatyHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Numbers;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;
import com.evrabex.window.control.specialdraw.BarDraw;

import java.util.Collections;
import java.util.Comparator;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The list calls back here for row drawing and selection events, and the owner can be notified
 * through the inherited `eventCallback` field.
 */
public class STeamList extends Control implements IListDrawLine, IEventCallback {

	private RectList rectList;

	private Image s_text81;
	/**
	 * Row index of the last selection; it stays at its old value when the list reports no
	 * selection, and starts at 0.
	 */
	private int pressIndex;
	private SociatyHandler sociatyHandler;
	private BarDraw barDraw;

	/**
	 * `currType` chooses the sort column (0 default level, 1 level, 2 fighting, 3 contribution)
	 * and `currPattern` the direction (1 ascending, 2 descending).
	 */
	private byte currType, currPattern;

	private boolean inTeam;
	private boolean isLeader;

	public STeamList() {
		s_text81 = ImagesUtil.createImage(R.drawable.s_text81);
		rectList = new RectList(126, 156, 334, 264, 0, 45);
		rectList.setListDrawLine(this);
		rectList.setEventCallback(this);
		sociatyHandler = ConnPool.getSociatyHandler();
		barDraw = new BarDraw();
		Numbers.loadImgRoleLevel();
	}

	/**
	 * Text is vertically centred: for a line height of 45 and a font height of 15, the text sits
	 * at y+15; drawn white on the pressed row and black on the others.
	 */
	private void specialDraw(Graphics g, SDupRoleVo duproleVo, int x, int y,
			boolean press) {
		g.setFont(SimpleUtil.SSMALL_FONT);
		HighGraphics.drawString(g, duproleVo.name, x + 50, y
				+ (rectList.getLineHeight() - SimpleUtil.SSMALL_FONT_HEIGHT)
				/ 2, 1, press ? 0xffffff : 0x000000);
		ImagesUtil.drawRoleLevel(g, duproleVo.level, x + 95 + 36, y + 10);
		HighGraphics.drawString(g, duproleVo.contribution + "", x + 113 + 90, y
				+ (rectList.getLineHeight() - SimpleUtil.SSMALL_FONT_HEIGHT)
				/ 2, 1, press ? 0xffffff : 0x000000);
		HighGraphics.drawString(g, duproleVo.fighting + "", x + 93 + 200, y
				+ (rectList.getLineHeight() - SimpleUtil.SSMALL_FONT_HEIGHT)
				/ 2, 1, press ? 0xffffff : 0x000000);
		// Restores the font that the rest of the screen draws with.
		g.setFont(SimpleUtil.SMALL_FONT);
	}

	/**
	 * Cycles 1 → 2 → back to default: on the third press of one column, type and pattern both drop
	 * to 0, so `sort` falls back to level descending.
	 */
	private void updatePattern() {
		currPattern = (byte) (currPattern + 1);
		if (currPattern >= 3) {
			currPattern = 0;
			currType = 0;
		}
	}

	/**
	 * Recomputes `inTeam` from scratch, so it can also turn false, unlike `doing`.
	 */
	public void checkSelfInTeam() {
		inTeam = false;
		for (int i = 0; i < sociatyHandler.dupRoleVos.size(); i++) {
			if (sociatyHandler.dupRoleVos.get(i).roleId == HeroData
					.getInstance().id) {
				inTeam = true;
				break;
			}
		}
	}

	@Override
	public void destroy() {
		s_text81.recycle();
		s_text81 = null;
		rectList.destroy();
		barDraw.destroy();
	}

	@Override
	public void doing() {
		rectList.doing();
		// Only ever sets `inTeam` to true; clearing it is left to `checkSelfInTeam` or
		// `setIsInTeam`.
		for (int i = 0; i < sociatyHandler.dupRoleVos.size(); i++) {
			if (sociatyHandler.dupRoleVos.get(i).roleId == HeroData
					.getInstance().id) {
				inTeam = true;
			}
		}
	}

	@Override
	public void draw(Graphics g) {
		rectList.draw(g);
		// With no members, a wrapped hint is drawn at the list's top-left instead of rows; the
		// wrap width 334 matches the list's width.
		if (sociatyHandler.dupRoleVos.size() == 0) {
			MultiText string = MultiText.parse(
					Strings.getString(R.string.sociaty_fight_tip1),
					SimpleUtil.SMALL_FONT, 334);
			HighGraphics.clipGame(g);
			string.draw(g, rectList.getRectArea().x + 10,
					rectList.getRectArea().y + 10,
					SimpleUtil.SMALL_FONT_HEIGHT, 0xffffff);
		}
	}

	@Override
	public void drawLine(Graphics g, int index, int x, int y, boolean press) {
		// The list can ask for rows past the data size; those rows are left blank.
		if (index < sociatyHandler.dupRoleVos.size()) {
			// Highlighting follows the stored `pressIndex`, not the `press` argument, so the
			// selection stays visible after release.
			barDraw.drawListBar(g, x, y, rectList.getRectArea().w,
					rectList.getLineHeight(), pressIndex == index, null);
			barDraw.drawIsolation(g, x + 100, rectList.getLineHeight() / 2 + y);
			barDraw.drawIsolation(g, x + 160, rectList.getLineHeight() / 2 + y);
			barDraw.drawIsolation(g, x + 247, rectList.getLineHeight() / 2 + y);
			specialDraw(g, sociatyHandler.dupRoleVos.get(index), x, y,
					pressIndex == index);
			// The row whose role matches the handler's `captionId` gets the `s_text81` marker at
			// its right edge.
			if (sociatyHandler.captionId == sociatyHandler.dupRoleVos
					.get(index).roleId) {
				HighGraphics.drawImage(g, s_text81, rectList.getRectArea().w
						+ x - 10, rectList.getLineHeight() / 2 + y, 3);
			}

		}
	}

	@Override
	public void eventCallback(EventResult result, Object source) {
		if (source == rectList) {
			if (result.event == 0) {
				// A report with no selection (-1) keeps the previous selection.
				if (rectList.getSelectedIndex() != -1) {
					pressIndex = rectList.getSelectedIndex();
				}
			}
		}
	}

	public byte getCurrPattern() {
		return currPattern;
	}

	public byte getCurrType() {
		return currType;
	}

	public SDupRoleVo getSelectRole() {
		// Returns null once the list has shrunk below the stored index; with a non-empty list and
		// no tap yet this returns row 0.
		return (pressIndex >= sociatyHandler.dupRoleVos.size()) ? null
				: sociatyHandler.dupRoleVos.get(pressIndex);
	}

	public boolean isInTeam() {
		return inTeam;
	}

	public boolean isLeader() {
		return isLeader;
	}

	@Override
	public void pointerDragged(int x, int y) {
		rectList.pointerDragged(x, y);
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		rectList.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		rectList.pointerReleased(x, y);
	}

	/**
	 * Must follow any change to `dupRoleVos`, otherwise the list scrolls over a stale row count.
	 */
	public void resumeCount() {
		rectList.resumeCount(sociatyHandler.dupRoleVos.size());
	}

	public void setIEventCallback(IEventCallback back) {
		eventCallback = back;
	}

	public void setIsInTeam(boolean inTeam) {
		this.inTeam = inTeam;
	}

	public void setIsLeader(boolean isLeader) {
		this.isLeader = isLeader;
	}

	/**
	 * `Collections.sort` is stable, so the comparators that return 0 for pattern 0 leave the order
	 * unchanged.
	 */
	public void sort() {
		// Type 0 ignores the pattern and always sorts by level, highest first.
		if (currType == 0) {
			Collections.sort(sociatyHandler.dupRoleVos,
					new Comparator<SDupRoleVo>() {
						@Override
						public int compare(SDupRoleVo a, SDupRoleVo b) {
							return a.level > b.level ? -1
									: a.level < b.level ? 1 : 0;
						}
					});
		} else if (currType == 3) {
			Collections.sort(sociatyHandler.dupRoleVos,
					new Comparator<SDupRoleVo>() {
						@Override
						public int compare(SDupRoleVo a, SDupRoleVo b) {
							int re = -1;
							if (currPattern == 1) {
								re = a.contribution < b.contribution ? -1
										: a.contribution > b.contribution ? 1
												: 0;
							} else if (currPattern == 2) {
								re = a.contribution < b.contribution ? 1
										: a.contribution > b.contribution ? -1
												: 0;
							} else {
								re = 0;
							}
							return re;
						}
					});
		} else if (currType == 2) {
			Collections.sort(sociatyHandler.dupRoleVos,
					new Comparator<SDupRoleVo>() {
						@Override
						public int compare(SDupRoleVo a, SDupRoleVo b) {
							int re = -1;
							if (currPattern == 1) {
								re = a.fighting < b.fighting ? -1
										: a.fighting > b.fighting ? 1 : 0;
							} else if (currPattern == 2) {
								re = a.fighting < b.fighting ? 1
										: a.fighting > b.fighting ? -1 : 0;
							} else {
								re = 0;
							}
							return re;
						}
					});
		} else if (currType == 1) {
			Collections.sort(sociatyHandler.dupRoleVos,
					new Comparator<SDupRoleVo>() {
						@Override
						public int compare(SDupRoleVo a, SDupRoleVo b) {
							int re = -1;
							if (currPattern == 1) {
								re = a.level < b.level ? -1
										: a.level > b.level ? 1 : 0;
							} else if (currPattern == 2) {
								re = a.level < b.level ? 1
										: a.level > b.level ? -1 : 0;
							} else {
								re = 0;
							}
							return re;
						}
					});
		}
		// the hero's own entry always goes to the top of the list
		SDupRoleVo temp = null;
		for (int i = 0; i < sociatyHandler.dupRoleVos.size(); i++) {
			if (sociatyHandler.dupRoleVos.get(i).roleId == HeroData
					.getInstance().id) {
				temp = sociatyHandler.dupRoleVos.get(i);
				sociatyHandler.dupRoleVos.remove(i);
				break;
			}
		}
		if (temp != null) {
			sociatyHandler.dupRoleVos.add(0, temp);
		}
	}

	/**
	 * Moves another member to the front without a full sort, for example [hero, A, B] with B's id
	 * becomes [B, hero, A]; it does nothing for id 0, for a leader, or for the hero's own id.
	 */
	public void sortDupTeamRole(int id) {
		if (id == 0 || isLeader) {
			return;
		}

		for (int i = 0; i < sociatyHandler.dupRoleVos.size(); i++) {
			if (sociatyHandler.dupRoleVos.get(i).roleId == id) {

				if (id == HeroData.getInstance().id) {
					break;
				} else {
					SDupRoleVo temp = sociatyHandler.dupRoleVos.get(i);
					sociatyHandler.dupRoleVos.remove(i);
					sociatyHandler.dupRoleVos.add(0, temp);
					break;
				}
			}
		}
	}

	/**
	 * Example: from type 0, `updateType(3)` gives contribution ascending, again gives descending,
	 * and a third time returns to type 0.
	 */
	public void updateType(byte type) {
		if (currType == type) {
			updatePattern();
		} else {
			currType = type;
			currPattern = 1;
		}
	}
}
