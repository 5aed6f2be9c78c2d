/*
 * Checks what happens after a battle by driving the game with Phone key presses and polling
 * Game.screenId. It covers the pause menu and its save to record 0, continuing after a restart,
 * and the result screen's experience, level-ups, money and captured weapons. It also covers the
 * route's reward and ending, and defeat with or without revives. The static helpers are shared:
 * toBattle brings any screen to a running battle (23), beatTheCommander and loseAllHp force the
 * two battle endings by writing actor fields, and showAllResultRows walks the result screen to its
 * last row. Tests write fields of Game.stage, Game.player and Game.saveState directly and set some
 * back afterwards, since the game's state carries over from one test to the next.
 */
package torvotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The screens around a battle: pause (26) and its save, continue, result (28), defeat (30), reward (29), ending (66). */
public class AfterBattleTest {

    /**
     * Blocks through Phone.waitFor until the game's loop switches Game.screenId to the given
     * screen.
     */
    static void waitScreen(int screen) {
        Phone.waitFor("screen " + screen, () -> Game.screenId == screen);
    }

    /** From wherever the game is (start, title, route screens, pause menu) into a running battle. */
    static void toBattle() {
        Phone.start();
        Game.saveState.gameSpeed = 5;    // the game's fastest speed setting: 30 ms a frame
        // Gives up after 25 seconds. Each pass presses at most one key for the current screen, so
        // a screen that needs no key here is simply waited out.
        long end = System.currentTimeMillis() + 25000;
        while (Game.screenId != 23) {
            assertTrue("no way into a battle from screen " + Game.screenId, System.currentTimeMillis() < end);
            switch (Game.screenId) {
                case 1: Phone.press(Phone.SOFT_RIGHT); break;           // sound off
                case 3: case 8: case 28: Phone.press(Phone.OK); break;  // 28: a result left by an earlier test
                case 4: Phone.press(Game.screen.menu.selection == 0 ? Phone.OK : Phone.LEFT); break; // 继续游戏 or 故事模式
                case 9: case 26: Phone.press(Phone.SOFT_RIGHT); break;
                case 11: case 14: Phone.press('#'); break;              // skip the texts
                // The difficulty menu gets OK only once its progress reaches 10; earlier passes
                // press nothing and wait.
                case 13: if (Game.screen.menu.progress >= 10) Phone.press(Phone.OK); break;
                // The hub gets 出战 only with progress 15 and a finished wipe.
                case 15: if (Game.screen.menu.progress >= 15 && Game.stage.wipeTimer <= 0) Phone.press(Phone.OK); break; // 出战
                default: break;                                     // 27 = the mission banner, and animations
            }
            // Waits 60 ms, two frames at the fastest speed, before reading the screen again.
            Phone.pause(60);
        }
    }

    /** The battle's own end of a won stage: its commander (enemies[0]) is beaten; the game's loop takes it to 28. */
    static void beatTheCommander() {
        // Writing hp 0, timer 0 and state 1 is the same forced fall that BattleTest uses for the
        // commander.
        StateBuffer commander = Game.world.enemies[0];
        // slotCount is read before the fall, since the commander may add a captured weapon as he
        // goes down.
        int captured = Game.stage.slotCount;
        commander.hp = 0;
        commander.timer = 0;
        commander.state = 1;
        waitScreen(28);
        Game.stage.slotCount = captured;          // no weapon dropped by chance (10 %): the same result rows every run
    }

    /** The hero's HP gone while he is knocked down; the game's loop takes it to 30. */
    private static void loseAllHp() {
        Game.player.hp = 0;
        Game.player.stateTimer = 1;
        Game.player.state = 24;
        waitScreen(30);
    }

    /** Lets the result screen show every row, with OK where it skips ahead. */
    static void showAllResultRows() {
        // The first OK skips ahead to the rank (progress 8), the second to the last row (progress
        // 20); the tests then press OK once more to leave.
        Phone.press(Phone.OK);
        Phone.waitFor("the rank", () -> Game.screen.menu.progress >= 8);
        Phone.press(Phone.OK);
        Phone.waitFor("every row", () -> Game.screen.menu.progress == 20);
    }

    // ---- the pause menu (26) ----

