/*
 * Holds the game's global state in static fields and builds it in initGame: the hero, the battle
 * screen with its panels, the shop effect slots, the unit roster and the object pools, and the
 * game screen, then hands the hero and battle screen to Updater's shared fields. initGame must run
 * before the other methods here, since they read player, screen and saveState. Persistence uses
 * numbered records: record 2 holds the shared SaveData2 settings, record 3 plus the hero type
 * holds each hero's progress, and the mere presence of records 0 and 1 sets hasSave and musicOn.
 */
package torvotix;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

//声明游戏类，一些全局变量和游戏逻辑

public final class Game {
    public static boolean animationPaused;
    public static int screenId;
    /**
     * Fixed depth of 8; stackTop is both the number of live entries and the next free index.
     */
    private static int[] stack = new int[8];
    public static int stackTop;

    static Hero player;
    static SaveState stage;
    static BattleScreen world;
    static GameScreen screen;
    public static SaveData2 saveState;

    /**
     * Seven markers, created in initGame; their count also limits how many hero records checkSaves
     * loads.
     */
    private static Marker[] slots = new Marker[7];
    // ====================== 栈 ======================

    public static void push(int value) {
        // A push onto a full stack is dropped silently, so a ninth value pushed without a pop is
        // lost.
        if (stackTop >= 8)
            return;
        stack[stackTop++] = value;
    }

    public static int pop(boolean remove) {
        // Returns -1 for an empty stack, so callers cannot tell that case apart from a pushed -1;
        // with remove false it only peeks at the top.
        if (stackTop <= 0)
            return -1;
        int value = stack[stackTop - 1];
        if (remove)
            stackTop--;
        return value;
    }
    // 角色获取经验上限

    public static int getNextExp() {
        // Grows with the square of the level: level 3 needs 3*3*100+1000 = 1900, and level 10
        // needs 11000.
        return player.level * player.level * 100 + 1000;
    }
    // 暂时保存设置情况

    static boolean hasSave = false;
    static boolean musicOn = false;

    // 关键方法：初始化游戏

