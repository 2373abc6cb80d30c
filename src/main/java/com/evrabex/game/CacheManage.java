/*
 * Loads and releases shared images and guide data as a pair. load fills VIP, menu and wealth
 * images, the first guide and the item loading animation; recycle frees those same caches and also
 * destroys the invite box and invite button singletons.
 */
package com.evrabex.game;

import com.evrabex.data.newhand.FristGuide;
import com.evrabex.game.user.invite.InviteBox;
import com.evrabex.game.user.invite.InviteBtn;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.ItemImageLoadingAnim;

public class CacheManage {

    public static void load() {
        ImagesUtil.loadVipLevel();
        ImagesUtil.loadBtnMenu();
        ImagesUtil.loadWealthIcos();
        FristGuide.getInstance().load();
        ItemImageLoadingAnim.load();
    }

    /**
     * Releases in the same order as load, then also destroys the invite singletons, which load
     * never touches.
     */
    public static void recycle() {
        ImagesUtil.destroyVipLevel();
        ImagesUtil.destroyBtnMenu();
        ImagesUtil.destroyWealth();
        FristGuide.getInstance().clean();
        ItemImageLoadingAnim.destroy();
        InviteBox.getInstance().destroy();
        InviteBtn.getInstance().destroy();
    }

}
