/*
 * Runs one battle on a grass field. It loads the stage's sprite sheets and map size, places the
 * hero on the left and the enemy commander, sub-generals and soldiers on the right, then advances
 * and draws everything each frame. Screen ids drive the flow: 27 shows the mission banner, 23 is
 * live combat, 25 is the camp alert and 24 the victory banner, after which 28 (results) or 30
 * (defeat menu) take over. Per-type update and render of hero and enemies go through Hero methods,
 * while the helpers here move actors, test reach, apply damage, step enemy AI and end the battle,
 * all on the shared enemies array, the stage record and the frame countdowns. loadEvents reads the
 * map size that loadTiles writes, so it must run after loadStageMap or prepare.
 */
package torvotix;

import javax.microedition.lcdui.Image;

// 战场（世界）：战斗中的视口、角色、敌人、精灵表与图片，由 Game.initGame 建立
final class BattleScreen {
    /**
     * Viewport size bounds the camera clamp in updateCamera and the full-screen fills in
     * drawField.
     */
    int screenWidth;        // 视口宽度
    int screenHeight;   // 视口高度
    /**
     * Half-sizes put the hero at screen centre in updateCamera and centre the banner text.
     */
    int centerX;        // 视口宽度的一半
    int centerY;       // 视口高度的一半
    /**
     * Subtracted from world positions when drawing; updateCamera recomputes it every frame from
     * the hero, and drawField may then nudge cameraY by 3 px for screen shake.
     */
    int cameraX;        // 世界坐标 → 屏幕坐标的偏移
    int cameraY;
    int framesThisSecond;        // 每秒清零的帧计数（闪烁用）
    long startTime;     // 本帧的时间
    long lastTick;      // 上一帧的时间
    long lastRenderTime;
    boolean paused;
    /**
     * Set only on a failed ending in endBattle, and cleared by resetState.
     */
    boolean timedOut;    // 为 true 时失败菜单不提供复活
    /**
     * Number of used slots at the front of enemies; per-frame logic and drawing loop only over
     * these, while the hit scans in attackEnemies and engageTargets walk the whole array.
     */
    int enemyCount;
    int itemCount;
    int hazardCount;
    int eventCount;

    Hero player;
    SaveState stage;
    EnemyState menu;
    TextLog messageBox;
    /**
     * Incremented once per hit in hitEnemy; its running total triggers the life-orb heal and the
     * wealth-coin gold, and resetState zeroes it.
     */
    Box hitCounter;          // 连击数
    Mesh eventQueue;

    /**
     * Forty fixed slots reused between battles; loadEvents fills them commander first, then
     * sub-generals, then soldiers.
     */
    StateBuffer[] enemies = new StateBuffer[40];
    TextEntry[] effects = new TextEntry[30];
    TextSlot[] unitSprites = new TextSlot[70];
    /**
     * Three timed buffs; tickActors counts each timeLeft down by one per frame and drawHud shows
     * an icon only while it is positive.
     */
    Cell[] buffs = new Cell[3];
    RectBox[] items = new RectBox[16];
    SpriteData[] effects2 = new SpriteData[16];
    /**
     * Sixteen reusable shots; createShot claims the first inactive one and update advances all of
     * them every frame.
     */
    Projectile[] projectiles = new Projectile[16];
    Sprite[] guards = new Sprite[16];
    SpriteFrame[] hazards = new SpriteFrame[16];
    /**
     * Trigger rectangles; loadEvents sets up only events[0], as the commander's camp, and sets
     * eventCount to 1.
     */
    Hitbox[] events = new Hitbox[16];
    Track[] dialogLines = new Track[8];
    SpriteFrame2[] activeSlots = new SpriteFrame2[8];
    Offset[] sparks = new Offset[16];
    String[] messages = new String[8];

    // 精灵表（由 Game.initGame 建立）
    SpriteSheet rewardPanel;
    SpriteSheet missionPanel;
    SpriteSheet weaponPanel;
    SpriteSheet skillPanel;
    SpriteSheet menuPanel;
    SpriteSheet dialogPanel;
    SpriteSheet sprite9;
    SpriteSheet shopPanel;
    SpriteSheet generalInfoPanel;
    SpriteSheet heroSelectPanel;
    SpriteSheet sprite11;
    SpriteSheet sprite13;
    SpriteSheet storyPanel;
    SpriteSheet stageTitlePanel;
    SpriteSheet resultPanel;
    SpriteSheet guanYuSheet;    // 关羽（类型 0）
    SpriteSheet zhangFeiSheet;      // 张飞（类型 1）
    SpriteSheet xiahouDunSheet;     // 夏侯惇（类型 3）
    SpriteSheet lvBuSheet;           // 吕布（类型 6）
    SpriteSheet animSetA;
    SpriteSheet animSetB;
    SpriteSheet animSetC;
    SpriteSheet magicDoor;
    SpriteSheet animSetD;
    SpriteSheet animSetE;
    SpriteSheet pitTrap;        // 精灵编号 1010 的敌将
    SpriteSheet sprite10;
    SpriteSheet animSetF;
    SpriteSheet sprite12;
    SpriteSheet renderLayerA;
    SpriteSheet lightSwitch;
    SpriteSheet moonSwitch;
    SpriteSheet effectsPainter;
    SpriteSheet effectSprites;
    SpriteSheet fontSprite;
    SpriteSheet optionsPanel;
    // 精灵表（只由界面载入）
    SpriteSheet idleAnim = new SpriteSheet();
    SpriteSheet titleSprite = new SpriteSheet();
    SpriteSheet stageSprite = new SpriteSheet();
    SpriteSheet sprite = new SpriteSheet();
    SpriteSheet menuSprite = new SpriteSheet();
    SpriteSheet panelSprite = new SpriteSheet();
    SpriteSheet spriteSet = new SpriteSheet();
    SpriteSheet shopSprite = new SpriteSheet();
    SpriteSheet effectAnim = new SpriteSheet();
    SpriteSheet shadowAnim = new SpriteSheet();
    SpriteSheet endingAnim = new SpriteSheet();

    /**
     * drawNumber reads 5×7 digit cells from this strip starting at x 83.
     */
    Image digitStrip;     // 数字条 lvnum.png
    Image lvnums;
    /**
     * Holds 16-px cells indexed by buff id or status effect id; resetState sets it to null.
     */
    Image buffIcons;          // buficon.png
    Image flagSheet;            // plus.png
    Image itemIcons;         // icon.png（商店）
    Image arrowIcon;
    Image fontImage;
    Image heartImage;
    Image backBuffer;
    Image[] digitImages = new Image[13];
    Image[] effectImages = new Image[3];
    Image[] numberImages = new Image[2];
    Image[] iconImages = new Image[4];
    byte[] bufferBytes;
    byte[] levelData = new byte[32];
    short[] shortData = new short[32];

