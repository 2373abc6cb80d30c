/*
 * Draws a role's profile panel in the wedding scene: a header image, label strips, the role's
 * name, age, constellation, charm and fighting values, a slide tab of avatar photo thumbnails and
 * one button. The constructor loads the images and builds the button layout and the slide tab,
 * then setData loads the role's avatar data. When the viewer is looking at their own role, setData
 * swaps in the shared self avatar object. Each frame, doing advances the tab and the
 * SelfRoleInfoDetail helper and applies any pending charm value, and eventCallback routes button,
 * relation, constellation and slide-tab events to the helper or the download queue.
 */
package com.evrabex.game.square.marry;

import android.graphics.Canvas;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.citysuqare.RDetData;
import com.evrabex.data.role.HeroData;
import com.evrabex.data.role.avatar.AvatarData;
import com.evrabex.data.role.avatar.SelfAvatar;
import com.evrabex.game.square.community.CRelation;
import com.evrabex.game.user.item.avatar.SelfRoleInfoDetail;
import com.evrabex.game.user.item.avatar.popbox.CharmRanking;
import com.evrabex.game.user.item.avatar.popbox.ConstellationSelectView;
import com.evrabex.net.ConnPool;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.avatar.AvatarArray;
import com.evrabex.resource.avatar.AvatarDownloadBin;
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

public class WeddingRoleInfoDetail extends Control implements IEventCallback {
	/**
	 * Target width for thumbnails. The slide tab scales each avatar by 0.3 × 168 / its width, so a
	 * 336-pixel-wide photo is drawn at 0.15 scale.
	 */
	public static final int UPLOAD_IMAGE_WIDTH = 168;
	public static final int UPLOAD_IMAGE_HEIGHT = 210;

	protected Activity activity;
	protected Rectangle rect;

	protected AvatarData roleData;

	protected static final byte FLAG_COMMON = 1;

	/**
	 * Shifts FLAG_COMMON one bit, giving 2, a bit separate from FLAG_COMMON's 1.
	 */
	protected static final byte FLAG_UPDATE_AVATAR = FLAG_COMMON << 1;

	//头像
	protected Image c_headimg;
	//标头
	protected Image c_text2;
	//等级：魅力：战力：
	protected Image c_text3;
	//签名背景
	protected Image imgAvatarSignBg;
	//项圈
	protected Image imgAvatarBZ;
	//花
	protected Image imgAvatarFlower;
	//魅力上方文字
	protected Image imgAvatarCharmText;
	//空白头像
	protected Image imgDefaultAvatar;
	//角色历程背景
	protected Image imgRoleLifeBg;
	//按钮背景（选择上次合影）
	protected Image imgBtnSelect;
	//按钮背景
	protected Image imgBtn3tSmall;
	//分割线背景
	protected Image imgLineBg01;
	//按钮文字查看魅力榜
	protected Image imgCharmRankingText;
	/** 上传我--MM 标签 */
	protected Image imgAvatarMM;
	/** 属性输入框背景 */
	protected Image imgInputBg;
	private Image hl_rankbg;
	private Image role_icos;

	//可以上传头像,自己查看，上传自己头像时需要把此值改为true
	protected boolean canUploadAvatar;

	protected ButtonLayout btnLayout;

	protected String[] consTexts;

	protected String consText;

	protected ArrayList<AvatarDownloadBin> roleAvatars;

	protected byte consIndex;

	protected SlideTab mSlideTab;

	protected IndicatorArrow mIndArrow;

	//头像图片
	protected AvatarDownloadBin smallAvatar, bigAvatar;

	protected ConstellationSelectView conSelect;

	private SelfRoleInfoDetail selfInfoFunction;

	public WeddingRoleInfoDetail(Rectangle rect, RDetData rDetData, Activity activity) {
		// Delegates with canUploadAvatar set to false.
		this(rect, rDetData, activity, false);
	}

