/*
 * Builds eight property training entries and keeps them in a singleton. Each entry combines a
 * coloured title and description from string arrays with timed bonus numbers. parse updates
 * entries picked by key from a packet and rebuilds their display text. reqPro and parse together
 * let a fetch start only once, until clean resets the flags.
 */
package com.evrabex.data.role;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.net.Packet;
import com.evrabex.resource.Strings;
import com.evrabex.tool.SimpleUtil;

public class RolePropertyIntros {
	/**
	 * 属性修炼说明
	 */

	public ProIntro[] intros;
	private String[] pros;
	private String[] proIntros;

	public RolePropertyIntros() {
		// There are eight fixed entries. This first showString pass runs before title and intro
		// are set, so its text is replaced by the pass at the end of the constructor.
		intros = new ProIntro[8];
		for (int i = 0; i < intros.length; i++) {
			intros[i] = new ProIntro();
			intros[i].showString();
		}
		pros = Strings.getStringArray(R.array.user_pro);
		proIntros = Strings.getStringArray(R.array.user_pro_intro);
		// Arrays shorter than eight leave the remaining titles and intros null; longer arrays are
		// cut at eight.
		for (int i = 0; i < intros.length; i++) {
			if (i < pros.length) {
				intros[i].title = "<COL=0xff0000|[" + pros[i] + "]>";
			}
			if (i < proIntros.length) {
				intros[i].intro = "<COL=0xffffff|[" + proIntros[i] + "]>";
			}
		}
		for (int i = 0; i < intros.length; i++) {
			intros[i].showString();
		}
	}

	public class ProIntro {
		//参数说明
		public String title;
		public String intro;
		//修时间加成,持续时间,（秒）
		public int solutionAdd;
		public int solutionTime;
		//实时加成,持续时间,（秒）
		public int skillAdd;
		public int skillTime;
		//显示属性
		public String showString;

		/**
		 * 拼接显示文字：标题、修炼加成及剩余时间、技能加成及剩余时间、说明
		 */
		public void showString() {
			// Each bonus gets a remaining-time note only when it is above zero. The time is shown
			// in hours when getHoursBySecond is positive, otherwise in minutes. Sections are
			// joined with "/m".
			int hours = 0;
			int minutes = 0;
			StringBuffer sb = new StringBuffer();
			sb.append(title);
			sb.append("/m" + Strings.getString(R.string.solution) + "  +" + solutionAdd);
			if (solutionAdd > 0) {
				hours = SimpleUtil.getHoursBySecond(solutionTime);
				if (hours > 0) {
					sb.append("  <COL=0xff0000|" + Strings.getString(R.string.time_remaining) + ":"+hours+Strings.getString(R.string.hours)+">");
				}else {
					minutes = SimpleUtil.getMinutesBySecond(solutionTime);
					sb.append("  <COL=0xff0000|" + Strings.getString(R.string.time_remaining) + ":"+minutes+Strings.getString(R.string.minutes)+">");
				}
			}
			sb.append("/m"+Strings.getString(R.string.skill)+"  +" + skillAdd);
			if (skillAdd > 0) {
				hours = SimpleUtil.getHoursBySecond(skillTime);
				if (hours > 0) {
					sb.append("  <COL=0xff0000|" + Strings.getString(R.string.time_remaining) + ":"+hours+Strings.getString(R.string.hours)+">");
				}else {
					minutes = SimpleUtil.getMinutesBySecond(skillTime);
					sb.append("  <COL=0xff0000|" + Strings.getString(R.string.time_remaining) + ":"+minutes+Strings.getString(R.string.minutes)+">");
				}
			}
			sb.append("/m"+intro);
			showString = sb.toString();
		}

		public void update(Packet packet) {
			// Reads four ints in order: training bonus, its seconds, skill bonus, its seconds; the
			// text is then rebuilt from them.
			solutionAdd = packet.decodeInt();
			solutionTime = packet.decodeInt();
			skillAdd = packet.decodeInt();
			skillTime = packet.decodeInt();

			Debug.i("RolePropertyIntros solutionAdd="+solutionAdd,", solutionTime = ",Integer.valueOf(solutionTime));
			
			showString();
		}
	}

	private boolean isReq;
	private boolean isReqing;

	private static RolePropertyIntros instance;

	public static RolePropertyIntros getInstance() {
		if (instance == null) {
			instance = new RolePropertyIntros();
		}
		return instance;
	}

	public void clean() {
		isReq = false;
		isReqing = false;
	}

	/**
	 * 解析
	 * 
	 * @param packet
	 */
	public void parse(Packet packet) {
		// The entry count comes from the packet option. Each key byte indexes intros directly, so
		// it must be 0 to 7.
		int count = packet.getOption();
		Debug.i("RolePropertyIntros count="+count);
		for (int i = 0; i < count; i++) {
			byte key = packet.decodeByte();
			Debug.i("RolePropertyIntros key="+key);
			intros[key].update(packet);
		}
		// Marks data as received and ends the pending request, so reqPro returns false from now on
		// until clean.
		isReq = true;
		isReqing = false;
	}

	/**
	 * 未请求过且不在请求中时，标记为请求中并返回true
	 * 
	 * @return
	 */
	public boolean reqPro() {
		// Returns true only when no data has arrived and no request is in flight. For example, the
		// first call returns true, and the next returns false until parse or clean runs.
		boolean isReqField = true;
		if (!isReq && isReqing == false) {
			isReqing = true;
		} else {
			isReqField = false;
		}
		return isReqField;
	}

}
