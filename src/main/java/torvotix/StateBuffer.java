/*
 * A mutable bag of int fields plus two eight-slot int arrays, filled and read directly by other
 * code because the fields are package-visible. A new instance starts with every field at the Java
 * default of 0, and reset brings an instance back to that state so it can be reused.
 */
package torvotix;

final class StateBuffer {  
    /**
     * Ignores the BattleScreen argument, so nothing links an instance to a particular screen.
     */
    StateBuffer(BattleScreen battleScreen) {
    }

    /**
     * Sets every scalar int field to 0 and hands both arrays to ArrayUtils.clear with 0, leaving
     * the same array objects in place.
     */
    final void reset() {
        bufK = 0;
        bufJ = 0;
        bufI = 0;
        bufH = 0;
        angle = 0;
        targetY = 0;
        bufE = 0;
        targetX = 0;
        posY = 0;
        posX = 0;
        state = 0;
        bufQ = 0;
        effectId = 0;
        maxHp = 0;
        flashTime = 0;
        timer = 0;
        direction = 0;
        bufZ = 0;
        bufY = 0;
        bufX = 0;
        bufW = 0;
        cooldown = 0;
        maxStage = 0;
        stage = 0;
        frames = 0;
        frame = 0;
        bufGG = 0;
        bufFF = 0;
        unitIndex = 0;
        effectTime = 0;
        height = 0;
        power = 0;
        hp = 0;
        bufKK = 0;
        bufJJ = 0;
        bufII = 0;
        bufHH = 0;
        ArrayUtils.clear(sampleTable, 0);
        ArrayUtils.clear(gainTable, 0);
        cursorLimit = 0;
        cursorPos = 0;
    }

    int state;
    int posX;
    int posY;
    int targetX;
    int bufE;
    int targetY;
    int angle;
    int bufH;
    int bufI;
    int bufJ;
    int bufK;
    int direction;
    int timer;
    int flashTime;
    int maxHp;
    int effectId;
    int bufQ;
    int frame;
    int frames;
    int stage;
    int maxStage;
    int cooldown;
    int bufW;
    int bufX;
    int bufY;
    int bufZ;
    int hp;
    int power;
    int height;
    int effectTime;
    int unitIndex;
    int bufFF;
    int bufGG;
    int bufHH;
    int bufII;
    int bufJJ;
    int bufKK;
    /**
     * Both arrays are allocated once with eight slots here; reset never replaces them.
     */
    int[] sampleTable = new int[8];
    int[] gainTable = new int[8];
    int cursorPos;
    int cursorLimit;
}
