package torvotix;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

final class SaveData2 {
    // ─── 基本信息 ───
    short stage;
    short level;
    short posX;
    short posY;
    private short mode;
    // ─── 统计信息 ───
    int score;
    int coins;
    int kills;
    int time;
    int lives;
    boolean finished;

    // ─── 解锁与成就 ───
    boolean[] unlocked = new boolean[30];
    boolean[] achieved = new boolean[7];

    final void reset() {
        stage = 4;
        level = 0;
        posX = 0;
        posY = 0;
        mode = 0;

        score = 0;
        coins = 0;
        kills = 0;
        time = 0;
        this.lives = 0;
        finished = false;

        for (int i = 0; i < unlocked.length; i++) {
            unlocked[i] = false;
        }
        for (int i = 0; i < achieved.length; i++) {
            achieved[i] = false;
        }
    }

    // ════════════════════════════════════════════════════
    // 读取
    // ════════════════════════════════════════════════════
    final int read(DataInputStream in) throws IOException {
        int size = 0;

        stage = in.readShort();
        size += 2;
        level = in.readShort();
        size += 2;
        posX = in.readShort();

        size += 2;
        posY = in.readShort();
        size += 2;
        mode = in.readShort();
        size += 2;

        score = in.readInt();

        size += 4;
        coins = in.readInt();
        size += 4;
        kills = in.readInt();
        size += 4;
        time = in.readInt();
        size += 4;
        this.lives = in.readInt();
        size += 4;
        finished = in.readInt() != 0;
        size += 4;

        for (int j = 0; j < unlocked.length; j++) {
            unlocked[j] = in.readInt() != 0;
            size += 4;
        }
        for (int j = 0; j < achieved.length; j++) {
            achieved[j] = in.readInt() != 0;
            size += 4;
        }

        return size;
    }

    // ════════════════════════════════════════════════════
    // 写入
    // ════════════════════════════════════════════════════
    final void write(DataOutputStream out) throws IOException {
        if (out == null)
            return;

        out.writeShort(stage);
        out.writeShort(level);
        out.writeShort(posX);
        out.writeShort(posY);
        out.writeShort(mode);

        out.writeInt(score);
        out.writeInt(coins);
        out.writeInt(kills);
        out.writeInt(time);
        out.writeInt(lives);
        out.writeInt(finished ? 1 : 0);

        for (int i = 0; i < unlocked.length; i++) {
            out.writeInt(unlocked[i] ? 1 : 0);
        }
        for (int i = 0; i < achieved.length; i++) {
            out.writeInt(achieved[i] ? 1 : 0);
        }
    }

}
