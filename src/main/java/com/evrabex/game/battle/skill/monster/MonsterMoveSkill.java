/*
 * Relocates a group of roles listed in the packet, framed by two fixed animations. The caster
 * plays flag 8, then the camera picks one moved role to follow. Every role is moved to its new
 * centre and angle and hidden while the first animation plays over each of them. The roles are
 * then revealed under the second animation, and the skill destroys itself when that ends. draw
 * renders the current player at each role's screen position, and doing advances its frames.
 */
package com.evrabex.game.battle.skill.monster;

import com.evrabex.common.DoingManager;
import com.evrabex.game.battle.CheckCamera;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.HeroRole;
import com.evrabex.game.battle.skill.Skill;
import com.evrabex.net.Packet;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.resource.download.DownloadAnimi;
import com.evrabex.resource.download.DownloadImage;

import javax.microedition.lcdui.Graphics;

/**
 * 怪物移动
 *
 */
public class MonsterMoveSkill extends Skill
{
	private DownloadAnimi anim;
	private DownloadImage image;
	private DownloadAnimi anim2;
	private DownloadImage image2;
	private byte step;
	private CheckCamera screenTimeout;
	private AnimiPlayer player;
	
	private byte rolesCount;
	private BattleRole[] roles;
	private short[] rolesX;
	private short[] rolesY;
	private short[] rolesAngle;
	private BattleRole cameraRole;
	
	public MonsterMoveSkill(BattleRole br,Packet packet){
		super(br, (byte)-2, (byte)-1);
		// The role count comes from the packet option, followed by one record per role: int map
		// ID, then short x, y and angle.
		rolesCount=packet.getOption();
		roles=new BattleRole[rolesCount];
		rolesX=new short[rolesCount];
		rolesY=new short[rolesCount];
		rolesAngle=new short[rolesCount];
		for(int i=0;i<rolesCount;i++){
			int mapID=packet.decodeInt();
			roles[i]=BattleRoles.getInstance().get(mapID);
			rolesX[i]=packet.decodeShort();
			rolesY[i]=packet.decodeShort();
			rolesAngle[i]=packet.decodeShort();
		}
		anim = new DownloadAnimi((byte)8, "mbz.ani");
		image = new DownloadImage(true,(byte)8, "mbz.png");
		anim2 = new DownloadAnimi((byte)8, "qingyan.ani");
		image2 = new DownloadImage(true,(byte)8, "qingyan.png");
		DoingManager.getInstance().put(anim);
		DoingManager.getInstance().put(image);
		DoingManager.getInstance().put(anim2);
		DoingManager.getInstance().put(image2);
	}
	
	@Override
	public void setXY() {
		// The skill's own point starts at the caster, so step 0 frames the caster.
		mapX = role.getMapX();
		mapY = role.getMapY();
	}

	@Override
	public boolean isDownloaded() {
		return image.isDownloaded()
			&& anim.isDownloaded()
			&& image2.isDownloaded()
			&& anim2.isDownloaded();
	}

	@Override
	public void doing() {
		switch(step){
		case 0:
			role.getMap().moveCamera(this);
			screenTimeout = new CheckCamera(1000);
			step++;
			break;
		case 1:
			if(screenTimeout.check()){
				role.getRoleAnimi().setFlag((byte)8);
				step++;
			}
			break;
		case 2:
			if(role.getRoleAnimi().getPlayer().isLastFrame()){
				role.getRoleAnimi().setFlag((byte)0);
				step++;
			}
			break;
		case 3:
			// The camera follows the first HeroRole in the list, or the last role if there is
			// none. For [monster A, hero B, monster C] it picks B, and for [A, C] it picks C.
			boolean heroMove=false;
			for(int i=0;i<rolesCount;i++){
				if(!heroMove){
					this.mapX=roles[i].getMapX();
					this.mapY=roles[i].getMapY();
					cameraRole=roles[i];
				}
				if(roles[i] instanceof HeroRole){
					heroMove=true;
				}
			}
			role.getMap().moveCamera(this);
			screenTimeout=new CheckCamera(700);
			step++;
			break;
		case 4:
			if(screenTimeout.check()){
				for(int i=0;i<rolesCount;i++){
					// Roles are placed by their centre at the packet coordinates and hidden, so
					// only the effect drawn at their new screen positions is visible until step 8.
					roles[i].getRoleMotion().init(rolesX[i],rolesY[i]);
					roles[i].getRoleMotion().updateRoleByCenter();
					roles[i].setAngle(rolesAngle[i]);
					roles[i].setHide(true);
				}
				step++;
			}
			break;
		case 5:
			// The camera target is re-read from cameraRole after the move, so the view follows it
			// to its new position.
			mapX=cameraRole.getMapX();
			mapY=cameraRole.getMapY();
			role.getMap().moveCamera(this);
			screenTimeout=new CheckCamera(700);
			step++;
			break;
		case 6:
			if(screenTimeout.check()){
				player=new AnimiPlayer(anim.getAnimi());
				player.setImage(image.getImg());
				player.setDuration(2);
				step++;
			}
			break;
		case 7:
			// nextFrame(false) is called once per doing() call until the last frame is reached.
			player.nextFrame(false);
			if(player.isLastFrame()){
				step++;
			}
			break;
		case 8:
			player=null;
			for(int i=0;i<rolesCount;i++){
				roles[i].setHide(false);
			}
			player=new AnimiPlayer(anim2.getAnimi());
			player.setImage(image2.getImg());
			player.setDuration(2);
			step++;
			break;
		case 9:
			player.nextFrame(false);
			if(player.isLastFrame()){
				destroy();
				// step moves to 10, which no case handles, so later calls do nothing.
				step++;
			}
			break;
		}
	}

	@Override
	public void draw(Graphics g) {
		// player is non-null from step 6 onward and is briefly swapped in step 8. The same frame
		// is drawn at every moved role.
		if(player!=null){
			for(int i=0;i<rolesCount;i++){
				int sx = roles[i].getScreenX();
				int sy = roles[i].getScreenY();
				player.draw(g, sx, sy);
			}
		}
	}
	
	@Override
	public void destroy() {
		super.destroy();
		image.destroy();
		image2.destroy();
	}
}
