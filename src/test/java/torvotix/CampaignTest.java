/*
 * Drives the game through its own key handling, from start-up to the title menu and on through the
 * screens that begin a campaign. After each key it checks the shared static state: Game.screenId,
 * Game.screen.menu, Game.player, Game.stage and Game.saveState. Every test calls toTitle first,
 * because the static game outlives each test and has to be walked back from wherever the previous
 * test left it. storyToHub builds on toTitle to reach the preparation hub (15). Some tests write
 * records, money or unlock flags directly before choosing a title item, so the screens under test
 * see a save, a purchase or an opened stage.
 */
package torvotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** From the title menu through general select, story or free mode, to the preparation hub (15). */
public class CampaignTest {
    /**
     * Key codes passed to Phone.press next to the named Phone constants: STAR asks to reset a
     * general's data at general select, and HASH skips the intro and story screens.
     */
    private static final int STAR = 42, HASH = 35;

    /** Brings the game to the title menu (screen 4) with the game's own keys, from the start or from where a test left it. */
    private static void toTitle() {
        // The loop below handles both a fresh start and a game left mid-flow, so no test depends
        // on where an earlier one ended.
        Phone.start();
        Game.saveState.gameSpeed = 5;    // the game's fastest speed setting: 30 ms a frame
        // Each case moves one screen toward the title, and the loop stops after 12 key steps. A
        // game stuck elsewhere then fails the assert below instead of looping forever.
        for (int i = 0; i < 12 && Game.screenId != 4; i++) {
            switch (Game.screenId) {
                case 1:
                    // On screen 1 a key pressed before the resources are ready could be lost, so
                    // the right soft key waits for them, and the loop then waits for screen 3.
                    Phone.waitFor("the sound prompt", () -> GameCanvas.instance.resources.ready);
                    Phone.press(Phone.SOFT_RIGHT);
                    Phone.waitFor("press a key", () -> Game.screenId == 3);
                    break;
                case 3:
                case 36:
                case 62:
                    Phone.press(Phone.OK);
                    break;
                case 11:
                case 14:
                    Phone.press(HASH);
                    break;
                case 13:
                    // The difficulty screen takes keys only once its animation progress reaches
                    // 10, the same rule pressWhenReady13 waits for.
                    Phone.waitFor("the difficulty animation", () -> Game.screen.menu.progress >= 10);
                    Phone.press(Phone.OK);
                    break;
                case 15:
                    // The hub reacts only after its opening progress reaches 15 and the stage wipe
                    // has run out; the right soft key then raises the return question.
                    Phone.waitFor("the hub animation", () -> Game.screen.menu.progress >= 15 && Game.stage.wipeTimer <= 0);
                    Phone.press(Phone.SOFT_RIGHT); // message 23, 是 preselected
                    break;
                case 8: // a condition or buy question closes with OK (否 preselected)
                    // Mode 0 is the plain general list, left with the soft key; a nonzero mode is
                    // the condition or buy prompt, closed with OK.
                    Phone.press(Game.screen.menu.mode != 0 ? Phone.OK : Phone.SOFT_RIGHT);
                    break;
                default: // 5, 9, 10, 16: back
                    Phone.press(Phone.SOFT_RIGHT);
                    break;
            }
        }
        assertEquals("the title menu", 4, Game.screenId);
    }