    public static void initGame() {
        TextLayout.init();

        Game.world = new BattleScreen();
        screen = new GameScreen();
        player = new Hero();
        stage = new SaveState();
        saveState = new SaveData2();
        for (int i = 0; i < slots.length; ++i) {
            slots[i] = new Marker();
        }

        // 初始化地图
        world.screenWidth = Painter.screenWidth;
        world.screenHeight = Painter.screenHeight;
        world.centerX = Painter.centerX;
        world.centerY = Painter.centerY;
        // world must already be assigned here, because this object and the later pool objects are
        // each built with a reference to it.
        world.menu = new EnemyState(world);
        world.rewardPanel = new SpriteSheet();
        world.missionPanel = new SpriteSheet();
        world.weaponPanel = new SpriteSheet();
        world.skillPanel = new SpriteSheet();
        world.menuPanel = new SpriteSheet();
        world.dialogPanel = new SpriteSheet();
        world.sprite9 = new SpriteSheet();
        world.shopPanel = new SpriteSheet();
        world.generalInfoPanel = new SpriteSheet();
        world.heroSelectPanel = new SpriteSheet();
        world.sprite11 = new SpriteSheet();
        world.sprite13 = new SpriteSheet();
        world.storyPanel = new SpriteSheet();
        world.stageTitlePanel = new SpriteSheet();
        world.resultPanel = new SpriteSheet();
        world.messageBox = new TextLog(world);
        // Every message starts as an empty string, so no slot is null when it is read.
        for (int i = 0; i < world.messages.length; i++) {
            world.messages[i] = "";
        }
        // 初始化角色
        world.player = player;
        // The new object is not kept; any effect comes from its constructor receiving the world.
        new EmptyHolder(world);

        // 初始化商店效果槽
        for (int i = 0; i < world.effects.length; i++) {
            world.effects[i] = new TextEntry(world);
        }
        // 初始化商店效果
        world.effects[0].set(10000, 0, "一般体力护符", "体力值增加5");

        world.effects[1].set(50000, 1, "高级体力护符", "体力值增加10");

        world.effects[2].set(100000, 2, "特级体力护符", "体力值增加25");

        world.effects[3].set(10000, 3, "一般攻击护符", "攻击力增加5");

        world.effects[4].set(50000, 4, "高级攻击护符", "攻击力增加10");

        world.effects[5].set(100000, 5, "特级攻击护符", "攻击力增加25");

        world.effects[6].set(10000, 6, "一般守护护符", "防御力增加5");

        world.effects[7].set(50000, 7, "高级守护护符", "防御力增加10");

        world.effects[8].set(100000, 8, "特级守护护符", "防御力增加25");

        world.effects[9].set(10000, 9, "一般必杀技护符", "必杀技增加5");

        world.effects[10].set(50000, 10, "高级必杀技护符", "必杀技增加10");

        world.effects[11].set(100000, 11, "特级必杀技护符", "必杀技增加25");

        world.effects[12].set(50000, 12, "生命宝珠", "100击以后恢复体力");

        world.effects[13].set(150000, 13, "神速宝珠", "移动速度增加");

        world.effects[14].set(50000, 14, "幸运宝珠", "物品掉落几率上升");

        world.effects[15].set(100000, 15, "霸体之珠", "不会被弓箭打出硬直");

        world.effects[16].set(100000, 16, "财神的金币", "200击以后获得金币");

        world.effects[17].set(300000, 17, "皇帝的玉玺", "所有能力值增加25");

        world.effects[18].set(200000, 18, "武之魂", "攻击力增加20%");

        world.effects[19].set(100000, 19, "太平要术", "必杀技持续时间增加2倍");

        // From here on the second argument no longer equals the slot index: slots 20 to 23 pass 2,
        // 5, 8 and 11, and slots 24 to 29 pass 20 to 25.
        world.effects[20].set(300000, 2, "快捷键-1", "按1号键发动第一个特殊攻击");

        world.effects[21].set(300000, 5, "快捷键-3", "按3号键发动第二个特殊攻击");

        world.effects[22].set(300000, 8, "快捷键-7", "按7号键发动第三个特殊攻击");

        world.effects[23].set(200000, 11, "取消攻击护符", "按9键可取消攻击动作。");

        world.effects[24].set(250000, 20, "传说中的高级武器", "使用将领的8级武器。");

        world.effects[25].set(350000, 21, "传说中的高级武器", "使用将领的9级武器。");

        world.effects[26].set(500000, 22, "传说中的高级武器", "使用将领的10级武器。");

        world.effects[27].set(50000, 23, "忘却的护符", "选择将领的能力值初期化。");

        world.effects[28].set(100000, 24, "复活护符 x 5", "死亡时复活，可以使用5次。");

        world.effects[29].set(100000, 25, "增加武器装备空位", "增加8个空栏（最大可以增加到32个空位）。");

        // 初始化所有角色
        for (int i = 0; i < world.unitSprites.length; i++) {
            world.unitSprites[i] = new TextSlot(world);
        }

        // In every entry the first argument is a single-bit value from 1 to 512; most names after
        // this one end with a trailing space, which is kept as part of the string.
        world.unitSprites[0].assign(1, 0, 1000, "关羽");

        world.unitSprites[1].assign(1, 1, 1001, "张飞 ");

        world.unitSprites[2].assign(1, 2, 1002, "赵云 ");

        world.unitSprites[3].assign(2, 3, 1003, "夏侯惇 ");

        world.unitSprites[4].assign(4, 4, 1004, "周瑜 ");

        world.unitSprites[5].assign(8, 5, 1005, "貂蝉 ");

        world.unitSprites[6].assign(8, 6, 1006, "吕布 ");

        world.unitSprites[7].assign(1, 11, 1007, "刘备 ");

        world.unitSprites[8].assign(2, 12, 1007, "曹操 ");

        world.unitSprites[9].assign(4, 26, 1007, "孙坚 ");

        world.unitSprites[10].assign(4, 14, 1007, "孙策 ");

        world.unitSprites[11].assign(4, 15, 1007, "孙权 ");

        world.unitSprites[12].assign(64, 16, 1012, "董卓 ");

        world.unitSprites[13].assign(32, 17, 1011, "张角 ");

        world.unitSprites[14].assign(1, 18, 1008, "诸葛亮 ");

        world.unitSprites[15].assign(2, 19, 1010, "曹飞 ");

        world.unitSprites[16].assign(128, 20, 1007, "袁绍 ");

        world.unitSprites[17].assign(16, 29, 1008, "刘焉 ");

        world.unitSprites[18].assign(16, 26, 1008, "龚景 ");

        world.unitSprites[19].assign(32, 21, 1010, "程远志 ");

        world.unitSprites[20].assign(32, 22, 1009, "黄劭 ");

        world.unitSprites[21].assign(32, 22, 1009, "何蔓 ");

        world.unitSprites[22].assign(32, 22, 1009, "邓茂 ");

        world.unitSprites[23].assign(2, 26, 1008, "皇甫嵩 ");

        world.unitSprites[24].assign(32, 21, 1011, "张宝 ");

        world.unitSprites[25].assign(32, 21, 1010, "张梁 ");

        world.unitSprites[26].assign(32, 22, 1009, "何仪 ");

        world.unitSprites[27].assign(32, 22, 1009, "周仓 ");

        world.unitSprites[28].assign(32, 22, 1009, "裴袁绍 ");

        world.unitSprites[29].assign(1, 23, 1008, "朱备 ");

        world.unitSprites[30].assign(32, 22, 1009, "顾承 ");

        world.unitSprites[31].assign(32, 22, 1009, "严政 ");

        world.unitSprites[32].assign(512, 24, 1007, "黄祖 ");

        world.unitSprites[33].assign(512, 29, 1008, "邵飞 ");

        world.unitSprites[34].assign(512, 25, 1009, "甘宁 ");

        world.unitSprites[35].assign(512, 30, 1009, "汉熙 ");

        world.unitSprites[36].assign(512, 30, 1009, "刘虎 ");

        world.unitSprites[37].assign(512, 30, 1009, "太史慈 ");

        world.unitSprites[38].assign(512, 23, 1008, "刘勋 ");

        world.unitSprites[39].assign(512, 29, 1008, "刘晔 ");

        world.unitSprites[40].assign(512, 30, 1009, "刘海 ");

        world.unitSprites[41].assign(8, 30, 1009, "薛栏 ");

        world.unitSprites[42].assign(8, 30, 1009, "李峰 ");

        world.unitSprites[43].assign(4, 10, 1009, "黄盖 ");

        world.unitSprites[44].assign(32, 21, 1007, "孙仲 ");

        world.unitSprites[45].assign(32, 22, 1009, "韩聪 ");

        world.unitSprites[46].assign(32, 30, 1009, "赵兴 ");

        world.unitSprites[47].assign(32, 22, 1009, "观海 ");

        world.unitSprites[48].assign(32, 22, 1009, "廖化 ");

        world.unitSprites[49].assign(32, 22, 1009, "杜锋 ");

        world.unitSprites[50].assign(64, 25, 1011, "华雄 ");

        world.unitSprites[51].assign(64, 30, 1009, "赵战 ");

        world.unitSprites[52].assign(64, 29, 1008, "李肃 ");

        world.unitSprites[53].assign(64, 30, 1009, "胡轸 ");

        world.unitSprites[54].assign(128, 24, 1008, "公孙瓒 ");

        world.unitSprites[55].assign(128, 30, 1009, "方悦 ");

        world.unitSprites[56].assign(128, 30, 1009, "穆顺 ");

        world.unitSprites[57].assign(128, 30, 1009, "吴安国 ");

        world.unitSprites[58].assign(8, 30, 1009, "赵战 ");

        world.unitSprites[59].assign(8, 29, 1008, "李儒 ");

        world.unitSprites[60].assign(64, 30, 1009, "樊稠 ");

        world.unitSprites[61].assign(64, 30, 1009, "张悌 ");

        world.unitSprites[62].assign(2, 26, 1009, "曹洪 ");

        world.unitSprites[63].assign(8, 24, 1008, "李傕 ");

        world.unitSprites[64].assign(8, 23, 1008, "郭汜 ");

        world.unitSprites[65].assign(8, 30, 1009, "徐荣 ");

        world.unitSprites[66].assign(2, 26, 1009, "夏侯渊 ");

        world.unitSprites[67].assign(64, 29, 1008, "贾诩 ");

        world.unitSprites[68].assign(8, 30, 1009, "张悌 ");

        world.unitSprites[69].assign(8, 30, 1009, "樊稠 ");

        // 初始化旗子
        for (int i = 0; i < world.buffs.length; i++) {
            world.buffs[i] = new Cell(world);
        }
        // 初始化菜单
        world.stage = stage;
        for (int i = 0; i < world.items.length; i++) {
            world.items[i] = new RectBox(world);
        }

        // 初始化效果
        for (int i = 0; i < world.effects2.length; i++) {
            world.effects2[i] = new SpriteData(world);
        }

        for (int i = 0; i < world.enemies.length; i++) {
            world.enemies[i] = new StateBuffer(world);
        }

        for (int i = 0; i < world.projectiles.length; i++) {
            world.projectiles[i] = new Projectile(world);
        }

        for (int i = 0; i < world.guards.length; i++) {
            world.guards[i] = new Sprite(world);
        }
        for (int i = 0; i < world.hazards.length; i++) {
            world.hazards[i] = new SpriteFrame(world);
        }
        for (int i = 0; i < world.events.length; i++) {
            world.events[i] = new Hitbox(world);
        }

        for (int i = 0; i < world.dialogLines.length; i++) {
            world.dialogLines[i] = new Track(world);
        }

        world.eventQueue = new Mesh(world);

        world.guanYuSheet = new SpriteSheet();
        world.zhangFeiSheet = new SpriteSheet();
        world.xiahouDunSheet = new SpriteSheet();
        world.lvBuSheet = new SpriteSheet();
        world.animSetA = new SpriteSheet();
        world.animSetB = new SpriteSheet();
        world.animSetC = new SpriteSheet();
        world.magicDoor = new SpriteSheet();
        world.animSetD = new SpriteSheet();
        world.animSetE = new SpriteSheet();
        world.pitTrap = new SpriteSheet();
        world.sprite10 = new SpriteSheet();
        world.animSetF = new SpriteSheet();
        world.sprite12 = new SpriteSheet();
        world.renderLayerA = new SpriteSheet();
        world.lightSwitch = new SpriteSheet();
        world.moonSwitch = new SpriteSheet();
        world.effectsPainter = new SpriteSheet();
        world.effectSprites = new SpriteSheet();
        world.fontSprite = new SpriteSheet();
        world.optionsPanel = new SpriteSheet();

        world.hitCounter = new Box(world);
        for (int i = 0; i < world.activeSlots.length; i++) {
            world.activeSlots[i] = new SpriteFrame2(world);
        }
        for (int i = 0; i < world.sparks.length; i++) {
            world.sparks[i] = new Offset(world);
        }
        // Runs only after every world member above exists, so the game screen links to fully built
        // objects.
        screen.linkRefs();
        // Updater's static fields are set last, once the hero and battle screen are ready for its
        // subclasses to use.
        Updater.player = player;
        Updater.world = world;

    }

