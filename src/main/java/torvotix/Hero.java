/*
 * Keeps one hero's persistent state: progress, stats, equipment, skills, accessory slots and
 * per-stage ranks, plus four Updater objects that drive its per-frame logic and drawing. The
 * constructor allocates the weapon and slot objects once; reset and setType then rewrite them in
 * place instead of replacing them. setType builds a new hero of a given type from baseStats, while
 * save and load stream the persistent fields in one fixed order that both must share. saveSlot and
 * loadSlot wrap that stream in a byte array stored as a numbered record through ResourceUtil, and
 * the update and render methods forward to whichever Updater a number selects.
 */
package torvotix;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Only fields streamed by save and load survive a saveSlot and loadSlot round trip; jq,
 * rageCostReduction, damageReduction and modeStep are not among them.
 */
public final class Hero {

    // 按类型的初始属性：{statHp, statDef, statAtk, statRage}
    static short[][] baseStats = {
        {18, 16, 23, 23},
        {20, 20, 20, 20},
        {15, 22, 25, 18},
        {20, 10, 25, 25},
        {13, 23, 28, 16},
        {12, 25, 27, 16},
        {24, 10, 30, 26}
    };

    int maxDifficulty;
    int tutorialDone;
    int type;
    int routeIndex;
    int level;
    int experience;
    int statPoints;
    int killCount;
    int x;
    int y;
    int lives;
    int maxLives;
    int height;
    int kills;
    int pendingHits;
    int power;
    int state;
    int direction;
    int stateTimer;
    int frame;
    int rageDrain;
    int frames;
    int comboStep;
    int comboLength;
    int angle;
    int hp;
    int maxHp;
    int rage;
    int maxRage;
    int statHp;
    int statDef;
    int statAtk;
    int statRage;
    int newWeapon;
    int hpBonus;
    int defenseBonus;
    int attackBonus;
    int rageBonus;
    int nextSpawn;
    boolean lifeOrb;
    boolean speedOrb;
    boolean luckOrb;
    boolean superArmor;
    boolean wealthCoin;
    boolean superTimeDoubled;
    boolean[] hotkeys = new boolean[4];
    int ammo;
    int ammoMax;
    int reserve;
    int reloadTick;
    int effectId;
    int effectTime;
    int auxB;
    /**
     * These array lengths fix the save layout: 10 raw bytes here, then 10 and 11 ints below, so
     * changing any size breaks loading of records written before.
     */
    byte[] skillLevels = new byte[10];
    int skillPoints;
    int[] skillDamage = new int[10];
    int[] skillValues = new int[11];
    int defenseSkillLevel;
    int posX;
    int specialAttackBonus;
    int superDurationBonus;
    int instantKillChance;
    int weaponIndex;
    int weaponCount;
    /**
     * All 32 entries exist from construction, and save and load stream all 32 regardless of
     * weaponCount.
     */
    SaveData[] weapons = new SaveData[32];
    int accessoryCount;
    int equippedCount;
    /**
     * Each slot takes 9 bytes in a save, slotId and slotValue as ints then active as one byte, and
     * all 32 are streamed regardless of the counts.
     */
    Slot[] slots = new Slot[32];
    int lastDifficulty;
    /**
     * 30 rows of 4 bytes, streamed row by row as 120 raw bytes.
     */
    byte[][] stageRanks = new byte[30][4];
    int jq;
    int rageCostReduction;
    int damageReduction;
    int modeStep;

    /**
     * Built once in the constructor and picked by number through updaterFor; they are not saved
     * and reset leaves them in place.
     */
    private GameLogic2 logic2 = null;
    private BattleState battle = null;
    private GameLogic logic = null;
    private GameUpdater gameUpdater = null;