	/**
	 * selfInfoFunction and mSlideTab must exist before setData runs, because setData calls both of
	 * them. Name and fighting come from rDetData, not from the avatar data, so a later setData
	 * does not change them.
	 */
	public WeddingRoleInfoDetail(Rectangle rect, RDetData rDetData, Activity activity, boolean canUploadAvatar) {
		this.rect = rect;
		this.activity = activity;
		this.name = rDetData.name;
		this.fighting = rDetData.fighting;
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
		hl_rankbg = ImagesUtil.createImage(R.drawable.hl_rankbg);
		role_icos = ImagesUtil.createImage(R.drawable.role_icos);
		mIndArrow = new IndicatorArrow();
		btnLayout = new ButtonLayout(null, drawLayoutItem);
		// Adds one button at offset (265, 38) with size 82×22, so the layout holds a single item
		// at index 0.
		btnLayout.addItem(rect.x + 265, rect.y + 38, 82, 22);
		btnLayout.setIEventCallback(this);
		consTexts = Strings.getStringArray(R.array.user_cons);
		// Holds the first constellation label until setData reads the role's real constellation.
		consText = consTexts[0];
		roleAvatars = new ArrayList<AvatarDownloadBin>();
		consIndex = 0;
		selfInfoFunction = new SelfRoleInfoDetail(rect, rDetData.mAvatarData, activity, canUploadAvatar);
		mSlideTab = new SlideTab(0, new Rectangle(rect.x + 9 + 270, rect.y + 3 - 9, 51, 63), mSlideTab_drawLayoutItem);
		mSlideTab.setCallback(this);
		setData(rDetData.mAvatarData);
		init();
		// These statics are shared by every instance, so the most recently built panel sets the
		// photo origin for all of them.
		photoX = rect.x + 9;
		photoY = rect.y + 13;
	}

	//是否查看自己的角色
	private boolean isSelf() {
		// Returns false when roleData is null. Otherwise it matches the viewed role's id against
		// the hero singleton's id.
		return roleData != null && roleData.id == HeroData.getInstance().id;
	}

	//角色名
	private String name;
	//战力
	private int fighting;

	private void init() {
	}

	public static int photoX;
	public static int photoY;

	/**
	 * A null avatarData leaves consText, consIndex and roleAvatars at their previous values. The
	 * helper still receives the null.
	 */
	private void setData(AvatarData avatarData) {
		roleData = avatarData;
		if (isSelf()) {
			// For the viewer's own role, the incoming copy is destroyed and replaced by the
			// SelfAvatar instance, so this panel and the rest of the game edit one object.
			if (roleData != SelfAvatar.getInstance().getSelfData()) {
				roleData.destroy();
				roleData = SelfAvatar.getInstance().getSelfData();
			}
		}
		selfInfoFunction.setData(roleData);
		if (roleData != null) {
			//导入星座信息
			consText = consTexts[roleData.constellation];
			consIndex = roleData.constellation;
			selfInfoFunction.changeConsIndex(consIndex);

			// Shares the role's list instead of copying it, so downloads started elsewhere on
			// these entries show up in the thumbnails.
			roleAvatars = roleData.roleAvatars;
			// Queues only the first photo for download, and only if it has not been requested yet.
			if (roleAvatars.size() > 0 && roleAvatars.get(0).noDownload()) {
				AvatarArray.getInstance().put(roleAvatars.get(0));
			}
			// Limits the tab to one thumbnail, which is the first photo.
			setSlideTapCount(1);
		}
	}

	private void setSlideTapCount(int count) {
		mSlideTab.resumeCount(count);
	}