    // 1、SaveData2存档
    public static void loadRecord() {
        // Record 2 holds the shared settings; a null result means it was never written.
        byte[] data = ResourceUtil.loadRecord(2);
        if (data == null) {
            // 基本信息
            saveState.reset();
            saveState.volume = 4;
            saveState.level = 1;
            saveState.gameSpeed = 4;
            saveState.posY = 0;
            // 统计信息
            saveState.money = 0;
            saveState.revives = 3;
            saveState.maxUnits = 8;
            saveState.synthesisTutorialSeen = 0;
            saveState.lives = 0;
            saveState.finished = false;
            // 解锁与成就
            saveState.heroUnlocked[1] = true;
            saveState.heroUnlocked[0] = false;
            saveState.heroUnlocked[3] = false;

            // Writes the defaults right away, so the next launch takes the deserialization path.
            saveRecord();
            return;
        }
        // 反序列化
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
        try {
            // A read failure is swallowed; fields read before the failure keep their new values
            // and the rest keep what they held before.
            saveState.read(dis);
        } catch (Exception e) {
        }
    }

    public static void saveRecord() {
        // The bytes are stored only if write finishes without an exception, so a failed write
        // leaves record 2 as it was.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            saveState.write(dos);
        } catch (Exception e) {
            return;
        }
        ResourceUtil.saveRecord(2, baos.toByteArray());
    }

    // 读取当前角色的存档，没有存档时重置并新建
    public static void updateStats() {
        // Each hero type has its own record starting at 3: type 0 uses record 3, and type 2 uses
        // record 5.
        int recordId = 3 + player.type;
        if (!ResourceUtil.hasRecord(recordId)) {
            // The type is copied before reset and restored with setType, so the new record is
            // built and saved for the same type that was looked up.
            int savedType = player.type;
            player.reset();
            player.setType(savedType);
            // Equipment bonuses are applied before stats are computed for the type, and the result
            // is saved so that the next call loads it instead.
            screen.applyEquipmentBonuses();
            screen.computeStats(player.type);
            commitStats(); // 初始化存档
        } else {
            player.loadSlot(recordId);
        }
    }

    public static void commitStats() {
        // Uses the same 3-plus-type mapping as updateStats, so a saved hero is found again there.
        player.saveSlot(3 + player.type);
    }

    public static void checkSaves() {
        // Each load goes into this throwaway hero, so the shared player is not changed.
        Hero randomBase = new Hero();
        // The loop runs 14 times, but only indices below slots.length, 0 to 6, load anything,
        // which reads records 3 to 9.
        for (int i = 0; i < 14; i++) {
            if (i < slots.length) {
                randomBase.loadSlot(i + 3);
            }
        }

        // Only whether records 0 and 1 exist is checked; their contents are not read.
        hasSave = ResourceUtil.hasRecord(0);

        musicOn = ResourceUtil.hasRecord(1);
    }
}
