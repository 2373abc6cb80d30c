/*
 * Handles one message family of the packet protocol: it builds and sends requests for chat, props,
 * prop info and notices, and routes incoming packets by type to parsers. Each parser decodes
 * fields in wire order into public fields and then raises a matching Enable flag. Other code polls
 * these flags, and nothing here resets them. Received chat is formatted and passed to the battle,
 * top-bar, chat-list and room views, depending on the battleMeg and roomMsg switches that callers
 * set beforehand.
 */
package com.evrabex.net.handler;

import com.evrabex.adapter.Debug;
import com.evrabex.data.Message;
import com.evrabex.data.chat.RecentRole;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.notice.Notice;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.battle.BattleMessage;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.dialog.ChatDialog;
import com.evrabex.game.user.chat.RecRoleLists;
import com.evrabex.game.user.chat.allbugle.BugleDatas;
import com.evrabex.net.Packet;
import com.evrabex.resource.Strings;
import com.evrabex.resource.TopMessage;

import java.util.ArrayList;

public class AttachHandler
  extends Handler
{
  /**
   * Notices from every reply are appended, so earlier entries stay until a caller clears the list.
   */
  public ArrayList<Notice> notices = new ArrayList();
  public int noticeCount;
  public boolean noticeEnable;
  /**
   * Zero means itemValue was freshly decoded from the latest reply; any other value leaves the
   * previous itemValue in place.
   */
  public byte propInfoOption;
  public boolean propInfoEnable;
  public ItemValue itemValue;
  public boolean sendPropEnable;
  public short getIndex;
  public boolean tipMessageEnable;
  public String tipMsg;
  public boolean showShop;
  /**
   * When true, received chat goes to the battle message list instead of the top message bar.
   */
  public boolean battleMeg;
  /**
   * When true, each received chat line is also passed to the room chat, independent of battleMeg.
   */
  public boolean roomMsg;
  public boolean confirmMessageEnable;

  public AttachHandler(int typesecId)
  {
    super(typesecId);
  }

  public void parse(Packet res)
  {
    // Masking to the low eight bits lets a type byte of 0xFF reach case 255; unknown types are
    // ignored.
    switch (res.getType() & 0xFF)
    {
    case 2:
      resSendMessage(res);
      break;
    case 4:
      resNotice(res);
      break;
    case 6:
      resSendProp(res);
      break;
    case 8:
      resProInfo(res);
      break;
    case 64:
      resReceiveTips(res);
      break;
    case 255:
      resTipMessage(res);
    }
  }

  private void resTipMessage(Packet res)
  {
    this.tipMsg = res.decodeString();
    // Option 1 queues a message tied to the packet id, option 2 queues a plain item, and option 3
    // only raises the confirm flag; tipMessageEnable is raised for every option, including
    // unlisted ones.
    if (res.getOption() == 1)
    {
      com.evrabex.window.MessageManager.getInstance().addMessageItem(new com.evrabex.window.control.MessageItem(this.tipMsg, res.getId()));
    }
    else if (res.getOption() == 2)
    {
      com.evrabex.window.MessageManager.getInstance().addMessageItem(new com.evrabex.window.control.MessItem(this.tipMsg));
    }
    else if (res.getOption() == 3) {
      this.confirmMessageEnable = true;
    }
    this.tipMessageEnable = true;
  }

  private void resReceiveTips(Packet res)
  {
    short id = res.decodeShort();
    String value = res.decodeString();

    Debug.w(new StringBuilder().append("receive tips:").append(id).append("_").append(value).toString());
    // The short id is cut to its low byte, so an id of 300 is stored as tip 44.
    com.evrabex.game.square.gametips.Tips.getInstance().addTip((byte)(id & 0xFF), value);
  }

  private void resProInfo(Packet res)
  {
    this.propInfoOption = res.getOption();
    if (this.propInfoOption == 0) {
      this.itemValue = new ItemValue(res);
    }
    this.propInfoEnable = true;
  }

  private void resSendProp(Packet res)
  {
    this.getIndex = res.decodeShort();
    this.sendPropEnable = true;
  }

  private void resSendMessage(Packet res) {
    int roleId = res.getId();
    byte option = res.getOption();
    // Fields are read in wire order: sender name and message, then legion and province for options
    // 7 and 9 only, then level and love level. Reading any of these out of order would shift every
    // later field.
    String sendRoleName = res.decodeString();
    // Expression images are loaded first so that strChangeExp can convert expression codes in the
    // text.
    com.evrabex.resource.ChatExpression.loadChatImages();
    String message = com.evrabex.resource.ChatExpression.strChangeExp(res.decodeString());

    if ((option == 7) || (option == 9)) {
      String legionName = res.decodeString();
      String province = res.decodeString();
      BugleDatas.getInstance().addBugle(sendRoleName, province, legionName, message);
    }

    byte lv = res.decodeByte();

    byte loveLevel = res.decodeByte();

    // Love level is kept only for options 1, 7 and 9; on every other channel it is forced to zero.
    if ((option != 7) && (option != 1) && (option != 9)) {
      loveLevel = 0;
    }
    Debug.i("loveLevel is " + loveLevel);

    String str = null;
    // Messages from others are prefixed with the sender's name when it is non-empty. Echoes of the
    // hero's own messages are prefixed with the hero's name, except option 5, which formats
    // sendRoleName through a different string.
    if (roleId != HeroData.getInstance().id) {
      StringBuffer sb = new StringBuffer();
      switch (option) {
      case 1:
        if (!sendRoleName.equals("")) {
          sb.append(Strings.format(com.dorvafen.platform.R.string.net_attach2, new Object[] { sendRoleName }));
        }
        sb.append(message);
        break;
      case 5:
        if (!sendRoleName.equals("")) {
          sb.append(Strings.format(com.dorvafen.platform.R.string.net_attach1, new Object[] { sendRoleName }));
        }
        sb.append(message);
        break;
      case 6:
      case 0:
        sb.append(message);
        break;
      default:
        if (!sendRoleName.equals("")) {
          sb.append(Strings.format(com.dorvafen.platform.R.string.net_attach1, new Object[] { sendRoleName }));
        }
        sb.append(message);
      }

      // For option 5 from another role, a sound plays and the sender is added to the recent-role
      // list by name with id -1.
      if (option == 5)
        com.evrabex.resource.SoundManager.getInstance().playEffect(com.dorvafen.platform.R.raw.sfx_201);
      str = sb.toString();
      if (option == 5) {
        RecentRole r = new RecentRole(-1, sendRoleName);
        RecRoleLists.getInstance().addRole(r);
      }
    } else {
      StringBuffer sb = new StringBuffer();
      switch (option) {
      case 1:
        sb.append(Strings.format(com.dorvafen.platform.R.string.net_attach2, new Object[] { HeroData.getInstance().name }));
        sb.append(message);
        break;
      case 5:
        sb.append(Strings.format(com.dorvafen.platform.R.string.net_attach3, new Object[] { sendRoleName }));
        sb.append(message);
        break;
      case 6:
      case 0:
      default:
        sb.append(Strings.format(com.dorvafen.platform.R.string.net_attach1, new Object[] { HeroData.getInstance().name }));
        sb.append(message);
      }

      str = sb.toString();
    }

    if (str != null) {
      // In battle, options 0, 6 and 8, and levels outside 1 to 9, are added without a level. Other
      // text carries its level, and text starting with [voice] goes in as a full Message that
      // keeps sender and id. For example, lv 12 on option 2 takes the no-level call.
      if (this.battleMeg) {
        int color = com.evrabex.data.ChatChannel.getColor(option);
        if ((option == 6) || (option == 0) || (option == 8)) {
          BattleMessage.getInstance().add(str, color, option);
        }
        else if ((lv <= 0) || (lv >= 10)) {
          BattleMessage.getInstance().add(str, color, option);
        }
        else if (!message.startsWith("[voice]")) {
          BattleMessage.getInstance().add(str, color, lv, option);
        } else {
          Message msg = new Message(option, roleId, sendRoleName, str, TopMessage.getWidth(), lv);

          BattleMessage.getInstance().add(msg);
        }

        // Options 2 and 4 also add a speech dialog over the sender's battle role when that role is
        // present and the text does not contain both voice tags.
        if ((option == 2) || (option == 4)) {
          BattleRole role = BattleRoles.getInstance().get(roleId);
          if ((role != null) && ((message.indexOf("[voice]") < 0) || (message.indexOf("[/voice]") < 0)))
          {
            role.addDialog(new ChatDialog(role, message));
          }
        }
      } else {
        Message msg = new Message(option, roleId, sendRoleName, str, TopMessage.getWidth(), lv, loveLevel);

        TopMessage.getInstance().add(msg);
      }

      // The chat list stores every line except voice messages received during battle.
      if (((this.battleMeg) && (!message.startsWith("[voice]"))) || 
        (!this.battleMeg))
      {
        Message mesg = new Message(option, roleId, sendRoleName, str, Message.getWidth(), lv, loveLevel);

        com.evrabex.game.user.ChatListStore.getInstance().addMessage(mesg);
      }
    }

    // Room chat gets the raw decoded message text, not the prefixed string.
    if (this.roomMsg) {
      com.evrabex.game.room.chat.RoomChat.getInstance().add(roleId, message);
    }
  }

  private void resNotice(Packet res)
  {
    // The count comes first, followed by that many notices, each of which reads its own fields
    // from the packet.
    this.noticeCount = res.decodeInt();
    for (int i = 0; i < this.noticeCount; i++)
    {
      this.notices.add(new Notice(res));
    }

    this.noticeEnable = true;
  }

  /**
   * For option 5 this writes a flag byte: 0 followed by the name, or 1 followed by typeId when
   * roleName is null. For option 7, a non-null name is parsed as a number and sent as one byte, so
   * "12" becomes 12. If parsing fails nothing extra is written, and only the message and level
   * follow.
   */
  public void reqSendMessage(byte option, int typeId, String roleName, String msg, String roleLevel)
  {
    Packet req = new Packet(1);
    req.setOption(option);
    if (option == 5)
      if (roleName != null) {
        req.enter((byte)0);
        req.enter(roleName);
      } else {
        req.enter((byte)1);
        req.enter(typeId);
      }
    else if ((option == 7) && 
      (roleName != null) && (roleName != "")) {
      try {
        req.enter((byte)Integer.parseInt(roleName));
      }
      catch (Exception e) {
      }
    }

    req.enter(msg);
    req.enter(roleLevel);
    send(req);
  }

  /**
   * For option 7 the activity id is written as a short before the text, so values above 32767 wrap
   * around.
   */
  public void reqSendMessage(byte option, int typeId, int activityId, String msg, String level)
  {
    Packet req = new Packet(1);
    req.setOption(option);
    if (option == 7) {
      req.enter((short)activityId);
    }
    req.enter(msg);
    req.enter(level);
    send(req);
  }

  public void reqSendProp(byte option, short index) {
    Packet req = new Packet(5);
    req.setOption(option);
    req.enter(index);
    send(req);
  }

  public void reqProInfo(short index) {
    Packet req = new Packet(7);
    req.enter(index);
    send(req);
  }

  public void reqNotice(byte option) {
    Packet req = new Packet(3);
    req.setOption(option);
    send(req);
  }
}
