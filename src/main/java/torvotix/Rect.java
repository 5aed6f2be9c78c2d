package torvotix;

public final class Rect {

    public short left;
    public short top;
    public short right;
    public short bottom;

    public Rect(SpriteSheet parent) {}
}
