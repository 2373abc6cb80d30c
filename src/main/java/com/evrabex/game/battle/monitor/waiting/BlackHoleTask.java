package com.evrabex.game.battle.monitor.waiting;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.common.DoingManager;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.BattleMessage;
import com.evrabex.game.battle.CheckCamera;
import com.evrabex.game.battle.effect.Effects;
import com.evrabex.game.battle.effect.SpecialEffect;
import com.evrabex.game.battle.monitor.Monitor;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.PlayerRole;
import com.evrabex.game.battle.role.command.DropCommand;
import com.evrabex.game.battle.task.Task;
import com.evrabex.net.Packet;
import com.evrabex.resource.Strings;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.resource.download.DownloadAnimi;
import com.evrabex.resource.download.DownloadImage;

/**
 * 黑洞. The black-hole skill (battle packet 35, TYPE_SKILL) opens a hole at S x, S y and throws
 * the roles it swallows out elsewhere: B n, n×{I roleId, S x, S y}, the map point each one is
 * dropped from. The move sync (packet 50, TYPE_MOVE) carries only the role list and moves them
 * without the hole. The hole uses the black-hole weather's art (9.png, 9.ani). Runs under any
 * monitor, like the other tasks that move roles.
 */
public class BlackHoleTask extends Task {

	public static final byte TYPE_SKILL = 1;
	public static final byte TYPE_MOVE = 2;

	/**
	 * Steps: 0 waits for the downloads and moves the camera, 1 waits for the camera and opens the
	 * hole, 2 waits for the hole and moves the roles, 3 waits until they have landed.
	 */
	private byte step;
	private byte type;

	private short x, y;
	private int[] roleIds;
	private short[] toX, toY;

	private DownloadImage downloadImage;
	private DownloadAnimi downloadAnimi;
	private CheckCamera check;
	private SpecialEffect hole;

	public BlackHoleTask(Packet packet) {
		this(packet, TYPE_SKILL);
	}

	public BlackHoleTask(Packet packet, byte type) {
		this.type = type;
		if (type == TYPE_SKILL) {
			x = packet.decodeShort();
			y = packet.decodeShort();
			downloadImage = new DownloadImage(true, (byte) 7, "9.png");
			DoingManager.getInstance().put(downloadImage);
			downloadAnimi = new DownloadAnimi((byte) 10, "9.ani");
			DoingManager.getInstance().put(downloadAnimi);
		} else {
			step = 2;
		}
		byte count = packet.decodeByte();
		roleIds = new int[count];
		toX = new short[count];
		toY = new short[count];
		for (int i = 0; i < count; i++) {
			roleIds[i] = packet.decodeInt();
			toX[i] = packet.decodeShort();
			toY[i] = packet.decodeShort();
		}
		Debug.d("BlackHoleTask...type = ", type, ",count = ", count);
	}

	@Override
	public void destroy() {
		if (downloadImage != null) {
			downloadImage.destroy();
			downloadImage = null;
		}
	}

	@Override
	public boolean doTask() {
		BattleRoles roles = BattleRoles.getInstance();
		if (step == 0) {
			if (downloadImage.isDownloaded() && downloadAnimi.isDownloaded()) {
				BattleMessage.getInstance().add(Strings.getString(R.string.battle_blackholetask));
				BattleController.getInstance().getMap().moveCamera(x, y, (byte) -1);
				check = new CheckCamera(500);
				step++;
			}
		} else if (step == 1) {
			if (check.check()) {
				AnimiPlayer player = new AnimiPlayer(downloadAnimi.getAnimi(), downloadImage.getImg());
				player.setDuration(2);
				hole = new SpecialEffect(x, y, player, 0, false);
				Effects.getInstance().add(hole);
				step++;
			}
		} else if (step == 2) {
			if (hole == null || hole.isOver()) {
				// Each role waits for its own command to end before it is moved.
				for (int i = 0; i < roleIds.length; i++) {
					if (!roles.get(roleIds[i]).getCommand().canBreak()) {
						return false;
					}
				}
				for (int i = 0; i < roleIds.length; i++) {
					BattleRole role = roles.get(roleIds[i]);
					role.moveTo(toX[i], toY[i]);
					role.setCommand(new DropCommand(role));
				}
				step++;
			}
		} else if (step == 3) {
			// A player dropped below the map falls off its cliff; the others wait to land.
			boolean landed = true;
			for (int i = 0; i < roleIds.length; i++) {
				BattleRole role = roles.get(roleIds[i]);
				if (role instanceof PlayerRole && ((PlayerRole) role).checkCliff()) {
					((PlayerRole) role).cliff(false);
				} else if (!role.getCommand().canBreak()) {
					landed = false;
				}
			}
			if (landed) {
				step++;
				return true;
			}
		}
		return false;
	}

	@Override
	public int getMonitorFlag() {
		return Monitor.FLAG_ALL;
	}
}