    // 入口表：第 e 行 = {关卡编号, 阵营 faction}，e 为该关胜负条件文本的编号
    final byte[][] entryTable = {
            {0, 1}, {0, 2}, {0, 4}, {0, 8}, {1, 2}, {2, 2}, {3, 1}, {4, 1}, {5, 2}, {5, 1},
            {6, 1}, {6, 8}, {7, 2}, {7, 8}, {8, 8}, {9, 2}, {9, 8}, {10, 2}, {10, 8}, {11, 2},
            {11, 8}, {12, 1}, {12, 8}, {13, 4}, {14, 4}, {15, 1}, {15, 8}, {16, 1}, {16, 8}, {17, 2},
            {17, 1}, {17, 4}, {17, 8}, {18, 2}, {18, 1}, {18, 8}, {19, 2}, {19, 1}, {19, 8}, {20, 4},
            {21, 4}, {22, 2}, {22, 1}, {23, 2}, {23, 1}, {24, 2}, {24, 1}, {24, 4}, {25, 2}, {25, 1},
            {25, 4}, {26, 2}, {26, 4}, {27, 1}, {27, 4}, {28, 2}, {28, 1}, {29, 2}, {29, 1}, {30, 1}
    };

    // 关卡数据，按 stageId（0-29 故事/自由模式，30 教学关）：{地图宽, 地图高, 士兵数, 副将数}
    // 主将 = GameScreen.stageCommanders[factionIndex][stageId]（unitSprites 的编号；70 以上的头像没有武将记录，
    // 由编号 7 以上第一个不属于玩家势力 faction 的武将代替）。
    // 副将 = 与主将同一势力（unitSprites.startPos）的其他武将（编号 7 以上，不含可选将领）。
    // 站位：英雄在左侧中间面向右；主将在右端，副将在主将前方，士兵三行排在中间，都在睡眠状态 2。
    // 胜利条件（各关相同，与 Assets.conditionTexts 的胜负条件一致）：击败敌方主将 enemies[0]；失败：阵亡或时间耗尽。
    // 敌人 0..generalCount-1 是武将（0 为主将），其余是士兵；士兵的 unitIndex 取其主将的编号。
    static final short[][] stageTable = {
            {720, 480, 8, 1}, {720, 480, 9, 1}, {720, 480, 10, 2}, {720, 480, 10, 2}, {720, 480, 11, 2},
            {960, 480, 12, 2}, {960, 480, 12, 2}, {960, 480, 13, 2},
            {960, 640, 12, 2}, {960, 640, 12, 2}, {960, 640, 13, 2}, {960, 640, 13, 2}, {960, 640, 14, 2},
            {960, 640, 14, 2}, {960, 640, 14, 2}, {960, 640, 15, 2}, {960, 640, 15, 3}, {960, 640, 15, 3},
            {960, 640, 16, 3}, {960, 640, 16, 3}, {960, 640, 16, 3},
            {1200, 640, 16, 3}, {1200, 640, 17, 3}, {1200, 640, 17, 3}, {1200, 640, 17, 3}, {1200, 640, 18, 3},
            {1200, 640, 18, 3}, {1200, 640, 18, 3}, {1200, 640, 18, 3}, {1200, 640, 18, 3},
            {640, 480, 4, 0}
    };
    int missionTime;    // 开战时胜负条件横幅（画面 27）剩余的帧数
    int sceneTime;      // 胜利（画面 24）与主将营地（画面 25）横幅剩余的帧数
    int clock;          // 上一帧的战斗时间 timeLeft（按秒、按 30 秒的武器属性）

    // ====================== 战斗的开始与结束 ======================

    // 新战斗（Game.menu.stageId）：清空上一场并载入精灵表
    final void reset() {
        // Unloading and clearing come first so loadSprites below refills the battle sheets into a
        // clean state; the map and actors are built later by loadStageMap and loadEvents.
        resetState();
        player.state = 3;
        player.frame = 0;
        loadSprites();
    }

    final void loadStageMap() {
        loadTiles();
    }

    // 读取存档后的战斗：角色已恢复，只建地图与精灵表
    final void prepare() {
        loadSprites();
        loadTiles();
        // Syncing clock to the restored timer makes tickWeapon's first comparison see no elapsed
        // time, so no burn or regeneration tick fires from an earlier battle's value.
        clock = stage.timeLeft;
    }

    // 载入战斗精灵表：各将领的精灵编号取自 unitSprites，特效 3000-3003
    final void loadSprites() {
        // heroSheet chooses among these four sheets by hero type.
        guanYuSheet.loadSprite(unitSprites[0].spriteId);
        zhangFeiSheet.loadSprite(unitSprites[1].spriteId);
        xiahouDunSheet.loadSprite(unitSprites[3].spriteId);
        lvBuSheet.loadSprite(unitSprites[6].spriteId);
        pitTrap.loadSprite(1010);
        effectsPainter.loadSprite(3000);
        effectSprites.loadSprite(3001);
        fontSprite.loadSprite(3002);
        optionsPanel.loadSprite(3003);
    }

    // 本关地图：大小记在 stage.mapWidth/mapHeight（随战斗存档保存）
    final void loadTiles() {
        // stageId indexes stageTable directly, so it must be 0-30; stage 30 gives the 640×480
        // tutorial map.
        short[] stageRow = stageTable[stage.stageId];
        stage.mapWidth = stageRow[0];
        stage.mapHeight = stageRow[1];
    }

    // 本关的角色与触发点：英雄、主将、副将、士兵，主将营地；结算用的计数清零
    final void loadEvents() {
        short[] stageRow = stageTable[stage.stageId];
        int w = stage.mapWidth;
        int h = stage.mapHeight;
        Hero hero = player;
        // The hero starts 80 px from the left edge at mid-height, facing right (angle 0), idle
        // (state 3), with rage, combo and timers cleared.
        hero.x = 80;
        hero.y = h / 2;
        hero.angle = 0;
        hero.direction = 0;
        hero.state = 3;
        hero.frame = 0;
        hero.comboStep = 0;
        hero.comboLength = 0;
        hero.stateTimer = 0;
        hero.height = 0;
        hero.effectId = 0;
        hero.effectTime = 0;
        hero.rage = 0;
        hero.rageDrain = 0;
        // Example: statHp 20 and hpBonus 4 give maxHp (20 + 4) × 15 = 360.
        hero.maxHp = (hero.statHp + hero.hpBonus) * 15;  // 体力上限（同 Hero.setType）
        hero.hp = hero.maxHp;                       // 当前体力（复活 resetPlayer 同样写 hp = maxHp）
        // Clearing every slot, not only the first enemyCount, means nothing from an earlier battle
        // survives past the new count.
        for (int i = 0; i < enemies.length; i++) {
            enemies[i].reset();
        }
        // stageCommanders can hold a portrait number at or past unitSprites.length; the loop then
        // scans from index 7 and takes the first unit whose faction differs from the player's,
        // stopping as soon as commander is a valid index.
        int commander = GameScreen.stageCommanders[stage.factionIndex][stage.stageId];
        for (int u = 7; commander >= unitSprites.length; u++) {
            if (unitSprites[u].faction != stage.faction) {
                commander = u;
            }
        }
        // Sub-generals come from the commander's faction, scanning from index 7 and skipping the
        // commander, until 1 + stageRow[3] generals exist or units run out, so generalCount can be
        // smaller than the table asks for.
        int faction = unitSprites[commander].faction;
        int count = 0;
        // The commander takes slot 0, 100 px from the right edge at mid-height, with strength 8.
        placeEnemy(count++, commander, w - 100, h / 2, 8);
        for (int u = 7; u < unitSprites.length && count < 1 + stageRow[3]; u++) {
            if (u != commander && unitSprites[u].faction == faction) {
                // Sub-generals alternate above and below centre and step 80 px left every two: on
                // a 960-wide map count 1 sits at x 780, y h/2-100; count 2 at 700, h/2+100; count
                // 3 at 700, h/2-100.
                placeEnemy(count, u, w - 180 - (count >> 1) * 80, h / 2 + ((count & 1) == 1 ? -100 : 100), 4);
                count++;
            }
        }
        stage.generalCount = count;     // 本关武将数（结算的击杀敌将比例）
        // Soldiers reuse the commander's unit index, so they draw from the same unit record.
        int soldierUnit = enemies[0].unitIndex;
        // Soldiers fill columns of three from x 240 to about w-320: 12 soldiers on a 960 map give
        // 4 columns and step (960-560)/3 = 133, so columns at 240, 373, 506, 639 and rows at h/4,
        // h/2, 3h/4. A single column uses step 0, which keeps the division by columns-1 from
        // dividing by zero.
        int columns = (stageRow[2] + 2) / 3;
        int step = columns > 1 ? (w - 560) / (columns - 1) : 0;
        for (int s = 0; s < stageRow[2]; s++) {
            placeEnemy(count++, soldierUnit, 240 + (s / 3) * step, h / 4 + (s % 3) * (h / 4), 1);
        }
        enemyCount = count;
        // These per-battle totals feed the result tally and are zeroed for every new battle.
        stage.kills = 0;            // 杀敌数
        stage.generalKills = 0;          // 击杀敌将数
        stage.goldFound = 0;      // 获得金币
        stage.playerExp = 0;
        stage.screenShake = 0;
        // 主将营地：英雄走进去时营中的敌人一齐出动
        Hitbox camp = events[0];
        camp.x = (short) (w - 300);
        camp.y = 0;
        camp.width = 300;
        camp.height = (short) h;
        camp.type = 1;
        camp.state = 1;
        eventCount = 1;
        // Forty frames of mission banner before showMissionBanner switches to screen 23.
        missionTime = 40;
        clock = stage.timeLeft;
    }

