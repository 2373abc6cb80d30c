/*
 * A profile panel for a role, with an age field, a signature field and two avatar buttons, upload
 * and delete. Button presses open either an upload-source popup or a confirmation box, and their
 * results come back through eventCallback. doing() is polled and checks flags on the role and
 * avatar handlers to finish uploads, deletions and saves. The static mSaveInfo holds the last
 * known age, constellation and signature, and destroy() sends a save request only when the fields
 * differ from it. Edits and avatar actions work only when the shown role's id equals the hero's
 * id.
 */
package com.evrabex.game.user.item.avatar;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.role.HeroData;
import com.evrabex.data.role.avatar.AvatarData;
import com.evrabex.game.square.edit.EditTextShow;
import com.evrabex.game.square.subview.base.SLimitLevel;
import com.evrabex.net.ConnPool;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.avatar.AvatarArray;
import com.evrabex.resource.avatar.AvatarDownloadBin;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import java.io.ByteArrayOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SelfRoleInfoDetail extends Control implements IEventCallback, IAbsoluteLayoutItem {
    /**
     * Static and replaced by every constructor, so all instances share the snapshot of the most
     * recently built panel.
     */
    protected static SimpleInfo mSaveInfo;
    /**
     * Set true by reqUploadPic and cleared when doing() sees the upload response, or on destroy.
     */
    public static boolean isUploading;
    /**
     * Set through changeConsIndex and compared with the saved constellation in isModify.
     */
    protected byte consIndex;
    protected EditTextShow ageEdit;
    protected boolean canUploadAvatar;
    protected EditTextShow signEdit;
    private Rectangle rect;
    private AvatarData roleData;
    private ButtonLayout btnLayout;
    private Activity activity;
    /**
     * Avatar slot image index (not list position) used by upload and delete requests; reset to -2
     * once an upload or delete response has been handled.
     */
    private int uploadIndex;
    protected MessageBox mb;
    protected Image imgBtn4tWave = ImagesUtil.createImage(R.drawable.btn_wave);
    protected Image imgAvatarBtnText = ImagesUtil.createImage(R.drawable.avatar_btn_text);
    /** 输入框底 */
    protected Image imgInputBg = ImagesUtil.createImage(R.drawable.reg_input);


    public SelfRoleInfoDetail(Rectangle rect, AvatarData data, Activity act, boolean canUpload) {
        this.rect = rect;
        roleData = data;
        activity = act;
        canUploadAvatar = canUpload;
        btnLayout = new ButtonLayout(null, this);
        btnLayout.setIEventCallback(this);
        // 依次是 上传 删除
        btnLayout.addItem(rect.x + 39, rect.y + 66, 112, 42, false);
        // Item indices follow insertion order: 0 is upload and 1 is delete, matching the cases in
        // drawLayoutItem and eventCallback.
        btnLayout.addItem(rect.x + 39, rect.y + 124, 112, 42, false);
        // Same 82x22 rectangle at (x+265, y+9) that draw() fills with the scaled input background.
        ageEdit = new EditTextShow("0", new Rectangle(rect.x + 265, rect.y + 9, 82, 22),
                3, false);
        ageEdit.setBackGroundColor(0);
        ageEdit.setInputType(2);
        // As ARGB, -1 is 0xFFFFFFFF, opaque white; the background colour 0 is fully transparent.
        ageEdit.setTextColor(-1);
        ageEdit.setTextSize(15f);

        signEdit = new EditTextShow(Strings.getString(R.string.avatar_tip9), new Rectangle(rect.x + 198, rect.y + 145,
                148, 70), 36, false);
        signEdit.setBackGroundColor(0);
        signEdit.setTextColor(-1);
        signEdit.setTextSize(15f);
        // Until setData runs, the snapshot has age 0 and a null sign, so any sign string compares
        // unequal and isModify would report a change.
        mSaveInfo = new SimpleInfo();
    }

    public void changeConsIndex(byte id) {
        consIndex = id;
    }


    @Override
    public void destroy() {
        imgBtn4tWave.recycle();
        imgBtn4tWave = null;
        imgAvatarBtnText.recycle();
        imgAvatarBtnText = null;
        imgInputBg.recycle();
        imgInputBg = null;
        ageEdit.destroy();
        signEdit.destroy();
        // Saving runs last, so edits made while the panel was open are sent when it closes.
        isUploading = false;
        save();
    }

    @Override
    public void doing() {
        if (ConnPool.getRoleHandler().uploadAvatarEnable) {
            ConnPool.getRoleHandler().uploadAvatarEnable = false;
            // Option 0 is the success path; any other option shows the server-supplied text as a
            // message.
            if (ConnPool.getRoleHandler().uploadAvatarOption == 0) {
                uploadSuccess();
            } else {
                MessageManager.getInstance().addMessageItem(new MessageItem(ConnPool.getRoleHandler().uploadAvatarStr + ""));
            }
            isUploading = false;
        }
        if (ConnPool.getAvatarHandler().delAvatarEnable) {
            ConnPool.getAvatarHandler().delAvatarEnable = false;
            if (ConnPool.getAvatarHandler().delAvatarOption == 0) {
                // On successful deletion the cached image for that slot (if present for this role)
                // is released.
                AvatarDownloadBin rf = getAvatar(ConnPool.getAvatarHandler().delAvatarIndex);
                if (rf != null) {
                    rf.destroy();
                }
                // 如果删除的是头像
                if (ConnPool.getAvatarHandler().delAvatarIndex == 1) {
                    HeroData.getInstance().smallAvatar.destroy();
                }
            }
            // Reset whether or not the delete succeeded.
            uploadIndex = -2;
        }
        if (ConnPool.getAvatarHandler().saveInfoEnable) {
            ConnPool.getAvatarHandler().saveInfoEnable = false;
            if (ConnPool.getAvatarHandler().saveInfoOption == 0) {
                // The save response is consumed, but its success branch takes no action.
                if (isSelf()) {
                }
            }
        }
    }

    @Override
    public void draw(Graphics g) {
        Canvas canvas = g.getCanvas();
        canvas.save();
        // Scales the background to exactly 82x22 around its top-left corner, e.g. a 164x44 image
        // gets factors 0.5 and 0.5; save/restore keeps the scale off later drawing.
        canvas.scale((float) (82.0 / imgInputBg.getWidth()), (float) (22.0 / imgInputBg.getHeight()), rect.x + 265, rect.y + 9);
        HighGraphics.drawImage(g, imgInputBg, rect.x + 265, rect.y + 9);
        canvas.restore();

        // Only the buttons depend on visible; the edit fields manage their own visibility through
        // setData.
        if (visible) {
            btnLayout.draw(g);
        }
        signEdit.draw(g);
        ageEdit.draw(g);
    }

    @Override
    public void drawLayoutItem(Graphics g, int index, int x, int y, int width, int height, boolean onFocus) {
        switch (index) {
            case 0:// 上传
                // The wave image holds two stacked states: the top half is normal and the bottom
                // half is focused, picked by the source y. Anchor 3 centres the image on the
                // button centre.
                HighGraphics.drawImage(g, imgBtn4tWave, x + width / 2, y + height / 2, 0,
                        onFocus ? imgBtn4tWave.getHeight() / 2 : 0, imgBtn4tWave.getWidth(), imgBtn4tWave.getHeight() / 2,
                        3);
                // The label image is a strip of 27-pixel rows: row y=0 is the upload label and row
                // y=27 is the delete label.
                HighGraphics.drawImage(g, imgAvatarBtnText, x + width / 2, y + height / 2, 0, 0, 93, 27,
                        3);
                break;
            case 1:// 删除
                HighGraphics.drawImage(g, imgBtn4tWave, x + width / 2, y + height / 2, 0,
                        onFocus ? imgBtn4tWave.getHeight() / 2 : 0, imgBtn4tWave.getWidth(), imgBtn4tWave.getHeight() / 2,
                        3);
                HighGraphics.drawImage(g, imgAvatarBtnText, x + width / 2, y + height / 2, 0, 27, 93, 27,
                        3);
                break;
        }
    }

    @Override
    public void eventCallback(EventResult result, Object sender) {
        if (result.event == 0) {
            if (sender == btnLayout) {
                switch (result.value) {
                    case 0: {
                        uploadAvatar();
                        break;
                    }
                    case 1: {
                        // Deleting is gated by feature level 18; when open, a query box is shown
                        // whose answer returns here with sender == mb.
                        if (SLimitLevel.getInstance().checkOpen((byte) 18)) {
                            mb = new MessageBox();
                            mb.initQuery(Strings.getString(R.string.avatar_tip7));
                            activity.show(new TipActivity(mb, this));
                        } else {
                            updateAvatarBtn(false);
                            MessageManager.getInstance()
                                    .addMessageItem(
                                            new MessageItem(Strings.format(R.string.square_tip31, SLimitLevel
                                                    .getInstance().getLimitLevel((byte) 18))));
                        }
                        break;
                    }
                }
            } else if (sender == mb) {
                mb.destroy();
                mb = null;
                updateAvatarBtn(false);
                deleteAvatar(uploadIndex);
            } else if (sender == this) {
                Debug.i("CInfoShow  upload avatar");
                reqUploadPic();
            }
        }
    }

    /**
     * While visible, pointer input goes to the buttons first and then to the base control.
     */
    public void pointerDragged(int x, int y) {
        if (visible) {
            btnLayout.pointerDragged(x, y);
        }
        super.pointerDragged(x, y);
    }

    public boolean pointerPressed(int x, int y) {
        if (visible) {
            btnLayout.pointerPressed(x, y);
        }
        return super.pointerPressed(x, y);
    }

    public void pointerReleased(int x, int y) {
        if (visible) {
            btnLayout.pointerReleased(x, y);
        }
        super.pointerReleased(x, y);
    }

    /**
     * When canUploadAvatar is false, nothing happens except the log line.
     */
    private void uploadAvatar() {
        if (canUploadAvatar) {
            if (SLimitLevel.getInstance().checkOpen((byte) 18)) {
                ChoosePicUpload.setCallback(this);
                // Opens the source chooser popup; the chosen type is passed to ChoosePicUpload
                // from that popup.
                activity.show(new TipActivity(new UploadTypeChoose(), this));
            } else {
                updateAvatarBtn(false);
                MessageManager.getInstance().addMessageItem(
                        new MessageItem(Strings.format(R.string.square_tip31, SLimitLevel.getInstance().getLimitLevel(
                                (byte) 18))));
            }
        }
        Debug.i("RoleInfoDet uploadAvatar canUploadAvatar=" + canUploadAvatar);
    }

    private void deleteAvatar(int index) {
        // Buttons are hidden before the request; the outcome is handled later in doing().
        if (canUploadAvatar && isSelf()) {
            updateAvatarBtn(false);
            ConnPool.getAvatarHandler().reqDelAvatar(index);
        }
    }

    private void updateAvatarBtn(boolean visible) {
        Debug.i("RoleInfoDet updateAvatarBtn visible =" + visible);
        // Focus and both buttons always change together, so the pair is shown or hidden as one.
        setFocus(visible);
        btnLayout.setItemVisible(0, visible);
        btnLayout.setItemVisible(1, visible);
    }

    /**
     * Linear search that also requires the bin's rid to match the role id; returns null when no
     * slot matches.
     */
    private AvatarDownloadBin getAvatar(int index) {
        for (AvatarDownloadBin a : roleData.roleAvatars) {
            if (a.getImgIndex() == index && a.getRid() == roleData.id) {
                return a;
            }
        }
        return null;
    }

    public void pressedOutOfAvatar(boolean in) {
        // Hides the avatar buttons when the flag is true, for the hero's own panel only.
        if (in && isSelf() && canUploadAvatar) {
            updateAvatarBtn(false);
        }
    }

    public void avatarSelect(int index) {
        if (isSelf() && canUploadAvatar) {
            // index is a position in roleAvatars, while uploadIndex stores that entry's image
            // index, which requests use.
            uploadIndex = roleData.roleAvatars.get(index).getImgIndex();
            // A filled slot shows upload/delete buttons, an empty slot whose download finished
            // goes straight to upload, and a slot still downloading is ignored.
            if (roleData.roleAvatars.get(index).hasAvatar()) {
                updateAvatarBtn(true);
            } else if (roleData.roleAvatars.get(index).isDownloadOver()) {
                uploadAvatar();
            }
        }
    }

    // 保存年龄、星座、签名
    private void save() {
        Debug.i("RoleInfoDet  save");
        // isSelf is checked first, so for other roles isModify never runs and the snapshot is left
        // untouched.
        if (isSelf() && isModify()) {
            ConnPool.getAvatarHandler().reqSaveInfo(mSaveInfo.age, mSaveInfo.constellation, mSaveInfo.sign);
        }
    }

    /**
     * Returns true and copies the new values into mSaveInfo when any of age, constellation or sign
     * differs; e.g. saved age 20 with field "21" stores 21 and returns true. An age that fails
     * Short.parseShort (empty, non-numeric, above 32767) lands in the catch and returns false, so
     * nothing is sent.
     */
    private boolean isModify() {
        try {
            boolean result = true;
            short age = Short.parseShort(ageEdit.getInputStr());
            String sign = signEdit.getInputStr();
            // This flag is true when all three values match the snapshot.
            boolean simpleInfoModify = (age == mSaveInfo.age && consIndex == mSaveInfo.constellation && sign
                    .equals(mSaveInfo.sign));

            if (!simpleInfoModify) {
                mSaveInfo.age = age;
                mSaveInfo.constellation = consIndex;
                mSaveInfo.sign = sign;
                result = true;
            } else {
                result = false;
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean isSelf() {
        // False when no data is set, which also hides the edit fields in setData.
        return roleData != null && roleData.id == HeroData.getInstance().id;
    }

    public void setData(AvatarData data) {
        roleData = data;
        // The snapshot is taken from the same data shown in the fields, so closing without edits
        // sends no save.
        if (roleData != null) {
            ageEdit.setInputStr(roleData.age + "");
            signEdit.setInputStr(roleData.sign);
            mSaveInfo.age = roleData.age;
            mSaveInfo.constellation = roleData.constellation;
            mSaveInfo.sign = roleData.sign;
            if (isSelf()) signEdit.setHintStr(Strings.getString(R.string.avatar_tip9), -1);
            else signEdit.setHintStr("", -1);
        }
        // 更新按钮
        updateAvatarBtn(false);
        signEdit.setGravity(51);
        // Edit fields are shown only on the hero's own profile, including when data is null.
        ageEdit.setVisible(isSelf());
        signEdit.setVisible(isSelf());
    }

    public void resume() {
        signEdit.resume();
        ageEdit.resume();
    }

    /**
     * Null checks allow calling this at any time on an instance.
     */
    public void setEditUnable() {
        if (ageEdit != null) {
            ageEdit.setVisible(false);
        }
        if (signEdit != null) {
            signEdit.setVisible(false);
        }
    }

    private void uploadSuccess() {
        MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.square_tip9)));

        // The slot comes from the handler's response rather than the local selection.
        uploadIndex = ConnPool.getRoleHandler().uploadAvatarIndex;
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // Re-encodes the clipped bitmap as PNG and stores it in the slot's bin, so the new picture
        // shows without downloading it again.
        ChoosePicUpload.getClipBitmap().compress(Bitmap.CompressFormat.PNG, 100, b);
        byte[] data = b.toByteArray();
        AvatarDownloadBin av = getAvatar(uploadIndex);
        // 设置为新上传的头像
        if (av != null) {
            av.setBytes(data);
        }
        // Slot 1 is the one tied to the hero's small avatar, which is put back into AvatarArray
        // here.
        if (uploadIndex == 1) {
            AvatarArray.getInstance().put(HeroData.getInstance().smallAvatar);
        }
        uploadIndex = -2;
        this.updateAvatarBtn(false);
        // The clipped bitmap is released only after both uses above.
        ChoosePicUpload.recycle();
    }

    public void reqUploadPic() {
        byte[] data = null;
        if (ChoosePicUpload.getClipBitmap() != null) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            ChoosePicUpload.getClipBitmap().compress(Bitmap.CompressFormat.PNG, 100, b);
            data = b.toByteArray();
        }

        if (data == null) {
            Debug.e("AvatarView  获取图片数据失败");
        } else {
            // The flag is cleared before sending, so doing() reacts only to a response that
            // arrives after this request.
            ConnPool.getRoleHandler().uploadAvatarEnable = false;
            ConnPool.getRoleHandler().reqUploadAvatar(data, (byte) 0, uploadIndex);
            // When no clipped bitmap exists, only an error is logged and isUploading is unchanged.
            isUploading = true;
        }
    }

    /**
     * Plain holder for the last saved age, signature and constellation index.
     */
    class SimpleInfo {
        public short age;
        public String sign;
        public byte constellation;
    }

}
