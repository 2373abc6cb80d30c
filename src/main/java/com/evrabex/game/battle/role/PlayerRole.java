/*
 * Battle role driven by a GamePlayerVo: hp, anger, team, name, size and level are read from that
 * object, and hp and anger are written back to it. initDownload queues the weapon, anger and
 * crater art with DoingManager, isDownloaded reports when all of it is ready, and destroy releases
 * it. Movement is recorded as PositionData snapshots, and sendPositionToServer flushes them to the
 * battle handler. initPositionData must run before addPositionData or cliff(true), because both
 * read oldPosition, which starts null and is reset to null by clearPositionData.
 */
package com.evrabex.game.battle.role;

import com.evrabex.adapter.Debug;
import com.evrabex.common.DoingManager;
import com.evrabex.common.Point;
import com.evrabex.data.battle.PositionData;
import com.evrabex.data.role.avatar.SmallAvatar;
import com.evrabex.data.room.GamePlayerVo;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.map.BattleMap;
import com.evrabex.game.battle.role.command.StandCommand;
import com.evrabex.net.ConnPool;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.resource.avatar.AvatarArray;
import com.evrabex.resource.download.DownloadAnimi;
import com.evrabex.resource.download.DownloadAnimi2;
import com.evrabex.resource.download.DownloadBaseAnimi;
import com.evrabex.resource.download.DownloadImage;
import com.evrabex.resource.roleanimi.HeroAnimi;
import com.evrabex.resource.roleanimi.PetAnimi;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PlayerRole extends BattleRole{

	/**
	 * Shared state for this role: every getter reads it and setHp/setAnger write into it, so other
	 * holders of the same object see the changes.
	 */
	protected GamePlayerVo player;

	public PlayerRole(BattleMap battleMap, GamePlayerVo player) {
		super(battleMap, player.x, player.y, true);
		// apAngerFull is already set here because field initializers run right after the super
		// call, before the rest of the constructor.
		apAngerFull.setImage(BattleController.imgAngerFull);
		apAngerFull.setDuration(2);
		this.player = player;
		visible = !player.hide;
		roleAnimi = new HeroAnimi(player.gender, (byte)0,player.equip,player.throwOrFire);
		if(player.isPet){
			petAnimi = new PetAnimi(player);
		}
		setCommand(new StandCommand(this));
		setAngle(roleMotion.averageAngle());
		drawHp = player.hp;
		// A player who joins with zero or negative hp starts out dead and finished, so it is never
		// animated as dying.
		if(getHp()<=0){
			setDead(true);
			setDeadOver(true);
		}
	}

	/**
	 * Snapshots waiting to be sent; the list is emptied after each send.
	 */
	private ArrayList<PositionData> positions = new ArrayList<PositionData>();
	private Point oldPosition;
	private int oldAngle;
	/**
	 * Passed unchanged to reqMove as the show flag given to initPositionData.
	 */
	private boolean forwardPositionData;
	public DownloadImage diWeapon;
	public DownloadAnimi daWeapon;
	public DownloadBaseAnimi daWeaponEffect;
	public DownloadImage diWeaponEffect;
	public DownloadImage diWeaponTail;
	public DownloadAnimi daWeaponTail;
	public DownloadImage diAnger;
	public DownloadAnimi daAnger;
	public DownloadAnimi daAngerTail;
	public DownloadImage diAngerEffect;
	public DownloadBaseAnimi daAngerEffect;
	public DownloadImage diAngerTail;
	private DownloadImage diBombHole;
	private DownloadImage diBombVein;

	private AnimiPlayer apAngerFull = new AnimiPlayer(BattleController.animiAngerFull);
	
	@Override
	protected void doingAngerFull(){
		// The anger-full effect only advances when anger exactly equals its maximum.
		if(getAnger()==getAngerMax()){
			apAngerFull.nextFrame(true);
		}
	}
	
	@Override
	protected void drawAngerFull(Graphics g){
		if(getAnger()==getAngerMax()){
			apAngerFull.draw(g, screenX, screenY, direct==0, angle, paint);
		}
	}	
	
	public void clearPositionData(){
		oldPosition =null;
		positions.clear();
	}
	/**
	 * Sets the current position and angle as the baseline, so the next addPositionData records
	 * only a real change. It also resets the turn banner and countdown fields.
	 */
	public void initPositionData(boolean mySideFirst,boolean show){
		forwardPositionData = show;
		oldPosition = new Point(mapX,mapY);
		oldAngle = angle;
		yourturnX = 1042;
		countdownX = yourturnX;
		countdownScale = 1;
		yourturnTick = 0;
		yourturnStep = 0;
	}
	@Override
	protected void drawLevel(Graphics g, int drawX, int drawY) {
		ImagesUtil.drawRoleLevel(g, player.level, drawX, drawY);
	}
	
	@Override
	public int getID() {
		return player.rid;
	}

	@Override
	public byte getTeamID() {
		return player.teamID;
	}

	@Override
	public int getHp() {
		return player.hp;
	}
	
	@Override
	public int getHpMax() {
		return player.hpMax;
	}

	@Override
	public int getAnger() {
		return player.anger;
	}

	@Override
	public int getAngerMax() {
		return player.angerMax;
	}

	@Override
	public byte getVipLevel() {
		return (byte) player.vipLevel;
	}

	@Override
	public String getName() {
		return player.name;
	}

	@Override
	public byte getMapID() {
		return player.mapID;
	}

	@Override
	public int getHeight() {
		return player.height;
	}

	@Override
	public int getWidth() {
		return player.width;
	}

	@Override
	public Image getImgBombHole() {
		// Valid only after initDownload; before that diBombHole is null.
		return diBombHole.getImg();
	}

	@Override
	public Image getImgBombVein() {
		return diBombVein.getImg();
	}

	/**
	 * When sendPacket is true, a forced detail snapshot is recorded and flushed at once, before
	 * the role is marked dead and dropped to the map's bottom edge.
	 */
	public void cliff(boolean sendPacket){
		setCommand(new StandCommand(this));
		if(sendPacket){
			addPositionData(true, false);
			sendPositionToServer();
		}
		setDead(true);
		setDeadOver(true);
		setHp(0);
		getStateBuff().destroy();
		setMapY(getMap().getMapHeight());
		Debug.d("PlayerRole.cliff.....name = ",getName());
	}
	
	public boolean checkCliff(){
		// True only once the top of the role (mapY minus height) is below the map. With height 30
		// and map height 500, mapY 531 gives 501 and returns true, while mapY 530 gives 500 and
		// returns false.
		if(mapY-getHeight()>map.getMapHeight()){
			Debug.d("PlayerRole.checkCliff: name = ",getName());
			return true;
		}
		return false;
	}
	
	@Override
	public void setHp(int hp) {
		player.hp = hp;
	}
	
	@Override
	public void setAnger(short anger) {
		player.anger = anger;
	}
	
	@Override
	public void destroy() {
		super.destroy();
		roleAnimi.destroy();
		if(petAnimi!=null){
			petAnimi.destroy();
		}
		// Each image is destroyed and then nulled, so calling destroy a second time skips it.
		if(diWeapon!=null){
			diWeapon.destroy();
			diWeapon =null;
		}
		if(diWeaponEffect!=null){
			diWeaponEffect.destroy();
			diWeaponEffect =null;
		}
		if(diWeaponTail!=null){
			diWeaponTail.destroy();
			diWeaponTail =null;
		}
		if(diAnger!=null){
			diAnger.destroy();
			diAnger =null;
		}
		if(diAngerEffect!=null){
			diAngerEffect.destroy();
			diAngerEffect =null;
		}
		if(diAngerTail!=null){
			diAngerTail.destroy();
			diAngerTail=null;
		}
		if(diBombHole!=null){
			diBombHole.destroy();
			diBombHole=null;
		}
		if(diBombVein!=null){
			diBombVein.destroy();
			diBombVein=null;
		}
	}

	@Override
	public void initDownload() {
		// Each file name is a playerData id plus an extension, for example weaponBomb "w1" gives
		// "w1.png" and "w1.ani".
		diWeapon = new DownloadImage((byte) 8, player.playerData.weaponBomb+".png");
		daWeapon = new DownloadAnimi((byte) 8, player.playerData.weaponBomb+".ani");
		diWeaponEffect = new DownloadImage((byte) 8, player.playerData.weaponExplosion+".png");
		// The flag picks the DownloadAnimi2 loader with the ".ani2" extension instead of the plain
		// ".ani" one.
		if(player.playerData.weaponExplosionAni2){
			daWeaponEffect = new DownloadAnimi2((byte) 8, player.playerData.weaponExplosion+".ani2");
		}else{
			daWeaponEffect = new DownloadAnimi((byte) 8, player.playerData.weaponExplosion+".ani");
		}
		DoingManager.getInstance().put(diWeapon);
		DoingManager.getInstance().put(daWeapon);
		DoingManager.getInstance().put(diWeaponEffect);
		DoingManager.getInstance().put(daWeaponEffect);
		// An empty tail name means no tail. Both tail fields then stay null, and isDownloaded
		// counts the tail as ready.
		if(!player.playerData.weaponTail.equals("")){
			diWeaponTail = new DownloadImage((byte) 8, player.playerData.weaponTail+".png");
			daWeaponTail = new DownloadAnimi((byte) 8, player.playerData.weaponTail+".ani");
			DoingManager.getInstance().put(diWeaponTail);
			DoingManager.getInstance().put(daWeaponTail);
		}
		diAnger = new DownloadImage((byte) 8, player.playerData.angerBomb+".png");
		daAnger = new DownloadAnimi((byte) 8, player.playerData.angerBomb+".ani");
		diAngerEffect = new DownloadImage((byte) 8, player.playerData.angerExplosion+".png");
		if(player.playerData.angerExplosionAni2){
			daAngerEffect = new DownloadAnimi2((byte) 8, player.playerData.angerExplosion+".ani2");
		}else{
			daAngerEffect = new DownloadAnimi((byte) 8, player.playerData.angerExplosion+".ani");
		}
		DoingManager.getInstance().put(diAnger);
		DoingManager.getInstance().put(daAnger);
		DoingManager.getInstance().put(diAngerEffect);
		DoingManager.getInstance().put(daAngerEffect);
		if(!player.playerData.angerTail.equals("")){
			diAngerTail = new DownloadImage((byte) 8, player.playerData.angerTail+".png");
			daAngerTail = new DownloadAnimi((byte) 8, player.playerData.angerTail+".ani");
			DoingManager.getInstance().put(diAngerTail);
			DoingManager.getInstance().put(daAngerTail);
		}
		// Crater art is named after the bomb number, so bomb 12 gives "12_hole.png" and
		// "12_vein.png".
		diBombHole = new DownloadImage((byte) 15,(int) player.bomb+"_hole.png");
		diBombVein = new DownloadImage((byte) 15,(int) player.bomb+"_vein.png");
		DoingManager.getInstance().put(diBombHole);
		DoingManager.getInstance().put(diBombVein);
	}

	@Override
	public boolean isDownloaded() {
		// Both default to true so that a weapon or anger attack without a tail does not hold up
		// the result.
		boolean tail = true;
		boolean aTail = true;
		if(diWeaponTail!=null) tail = diWeaponTail.isDownloaded()&&daWeaponTail.isDownloaded();
		if(diAngerTail!=null) aTail = diAngerTail.isDownloaded()&&daAngerTail.isDownloaded();
		// Needs initDownload to have run first, since every field except the tails is read without
		// a null check.
		return diWeapon.isDownloaded()&&daWeapon.isDownloaded()
				&&diWeaponEffect.isDownloaded()&&daWeaponEffect.isDownloaded()
				&&tail
				&&diAnger.isDownloaded()&&daAnger.isDownloaded()
				&&diAngerEffect.isDownloaded()&&daAngerEffect.isDownloaded()
				&&aTail
				&&diBombHole.isDownloaded()&&diBombVein.isDownloaded();
	}

	@Override
	public void initSmallAvatar() {
		// Created only once; later calls leave the existing avatar in place.
		if(smallAvatar==null){
			smallAvatar=  new SmallAvatar(getID(),player.gender);
			AvatarArray.getInstance().put(smallAvatar.getAvatarBin());
		}
	}

	@Override
	public  GamePlayerVo getPlayer(){
		return player;
	}
	
	/**
	 * Captures the position, the first and last points of the role's motion, and the angle. With
	 * detail set, it also stores the ground profile as y deltas.
	 */
	private PositionData createPositionData(boolean detail){
		PositionData pd = new PositionData();
		pd.x = getMapX();
		pd.y = getMapY();
		Point left = getRoleMotion().getFirst();
		Point right = getRoleMotion().getLast();
		pd.leftX = left.x;
		pd.leftY = left.y;
		pd.rightX = right.x;
		pd.rightY = right.y;
		pd.angle = getAngle();
		pd.detail = detail;
		if(pd.detail){
			pd.revise = new ArrayList<Byte>();
			ArrayList<Point> list = getRoleMotion().getPoints();
			// each entry is the y offset from the previous point, starting at leftY
			int last = pd.leftY;
			for(Point p:list){
				byte b =(byte) (p.y-last);
				pd.revise.add(new Byte(b));
				last = p.y;
			}
			// One point per x column is expected between the two ends. A mismatch is only logged,
			// and the snapshot is still returned.
			if(list.size()!=pd.rightX-pd.leftX+1){
				Debug.e("PlayerRole.createPositionData: size = ",list.size(),",rx=",pd.rightX,",lx=",pd.leftX);
			}
		}
		return pd;
	}
	public void addPositionData(boolean detail,boolean doSend){
		// A snapshot is added only when the position or angle has changed since the last one, or
		// when detail forces it. The baseline is then moved to the current values.
		if(mapX!=oldPosition.x||mapY!=oldPosition.y||angle!=oldAngle||detail){
			PositionData pos = createPositionData(detail);
			oldPosition.x = mapX;
			oldPosition.y = mapY;
			oldAngle = angle;
			positions.add(pos);
			// Sending waits until at least six snapshots are pending and the cell just below the
			// role is blocked, so the role is resting on ground. Until then the snapshots keep
			// piling up.
			if(doSend&&positions.size()>5){
				if(map.isBlock(mapX, mapY+1)){
					sendPositionToServer();
				}
			}
		}
	}
	/**
	 * sended is passed on as doSend, so false only records the snapshot and never sends.
	 */
	public void updatePositionData(boolean sended){
		addPositionData(false, sended);
	}
	public void sendPositionToServer(){
		// An empty list sends nothing. The list is cleared after the request so the same snapshots
		// are not sent twice.
		if(positions.size()>0){
			ConnPool.getBattleHandler().reqMove(getMapID(), forwardPositionData, positions);
			Debug.d("PlayerRole.sendPositionToServer: name = ",getName(),",angle=",getAngle());
			positions.clear();
		}
	}
	/**
	 * Turn banner and countdown state, reset by initPositionData; timeLeft is only read in this
	 * class.
	 */
	protected int yourturnX;
	protected int yourturnTick;
	protected int yourturnStep;
	protected int timeLeft;
	protected float countdownScale;
	protected int countdownX;

	public int getTimeLeft() {
		return timeLeft;
	}
	public void setCountdownScale(float countdownScale) {
		this.countdownScale = countdownScale;
	}
	
	@Override
	public float getScale() {
		// Player roles are drawn at a fixed 0.8 scale.
		return 0.8f;
	}
	
}