    // 放置一个敌人：strength 士兵 1，副将 4，主将 8（体力的倍数，攻击力随之略增）
    private void placeEnemy(int i, int unit, int x, int y, int strength) {
        // Slot i is reset first so no leftover status, timer or cooldown carries over. Every
        // placed enemy starts asleep (state 2) facing left (angle 180), with its target on its own
        // position.
        StateBuffer enemy = enemies[i];
        enemy.reset();
        enemy.state = 2;
        enemy.unitIndex = unit;
        enemy.posX = x;
        enemy.posY = y;
        enemy.targetX = x;
        enemy.targetY = y;
        enemy.angle = 180;
        enemy.direction = 4;
        // Worked numbers for stage 5 (level 5): soldier hp 100, power 35 × 4 / 4 = 35; sub-general
        // hp 400, power 35 × 7 / 4 = 61; commander hp 800, power 35 × 11 / 4 = 96. The tutorial
        // stage 30 wraps to level 0.
        int level = stage.stageId % 30;    // 教学关 30 最弱
        enemy.maxHp = (50 + level * 10) * strength;
        enemy.hp = enemy.maxHp;
        enemy.power = (20 + level * 3) * (strength + 3) / 4;
    }

    // 镜头对准英雄，限制在地图内
    final void updateCamera() {
        // The bounds are checked high then low, so on a map narrower or shorter than the viewport
        // the camera ends at 0. Example: map 960 wide, screen 240, centerX 120, hero x 900 gives
        // 780, clamped to 720.
        cameraX = player.x - centerX;
        cameraY = player.y - centerY;
        if (cameraX > stage.mapWidth - screenWidth) {
            cameraX = stage.mapWidth - screenWidth;
        }
        if (cameraX < 0) {
            cameraX = 0;
        }
        if (cameraY > stage.mapHeight - screenHeight) {
            cameraY = stage.mapHeight - screenHeight;
        }
        if (cameraY < 0) {
            cameraY = 0;
        }
    }

    // 离开战斗：释放战斗精灵表与图片，清空角色
    final void resetState() {
        // Unloads exactly the nine sheets loadSprites fills; other panel sheets are left as they
        // are.
        guanYuSheet.unload();
        zhangFeiSheet.unload();
        xiahouDunSheet.unload();
        lvBuSheet.unload();
        pitTrap.unload();
        effectsPainter.unload();
        effectSprites.unload();
        fontSprite.unload();
        optionsPanel.unload();
        buffIcons = null;
        flagSheet = null;
        // Every enemy, shot and buff slot is cleared regardless of the active counts, and the
        // counts are zeroed afterwards.
        for (int i = 0; i < enemies.length; i++) {
            enemies[i].reset();
        }
        for (int i = 0; i < projectiles.length; i++) {
            projectiles[i].reset();
        }
        for (int i = 0; i < buffs.length; i++) {
            buffs[i].reset();
        }
        hitCounter.reset();
        enemyCount = 0;
        itemCount = 0;
        hazardCount = 0;
        eventCount = 0;
        timedOut = false;
    }

    final void releaseResources() {
        resetState();
    }

    // ====================== 每帧 ======================

    // 画面 23：战斗（新开一场与重新挑战先经过画面 27 的胜负条件横幅）
    final void update() {
        // Actors first, then weapon timers, then shots, so this frame's hits are resolved before
        // the time-out check and drawing.
        tickActors();
        tickWeapon();
        for (int i = 0; i < projectiles.length; i++) {
            projectiles[i].update();
        }
        // A non-positive timer ends the battle as a time-out loss, which also withholds revival in
        // the defeat menu.
        if (stage.timeLeft <= 0) {
            endBattle(true, false);     // 时间耗尽
        }
        drawField();
    }

    // 画面 24：胜利。英雄还能走动（handleVictoryKey），敌人停下，显示“胜利”后进入结算画面 28（不计时）
    final void updateScene() {
        // Only the hero is updated, so enemies stay frozen in place while the victory banner
        // counts down.
        player.updateHero(player.type);
        drawField();
        // endBattle sets sceneTime to 30; with the pre-decrement the banner shows for 29 frames
        // before screen 28 takes over.
        if (--sceneTime > 0) {
            drawBanner("胜利", null);
        } else {
            Game.screenId = 28;       // 结算画面画在最后这一帧战场上
        }
    }

    // 画面 25：英雄走进主将营地，营中敌人出动；英雄不收按键，显示敌方主将后回到战斗 23（不计时）
    final void updateTransition() {
        // Enemies keep moving under tickActors while the banner names the commander from
        // enemies[0]; once the 30 frames set by checkTriggers run out, control returns to screen
        // 23.
        tickActors();
        drawField();
        drawBanner("敌方主将", unitSprites[enemies[0].unitIndex].label);
        if (--sceneTime <= 0) {
            Game.screenId = 23;
        }
    }

    // 画面中间的横幅：标题一行，内容一行（可无）
    private void drawBanner(String title, String text) {
        // A black band 64 px high with 20 px side margins; the title is drawn in yellow and the
        // body line in white, both centred on centerX.
        Painter.fillRect(20, Painter.centerY - 36, screenWidth - 40, 64, 0);
        TextLayout.setColor(255, 255, 90);
        TextLayout.drawText(title, centerX, Painter.centerY - 30, 4);
        TextLayout.setColor(255, 255, 255);
        TextLayout.drawText(text, centerX, Painter.centerY - 10, 4);
    }

