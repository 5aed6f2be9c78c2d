/*
 * Holds settings, counters and unlock flags shared across heroes, and converts them to and from a
 * fixed binary layout: five shorts, six ints, then one int per flag. read and write must keep
 * exactly the same field order, since nothing in the stream marks where a field starts.
 */
package torvotix;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

final class SaveData2 {
    // ─── 基本信息 ───
    short volume;
    short level;
    short gameSpeed;
    short posY;
    /**
     * mode is set only by reset and read, and is saved and restored along with the other fields.
     */
    private short mode;
    // ─── 统计信息 ───
    int money;
    int revives;
    int maxUnits;
    int synthesisTutorialSeen;
    int lives;
    boolean finished;

    // ─── 解锁与成就 ───
    boolean[] unlocked = new boolean[30];
    boolean[] heroUnlocked = new boolean[7];

    /**
     * Volume is the one field that resets to a nonzero value, 4.
     */
    final void reset() {
        volume = 4;
        level = 0;
        gameSpeed = 0;
        posY = 0;
        mode = 0;

        money = 0;
        revives = 0;
        maxUnits = 0;
        synthesisTutorialSeen = 0;
        this.lives = 0;
        finished = false;

        for (int i = 0; i < unlocked.length; i++) {
            unlocked[i] = false;
        }
        for (int i = 0; i < heroUnlocked.length; i++) {
            heroUnlocked[i] = false;
        }
    }

    // ════════════════════════════════════════════════════
    // 读取
    // ════════════════════════════════════════════════════
    final int read(DataInputStream in) throws IOException {
        // Counts the bytes consumed: 5 shorts give 10, 6 ints give 24 and 37 flag ints give 148,
        // so a full read returns 182.
        int size = 0;

        volume = in.readShort();
        size += 2;
        level = in.readShort();
        size += 2;
        gameSpeed = in.readShort();

        size += 2;
        posY = in.readShort();
        size += 2;
        mode = in.readShort();
        size += 2;

        money = in.readInt();

        size += 4;
        revives = in.readInt();
        size += 4;
        maxUnits = in.readInt();
        size += 4;
        synthesisTutorialSeen = in.readInt();
        size += 4;
        this.lives = in.readInt();
        size += 4;
        // Booleans are stored as ints, and any nonzero value reads as true.
        finished = in.readInt() != 0;
        size += 4;

        for (int j = 0; j < unlocked.length; j++) {
            unlocked[j] = in.readInt() != 0;
            size += 4;
        }
        for (int j = 0; j < heroUnlocked.length; j++) {
            heroUnlocked[j] = in.readInt() != 0;
            size += 4;
        }

        return size;
    }

    // ════════════════════════════════════════════════════
    // 写入
    // ════════════════════════════════════════════════════
    final void write(DataOutputStream out) throws IOException {
        // A null stream writes nothing and throws nothing.
        if (out == null)
            return;

        out.writeShort(volume);
        out.writeShort(level);
        out.writeShort(gameSpeed);
        out.writeShort(posY);
        out.writeShort(mode);

        out.writeInt(money);
        out.writeInt(revives);
        out.writeInt(maxUnits);
        out.writeInt(synthesisTutorialSeen);
        out.writeInt(lives);
        // Flags are written as 1 or 0, in the same order that read expects them.
        out.writeInt(finished ? 1 : 0);

        for (int i = 0; i < unlocked.length; i++) {
            out.writeInt(unlocked[i] ? 1 : 0);
        }
        for (int i = 0; i < heroUnlocked.length; i++) {
            out.writeInt(heroUnlocked[i] ? 1 : 0);
        }
    }

}
