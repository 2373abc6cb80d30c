/*
 * Singleton list of the battle map's elements that ties them into the battle loop. doing ticks
 * every element, toScreen and the two draw passes render them, and the collision checks react when
 * a bomb or weather effect reaches a point. Types 0 and 8 are drawn by drawBackground, all others
 * by draw. setElementType applies a state change for one element id.
 */
package com.evrabex.game.battle.element;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.effect.AttackHere;
import com.evrabex.game.battle.effect.Effects;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.Buff;
import com.evrabex.game.battle.role.effect.RoleDamage;
import com.evrabex.game.battle.role.effect.RoleEffect;
import com.evrabex.game.battle.skill.BattleSkills;
import com.evrabex.game.battle.skill.BombSkill;
import com.evrabex.game.battle.skill.player.ElementSkill;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.download.DownloadAnimi;
import com.evrabex.resource.download.DownloadImage;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;

/**
 * 地图道具
 */
public class Elements {

	public static DownloadAnimi da;
	public static DownloadImage di;

	private static Elements instance;
	private ArrayList<ElementRole> roles;

	private Elements() {
		roles = new ArrayList<ElementRole>();
	}

	public static Elements getInstance() {
		if (instance == null) {
			instance = new Elements();
		}
		return instance;
	}

	public void add(ElementRole role) {
		roles.add(role);
	}

	/**
	 * Interruption is allowed only when no element holds a command that refuses it; elements with
	 * no command never block.
	 */
	public boolean canBreak() {
		for (ElementRole role : roles) {
			if (role.getCommand() != null) {
				if (!role.getCommand().canBreak()) {
					return false;
				}
			}
		}
		return true;
	}

	/** 爆炸的碰撞检测 */
	public ElementRole checkBombCollision(BombSkill skill, BattleRole self, int x, int y) {
		// Scans from the newest element backwards so the latest overlapping one is hit first; only
		// visible elements with a non-zero pixel at the point count.
		for (int i = roles.size() - 1; i >= 0; i--) {
			ElementRole elementRole = roles.get(i);
			if (elementRole.isVisible() && elementRole.getPixel(x, y) != 0) {
				switch (elementRole.getElement().elementType) {
				// Type 2 becomes type 0 and falls, so later hits pass through the switch and it
				// moves to the background pass.
				case 2:
					elementRole.getElement().elementType = 0;
					elementRole.setCommand(new DropCommand(elementRole));
					return elementRole;
				case 3:
					elementRole.setCommand(new FadeCommand(elementRole, false));
					return elementRole;
				case 4:
					return elementRole;
				// Types 5 and 6 give the shooter a buff or a RoleDamage effect of one tenth of max
				// HP, hide the element, and keep scanning rather than returning it.
				case 5:
					self.getStateBuff().addBuff(new Buff(self, (byte) 0));
					elementRole.setVisible(false);
					SoundManager.getInstance().playEffect(R.raw.sfx_407);
					Debug.d("Elements.check: aplus30");
					break;
				case 6:
					RoleEffect effect = RoleDamage.create(self, self.getHpMax()/10);
					self.getRoleEffects().add(effect);
					elementRole.setVisible(false);
					SoundManager.getInstance().playEffect(R.raw.sfx_407);
					break;
				case 7:
					// Type 7 hides itself, starts an ElementSkill at its centre using its own
					// image, and stops the bomb skill moving the camera.
					skill.setCanMoveCamera(false);
					elementRole.setVisible(false);
					ElementSkill elementSkill = new ElementSkill(elementRole.downloadImage.getImg(), self, 
							elementRole.getMapX()+elementRole.getElement().w/2, elementRole.getMapY()+elementRole.getElement().h/2);
					elementSkill.setStart(true);
					BattleSkills.getInstance().getSkillList().add(elementSkill);
					return elementRole;
				}
			}
		}
		return null;
	}
	
