/*
 * Introduces a weather element decoded from the packet. The first call creates the element hidden,
 * adds it to the element list, and shows a weather tip and a message chosen by the element's image
 * ID. Later calls wait until the tip ends and the element is downloaded. Every element except the
 * eclipse (image ID 5) is then initialised and shown, and the task ends. The eclipse first moves
 * the camera to a fixed map point and shows the element after the camera settles. It then waits
 * for the eclipse animation to reach action 1 and ends more than 200 ms later.
 */
package com.evrabex.game.battle.monitor.waiting;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.data.room.ElementVo;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.BattleMessage;
import com.evrabex.game.battle.CheckCamera;
import com.evrabex.game.battle.effect.Effects;
import com.evrabex.game.battle.effect.WeatherTip;
import com.evrabex.game.battle.element.ElementRole;
import com.evrabex.game.battle.element.Elements;
import com.evrabex.game.battle.map.MapDesc;
import com.evrabex.game.battle.task.Task;
import com.evrabex.net.Packet;
import com.evrabex.resource.Strings;

/**
 * 镜像空间，雷阵，火华，恒月，日蚀，龙卷，黑洞
 */
public class WeatherTask extends Task {

	private int step;
	private long time;
	
	private ElementVo vo;
	private ElementRole erole;
	private WeatherTip effect;
	private CheckCamera check;

	public WeatherTask(Packet packet){
		vo = new ElementVo(packet);
		Debug.d("WeatherTask...x = ",vo.x,",y=",vo.y);
	}
	
	@Override
	public boolean doTask() {
		if(step == 0){
			// The null checks make creation happen once; the first call always falls through to
			// return false, so the waiting branch runs from the second call on.
			if(erole == null){
				erole = ElementRole.create(vo);
				erole.setVisible(false);
				Elements.getInstance().getRoles().add(erole);
			}
			if(effect == null){
				effect = new WeatherTip(erole.getElement().imgid);
				StringBuffer sb = new StringBuffer();
				// Image IDs not listed here leave the buffer empty, and that empty text is still
				// added as a message.
				switch (erole.getElement().imgid) {
				case 1:
					sb.append(Strings.getString(R.string.battle_mirrortask));
					break;
				case 2:
					sb.append(Strings.getString(R.string.battle_thundertask));
					break;
				case 3:
					sb.append(Strings.getString(R.string.battle_firetask));
					break;
				case 4:
					sb.append(Strings.getString(R.string.battle_moontask));
					break;
				case 5:
					sb.append(Strings.getString(R.string.battle_eclipsetask));
					break;
				case 8:
					sb.append(Strings.getString(R.string.battle_typhoontask));
					break;
				case 9:
					sb.append(Strings.getString(R.string.battle_blackholetask));
					break;
				}
				BattleMessage.getInstance().add(sb.toString());
				Effects.getInstance().add(effect);
			}else{
				if(effect.isOver() && erole.isDownloaded()){
					if(erole.getElement().imgid == 5){
						// The eclipse point is half the map width and a third of its height: a 900
						// by 600 map gives 450, 200.
						MapDesc.eclipseX = BattleController.getInstance().getMap().getMapWidth() / 2;
						MapDesc.eclipseY = BattleController.getInstance().getMap().getMapHeight() / 3;
						BattleController.getInstance().getMap().moveCamera(MapDesc.eclipseX, MapDesc.eclipseY, (byte) -1);
						check = new CheckCamera(500);
						step++;
					}else{
						erole.init();
						erole.setVisible(true);
						return true;
					}
				}else{
					return false;
				}
			}
		}else if(step == 1){
			if(check.check()){
				erole.init();
				erole.setVisible(true);
				step++;
			}else{
				return false;
			}
		}else if(step == 2){
			if(MapDesc.ECLIPSE.getCurrentAction() == 1){
				time = System.currentTimeMillis();
				step++;
			}
		}else if(step == 3){
			long elapsed = System.currentTimeMillis() - time;
			if(elapsed > 200){
				return true;
			}else{
				return false;
			}
		}
		return false;
	}

	@Override
	public int getMonitorFlag() {
		return 2;
	}

}
