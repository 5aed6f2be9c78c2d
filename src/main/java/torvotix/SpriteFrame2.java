/*
 * Plain mutable holder of short position, frame and state fields, plus int start and end times.
 */
package torvotix;

final class SpriteFrame2 {
    short x;
    short y;
    short dx;
    short dy;
    short type;
    int startTime;
    int endTime;
    short frame;
    short state;

    SpriteFrame2(BattleScreen owner) {}
}
