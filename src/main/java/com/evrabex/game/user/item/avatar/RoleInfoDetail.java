/*
 * A profile panel control that draws one role's avatar pages in a slide tab, along with the
 * constellation, couples, charm value, charm ranking and signature area. setData loads the role
 * data and sizes the slide tab. The slide tab and the button layout report clicks and page changes
 * back through eventCallback, which opens the constellation or ranking popups in a TipActivity,
 * reacts to their results and queues avatar downloads. A SelfRoleInfoDetail helper gets the same
 * data, constellation changes and avatar selections; while it has focus it takes the pointer input
 * that would otherwise go to the slide tab. doing() is polled each tick and applies any charm
 * update the avatar handler has flagged.
 */
package com.evrabex.game.user.item.avatar;

import android.graphics.Canvas;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.role.HeroData;
import com.evrabex.data.role.avatar.AvatarData;
import com.evrabex.data.role.avatar.SelfAvatar;
import com.evrabex.game.square.community.CRelation;
import com.evrabex.game.user.item.avatar.popbox.CharmRanking;
import com.evrabex.game.user.item.avatar.popbox.ConstellationSelectView;
import com.evrabex.net.ConnPool;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.avatar.AvatarArray;
import com.evrabex.resource.avatar.AvatarDownloadBin;
import com.evrabex.tool.EditTextChangeCheck;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.list.SlideTab;
import com.evrabex.window.control.specialdraw.IndicatorArrow;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class RoleInfoDetail extends Control implements IAbsoluteLayoutItem, IEventCallback {
    protected Rectangle rect;
    protected Activity activity;
    protected AvatarData roleData;
    protected IndicatorArrow mIndArrow;
    /**
     * The same list object as roleData.roleAvatars once setData has run, so it always matches the
     * data last loaded.
     */
    protected ArrayList<AvatarDownloadBin> roleAvatars;
    protected AvatarDownloadBin bigAvatar;
    protected AvatarDownloadBin smallAvatar;
    protected ButtonLayout btnLayout;
    protected ConstellationSelectView conSelect;
    protected String[] consTexts;
    protected String consText;
    /**
     * Index into consTexts. It comes from roleData.constellation or from the value returned by the
     * constellation popup.
     */
    protected byte consIndex;
    protected boolean canUploadAvatar;
    /**
     * Gets every data and constellation change, and every avatar selection. While isFocus() is
     * true it takes drag, press and release input instead of the slide tab.
     */
    private SelfRoleInfoDetail selfInfoFunction;

    protected Image c_headimg;
    protected Image c_text2;
    protected Image c_text3;
    protected Image imgAvatarSignBg;    //签名背景
    protected Image imgAvatarBZ;
    protected Image imgAvatarFlower; //魅力数花
    protected Image imgAvatarCharmText;
    protected Image imgDefaultAvatar;
    protected Image imgRoleLifeBg;
    protected Image imgBtnSelect;
    protected Image imgBtn3tSmall;
    protected Image imgLineBg01;
    protected Image imgCharmRankingText;
    protected Image imgAvatarMM;
    protected Image imgInputBg;


    protected static final byte FLAG_COMMON = 0x01;
    protected static final byte FLAG_UPDATE_AVATAR = 0x02;
    protected SlideTab mSlideTab;

    public RoleInfoDetail(Rectangle rect, AvatarData roleData, Activity activity) {
        this(rect, roleData, activity, false);
    }

    public RoleInfoDetail(Rectangle rect, AvatarData roleData, Activity activity, boolean canUploadAvatar) {
        this.rect = rect;
        this.activity = activity;
        this.canUploadAvatar = canUploadAvatar;
        c_headimg = ImagesUtil.createImage(R.drawable.c_headimg);
        c_text2 = ImagesUtil.createImage(R.drawable.c_text2);
        c_text3 = ImagesUtil.createImage(R.drawable.avatar_ranking_icos);
        imgAvatarSignBg = ImagesUtil.createImage(R.drawable.avatar_signature_bg);
        imgAvatarBZ = ImagesUtil.createImage(R.drawable.avatar_banzhuang);
        imgAvatarFlower = ImagesUtil.createImage(R.drawable.avatar_flower);
        imgAvatarCharmText = ImagesUtil.createImage(R.drawable.avatar_charm_text);
        imgDefaultAvatar = ImagesUtil.createImage(R.drawable.default_avatar);
        imgRoleLifeBg = ImagesUtil.createImage(R.drawable.role_life_bg);
        imgBtnSelect = ImagesUtil.createImage(R.drawable.auction_icos_4);
        imgBtn3tSmall = ImagesUtil.createImage(R.drawable.btn_3t_small);
        imgLineBg01 = ImagesUtil.createImage(R.drawable.line_bg_01);
        imgCharmRankingText = ImagesUtil.createImage(R.drawable.avatar_charm_ranking_text);
        imgAvatarMM = ImagesUtil.createImage(R.drawable.avatar_mm);
        imgInputBg = ImagesUtil.createImage(R.drawable.reg_input);
        mIndArrow = new IndicatorArrow();
        btnLayout = new ButtonLayout(null, this);
        // Button 0 covers 82x22 at (rect.x+265, rect.y+38), the same box that draw scales
        // imgInputBg into, so the constellation text sits on the button.
        btnLayout.addItem(rect.x + 265, rect.y + 38, 82, 22); //星座选择
        btnLayout.addItem(rect.x + 58, rect.y + 230, 78, 43); //魅力数排行榜
        btnLayout.setIEventCallback(this);
        consTexts = Strings.getStringArray(R.array.user_cons);
        // This placeholder is used until setData finds role data; with null data it stays in
        // place.
        consText = consTexts[0];
        roleAvatars = new ArrayList<AvatarDownloadBin>();
        consIndex = 0;
        // Must be created before setData below, because setData calls selfInfoFunction.setData and
        // changeConsIndex.
        selfInfoFunction = new SelfRoleInfoDetail(rect, roleData, activity, canUploadAvatar);
        // A slide tab of 168x210 at (rect.x+9, rect.y+13). This callback draws each page, using
        // the page index as the index into roleAvatars.
        mSlideTab = new SlideTab(0, new Rectangle(rect.x + 9, rect.y + 13, 168, 210), new IAbsoluteLayoutItem() {
            @Override
            public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean focus) {
                // An index past the list happens when there are no avatars, because setData still
                // asks for one page so this placeholder shows.
                if (index < roleAvatars.size()) {
                    if (roleAvatars.get(index).downloading()) {
                        HighGraphics.drawString(g, Strings.getString(R.string.loading) + "...", x + w / 2, h / 2 + y - 1 * 10, 1, 0xffffff);
                    } else if (roleAvatars.get(index).hasAvatar()) {
                        Canvas canvas = g.getCanvas();
                        canvas.save();
                        // Scales the avatar so its width fills the 168-pixel tab; a 336-pixel-wide
                        // avatar gives s = 0.5. The scale pivots on the page centre, so the
                        // centred draw stays in place.
                        float s = (float) 168 / (float) roleAvatars.get(index).getWidth();
                        canvas.scale(s, s, w / 2 + x, h / 2 + y);
                        roleAvatars.get(index).draw(g, w / 2 + x, h / 2 + y, Graphics.HCENTER | Graphics.VCENTER);
                        canvas.restore();
                    } else {
                        HighGraphics.drawImage(g, imgDefaultAvatar, w / 2 + x, h / 2 + y, Graphics.HCENTER | Graphics.VCENTER);
                        // On the viewer's own role, a slot whose imgState entry is 0 shows
                        // square_tip33; every other missing avatar shows square_tip8. imgState
                        // must have an entry for each avatar index.
                        HighGraphics.drawString(g, Strings.getString((isSelf() && roleData.imgState[index] == 0) ? R.string.square_tip33 : R.string.square_tip8), x + w / 2, y + 160, Graphics.HCENTER, 0x044480);
                    }
                } else {
                    HighGraphics.drawImage(g, imgDefaultAvatar, w / 2 + x, h / 2 + y, Graphics.HCENTER | Graphics.VCENTER);
                    HighGraphics.drawString(g, Strings.getString(R.string.square_tip8), x + w / 2, y + 160, Graphics.HCENTER, 0x044480);
                }
            }
        });
        // Page events from the slide tab reach eventCallback: event 0 for a selection, event 1
        // with a page index.
        mSlideTab.setCallback(this);
        setData(roleData);
        init();
    }

    private void init() {

    }

    /**
     * A null roleData never counts as the viewer's own role.
     */
    private boolean isSelf() {
        if (roleData == null) {
            return false;
        }
        return roleData.id == HeroData.getInstance().id;
    }


    private void setData(AvatarData roleData) {
        this.roleData = roleData;
        // For the viewer's own role, the incoming object is destroyed and replaced by the shared
        // SelfAvatar data, so every view shows one instance.
        if (isSelf() && this.roleData != SelfAvatar.getInstance().getSelfData()) {
            this.roleData.destroy();
            this.roleData = SelfAvatar.getInstance().getSelfData();
            // This reads the parameter, which still refers to the incoming object, not the field.
            // Its couples string is copied onto the shared data unless it is empty.
            if (!roleData.couples.equals("")) {
                this.roleData.couples = roleData.couples;
            }
        }
        // The helper gets the data even when it is null; the steps below only run for non-null
        // data.
        selfInfoFunction.setData(this.roleData);
        if (this.roleData != null) {
            // constellation is used directly as an array index, so it must lie within the range of
            // user_cons.
            consText = consTexts[this.roleData.constellation];
            consIndex = this.roleData.constellation;
            selfInfoFunction.changeConsIndex(consIndex);
            roleAvatars = this.roleData.roleAvatars;
            // Only the first avatar is queued for download here. The others are queued when their
            // page is reached, through event 1 in eventCallback.
            if (roleAvatars.size() > 0) {
                if (roleAvatars.get(0).noDownload()) {
                    AvatarArray.getInstance().put(roleAvatars.get(0));
                }
            }
            // There is always at least one page, so an empty list still shows the default-avatar
            // placeholder.
            setSlideTapCount(roleAvatars.size() == 0 ? 1 : roleAvatars.size());
        }
    }

    private void setSlideTapCount(int count) {
        mSlideTab.resumeCount(count);
    }

    @Override
    public void destroy() {
        c_headimg.recycle();
        c_headimg = null;
        c_text2.recycle();
        c_text2 = null;
        c_text3.recycle();
        c_text3 = null;
        imgAvatarSignBg.recycle();
        imgAvatarSignBg = null;
        imgAvatarBZ.recycle();
        imgAvatarBZ = null;
        imgAvatarFlower.recycle();
        imgAvatarFlower = null;
        imgAvatarCharmText.recycle();
        imgAvatarCharmText = null;
        imgDefaultAvatar.recycle();
        imgDefaultAvatar = null;
        imgRoleLifeBg.recycle();
        imgRoleLifeBg = null;
        imgBtnSelect.recycle();
        imgBtnSelect = null;
        imgBtn3tSmall.recycle();
        imgBtn3tSmall = null;
        imgLineBg01.recycle();
        imgLineBg01 = null;
        imgCharmRankingText.recycle();
        imgCharmRankingText = null;
        imgAvatarMM.recycle();
        imgAvatarMM = null;
        imgInputBg.recycle();
        imgInputBg = null;
        mIndArrow.destroy();
        if (smallAvatar != null) {
            smallAvatar.destroy();
            smallAvatar = null;
        }
        if (bigAvatar != null) {
            bigAvatar.destroy();
            bigAvatar = null;
        }
        mSlideTab.destroy();
        Debug.i("RoleInfoDet  destroy");
        selfInfoFunction.destroy();
    }

    @Override
    public void doing() {
        mSlideTab.doing();
        selfInfoFunction.doing();
        if (ConnPool.getAvatarHandler().sendCharmEnable) {
            ConnPool.getAvatarHandler().sendCharmEnable = false;
            if (ConnPool.getAvatarHandler().sendCharmOption == 0) {
                if (roleData != null) {
                    roleData.charm = ConnPool.getAvatarHandler().sendedCharmValue;
                }
            }
        }
        EditTextChangeCheck.getInstance().checkChange();
    }

    @Override
    public void draw(Graphics g) {
        HighGraphics.drawImage(g, c_headimg, rect.x, rect.y + 3);
        g.setFont(SimpleUtil.SSMALL_FONT);
        // The English layout starts its labels 12 pixels further left and crops a wider label
        // strip (78 against 54 pixels).
        if (Region.isEn()) {
            HighGraphics.drawImage(g, c_text2, rect.x + 186, rect.y + 10, 0, 0, 78, 18);
            HighGraphics.drawImage(g, c_text2, rect.x + 186, rect.y + 38, 0, 18, 78, 18);
        } else {
            HighGraphics.drawImage(g, c_text2, rect.x + 198, rect.y + 10, 0, 0, 54, 18);
            HighGraphics.drawImage(g, c_text2, rect.x + 198, rect.y + 38, 0, 18, 54, 18);
        }

        Canvas canvas = g.getCanvas();
        canvas.save();
        // Stretches the input background to exactly 82x22 around its top-left corner, matching
        // button 0. For example, a 164x44 image is drawn at scale 0.5 by 0.5.
        canvas.scale((float) (82.0 / imgInputBg.getWidth()), (float) (22.0 / imgInputBg.getHeight()), rect.x + 265, rect.y + 9 + 29);
        HighGraphics.drawImage(g, imgInputBg, rect.x + 265, rect.y + 9 + 29);
        canvas.restore();

        //星座
        HighGraphics.drawString(g, consText, rect.x + 270, rect.y + 42, 0xffffff);
        // A 102x20 slice of imgRoleLifeBg, taken from source x 30, is centred behind the couples
        // text. The second copy at y+105 sits behind the charm value.
        HighGraphics.drawImage(g, imgRoleLifeBg, rect.x + 304, rect.y + 76, 30, 0, 102, 20, Graphics.VCENTER | Graphics.HCENTER);

        if (Region.isEn()) {
            HighGraphics.drawImage(g, c_text2, rect.x + 186, rect.y + 67, 0, 36, 58, 18);
        } else {
            HighGraphics.drawImage(g, c_text2, rect.x + 198, rect.y + 67, 0, 36, 54, 18);
        }
        HighGraphics.drawImage(g, imgRoleLifeBg, rect.x + 304, rect.y + 105, 30, 0, 102, 20, Graphics.VCENTER | Graphics.HCENTER);
        if (Region.isEn()) {
            HighGraphics.drawImage(g, c_text2, rect.x + 186, rect.y + 96, 0, 54, 62, 18);
        } else {
            HighGraphics.drawImage(g, c_text2, rect.x + 198, rect.y + 96, 0, 54, 54, 18);
        }
        //签名
        HighGraphics.drawImage(g, imgAvatarSignBg,
                rect.x + 193, rect.y + 118, 0, 0, 158, 29);
        // The signature box is built from three slices: the top 29 rows, the 10-row strip at
        // source y 30 filling 158x68, and the bottom 8 rows. Together they span 105 pixels, from
        // y+118 to y+223.
        HighGraphics.drawFillImage(g, imgAvatarSignBg,
                rect.x + 193, rect.y + 147, 158, 68, 0, 30, 158, 10);
        HighGraphics.drawImage(g, imgAvatarSignBg,
                rect.x + 193, rect.y + 215, 0, 41, 158, 8);
        HighGraphics.drawImage(g, c_text2, rect.x + 198, rect.y + 123, 0, 72, 54, 18);

        HighGraphics.drawImage(g, imgLineBg01, rect.x + 210, rect.y + 240);
        if (Region.isEn()) {
            HighGraphics.drawImage(g, c_text3, rect.x + 180, rect.y + 238);
        } else {
            HighGraphics.drawImage(g, c_text3, rect.x + 205, rect.y + 238);
        }
        if (roleData != null) {
            // Anchor 1 centres the charm and couples strings horizontally on the bars at x+304.
            HighGraphics.drawString(g, "" + roleData.charm, rect.x + 304, rect.y + 97, 1, 0xffffff);
            HighGraphics.drawString(g, roleData.couples, rect.x + 304, rect.y + 69, 1, 0xffffff);
            HighGraphics.drawString(g, "" + roleData.charmRanking, rect.x + 270, rect.y + 242, 0x3dd9e5);
            // The arrow's appearance follows rankingChange and is drawn beside the ranking number.
            mIndArrow.drawArrow(g, roleData.rankingChange, rect.x + 338, rect.y + 238, 20);
        }

        // Back to the normal font before the slide tab and the buttons draw their own content.
        g.setFont(SimpleUtil.SMALL_FONT);
        mSlideTab.draw(g);
        btnLayout.draw(g);
        //绘制女神标识
        if (roleData != null) {
            if (roleData.isMM) {
                HighGraphics.drawImage(g, imgAvatarMM, mSlideTab.getRect().x - 5, mSlideTab.getRect().y - 5);
            }
        }
        // Drawn last, so the helper's content overlays the panel.
        selfInfoFunction.draw(g);
    }

    @Override
    public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean focus) {
        g.setFont(SimpleUtil.SSMALL_FONT);
        switch (index) {
            case 0:
                if (isSelf()) {
                    HighGraphics.drawImage(g, imgBtnSelect, x + w - 25, y + h / 2,
                            focus ? 33 : 9, 0, 24, 22, Graphics.VCENTER);
                }
                break;
            case 1:
                HighGraphics.drawImage(g, imgBtn3tSmall, w / 2 + x, h / 2 + y,
                        Graphics.HCENTER | Graphics.VCENTER);
                HighGraphics.drawImage(g, imgCharmRankingText, w / 2 + x, h / 2 + y,
                        Graphics.HCENTER | Graphics.VCENTER);
                break;
        }
        g.setFont(SimpleUtil.SMALL_FONT);
    }

    @Override
    public void eventCallback(EventResult result, Object obj) {
        // Event 0 covers clicks from the buttons, CRelation, the constellation popup and slide-tab
        // selections. Event 1 is the slide tab's page index.
        if (result.event == 0) {
            if (obj == btnLayout) {
                switch (result.value) {
                    case 0:
                        if (isSelf()) {
                            Rectangle btnRect = btnLayout.getRectangle(result.value);
                            // The popup opens below the button, ending at x + w - 352. With rect
                            // at (0,0) this gives x = 265 + 82 - 352 = -5 and y = 38 + 22 = 60.
                            this.conSelect = new ConstellationSelectView(btnRect.x + btnRect.w - 352, btnRect.y + btnRect.h);
                            activity.show(new TipActivity(conSelect, this));
                        }
                        break;
                    case 1:
                        activity.show(new TipActivity(new CharmRanking(), this));
                        break;
                }
            } else if (obj == CRelation.getInstance()) {
                // A CRelation callback reloads the whole panel from the role handler's current
                // detail data.
                setData(ConnPool.getRoleHandler().rDetData.mAvatarData);
            } else if (obj == conSelect) {
                // The popup's value becomes the new constellation index, narrowed to byte.
                consIndex = (byte) result.value;
                consText = consTexts[consIndex];
                selfInfoFunction.changeConsIndex(consIndex);
            } else if (obj == mSlideTab && result.value < roleAvatars.size()) {
                selfInfoFunction.avatarSelect(result.value);
            }
        } else if (result.event == 1) {
            if (obj == mSlideTab) {
                int index = result.value;
                if (index < roleAvatars.size()) {
                    // The noDownload check keeps a page that is revisited from being queued twice.
                    if (roleAvatars.get(index).noDownload()) {
                        AvatarArray.getInstance().put(roleAvatars.get(index));
                        Debug.i("RoleInfoDet mSlideTab  avatar download index=" + index);
                    }
                }
            }
        }
    }

    @Override
    public void pointerDragged(int x, int y) {
        // The buttons always see pointer input. The rest goes either to the helper, when it has
        // focus, or to the slide tab.
        btnLayout.pointerDragged(x, y);
        if (selfInfoFunction.isFocus()) {
            selfInfoFunction.pointerDragged(x, y);
        } else {
            mSlideTab.pointerDragged(x, y);
        }
    }

    @Override
    public boolean pointerPressed(int x, int y) {
        btnLayout.pointerPressed(x, y);
        if (selfInfoFunction.isFocus()) {
            selfInfoFunction.pointerPressed(x, y);
        } else {
            mSlideTab.pointerPressed(x, y);
        }
        // The result comes only from Control; what the buttons, helper or slide tab return is not
        // used.
        return super.pointerPressed(x, y);
    }

    @Override
    public void pointerReleased(int x, int y) {
        btnLayout.pointerReleased(x, y);
        if (selfInfoFunction.isFocus()) {
            // While the helper has focus, a release inside the slide tab goes to it; a release
            // elsewhere tells it the press ended outside the avatar.
            if (Rectangle.isIn(x, y, mSlideTab.getRect())) {
                selfInfoFunction.pointerReleased(x, y);
            } else {
                selfInfoFunction.pressedOutOfAvatar(true);
            }
        } else {
            mSlideTab.pointerReleased(x, y);
        }
    }

    /**
     * Only the helper has resume work; the panel's own state is not refreshed here.
     */
    public void resume() {
        selfInfoFunction.resume();
    }

}