    // 画面 27：开战横幅，战场静止（不计时，不收按键）
    final void updateAll() {
        drawField();
    }

    final void showMissionBanner() {
        // Each condition entry spans five strings in conditionTexts: +2 is the title, +0 the first
        // body line and +1 a second line drawn 18 px lower. entryIndex 3 uses strings 15, 16 and
        // 17.
        int entry = stage.entryIndex * 5;
        drawBanner(GameScreen.helper.conditionTexts[entry + 2], GameScreen.helper.conditionTexts[entry]);
        TextLayout.drawText(GameScreen.helper.conditionTexts[entry + 1], centerX, Painter.centerY + 8, 4);
        if (--missionTime <= 0) {
            Game.screenId = 23;
        }
    }

    // 英雄与每个在场敌人（state 0 = 已离场）的逻辑，然后倒数逻辑只检查不倒数的计数：
    // 敌人的 timer、攻击间隔 cooldown、状态时间 effectTime，英雄的状态时间 effectTime，增益 buffs
    private void tickActors() {
        // The hero acts first, so enemies react to its new position in the same frame.
        Hero hero = player;
        hero.updateHero(hero.type);
        for (int i = 0; i < enemyCount; i++) {
            StateBuffer enemy = enemies[i];
            // State 0 marks a slot that has left the field; it gets no update and its timers stop.
            if (enemy.state == 0) {
                continue;
            }
            hero.updateEnemy(hero.type, i);
            // Timers fall by one per frame and stop at zero, so any enemy logic waiting for timer
            // or cooldown to reach 0 depends on this loop running.
            if (enemy.timer > 0) {
                enemy.timer--;
            }
            if (enemy.cooldown > 0) {
                enemy.cooldown--;
            }
            if (enemy.effectTime > 0) {
                enemy.effectTime--;
            }
        }
        if (hero.effectTime > 0) {
            hero.effectTime--;
        }
        // Buffs run down here, once per frame on screens 23 and 25 alike.
        for (int k = 0; k < buffs.length; k++) {
            if (buffs[k].timeLeft > 0) {
                buffs[k].timeLeft--;
            }
        }
    }

    // 武器属性中按战斗时间（timeLeft，毫秒）起作用的：火焰（11）的敌人在 5 秒之内每 1 秒受到攻击力 pct% 的伤害；
    // 恢复（3）、怒气（4）每 30 秒恢复体力上限、怒气上限的 pct%
    private void tickWeapon() {
        // clock keeps the previous frame's timeLeft; since the timer counts down, a value that did
        // not drop means no time elapsed and the method exits.
        int last = clock;
        clock = stage.timeLeft;
        if (last <= clock) {
            return;
        }
        Hero hero = player;
        SaveData weapon = hero.weapons[hero.weaponIndex];
        int fire = 0;
        int heal = 0;
        int rage = 0;
        for (int n = 0; n < weapon.socketCount; n++) {
            // Each socket packs its kind in the low byte and its level above it; the percent is
            // level × 2, so kind 11 at level 3 adds 6% fire.
            int kind = weapon.sockets[n] & 0xFF;
            int pct = (weapon.sockets[n] >> 8) << 1;
            if (kind == 11) {
                fire += pct;
            } else if (kind == 3) {
                heal += pct;
            } else if (kind == 4) {
                rage += pct;
            }
        }
        // Fire damage applies only when this frame crossed a whole-second boundary: last 5020 and
        // clock 4980 give 5 vs 4, so burning enemies take (atk + bonus) × fire / 100, e.g. 50 × 6
        // / 100 = 3. Gone, defeated or hp-less enemies are skipped.
        for (int i = 0; i < enemyCount && last / 1000 != clock / 1000; i++) {
            StateBuffer enemy = enemies[i];
            if (enemy.state != 0 && enemy.state != 1 && enemy.hp > 0 && enemy.effectId == 11 && enemy.effectTime > 0) {
                enemy.hp -= (hero.statAtk + hero.attackBonus) * fire / 100;
                // Only enemies not already in a hit state (below 24) are launched, so an enemy
                // that is already airborne or down keeps its current motion.
                if (enemy.hp <= 0 && enemy.state < 24) {
                    enemy.state = 25;       // 被烧倒：同 hitEnemy 打倒时的击飞（受击状态 24-27 自己会倒下）
                    enemy.timer = 16;
                    enemy.frame = 0;
                }
            }
        }
        // Regeneration fires when a 30-second boundary is crossed (last 60010, clock 59980) and
        // only while the hero is alive; both values are capped at their maxima.
        if (last / 30000 != clock / 30000 && hero.hp > 0) {
            hero.hp = MathUtil.min(hero.hp + hero.maxHp * heal / 100, hero.maxHp);
            hero.rage = MathUtil.min(hero.rage + hero.maxRage * rage / 100, hero.maxRage);
        }
    }

    // 画出战场：地面，敌人与英雄（纵坐标小的先画），状态栏
    private void drawField() {
        updateCamera();
        // Shake nudges cameraY 3 px up or down on alternate frames after the clamp and spends one
        // count per frame.
        if (stage.screenShake > 0) {
            cameraY += (stage.screenShake & 1) == 0 ? 3 : -3;
            stage.screenShake--;
        }
        Painter.fillRect(0, 0, screenWidth, screenHeight, 0x5a7a3a);
        // Grid lines every 80 world pixels; starting at minus the camera remainder keeps them
        // fixed to the map as it scrolls. Camera x 130 puts the first line at -50, then 30, 110
        // and so on.
        for (int x = -(cameraX % 80); x < screenWidth; x += 80) {
            Painter.fillRect(x, 0, 1, screenHeight, 0x4a6a30);
        }
        for (int y = -(cameraY % 80); y < screenHeight; y += 80) {
            Painter.fillRect(0, y, screenWidth, 1, 0x4a6a30);
        }
        Hero hero = player;
        // Depth order is only relative to the hero: enemies above it are drawn first, the rest
        // after, each group in slot order.
        for (int i = 0; i < enemyCount; i++) {
            if (enemies[i].state != 0 && enemies[i].posY < hero.y) {
                hero.renderEnemy(hero.type, i);
            }
        }
        hero.renderHero(hero.type);
        for (int i = 0; i < enemyCount; i++) {
            if (enemies[i].state != 0 && enemies[i].posY >= hero.y) {
                hero.renderEnemy(hero.type, i);
            }
        }
        for (int i = 0; i < projectiles.length; i++) {
            projectiles[i].draw();
        }
        drawHud();
    }