    /**
     * getDeclaredField looks only at the object's own class, not its superclasses. Any lookup or
     * access failure becomes an AssertionError, so the test fails rather than reading null.
     */
    private static Object field(Object owner, String name) {
        try {
            java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** From the title, the item at this index (without a battle save: 0 故事模式, 1 自由模式). */
    private static void chooseTitleItem(int index) {
        // RIGHT is pressed until the selection matches, so an index the menu cannot reach would
        // loop without end.
        while (Game.screen.menu.selection != index) {
            Phone.press(Phone.RIGHT);
        }
        Phone.press(Phone.OK);
    }

    /**
     * Waits for both the screen and its animation, since a key sent before progress 10 would be
     * dropped.
     */
    private static void pressWhenReady13(int key) {
        Phone.waitFor("the difficulty screen", () -> Game.screenId == 13 && Game.screen.menu.progress >= 10);
        Phone.press(key);
    }

    /** Story mode with 张飞 (the first general) up to the hub. */
    private static void storyToHub() {
        toTitle();
        chooseTitleItem(0);
        Phone.press(Phone.OK); // 张飞
        Phone.press(HASH); // skip the chapter intro
        pressWhenReady13(Phone.OK);
        Phone.press(HASH); // skip the story text
        // The hub's id appears before its opening finishes, so both waits are needed before a test
        // sends hub keys.
        Phone.waitFor("the hub", () -> Game.screenId == 15);
        Phone.waitFor("the hub's opening", () -> Game.screen.menu.progress >= 15 && Game.stage.wipeTimer <= 0);
    }

    @Test
    public void newStoryGameGoesThroughGeneralSelectIntroDifficultyAndStoryToTheHub() {
        toTitle();
        chooseTitleItem(0); // 故事模式
        // Story mode opens general select with 张飞 (type 1) already selected and his record 4 = 3 +
        // 1 already created.
        assertEquals("general select", 8, Game.screenId);
        assertEquals(1, Game.player.type);
        assertTrue("张飞's record 3+type is created", ResourceUtil.hasRecord(4));
        // RIGHT cycles the types 1 → 0 → 3 → 1, as the asserts trace, and loads each type's base
        // stats into the player.
        Phone.press(Phone.RIGHT);
        assertEquals("关羽", 0, Game.player.type);
        assertEquals(Hero.baseStats[0][0], Game.player.statHp);
        Phone.press(Phone.RIGHT);
        assertEquals("夏侯惇", 3, Game.player.type);
        Phone.press(Phone.RIGHT);
        assertEquals("back to 张飞", 1, Game.player.type);
        Phone.press(Phone.OK);
        assertEquals("chapter intro", 11, Game.screenId);
        // Committing a general sets the stage to the first entry of that general's story route.
        assertEquals(GameScreen.storyRoutes[1][0], Game.stage.stageId);
        Phone.press(HASH);
        assertEquals("difficulty", 13, Game.screenId);
        assertEquals("starts at the last difficulty played", Game.player.lastDifficulty, Game.screen.menu.selection);
        int start = Game.screen.menu.selection;
        pressWhenReady13(Phone.RIGHT);
        // RIGHT wraps within the opened levels. With maxDifficulty 2 and a start of 2, it gives (2
        // + 1) % 3 = 0.
        assertEquals("only the opened levels 0..phase", (start + 1) % (Game.player.maxDifficulty + 1), Game.screen.menu.selection);
        int chosen = Game.screen.menu.selection;
        Phone.press(Phone.OK);
        assertEquals("stage story", 14, Game.screenId);
        assertEquals(chosen, Game.stage.difficulty);
        Phone.press(HASH);
        assertEquals("preparation hub", 15, Game.screenId);
        assertEquals(0, Game.stage.gameMode);
        assertEquals(1, Game.player.type);
        assertEquals(GameScreen.storyRoutes[1][0], Game.stage.stageId);
    }

    @Test
    public void overwriteQuestionYesDeletesTheBattleSaveAndStartsAnew() {
        toTitle();
        // A one-byte record 0 together with hasSave counts as a battle save. The title then gains
        // 继续游戏 at index 0 and 故事模式 moves to 1.
        ResourceUtil.saveRecord(0, new byte[] {1});
        Game.hasSave = true;
        chooseTitleItem(1); // with a save: 0 继续游戏, 1 故事模式
        assertEquals("overwrite question", 5, Game.screenId);
        // RIGHT then LEFT ends on 是, whichever answer the question opened on.
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.LEFT); // 是
        Phone.press(Phone.OK);
        assertEquals("general select", 8, Game.screenId);
        // Answering 是 removes record 0 and clears hasSave before general select opens.
        assertFalse(ResourceUtil.hasRecord(0));
        assertFalse(Game.hasSave);
        assertEquals("story mode", 0, Game.stage.gameMode);
    }

    @Test
    public void lockedGeneralShowsItsConditionAndCannotBeCommittedWithoutMoney() {
        toTitle();
        // With no money the purchase below has to fail.
        Game.saveState.money = 0;
        chooseTitleItem(0);
        Phone.press(Phone.RIGHT); // 关羽, locked
        assertFalse(Game.saveState.heroUnlocked[0]);
        Phone.press(Phone.OK);
        // The first OK on a locked general shows its condition (mode 1); the next OK asks to buy
        // (mode 2).
        assertEquals("the unlock condition", 1, Game.screen.menu.mode);
        assertEquals(8, Game.screenId);
        Phone.press(Phone.OK);
        assertEquals("the buy question", 2, Game.screen.menu.mode);
        Phone.press(Phone.LEFT); // 是
        Phone.press(Phone.OK);
        // The purchase is refused with message 6, and OK returns to general select with the
        // general still locked.
        assertEquals("message box", 36, Game.screenId);
        assertEquals("金币不足", 6, Game.world.messageBox.messageId);
        Phone.press(Phone.OK);
        assertEquals(8, Game.screenId);
        assertFalse(Game.saveState.heroUnlocked[0]);
    }

    @Test
    public void buyingALockedGeneralTakesTheMoneyAndOpensIt() {
        toTitle();
        Game.saveState.money = 150000;
        chooseTitleItem(0);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.RIGHT); // 夏侯惇, locked
        Phone.press(Phone.OK);
        Phone.press(Phone.OK);
        Phone.press(Phone.OK); // 否 preselected
        assertEquals(8, Game.screenId);
        assertEquals("否 buys nothing", 150000, Game.saveState.money);
        // The second pass goes condition, buy question, LEFT to 是, OK.
        Phone.press(Phone.OK);
        Phone.press(Phone.OK);
        Phone.press(Phone.LEFT);
        Phone.press(Phone.OK); // 是
        assertEquals(41, Game.world.messageBox.messageId);
        assertTrue(Game.saveState.heroUnlocked[3]);
        // Worked: 150000 − 50000 means opening 夏侯惇 costs 100000.
        assertEquals(50000, Game.saveState.money);
        Phone.press(Phone.OK);
        // The first OK closes message 41, and the second commits the now opened general.
        Phone.press(Phone.OK); // now commits 夏侯惇
        assertTrue("chapter intro or difficulty", Game.screenId == 11 || Game.screenId == 13);
        assertEquals(3, Game.player.type);
        assertEquals(GameScreen.storyRoutes[3][0], Game.stage.stageId);
        assertEquals("夏侯惇's faction", 2, Game.stage.faction);
    }

