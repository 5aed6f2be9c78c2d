/*
 * Short x and y displacement paired with a short life value, all starting at zero.
 */
package torvotix;

final class Offset {
    short x;
    short y;
    short life;

    Offset(BattleScreen screen) {
    }
}