    // 状态栏：体力（hp 为当前体力，maxHp 为上限）、怒气（rage / maxRage）、剩余时间、杀敌数、连击数、增益
    private void drawHud() {
        Hero hero = player;
        Painter.fillRect(4, 4, 82, 8, 0);
        // Bars scale to 80 px: hp 150 of 600 gives 20 px. The maxHp and maxRage guards avoid
        // dividing by zero, and min keeps overfilled values inside the frame.
        if (hero.hp > 0 && hero.maxHp > 0) {
            Painter.fillRect(5, 5, 80 * MathUtil.min(hero.hp, hero.maxHp) / hero.maxHp, 6, 0xe02020);
        }
        Painter.fillRect(4, 13, 82, 5, 0);
        if (hero.maxRage > 0) {
            Painter.fillRect(5, 14, 80 * MathUtil.min(hero.rage, hero.maxRage) / hero.maxRage, 3, 0xf0d020);
        }
        Game.screen.drawTime(178, 4);
        TextLayout.setColor(255, 255, 255);
        TextLayout.drawText("杀敌" + stage.kills, 92, 4, 1);
        // The combo count is right-aligned near the right edge and hidden while the counter is 0.
        if (hitCounter.value > 0) {
            TextLayout.drawText(hitCounter.value + "连击", screenWidth - 6, 22, 2);
        }
        for (int k = 0; k < buffs.length; k++) {
            if (buffs[k].timeLeft > 0) {
                // Each active buff draws the 16×16 cell at buffId × 16, 18 px apart.
                Painter.drawClippedImage(4 + k * 18, 22, buffIcons, buffs[k].buffId * 16, 0, 16, 16);
            }
        }
    }

    // 画面 23 的按键：方向键/2468 走动，5 攻击（连按为连击，连击排满后再按接特殊攻击，走动中按为快速攻击），
    // 0 必杀技（怒气满），商店买到的 1/3/7 特殊攻击与 9 取消攻击，右软键暂停（画面 26）
    final void handleKey(int keyCode) {
        Hero hero = player;
        // Right soft key: a walking hero goes back to idle, the game is saved, and menu sheet 5 is
        // loaded before switching to screen 26.
        if (keyCode == -7) {
            if (hero.state == 4) {
                hero.state = 3;
            }
            menu.selection = 0;
            menu.progress = 0;
            Game.screen.saveGame();     // 存入记录 0（menu.mode = 1：“已保存”）
            menuPanel.loadSprite(5);
            Game.screenId = 26;
            return;
        }
        // walkKey consumes every direction key even when the hero's state ignores it, so such keys
        // never reach the attack branches.
        if (walkKey(keyCode)) {
            return;
        }
        SpriteSheet sheet = heroSheet();
        // From idle the first press starts combo step 1; while walking (4) or in state 6 it starts
        // the quick attack 13 with a 6-frame timer; during a combo each press queues one more
        // step, up to 5.
        if (keyCode == -5 || keyCode == 53) {
            if (hero.state == 3) {
                hero.state = 8;
                hero.comboStep = 1;
                hero.comboLength = 1;
                hero.frame = 0;
                hero.frames = sheet.getFrameCount(8, hero.direction);
            } else if (hero.state == 4 || hero.state == 6) {
                hero.state = 13;
                hero.frame = 0;
                hero.stateTimer = 6;
                hero.frames = sheet.getFrameCount(5, hero.direction);
            } else if (hero.state == 8) {
                if (hero.comboLength < 5) {
                    hero.comboLength++;
                } else if (hero.comboLength == 5 && hero.comboStep >= 2 && hero.comboStep <= 4) {
                    hero.comboLength = hero.comboStep + 5;   // 这一段打完接特殊攻击 comboStep+5（7/8/9）
                }
            }
        } else if (keyCode == 48) {
            // 怒气满才能发动；武器属性“必杀”减少所消耗的怒气 rageCostReduction（GameScreen.applyEquipmentBonuses）
            if ((hero.state == 3 || hero.state == 4 || hero.state == 6) && hero.maxRage > 0 && hero.rage >= hero.maxRage - hero.rageCostReduction) {
                hero.state = 19;
                hero.frame = 0;
                hero.comboStep = 0;
                hero.comboLength = 0;
                hero.frames = sheet.getFrameCount(19, hero.direction);
            }
        } else if (keyCode == 49 || keyCode == 51 || keyCode == 55) {
            // Keys 1, 3, 7 map to slots 0, 1, 2; the special needs that hotkey owned and may start
            // from idle, walking, state 6 or mid-combo.
            int slot = keyCode == 49 ? 0 : keyCode == 51 ? 1 : 2;
            if (hero.hotkeys[slot] && (hero.state == 3 || hero.state == 4 || hero.state == 6 || hero.state == 8)) {
                // 由连击的接续（update 的状态 8）立即转入特殊攻击 7+slot
                hero.state = 8;
                hero.comboStep = 2 + slot;
                hero.comboLength = 7 + slot;
                hero.frame = 0;
                hero.frames = 0;
            }
        } else if (keyCode == 57) {
            // Key 9 cancels a combo, quick attack or special back to idle, but only if the fourth
            // hotkey is owned.
            if (hero.hotkeys[3] && (hero.state == 8 || hero.state == 13 || hero.state == 14)) {
                hero.state = 3;
                hero.frame = 0;
                hero.comboStep = 0;
                hero.comboLength = 0;
            }
        }
    }

    // 画面 24 只能走动
    final void handleVictoryKey(int keyCode) {
        walkKey(keyCode);
    }

    // 方向键/2468：待机或走动时朝该方向走（状态 4，松开键回到 3）；必杀技与第二个特殊攻击中转向并前进（comboLength = 1）
    private boolean walkKey(int keyCode) {
        int angle;
        // Angles are right 0, up 90, left 180, down 270; direction is angle / 45, giving 0, 2, 4
        // or 6.
        if (keyCode == -4 || keyCode == 54) {
            angle = 0;
        } else if (keyCode == -1 || keyCode == 50) {
            angle = 90;
        } else if (keyCode == -3 || keyCode == 52) {
            angle = 180;
        } else if (keyCode == -2 || keyCode == 56) {
            angle = 270;
        } else {
            return false;
        }
        Hero hero = player;
        // Only an idle hero restarts at frame 0; walking or state 6 keeps its frame so turning
        // does not restart the walk cycle.
        if (hero.state == 3 || hero.state == 4 || hero.state == 6) {
            if (hero.state == 3) {
                hero.frame = 0;
            }
            hero.state = 4;
        } else if (hero.state == 20 || hero.state == 14 && hero.comboStep == 8) {
            hero.comboLength = 1;
        } else {
            // Other states swallow the key without turning the hero; returning true still stops
            // handleKey.
            return true;
        }
        hero.angle = angle;
        hero.direction = angle / 45;
        return true;
    }

    // 英雄类型的战斗精灵表（同 GameScreen.resetPlayer）
    private SpriteSheet heroSheet() {
        // Any type other than 0, 1 or 3 falls through to lvBuSheet.
        if (player.type == 1) {
            return zhangFeiSheet;
        } else if (player.type == 0) {
            return guanYuSheet;
        } else if (player.type == 3) {
            return xiahouDunSheet;
        }
        return lvBuSheet;
    }

    // ====================== 英雄 ======================

    // 英雄的受击/倒地状态 1、24-27：倒数 stateTimer 结束后回到待机，体力没有了就战败
    final void updateState() {
        // stateTimer counts down here, not in tickActors; the state ends when it reaches 0.
        if (--player.stateTimer > 0) {
            return;
        }
        player.frame = 0;
        player.height = 0;
        // A hero with no hp when the down state ends loses without the time-out flag, so the
        // defeat menu may offer revival.
        if (player.hp <= 0) {
            endBattle(false, false);
            return;
        }
        player.state = 3;
    }

