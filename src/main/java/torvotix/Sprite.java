/*
 * Short position, size, type, current and maximum hit points, frame, timer and state, all
 * initially zero.
 */
package torvotix;

final class Sprite {
    short x;
    short y;
    short width;
    short height;
    short type;
    short hp;
    short maxHp;
    short frame;
    short timer;
    short state;

    Sprite(BattleScreen screen) {
    }
}
