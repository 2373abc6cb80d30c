/*
 * Sends the four skill requests (list, study, upgrade, quick upgrade) and parses the server's
 * replies to them. `parse` routes each reply by the low byte of the packet type. Each parser
 * stores the reply's option byte in a public field, and for most replies a message string too. It
 * then sets a matching Enable flag that callers poll to learn the reply has arrived. The list
 * reply is handed whole to `SkillArray`. The other three replies show their string to the player
 * when the option is 1, and cancel the waiting indicator.
 */
package com.evrabex.net.handler;

import com.evrabex.adapter.Debug;
import com.evrabex.data.skill.SkillArray;
import com.evrabex.net.Packet;
import com.evrabex.window.MessageManager;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;

public class SkillHandler extends Handler {

    public byte upgradeSkillOption;
    public String upgradeSkilError;

    public byte skillListOption;
    public String skillListError;

    public byte studySkillOption;
    public String studySkillError;

    public byte quickUpgradeOption;
    public String quickUpgradeError;

    /**
     * Each flag is set true by its parser. Nothing in this class sets it back to false, so polling
     * code has to clear it itself.
     */
    public boolean upgradeSkillEnable;
    public boolean skillListEnable;
    public boolean studySkillEnable;
    public boolean quickUpgradeEnable;

    public SkillHandler(int type) {
        super(type);
    }

    @Override
    public void parse(Packet data) {
        // Only the low 8 bits of the type choose the parser. Types 2, 4, 6 and 8 each map to one
        // reply, and any other value is dropped silently.
        switch (data.getType() & 0xff) {
            case 2:
                resSkillList(data);
                break;
            case 4:
                resStudySkill(data);
                break;
            case 6:
                resUpgrdeSkill(data);
                break;
            case 8:
                resQuickUpgrade(data);
                break;

            default:
                break;
        }
    }

    public void reqSkillList() {
        Packet packet = new Packet(1);
        Debug.i("SkillHandler.请求技能列表 ");
        send(packet);
    }

    public void reqUpgrdeSkill(int skillId) {
        Packet packet = new Packet(5);
        // The skill id is the whole payload. The result arrives later through `parse` and
        // `resUpgrdeSkill`.
        packet.enter(skillId);
        send(packet);
    }

    public void reqStudySkill(int skillId) {
        Packet packet = new Packet(3);
        packet.enter(skillId);
        send(packet);
    }

    public void reqQuickUpgrade(int skillId) {
        Packet packet = new Packet(7);
        packet.enter(skillId);
        send(packet);
    }

    private void resSkillList(Packet data) {
        skillListOption = data.getOption();
        // `SkillArray` reads the rest of the packet itself. The flag is raised only after that
        // call returns, so a poller never sees it before the skills are stored.
        SkillArray.getInstance().addSkill(data);
        skillListEnable = true;
    }

    private void resStudySkill(Packet data) {
        studySkillOption = data.getOption();
        // The string is decoded whatever the option is. With option 1 it is queued as a message,
        // and with any other value it is only logged.
        studySkillError = data.decodeString();
        if (studySkillOption == 1) {
            MessageManager.getInstance().addMessageItem(new MessageItem(studySkillError));

        }
        studySkillEnable = true;
        Debug.i("SkillHandler.学习技能===" + studySkillError);
        WaitingShow.cancel();

    }

    private void resUpgrdeSkill(Packet data) {
        upgradeSkillOption = data.getOption();
        upgradeSkilError = data.decodeString();
        // Here the flag is raised before the message is queued, while the study and quick-upgrade
        // parsers raise it after. No reader in this class depends on the order.
        upgradeSkillEnable = true;
        if (upgradeSkillOption == 1) {
            MessageManager.getInstance().addMessageItem(new MessageItem(upgradeSkilError));

        }
        Debug.i("SkillHandler.升级技能 ===" + upgradeSkilError);
        WaitingShow.cancel();
    }

    private void resQuickUpgrade(Packet data) {
        quickUpgradeOption = data.getOption();
        quickUpgradeError = data.decodeString();
        if (quickUpgradeOption == 1) {
            MessageManager.getInstance().addMessageItem(new MessageItem(quickUpgradeError));

        }
        Debug.i("SkillHandler.付费直升升级技能 ===" + quickUpgradeError);
        quickUpgradeEnable = true;
        WaitingShow.cancel();
    }
}