	/**
	 * Chooses one of four looks per cell. An index past the list, or a downloaded entry with no
	 * avatar, shows the default avatar and a hint. An entry still downloading shows a status
	 * string. A downloaded avatar shows the scaled image.
	 */
	private IAbsoluteLayoutItem mSlideTab_drawLayoutItem = new IAbsoluteLayoutItem() {

		@Override
		public void drawLayoutItem(Graphics g, int index, int ax, int ay, int aw, int ah, boolean active) {

			if (index < roleAvatars.size()) {
				if (!roleAvatars.get(index).downloading()) {
					if (roleAvatars.get(index).hasAvatar()) {
						float scale = (float) UPLOAD_IMAGE_WIDTH / roleAvatars.get(index).getWidth();
						Canvas canvas = g.getCanvas();
						canvas.save();
						// Pivots at (ax, ay), so the cell's top-left corner stays fixed while the
						// image shrinks.
						canvas.scale(0.3f * scale, scale * 0.3f, ax, ay);
						roleAvatars.get(index).draw(g, ax, ay, Graphics.LEFT | Graphics.TOP);
						canvas.restore();
					} else {
						Canvas canvas = g.getCanvas();
						canvas.save();
						// The default image is shrunk to 0.3 about (ax+15, ay+11), then the hint
						// text is drawn at 0.6 about its own anchor 41 pixels lower.
						canvas.scale(0.3f, 0.3f, ax + 15, ay + 11);
						HighGraphics.drawImage(g, imgDefaultAvatar, ax, ay, Graphics.LEFT | Graphics.TOP);
						canvas.restore();
						canvas = g.getCanvas();
						canvas.save();
						canvas.scale(0.6f, 0.6f, ax, ay + 41);
						HighGraphics.drawString(g, Strings.getString(R.string.square_tip8), ax,
								ay + 41, Graphics.LEFT | Graphics.TOP, 0x44480);
						canvas.restore();
					}

				} else {
					Canvas canvas = g.getCanvas();
					canvas.save();
					canvas.scale(0.6f, 0.6f, ax, ay + 25);
					HighGraphics.drawString(g, Strings.getString(R.string.wedding_tip12), ax, ay + 25,
							Graphics.LEFT | Graphics.TOP, 0xffffff);
					canvas.restore();
				}
			} else {
				Canvas canvas = g.getCanvas();
				canvas.save();
				canvas.scale(0.3f, 0.3f, ax + 15, ay + 11);
				HighGraphics.drawImage(g, imgDefaultAvatar, ax, ay, Graphics.LEFT | Graphics.TOP);
				canvas.restore();
				canvas = g.getCanvas();
				canvas.save();
				canvas.scale(0.6f, 0.6f, ax, ay + 41);
				HighGraphics.drawString(g, Strings.getString(R.string.square_tip8), ax, ay + 41,
						Graphics.LEFT | Graphics.TOP, 0x44480);
				canvas.restore();
			}
		}

	};

	/**
	 * Each image field is null afterwards, so draw or the layout callbacks must not run after
	 * destroy.
	 */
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
		hl_rankbg.recycle();
		hl_rankbg = null;
		role_icos.recycle();
		role_icos = null;

		mIndArrow.destroy();

