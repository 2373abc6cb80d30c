/*
 * Shows a scrollable list of players whose contents and row style depend on the mode byte cState.
 * The constructor builds a RectList and registers this object as the list's row painter, event
 * listener and pager, then asks the owning CInfoView to send the first request. RoleHandler raises
 * response flags that doing() polls every frame, copying the new entries from
 * roleHandler.peopleVoList into cActivity.peopleList and resizing the list. drawLine paints each
 * row's background and specialDraw its text. Taps move pressIndex and are forwarded to the parent
 * callback, and destroy empties both shared lists.
 */
package com.evrabex.game.square.community;

import com.dorvafen.platform.R;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.citysuqare.PeopleVo;
import com.evrabex.data.role.HeroData;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.RoleHandler;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.list.IListDownloadMore;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;
import com.evrabex.window.control.specialdraw.BarDraw;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 广场社区列表界面
 */
public class CCListShow extends Control implements IListDrawLine, IEventCallback, IAbsoluteLayoutItem,
        IListDownloadMore {
    /**
     * Index of the highlighted row, which getSelectPelople returns; it defaults to 0, so the first
     * row is drawn pressed until a tap or a search result changes it.
     */
    private int pressIndex;
    /**
     * When true, layout item 0 draws the two-frame c_text7 image instead of c_text6.
     */
    private boolean stateSearch;
    /**
     * Mode passed to CInfoView.reqList. 3 gives taller rows with friend details, 2 shows distance
     * instead of location, and 1, 3, 4 and 5 each map to a paged request in downloadMoreList.
     */
    private byte cState;
    /**
     * Owning activity; this control reads and writes its peopleList and tipStr. The constructor
     * casts to it, so any other Activity type throws there.
     */
    private CInfoView cActivity;
    /**
     * Row background sheet for every mode except 3: pressed rows take the strip at source y 1 and
     * other rows the strip at y 49.
     */
    private Image c_list_bg;
    /**
     * Frame for unpressed rows in mode 3, sliced into a 12-pixel left cap, a tiled middle and a
     * right cap.
     */
    private Image c_list_bg0;
    /**
     * Frame for the pressed row in mode 3, 80 pixels tall to match that mode's row height.
     */
    private Image c_list_bg1;
    /**
     * Gender icon holding two frames side by side; gender 1 draws the right half and any other
     * value draws the left half.
     */
    private Image c_sex;
    private Image imgItemBg;
    private Image c_text6;
    private Image c_text7;
    private BarDraw barDrawLine;
    /**
     * Shared network handler whose response flags, counters and peopleVoList are read by doing()
     * and downloadMoreList.
     */
    private RoleHandler roleHandler;
    private RectList rectList;
    private Boxes boxes;

    public CCListShow(Activity activity, byte cState) {
        this.cState = cState;
        cActivity = (CInfoView) activity;
        c_list_bg = ImagesUtil.createImage(R.drawable.c_list_bg);
        c_list_bg0 = ImagesUtil.createImage(R.drawable.ui_jh_jhframe0);
        c_list_bg1 = ImagesUtil.createImage(R.drawable.ui_jh_jhframe1);
        c_sex = ImagesUtil.createImage(R.drawable.c_sex);
        imgItemBg = ImagesUtil.createImage(R.drawable.item_selected_bg_02);
        c_text6 = ImagesUtil.createImage(R.drawable.c_text6);
        c_text7 = ImagesUtil.createImage(R.drawable.c_text7);
        barDrawLine = new BarDraw();
        roleHandler = ConnPool.getRoleHandler();
        // 好友列表行高更大
        int lineHeight = this.cState == 3 ? 80 : 45;
        // The drawLine backgrounds are sized for these heights: 80-pixel frames in mode 3 and
        // 43-pixel frames for the 45-pixel rows of the other modes.
        rectList = new RectList(88, 70, 260, 286, 0, lineHeight);
        // With these three registrations the list calls back into drawLine to paint rows,
        // eventCallback on taps, and downloadMoreList when it wants more rows.
        rectList.setListDrawLine(this);
        rectList.setEventCallback(this);
        rectList.setListDownloadMore(this);
        boxes = new Boxes();
        boxes.loadBoxImg21();
        // reqInit runs before init, so the activity is prepared before reqList(cState) sends the
        // first list request.
        cActivity.reqInit();
        init();
    }

    /**
     * Draws level, name, location or distance and the gender icon over the background drawLine has
     * already painted, with selected derived from pressIndex. The player's own row, found by
     * matching the hero's name, always uses one fixed color, and other rows switch color when
     * selected.
     */
    private void specialDraw(PeopleVo vo, int x, int y, Graphics graphics, boolean selected) {
        if (cState == 3) {
            ImagesUtil.drawRoleLevel(graphics, vo.level, x + 90, y + 10);
            graphics.setFont(SimpleUtil.SSMALL_FONT);
            barDrawLine.drawIsolation(graphics, x + 70, y + 30);
            barDrawLine.drawIsolation(graphics, x + 70, y + 50);
            barDrawLine.drawIsolation(graphics, x + 175, y + 60);
            // In mode 3 every entry must be a FriendVo, because this cast throws for any other
            // PeopleVo subtype.
            FriendVo friendVo = (FriendVo) vo;
            if (friendVo != null && friendVo.smallAvatar != null) {
                friendVo.smallAvatar.draw(graphics, x + 36, y + 40, true);
            }
            // Inside this branch cState is 3, so the cState == 2 test below always picks
            // vo.location.
            if (vo.name.equals(HeroData.getInstance().name)) {
                // With the 80-pixel rows this text sits at y + 48, in the lower half under the
                // separator line drawn at y + 40.
                HighGraphics.drawString(graphics, friendVo.getLiDay(), x + 120, rectList.getLineHeight() + y - 32, 1,
                        16776960);
                HighGraphics.drawString(graphics, vo.name, x + 146, y + 10, 1, 16776960);
                HighGraphics.drawString(graphics, cState == 2 ? vo.distance : vo.location, x + 200,
                        rectList.getLineHeight() - SimpleUtil.SSMALL_FONT_HEIGHT + y - 10, 1, 16776960);
            } else {
                HighGraphics.drawString(graphics, friendVo.getLiDay(), x + 120, rectList.getLineHeight() + y - 32, 1,
                        selected ? 16777215 : 2036816);
                HighGraphics.drawString(graphics, vo.name, x + 146, y + 10, 1, selected ? 16777215 : 2036816);
                HighGraphics.drawString(graphics, cState == 2 ? vo.distance : vo.location, x + 200,
                        rectList.getLineHeight() - SimpleUtil.SSMALL_FONT_HEIGHT + y - 10, 1,
                        selected ? 16777215 : 2036816);
            }
            barDrawLine.drawHorLineShort(graphics, x + 75, y + 40, 170);
            graphics.setFont(SimpleUtil.SMALL_FONT);
            // Gender icon at y + 58 with an 80-pixel row; the source x offset selects one of the
            // two half-width frames.
            HighGraphics.drawImage(graphics, c_sex, x + 225, rectList.getLineHeight() + y - 22,
                    vo.gender == 1 ? c_sex.getWidth() / 2 : 0, 0, c_sex.getWidth() / 2, c_sex.getHeight(), 2);
        } else {
            // Other modes use a single 45-pixel line with the level at the left edge.
            ImagesUtil.drawRoleLevel(graphics, vo.level, x + 24, y + 10);
            graphics.setFont(SimpleUtil.SSMALL_FONT);
            if (vo.name.equals(HeroData.getInstance().name)) {
                // Text is centered vertically: y + (45 - font height) / 2, so a 15-pixel font
                // gives y + 15.
                HighGraphics.drawString(graphics, vo.name, x + 100,
                        y + (rectList.getLineHeight() - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, 1, 16776960);
                HighGraphics.drawString(graphics, cState == 2 ? vo.distance : vo.location, x + 188,
                        y + (rectList.getLineHeight() - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, 1, 16776960);
            } else {
                HighGraphics.drawString(graphics, vo.name, x + 100,
                        y + (rectList.getLineHeight() - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, 1,
                        selected ? 16777215 : 2036816);
                HighGraphics.drawString(graphics, cState == 2 ? vo.distance : vo.location, x + 188,
                        y + (rectList.getLineHeight() - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, 1,
                        selected ? 16777215 : 2036816);
            }
            graphics.setFont(SimpleUtil.SMALL_FONT);
            // The icon is placed at y + 45 / 2, which integer division makes y + 22.
            HighGraphics.drawImage(graphics, c_sex, x + 225, y + rectList.getLineHeight() / 2,
                    vo.gender == 1 ? c_sex.getWidth() / 2 : 0, 0, c_sex.getWidth() / 2, c_sex.getHeight(), 2);
        }
    }

    @Override
    public void destroy() {
        // c_list_bg0 and c_list_bg1 are always loaded together in the constructor, so one null
        // check covers both.
        if (c_list_bg0 != null) {
            c_list_bg0.recycle();
            c_list_bg0 = null;
            c_list_bg1.recycle();
            c_list_bg1 = null;
        }
        if (c_list_bg != null) {
            c_list_bg.recycle();
            c_list_bg = null;
        }
        // The images from here on are released without null checks, so destroy must run at most
        // once per instance.
        imgItemBg.recycle();
        imgItemBg = null;
        c_sex.recycle();
        c_sex = null;
        c_text6.recycle();
        c_text6 = null;
        c_text7.recycle();
        c_text7 = null;
        // Emptying the handler's list as well means the next screen's start index, size minus
        // count, is computed from an empty list and not from stale pages.
        cActivity.peopleList.clear();
        roleHandler.peopleVoList.clear();
        rectList.destroy();
        boxes.destroyBoxImg21();
    }

    /**
     * Polls one completion flag per request type once per frame. Each flag is cleared as soon as
     * it is seen, so a response is processed only once, and the waiting indicator is dismissed
     * before the result is handled.
     */
    @Override
    public void doing() {
        if (roleHandler.friendsListEnable) {
            WaitingShow.cancel();
            roleHandler.friendsListEnable = false;
            if (roleHandler.friendsListOption == 0) {
                // peopleVoList accumulates pages, so the newest page is its last count entries.
                // For example, size 30 with count 10 gives start 20 and copies indexes 20 through
                // 29.
                int start = roleHandler.peopleVoList.size() - roleHandler.count;
                for (int j = 0; j < roleHandler.count; j++) {
                    if (cActivity != null) {
                        cActivity.peopleList.add(roleHandler.peopleVoList.get(start + j));
                    }
                }
                // Only the first page notifies the parent, so pages appended by scrolling don't
                // raise a new event.
                if (roleHandler.pageIndex == 1 && eventCallback != null) {
                    eventCallback.eventCallback(new EventResult(0), this);
                }
                if (cActivity != null) {
                    // The list's row count is reset to the number of loaded people before
                    // downloadFinish is signalled, so the new rows exist when the list resumes.
                    rectList.resumeCount(cActivity.peopleList.size());
                }
                rectList.downloadFinish();
            } else if (roleHandler.friendsListOption == 1) {
                if (eventCallback != null) {
                    eventCallback.eventCallback(new EventResult(0), this);
                }
                if (cActivity != null) {
                    cActivity.tipStr = roleHandler.friendsListError;
                }
            }
        }
        // The black list follows the same paging steps, except that option 1 sets no tip text.
        if (roleHandler.blackLlistEnable) {
            WaitingShow.cancel();
            roleHandler.blackLlistEnable = false;
            if (roleHandler.blackListOption == 0) {
                int start = roleHandler.peopleVoList.size() - roleHandler.count;
                for (int j = 0; j < roleHandler.count; j++) {
                    if (cActivity != null) {
                        cActivity.peopleList.add(roleHandler.peopleVoList.get(start + j));
                    }
                }
                if (roleHandler.pageIndex == 1 && eventCallback != null) {
                    eventCallback.eventCallback(new EventResult(0), this);
                }
                if (cActivity != null) {
                    rectList.resumeCount(cActivity.peopleList.size());
                }
                rectList.downloadFinish();
            } else if (roleHandler.blackListOption == 1 && eventCallback != null) {
                eventCallback.eventCallback(new EventResult(0), this);
            }
        }
        if (roleHandler.selfSociatyListEnable) {
            WaitingShow.cancel();
            roleHandler.selfSociatyListEnable = false;
            if (roleHandler.selfSociatyListOption == 0) {
                int start = roleHandler.peopleVoList.size() - roleHandler.count;
                for (int j = 0; j < roleHandler.count; j++) {
                    if (cActivity != null) {
                        cActivity.peopleList.add(roleHandler.peopleVoList.get(start + j));
                    }
                }
                if (roleHandler.pageIndex == 1 && eventCallback != null) {
                    eventCallback.eventCallback(new EventResult(0), this);
                }
                if (cActivity != null) {
                    rectList.resumeCount(cActivity.peopleList.size());
                }
                rectList.downloadFinish();
            } else if (roleHandler.selfSociatyListOption == 1) {
                if (eventCallback != null) {
                    eventCallback.eventCallback(new EventResult(0), this);
                }
                // This branch writes tipStr without the cActivity null check that the other
                // branches use.
                cActivity.tipStr = roleHandler.selfSociatyListString;
            }
        }
        // The all-roles list follows the same steps, with allRoleStr as its tip text.
        if (roleHandler.allRoleEnable) {
            WaitingShow.cancel();
            roleHandler.allRoleEnable = false;
            if (roleHandler.allRoleOption == 0) {
                int start = roleHandler.peopleVoList.size() - roleHandler.count;
                for (int j = 0; j < roleHandler.count; j++) {
                    if (cActivity != null) {
                        cActivity.peopleList.add(roleHandler.peopleVoList.get(start + j));
                    }
                }
                if (roleHandler.pageIndex == 1 && eventCallback != null) {
                    eventCallback.eventCallback(new EventResult(0), this);
                }
                if (cActivity != null) {
                    rectList.resumeCount(cActivity.peopleList.size());
                }
                rectList.downloadFinish();
            } else if (roleHandler.allRoleOption == 1) {
                if (eventCallback != null) {
                    eventCallback.eventCallback(new EventResult(0), this);
                }
                if (cActivity != null) {
                    cActivity.tipStr = roleHandler.allRoleStr;
                }
            }
        }
        // Nearby players are copied from the front of peopleVoList, not the end, and the parent is
        // notified on every response whatever pageIndex is. Option 1 reuses allRoleStr as the tip.
        if (roleHandler.nearbyPlayersEnable) {
            WaitingShow.cancel();
            roleHandler.nearbyPlayersEnable = false;
            if (roleHandler.nearbyPlayersOption == 0) {
                for (int j = 0; j < roleHandler.count; j++) {
                    if (cActivity != null) {
                        cActivity.peopleList.add(roleHandler.peopleVoList.get(j));
                    }
                }
                if (eventCallback != null) {
                    eventCallback.eventCallback(new EventResult(0), this);
                }
                if (cActivity != null) {
                    rectList.resumeCount(cActivity.peopleList.size());
                }
                rectList.downloadFinish();
            } else if (roleHandler.nearbyPlayersOption == 1 && cActivity != null) {
                cActivity.tipStr = roleHandler.allRoleStr;
            }
        }
        // Search results are copied in full rather than as the last page, and then paging is
        // switched off.
        if (roleHandler.searchRoleEnable) {
            WaitingShow.cancel();
            roleHandler.searchRoleEnable = false;
            // An empty result leaves the current rows in place and only shows the square_tip7
            // text.
            if (roleHandler.peopleVoList.size() == 0) {
                if (cActivity != null) {
                    cActivity.tipStr = Strings.getString(R.string.square_tip7);
                }
            } else {
                for (int j = 0; j < roleHandler.peopleVoList.size(); j++) {
                    if (cActivity != null) {
                        cActivity.peopleList.add(roleHandler.peopleVoList.get(j));
                    }
                }
                rectList.resumeCount(cActivity.peopleList.size());
                // 搜索结果不再分页加载
                rectList.setListDownloadMore(null);
            }
            // pressIndex goes back to the first row, and the parent receives EventResult(0, 0)
            // whether or not anything was found.
            pressIndex = 0;
            if (eventCallback != null) {
                eventCallback.eventCallback(new EventResult(0, 0), this);
            }
        }
        // The list updates after the responses are merged, so it sees the new row count in the
        // same frame.
        rectList.doing();
    }

    /**
     * Nothing to do here, because doing() calls rectList.downloadFinish itself once the data
     * arrives.
     */
    @Override
    public void downloadFinish() {}

    /**
     * Called by the list when it wants more rows. The next page is requested only while pageIndex
     * is below sumPage: pageIndex 2 of 3 asks for page 3, and 3 of 3 sends nothing. Modes other
     * than 1, 3, 4 and 5 never request more.
     */
    @Override
    public void downloadMoreList() {
        switch (cState) {
            case 1:
                if (roleHandler.pageIndex < roleHandler.sumPage && cActivity != null) {
                    cActivity.reqAllRoleList(roleHandler.pageIndex + 1);
                }
                break;
            case 3:
                if (roleHandler.pageIndex < roleHandler.sumPage && cActivity != null) {
                    cActivity.reqFriendsList(roleHandler.pageIndex + 1);
                }
                break;
            case 4:
                if (roleHandler.pageIndex < roleHandler.sumPage && cActivity != null) {
                    cActivity.reqSociatyList(roleHandler.pageIndex + 1);
                }
                break;
            case 5:
                if (roleHandler.pageIndex < roleHandler.sumPage && cActivity != null) {
                    cActivity.reqBlackList(roleHandler.pageIndex + 1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The box frame is drawn first, behind the list. The tip text is drawn last, so it stays
     * visible over the rows.
     */
    @Override
    public void draw(Graphics graphics) {
        boxes.draw(graphics, (byte) 46, 83, 65, 292, 298);
        rectList.draw(graphics);
        HighGraphics.drawString(graphics, cActivity.tipStr, 100, 80, 0);
    }

    /**
     * Only item 0 is drawn. It shows c_text6 centered in its box, or c_text7 when stateSearch is
     * true.
     */
    @Override
    public void drawLayoutItem(Graphics graphics, int index, int x, int y, int width, int height, boolean selected) {
        switch (index) {
            case 0:
                if (!stateSearch) {
                    HighGraphics.drawImage(graphics, c_text6, width / 2 + x, height / 2 + y, 3);
                    break;
                }
                // c_text7 holds two frames stacked vertically: the top half is drawn normally and
                // the bottom half when selected.
                HighGraphics.drawImage(graphics, c_text7, x + width / 2, y + height / 2, 0,
                        selected ? c_text7.getHeight() / 2 : 0, c_text7.getWidth(), c_text7.getHeight() / 2, 3);
                break;
            default:
                break;
        }
    }

    /**
     * Paints one row's background from three slices: a left cap, a middle stretched to the row
     * width and a right cap. Rows whose index is at or past peopleList's size draw nothing.
     */
    @Override
    public void drawLine(Graphics graphics, int index, int x, int y, boolean selected) {
        // With w 260 and 15-pixel caps, the left cap sits at x, the middle covers 230 pixels from
        // x + 15, and the right cap starts at x + 245.
        int w = rectList.getRectArea().w;
        if (index < cActivity.peopleList.size()) {
            // In mode 3 the pressed row uses c_list_bg1 at 80 pixels from y + 1, and other rows
            // use c_list_bg0 at 72 pixels inset to y + 5. Offline players are drawn with the gray
            // paint.
            if (cState == 3) {
                if (pressIndex == index) {
                    if (cState != 1) {
                        if (cActivity.peopleList.get(index).online) {
                            HighGraphics.drawImage(graphics, c_list_bg1, x, y + 1, 1, 1, 15, 80);
                            HighGraphics.drawFillImage(graphics, c_list_bg1, x + 15, y + 1, w - 30, 80, 17, 1, 15, 80);
                            HighGraphics.drawImage(graphics, c_list_bg1, x + w - 15, y + 1, 33, 1, 15, 80);
                        } else {
                            HighGraphics.drawImage(graphics, c_list_bg1, x, y + 1, 1, 1, 15, 80,
                                    UIUtil.getGrayPaint());
                            HighGraphics.drawFillImage(graphics, c_list_bg1, x + 15, y + 1, w - 30, 80, 17, 1, 15, 80,
                                    UIUtil.getGrayPaint());
                            HighGraphics.drawImage(graphics, c_list_bg1, x + w - 15, y + 1, 33, 1, 15, 80,
                                    UIUtil.getGrayPaint());
                        }
                    } else {
                        HighGraphics.drawImage(graphics, c_list_bg1, x, y + 1, 1, 1, 15, 80);
                        HighGraphics.drawFillImage(graphics, c_list_bg1, x + 15, y + 1, w - 30, 80, 17, 1, 15, 80);
                        HighGraphics.drawImage(graphics, c_list_bg1, x + w - 15, y + 1, 33, 1, 15, 80);
                    }
                } else if (cState != 1) {
                    if (cActivity.peopleList.get(index).online) {
                        HighGraphics.drawImage(graphics, c_list_bg0, x, y + 5, 4, 1, 12, 72);
                        HighGraphics.drawFillImage(graphics, c_list_bg0, x + 12, y + 5, w - 24, 72, 17, 1, 15, 72);
                        HighGraphics.drawImage(graphics, c_list_bg0, x + w - 12, y + 5, 33, 1, 12, 72);
                    } else {
                        HighGraphics.drawImage(graphics, c_list_bg0, x, y + 5, 4, 1, 12, 72, UIUtil.getGrayPaint());
                        HighGraphics.drawFillImage(graphics, c_list_bg0, x + 12, y + 5, w - 24, 72, 17, 1, 15, 72,
                                UIUtil.getGrayPaint());
                        HighGraphics.drawImage(graphics, c_list_bg0, x + w - 12, y + 5, 33, 1, 12, 72,
                                UIUtil.getGrayPaint());
                    }
                } else {
                    HighGraphics.drawImage(graphics, c_list_bg1, x, y + 5, 4, 1, 12, 82);
                    HighGraphics.drawFillImage(graphics, c_list_bg1, x + 12, y + 5, w - 24, 82, 17, 1, 15, 82);
                    HighGraphics.drawImage(graphics, c_list_bg1, x + w - 12, y + 5, 33, 1, 12, 82);
                }
                // In mode 3 the left third of imgItemBg is also drawn 5 pixels left of every row,
                // pressed or not.
                HighGraphics.drawImage(graphics, imgItemBg, x - 5, y, 0, 0, imgItemBg.getWidth() / 3,
                        imgItemBg.getHeight());
            } else if (pressIndex == index) {
                if (cState != 1) {
                    if (cActivity.peopleList.get(index).online) {
                        HighGraphics.drawImage(graphics, c_list_bg, x, y + 1, 1, 1, 15, 43);
                        HighGraphics.drawFillImage(graphics, c_list_bg, x + 15, y + 1, w - 30, 43, 17, 1, 15, 43);
                        HighGraphics.drawImage(graphics, c_list_bg, x + w - 15, y + 1, 33, 1, 15, 43);
                    } else {
                        HighGraphics.drawImage(graphics, c_list_bg, x, y + 1, 1, 1, 15, 43, UIUtil.getGrayPaint());
                        HighGraphics.drawFillImage(graphics, c_list_bg, x + 15, y + 1, w - 30, 43, 17, 1, 15, 43,
                                UIUtil.getGrayPaint());
                        HighGraphics.drawImage(graphics, c_list_bg, x + w - 15, y + 1, 33, 1, 15, 43,
                                UIUtil.getGrayPaint());
                    }
                } else {
                    HighGraphics.drawImage(graphics, c_list_bg, x, y + 1, 1, 1, 15, 43);
                    HighGraphics.drawFillImage(graphics, c_list_bg, x + 15, y + 1, w - 30, 43, 17, 1, 15, 43);
                    HighGraphics.drawImage(graphics, c_list_bg, x + w - 15, y + 1, 33, 1, 15, 43);
                }
            } else if (cState != 1) {
                if (cActivity.peopleList.get(index).online) {
                    HighGraphics.drawImage(graphics, c_list_bg, x, y + 5, 4, 49, 12, 35);
                    HighGraphics.drawFillImage(graphics, c_list_bg, x + 12, y + 5, w - 24, 35, 17, 49, 15, 35);
                    HighGraphics.drawImage(graphics, c_list_bg, x + w - 12, y + 5, 33, 49, 12, 35);
                } else {
                    HighGraphics.drawImage(graphics, c_list_bg, x, y + 5, 4, 49, 12, 35, UIUtil.getGrayPaint());
                    HighGraphics.drawFillImage(graphics, c_list_bg, x + 12, y + 5, w - 24, 35, 17, 49, 15, 35,
                            UIUtil.getGrayPaint());
                    HighGraphics.drawImage(graphics, c_list_bg, x + w - 12, y + 5, 33, 49, 12, 35,
                            UIUtil.getGrayPaint());
                }
            } else {
                HighGraphics.drawImage(graphics, c_list_bg, x, y + 5, 4, 49, 12, 35);
                HighGraphics.drawFillImage(graphics, c_list_bg, x + 12, y + 5, w - 24, 35, 17, 49, 15, 35);
                HighGraphics.drawImage(graphics, c_list_bg, x + w - 12, y + 5, 33, 49, 12, 35);
            }
            // The highlight follows pressIndex rather than the list's selected argument, so it
            // stays on the tapped row.
            specialDraw(cActivity.peopleList.get(index), x, y, graphics, pressIndex == index);
        }
    }

    /**
     * Only event 0 from rectList with a real selection, not -1, moves pressIndex and is forwarded
     * to the parent. Events from other sources are ignored, and source must be non-null.
     */
    @Override
    public void eventCallback(EventResult result, Object source) {
        if (source.equals(rectList) && result.event == 0 && rectList.getSelectedIndex() != -1) {
            pressIndex = rectList.getSelectedIndex();
            if (eventCallback != null) {
                eventCallback.eventCallback(new EventResult(0), this);
            }
        }
    }

    /**
     * Returns the highlighted person, or null when pressIndex is -1 or past the loaded rows, for
     * example after destroy has emptied the list.
     */
    public PeopleVo getSelectPelople() {
        return pressIndex != -1 && pressIndex < cActivity.peopleList.size() ? cActivity.peopleList.get(pressIndex)
                : null;
    }

    /**
     * Sends the request for the current mode; its response is picked up later by doing() through
     * the handler's flags.
     */
    public void init() {
        if (cActivity != null) {
            cActivity.reqList(cState);
        }
    }

    @Override
    public void pointerDragged(int x, int y) {
        rectList.pointerDragged(x, y);
    }

    /**
     * The list receives the press first, and the return value comes from Control's handling.
     */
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
     * Sets the listener field inherited from Control, which doing and eventCallback notify.
     */
    public void setEventCallback(IEventCallback eventCallback) {
        this.eventCallback = eventCallback;
    }
}