    @Test
    public void freeModeNeedsAnOpenStageThenGoesThroughStageListAndFactionToTheHub() {
        toTitle();
        // With every stage closed, free mode shows message 26 and returns to the title.
        java.util.Arrays.fill(Game.saveState.unlocked, false);
        chooseTitleItem(1); // 自由模式
        assertEquals(36, Game.screenId);
        assertEquals("no stage is open", 26, Game.world.messageBox.messageId);
        Phone.press(Phone.OK);
        assertEquals(4, Game.screenId);

        Game.saveState.unlocked[5] = true; // 讨伐董卓 1st stage: 魏 or 蜀
        chooseTitleItem(1);
        assertEquals(8, Game.screenId);
        Phone.press(Phone.OK);
        assertEquals("stage list", 9, Game.screenId);
        // The stage list opens in chapter 0 (mode 0) on a closed stage, so OK gives message 27 and
        // leaves the list in place.
        Phone.press(Phone.OK);
        assertEquals("stage 0 is locked", 27, Game.world.messageBox.messageId);
        Phone.press(Phone.OK);
        Phone.press(Phone.RIGHT); // chapter 讨伐董卓
        assertEquals(1, Game.screen.menu.mode);
        Phone.press(Phone.OK);
        assertEquals("faction select", 10, Game.screenId);
        // DOWN moves from 魏 to 蜀, which the stage then records as faction 1.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.OK);
        assertEquals(13, Game.screenId);
        assertEquals(5, Game.stage.stageId);
        assertEquals("蜀", 1, Game.stage.faction);
        pressWhenReady13(Phone.OK);
        // In free mode the difficulty screen leads to the hub with no stage story (14) in between.
        assertEquals("free mode goes straight to the hub", 15, Game.screenId);
        assertEquals(1, Game.stage.gameMode);
    }

