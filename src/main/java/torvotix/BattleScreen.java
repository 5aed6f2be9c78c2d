package torvotix;

import javax.microedition.lcdui.Image;

// 战场（世界）：战斗中的视口、角色、敌人、精灵表与图片，由 Game.initGame 建立
final class BattleScreen {
    int cursorY;        // 视口宽度
    int screenHeight;   // 视口高度
    int scrollY;        // 视口宽度的一半
    int cameraY2;       // 视口高度的一半
    int cameraX;        // 世界坐标 → 屏幕坐标的偏移
    int cameraY;
    int cursorX;        // 每秒清零的帧计数（闪烁用）
    long startTime;     // 本帧的时间
    long lastTick;      // 上一帧的时间
    long lastRenderTime;
    boolean paused;
    boolean cleared;    // 为 true 时失败菜单不提供复活
    int enemyCount;
    int itemCount;
    int hazardCount;
    int eventCount;

    Hero gameState;
    SaveState player;
    EnemyState animator;
    TextLog hudPanel;
    Box stats;          // 连击数
    Mesh eventQueue;

    StateBuffer[] enemies = new StateBuffer[40];
    TextEntry[] effects = new TextEntry[30];
    TextSlot[] unitSprites = new TextSlot[70];
    Cell[] bannerSlots = new Cell[3];
    RectBox[] items = new RectBox[16];
    SpriteData[] effects2 = new SpriteData[16];
    Projectile[] projectiles = new Projectile[16];
    Sprite[] guards = new Sprite[16];
    SpriteFrame[] hazards = new SpriteFrame[16];
    Hitbox[] events = new Hitbox[16];
    Track[] dialogLines = new Track[8];
    SpriteFrame2[] activeSlots = new SpriteFrame2[8];
    Offset[] offsets = new Offset[16];
    String[] messages = new String[8];

    // 精灵表（由 Game.initGame 建立）
    SpriteSheet hero;
    SpriteSheet walkAnim;
    SpriteSheet attackAnim;
    SpriteSheet hurtAnim;
    SpriteSheet deathAnim;
    SpriteSheet bannerSprite;
    SpriteSheet sprite9;
    SpriteSheet bossAnim;
    SpriteSheet buttonA;
    SpriteSheet bossAnim2;
    SpriteSheet sprite11;
    SpriteSheet sprite13;
    SpriteSheet buttonC;
    SpriteSheet buttonD;
    SpriteSheet bannerLayer;
    SpriteSheet buttonStart;    // 关羽（类型 0）
    SpriteSheet ammoLayer;      // 张飞（类型 1）
    SpriteSheet buttonHelp;     // 夏侯惇（类型 3）
    SpriteSheet ally;           // 吕布（类型 6）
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
    SpriteSheet selectionBox;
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

    Image backgroundImage2;     // 数字条 lvnum.png
    Image lvnums;
    Image bannerSheet;          // buficon.png
    Image flagSheet;            // plus.png
    Image overlayImage;         // icon.png（商店）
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

    // 入口表：第 e 行 = {关卡编号, 阵营 playerX}，e 为该关胜负条件文本的编号
    final byte[][] entryTable = {
            {0, 1}, {0, 2}, {0, 4}, {0, 8}, {1, 2}, {2, 2}, {3, 1}, {4, 1}, {5, 2}, {5, 1},
            {6, 1}, {6, 8}, {7, 2}, {7, 8}, {8, 8}, {9, 2}, {9, 8}, {10, 2}, {10, 8}, {11, 2},
            {11, 8}, {12, 1}, {12, 8}, {13, 4}, {14, 4}, {15, 1}, {15, 8}, {16, 1}, {16, 8}, {17, 2},
            {17, 1}, {17, 4}, {17, 8}, {18, 2}, {18, 1}, {18, 8}, {19, 2}, {19, 1}, {19, 8}, {20, 4},
            {21, 4}, {22, 2}, {22, 1}, {23, 2}, {23, 1}, {24, 2}, {24, 1}, {24, 4}, {25, 2}, {25, 1},
            {25, 4}, {26, 2}, {26, 4}, {27, 1}, {27, 4}, {28, 2}, {28, 1}, {29, 2}, {29, 1}, {30, 1}
    };

    // ====================== 战斗的开始与结束 ======================

    // 新战斗（Game.menu.stageId）：清空上一场并载入精灵表
    final void reset() {
        resetState();
        gameState.speed = 3;
        gameState.critRate = 0;
        loadSprites();
    }

    final void clearOverlay() {
        loadTiles();
    }

    // 读取存档后的战斗：角色已恢复，只建地图与精灵表
    final void prepare() {
        loadSprites();
        loadTiles();
    }

