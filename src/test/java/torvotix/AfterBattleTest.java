package torvotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The screens around a battle: pause (26) and its save, continue, result (28), defeat (30), reward (29), ending (66). */
public class AfterBattleTest {

    static void waitScreen(int screen) {
        Phone.waitFor("screen " + screen, () -> Game.frameCount == screen);
    }

    /** From wherever the game is (start, title, route screens, pause menu) into a running battle. */
    static void toBattle() {
        Phone.start();
        Game.saveState.posX = 5;    // the game's fastest speed setting: 30 ms a frame
        long end = System.currentTimeMillis() + 25000;
        while (Game.frameCount != 23) {
            assertTrue("no way into a battle from screen " + Game.frameCount, System.currentTimeMillis() < end);
            switch (Game.frameCount) {
                case 1: Phone.press(Phone.SOFT_RIGHT); break;           // sound off
                case 3: case 8: case 28: Phone.press(Phone.OK); break;  // 28: a result left by an earlier test
                case 4: Phone.press(Game.battle.menu.gold == 0 ? Phone.OK : Phone.LEFT); break; // 继续游戏 or 故事模式
                case 9: case 26: Phone.press(Phone.SOFT_RIGHT); break;
                case 11: case 14: Phone.press('#'); break;              // skip the texts
                case 13: if (Game.battle.menu.missCount >= 10) Phone.press(Phone.OK); break;
                case 15: if (Game.battle.menu.missCount >= 15 && Game.menu.wipeTimer <= 0) Phone.press(Phone.OK); break; // 出战
                default: break;                                     // 27 = the mission banner, and animations
            }
            Phone.pause(60);
        }
    }

    /** The battle's own end of a won stage: its commander (enemies[0]) is beaten; the game's loop takes it to 28. */
    static void beatTheCommander() {
        StateBuffer commander = Game.world.enemies[0];
        int captured = Game.menu.vibrateTimer;
        commander.hp = 0;
        commander.timer = 0;
        commander.state = 1;
        waitScreen(28);
        Game.menu.vibrateTimer = captured;          // no weapon dropped by chance (10 %): the same result rows every run
    }

    /** The hero's HP gone while he is knocked down; the game's loop takes it to 30. */
    private static void loseAllHp() {
        Game.player.maxHp = 0;
        Game.player.attack = 1;
        Game.player.speed = 24;
        waitScreen(30);
    }

    /** Lets the result screen show every row, with OK where it skips ahead. */
    static void showAllResultRows() {
        Phone.press(Phone.OK);
        Phone.waitFor("the rank", () -> Game.battle.menu.missCount >= 8);
        Phone.press(Phone.OK);
        Phone.waitFor("every row", () -> Game.battle.menu.missCount == 20);
    }

    // ---- the pause menu (26) ----

    @Test
    public void pauseSavesTheBattleResumesItAndReturnsToATitleThatOffersContinue() {
        toBattle();
        Game.player.bonusA = 30;  // away from the enemies
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals("the pause key opens the pause menu", 26, Game.frameCount);
        assertTrue("the battle is saved to record 0", ResourceUtil.hasRecord(0));
        assertEquals("已保存 is shown", 1, Game.battle.menu.speed);
        Hero saved = new Hero();
        assertTrue(saved.loadSlot(0));   // the record starts with the hero, as loadGame reads it
        assertEquals(30, saved.bonusA);
        int timeLeft = Game.menu.escapeCount;
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.OK);
        assertEquals("胜负条件 opens the conditions", 16, Game.frameCount);
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals("and returns to the pause menu", 26, Game.frameCount);
        assertEquals("the time stands while paused", timeLeft, Game.menu.escapeCount);
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals("the right soft key resumes the battle", 23, Game.frameCount);
        Phone.waitFor("the time to run again", () -> Game.menu.escapeCount < timeLeft);
        assertEquals("the same battle", 30, Game.player.bonusA);

