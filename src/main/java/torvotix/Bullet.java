/*
 * Holds a bullet's command range and duration; construction sets no field.
 */
package torvotix;

public final class Bullet {
    public int firstCommand;
    public byte commandCount;
    public short duration;

    public Bullet(SpriteSheet sheet) {
    }
}