    // 载入战斗精灵表：各将领的精灵编号取自 unitSprites，特效 3000-3003
    final void loadSprites() {
        buttonStart.loadSprite(unitSprites[0].type);
        ammoLayer.loadSprite(unitSprites[1].type);
        buttonHelp.loadSprite(unitSprites[3].type);
        ally.loadSprite(unitSprites[6].type);
        pitTrap.loadSprite(1010);
        effectsPainter.loadSprite(3000);
        effectSprites.loadSprite(3001);
        fontSprite.loadSprite(3002);
        selectionBox.loadSprite(3003);
    }

    final void loadTiles() {
        // battle: issue 8
    }

    final void loadEvents() {
        // battle: issue 8
    }

    // 镜头对准英雄
    final void updateObjects() {
        cameraX = gameState.bonusA - scrollY;
        cameraY = gameState.hitCount - cameraY2;
    }

    // 离开战斗：释放战斗精灵表与图片，清空角色
    final void resetState() {
        buttonStart.unload();
        ammoLayer.unload();
        buttonHelp.unload();
        ally.unload();
        pitTrap.unload();
        effectsPainter.unload();
        effectSprites.unload();
        fontSprite.unload();
        selectionBox.unload();
        bannerSheet = null;
        flagSheet = null;
        for (int i = 0; i < enemies.length; i++) {
            enemies[i].reset();
        }
        for (int i = 0; i < projectiles.length; i++) {
            projectiles[i].reset();
        }
        for (int i = 0; i < bannerSlots.length; i++) {
            bannerSlots[i].reset();
        }
        stats.reset();
        enemyCount = 0;
        itemCount = 0;
        hazardCount = 0;
        eventCount = 0;
        cleared = false;
    }

    final void releaseResources() {
        resetState();
    }

    // ====================== 每帧 ======================

    final void update() {
        // battle: issue 8
    }

    final void updateScene() {
        // battle: issue 8
    }

    final void updateTransition() {
        // battle: issue 8
    }

    final void updateAll() {
        // battle: issue 8
    }

    final void showMissionBanner() {
        // battle: issue 8
    }

    final void handleKey(int keyCode) {
        // battle: issue 8
    }

    final void handleKey2(int keyCode) {
        // battle: issue 8
    }

    // ====================== 英雄 ======================

    final void updateState() {
        // battle: issue 9
    }

    final void moveHero(int dist, boolean walking) {
        // battle: issue 8
    }

    final boolean checkTriggers() {
        return false; // battle: issue 8
    }

    final void updateEntities(int reach, int width) {
        // battle: issue 9
    }

    // 在 projectiles[] 的空位放入一个发射物
    final void createShot(int kind, int x, int y, int z, int spriteId) {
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

    final void engageTargets(int a, int b, int range, int c, int d) {
        // battle: issue 9
    }

    // ====================== 敌人 ======================

    final void aggroEnemy(int mob, int range) {
        // battle: issue 9
    }

    final void chooseMobTarget(int mob) {
        // battle: issue 9
    }

    final void moveMob(int mob, int speed) {
        // battle: issue 9
    }

    final void chasePlayer(int mob) {
        // battle: issue 9
    }

    final void attackPlayer(int mob, int reach, int width, int hitState) {
        // battle: issue 9
    }

    final void resolveEnemyAttack(int mob, int a, int b, int c, int d) {
        // battle: issue 9
    }

    final void updateEnemyMovement(int mob) {
        // battle: issue 9
    }

    final void drawEffectIcon(int x, int y, int effectId, int effectTime) {
        // battle: issue 8
    }

    // ====================== 界面 ======================

    // 用数字条的小数字（5×7，位于 83+5d）从 x 起向右绘制 value
    final void drawNumber(int x, int y, int value) {
        int xPos = x + ArrayUtils.digitCount(value) * 5;
        do {
            xPos -= 5;
            Painter.drawClippedImage(xPos, y, backgroundImage2, 83 + value % 10 * 5, 0, 5, 7);
            value /= 10;
        } while (value > 0);
    }

    // 商店的“传说中的高级武器”：为当前将领生成 level 级武器，放入 player.slots 待领取
    final void awardItem(int level) {
        SaveData weapon = player.slots[player.vibrateTimer++];
        weapon.reset();
        weapon.hp = (short) level;
        weapon.mp = (short) (8 * (level + 1));
        weapon.attack = (short) (12 * (level + 1));
        weapon.defense = (short) (8 * (level + 1));
        weapon.speed = (short) (12 * (level + 1));
        weapon.level = (short) (2 + level / 2);
    }
}