    // 英雄沿面向（angle 角度，0 右 90 上）移动 dist，留在地图内
    final void moveHero(int dist, boolean walking) {
        Hero hero = player;
        // The clamp keeps x in 16..mapWidth-16 and y in 48..mapHeight-8, the same bounds moveMob
        // uses.
        hero.x += MathUtil.cosScaled(hero.angle, dist);
        hero.y += MathUtil.sinScaled(hero.angle, dist);
        if (hero.x < 16) {
            hero.x = 16;
        } else if (hero.x > stage.mapWidth - 16) {
            hero.x = stage.mapWidth - 16;
        }
        if (hero.y < 48) {
            hero.y = 48;
        } else if (hero.y > stage.mapHeight - 8) {
            hero.y = stage.mapHeight - 8;
        }
    }

    // 英雄走进触发点（events，state 1 = 未触发）：营地（type 1）里睡眠的敌人一齐出动。有触发时返回 true
    final boolean checkTriggers() {
        Hero hero = player;
        // Only the first triggered event is handled per call; its state is cleared at once so it
        // fires a single time.
        for (int k = 0; k < eventCount; k++) {
            Hitbox event = events[k];
            if (event.state != 0 && MathUtil.inRect(hero.x, hero.y, event.x, event.y, event.x + event.width, event.y + event.height)) {
                event.state = 0;
                // Only camp events (type 1) wake sleepers, and only those standing inside the
                // rectangle, moving them from state 2 to 3.
                for (int i = 0; i < enemyCount && event.type == 1; i++) {
                    if (enemies[i].state == 2 && MathUtil.inRect(enemies[i].posX, enemies[i].posY, event.x, event.y, event.x + event.width, event.y + event.height)) {
                        enemies[i].state = 3;
                    }
                }
                // The hero is stopped and screen 25 runs for 30 frames.
                hero.state = 3;
                sceneTime = 30;
                Game.screenId = 25;
                return true;
            }
        }
        return false;
    }

    // 英雄攻击的命中帧：面前（angle 方向）reach 之内、横向 width 之内的敌人受伤。
    // 伤害 = 攻击（statAtk + 武器 attackBonus）+ 本招的技能加成 skillDamage[]：连击 0-4，特殊攻击 5-7（另加 specialAttackBonus），必杀技 8，快速攻击 9
    final void attackEnemies(int reach, int width) {
        Hero hero = player;
        // The skill index defaults to 8 for any state other than 8, 13 and 14. Combo steps 1-5 map
        // to 0-4, special steps 7-9 to 5-7, the quick attack to 9.
        int skill = 8;
        if (hero.state == 8) {
            skill = hero.comboStep - 1;
        } else if (hero.state == 14) {
            skill = hero.comboStep - 2;
        } else if (hero.state == 13) {
            skill = 9;
        }
        int damage = hero.statAtk + hero.attackBonus + hero.skillDamage[skill];
        if (hero.state == 14) {
            damage += hero.specialAttackBonus;
        }
        // All 40 slots are scanned; states 0, 1 and 26 (gone, defeated, lying down) cannot be hit.
        for (int i = 0; i < enemies.length; i++) {
            StateBuffer enemy = enemies[i];
            if (enemy.state != 0 && enemy.state != 1 && enemy.state != 26
                    && inReach(hero.x, hero.y, hero.angle, enemy.posX, enemy.posY, reach, width)) {
                // 特殊攻击的秒杀率 instantKillChance；关羽第一种特殊攻击的冷冻率
                hitEnemy(i, hero.state == 14 && MathUtil.chance(hero.instantKillChance) ? enemy.hp : damage, hero.state == 14);
                // Freeze chance grows with skillLevels[5]: level 4 gives (4 - 1) × 2 = 6%. It is
                // rolled after hitEnemy, so it can replace a status the weapon just applied.
                if (hero.type == 0 && hero.state == 14 && hero.comboStep == 7 && MathUtil.chance((hero.skillLevels[5] - 1) << 1)) {
                    enemy.effectId = 9;
                    enemy.effectTime = 80;
                }
                // 特殊攻击追加的状态（GameScreen.skillDescriptions，行按类型 0、1、3、6）：
                // 关羽第三种“寒冰”，张飞第三种“火焰”，夏侯惇第二种“雷击”
                int status = hero.state != 14 ? 0 : hero.type == 0 && hero.comboStep == 9 ? 9
                        : hero.type == 1 && hero.comboStep == 9 ? 11 : hero.type == 3 && hero.comboStep == 8 ? 10 : 0;
                // A special's status likewise overwrites whatever status hitEnemy set, for 80
                // frames.
                if (status > 0) {
                    enemy.effectId = status;
                    enemy.effectTime = 80;
                }
            }
        }
    }

    // (tx, ty) 是否在 (x, y) 朝 angle 方向挥出的范围里：前方 reach 之内，横向 width（另加身体的半宽 20）
    // 并向前张开成左右各 45 度的扇形（斜向的敌人也打得到）；身后的打不到
    private boolean inReach(int x, int y, int angle, int tx, int ty, int reach, int width) {
        // Works in thousandths: along is the distance ahead on the facing, across the sideways
        // distance. Facing right with the target 40 ahead and 30 aside, reach 60, width 10: along
        // 40, across 30, limit 10 + 20 + 40 = 70, so it hits. Up to 20 px behind still counts.
        int cos = MathUtil.cosScaled(angle, 1000);
        int sin = MathUtil.sinScaled(angle, 1000);
        int along = ((tx - x) * cos + (ty - y) * sin) / 1000;
        int across = MathUtil.abs((tx - x) * sin - (ty - y) * cos) / 1000;
        return along >= -20 && along <= reach && across <= width + 20 + MathUtil.max(along, 0);
    }

    // 敌人 i 受到一击：武器属性（雷击追加伤害、秒杀、吸气、嗜血，寒冰/雷击/火焰的状态 5 秒），扣体力，
    // 受击状态：踉跄 24（后退一步）、击飞 25（launch 或被打倒）、空中再被打中 27；连击数 hitCounter 与宝珠
    private void hitEnemy(int i, int damage, boolean launch) {
        Hero hero = player;
        StateBuffer enemy = enemies[i];
        SaveData weapon = hero.weapons[hero.weaponIndex];
        // Sockets act before damage: kind 10 adds pct% only if the enemy already has lightning
        // status; 12 may set damage to the enemy's whole hp; 13 and 14 may restore 5% of max rage
        // or hp.
        for (int n = 0; n < weapon.socketCount; n++) {
            int kind = weapon.sockets[n] & 0xFF;
            int pct = (weapon.sockets[n] >> 8) << 1;
            if (kind == 10 && enemy.effectId == 10 && enemy.effectTime > 0) {
                damage += damage * pct / 100;
            } else if (kind == 12 && MathUtil.chance(pct)) {
                damage = enemy.hp;
            } else if (kind == 13 && MathUtil.chance(pct)) {
                hero.rage = MathUtil.min(hero.rage + hero.maxRage / 20, hero.maxRage);
            } else if (kind == 14 && MathUtil.chance(pct)) {
                hero.hp = MathUtil.min(hero.hp + hero.maxHp / 20, hero.maxHp);
            }
            // Kinds 9-11 also roll to put their own status on the enemy for 80 frames, so a later
            // socket in the loop sees a status an earlier one applied.
            if (kind >= 9 && kind <= 11 && MathUtil.chance(pct)) {
                enemy.effectId = kind;
                enemy.effectTime = 80;
            }
        }
        enemy.hp -= damage;
        // The enemy turns toward the hero, so the -6 step below pushes it away from the hero.
        enemy.angle = MathUtil.angleBetween(enemy.posX, enemy.posY, hero.x, hero.y);
        enemy.direction = MathUtil.quadrantIndex(enemy.angle);
        enemy.frame = 0;
        // An enemy already in the air is juggled: state 27 with a 12-frame timer and a 5-frame
        // flash, even when its hp is gone.
        if (enemy.state == 25 || enemy.state == 27) {
            enemy.state = 27;
            enemy.timer = 12;
            enemy.flashTime = 5;
        } else if (launch || enemy.hp <= 0) {
            enemy.state = 25;
            enemy.timer = 16;
        } else {
            enemy.state = 24;
            enemy.timer = 4;
            moveMob(i, -6);
        }
        // 生命宝珠：每 100 击恢复体力；财神的金币：200 击以后每击得金币；必杀技槽随攻击上涨
        hitCounter.value++;
        // The life orb restores full hp on every 100th hit of the counter.
        if (hero.lifeOrb && hitCounter.value % 100 == 0) {
            hero.hp = hero.maxHp;
        }
        // The wealth coin pays 100 gold on every hit once the counter passes 200.
        if (hero.wealthCoin && hitCounter.value > 200) {
            stage.goldFound += 100;
        }
        // Hits do not build rage during special states 19 and 20.
        if (hero.state != 19 && hero.state != 20) {
            hero.rage = MathUtil.min(hero.rage + hero.statRage + hero.rageBonus, hero.maxRage);
        }
    }

