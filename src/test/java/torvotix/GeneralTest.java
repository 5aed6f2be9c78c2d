/*
 * Drives the game with simulated key presses from Phone and checks the preparation hub's
 * sub-screens for stat points, armory, synthesis, skills, shop and the pause menu, against the
 * hero's fields, Game.saveState and the saved general. Each test first calls toHub, which handles
 * whatever screen is current until the hub has finished opening. open then moves the hub cursor to
 * one item and enters it. Many tests call weapons to overwrite the hero's weapons and empty the
 * accessory list, so the expected numbers do not depend on earlier tests. saved reloads the
 * general from its save slot to check what was actually written. Tests share the static game
 * state, so each one sets up the fields it checks.
 */
package torvotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Managing the general from the preparation hub (15): stat points (17), armory (18), synthesis (19), skills (20), shop (21), message boxes (36). */
public class GeneralTest {
    /**
     * The key code of '*', passed to Phone.press like the char keys '0' and '#'; on the synthesis
     * screen it confirms the chosen combination and brings up the question that OK answers.
     */
    private static final int STAR = 42;
    /**
     * Static, so it outlives one toHub call and one test: the sound question on screen 1 is
     * answered once per run, because any further key there only restarts the animation.
     */
    private static boolean soundAnswered;

    private static Hero hero() {
        return Game.player;
    }

    /**
     * The current screen's menu state. Its selection, progress, mode, viewMode, scroll and cursor
     * mean different things on each screen, so every read here depends on which screen is open.
     */
    private static EnemyState menu() {
        return Game.screen.menu;
    }

    /** From wherever the game is (start, title, route screens, a sub-screen, a battle) to the preparation hub of a story game (张飞). */
    private static void toHub() {
        Phone.start();
        Game.saveState.gameSpeed = 5;    // the game's fastest speed setting: 30 ms a frame
        // A 25-second deadline, checked on every pass, makes a screen with no working key path
        // fail the assertion instead of looping forever.
        long end = System.currentTimeMillis() + 25000;
        // Being on screen 15 is not enough. Until its progress reaches 15 the hub is still in its
        // opening animation, where case 15 presses nothing, so keys sent earlier could be lost.
        while (Game.screenId != 15 || menu().progress < 15) {
            assertTrue("no way to the hub from screen " + Game.screenId, System.currentTimeMillis() < end);
            switch (Game.screenId) {
                case 1:                                                     // sound off, once: a key restarts the animation
                    // The answer is sent once, and only after the resources report ready.
                    if (!soundAnswered && GameCanvas.instance.resources.ready) {
                        Phone.press(Phone.SOFT_RIGHT);
                        soundAnswered = true;
                    }
                    break;
                case 4: {                                                   // 故事模式 (after 继续游戏 when there is a save)
                    // Story mode's index shifts by one when a save exists, because 继续游戏 then comes
                    // first. With a save, selection 0 gets RIGHT, selection 2 gets LEFT, and
                    // selection 1 gets OK.
                    int story = Game.hasSave ? 1 : 0;
                    Phone.press(menu().selection == story ? Phone.OK : menu().selection > story ? Phone.LEFT : Phone.RIGHT);
                    break;
                }
                case 3: case 5: case 8: case 36: Phone.press(Phone.OK); break; // 5: 是, a new game
                case 11: case 14: Phone.press('#'); break;
                // The difficulty screen gets OK only once its progress reaches 10; before that the
                // pass just waits and loops.
                case 13: if (menu().progress >= 10) Phone.press(Phone.OK); break;
                case 23: Phone.press(Phone.SOFT_RIGHT); break;              // pause
                // Only one key per pass: UP moves the pause menu until entry 5 is the selection,
                // and only then is OK sent.
                case 26: Phone.press(menu().selection == 5 ? Phone.OK : Phone.UP); break; // 返回主菜单
                case 15: break;                                             // its opening animation
                default: Phone.press(Phone.SOFT_RIGHT); break;              // 16-21: back
            }
            // One frame at speed 5 between passes, so the screen can react before the next pass
            // reads Game.screenId.
            Phone.pause(30);
        }
    }

