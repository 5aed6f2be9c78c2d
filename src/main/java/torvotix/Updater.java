package torvotix;

public abstract class Updater {

    static Hero player;
    static BattleScreen world;

    abstract void update();

    abstract void tick(int key);

    abstract void render();

    abstract void handleKey(int key);
}
