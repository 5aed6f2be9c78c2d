/*
 * Stores bounding edges plus hp, maxHp, attack and defense as mutable shorts.
 */
package torvotix;

final class SpriteData {
    short left;
    short top;
    short right;
    short bottom;
    short hp;
    short maxHp;
    short attack;
    short defense;

    SpriteData(BattleScreen owner) {}
}
