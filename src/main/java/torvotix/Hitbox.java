package torvotix;

final class Hitbox {
    short x1;
    short y1;
    short x2;
    short y2;
    short centerX;
    short centerY;
    short width;
    short height;
    short layer;

    Hitbox(BattleScreen screen) {
    }
}