		// These two are null-checked because nothing in this class assigns them.
		if (smallAvatar != null) {
			smallAvatar.destroy();
			smallAvatar = null;
		}
		if (bigAvatar != null) {
			bigAvatar.destroy();
			bigAvatar = null;
		}
		mSlideTab.destroy();
		selfInfoFunction.destroy();
	}

	@Override
	public void doing() {
		mSlideTab.doing();
		selfInfoFunction.doing();
		//设置魅力
		if (ConnPool.getAvatarHandler().sendCharmEnable) {
			ConnPool.getAvatarHandler().sendCharmEnable = false;
			if (ConnPool.getAvatarHandler().sendCharmOption == 0) {
				if (roleData != null) {
					roleData.charm = ConnPool.getAvatarHandler().sendedCharmValue;
				}
			}
		}
		if (selfInfoFunction != null) {
			selfInfoFunction.setEditUnable();
		}
	}

	@Override
	public void draw(Graphics g) {
		//画标头
		Canvas canvas = g.getCanvas();
		canvas.save();
		canvas.scale(0.3f, 0.3f, rect.x + 6 + 270, rect.y - 9);
		HighGraphics.drawImage(g, c_headimg, rect.x + 6 + 270, rect.y - 9);
		canvas.restore();

		g.setFont(SimpleUtil.SSMALL_FONT);
		//画背景
		HighGraphics.drawImage(g, c_text2, rect.x + 198 + 50, rect.y + 100, 0, 0,
				54, 18);
		HighGraphics.drawImage(g, c_text2, rect.x + 198 + 50, rect.y + 128, 0, 18,
				54, 18);
		HighGraphics.drawImage(g, c_text2, rect.x + 198 + 50, rect.y + 157, 0, 54,
				54, 18);
		HighGraphics.drawImage(g, role_icos, rect.x + 198 + 50, rect.y + 186, 99, 74,
				53, 18);
		canvas = g.getCanvas();
		canvas.save();
		canvas.scale(0.85f, 0.85f, rect.x + 245, rect.y + 65);
		HighGraphics.drawImage(g, hl_rankbg, rect.x + 245, rect.y + 65);
		canvas.restore();

		// The constellation text is drawn even when roleData is null, using the last label that
		// was set.
		HighGraphics.drawString(g, consText, rect.x + 254 + 55, rect.y + 38 + 90,
				Graphics.LEFT, 0xf6ff);
		if (roleData != null) {
			// Centred on x+296. The name is the one captured from rDetData in the constructor.
			HighGraphics.drawString(g, "" + name, rect.x + 296,
					rect.y - 20 + 90, Graphics.HCENTER, 0xffffff);
			HighGraphics.drawString(g, "" + (int) roleData.age, rect.x + 254 + 55,
					rect.y + 10 + 90, Graphics.LEFT, 0xf6ff);
			HighGraphics.drawString(g, "" + roleData.charm, rect.x + 254 + 55,
					rect.y + 67 + 90, Graphics.LEFT, 0xf6ff);
			HighGraphics.drawString(g, "" + fighting, rect.x + 254 + 55,
					rect.y + 97 + 90, Graphics.LEFT, 0xf6ff);
		}
		g.setFont(SimpleUtil.SMALL_FONT);
		//画截屏
		mSlideTab.draw(g);
		btnLayout.draw(g);
		if (roleData != null && roleData.isMM) {
			// Placed 5 pixels up and to the left of the slide tab's rectangle.
			HighGraphics.drawImage(g, imgAvatarMM, mSlideTab.getRect().x - 5, mSlideTab.getRect().y - 5);
		}

	}

	/**
	 * Switches to the smaller font for the label, then restores SMALL_FONT so later drawing keeps
	 * its font. Index 0 draws nothing. Index 1 centres the button background and its text using
	 * anchor 3.
	 */
	private IAbsoluteLayoutItem drawLayoutItem = new IAbsoluteLayoutItem() {
		@Override
		public void drawLayoutItem(Graphics g, int index, int ax, int ay, int aw, int ah, boolean active) {
			g.setFont(SimpleUtil.SSMALL_FONT);
			switch (index) {
				case 0://刷新按钮
					if (isSelf()) {
					}
					break;
				case 1://查看魅力榜
					HighGraphics.drawImage(g, imgBtn3tSmall, ax + aw / 2, ay + ah / 2, 3);
					HighGraphics.drawImage(g, imgCharmRankingText, ax + aw / 2, ay + ah / 2, 3);
					break;
				default:
					break;
			}
			g.setFont(SimpleUtil.SMALL_FONT);
		}
	};

	@Override
	public void eventCallback(EventResult event, Object object) {
		// Event 0 from the slide tab forwards a thumbnail selection to the helper. Event 1 queues
		// that thumbnail's photo for download.
		if (event.event == 0) {
			if (object == btnLayout) {
				switch (event.value) {
					case 0://刷新按钮
					{
						if (isSelf()) {
						}
					}
					break;
					case 1://查看魅力榜
					{
						// Opens the charm ranking list as a popup over the activity, with this
						// panel as its callback.
						TipActivity tipActivity = new TipActivity(new CharmRanking(), this);
						activity.show(tipActivity);
					}
					break;
				}
			} else if (object == CRelation.getInstance()) {//应答关系
				// Reloads the panel from the role handler's latest detail data. If this is the
				// viewer's own role, the self avatar swap applies again.
				setData(ConnPool.getRoleHandler().rDetData.mAvatarData);
			} else if (object == conSelect) {//选择星座
				// The value is cast to byte and used as an index, so it must be within range of
				// consTexts.
				consIndex = (byte) event.value;
				consText = consTexts[consIndex];
				selfInfoFunction.changeConsIndex(consIndex);

			} else if (object == mSlideTab) {
				// Guards the index, because the tab's cell count can exceed the number of photos.
				if (event.value < roleAvatars.size()) {
					selfInfoFunction.avatarSelect(event.value);
				}
			}
		} else if (event.event == 1) {
			if (object == mSlideTab) {
				int index = event.value;
				if (index < roleAvatars.size()) {
					// Download starts only for entries never requested, so repeated events do not
					// queue the same photo twice.
					if (roleAvatars.get(index).noDownload()) {
						AvatarArray.getInstance().put(roleAvatars.get(index));
						Debug.i("RoleInfoDet mSlideTab  avatar download index="
								+ index);
					}
				}
			}
		}
	}

	@Override
	public void pointerDragged(int x, int y) {
		btnLayout.pointerDragged(x, y);
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		// The button layout sees the press first. The return value comes from the base class, not
		// from the layout.
		btnLayout.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		btnLayout.pointerReleased(x, y);
	}

	public void resume() {
		// Passes resume to the helper, which holds the editable self-info state.
		selfInfoFunction.resume();
	}
}
