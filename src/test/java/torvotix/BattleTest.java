package torvotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The battle world's stage, actors, movement and drawing. One MIDlet per class: the first test reaches the hub (15)
 * through the game's own keys (new story game with 张飞, whose first battle is the tutorial stage 30); the later tests go back
 * to the hub's state and enter other stages/generals with the hub's 出战 key.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BattleTest {

    /**
     * Static, so it outlives each test instance; after the first toHub call sets it, the hub is
     * reached by writing its state.
     */
    private static boolean started;

    // ---- one test per part -----------------------------------------------------------------------

    @Test
    public void a1_enteringFromTheHubPutsTheHeroAndTheStageEnemiesOnTheFieldAfterTheMissionBanner() {
        toHub();
        assertEquals("the story's first battle is the tutorial", 0, Game.stage.gameMode);
        // Keeps the general and the story's stage and leaves missionTime alone, so the banner runs
        // its full length as this test checks.
        fight(-1, -1);
        BattleScreen world = Game.world;
        assertEquals("tutorial stage", 30, Game.stage.stageId);
        assertTrue("张飞's battle sheet is loaded", world.zhangFeiSheet.getFrameCount(8, 0) > 0);
        assertTrue("the effects sheet is loaded", world.effectsPainter.getFrameCount(8, 0) > 0);
        assertEquals("map width of stage 30", 640, Game.stage.mapWidth);
        assertEquals("4 soldiers and the commander", 5, world.enemyCount);
        assertEquals("the commander is cellTable's 曹操", 8, world.enemies[0].unitIndex);
        for (int i = 0; i < world.enemyCount; i++) {
            // State 2 is the sleeping state every enemy of this stage starts in.
            assertEquals("asleep until the hero comes", 2, world.enemies[i].state);
            assertInside(world.enemies[i].posX, world.enemies[i].posY);
        }
        assertEquals(80, Game.player.x);
        assertEquals(240, Game.player.y);
        assertEquals("full HP", Game.player.maxHp, Game.player.hp);
        // The time is read while the banner (27) is up; it must not move until screen 23.
        int time = Game.stage.timeLeft;
        Phone.pause(300);
        assertEquals("the mission banner (27) is shown first", 27, Game.screenId);
        assertEquals("the banner takes no battle time", time, Game.stage.timeLeft);
        // A frame captured during the banner must change once the battle draws the enemies.
        int frame = world.enemies[1].frame;
        waitFor("the battle", () -> Game.screenId == 23);
        Phone.pause(300);
        assertTrue("the time runs at 23", Game.stage.timeLeft < time);
        assertNotEquals("the enemies are drawn (their animation runs)", frame, world.enemies[1].frame);
    }

    @Test
    public void b_theHeroWalksWithTheArrowsInsideTheMapAndTheCameraFollows() {
        fight(-1, 5); // 张飞 in stage 5 (960 x 480), commander 华雄
        BattleScreen world = Game.world;
        assertEquals("华雄", 50, world.enemies[0].unitIndex);
        // With the hero at (80, 240) on the 960 x 480 map, the camera's y is 240 - 160 = 80 and
        // its x stays at 0.
        assertEquals("the camera on the hero, inside the map", 0, world.cameraX);
        assertEquals(240 - 160, world.cameraY);
        holdFor(Phone.UP, 400);
        assertTrue("walked up", Game.player.y < 220);
        assertEquals("along the pressed direction only", 80, Game.player.x);
        assertEquals("released: idle", 3, Game.player.state);
        // The camera keeps the hero 160 below its top while that stays inside the map.
        assertEquals("the camera follows", Game.player.y - 160, world.cameraY);
        // holdUntil keeps the key down 200 ms past y 48, so staying at 48 shows the map's top
        // stops the hero.
        holdUntil(Phone.UP, () -> Game.player.y == 48);
        assertEquals("stops at the map's top", 48, Game.player.y);
        assertEquals("the camera does not leave the map", 0, world.cameraY);
        // The same for the left edge: x 16 must hold with the key still down.
        holdUntil(Phone.LEFT, () -> Game.player.x == 16);
        assertEquals("stops at the map's left edge", 16, Game.player.x);
        assertEquals(0, world.cameraX);
    }

    @Test
    public void b_theCommandersFallShowsTheVictoryScene24WhereTheHeroOnlyWalksThenTheResult() {
        fight(-1, 30);
        BattleScreen world = Game.world;
        world.enemies[0].hp = 0; // the commander is down: his fall (state 1) ends him
        world.enemies[0].timer = 0;
        world.enemies[0].state = 1;
        waitFor("the victory scene", () -> Game.screenId == 24);
        Phone.press(Phone.OK);
        // OK in the victory scene leaves the hero idle (3), not in the combo state 8.
        assertEquals("no attack in the victory scene", 3, Game.player.state);
        int x = Game.player.x;
        Phone.keyDown(Phone.LEFT);
        waitFor("walking", () -> Game.player.x < x);
        Phone.keyUp(Phone.LEFT);
        waitFor("the result", () -> Game.screenId == 28);
    }

    @Test
    public void c_okAttacksAndChainsTheComboMovingOkIsTheQuickAttackZeroTheSuper() {
        fight(-1, 5);
        Hero hero = Game.player;
        Phone.press(Phone.OK);
        assertEquals("OK: the combo", 8, hero.state);
        Phone.press(Phone.OK);
        // A second OK during the first hit queues the next step. comboStep reaches 2, and
        // comboLength is 0 again once the combo ends.
        waitFor("the queued second hit", () -> hero.comboStep == 2);
        waitFor("the combo's end", () -> hero.state == 3);
        assertEquals(0, hero.comboLength);

        Phone.keyDown(Phone.RIGHT);
        waitFor("walking", () -> hero.state == 4);
        Phone.press(Phone.OK);
        // OK with an arrow held gives state 13 instead of the combo.
        assertEquals("OK while walking: the quick attack", 13, hero.state);
        Phone.keyUp(Phone.RIGHT);
        waitFor("the quick attack's end", () -> hero.state == 3);

        // keep pressing OK: once the whole combo is queued the next press ends a step in a special attack (14)
        boolean special = false;
        // At most 40 presses; the loop stops at the first press that leaves the hero in state 14.
        for (int i = 0; i < 40 && !special; i++) {
            Phone.press(Phone.OK);
            special = hero.state == 14;
        }
        assertTrue("a long combo goes on into a special attack", special);
        // comboStep 7, 8 and 9 are the three specials; key 3 below reaches 8.
        assertTrue("one of the three specials", hero.comboStep >= 7 && hero.comboStep <= 9);
        waitFor("the special's end", () -> hero.state == 3);

        Phone.press('0');
        // Without a full rage gauge, key 0 is ignored and the hero stays idle.
        assertEquals("no super without a full gauge", 3, hero.state);
        hero.rage = hero.maxRage;
        Phone.press('0');
        assertEquals("0 with a full gauge: the super", 19, hero.state);
        // State 19 starts the super, which passes into the super mode state 20.
        waitFor("the super mode", () -> hero.state == 20);
    }

    @Test
    public void c_theShopsHotKeysAndTheCancelWorkOnlyWhenBought() {
        fight(-1, 5);
        Hero hero = Game.player;
        Phone.press('3');
        assertEquals("not bought: nothing", 3, hero.state);
        hero.hotkeys[1] = true; // 快捷键-3 bought and equipped (applyEquipmentBonuses sets it from the shop item)
        Phone.press('3');
        waitFor("the second special attack", () -> hero.state == 14);
        // Key 3 with hotkeys[1] gives the second special, comboStep 8.
        assertEquals(8, hero.comboStep);
        Phone.press('9');
        assertEquals("the cancel is not bought", 14, hero.state);
        hero.hotkeys[3] = true;
        Phone.press('9');
        // With hotkeys[3] set, key 9 ends the attack and returns the hero to idle.
        assertEquals("9 cancels the attack", 3, hero.state);
        // The hotkeys are cleared so later tests start without them.
        hero.hotkeys[1] = false;
        hero.hotkeys[3] = false;
    }

    @Test
    public void c_theRightSoftKeyPausesAndResumesTheBattle() {
        fight(-1, 5);
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals("pause menu", 26, Game.screenId);
        int time = Game.stage.timeLeft;
        Phone.pause(300);
        // timeLeft stands still while the pause menu (26) is shown.
        assertEquals("no time passes in the pause", time, Game.stage.timeLeft);
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals("back in the battle", 23, Game.screenId);
    }

    @Test
    public void b_enemiesCountDownAndTheCommandersCampWakesWhenTheHeroWalksIn() {
        fight(-1, 30);
        BattleScreen world = Game.world;
        // Both timers start at 50 and must be below 48 after 600 ms, so at least three ticks
        // counted them down.
        world.enemies[1].cooldown = 50;
        world.enemies[1].effectTime = 50;
        Phone.pause(600);
        assertTrue("the attack delay counts down", world.enemies[1].cooldown < 48);
        assertTrue("the status time counts down", world.enemies[1].effectTime < 48);
        assertEquals("the commander sleeps", 2, world.enemies[0].state);
        for (int i = 1; i < world.enemyCount; i++) {
            world.enemies[i].state = 0; // the soldiers are gone: nothing stops the walk
        }
        Phone.keyDown(Phone.RIGHT);
        waitFor("the commander's cut-in (25) as the hero walks into his camp", () -> Game.screenId == 25);
        Phone.keyUp(Phone.RIGHT);
        // The camp lies within 300 of the right edge of the 640-wide map, so the hero is at x 340
        // or more.
        assertTrue("in the camp", Game.player.x >= 640 - 300);
        assertNotEquals("the camp is alerted", 2, world.enemies[0].state);
        // The first event's state drops to 0 once it has fired.
        assertEquals("the camp's trigger is spent", 0, world.events[0].state);
        int x = Game.player.x;
        waitFor("back to the battle", () -> Game.screenId == 23);
        // The hero did not move while the cut-in (25) was shown.
        assertEquals("the hero stood still in the cut-in", x, Game.player.x);
    }

    @Test
    public void a2_aRetryFromTheDefeatMenuStartsTheStageAnew() {
        fight(-1, 5);
        Phone.press(Phone.RIGHT);
        // Enemy 3 leaves the field (state 0) so the retry can be shown to bring it back asleep.
        Game.world.enemies[3].state = 0; // one enemy left the field
        // The defeat menu (30) is set up directly with 重新挑战 selected, without losing the battle.
        Game.screen.menu.viewMode = 0;
        Game.screen.menu.selection = 1; // 重新挑战
        Game.screenId = 30;
        Phone.press(Phone.OK);
        waitFor("the stage anew", () -> Game.screenId == 27 || Game.screenId == 23);
        // The retry puts the hero back at the start x 80 and idle.
        assertEquals(80, Game.player.x);
        assertEquals("every enemy back", 2, Game.world.enemies[3].state);
        assertEquals(3, Game.player.state);
    }

    // the generals 0 (关羽), 3 (夏侯惇) and 6 (吕布): set as the hub's general, each enters stage 5 and walks

    @Test
    public void type0_guanYuEntersAndWalks() {
        walksAs(0);
    }

    @Test
    public void type3_xiahouDunEntersAndWalks() {
        walksAs(3);
    }

    @Test
    public void type6_lvBuEntersAndWalks() {
        walksAs(6);
    }

    @Test
    public void type6_lvBusFirstSpecialAttackAddsItsSkillLevelsShareOfAFifthOfTheAttack() {
        fight(6, 5);
        Hero hero = Game.player;
        // Per the note, skill level 11 counts as 50 %.
        hero.skillLevels[7] = 11;                          // its skill at level 11: 50 %
        hero.hotkeys[0] = true;                  // 快捷键-1 bought
        // Reset to 0 so the wait below sees the value the blow writes.
        hero.specialAttackBonus = 0;
        Phone.press('1');
        waitFor("the first special attack's blow", () -> hero.specialAttackBonus != 0);
        // Integer steps, each truncated: a base of 230 gives 230 x 20 / 100 = 46, then 46 x 50 /
        // 100 = 23.
        assertEquals((hero.statAtk + hero.attackBonus + hero.skillDamage[7]) * 20 / 100 * 50 / 100, hero.specialAttackBonus);
        hero.hotkeys[0] = false;
    }

    // ---- the rules they rest on ------------------------------------------------------------------

    @Test
    public void rule_everyStageAndFactionOfTheEntryTableHasItsCommanderAndItsEnemiesInsideTheMap() {
        BattleScreen world = Game.world;
        // These three are saved here and put back in finally, since every entry overwrites them.
        int stage = Game.stage.stageId, x = Game.stage.faction, y = Game.stage.factionIndex;
        toHub(); // loadEvents runs on this thread while the hub only draws
        try {
            // Each of the 60 rows of entryTable gives a stage and a faction.
            for (int e = 0; e < 60; e++) {
                Game.stage.stageId = world.entryTable[e][0];
                Game.stage.faction = world.entryTable[e][1];
                // Faction 8 maps to index 3, and any other faction to half its value, e.g. 5 to 2.
                Game.stage.factionIndex = Game.stage.faction == 8 ? 3 : Game.stage.faction / 2;
                // Each entry's tiles and events are loaded straight into the world, without
                // entering a battle.
                world.loadTiles();
                world.loadEvents();
                // Row fields used below: [0] and [1] bound the enemy positions, [2] is the soldier
                // count, and [3] the most generals beside the commander.
                short[] data = BattleScreen.stageTable[Game.stage.stageId];
                int commander = GameScreen.stageCommanders[Game.stage.factionIndex][Game.stage.stageId];
                String at = "entry " + e + " stage " + Game.stage.stageId;
                // Commander ids below 70 must be placed as given. A higher id must give a
                // commander whose faction differs from the player's.
                if (commander < 70) {
                    assertEquals(at + ": cellTable's commander", commander, world.enemies[0].unitIndex);
                } else {
                    assertNotEquals(at + ": a stand-in commander not of the player's faction", Game.stage.faction,
                            world.unitSprites[world.enemies[0].unitIndex].faction);
                }
                // The enemy list is the generals, commander included, followed by data[2]
                // soldiers.
                assertEquals(at + ": generals and soldiers", Game.stage.generalCount + data[2], world.enemyCount);
                assertTrue(at + ": the commander and up to the stage's number of generals",
                        Game.stage.generalCount >= 1 && Game.stage.generalCount <= 1 + data[3]);
                for (int i = 0; i < world.enemyCount; i++) {
                    assertTrue(at + " enemy " + i, world.enemies[i].posX > 0 && world.enemies[i].posX < data[0]
                            && world.enemies[i].posY > 0 && world.enemies[i].posY < data[1] && world.enemies[i].hp > 0);
                    // Indexes 1 to generalCount - 1 are the generals, and each shares the
                    // commander's faction.
                    if (i > 0 && i < Game.stage.generalCount) {
                        assertEquals(at + ": a general of the commander's faction",
                                world.unitSprites[world.enemies[0].unitIndex].faction,
                                world.unitSprites[world.enemies[i].unitIndex].faction);
                    }
                }
            }
        } finally {
            Game.stage.stageId = stage;
            Game.stage.faction = x;
            Game.stage.factionIndex = y;
        }
    }

    @Test
    public void rule_aWalkingHeroLeavesTheWalkOnlyByReleaseAndAttacksDoNotTakeWalkingKeys() {
        fight(-1, 5);
        Hero hero = Game.player;
        Phone.press(Phone.OK);
        assertEquals(8, hero.state);
        // The angle is read at the start of the combo; a held arrow must change neither it nor the
        // state.
        int angle = hero.angle;
        Phone.keyDown(Phone.DOWN);
        Phone.pause(100);
        assertEquals("an arrow does not break the combo", 8, hero.state);
        assertEquals("nor turn it", angle, hero.angle);
        Phone.keyUp(Phone.DOWN);
        waitFor("idle", () -> hero.state == 3);
    }

    // ---- helpers ---------------------------------------------------------------------------------

    private static void walksAs(int type) {
        fight(type, 5);
        BattleScreen world = Game.world;
        // A frame count above 0 shows the sheet this type uses is loaded.
        assertTrue("the general's sheet is loaded", sheetOf(type).getFrameCount(4, 0) > 0);
        assertEquals("commander, 2 generals and 12 soldiers", 15, world.enemyCount);
        // Position, a soldier's frame and the time are read before the step.
        int x = Game.player.x, frame = world.enemies[5].frame, time = Game.stage.timeLeft;
        Phone.press(Phone.DOWN);
        assertEquals("only along the pressed direction", x, Game.player.x);
        assertTrue("walked down", Game.player.y > 240);
        // The camera's y is y - 160 capped at 480 - 320 = 160: y 250 gives 90, and y 400 gives
        // 160.
        assertEquals("the camera follows", Math.min(Game.player.y - 160, 480 - 320), world.cameraY);
        assertTrue("the time counts down", Game.stage.timeLeft < time);
        assertNotEquals("the soldiers are drawn", frame, world.enemies[5].frame);
        // 472 is the bottom limit of the 480-high map; the extra 200 ms of holding must not move
        // the hero past it.
        holdUntil(Phone.DOWN, () -> Game.player.y == 472);
        assertEquals("stays inside the map", 472, Game.player.y);
    }

    private static SpriteSheet sheetOf(int type) {
        // Type 0 uses guanYuSheet, 1 zhangFeiSheet and 3 xiahouDunSheet; any other type, 6
        // included, uses lvBuSheet.
        return type == 0 ? Game.world.guanYuSheet : type == 1 ? Game.world.zhangFeiSheet : type == 3 ? Game.world.xiahouDunSheet : Game.world.lvBuSheet;
    }

    /** Reaches the hub (15) through the game's own keys the first time, later by putting the hub's state back. */
    private static void toHub() {
        if (!started) {
            // Set before the slow start, so a failure there is not repeated by every later test.
            started = true;
            Phone.startStoryToHub();
            return;
        }
        if (Game.screenId != 15) {
            // Selection 0 is 出战, and progress 15 is what toBattle waits for before pressing OK on
            // the hub. The 200 ms let the hub run before the key.
            Game.screen.menu.selection = 0;
            Game.screen.menu.progress = 15;
            Game.screenId = 15;
            Phone.pause(200);
        }
    }

    /** From the hub, 出战 with the given general type (-1: keep) and stage (-1: the story's own), then waits for 23. */
    private static void fight(int type, int stage) {
        toHub();
        if (type >= 0) {
            Game.player.setType(type);
        }
        if (stage >= 0) {
            Game.stage.stageId = stage;
            // tutorialDone is 0 only for the tutorial stage 30, so every other stage skips the
            // tutorial.
            Game.player.tutorialDone = stage == 30 ? 0 : 1;
        }
        // Full battle time, as on difficulty below 2, so time left over from an earlier test does
        // not carry into this one.
        Game.stage.timeLeft = 1800000;
        Game.screen.menu.selection = 0;
        Phone.press(Phone.OK); // 出战
        waitFor("the battle", () -> Game.screenId == 27 || Game.screenId == 23);
        // Only a chosen stage has its banner cut to one tick; a1_ passes -1 to see the banner
        // whole.
        if (stage >= 0) {
            Game.world.missionTime = 1; // the banner itself is a1_'s
            waitFor("the battle", () -> Game.screenId == 23);
        }
    }

    /** Holds the key until the condition holds, then a little longer (so that an edge must stop the hero). */
    private static void holdUntil(int key, BooleanSupplier condition) {
        Phone.keyDown(key);
        waitFor("walking", condition);
        Phone.pause(200);
        Phone.keyUp(key);
    }

    /** Holds the key for a while (the hero walks some steps), then releases it. */
    private static void holdFor(int key, long ms) {
        Phone.keyDown(key);
        Phone.pause(ms);
        Phone.keyUp(key);
    }

    private static void assertInside(int x, int y) {
        // Strictly inside: 0 and the map's width or height fail.
        assertTrue(x > 0 && x < Game.stage.mapWidth && y > 0 && y < Game.stage.mapHeight);
    }

    private static void waitFor(String what, BooleanSupplier condition) {
        Phone.waitFor(what, condition);
    }
}