    @Test
    public void pauseSavesTheBattleResumesItAndReturnsToATitleThatOffersContinue() {
        toBattle();
        // x 30 is a value the save must carry: it is read back from record 0 here and from the
        // live hero after resuming.
        Game.player.x = 30;  // away from the enemies
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals("the pause key opens the pause menu", 26, Game.screenId);
        assertTrue("the battle is saved to record 0", ResourceUtil.hasRecord(0));
        assertEquals("已保存 is shown", 1, Game.screen.menu.mode);
        // A fresh Hero loaded from slot 0 reads the hero's fields from the start of the pause's
        // save.
        Hero saved = new Hero();
        assertTrue(saved.loadSlot(0));   // the record starts with the hero, as loadGame reads it
        assertEquals(30, saved.x);
        // The time is captured after pausing, so the conditions screen and the return to the pause
        // menu can be shown not to change it.
        int timeLeft = Game.stage.timeLeft;
        // Two DOWN presses move the cursor from the first item to 胜负条件.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.OK);
        assertEquals("胜负条件 opens the conditions", 16, Game.screenId);
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals("and returns to the pause menu", 26, Game.screenId);
        assertEquals("the time stands while paused", timeLeft, Game.stage.timeLeft);
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals("the right soft key resumes the battle", 23, Game.screenId);
        // Polls until the timer falls below the paused value, which shows the battle runs again.
        Phone.waitFor("the time to run again", () -> Game.stage.timeLeft < timeLeft);
        assertEquals("the same battle", 30, Game.player.x);

        // Pausing again saves again; UP from the first item wraps to the last one.
        Phone.press(Phone.SOFT_RIGHT);
        Phone.press(Phone.UP);                   // wraps to 返回主菜单
        Phone.press(Phone.OK);
        assertEquals("返回主菜单 asks", 36, Game.screenId);
        Phone.press(Phone.OK);                   // 是
        assertEquals(4, Game.screenId);
        assertTrue("the title offers 继续游戏", Game.hasSave);
        assertEquals(0, Game.screen.menu.selection);
    }

    // ---- continue (title 继续游戏) ----

    @Test
    public void continueRestoresThePausedBattleAfterTheMidletIsRestarted() throws Exception {
        toBattle();
        Hero hero = Game.player;
        // The position, half HP, and the last enemy's HP 7 and x 333 all differ from a fresh load
        // of the stage. Equal values after continuing can therefore only come from the saved
        // battle.
        hero.x = 20;                           // in a corner, away from the enemies
        hero.y = 60;
        hero.hp = hero.maxHp / 2;
        StateBuffer soldier = Game.world.enemies[Game.world.enemyCount - 1];
        soldier.hp = 7;
        soldier.posX = 333;
        int enemies = Game.world.enemyCount;
        int stage = Game.stage.stageId;
        Phone.press(Phone.SOFT_RIGHT);                      // pause: saved
        // The time and HP are read after the pause, as the values the save holds.
        int timeLeft = Game.stage.timeLeft;
        int hp = hero.hp;

        // The checks below compare against values captured before this restart.
        Phone.restartToTitle();
        assertTrue("继续游戏 is offered", Game.hasSave);
        assertEquals(0, Game.screen.menu.selection);
        // With selection 0 on 继续游戏, OK goes straight to the battle screen 23 rather than through
        // the route screens.
        Phone.press(Phone.OK);                              // 继续游戏
        assertEquals(23, Game.screenId);
        assertEquals(stage, Game.stage.stageId);
        assertEquals(20, Game.player.x);
        assertEquals(60, Game.player.y);
        assertEquals(hp, Game.player.hp);
        assertEquals(enemies, Game.world.enemyCount);
        StateBuffer restored = Game.world.enemies[enemies - 1];
        assertEquals(7, restored.hp);
        assertEquals(333, restored.posX);
        // Some ticks may run after loading, so up to 3000 less is allowed: 120000 at the pause may
        // read anything from 117001 to 120000.
        assertTrue("the time left goes on from the pause",
                Game.stage.timeLeft <= timeLeft && Game.stage.timeLeft > timeLeft - 3000);
    }

    // ---- the stage result (28) ----

