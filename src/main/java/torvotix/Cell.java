package torvotix;

final class Cell {
    Cell(BattleScreen battleScreen) {
    }

    final void reset() {
        index = 0;
        value = 0;
    }

    final void copyFrom(Cell other) {
        index = other.index;
        value = other.value;
    }

    short index;
    int value;
}