    /** From the hub: 2 将领信息, 3 武器, 4 合成, 5 技能, 6 商店. */
    private static void open(int item) {
        // toHub first, so the hub's cursor is live. RIGHT then steps the selection until it equals
        // item; this loop has no deadline of its own.
        toHub();
        while (menu().selection != item) {
            Phone.press(Phone.RIGHT);
        }
        Phone.press(Phone.OK);
    }

    /** The general's weapons: grade, attack now/max, defence now/max, sockets (kind | level << 8; 0 = empty); no accessories. */
    private static void weapons(int[]... w) {
        // Every accessory slot is cleared before the weapons are written.
        Hero h = hero();
        for (int i = 0; i < h.slots.length; i++) {
            h.slots[i].clear();
        }
        // Both counts drop to zero with the slots, so afterwards no accessory is owned or
        // equipped.
        h.accessoryCount = 0;
        h.equippedCount = 0;
        for (int i = 0; i < w.length; i++) {
            SaveData d = h.weapons[i];
            d.reset();
            d.grade = (short) w[i][0];
            d.attack = (short) w[i][1];
            d.maxAttack = (short) w[i][2];
            d.defense = (short) w[i][3];
            d.maxDefense = (short) w[i][4];
            // Each value after the fifth is one socket, so the array's length sets socketCount.
            // {0, 8, 12, 8, 12, 0, 0} is a grade-0 weapon with attack 8 of 12, defence 8 of 12 and
            // two empty sockets.
            d.socketCount = (short) (w[i].length - 5);
            for (int s = 5; s < w[i].length; s++) {
                d.sockets[s - 5] = (short) w[i][s];
            }
        }
        // Records past w.length are not reset, but weaponCount leaves them out. weaponIndex 0
        // makes the first array the equipped weapon.
        h.weaponCount = w.length;
        h.weaponIndex = 0;
    }

    private static Hero saved() {
        // A fresh Hero loaded from slot 3 plus the general's type shows what was written to
        // storage, not what is in memory. For type 0 this is slot 3.
        Hero h = new Hero();
        assertTrue("the general is saved", h.loadSlot(3 + hero().type));
        return h;
    }

    private static void assertScreen(String what, int id) {
        // Waits instead of checking at once, because a change of screen such as the return to the
        // hub can take frames.
        Phone.waitFor(what, () -> Game.screenId == id);
    }

    private static void assertMessage(int id) {
        // Checked at once: the key just pressed must already have opened the box with this message
        // id.
        assertEquals("message box", 36, Game.screenId);
        assertEquals("message", id, Game.world.messageBox.messageId);
    }

    // ---- general info and stat points (17)

    @Test
    public void statPointsAreKeptWithYesAndOnlyThoseSinceTheLastAnswerAreUndoneWithNo() {
        toHub();
        Hero h = hero();
        h.statPoints = 3;
        int atk = h.statAtk;
        open(2);
        assertScreen("general info", 17);
        Phone.press(Phone.DOWN); // row 1: statAtk, the second bar
        // Two presses on row 1 spend two points: statAtk becomes atk + 2 and statPoints goes from
        // 3 to 1.
        Phone.press(Phone.OK);
        Phone.press(Phone.OK);
        assertEquals(atk + 2, h.statAtk);
        assertEquals(1, h.statPoints);
        // Leaving with points spent since the last answer asks message 3 before returning to the
        // hub.
        Phone.press(Phone.SOFT_RIGHT);
        assertMessage(3);
        Phone.press(Phone.RIGHT); // 否
        Phone.press(Phone.OK);
        assertEquals(17, Game.screenId);
        assertEquals("否 undoes the points", atk, h.statAtk);
        assertEquals(3, h.statPoints);

        // The cursor is still on row 1, so this spends one point, now kept by the 是 that follows.
        Phone.press(Phone.OK);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.press(Phone.OK); // 是
        assertEquals(17, Game.screenId);
        assertEquals(atk + 1, h.statAtk);
        assertEquals("是 saves the general", atk + 1, saved().statAtk);

        // Row 2 takes one more point, leaving 1. 否 gives back only this point: statPoints returns
        // to 2 and statAtk stays at atk + 1.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.OK);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.OK); // 否: only the point spent after the 是
        assertEquals(atk + 1, h.statAtk);
        assertEquals(2, h.statPoints);
        // Nothing has been spent since the last answer, so SOFT_RIGHT goes straight back without
        // the question.
        Phone.press(Phone.SOFT_RIGHT);
        assertScreen("back at the hub", 15);
    }

