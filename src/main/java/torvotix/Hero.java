package torvotix;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Hero {

    // 按类型的初始属性：{statHp, statAtk, statDef, statSpd}
    static short[][] baseStats = {
        {18, 16, 23, 23},
        {20, 20, 20, 20},
        {15, 22, 25, 18},
        {20, 10, 25, 25},
        {13, 23, 28, 16},
        {12, 25, 27, 16},
        {24, 10, 30, 26}
    };

    int phase;
    int step;
    int type;
    int hpBase;
    int level;
    int timer;
    int lastTick;
    int mode;
    int bonusA;
    int hitCount;
    int lives;
    int maxLives;
    int combo;
    int kills;
    int pendingHits;
    int power;
    int speed;
    int defense;
    int attack;
    int critRate;
    int dodge;
    int rage;
    int guard;
    int charge;
    int cooldown;
    int maxHp;
    int hp;
    int shield;
    int exp;
    int statHp;
    int statAtk;
    int statDef;
    int statSpd;
    int gold;
    int items;
    int stage;
    int wave;
    int spawn;
    int nextSpawn;
    boolean paused;
    boolean dead;
    boolean won;
    boolean flag;
    boolean soundOn;
    boolean vibrateOn;
    boolean[] slotFlags = new boolean[4];
    int ammo;
    int ammoMax;
    int reserve;
    int reloadTick;
    int fireTick;
    int auxCount;
    int auxB;
    byte[] tag = new byte[10];
    int tagCount;
    int[] codes = new int[10];
    int[] highScores = new int[11];
    int pos;
    int posX;
    int posY;
    int vx;
    int vy;
    int heading;
    int unitCount;
    SaveData[] units = new SaveData[32];
    int spawnIndex;
    int spawnCount;
    Slot[] slots = new Slot[32];
    int turn;
    byte[][] grid = new byte[30][4];
    int jq;
    int x1;
    int iAward_1;
    int modeStep;

    private GameLogic2 logic2 = null;
    private BattleState battle = null;
    private GameLogic logic = null;
    private GameUpdater gameUpdater = null;

    Hero() {
        for (int idx = 0; idx < units.length; ++idx) {
            units[idx] = new SaveData();
        }

        for (int idx = 0; idx < slots.length; ++idx) {
            slots[idx] = new Slot();
        }

        System.out.println("初始化英雄类 type =====================" + type);

        this.logic2 = new GameLogic2();

        battle = new BattleState();

        logic = new GameLogic();

        gameUpdater =  new GameUpdater();
    }

    final void reset() {
        this.phase = 0;
        this.step = 0;
        this.type = 0;
        this.hpBase = 0;
        this.level = 0;
        this.timer = 0;
        this.lastTick = 0;
        this.mode = 0;
        this.bonusA = 0;
        this.hitCount = 0;
        this.lives = 0;
        this.maxLives = 0;
        this.combo = 0;
        this.kills = 0;
        this.pendingHits = 0;
        this.power = 0;
        this.speed = 0;
        this.defense = 0;
        this.attack = 0;
        this.critRate = 0;
        this.dodge = 0;
        this.rage = 0;
        this.guard = 0;
        this.charge = 0;
        this.cooldown = 0;
        this.maxHp = 0;
        this.hp = 0;
        this.shield = 0;
        this.exp = 0;
        this.statHp = 0;
        this.statAtk = 0;
        this.statDef = 0;
        this.statSpd = 0;
        this.gold = 0;
        this.items = 0;
        this.stage = 0;
        this.wave = 0;
        this.spawn = 0;
        this.nextSpawn = 0;
        this.paused = false;
        this.dead = false;
        this.won = false;
        this.flag = false;
        this.soundOn = false;
        this.vibrateOn = false;
        for (int idx = 0; idx < slotFlags.length; ++idx) {
            slotFlags[idx] = false;
        }
        this.ammo = 0;
        this.ammoMax = 0;
        this.reserve = 0;
        this.reloadTick = 0;
        this.fireTick = 0;
        this.auxCount = 0;
        this.auxB = 0;
        for (int idx = 0; idx < tag.length; ++idx) {
            tag[idx] = 0;
        }
        this.tagCount = 0;
        for (int idx = 0; idx < codes.length; ++idx) {
            codes[idx] = 0;
        }

        for (int idx = 0; idx < highScores.length; ++idx) {
            highScores[idx] = 0;
        }
        this.pos = 0;
        this.posX = 0;
        this.posY = 0;
        this.vx = 0;
        this.vy = 0;
        this.heading = 0;
        this.unitCount = 0;
        for (int idx = 0; idx < units.length; ++idx) {
            units[idx].reset();
        }
        this.spawnIndex = 0;
        this.spawnCount = 0;
        for (int idx = 0; idx < slots.length; ++idx) {
            slots[idx].clear();
        }
        this.turn = 0;
        ArrayUtils.clearTable(this.grid, (byte) 0);
    }

    final void setType(int type) {
        this.type = type;
        this.phase = 1;
        this.step = 0;
        this.level = 1;
        this.hpBase = 0;
        this.lastTick = 0;
        this.mode = 0;
        this.statHp = baseStats[this.type][0];
        this.statAtk = baseStats[this.type][1];
        this.statDef = baseStats[this.type][2];
        this.statSpd = baseStats[this.type][3];
        this.timer = 0;
        this.gold = 0;
        for (int idx = 0; idx < tag.length; ++idx) {
            tag[idx] = 1;
        }
        this.pos = 1;
        this.tagCount = 0;
        this.posY = 0;
        this.hp = (this.statHp + this.items) * 15;
        this.exp = this.statAtk * (210 - this.statAtk) / 2 + this.level * 40;
        this.maxHp = this.hp;
        this.shield = 0;
        this.turn = 1;
        this.unitCount = 1;
        this.heading = 0;
        this.units[0].grade = 0;
        this.units[0].attack = 8;
        this.units[0].maxAttack = 12;
        this.units[0].defense = 8;
        this.units[0].maxDefense = 12;
        this.units[0].socketCount = 2;
        switch (this.type) {
            case 0:
                this.units[0].sockets[0] = 265;
                break;
            case 1:
                this.units[0].sockets[0] = 267;
                break;
            case 3:
                this.units[0].sockets[0] = 266;
                break;
            case 6:
                this.units[0].sockets[0] = 267;
                break;
            default:
                break;
        }
        this.units[0].sockets[1] = 0;
        this.spawnIndex = 0;
        this.spawnCount = 0;

        for (int idx = 0; idx < slots.length; ++idx) {
            slots[idx].clear();
        }

        ArrayUtils.clearTable(this.grid, (byte) 0);
    }

    final int load(DataInputStream input) throws IOException {
        int size = 0;
        this.phase = input.readInt();
        size += 4;
        this.step = input.readInt();
        size += 4;
        this.type = input.readInt();
        size += 4;
        this.hpBase = input.readInt();
        size += 4;
        this.level = input.readInt();
        size += 4;
        this.timer = input.readInt();
        size += 4;
        this.lastTick = input.readInt();
        size += 4;
        this.mode = input.readInt();
        size += 4;
        this.bonusA = input.readInt();
        size += 4;
        this.hitCount = input.readInt();
        size += 4;
        this.lives = input.readInt();
        size += 4;
        this.maxLives = input.readInt();
        size += 4;
        this.combo = input.readInt();
        size += 4;
        this.kills = input.readInt();
        size += 4;
        this.pendingHits = input.readInt();
        size += 4;
        this.power = input.readInt();
        size += 4;
        this.speed = input.readInt();
        size += 4;
        this.defense = input.readInt();
        size += 4;
        this.attack = input.readInt();
        size += 4;
        this.critRate = input.readInt();
        size += 4;
        this.dodge = input.readInt();
        size += 4;
        this.rage = input.readInt();
        size += 4;
        this.guard = input.readInt();
        size += 4;
        this.charge = input.readInt();
        size += 4;
        this.cooldown = input.readInt();
        size += 4;
        this.maxHp = input.readInt();
        size += 4;
        this.hp = input.readInt();
        size += 4;
        this.shield = input.readInt();
        size += 4;
        this.exp = input.readInt();
        size += 4;
        this.statHp = input.readInt();
        size += 4;
        this.statAtk = input.readInt();
        size += 4;
        this.statDef = input.readInt();
        size += 4;
        this.statSpd = input.readInt();
        size += 4;
        this.gold = input.readInt();
        size += 4;
        this.items = input.readInt();
        size += 4;
        this.stage = input.readInt();
        size += 4;
        this.wave = input.readInt();
        size += 4;
        this.spawn = input.readInt();
        size += 4;
        this.nextSpawn = input.readInt();
        size += 4;
        this.paused = input.readByte() != 0;
        ++size;
        this.dead = input.readByte() != 0;
        ++size;
        this.won = input.readByte() != 0;
        ++size;
        this.flag = input.readByte() != 0;
        ++size;
        this.soundOn = input.readByte() != 0;
        ++size;
        this.vibrateOn = input.readByte() != 0;
        ++size;
        for (int idx = 0; idx < slotFlags.length; ++idx) {
            slotFlags[idx] = input.readByte() != 0;
            ++size;
        }
        this.ammo = input.readInt();
        size += 4;
        this.ammoMax = input.readInt();
        size += 4;
        this.reserve = input.readInt();
        size += 4;
        this.reloadTick = input.readInt();
        size += 4;
        this.fireTick = input.readInt();
        size += 4;
        this.auxCount = input.readInt();
        size += 4;
        this.auxB = input.readInt();
        size += 4;
        input.read(tag);
        size += tag.length;
        this.tagCount = input.readInt();
        size += 4;

        for (int idx = 0; idx < codes.length; ++idx) {
            codes[idx] = input.readInt();
            size += 4;
        }

        for (int idx = 0; idx < highScores.length; ++idx) {
            highScores[idx] = input.readInt();
            size += 4;
        }
        this.pos = input.readInt();
        size += 4;
        this.posX = input.readInt();
        size += 4;
        this.posY = input.readInt();
        size += 4;
        this.vx = input.readInt();
        size += 4;
        this.vy = input.readInt();
        size += 4;
        this.heading = input.readInt();
        size += 4;
        this.unitCount = input.readInt();
        size += 4;

        for (int idx = 0; idx < units.length; ++idx) {
            size += units[idx].readFrom(input);
        }
        this.spawnIndex = input.readInt();
        size += 4;
        this.spawnCount = input.readInt();
        size += 4;

        for (int idx = 0; idx < slots.length; ++idx) {
            Slot slot = slots[idx];
            DataInputStream dis = input;
            Slot obj = slot;
            slot.slotId = dis.readInt();
            obj.slotValue = dis.readInt();
            obj.active = dis.readByte() != 0;
            size += 9;
        }

        this.turn = input.readInt();
        size += 4;

        for (int idx = 0; idx < grid.length; ++idx) {
            input.read(grid[idx]);
            size += grid[idx].length;
        }
        return size;
    }

    final void save(DataOutputStream output) throws IOException {
        if (output == null) {
            return;
        }

        output.writeInt(this.phase);
        output.writeInt(this.step);
        output.writeInt(this.type);
        output.writeInt(this.hpBase);
        output.writeInt(this.level);
        output.writeInt(this.timer);
        output.writeInt(this.lastTick);
        output.writeInt(this.mode);
        output.writeInt(this.bonusA);
        output.writeInt(this.hitCount);
        output.writeInt(this.lives);
        output.writeInt(this.maxLives);
        output.writeInt(this.combo);
        output.writeInt(this.kills);
        output.writeInt(this.pendingHits);
        output.writeInt(this.power);
        output.writeInt(this.speed);
        output.writeInt(this.defense);
        output.writeInt(this.attack);
        output.writeInt(this.critRate);
        output.writeInt(this.dodge);
        output.writeInt(this.rage);
        output.writeInt(this.guard);
        output.writeInt(this.charge);
        output.writeInt(this.cooldown);
        output.writeInt(this.maxHp);
        output.writeInt(this.hp);
        output.writeInt(this.shield);
        output.writeInt(this.exp);
        output.writeInt(this.statHp);
        output.writeInt(this.statAtk);
        output.writeInt(this.statDef);
        output.writeInt(this.statSpd);
        output.writeInt(this.gold);
        output.writeInt(this.items);
        output.writeInt(this.stage);
        output.writeInt(this.wave);
        output.writeInt(this.spawn);
        output.writeInt(this.nextSpawn);
        output.writeByte(this.paused ? 1 : 0);
        output.writeByte(this.dead ? 1 : 0);
        output.writeByte(this.won ? 1 : 0);
        output.writeByte(this.flag ? 1 : 0);
        output.writeByte(this.soundOn ? 1 : 0);
        output.writeByte(this.vibrateOn ? 1 : 0);
        for (int idx = 0; idx < this.slotFlags.length; ++idx) {
            output.writeByte(this.slotFlags[idx] ? 1 : 0);
        }

        output.writeInt(this.ammo);
        output.writeInt(this.ammoMax);
        output.writeInt(this.reserve);
        output.writeInt(this.reloadTick);
        output.writeInt(this.fireTick);
        output.writeInt(this.auxCount);
        output.writeInt(this.auxB);
        output.write(this.tag);
        output.writeInt(this.tagCount);

        for (int idx = 0; idx < this.codes.length; ++idx) {
            output.writeInt(this.codes[idx]);
        }

        for (int idx = 0; idx < this.highScores.length; ++idx) {
            output.writeInt(this.highScores[idx]);
        }
        output.writeInt(this.pos);
        output.writeInt(this.posX);
        output.writeInt(this.posY);
        output.writeInt(this.vx);
        output.writeInt(this.vy);
        output.writeInt(this.heading);
        output.writeInt(this.unitCount);

        for (int idx = 0; idx < this.units.length; ++idx) {
            units[idx].writeTo(output);
        }
        output.writeInt(this.spawnIndex);
        output.writeInt(this.spawnCount);

        DataOutputStream dos;
        for (int idx = 0; idx < this.slots.length; ++idx) {
            Slot slot = this.slots[idx];
            dos = output;
            if (dos != null) {
                dos.writeInt(slot.slotId);
                dos.writeInt(slot.slotValue);
                dos.writeByte(slot.active ? 1 : 0);
            }
        }

        output.writeInt(this.turn);

        for (int idx = 0; idx < this.grid.length; ++idx) {
            output.write(this.grid[idx]);
        }
    }

    public final void saveSlot(int slot) {
        ByteArrayOutputStream byteos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(byteos);
        try {
            save(dos);
        } catch (Exception e) {
            return;
        }
        ResourceUtil.saveRecord(slot, byteos.toByteArray());
    }

    public final boolean loadSlot(int slot) {
        byte[] buffer;
        if ((buffer = ResourceUtil.loadRecord(slot)) == null) {
            return false;
        }
        ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
        DataInputStream din = new DataInputStream(bais);
        try {
            load(din);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // 按编号取对应的更新器，未知编号返回 null
    private Updater selectSlot(int slot) {
        switch (slot) {
            case 0:
                return this.logic2;
            case 1:
                return this.battle;
            case 3:
                return this.logic;
            case 6:
                return this.gameUpdater;
            default:
                return null;
        }
    }

    final void tickSlot(int slot) {
        Updater obj;
        if ((obj = selectSlot(slot)) == null) {
            return;
        }
        obj.update();
    }

    final void applySlot(int slot, int value) {
        Updater updater;
        if ((updater = this.selectSlot(slot)) == null) {
            return;
        }
        updater.updateEnemy(value);
    }

    final void endSlot(int slot) {
        Updater updater;
        if ((updater = this.selectSlot(slot)) == null) {
            return;
        }
        updater.render();
    }

    final void setSlotValue(int slot, int value) {
        Updater updater;
        if ((updater = this.selectSlot(slot)) == null) {
            return;
        }
        updater.renderEnemy(value);
    }

}
