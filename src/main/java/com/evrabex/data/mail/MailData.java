/*
 * Decodes one mail from a packet: the sender id, five strings ending with the send time, then a
 * type byte that decides which extra fields follow. Types 2 and 3 add a count byte and that many
 * PropData records, and type 3 reads pay type and amount first. Type 4 adds a show flag and, only
 * when it is 0, pay type and amount. Unknown types read nothing more.
 */
package com.evrabex.data.mail;

import com.evrabex.adapter.Debug;
import com.evrabex.net.Packet;

import java.util.ArrayList;

public class MailData {

    public int senderId;//发送者Id
    public String senderName;//发送者名字
    public String receiverName;//收信人名称
    public String title;//邮件标题
    public String content;//邮件内容
    public String sendTime;//发送时间
    public byte mailType;//邮件类型
    public ArrayList<PropData> propDatas;//道具列表
    public byte propKinds;//道具种类
    public byte payType;//货币类型
    /**
     * Stays 0 for types 1 and 2, and for type 4 when showMoney is not 0, since the constructor
     * never writes it then.
     */
    public int money;//数量
    public byte showMoney;//是否显示货币。1：不显示，0：显示

    public static final byte TYPE_PLAINTEXT = 1;      //信件内容-纯文本型
    public static final byte TYPE_PROP_NULLCHARGE = 2;//信件内容-附件道具不需要手续费
    public static final byte TYPE_PROP_CHARGE = 3;     //信件内容-附件道具存在手续费
    public static final byte TYPE_CHARGE = 4;         //信件内容-附件不包括道具,有手续费

    public MailData(Packet packet) {
        propDatas = new ArrayList<PropData>();
        senderId = packet.decodeInt();
        senderName = packet.decodeString();
        receiverName = packet.decodeString();
        title = packet.decodeString();
        content = packet.decodeString();
        sendTime = packet.decodeString();
        Debug.w("发送时间：" + sendTime);
        mailType = packet.decodeByte();
        Debug.w("mailType:" + mailType);
        switch (mailType) {
            case TYPE_PLAINTEXT://纯文本邮件，加载完以上数据即可
                break;
            case TYPE_PROP_NULLCHARGE://邮件带有道具，不需要手续费
                propKinds = packet.decodeByte();
                Debug.w("propKinds:" + propKinds);
                // A zero or negative propKinds byte reads no PropData.
                for (int i = 0; i < propKinds; i++) {
                    propDatas.add(new PropData(packet));
                }
                break;
            case TYPE_PROP_CHARGE://邮件带有道具，需要手续费
                payType = packet.decodeByte();
                money = packet.decodeInt();
                propKinds = packet.decodeByte();
                for (int i = 0; i < propKinds; i++) {
                    propDatas.add(new PropData(packet));
                }
                break;
            case TYPE_CHARGE://纯货币邮件，需要手续费
                showMoney = packet.decodeByte();
                if(showMoney ==0){
                    payType = packet.decodeByte();
                    money = packet.decodeInt();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Empties the attachment list and resets showMoney to 1 (hidden) and mailType to 1
     * (TYPE_PLAINTEXT); the other fields keep their values.
     */
    public void destroy() {
        propDatas.clear();
        showMoney = 1;
        mailType = 1;
    }
}