    @Test
    public void aStatAt200TakesNoPointAndWithoutPointsOkSaysSo() {
        toHub();
        Hero h = hero();
        h.statRage = 200;
        h.statPoints = 1;
        open(2);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN); // row 2: statRage
        // statRage is already at 200, so OK changes nothing and statPoints stays 1.
        Phone.press(Phone.OK);
        assertEquals(200, h.statRage);
        assertEquals(1, h.statPoints);
        h.statPoints = 0;
        // With no points left, OK opens message 9.
        Phone.press(Phone.OK);
        assertMessage(9);
        Phone.press(Phone.OK);
        assertEquals(17, Game.screenId);
        Phone.press(Phone.SOFT_RIGHT); // nothing spent: no question
        assertScreen("back at the hub", 15);
    }

    // ---- armory (18)

    @Test
    public void equippingAWeaponRecomputesTheStatsAndSellingAddsItsPrice() {
        toHub();
        Hero h = hero();
        // Row 1 holds grade field 3 and row 2 grade field 2. Equipping row 1 moves it into record
        // 0.
        weapons(new int[] {0, 8, 12, 8, 12, 0, 0}, new int[] {3, 40, 50, 30, 40, 0}, new int[] {2, 20, 30, 20, 30, 0});
        Game.saveState.money = 1000;
        open(3);
        assertScreen("the armory", 18);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.OK);
        Phone.press(Phone.OK); // 装备
        assertEquals("the equipped weapon is the first", 3, h.weapons[0].grade);
        assertEquals(0, h.weaponIndex);
        // The bonuses come from the weapon's current attack and defence (40 and 30), not from its
        // maxima (50 and 40).
        assertEquals("attack from the weapon", 40, h.attackBonus);
        assertEquals("defence from the weapon", 30, h.defenseBonus);
        assertEquals(3, saved().weapons[0].grade);

        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.OK);
        Phone.press(Phone.DOWN); // 卖
        Phone.press(Phone.OK);
        assertMessage(21);
        // The price is the last line of the question box, before it is answered.
        assertEquals("700 金币", Game.world.messageBox.lines[Game.world.messageBox.lineCount - 1]);
        Phone.press(Phone.OK);
        assertEquals(18, Game.screenId);
        assertEquals(2, h.weaponCount);
        assertEquals(3, h.weapons[0].grade);
        assertEquals(0, h.weapons[1].grade);
        // The grade field counts from 0, so field 2 is shown as grade 3. 1000 + 700 = 1700, and
        // the grade-0 weapon moves up to record 1.
        assertEquals("a grade-3 weapon (index 2) sells for 700", 1700, Game.saveState.money);
        Phone.press(Phone.SOFT_RIGHT);
        assertScreen("back at the hub", 15);
    }

    @Test
    public void theEquippedWeaponIsNeitherReequippedNorSoldAndNoKeepsTheWeapon() {
        toHub();
        Hero h = hero();
        weapons(new int[] {0, 8, 12, 8, 12, 0}, new int[] {5, 40, 50, 30, 40, 0});
        Game.saveState.money = 1000;
        open(3);
        // Row 0 is the equipped weapon, so 装备 here only opens message 4.
        Phone.press(Phone.OK);
        Phone.press(Phone.OK); // 装备 the equipped one
        assertMessage(4);
        Phone.press(Phone.OK); // the popup stays open
        Phone.press(Phone.DOWN);
        Phone.press(Phone.OK); // 卖 the equipped one
        assertMessage(5);
        Phone.press(Phone.OK);
        // Row 1 is the grade-5 weapon, which can be sold; its question is answered 否 below.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.OK);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.OK);
        assertMessage(21);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.OK); // 否
        assertEquals(18, Game.screenId);
        assertEquals(2, h.weaponCount);
        assertEquals(1000, Game.saveState.money);
        Phone.press(Phone.SOFT_RIGHT);
        assertScreen("back at the hub", 15);
    }

    // ---- weapon synthesis (19)

    @Test
    public void synthesisMovesAnEffectIntoASocketRaisesTheAttackAndConsumesTheMaterial() {
        toHub();
        Hero h = hero();
        // Socket values pack kind | level << 8. Row 0 holds kind 9 at level 1 and one empty
        // socket. Row 1, the grade-4 material, holds 雷击2, which is kind 10 at level 2.
        weapons(new int[] {0, 20, 40, 10, 20, 1 << 8 | 9, 0}, new int[] {4, 30, 30, 30, 30, 2 << 8 | 10});
        Game.saveState.money = 10000;
        Game.saveState.synthesisTutorialSeen = 1; // the synthesis tutorial was seen
        open(4);
        assertScreen("synthesis", 19);
        Phone.press(Phone.OK); // main weapon: row 0
        Phone.press(Phone.DOWN);
        Phone.press(Phone.OK); // material: row 1
        Phone.press(Phone.OK); // 雷击2 ...
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.OK); // ... into socket 1
        Phone.press(Phone.DOWN);
        Phone.press(Phone.OK); // 攻击力增加 (material grade + 1 = 5)
        Phone.press(STAR);
        assertMessage(18);
        // The shown rate is 100 - 2 × grade, so the grade-0 main weapon succeeds every time and
        // the result is certain.
        Phone.press(Phone.OK); // a grade-0 weapon: 100 %
        assertEquals(19, Game.screenId);
        assertEquals("the material is consumed", 1, h.weaponCount);
        assertEquals(1 << 8 | 9, h.weapons[0].sockets[0]);
        assertEquals("雷击2 in socket 1", 2 << 8 | 10, h.weapons[0].sockets[1]);
        // Attack 20 plus the material's grade field 4 plus 1 gives 25.
        assertEquals(25, h.weapons[0].attack);
        assertEquals("the stats are recomputed", 25, h.attackBonus);
        // The two fees add up to 2000, leaving 8000.
        assertEquals("skillPrices[0] + upgradePrices[4]", 10000 - 500 - 1500, Game.saveState.money);
        assertEquals(1, saved().weaponCount);
        Phone.press(Phone.SOFT_RIGHT);
        assertScreen("back at the hub", 15);
    }

    @Test
    public void theSameEffectAddsUpToLevel10AndAFullOneIsRefused() {
        toHub();
        Hero h = hero();
        // Row 0 holds 雷击6 and 火焰10. Row 1 holds 雷击7 and 火焰3 and is used as the material.
        weapons(new int[] {0, 12, 12, 12, 12, 6 << 8 | 10, 10 << 8 | 11}, new int[] {0, 12, 12, 12, 12, 7 << 8 | 10, 3 << 8 | 11});
        Game.saveState.money = 10000;
        Game.saveState.synthesisTutorialSeen = 1; // the synthesis tutorial was seen
        open(4);
        Phone.press(Phone.OK);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.OK);
        Phone.press(Phone.DOWN); // 火焰3 ...
        Phone.press(Phone.OK);
        Phone.press(Phone.RIGHT); // ... onto 火焰10
        Phone.press(Phone.OK);
        // 火焰10 is already at level 10, so adding 火焰3 is refused with message 17.
        assertMessage(17);
        Phone.press(Phone.OK);
        Phone.press(Phone.SOFT_RIGHT); // not this one
        Phone.press(Phone.OK); // 雷击7 ...
        Phone.press(Phone.OK); // ... onto 雷击6 (socket 0)
        Phone.press(STAR);
        Phone.press(Phone.OK);
        // The levels add, 6 + 7 = 13, and are kept at 10. The kind stays 10 and the other socket
        // is untouched.
        assertEquals("6 + 7 is capped at 10", 10 << 8 | 10, h.weapons[0].sockets[0]);
        assertEquals(10 << 8 | 11, h.weapons[0].sockets[1]);
        Phone.press(Phone.SOFT_RIGHT);
        assertScreen("back at the hub", 15);
    }

    @Test
    public void consumingTheEquippedWeaponLeavesTheResultEquipped() {
        toHub();
        Hero h = hero();
        // Row 0, grade field 1, is the equipped weapon and serves as the material. Row 1 is grade
        // 0, so the synthesis cannot fail.
        weapons(new int[] {1, 20, 20, 20, 20, 0}, new int[] {0, 30, 40, 30, 40, 0});
        Game.saveState.money = 10000;
        Game.saveState.synthesisTutorialSeen = 1; // the synthesis tutorial was seen
        open(4);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.OK); // main: row 1
        Phone.press(Phone.OK); // material: the equipped row 0
        Phone.press(Phone.OK); // 攻击力增加2
        Phone.press(STAR);
        Phone.press(Phone.OK);
        assertEquals(1, h.weaponCount);
        assertEquals(0, h.weaponIndex);
        assertEquals("the result is the equipped weapon", 0, h.weapons[0].grade);
        // 30 plus the material's grade field 1 plus 1 gives 32. The result is now record 0 and
        // equipped, so attackBonus follows it.
        assertEquals(32, h.weapons[0].attack);
        assertEquals(32, h.attackBonus);
        Phone.press(Phone.SOFT_RIGHT);
        assertScreen("back at the hub", 15);
    }

    @Test
    public void aFailedSynthesisTakesTheFeeKeepsTheMaterialAndLowersTheHighestLevel() {
        // the rate shown is 100 - 2 x the main weapon's grade: grade 9 fails 18 times in 100, so try until it does
        for (int attempt = 0; attempt < 60; attempt++) {
            toHub();
            Hero h = hero();
            weapons(new int[] {1, 20, 20, 20, 20, 0}, new int[] {9, 30, 40, 30, 40, 3 << 8 | 9, 5 << 8 | 10});
            Game.saveState.money = 10000;
            Game.saveState.synthesisTutorialSeen = 1; // the synthesis tutorial was seen
            open(4);
            Phone.press(Phone.DOWN);
            Phone.press(Phone.OK); // main: the grade-9 row 1
            Phone.press(Phone.OK); // material: row 0
            Phone.press(Phone.OK); // 攻击力增加2
            Phone.press(STAR);
            Phone.press(Phone.OK); // 是
            // A message box right after 是 means the synthesis failed; otherwise the screen stays
            // on 19.
            if (Game.screenId == 36) {
                assertMessage(48);
                assertEquals("the fee (upgradePrices[1]) is paid", 10000 - 300, Game.saveState.money);
                Phone.press(Phone.OK);
                assertEquals(19, Game.screenId);
                assertEquals("the material stays", 2, h.weaponCount);
                assertEquals("no attack is added", 30, h.weapons[1].attack);
                assertEquals(3 << 8 | 9, h.weapons[1].sockets[0]);
                // Only the highest level drops, 5 to 4 on kind 10; the level-3 socket keeps its
                // value.
                assertEquals("the highest level drops by one", 4 << 8 | 10, h.weapons[1].sockets[1]);
                assertEquals(4 << 8 | 10, saved().weapons[1].sockets[1]);
                return;
            }
            // On success the material is gone, so the loop rebuilds the weapons and tries again.
            assertEquals("or it succeeds and consumes the material", 1, h.weaponCount);
        }
        throw new AssertionError("no failure in 60 tries at 82 %");
    }

    @Test
    public void synthesisNeedsTwoWeapons() {
        toHub();
        weapons(new int[] {0, 8, 12, 8, 12, 0});
        open(4);
        // With one weapon, entering synthesis shows message 16 at once, and OK returns to the hub.
        assertMessage(16);
        Phone.press(Phone.OK);
        assertScreen("back at the hub", 15);
    }

    @Test
    public void theSynthesisTutorialIsShownOnceAndStarWithoutAnEffectAsksForOne() {
        toHub();
        weapons(new int[] {0, 8, 12, 8, 12, 0}, new int[] {1, 8, 12, 8, 12, 0});
        // Zero makes the tutorial messages appear; the test then checks that the flag is set to 1.
        Game.saveState.synthesisTutorialSeen = 0;
        open(4);
        assertMessage(14);
        Phone.press(Phone.OK);
        Phone.press(Phone.OK); // main weapon
        assertMessage(15);
        Phone.press(Phone.OK);
        // No effect or bonus has been chosen, so STAR asks for one with message 19.
        Phone.press(STAR);
        assertMessage(19);
        Phone.press(Phone.OK);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.OK); // material
        assertMessage(24);
        Phone.press(Phone.OK);
        assertEquals(19, Game.screenId);
        assertEquals("seen once", 1, Game.saveState.synthesisTutorialSeen);
        Phone.press(Phone.SOFT_RIGHT);
        // Three backs undo the material pick and the main weapon pick, then leave the screen.
        Phone.press(Phone.SOFT_RIGHT);
        Phone.press(Phone.SOFT_RIGHT);
        assertScreen("back at the hub", 15);
        open(4);
        // With the flag now 1, the second visit opens screen 19 directly.
        assertEquals("no tutorial the second time", 19, Game.screenId);
        Phone.press(Phone.SOFT_RIGHT);
        assertScreen("back at the hub", 15);
    }

    // ---- skill training (20)

    @Test
    public void trainingASkillRaisesItsLevelSpendsAPointAndSaves() {
        toHub();
        Hero h = hero();
        h.skillPoints = 1;
        h.skillLevels[5] = 1;
        open(5);
        assertScreen("skills", 20);
        Phone.press(Phone.DOWN); // skill 3: the first special attack (skillLevels[5])
        Phone.press(Phone.OK);
        Phone.press(Phone.OK); // 修炼
        // Mode 2 is the confirmation step that 是 answers.
        assertEquals(2, menu().mode);
        Phone.press(Phone.OK); // 是
        assertEquals(2, h.skillLevels[5]);
        assertEquals(0, h.skillPoints);
        // The upper 16 bits of skillValues hold the value for the next level.
        assertEquals("the next level's values are recomputed (张飞: +50 per level)", 50, h.skillValues[5] >> 16);
        Hero s = saved();
        assertEquals("自动保存", 2, s.skillLevels[5]);
        assertEquals(0, s.skillPoints);
        Phone.press(Phone.OK);
        // A second 修炼 with no points left gives message 9, the same id as spending a stat point
        // without points.
        Phone.press(Phone.OK);
        assertMessage(9);
        Phone.press(Phone.OK);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.press(Phone.SOFT_RIGHT);
        assertScreen("back at the hub", 15);
    }

    @Test
    public void aSkillAtLevel20CannotBeTrained() {
        toHub();
        Hero h = hero();
        h.skillPoints = 1;
        // Level 20 is the top. The refusal, message 22, must leave both the level and the point
        // untouched.
        h.defenseSkillLevel = 20;
        open(5);
        Phone.press(Phone.RIGHT); // skill 1 (pos)
        Phone.press(Phone.OK);
        Phone.press(Phone.OK);
        assertMessage(22);
        Phone.press(Phone.OK);
        assertEquals(20, h.defenseSkillLevel);
        assertEquals(1, h.skillPoints);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.press(Phone.SOFT_RIGHT);
        assertScreen("back at the hub", 15);
    }

    // ---- shop (21)

    @Test
    public void buyingAnAccessoryTakesItsPriceEquippingItChangesTheStatsAndWithoutMoneyItSaysSo() {
        toHub();
        Hero h = hero();
        weapons(new int[] {0, 8, 12, 8, 12, 0});
        // weapons has just set accessoryCount to 0, so owned is 0 and the new accessory goes into
        // slot 0.
        int owned = h.accessoryCount;
        Game.saveState.money = 20000;
        open(6);
        assertScreen("the shop", 21);
        Phone.press(Phone.OK); // 购买
        // The purchase is paid at once: 20000 - 10000 leaves 10000.
        Phone.press(Phone.OK); // 一般体力护符, 10000
        Phone.press(Phone.OK); // 是
        assertMessage(12);
        assertEquals(10000, Game.saveState.money);
        assertEquals(owned + 1, h.accessoryCount);
        assertEquals(1, h.slots[owned].slotId);
        Phone.press(Phone.OK);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN); // 特级体力护符, 100000
        Phone.press(Phone.OK);
        // 100000 is more than the 10000 left, so viewMode 4 shows the refusal. OK goes back to
        // list mode 1 with nothing bought.
        assertEquals("金币不足", 4, menu().viewMode);
        Phone.press(Phone.OK);
        assertEquals(1, menu().viewMode);
        assertEquals(10000, Game.saveState.money);
        assertEquals(owned + 1, h.accessoryCount);

        Phone.press(Phone.SOFT_RIGHT);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.OK); // 装备
        // Moves down past the accessories owned before the purchase; here there are none.
        for (int i = 0; i < owned; i++) {
            Phone.press(Phone.DOWN);
        }
        int hp = h.hpBonus;
        Phone.press(Phone.OK);
        Phone.press(Phone.OK); // 装备
        assertTrue(h.slots[owned].active);
        // Equipping adds the accessory's +5 to hpBonus and saves, and 解除 below takes it off again.
        assertEquals("体力 +5", hp + 5, h.hpBonus);
        assertTrue(saved().slots[owned].active);
        Phone.press(Phone.OK);
        Phone.press(Phone.OK); // 解除
        assertFalse(h.slots[owned].active);
        assertEquals(hp, h.hpBonus);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.press(Phone.SOFT_RIGHT);
        assertScreen("back at the hub", 15);
    }

    /** In the shop's buy list: moves to entry index (0..29 of world.effects). */
    private static void shopRow(int index) {
        // scroll + cursor is the absolute entry, so scroll 2 with cursor 1 is entry 3. DOWN or UP
        // is pressed until the two are equal.
        while (menu().scroll + menu().cursor < index) {
            Phone.press(Phone.DOWN);
        }
        while (menu().scroll + menu().cursor > index) {
            Phone.press(Phone.UP);
        }
    }

    @Test
    public void anOwnedAccessoryIsNotSoldAgainAndAtMostFiveAreEquipped() {
        toHub();
        Hero h = hero();
        for (int i = 0; i < 6; i++) {
            h.slots[i].slotId = i + 1;
            // Accessory ids 1 to 6 are owned and the first five are equipped, so five are equipped
            // and the cap is reached.
            h.slots[i].active = i < 5;
        }
        h.accessoryCount = 6;
        h.equippedCount = 5;
        Game.saveState.money = 1000000;
        open(6);
        Phone.press(Phone.OK);
        shopRow(3);
        Phone.press(Phone.OK);
        // Entry 3 is an accessory already owned, so buying it again gives message 42 and takes no
        // money.
        assertMessage(42);
        Phone.press(Phone.OK);
        assertEquals(1000000, Game.saveState.money);
        assertEquals(6, h.accessoryCount);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.OK);
        // Five DOWNs reach the sixth accessory, index 5, the only one not equipped.
        for (int i = 0; i < 5; i++) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.OK);
        Phone.press(Phone.OK); // 装备 a sixth
        assertMessage(11);
        Phone.press(Phone.OK);
        assertFalse(h.slots[5].active);
        assertEquals(5, h.equippedCount);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.press(Phone.SOFT_RIGHT);
        assertScreen("back at the hub", 15);
    }

    @Test
    public void discardingFromAFullAccessoryListShiftsTheRestDownAndClearsTheLastSlot() {
        toHub();
        Hero h = hero();
        for (int i = 0; i < h.slots.length; i++) { // all 32 slots hold an accessory, none equipped
            h.slots[i].clear();
            // Ids run 1 to 24, then 1 to 8 again, so every slot is non-empty.
            h.slots[i].slotId = i % 24 + 1;
        }
        h.accessoryCount = h.slots.length;
        h.equippedCount = 0;
        open(6);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.OK); // 装备
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN); // the third accessory
        Phone.press(Phone.OK);
        Phone.press(Phone.DOWN); // 丢弃
        Phone.press(Phone.OK);
        Phone.press(Phone.OK); // 是
        assertEquals(31, h.accessoryCount);
        for (int i = 0; i < 31; i++) {
            // The third accessory, index 2, is removed and everything after it moves down one.
            // Slot 2 now holds id 4, and slot 23 holds old slot 24's id, 24 % 24 + 1 = 1.
            assertEquals("slot " + i, (i < 2 ? i : i + 1) % 24 + 1, h.slots[i].slotId);
        }
        assertEquals("the last slot is cleared", 0, h.slots[31].slotId);
        assertFalse(h.slots[31].active);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.press(Phone.SOFT_RIGHT);
        assertScreen("back at the hub", 15);
    }

    @Test
    public void theSpecialEntriesAddWeaponSlotsRevivalsALegendaryWeaponOrResetTheStats() {
        toHub();
        Hero h = hero();
        weapons(new int[] {0, 8, 12, 8, 12, 0});
        Game.saveState.money = 5000000;
        // Starting at 24 leaves room for exactly one purchase of 8 more slots.
        Game.saveState.maxUnits = 24;
        int coins = Game.saveState.revives;
        h.statHp = 50;
        h.statDef = 60;
        open(6);
        Phone.press(Phone.OK);
        shopRow(29); // 增加武器装备空位
        Phone.press(Phone.OK);
        Phone.press(Phone.OK);
        assertMessage(12);
        Phone.press(Phone.OK);
        assertEquals(8, menu().viewMode);
        // One purchase raises maxUnits from 24 to 32 and shows viewMode 8.
        assertEquals(32, Game.saveState.maxUnits);
        Phone.press(Phone.OK);
        Phone.press(Phone.OK);
        Phone.press(Phone.OK);
        // A second purchase at 32 gets viewMode 9 and changes nothing.
        assertEquals("at most 32", 9, menu().viewMode);
        assertEquals(32, Game.saveState.maxUnits);
        Phone.press(Phone.OK);

        shopRow(28); // 复活护符 x 5
        Phone.press(Phone.OK);
        Phone.press(Phone.OK);
        assertEquals(7, menu().viewMode);
        assertEquals(coins + 5, Game.saveState.revives);
        Phone.press(Phone.OK);

        shopRow(27); // 忘却的护符
        Phone.press(Phone.OK);
        Phone.press(Phone.OK);
        assertEquals(6, menu().viewMode);
        // The reset puts statHp and statDef back to the type's base values in Hero.baseStats, and
        // saves.
        assertEquals(Hero.baseStats[h.type][0], h.statHp);
        assertEquals(Hero.baseStats[h.type][1], h.statDef);
        assertEquals(Hero.baseStats[h.type][0], saved().statHp);
        Phone.press(Phone.OK);

        shopRow(24); // 传说中的高级武器: grade 8
        Phone.press(Phone.OK);
        Phone.press(Phone.OK);
        assertMessage(12);
        assertEquals(2, h.weaponCount);
        // Grade field 7 is shown as grade 8.
        assertEquals("grade 8", 7, h.weapons[1].grade);
        assertEquals(2, saved().weaponCount);
        Phone.press(Phone.OK);
        // With maxUnits at the current count of 2, the next weapon purchase is refused.
        Game.saveState.maxUnits = 2;
        Phone.press(Phone.OK);
        Phone.press(Phone.OK);
        assertEquals("the armory is full", 5, menu().viewMode);
        assertEquals(2, h.weaponCount);
        Phone.press(Phone.OK);
        // Four purchases were paid. The refused slot purchase and the refused weapon cost nothing,
        // leaving 4,500,000.
        assertEquals("what was refused is not paid", 5000000 - 100000 - 100000 - 50000 - 250000, Game.saveState.money);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.press(Phone.SOFT_RIGHT);
        assertScreen("back at the hub", 15);
    }

    // ---- the pause menu (26) opens 17 and 20, which return to it

    @Test
    public void generalInfoAndSkillsOpenedFromThePauseMenuReturnToIt() {
        toHub();
        // One point, so the pause-menu route can spend one on row 0, statHp.
        hero().statPoints = 1;
        while (menu().selection != 0) {
            Phone.press(Phone.LEFT);
        }
        Phone.press(Phone.OK); // 出战
        Phone.waitFor("the battle", () -> Game.screenId == 23);
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(26, Game.screenId);
        Phone.press(Phone.OK); // 将领信息
        assertEquals(17, Game.screenId);
        // statHp is read after entering screen 17, so the check below sees exactly the one point
        // spent there.
        int hp = hero().statHp;
        Phone.press(Phone.OK);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.press(Phone.OK); // 是
        assertEquals(hp + 1, hero().statHp);
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(26, Game.screenId);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.OK); // 技能强化
        assertEquals(20, Game.screenId);
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(26, Game.screenId);
        Phone.press(Phone.SOFT_RIGHT);
        // From the pause menu, SOFT_RIGHT resumes the battle itself, not the hub.
        assertEquals("the battle goes on", 23, Game.screenId);
    }
}