	/** 天气碰撞检测 */
	public ElementRole checkWeatherCollision(BombSkill skill, BattleRole self, int x, int y, boolean isLeft, boolean isup) {
		for (int i = roles.size() - 1; i >= 0; i--) {
			ElementRole elementRole = roles.get(i);
			if (elementRole.isVisible() && elementRole.getPixel(x, y) != 0) {
				switch (elementRole.getElement().elementType) {
				case 8:
					// Ids 1 and 10 hit only when isLeft is true, id 8 only when isup is true, any
					// other id always.
					if (elementRole.getElement().imgid == 1 || elementRole.getElement().imgid == 10) {
						if (isLeft) {
							return elementRole;
						}
					} else if (elementRole.getElement().imgid != 8 || isup) {
						return elementRole;
					}
				}
			}
		}
		return null;
	}
	
	public void clear() {
		for (ElementRole elementRole : roles) {
			elementRole.destroy();
		}
		roles.clear();
	}

	public void doing() {
		// Backward indexing keeps the loop correct when a command removes its own element during
		// doing, as FadeCommand does.
		for (int i = roles.size() - 1; i >= 0; i--) {
			roles.get(i).doing();
		}
	}

	public void draw(Graphics g) {
		for (ElementRole role : roles) {
			if (role.isVisible()) {
				switch (role.getElement().elementType) {
				case 0:
				case 8:
					break;
				default:
					role.draw(g);
				}
			}
		}
	}
	
	public void drawBackground(Graphics g) {
		for (ElementRole role : roles) {
			if (role.isVisible()) {
				switch (role.getElement().elementType) {
				case 0:
				case 8:
					role.draw(g);
				}
			}
		}
	}
	
	public ElementRole getRole(int id) {
		for (ElementRole elementRole : roles) {
			if (elementRole.getElement().id == id) {
				return elementRole;
			}
		}
		return null;
	}

	public ArrayList<ElementRole> getRoles() {
		return roles;
	}

	public void remove(ElementRole elementRole) {
		roles.remove(elementRole);
		elementRole.destroy();
	}

	/** 设置道具的状态 */
	public void setElementType(int gid, byte state, short x, short y) {
		// Only the first matching id changes. States 0 and 1 move and reveal it as type 0 or 1, 2
		// fades it out, 3 moves it and fades in from zero alpha, 4 adds an AttackHere effect, and
		// others do nothing.
		for (ElementRole elementRole : roles) {
			if (elementRole.getElement().id != gid) {
				continue;
			}
			Debug.d("Elements.setElementType: status = " + state + ",x=" + x + ",y=" + y);
			if (state == 0) {
				elementRole.setMapX(x);
				elementRole.setMapY(y);
				// The ElementVo position is kept equal to the role's map position.
				elementRole.getElement().x = x;
				elementRole.getElement().y = y;
				elementRole.getElement().elementType = 0;
				elementRole.visible = true;
			} else if (state == 1) {
				elementRole.setMapX(x);
				elementRole.setMapY(y);
				elementRole.getElement().x = x;
				elementRole.getElement().y = y;
				elementRole.getElement().elementType = 1;
				elementRole.visible = true;
			} else if (state == 2) {
				elementRole.getPaint().setAlpha(255);
				elementRole.setCommand(new FadeCommand(elementRole, false));
			} else if (state == 3) {
				elementRole.setMapX(x);
				elementRole.setMapY(y);
				elementRole.getElement().x = x;
				elementRole.getElement().y = y;
				elementRole.visible = true;
				elementRole.getPaint().setAlpha(0);
				elementRole.setCommand(new FadeCommand(elementRole, true));
			} else if (state == 4) {
				Effects.getInstance().add(new AttackHere(elementRole));
			}
			break;
		}
	}

	public void toScreen(int mapX, int mapY) {
		for (ElementRole elementRole : roles) {
			elementRole.toScreen(mapX, mapY);
		}
	}

}