    @Test
    public void stageListReachesAllFourChaptersAndASingleFactionStageSkipsTheFactionSelect() {
        toTitle();
        Game.saveState.unlocked[8] = true; // 群雄割据 1st stage: other (8) only
        chooseTitleItem(1);
        Phone.press(Phone.OK);
        assertEquals(9, Game.screenId);
        // Each RIGHT steps the chapter, and mode counts 1, 2, 3.
        for (int chapter = 1; chapter <= 3; chapter++) {
            Phone.press(Phone.RIGHT);
            assertEquals(chapter, Game.screen.menu.mode);
        }
        for (int i = 0; i < 8; i++) {
            Phone.press(Phone.DOWN);
        }
        // Chapter 3's list positions are offset by 21. The eight DOWN presses take scroll +
        // selection to 8, which is stage 29.
        assertEquals("三分天下 scrolls to its last stage", 29, Game.screen.menu.scroll + Game.screen.menu.selection + 21);
        Phone.press(Phone.RIGHT);
        assertEquals("wraps to 黄巾之乱", 0, Game.screen.menu.mode);
        // From mode 0, LEFT twice wraps to 3 and then 2, and the new chapter starts at its first
        // stage.
        Phone.press(Phone.LEFT);
        Phone.press(Phone.LEFT);
        assertEquals("群雄割据 from its first stage", 2, Game.screen.menu.mode);
        assertEquals(0, Game.screen.menu.scroll + Game.screen.menu.selection);
        Phone.press(Phone.OK);
        // Stage 8 has only faction 8, so OK skips faction select and goes to difficulty, with
        // factionIndex set to 3.
        assertEquals("no faction select", 13, Game.screenId);
        assertEquals(8, Game.stage.stageId);
        assertEquals(8, Game.stage.faction);
        assertEquals("faction group 4 is drawn as 3", 3, Game.stage.factionIndex);
    }

    @Test
    public void hubItemsMoveOpenTheirScreensAndTheRightSoftKeyAsksBeforeTheTitle() {
        storyToHub();
        // Screen id each hub item opens. −1 marks items this loop skips: 0 (出战), and 4, whose
        // message is checked further down.
        int[] screens = {-1, 16, 17, 18, -1, 20, 21};
        for (int item = 1; item < 7; item++) {
            Phone.press(Phone.RIGHT);
            assertEquals(item, Game.screen.menu.selection);
            if (screens[item] < 0) {
                continue;
            }
            Phone.press(Phone.OK);
            assertEquals(screens[item], Game.screenId);
            Phone.press(Phone.SOFT_RIGHT);
            assertEquals("back to the hub", 15, Game.screenId);
        }
        // After item 6, RIGHT wraps to 0, so the hub holds seven items.
        Phone.press(Phone.RIGHT);
        assertEquals("wraps to 出战", 0, Game.screen.menu.selection);
        // LEFT from 0 wraps to 6 and then 5; one more LEFT reaches item 4.
        Phone.press(Phone.LEFT);
        Phone.press(Phone.LEFT);
        assertEquals(5, Game.screen.menu.selection);
        Phone.press(Phone.LEFT);
        Phone.press(Phone.OK);
        assertEquals("合成 needs two weapons", 16, Game.world.messageBox.messageId);
        Phone.press(Phone.OK);
        assertEquals(15, Game.screenId);

        // The return question is message 23. 否 keeps the hub, and then a plain OK on the
        // preselected 是 goes to the title.
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(36, Game.screenId);
        assertEquals("要返回主菜单吗？", 23, Game.world.messageBox.messageId);
        Phone.press(Phone.RIGHT); // 否
        Phone.press(Phone.OK);
        assertEquals(15, Game.screenId);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.press(Phone.OK); // 是
        assertEquals(4, Game.screenId);
    }