    // 在 projectiles[] 的空位放入一个发射物
    final void createShot(int kind, int x, int y, int z, int spriteId) {
        // If all 16 slots are active the shot is dropped without notice.
        for (int i = 0; i < projectiles.length; i++) {
            if (!projectiles[i].active) {
                projectiles[i].reset();
                projectiles[i].kind = kind;
                projectiles[i].x = x;
                projectiles[i].y = y;
                projectiles[i].z = z;
                projectiles[i].spriteId = spriteId;
                projectiles[i].active = true;
                return;
            }
        }
    }

    // 范围攻击：英雄位置偏移 (dx, dy) 处 range 之内的敌人都被击飞，伤害同必杀技（skillDamage[8]）。
    // 种类 kind：4 吕布的必杀技（秒杀率 instantKillChance），1/2/7 必杀技发射物落地（7 冰柱：冻结；1 流星：火焰）
    final void engageTargets(int kind, int z, int range, int dx, int dy) {
        Hero hero = player;
        int x = hero.x + dx;
        int y = hero.y + dy;
        // Damage equals the special's; every hit launches, and the area uses approximate distance
        // with no facing test.
        int damage = hero.statAtk + hero.attackBonus + hero.skillDamage[8];
        for (int i = 0; i < enemies.length; i++) {
            StateBuffer enemy = enemies[i];
            if (enemy.state != 0 && enemy.state != 1 && enemy.state != 26
                    && MathUtil.approxDistance(x, y, enemy.posX, enemy.posY) <= range) {
                hitEnemy(i, kind == 4 && MathUtil.chance(hero.instantKillChance) ? enemy.hp : damage, true);
                // Kind 7 freezes (9) and kind 1 burns (11), overwriting any status hitEnemy just
                // set.
                if (kind == 7 || kind == 1) {
                    enemy.effectId = kind == 7 ? 9 : 11;    // 张飞的流星（1）：“追加持续伤害”即火焰
                    enemy.effectTime = 80;
                }
            }
        }
    }

    // ====================== 敌人 ======================

    // 睡眠的敌人（状态 2）：英雄走近 range 之内就醒来追击（状态 5）
    final void aggroEnemy(int mob, int range) {
        StateBuffer enemy = enemies[mob];
        // The test is strict, so an enemy exactly range away stays asleep.
        if (MathUtil.approxDistance(enemy.posX, enemy.posY, player.x, player.y) < range) {
            enemy.state = 5;
            enemy.frame = 0;
        }
    }

    // 新站位：英雄周围 40-80 的随机一点
    final void chooseMobTarget(int mob) {
        // Picks a point on a ring 40-80 px around the hero's current position; the enemy itself
        // does not move here.
        int angle = MathUtil.randomInt(360);
        int dist = MathUtil.randomRange(40, 80);
        enemies[mob].targetX = player.x + MathUtil.cosScaled(angle, dist);
        enemies[mob].targetY = player.y + MathUtil.sinScaled(angle, dist);
    }

    // 敌人沿 angle 移动 speed（负数为后退），不出地图（边界同 moveHero）；冻结（9）时不动，雷击（10）时减半
    final void moveMob(int mob, int speed) {
        StateBuffer enemy = enemies[mob];
        // Frozen enemies ignore even knock-back; lightning halves by integer division, so a -6
        // push becomes -3 and a chase step of 4 becomes 2.
        if (enemy.effectTime > 0 && enemy.effectId == 9) {
            return;
        }
        if (enemy.effectTime > 0 && enemy.effectId == 10) {
            speed /= 2;
        }
        enemy.posX = MathUtil.max(16, MathUtil.min(stage.mapWidth - 16, enemy.posX + MathUtil.cosScaled(enemy.angle, speed)));
        enemy.posY = MathUtil.max(48, MathUtil.min(stage.mapHeight - 8, enemy.posY + MathUtil.sinScaled(enemy.angle, speed)));
    }

    // 追击（状态 5）：面向英雄走近，到 60 之内就站定（状态 3，随后开始攻击）
    final void chasePlayer(int mob) {
        StateBuffer enemy = enemies[mob];
        enemy.angle = MathUtil.angleBetween(enemy.posX, enemy.posY, player.x, player.y);
        enemy.direction = MathUtil.quadrantIndex(enemy.angle);
        // Under 60 px the enemy stops, sets its target to where it stands and switches to
        // standing.
        if (MathUtil.approxDistance(enemy.posX, enemy.posY, player.x, player.y) < 60) {
            enemy.state = 3;
            enemy.frame = 0;
            enemy.targetX = enemy.posX;
            enemy.targetY = enemy.posY;
        } else {
            moveMob(mob, 4);
        }
    }

    // 敌人的攻击帧：英雄在敌人面前 reach 之内、横向 width 之内，就受到敌人攻击力减去防御（减少伤害 damageReduction%）的伤害，
    // 进入受击状态 hitState（倒地、空中和必杀技中不受击；霸体之珠不被打出硬直 24）；体力没有了进入阵亡状态 1
    final void attackPlayer(int mob, int reach, int width, int hitState) {
        Hero hero = player;
        StateBuffer enemy = enemies[mob];
        // Hero states 1, 19, 20 and 25-27 are immune; the enemy's own facing decides the reach
        // test.
        if (hero.state == 1 || hero.state == 19 || hero.state == 20 || hero.state == 25 || hero.state == 26 || hero.state == 27
                || !inReach(enemy.posX, enemy.posY, enemy.angle, hero.x, hero.y, reach, width)) {
            return;
        }
        // Example: power 61 and damageReduction 20 take 61 - 12 = 49 hp.
        hero.hp -= enemy.power - enemy.power * hero.damageReduction / 100;
        // A lethal hit clamps hp at 0 and forces state 1; super armor only skips the stagger state
        // after damage is taken, never the damage.
        if (hero.hp <= 0) {
            hero.hp = 0;
            hitState = 1;
        } else if (hitState == 24 && hero.superArmor) {
            return;
        }
        hero.state = hitState;
        // A stagger lasts 4 frames, other hit states 12; any queued combo is cancelled.
        hero.stateTimer = hitState == 24 ? 4 : 12;
        hero.frame = 0;
        hero.comboStep = 0;
        hero.comboLength = 0;
    }

