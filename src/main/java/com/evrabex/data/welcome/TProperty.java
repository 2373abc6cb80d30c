package com.evrabex.data.welcome;

/**
 * Each constant is a distinct single bit, so properties can be OR-ed into one mask and tested with
 * &.
 */
public enum TProperty {
    /** 战斗力 */
    FIGHT(0x01),
    /** 胜率 */
    SHENGLV(0x02),
    /** 等级 */
    LEVEL(0x04),
    /** 当前经验 */
    EXP(0x08),
    /** 当前等级最大经验 */
    EXP_MAX(0x10),
    /** 怒气 */
    ANGER(0x20),
    /** 攻击 */
    ATTACK(0x40),
    /** 防御 */
    DEFENSE(0x80),
    /** 敏捷 */
    AGILITY(0x100),
    /** 幸运 */
    LUCK(0x200),
    /** 伤害 */
    HURT(0x400),
    /** 护甲 */
    ARMOR(0x800),
    /** 暴击 */
    CRIT(0x1000),
    /** 生命 */
    LIFE(0x2000),
    KNOWING(0x4000),
    /** 闪避 */
    DODGE(0x8000),
    /** 攻击速度 */
    ATTACK_SPEED(0x10000),
    /** 金币 */
    GOLD(0x20000),
    COIN(0x40000),
    /** 荣誉 */
    HONOR(0x80000),
    GIFT(0x100000),
    RANKEXP(0x200000),
    RANKLEVEL(0x400000),
    RANKTITLE(0x800000),
    RANKMAXEXP(0x1000000),
    /**VIP*/
    VIP(0x02000000),
    EXP2(0x04000000),
    HONOR2(0x08000000),
    CHONGYUAN(0x10000000),
    /** 亲密度经验 */
    LOVEEXP(0x20000000),
    /** 亲密度等级 */
    LOVELEVEL(0x40000000),
    /**
     * Needs the long suffix; as an int literal 0x80000000 would be negative.
     */
    WINPOINT(0x80000000l);

    public long POS = 0;

    TProperty(long pos) {
        this.POS = pos;
    }
}