    @Test
    public void aWonStageCreditsGoldAndExperienceOnceLevelsUpAndLeadsToTheNextStageOfTheRoute() {
        toBattle();
        // Story mode (0) moves along the route after a win, while free mode (1) returns to the
        // stage list.
        Game.stage.gameMode = 0;
        Game.stage.deathCount = 0;                  // not a bonus stage
        Game.player.level = 1;
        // For level 1 this is 1100, by the level x level x 100 + 1000 rule that the multi-level
        // test relies on.
        int nextExp = Game.getNextExp();
        Game.player.experience = nextExp - 50;          // the least experience of any rank levels up
        int points = Game.player.statPoints;
        int skills = Game.player.skillPoints;
        int route = Game.player.routeIndex;
        int score = Game.saveState.money;
        beatTheCommander();
        showAllResultRows();
        // Generals beaten and gold found are read once every row is shown, as the inputs of the
        // money credit.
        int generals = Game.stage.generalKills;
        int found = Game.stage.goldFound;      // the gold picked up in this battle
        assertEquals("level up", 2, Game.player.level);
        assertEquals("4 stat points", points + 4, Game.player.statPoints);
        assertEquals("1 skill point", skills + 1, Game.player.skillPoints);
        assertTrue("the level-up banner", Game.screen.menu.level >= 1);
        // Example: at level 1 a rank reward of 100 gives 1050 + 100 = 1150, less 1100 for the
        // level, leaving 50; then 50 + 50 = 100.
        int gained = Game.player.experience + 50;      // what is left over the next level, plus the 50 it lacked
        assertTrue("experience by rank: level x 50/100/200/300, got " + gained,
                gained == 50 || gained == 100 || gained == 200 || gained == 300);
        int exp = Game.player.experience;
        // Waiting 300 ms on the result screen must not add the reward again.
        Phone.pause(300);
        assertEquals("credited once", exp, Game.player.experience);
        Phone.press(Phone.OK);
        // The money is checked after OK leaves the screen. For example, difficulty 1 with 2
        // generals adds 2 x 2 x 500 = 2000 on top of the gold found.
        assertEquals("gold found + bonus (difficulty+1) x generals x 500",
                score + found + (Game.stage.difficulty + 1) * generals * 500, Game.saveState.money);
        assertEquals("no second credit on leaving", exp, Game.player.experience);
        assertEquals("the next stage of the route", route + 1, Game.player.routeIndex);
        // The new stage is the route table's entry after the won one, in this general type's row.
        assertEquals(GameScreen.storyRoutes[Game.player.type][route + 1], Game.stage.stageId);
        assertTrue("chapter intro or difficulty", Game.screenId == 11 || Game.screenId == 13);
        // Record 3 + type holds this general's hero, which must match the experience, level and
        // route just credited.
        Hero stored = new Hero();
        stored.loadSlot(3 + Game.player.type);
        assertEquals("the general's record is saved", exp, stored.experience);
        assertEquals(2, stored.level);
        assertEquals(route + 1, stored.routeIndex);
        // Record 2 holds the profile with the money, read through readProfile.
        assertEquals("the money is saved", Game.saveState.money, readProfile(new SaveData2()).money);
    }

    @Test
    public void theExperienceSocketRaisesTheExperienceOfAWonStage() {
        toBattle();
        Game.stage.deathCount = 0;                  // not a bonus stage
        // The socket is written into the equipped weapon and put back before the assert, so a
        // failing check does not leave it for later tests.
        SaveData weapon = Game.player.weapons[Game.player.weaponIndex];
        short socket = weapon.sockets[0];
        short sockets = weapon.socketCount;
        // Kind 8 goes in the low byte and level 10 in the byte above.
        weapon.sockets[0] = (short) (8 | 10 << 8);   // 经验 level 10: +20 %
        // At least one socket must be counted for sockets[0] to be read.
        weapon.socketCount = (short) Math.max(1, sockets);
        // Level 98 sets the reward's base: rank 50 gives 98 x 50 = 4900, and +20 % makes 5880,
        // which is 98 x 60.
        Game.player.level = 98;                    // far from the next level
        int before = Game.player.experience;
        beatTheCommander();
        showAllResultRows();
        weapon.sockets[0] = socket;
        weapon.socketCount = sockets;
        int gained = Game.player.experience - before;
        assertTrue("rank experience (level x 50/100/200/300) + 20 %, got " + gained,
                gained == 98 * 60 || gained == 98 * 120 || gained == 98 * 240 || gained == 98 * 360);
    }

