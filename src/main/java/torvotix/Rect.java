/*
 * Plain holder of flags, sprite id and offsets; the constructor stores nothing.
 */
package torvotix;

public final class Rect {

    public short flags;
    public short spriteId;
    public short offsetX;
    public short offsetY;

    public Rect(SpriteSheet parent) {}
}