    @Test
    public void conditionsScreenShowsTheStagesLinesAndGoesBack() {
        storyToHub();
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.OK);
        assertEquals("胜负条件", 16, Game.screenId);
        // entryIndex is the row of entryTable whose first two columns match the stage and faction.
        // The screen's private scroller holds that row's five lines, starting at
        // conditionTexts[entry * 5].
        int entry = Game.stage.entryIndex;
        assertEquals(Game.stage.stageId, Game.world.entryTable[entry][0]);
        assertEquals(Game.stage.faction, Game.world.entryTable[entry][1]);
        StringTable lines = (StringTable) field(Game.screen, "scroller");
        assertEquals(5, lines.count);
        for (int i = 0; i < 5; i++) {
            assertEquals(GameScreen.helper.conditionTexts[entry * 5 + i], lines.entries[i]);
        }
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(15, Game.screenId);
        // Coming back from the conditions screen keeps hub item 1 selected.
        assertEquals(1, Game.screen.menu.selection);
    }

    @Test
    public void starAtGeneralSelectResetsTheGeneralsDataAfterAsking() {
        toTitle();
        // A separate Hero writes slot 11 for 张飞 with maxDifficulty 2, so the record exists before
        // general select opens.
        Hero hard = new Hero();
        hard.reset();
        hard.setType(1);
        hard.maxDifficulty = 2;
        hard.saveSlot(11); // 张飞's record 3+7+type, opened past the first difficulty
        Game.saveState.level = 2;
        chooseTitleItem(0);
        Phone.press(Phone.RIGHT);
        // While that record exists, RIGHT leaves the selected general unchanged.
        assertEquals("switching is blocked while the record is there", 1, Game.player.type);
        // STAR opens dialog 6 on screen 62, and saveState.level is then found back at 1.
        Phone.press(STAR);
        assertEquals(62, Game.screenId);
        assertEquals(6, Game.screen.menu.dialogId);
        assertEquals(1, Game.saveState.level);
        Phone.press(Phone.OK); // 否 preselected
        assertEquals(8, Game.screenId);
        // Answering 否 keeps the record.
        assertTrue(ResourceUtil.hasRecord(11));
        Phone.press(STAR);
        Phone.press(Phone.LEFT); // 是
        Phone.press(Phone.OK);
        assertEquals("初始化完毕", 7, Game.screen.menu.dialogId);
        assertFalse(ResourceUtil.hasRecord(11));
        Phone.press(Phone.OK);
        assertEquals(8, Game.screenId);
        Phone.press(Phone.RIGHT);
        assertEquals("switching works again", 0, Game.player.type);
        // The same Hero is reused for type 3, slot 13. The reset removes slot 13 even though 关羽 is
        // selected.
        hard.setType(3);
        hard.maxDifficulty = 2;
        hard.saveSlot(13); // 夏侯惇's, while 关羽 is selected: the question names 夏侯惇
        Phone.press(STAR);
        Phone.press(Phone.LEFT);
        Phone.press(Phone.OK);
        assertFalse("the record the question names is reset", ResourceUtil.hasRecord(13));
    }
}