    // 被打倒的敌人（状态 1）：倒下的动画（timer）放完后离开战场。杀敌数 kills 与将领的斩数 killCount 加一，武将（前 generalCount 个）
    // 另计 generalKills；金币 goldFound：士兵有时掉 a-b，武将掉 c-d（武器的财运加成），武将有时掉下一把武器
    // （幸运宝珠、武器的幸运提高几率）；主将 enemies[0] 被打倒即胜利
    final void resolveEnemyDefeat(int mob, int a, int b, int c, int d) {
        StateBuffer enemy = enemies[mob];
        // Waits for the fall timer, counted down in tickActors, before the enemy leaves the field.
        if (enemy.timer > 0) {
            return;
        }
        Hero hero = player;
        enemy.state = 0;
        stage.kills++;
        hero.killCount++;
        // Drop chance starts at 10% (20% with the luck orb) and each luck socket adds its pct;
        // wealth sockets sum into a gold bonus percent.
        int luck = hero.luckOrb ? 20 : 10;
        int wealth = 0;
        SaveData weapon = hero.weapons[hero.weaponIndex];
        for (int n = 0; n < weapon.socketCount; n++) {
            if ((weapon.sockets[n] & 0xFF) == 6) {
                wealth += (weapon.sockets[n] >> 8) << 1;
            } else if ((weapon.sockets[n] & 0xFF) == 7) {
                luck += (weapon.sockets[n] >> 8) << 1;
            }
        }
        int gold = 0;
        // The first generalCount slots are generals; a weapon drops only while stage.slots has
        // room, at level randomInt(4 + difficulty × 2), e.g. 0-7 on difficulty 2.
        if (mob < stage.generalCount) {
            stage.generalKills++;
            gold = MathUtil.randomRange(c, d);
            if (MathUtil.chance(luck) && stage.slotCount < stage.slots.length) {
                awardItem(MathUtil.randomInt(4 + (stage.difficulty << 1)));
            }
        } else if (MathUtil.chance(30)) {
            gold = MathUtil.randomRange(a, b);
        }
        // Example: 50 gold with 10% wealth gives 55.
        stage.goldFound += gold + gold * wealth / 100;
        // Defeating slot 0, the commander, wins immediately.
        if (mob == 0) {
            endBattle(false, true);
        }
    }

    // 敌人的受击状态 24-27 的 timer 倒数完：击飞/空中（25、27）按 timer 画出抛物线高度并向后飞，落地后倒地 26；
    // 踉跄 24 与倒地 26 结束后回到站立 3，体力没有了就进入被打倒的状态 1
    final void updateEnemyMovement(int mob) {
        StateBuffer enemy = enemies[mob];
        if (enemy.state == 25 || enemy.state == 27) {
            if (enemy.timer > 0) {
                // Arc height peaks mid-flight: timer 16 gives 0, 12 gives 24, 8 gives 32, so a
                // juggle starting at 12 begins 24 px up. Each frame also steps the enemy 2 px
                // backward along its facing.
                enemy.height = enemy.timer * (16 - enemy.timer) >> 1;
                moveMob(mob, -2);
                return;
            }
            // On landing the enemy lies down (26) for 12 frames, or, if hp is gone, goes to
            // defeated (1) keeping that 12-frame timer.
            enemy.height = 0;
            enemy.flashTime = 0;
            enemy.state = 26;
            enemy.timer = 12;
            enemy.frame = 0;
            if (enemy.hp <= 0) {
                enemy.state = 1;
            }
            return;
        }
        // States 24 and 26 wait for their timer; then an enemy with no hp starts its 12-frame
        // fall.
        if (enemy.timer > 0) {
            return;
        }
        if (enemy.hp <= 0) {
            enemy.state = 1;
            enemy.timer = 12;
            enemy.frame = 0;
            return;
        }
        enemy.state = 3;
        enemy.frame = 0;
        enemy.targetX = enemy.posX;
        enemy.targetY = enemy.posY;
        // 被打断的攻击也像攻击结束时（各更新器的状态 8）一样，按难度等一段时间再攻击
        if (Game.stage.difficulty == 0) {
            enemy.cooldown = 100;
        } else if (Game.stage.difficulty == 1) {
            enemy.cooldown = 40;
        } else if (Game.stage.difficulty == 2) {
            enemy.cooldown = 20;
        } else {
            enemy.cooldown = 10;
        }
    }

    // 状态图标：buficon.png 中第 effectId 格（16×16）画在敌人头上，最后 20 帧闪烁
    final void drawEffectIcon(int x, int y, int effectId, int effectTime) {
        // In the last 20 frames the icon shows only while bit 1 of the timer is clear: two frames
        // on, two off.
        if (effectTime > 20 || (effectTime & 2) == 0) {
            Painter.drawClippedImage(x - 8, y - 72, buffIcons, effectId << 4, 0, 16, 16);
        }
    }

    // 战斗结束：胜利进入结算画面 28，失败进入失败菜单 30（timeUp：时间耗尽，timedOut 不再提供复活）
    private void endBattle(boolean timeUp, boolean won) {
        menu.reset();
        // Sheet 6 loads for both outcomes; a win also loads sheet 7 and plays track 8, while a
        // loss plays track 7.
        dialogPanel.loadSprite(6);     // 面板：失败菜单，结算时缴获的武器，奖励
        if (won) {
            resultPanel.loadSprite(7);
            MusicPlayer.play(8, false);
            sceneTime = 30;
            Game.screenId = 24;       // 先到胜利画面 24，再进入结算 28
        } else {
            timedOut = timeUp;
            MusicPlayer.play(7, false);
            Game.screenId = 30;
        }
    }

    // ====================== 界面 ======================

    // 用数字条的小数字（5×7，位于 83+5d）从 x 起向右绘制 value
    final void drawNumber(int x, int y, int value) {
        // Starts past the last digit and draws right to left: 305 with digitCount 3 puts 5, 0, 3
        // at x+10, x+5 and x. The do-while still draws one digit for 0.
        int xPos = x + ArrayUtils.digitCount(value) * 5;
        do {
            xPos -= 5;
            Painter.drawClippedImage(xPos, y, digitStrip, 83 + value % 10 * 5, 0, 5, 7);
            value /= 10;
        } while (value > 0);
    }

    // 商店的“传说中的高级武器”：为当前将领生成 level 级武器，放入 stage.slots 待领取
    final void awardItem(int level) {
        // The caller must ensure slotCount < slots.length, as resolveEnemyDefeat does. Example
        // level 3: attack 32 of max 48, defense 32 of max 48, 3 sockets.
        SaveData weapon = stage.slots[stage.slotCount++];
        weapon.reset();
        weapon.grade = (short) level;
        weapon.attack = (short) (8 * (level + 1));
        weapon.maxAttack = (short) (12 * (level + 1));
        weapon.defense = (short) (8 * (level + 1));
        weapon.maxDefense = (short) (12 * (level + 1));
        weapon.socketCount = (short) (2 + level / 2);
    }
}
