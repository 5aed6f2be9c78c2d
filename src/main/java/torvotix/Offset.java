package torvotix;

final class Offset {
    short dx;
    short dy;
    short dz;

    Offset(BattleScreen screen) {
    }
}
