/*
 * Mutable rectangle of short fields with type, value, timer, frame and state; construction leaves
 * all fields zero.
 */
package torvotix;

final class Hitbox {
    short x;
    short y;
    short width;
    short height;
    short type;
    short value;
    short timer;
    short frame;
    short state;

    Hitbox(BattleScreen screen) {
    }
}
