/*
 * Describes a store item on top of ItemValue. It can wrap an existing ItemValue, start as an empty
 * item with a fresh ItemBase, or decode a full store record from a packet. The packet path fills
 * the price table, the optional discount, the purchase limit and the item base, then marks the
 * item as buyable. getStringByTime turns a duration code into display text.
 */
package com.evrabex.data.store;

import com.dorvafen.platform.R;
import com.evrabex.data.item.ItemBase;
import com.evrabex.data.item.ItemValue;
import com.evrabex.net.Packet;
import com.evrabex.resource.Strings;

public class StoreItemVo extends ItemValue {
    public static final byte GENDER_ALL = 0;
    public static final byte GENDER_MALE = 1;
    public static final byte GENDER_FEMALE = 2;
    public boolean isSpecial;
    public short ID;// 物品ID
    public boolean isGift;
    public String payStr;
    public int[][] prices;// 价格数组 [][costType 价格]
    public byte discount;// 折扣
    public byte state;// 3：折扣
    public short maxCount;

    /**
     * Codes 1, 2 and 4 join a number with the day string. Code 0 uses the piece string. Code 3 and
     * any unknown code share the same fallback string.
     */
    public static String getStringByTime(int time) {
        String day = Strings.getString(R.string.day);
        String str = null;
        switch (time) {
            case 0:
                str = Strings.getString(R.string.piece);
                break;
            case 1:
                str = "7" + day;
                break;
            case 2:
                str = "30" + day;
                break;
            case 3:
                str = Strings.getString(R.string.ever);
                break;
            case 4:
                str = "365" + day;
                break;
            default:
                str = Strings.getString(R.string.ever);
                break;
        }
        return str;
    }

    public StoreItemVo(ItemValue r) {
        this.itemBase = r.getItemBase();
        this.ID = r.getBuyId();
        this.isGift = false;
        // Wrapped items are never gifts, so they always take entry 1 of the money names.
        this.payStr = Strings.getStringArray(R.array.user_money)[1];
    }

    public StoreItemVo() {
        this.itemBase = new ItemBase();
    }

    public StoreItemVo(Packet packet) {
        this.ID = packet.decodeShort();
        this.isGift = packet.decodeBoolean();
        if (isGift) {
            payStr = Strings.getStringArray(R.array.user_money)[2];
        } else {
            payStr = Strings.getStringArray(R.array.user_money)[1];
        }
        // Row i holds the cost type byte, widened to int, in column 0 and the amount in column 1;
        // a count of 0 gives an empty table.
        int priceNum = packet.decodeByte();
        this.prices = new int[priceNum][2];
        for (int i = 0; i < priceNum; i++) {
            this.prices[i][0] = packet.decodeByte();
            this.prices[i][1] = packet.decodeInt();
        }
        this.state = packet.decodeByte();
        // The discount byte is present in the stream only when state is 3. Reading it in any other
        // case would shift every later field.
        if (this.state == 3) {// discount state
            this.discount = packet.decodeByte();
        }
        this.maxCount = packet.decodeShort();
        this.itemBase = new ItemBase(packet);

        // The vip level and bind flag follow the item base in the stream and are applied to it
        // after it has been decoded.
        byte viplevel = packet.decodeByte();
        boolean isbind = packet.decodeBoolean();

        this.itemBase.setBind(isbind);
        this.itemBase.setItemVipLevel(viplevel);

        // isBuy is inherited from ItemValue and is set only on this packet path.
        this.isBuy = true;
    }
}
