package torvotix;

final class SpriteFrame2 {
    short left;
    short top;
    short right;
    short bottom;
    short originX;
    int speedX;
    int speedY;
    short frameIndex;
    short flags;

    SpriteFrame2(GameCanvas owner) {}
}
