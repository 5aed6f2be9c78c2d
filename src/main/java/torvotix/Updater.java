/*
 * Per-frame update and render hooks sharing the hero and battle screen.
 */
package torvotix;

public abstract class Updater {

    static Hero player;
    static BattleScreen world;

    abstract void update();

    abstract void updateEnemy(int key);

    abstract void render();

    abstract void renderEnemy(int key);
}
