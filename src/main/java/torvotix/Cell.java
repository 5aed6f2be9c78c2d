package torvotix;

final class Cell {
    Cell(BattleScreen battleScreen) {
    }

    final void reset() {
        level = 0;
        kind = 0;
    }

    final void copyFrom(Cell other) {
        level = other.level;
        kind = other.kind;
    }

    short level;
    int kind;
}
