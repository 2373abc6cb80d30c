/*
 * Handles element-power data: each req method sends a small request, and parse routes the reply by
 * the low eight bits of its type to the matching res method. Each res method decodes the reply
 * into public fields and then sets its Enable flag. List replies clear their list before refilling
 * it, so each reply replaces the previous one. The open-skill and upgrade replies also refresh
 * curReiki here or the ticket count on HeroData.
 */
package com.evrabex.net.handler;

import com.evrabex.adapter.Debug;
import com.evrabex.data.elementskill.EBaseData;
import com.evrabex.data.elementskill.SkillData;
import com.evrabex.data.role.HeroData;
import com.evrabex.net.Packet;

import java.util.ArrayList;

public class ElementHandler extends Handler {

    public ElementHandler(int connId) {
        super(connId);
    }

    @Override
    public void parse(Packet packet) {
        switch (packet.getType() & 0xff){
            case 2:
                resBaseInfo(packet);
                break;
            case 4:
                resDetailInfo(packet);
                break;
            case 6:
                resOpenNewSkill(packet);
                break;
            case 8:
                resUpShift(packet);
                break;
        }
    }

    /** 请求元素之力类型信息 */
    public void reqBaseInfo(){
        Packet packet = new Packet(1);
        send(packet);
    }
    /** 响应元素之力类型信息  int */
    private void resBaseInfo(Packet packet){
        // The int count is read first, then that many EBaseData entries, each decoding its own
        // fields from the packet. A count of 0 leaves the list empty.
        elementCount = packet.decodeInt();//元素个数
        eBaseDatas.clear();
        for(int i = 0; i < elementCount; i ++){
            eBaseDatas.add(new EBaseData(packet));
        }
        baseInfoEnable = true;
    }
    public boolean baseInfoEnable;
    public int elementCount;
    public ArrayList<EBaseData> eBaseDatas = new ArrayList<EBaseData>();





    /** 请求元素详细信息  byte */
    public void reqDetailInfo(byte type){
        Packet packet = new Packet(3);
        packet.enter(type);
        send(packet);
    }
    /** 响应元素详细信息 String */
    private void resDetailInfo(Packet packet){
        // Fields are read in a fixed order: name, level, current and total reiki, remaining time,
        // then the skill count and that many SkillData entries.
        eName = packet.decodeString();
        curLevel = packet.decodeByte();
        curReiki = packet.decodeInt();
        totalReiki = packet.decodeInt();
        remainTime = packet.decodeInt();

        Debug.w("remainTime:" + remainTime);

        eCount = packet.decodeInt();//技能个数
        skillDatas.clear();
        for(int i = 0; i < eCount; i ++){
            skillDatas.add(new SkillData(packet));
        }
        detailInfoEnable = true;
    }
    public boolean detailInfoEnable;
    public String eName = "";
    public int eCount;
    public byte curLevel;
    public int curReiki;//元素之力
    public int totalReiki;//总元素之力
    public int remainTime;
    public ArrayList<SkillData> skillDatas = new ArrayList<SkillData>();


    public void openNewSkill(byte skillId){
        Packet packet = new Packet(5);
        packet.enter(skillId);
        send(packet);
    }
    /** 响应开启新技能 String */
    private void resOpenNewSkill(Packet p){
        // Option 0 carries an extra int with the new curReiki; any other option brings only the
        // message string.
        openOption = p.getOption();
        openStr = p.decodeString();
        if(openOption == 0){
            curReiki = p.decodeInt();//刷新剩余拥有元素之力
        }
        openEnable = true;
    }
    public boolean openEnable;
    public byte openOption;
    public String openStr;




    /**技能升阶  byte*/
    public void reqUpShift(byte upId){
        Packet packet = new Packet(7);
        packet.enter(upId);
        send(packet);
    }
    /**升阶响应 string*/
    private void resUpShift(Packet p){
        // Same layout as the open reply: the message string always comes, and the ticket int only
        // when the option is 0.
        upshiftOption = p.getOption();
        upshiftStr = p.decodeString();
        if(upshiftOption == 0){
            //升阶成功，刷新ticket
            HeroData.getInstance().ticket = p.decodeInt();
        }
        upshiftEnable = true;
    }
    public boolean upshiftEnable;
    public byte upshiftOption;
    public String upshiftStr;


}
