/*
 * Short start, end, step, speed and loops values, all zero after construction.
 */
package torvotix;

final class Track {
    short start;
    short end;
    short step;
    short speed;
    short loops;

    Track(BattleScreen screen) {
    }
}
