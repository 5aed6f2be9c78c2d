/*
 * Holds one buff id with its remaining time. reset zeroes both, and copyFrom copies another cell's
 * pair.
 */
package torvotix;

final class Cell {
    Cell(BattleScreen battleScreen) {
    }

    final void reset() {
        buffId = 0;
        timeLeft = 0;
    }

    final void copyFrom(Cell other) {
        buffId = other.buffId;
        timeLeft = other.timeLeft;
    }

    short buffId;
    int timeLeft;
}