        Phone.press(Phone.SOFT_RIGHT);
        Phone.press(Phone.UP);                   // wraps to 返回主菜单
        Phone.press(Phone.OK);
        assertEquals("返回主菜单 asks", 36, Game.frameCount);
        Phone.press(Phone.OK);                   // 是
        assertEquals(4, Game.frameCount);
        assertTrue("the title offers 继续游戏", Game.soundOn);
        assertEquals(0, Game.battle.menu.gold);
    }

    // ---- continue (title 继续游戏) ----

    @Test
    public void continueRestoresThePausedBattleAfterTheMidletIsRestarted() throws Exception {
        toBattle();
        Hero hero = Game.player;
        hero.bonusA = 20;                           // in a corner, away from the enemies
        hero.hitCount = 60;
        hero.maxHp = hero.hp / 2;
        StateBuffer soldier = Game.world.enemies[Game.world.enemyCount - 1];
        soldier.hp = 7;
        soldier.posX = 333;
        int enemies = Game.world.enemyCount;
        int stage = Game.menu.stageId;
        Phone.press(Phone.SOFT_RIGHT);                      // pause: saved
        int timeLeft = Game.menu.escapeCount;
        int hp = hero.maxHp;

        Phone.restartToTitle();
        assertTrue("继续游戏 is offered", Game.soundOn);
        assertEquals(0, Game.battle.menu.gold);
        Phone.press(Phone.OK);                              // 继续游戏
        assertEquals(23, Game.frameCount);
        assertEquals(stage, Game.menu.stageId);
        assertEquals(20, Game.player.bonusA);
        assertEquals(60, Game.player.hitCount);
        assertEquals(hp, Game.player.maxHp);
        assertEquals(enemies, Game.world.enemyCount);
        StateBuffer restored = Game.world.enemies[enemies - 1];
        assertEquals(7, restored.hp);
        assertEquals(333, restored.posX);
        assertTrue("the time left goes on from the pause",
                Game.menu.escapeCount <= timeLeft && Game.menu.escapeCount > timeLeft - 3000);
    }

    // ---- the stage result (28) ----

    @Test
    public void aWonStageCreditsGoldAndExperienceOnceLevelsUpAndLeadsToTheNextStageOfTheRoute() {
        toBattle();
        Game.menu.sceneId = 0;
        Game.menu.deathCount = 0;                  // not a bonus stage
        Game.player.level = 1;
        int nextExp = Game.getNextExp();
        Game.player.timer = nextExp - 50;          // the least experience of any rank levels up
        int points = Game.player.lastTick;
        int skills = Game.player.tagCount;
        int route = Game.player.hpBase;
        int score = Game.saveState.score;
        beatTheCommander();
        showAllResultRows();
        int generals = Game.menu.playerGold;
        int found = Game.menu.equipAccessory;      // the gold picked up in this battle
        assertEquals("level up", 2, Game.player.level);
        assertEquals("4 stat points", points + 4, Game.player.lastTick);
        assertEquals("1 skill point", skills + 1, Game.player.tagCount);
        assertTrue("the level-up banner", Game.battle.menu.level >= 1);
        int gained = Game.player.timer + 50;      // what is left over the next level, plus the 50 it lacked
        assertTrue("experience by rank: level x 50/100/200/300, got " + gained,
                gained == 50 || gained == 100 || gained == 200 || gained == 300);
        int exp = Game.player.timer;
        Phone.pause(300);
        assertEquals("credited once", exp, Game.player.timer);
        Phone.press(Phone.OK);
        assertEquals("gold found + bonus (difficulty+1) x generals x 500",
                score + found + (Game.menu.equipArmor + 1) * generals * 500, Game.saveState.score);
        assertEquals("no second credit on leaving", exp, Game.player.timer);
        assertEquals("the next stage of the route", route + 1, Game.player.hpBase);
        assertEquals(GameScreen.statTable[Game.player.type][route + 1], Game.menu.stageId);
        assertTrue("chapter intro or difficulty", Game.frameCount == 11 || Game.frameCount == 13);
        Hero stored = new Hero();
        stored.loadSlot(3 + Game.player.type);
        assertEquals("the general's record is saved", exp, stored.timer);
        assertEquals(2, stored.level);
        assertEquals(route + 1, stored.hpBase);
        assertEquals("the money is saved", Game.saveState.score, readProfile(new SaveData2()).score);
    }

    @Test
    public void theExperienceSocketRaisesTheExperienceOfAWonStage() {
        toBattle();
        Game.menu.deathCount = 0;                  // not a bonus stage
        SaveData weapon = Game.player.units[Game.player.heading];
        short socket = weapon.items[0];
        short sockets = weapon.level;
        weapon.items[0] = (short) (8 | 10 << 8);   // 经验 level 10: +20 %
        weapon.level = (short) Math.max(1, sockets);
        Game.player.level = 98;                    // far from the next level
        int before = Game.player.timer;
        beatTheCommander();
        showAllResultRows();
        weapon.items[0] = socket;
        weapon.level = sockets;
        int gained = Game.player.timer - before;
        assertTrue("rank experience (level x 50/100/200/300) + 20 %, got " + gained,
                gained == 98 * 60 || gained == 98 * 120 || gained == 98 * 240 || gained == 98 * 360);
    }

    @Test
    public void aRewardOverSeveralLevelsTakesEachLevelsOwnThresholdAndStopsAtLevel99() {
        toBattle();
        Game.menu.deathCount = 0;                  // not a bonus stage
        Game.player.level = 1;
        Game.player.timer = 1100 + 1400 - 50;      // what levels 1 and 2 need (level x level x 100 + 1000), less 50
        beatTheCommander();
        showAllResultRows();
        assertEquals(3, Game.player.level);
        int gained = Game.player.timer + 50;
        assertTrue("rank experience (level x 50/100/200/300), got " + gained,
                gained == 50 || gained == 100 || gained == 200 || gained == 300);
        Phone.press(Phone.OK);
        toBattle();
        Game.menu.deathCount = 0;
        Game.player.level = 98;
        Game.player.timer = 961400 + 981100;       // what levels 98 and 99 need
        beatTheCommander();
        showAllResultRows();
        assertEquals("no level above 99", 99, Game.player.level);
        gained = Game.player.timer - 981100;
        assertTrue("the rest is kept, got " + gained,
                gained == 98 * 50 || gained == 98 * 100 || gained == 98 * 200 || gained == 98 * 300);
    }

    static SaveData2 readProfile(SaveData2 profile) {
        try {
            profile.read(new java.io.DataInputStream(new java.io.ByteArrayInputStream(ResourceUtil.loadRecord(2))));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return profile;
    }

    @Test
    public void capturedWeaponsAreTakenIntoTheArmoryUntilItIsFullThenLeft() {
        toBattle();
        Game.menu.sceneId = 0;
        Game.menu.vibrateTimer = 0;
        Game.world.awardItem(3);
        Game.world.awardItem(5);
        int owned = Game.player.unitCount;
        beatTheCommander();
        int captured = Game.menu.vibrateTimer;     // the commander may have dropped one more
        showAllResultRows();
        Phone.press(Phone.OK);
        assertEquals("the captured weapon is shown", 1, Game.battle.menu.speed);
        assertTrue("on its panel (sheet 6)", Game.world.bannerSprite.sequenceCount > 0);
        int grade = Game.menu.slots[captured - 1].hp;
        Phone.press(Phone.OK);
        assertEquals("the last one captured is taken", owned + 1, Game.player.unitCount);
        assertEquals(grade, Game.player.units[owned].hp);
        assertEquals(captured - 1, Game.menu.vibrateTimer);
        Game.saveState.kills = Game.player.unitCount;  // the armory is now full
        while (Game.frameCount == 28) {
            Phone.press(Phone.OK);
            assertEquals("full: 交换 / 丢弃", 2, Game.battle.menu.speed);
            Phone.press(Phone.RIGHT);
            Phone.press(Phone.OK);                              // 丢弃
        }
        assertEquals("the armory keeps what it had", owned + 1, Game.player.unitCount);
        assertEquals(0, Game.menu.vibrateTimer);
        assertTrue("then on to the next stage", Game.frameCount == 11 || Game.frameCount == 13);
        Game.saveState.kills = 8;
    }

    @Test
    public void aWonFreeModeStageReturnsToTheStageList() {
        toBattle();
        Game.menu.sceneId = 1;
        int route = Game.player.hpBase;
        beatTheCommander();
        showAllResultRows();
        Phone.press(Phone.OK);
        assertEquals(9, Game.frameCount);
        assertEquals("free mode does not move along the route", route, Game.player.hpBase);
        Game.menu.sceneId = 0;
    }

    // ---- end of a story route: reward (29), ending (66) ----

    @Test
    public void theLastStageOfTheRouteLeadsToTheRewardThenTheEndingThenTheTitle() {
        toBattle();
        Game.menu.sceneId = 0;
        Game.menu.equipArmor = 0;
        int[] route = GameScreen.statTable[Game.player.type];
        int last = route.length - 1;
        while (route[last] == 0) {
            last--;
        }
        Game.player.hpBase = last;
        int accessories = Game.player.spawnIndex;
        beatTheCommander();
        showAllResultRows();
        Phone.press(Phone.OK);
        assertEquals("the route's end: the reward", 29, Game.frameCount);
        assertEquals("the route starts anew", 0, Game.player.hpBase);
        assertEquals("4 items on normal difficulty", 3, Game.battle.menu.level);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.OK);
        assertEquals("是/否", 1, Game.battle.menu.speed);
        Phone.press(Phone.OK);                                  // 是
        assertEquals("获得了奖励物品", 2, Game.battle.menu.speed);
        assertEquals(accessories + 1, Game.player.spawnIndex);
        assertEquals("高级攻击护符 (shop item 4)", 5, Game.player.slots[accessories].slotId);
        Phone.press(Phone.OK);
        if (Game.frameCount == 29) {
            assertEquals("the notices of what is now open", 3, Game.battle.menu.speed);
            while (Game.frameCount == 29) {
                Phone.press(Phone.OK);
            }
        }
        assertEquals("the ending", 66, Game.frameCount);
        long end = System.currentTimeMillis() + 15000;
        while (Game.frameCount == 66 && System.currentTimeMillis() < end) {
            Phone.press(Phone.OK);                              // scrolls fast while held; at the end returns
        }
        assertEquals("OK returns to the title", 4, Game.frameCount);
    }

    // ---- defeat (30) ----

    @Test
    public void defeatRevivesWhileRevivesAreLeftRetriesTheStageOrReturnsToTheTitle() {
        toBattle();
        Game.saveState.coins = 1;
        loseAllHp();
        assertFalse(Game.world.cleared);
        Phone.press(Phone.OK);                                  // 使用复活术
        assertEquals("revived in place", 23, Game.frameCount);
        assertEquals("one revive taken", 0, Game.saveState.coins);
        assertEquals("full HP", Game.player.hp, Game.player.maxHp);

        loseAllHp();
        Phone.press(Phone.OK);
        assertEquals("no revive left: nothing happens", 30, Game.frameCount);
        Game.world.enemies[0].hp = 1;
        Phone.press(Phone.DOWN);
        Phone.press(Phone.OK);                                  // 重新挑战
        assertTrue("the stage anew (its banner first)", Game.frameCount == 23 || Game.frameCount == 27);
        assertNear("the stage anew: full time", Game.menu.equipArmor < 2 ? 1800000 : Game.menu.equipArmor == 2 ? 1200000 : 900000,
                Game.menu.escapeCount, 2000);
        assertEquals("the commander back at full HP", Game.world.enemies[0].maxHp, Game.world.enemies[0].hp);
        assertEquals(Game.player.hp, Game.player.maxHp);

        loseAllHp();
        Phone.press(Phone.UP);                                  // wraps to 返回主菜单
        Phone.press(Phone.OK);
        assertEquals(4, Game.frameCount);
        Game.saveState.coins = 3;
    }

    @Test
    public void whenTheTimeRunsOutNoReviveIsOffered() {
        toBattle();
        Game.saveState.coins = 3;
        Game.menu.escapeCount = 1;
        waitScreen(30);
        assertTrue(Game.world.cleared);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        assertEquals("two items: the cursor wraps at 1", 0, Game.battle.menu.gold);
        Phone.press(Phone.OK);                                  // 重新挑战
        assertTrue(Game.frameCount == 23 || Game.frameCount == 27);
        assertEquals("no revive taken", 3, Game.saveState.coins);
    }

    private static void assertNear(String message, int expected, int actual, int tolerance) {
        assertTrue(message + ": expected " + expected + " got " + actual, Math.abs(expected - actual) <= tolerance);
    }
}
