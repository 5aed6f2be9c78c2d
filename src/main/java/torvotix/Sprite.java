package torvotix;

final class Sprite {
    short srcX;
    short srcY;
    short srcW;
    short srcH;
    short dstX;
    short dstY;
    short dstW;
    short dstH;
    short flip;
    short rotate;

    Sprite(BattleScreen screen) {
    }
}