    /**
     * Fills the weapon and slot arrays so reset, setType, load and save can call into every entry
     * without null checks. The printed type is always 0 here because no field has been assigned
     * yet.
     */
    Hero() {
        for (int idx = 0; idx < weapons.length; ++idx) {
            weapons[idx] = new SaveData();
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

    /**
     * Zeroes the streamed fields and clears the pooled weapon and slot objects in place, reusing
     * the same objects. skillLevels end at 0 here, unlike setType which sets them to 1; jq,
     * rageCostReduction, damageReduction, modeStep and the updaters are left as they were.
     */
    final void reset() {
        this.maxDifficulty = 0;
        this.tutorialDone = 0;
        this.type = 0;
        this.routeIndex = 0;
        this.level = 0;
        this.experience = 0;
        this.statPoints = 0;
        this.killCount = 0;
        this.x = 0;
        this.y = 0;
        this.lives = 0;
        this.maxLives = 0;
        this.height = 0;
        this.kills = 0;
        this.pendingHits = 0;
        this.power = 0;
        this.state = 0;
        this.direction = 0;
        this.stateTimer = 0;
        this.frame = 0;
        this.rageDrain = 0;
        this.frames = 0;
        this.comboStep = 0;
        this.comboLength = 0;
        this.angle = 0;
        this.hp = 0;
        this.maxHp = 0;
        this.rage = 0;
        this.maxRage = 0;
        this.statHp = 0;
        this.statDef = 0;
        this.statAtk = 0;
        this.statRage = 0;
        this.newWeapon = 0;
        this.hpBonus = 0;
        this.defenseBonus = 0;
        this.attackBonus = 0;
        this.rageBonus = 0;
        this.nextSpawn = 0;
        this.lifeOrb = false;
        this.speedOrb = false;
        this.luckOrb = false;
        this.superArmor = false;
        this.wealthCoin = false;
        this.superTimeDoubled = false;
        for (int idx = 0; idx < hotkeys.length; ++idx) {
            hotkeys[idx] = false;
        }
        this.ammo = 0;
        this.ammoMax = 0;
        this.reserve = 0;
        this.reloadTick = 0;
        this.effectId = 0;
        this.effectTime = 0;
        this.auxB = 0;
        for (int idx = 0; idx < skillLevels.length; ++idx) {
            skillLevels[idx] = 0;
        }
        this.skillPoints = 0;
        for (int idx = 0; idx < skillDamage.length; ++idx) {
            skillDamage[idx] = 0;
        }

        for (int idx = 0; idx < skillValues.length; ++idx) {
            skillValues[idx] = 0;
        }
        this.defenseSkillLevel = 0;
        this.posX = 0;
        this.specialAttackBonus = 0;
        this.superDurationBonus = 0;
        this.instantKillChance = 0;
        this.weaponIndex = 0;
        this.weaponCount = 0;
        for (int idx = 0; idx < weapons.length; ++idx) {
            weapons[idx].reset();
        }
        this.accessoryCount = 0;
        this.equippedCount = 0;
        for (int idx = 0; idx < slots.length; ++idx) {
            slots[idx].clear();
        }
        this.lastDifficulty = 0;
        ArrayUtils.clearTable(this.stageRanks, (byte) 0);
    }

    /**
     * Starts a hero of the given type at level 1 with full HP, no rage, one weapon and no
     * accessories. Fields it does not assign, such as hpBonus, position and the orb flags, keep
     * their previous values, so they are zero only if reset ran before.
     */
    final void setType(int type) {
        this.type = type;
        this.maxDifficulty = 1;
        this.tutorialDone = 0;
        this.level = 1;
        this.routeIndex = 0;
        this.statPoints = 0;
        this.killCount = 0;
        // A type outside 0 to 6 throws here, after the fields above have already been changed.
        this.statHp = baseStats[this.type][0];
        this.statDef = baseStats[this.type][1];
        this.statAtk = baseStats[this.type][2];
        this.statRage = baseStats[this.type][3];
        this.experience = 0;
        this.newWeapon = 0;
        for (int idx = 0; idx < skillLevels.length; ++idx) {
            skillLevels[idx] = 1;
        }
        this.defenseSkillLevel = 1;
        this.skillPoints = 0;
        this.specialAttackBonus = 0;
        // For type 0 with hpBonus 0 this is (18 + 0) * 15 = 270, and hp starts equal to it.
        this.maxHp = (this.statHp + this.hpBonus) * 15;
        // For type 0, statDef 16 at level 1 gives 16 * 194 / 2 + 40 = 1552 + 40 = 1592; the
        // product is halved with integer division, so an odd product loses its remainder.
        this.maxRage = this.statDef * (210 - this.statDef) / 2 + this.level * 40;
        this.hp = this.maxHp;
        this.rage = 0;
        this.lastDifficulty = 1;
        this.weaponCount = 1;
        this.weaponIndex = 0;
        this.weapons[0].grade = 0;
        this.weapons[0].attack = 8;
        this.weapons[0].maxAttack = 12;
        this.weapons[0].defense = 8;
        this.weapons[0].maxDefense = 12;
        this.weapons[0].socketCount = 2;
        // Only types 0, 1, 3 and 6 set a first socket, with 1 and 6 sharing a value; for types 2,
        // 4 and 5 sockets[0] keeps whatever it held.
        switch (this.type) {
            case 0:
                this.weapons[0].sockets[0] = 265;
                break;
            case 1:
                this.weapons[0].sockets[0] = 267;
                break;
            case 3:
                this.weapons[0].sockets[0] = 266;
                break;
            case 6:
                this.weapons[0].sockets[0] = 267;
                break;
            default:
                break;
        }
        this.weapons[0].sockets[1] = 0;
        this.accessoryCount = 0;
        this.equippedCount = 0;

        // Accessory slots are cleared, while weapons 1 to 31 keep their contents.
        for (int idx = 0; idx < slots.length; ++idx) {
            slots[idx].clear();
        }

        ArrayUtils.clearTable(this.stageRanks, (byte) 0);
    }

    /**
     * Reads fields in exactly the order save writes them and returns the bytes consumed, counting
     * 4 per int, 1 per boolean, each raw array by its length and each weapon by what readFrom
     * reports. An EOFException or other IOException stops reading partway, leaving the fields read
     * so far overwritten and the rest unchanged.
     */
    final int load(DataInputStream input) throws IOException {
        int size = 0;
        this.maxDifficulty = input.readInt();
        size += 4;
        this.tutorialDone = input.readInt();
        size += 4;
        this.type = input.readInt();
        size += 4;
        this.routeIndex = input.readInt();
        size += 4;
        this.level = input.readInt();
        size += 4;
        this.experience = input.readInt();
        size += 4;
        this.statPoints = input.readInt();
        size += 4;
        this.killCount = input.readInt();
        size += 4;
        this.x = input.readInt();
        size += 4;
        this.y = input.readInt();
        size += 4;
        this.lives = input.readInt();
        size += 4;
        this.maxLives = input.readInt();
        size += 4;
        this.height = input.readInt();
        size += 4;
        this.kills = input.readInt();
        size += 4;
        this.pendingHits = input.readInt();
        size += 4;
        this.power = input.readInt();
        size += 4;
        this.state = input.readInt();
        size += 4;
        this.direction = input.readInt();
        size += 4;
        this.stateTimer = input.readInt();
        size += 4;
        this.frame = input.readInt();
        size += 4;
        this.rageDrain = input.readInt();
        size += 4;
        this.frames = input.readInt();
        size += 4;
        this.comboStep = input.readInt();
        size += 4;
        this.comboLength = input.readInt();
        size += 4;
        this.angle = input.readInt();
        size += 4;
        this.hp = input.readInt();
        size += 4;
        this.maxHp = input.readInt();
        size += 4;
        this.rage = input.readInt();
        size += 4;
        this.maxRage = input.readInt();
        size += 4;
        this.statHp = input.readInt();
        size += 4;
        this.statDef = input.readInt();
        size += 4;
        this.statAtk = input.readInt();
        size += 4;
        this.statRage = input.readInt();
        size += 4;
        this.newWeapon = input.readInt();
        size += 4;
        this.hpBonus = input.readInt();
        size += 4;
        this.defenseBonus = input.readInt();
        size += 4;
        this.attackBonus = input.readInt();
        size += 4;
        this.rageBonus = input.readInt();
        size += 4;
        this.nextSpawn = input.readInt();
        size += 4;
        // Any nonzero byte reads as true; save writes 1 or 0.
        this.lifeOrb = input.readByte() != 0;
        ++size;
        this.speedOrb = input.readByte() != 0;
        ++size;
        this.luckOrb = input.readByte() != 0;
        ++size;
        this.superArmor = input.readByte() != 0;
        ++size;
        this.wealthCoin = input.readByte() != 0;
        ++size;
        this.superTimeDoubled = input.readByte() != 0;
        ++size;
        for (int idx = 0; idx < hotkeys.length; ++idx) {
            hotkeys[idx] = input.readByte() != 0;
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
        this.effectId = input.readInt();
        size += 4;
        this.effectTime = input.readInt();
        size += 4;
        this.auxB = input.readInt();
        size += 4;
        input.read(skillLevels);
        size += skillLevels.length;
        this.skillPoints = input.readInt();
        size += 4;

        for (int idx = 0; idx < skillDamage.length; ++idx) {
            skillDamage[idx] = input.readInt();
            size += 4;
        }

        for (int idx = 0; idx < skillValues.length; ++idx) {
            skillValues[idx] = input.readInt();
            size += 4;
        }
        this.defenseSkillLevel = input.readInt();
        size += 4;
        this.posX = input.readInt();
        size += 4;
        this.specialAttackBonus = input.readInt();
        size += 4;
        this.superDurationBonus = input.readInt();
        size += 4;
        this.instantKillChance = input.readInt();
        size += 4;
        this.weaponIndex = input.readInt();
        size += 4;
        this.weaponCount = input.readInt();
        size += 4;

        // All 32 weapon records are read even when weaponCount is smaller, because save always
        // writes 32.
        for (int idx = 0; idx < weapons.length; ++idx) {
            size += weapons[idx].readFrom(input);
        }
        this.accessoryCount = input.readInt();
        size += 4;
        this.equippedCount = input.readInt();
        size += 4;

        for (int idx = 0; idx < slots.length; ++idx) {
            Slot slot = slots[idx];
            slot.slotId = input.readInt();
            slot.slotValue = input.readInt();
            slot.active = input.readByte() != 0;
            // Two 4-byte ints plus one flag byte.
            size += 9;
        }

        this.lastDifficulty = input.readInt();
        size += 4;

        for (int idx = 0; idx < stageRanks.length; ++idx) {
            input.read(stageRanks[idx]);
            size += stageRanks[idx].length;
        }
        return size;
    }

    /**
     * Writes the persistent fields in the order load reads them; a field added, removed or moved
     * here must change in load the same way, or every later value lands in the wrong field. A null
     * stream writes nothing and returns quietly.
     */
    final void save(DataOutputStream output) throws IOException {
        if (output == null) {
            return;
        }

        output.writeInt(this.maxDifficulty);
        output.writeInt(this.tutorialDone);
        output.writeInt(this.type);
        output.writeInt(this.routeIndex);
        output.writeInt(this.level);
        output.writeInt(this.experience);
        output.writeInt(this.statPoints);
        output.writeInt(this.killCount);
        output.writeInt(this.x);
        output.writeInt(this.y);
        output.writeInt(this.lives);
        output.writeInt(this.maxLives);
        output.writeInt(this.height);
        output.writeInt(this.kills);
        output.writeInt(this.pendingHits);
        output.writeInt(this.power);
        output.writeInt(this.state);
        output.writeInt(this.direction);
        output.writeInt(this.stateTimer);
        output.writeInt(this.frame);
        output.writeInt(this.rageDrain);
        output.writeInt(this.frames);
        output.writeInt(this.comboStep);
        output.writeInt(this.comboLength);
        output.writeInt(this.angle);
        output.writeInt(this.hp);
        output.writeInt(this.maxHp);
        output.writeInt(this.rage);
        output.writeInt(this.maxRage);
        output.writeInt(this.statHp);
        output.writeInt(this.statDef);
        output.writeInt(this.statAtk);
        output.writeInt(this.statRage);
        output.writeInt(this.newWeapon);
        output.writeInt(this.hpBonus);
        output.writeInt(this.defenseBonus);
        output.writeInt(this.attackBonus);
        output.writeInt(this.rageBonus);
        output.writeInt(this.nextSpawn);
        output.writeByte(this.lifeOrb ? 1 : 0);
        output.writeByte(this.speedOrb ? 1 : 0);
        output.writeByte(this.luckOrb ? 1 : 0);
        output.writeByte(this.superArmor ? 1 : 0);
        output.writeByte(this.wealthCoin ? 1 : 0);
        output.writeByte(this.superTimeDoubled ? 1 : 0);
        for (int idx = 0; idx < this.hotkeys.length; ++idx) {
            output.writeByte(this.hotkeys[idx] ? 1 : 0);
        }

        output.writeInt(this.ammo);
        output.writeInt(this.ammoMax);
        output.writeInt(this.reserve);
        output.writeInt(this.reloadTick);
        output.writeInt(this.effectId);
        output.writeInt(this.effectTime);
        output.writeInt(this.auxB);
        // Raw bytes with no length prefix; load knows how many to read only from the fixed array
        // size.
        output.write(this.skillLevels);
        output.writeInt(this.skillPoints);

        for (int idx = 0; idx < this.skillDamage.length; ++idx) {
            output.writeInt(this.skillDamage[idx]);
        }

        for (int idx = 0; idx < this.skillValues.length; ++idx) {
            output.writeInt(this.skillValues[idx]);
        }
        output.writeInt(this.defenseSkillLevel);
        output.writeInt(this.posX);
        output.writeInt(this.specialAttackBonus);
        output.writeInt(this.superDurationBonus);
        output.writeInt(this.instantKillChance);
        output.writeInt(this.weaponIndex);
        output.writeInt(this.weaponCount);

        // Each weapon writes itself; its writeTo must stay in step with the readFrom that load
        // calls.
        for (int idx = 0; idx < this.weapons.length; ++idx) {
            weapons[idx].writeTo(output);
        }
        output.writeInt(this.accessoryCount);
        output.writeInt(this.equippedCount);

        for (int idx = 0; idx < this.slots.length; ++idx) {
            Slot slot = this.slots[idx];
            output.writeInt(slot.slotId);
            output.writeInt(slot.slotValue);
            output.writeByte(slot.active ? 1 : 0);
        }

        output.writeInt(this.lastDifficulty);

        for (int idx = 0; idx < this.stageRanks.length; ++idx) {
            output.write(this.stageRanks[idx]);
        }
    }

    /**
     * The record is built in memory first, so an exception from save ends the call before
     * ResourceUtil.saveRecord is reached and nothing is stored.
     */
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

    /**
     * Returns false when ResourceUtil has no record for the slot or when load throws. A short or
     * damaged record fails partway, leaving this hero partly overwritten with the record's leading
     * fields, so false does not mean the state is unchanged.
     */
    public final boolean loadSlot(int slot) {
        byte[] buffer;
        if ((buffer = ResourceUtil.loadRecord(slot)) == null) {
            return false;
        }
        DataInputStream din = new DataInputStream(new ByteArrayInputStream(buffer));
        try {
            load(din);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // 按编号取对应的更新器，未知编号返回 null
    private Updater updaterFor(int slot) {
        // The keys 0, 1, 3 and 6 are the same numbers setType treats specially; 2, 4, 5 and any
        // other value give null.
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

    /**
     * Runs one update step of the selected updater; unmapped numbers do nothing.
     */
    final void updateHero(int slot) {
        Updater obj;
        if ((obj = updaterFor(slot)) == null) {
            return;
        }
        obj.update();
    }

    /**
     * Passes value to the selected updater's updateEnemy, or does nothing for an unmapped number.
     */
    final void updateEnemy(int slot, int value) {
        Updater updater;
        if ((updater = this.updaterFor(slot)) == null) {
            return;
        }
        updater.updateEnemy(value);
    }

    /**
     * Like updateHero but calls render, with the same silent skip for unmapped numbers.
     */
    final void renderHero(int slot) {
        Updater updater;
        if ((updater = this.updaterFor(slot)) == null) {
            return;
        }
        updater.render();
    }

    final void renderEnemy(int slot, int value) {
        Updater updater;
        if ((updater = this.updaterFor(slot)) == null) {
            return;
        }
        updater.renderEnemy(value);
    }

}
