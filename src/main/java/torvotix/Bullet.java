package torvotix;

public final class Bullet {
    public int id;
    public byte kind;
    public short damage;

    public Bullet(SpriteSheet sheet) {
    }
}