    @Test
    public void aRewardOverSeveralLevelsTakesEachLevelsOwnThresholdAndStopsAtLevel99() {
        toBattle();
        Game.stage.deathCount = 0;                  // not a bonus stage
        Game.player.level = 1;
        // Level 1 needs 1 x 1 x 100 + 1000 = 1100 and level 2 needs 2 x 2 x 100 + 1000 = 1400. Any
        // reward of at least 50 crosses both, so one result takes the hero from level 1 to 3.
        Game.player.experience = 1100 + 1400 - 50;      // what levels 1 and 2 need (level x level x 100 + 1000), less 50
        beatTheCommander();
        showAllResultRows();
        assertEquals(3, Game.player.level);
        // Experience left is the reward less 50: a reward of 100 leaves 50 after both thresholds.
        int gained = Game.player.experience + 50;
        assertTrue("rank experience (level x 50/100/200/300), got " + gained,
                gained == 50 || gained == 100 || gained == 200 || gained == 300);
        Phone.press(Phone.OK);
        toBattle();
        Game.stage.deathCount = 0;
        Game.player.level = 98;
        // 961400 and 981100 are the thresholds of levels 98 and 99. Going from 98 to 99 takes
        // 961400, and since level 99 takes no further threshold, 981100 plus the reward remains.
        Game.player.experience = 961400 + 981100;       // what levels 98 and 99 need
        beatTheCommander();
        showAllResultRows();
        assertEquals("no level above 99", 99, Game.player.level);
        // The reward is computed on level 98: rank 100 keeps 9800 above 981100.
        gained = Game.player.experience - 981100;
        assertTrue("the rest is kept, got " + gained,
                gained == 98 * 50 || gained == 98 * 100 || gained == 98 * 200 || gained == 98 * 300);
    }

    /**
     * Reads record 2 into the given profile. An IOException becomes an AssertionError, so callers
     * need no throws clause.
     */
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
        Game.stage.gameMode = 0;
        // slotCount starts at 0, so every capture counted below comes from this battle.
        Game.stage.slotCount = 0;
        Game.world.awardItem(3);
        Game.world.awardItem(5);
        int owned = Game.player.weaponCount;
        beatTheCommander();
        int captured = Game.stage.slotCount;     // the commander may have dropped one more
        showAllResultRows();
        Phone.press(Phone.OK);
        // The first OK after the rows shows a capture (mode 1) instead of leaving the screen.
        assertEquals("the captured weapon is shown", 1, Game.screen.menu.mode);
        assertTrue("on its panel (sheet 6)", Game.world.dialogPanel.sequenceCount > 0);
        // Captures are taken from the end: the one shown is slots[captured - 1], and taking it
        // lowers slotCount by one.
        int grade = Game.stage.slots[captured - 1].grade;
        Phone.press(Phone.OK);
        assertEquals("the last one captured is taken", owned + 1, Game.player.weaponCount);
        assertEquals(grade, Game.player.weapons[owned].grade);
        assertEquals(captured - 1, Game.stage.slotCount);
        Game.saveState.maxUnits = Game.player.weaponCount;  // the armory is now full
        // Each remaining capture now offers 交换 / 丢弃. RIGHT then OK picks 丢弃, and the loop ends
        // when the screen leaves 28.
        while (Game.screenId == 28) {
            Phone.press(Phone.OK);
            assertEquals("full: 交换 / 丢弃", 2, Game.screen.menu.mode);
            Phone.press(Phone.RIGHT);
            Phone.press(Phone.OK);                              // 丢弃
        }
        assertEquals("the armory keeps what it had", owned + 1, Game.player.weaponCount);
        assertEquals(0, Game.stage.slotCount);
        assertTrue("then on to the next stage", Game.screenId == 11 || Game.screenId == 13);
        // Sets the armory limit to 8 for the tests that follow.
        Game.saveState.maxUnits = 8;
    }

    @Test
    public void aWonFreeModeStageReturnsToTheStageList() {
        toBattle();
        Game.stage.gameMode = 1;
        int route = Game.player.routeIndex;
        beatTheCommander();
        showAllResultRows();
        Phone.press(Phone.OK);
        assertEquals(9, Game.screenId);
        assertEquals("free mode does not move along the route", route, Game.player.routeIndex);
        Game.stage.gameMode = 0;
    }

    // ---- end of a story route: reward (29), ending (66) ----

    @Test
    public void theLastStageOfTheRouteLeadsToTheRewardThenTheEndingThenTheTitle() {
        toBattle();
        Game.stage.gameMode = 0;
        Game.stage.difficulty = 0;
        int[] route = GameScreen.storyRoutes[Game.player.type];
        int last = route.length - 1;
        // Trailing zero entries of the route row are skipped to find its last stage.
        while (route[last] == 0) {
            last--;
        }
        // The hero is put on that last stage, so this win ends the route.
        Game.player.routeIndex = last;
        int accessories = Game.player.accessoryCount;
        beatTheCommander();
        showAllResultRows();
        Phone.press(Phone.OK);
        assertEquals("the route's end: the reward", 29, Game.screenId);
        assertEquals("the route starts anew", 0, Game.player.routeIndex);
        assertEquals("4 items on normal difficulty", 3, Game.screen.menu.level);
        // DOWN then OK picks the second reward item, which opens the 是/否 question.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.OK);
        assertEquals("是/否", 1, Game.screen.menu.mode);
        Phone.press(Phone.OK);                                  // 是
        assertEquals("获得了奖励物品", 2, Game.screen.menu.mode);
        assertEquals(accessories + 1, Game.player.accessoryCount);
        assertEquals("高级攻击护符 (shop item 4)", 5, Game.player.slots[accessories].slotId);
        Phone.press(Phone.OK);
        // The notices (mode 3) appear only when something was opened; each OK steps through them
        // until the screen leaves 29.
        if (Game.screenId == 29) {
            assertEquals("the notices of what is now open", 3, Game.screen.menu.mode);
            while (Game.screenId == 29) {
                Phone.press(Phone.OK);
            }
        }
        assertEquals("the ending", 66, Game.screenId);
        long end = System.currentTimeMillis() + 15000;
        // Presses OK again and again for at most 15 seconds; running out leaves screen 66, and the
        // next assert fails.
        while (Game.screenId == 66 && System.currentTimeMillis() < end) {
            Phone.press(Phone.OK);                              // scrolls fast while held; at the end returns
        }
        assertEquals("OK returns to the title", 4, Game.screenId);
    }

    // ---- defeat (30) ----

    @Test
    public void defeatRevivesWhileRevivesAreLeftRetriesTheStageOrReturnsToTheTitle() {
        toBattle();
        // One revive: the first defeat uses it, and the second finds none.
        Game.saveState.revives = 1;
        loseAllHp();
        // The defeat comes from HP, not the clock, so 使用复活术 is on offer.
        assertFalse(Game.world.timedOut);
        Phone.press(Phone.OK);                                  // 使用复活术
        assertEquals("revived in place", 23, Game.screenId);
        assertEquals("one revive taken", 0, Game.saveState.revives);
        assertEquals("full HP", Game.player.maxHp, Game.player.hp);

        loseAllHp();
        Phone.press(Phone.OK);
        assertEquals("no revive left: nothing happens", 30, Game.screenId);
        // The commander's HP is lowered so the retry can be shown to restore it to maxHp.
        Game.world.enemies[0].hp = 1;
        Phone.press(Phone.DOWN);
        Phone.press(Phone.OK);                                  // 重新挑战
        assertTrue("the stage anew (its banner first)", Game.screenId == 23 || Game.screenId == 27);
        // Full time depends on difficulty: 1800000 below 2, 1200000 at 2, and 900000 above. The
        // 2000 of slack covers ticks run since the restart.
        assertNear("the stage anew: full time", Game.stage.difficulty < 2 ? 1800000 : Game.stage.difficulty == 2 ? 1200000 : 900000,
                Game.stage.timeLeft, 2000);
        assertEquals("the commander back at full HP", Game.world.enemies[0].maxHp, Game.world.enemies[0].hp);
        assertEquals(Game.player.maxHp, Game.player.hp);

        loseAllHp();
        Phone.press(Phone.UP);                                  // wraps to 返回主菜单
        Phone.press(Phone.OK);
        assertEquals(4, Game.screenId);
        // Sets revives to 3 for the tests that follow.
        Game.saveState.revives = 3;
    }

    @Test
    public void whenTheTimeRunsOutNoReviveIsOffered() {
        toBattle();
        Game.saveState.revives = 3;
        // timeLeft 1 runs out on the next ticks, so this defeat comes from the clock.
        Game.stage.timeLeft = 1;
        waitScreen(30);
        assertTrue(Game.world.timedOut);
        // Without the revive item the menu has two entries, so two DOWN presses wrap back to 0.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        assertEquals("two items: the cursor wraps at 1", 0, Game.screen.menu.selection);
        Phone.press(Phone.OK);                                  // 重新挑战
        assertTrue(Game.screenId == 23 || Game.screenId == 27);
        assertEquals("no revive taken", 3, Game.saveState.revives);
    }

    private static void assertNear(String message, int expected, int actual, int tolerance) {
        // Passes when the two values differ by at most the tolerance: expected 1800000 and actual
        // 1798500 with tolerance 2000 pass.
        assertTrue(message + ": expected " + expected + " got " + actual, Math.abs(expected - actual) <= tolerance);
    }
}
