/*
 * Reaches each title item's screen with real key presses and returns, then checks the rules
 * beneath those screens: help and about pages wrap, settings wrap and persist, the popup loads and
 * releases its images, exit needs confirming, a save adds a title item, reset asks first, and the
 * pause menu gets control back. Each step is a press followed by a polled wait on a screen id,
 * cursor or saved field, so a missing effect fails as a timeout that names the step. The rule_
 * names sort before zz_, so the exit test still runs last. Tests that write records or set game
 * state undo this in finally blocks.
 */
package torvotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The title menu and the system screens (help 6, settings 7, about 60, more games 67, exit 65).
 * The tests share one MIDlet (one JVM per class) and each starts and ends at the title menu; the exit test ends the
 * MIDlet, so the names fix the order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SystemScreensTest {

    // title items without a save (with a save each is one further right, and 继续游戏 is item 0)
    private static final int STORY = 0, FREE = 1, MORE_GAMES = 2, HELP = 3, SETTINGS = 4, ABOUT = 5, EXIT = 6;

    @Before
    public void atTheTitleMenu() {
        // Phone.start runs the MIDlet once per JVM, so only the first test sees the sound prompt
        // (screen 1). Later tests must find the previous one back on screen 4.
        Phone.start();
        if (Game.screenId == 1) {
            Phone.startToTitle(); // sound off
        }
        assertEquals("every test starts and ends at the title menu", 4, Game.screenId);
    }

    // ---- one test per screen ----------------------------------------------------------------------

    @Test
    public void a_everyTitleItemOpensWhatItsLabelSays() {
        // The item constants match the menu only without a save, so this is checked before any
        // goTo uses them.
        assertFalse("no save yet", Game.hasSave);
        open(STORY, 8);
        pressAndWait(Phone.SOFT_RIGHT, "back from the character select", () -> Game.screenId == 4);
        open(FREE, 36);
        // With nothing unlocked, free mode opens message box screen 36 instead of a stage list,
        // and OK closes it.
        assertEquals("nothing unlocked yet: 还没有开放的关卡", 26, Game.world.messageBox.messageId);
        pressAndWait(Phone.OK, "back from the message", () -> Game.screenId == 4);
        open(MORE_GAMES, 67);
        // Leaving the popup must land on its own title item, so the selection is checked as well
        // as the screen.
        pressAndWait(Phone.SOFT_RIGHT, "back from more games", () -> Game.screenId == 4 && Game.screen.menu.selection == MORE_GAMES);
        open(HELP, 6);
        pressAndWait(Phone.SOFT_RIGHT, "back from help", () -> Game.screenId == 4);
        open(SETTINGS, 7);
        pressAndWait(Phone.SOFT_RIGHT, "back from settings", () -> Game.screenId == 4);
        open(ABOUT, 60);
        pressAndWait(Phone.SOFT_RIGHT, "back from about", () -> Game.screenId == 4);
        open(EXIT, 65);
        // Soft-left declines the exit question here. Soft-right would end the MIDlet, which only
        // the last test does.
        pressAndWait(Phone.SOFT_LEFT, "back from the exit question", () -> Game.screenId == 4 && Game.screen.menu.selection == EXIT);
    }

    @Test
    public void b_helpPagesTurnAndWrapAndBackGoesToTheTitle() throws Exception {
        open(HELP, 6);
        // Opening an entry sets menu.mode to 1. pickCount then holds its page count and subCursor
        // the current page.
        pressAndWait(Phone.OK, "游戏说明 pages", () -> Game.screen.menu.mode == 1);
        assertEquals("25 pages of 9 lines", 25, Game.screen.menu.pickCount);
        assertPage(0, 0);
        // Left from page 0 wraps to pickCount - 1, which is 24.
        pressAndWait(Phone.LEFT, "wrap to the last page", () -> Game.screen.menu.subCursor == 24);
        assertPage(0, 24);
        pressAndWait(Phone.RIGHT, "wrap to the first page", () -> Game.screen.menu.subCursor == 0);
        pressAndWait(Phone.RIGHT, "the second page", () -> Game.screen.menu.subCursor == 1);
        assertPage(0, 1);
        pressAndWait(Phone.SOFT_RIGHT, "the help list", () -> Game.screen.menu.mode == 0);
        pressAndWait(Phone.DOWN, "操作说明", () -> Game.screen.menu.cursor == 1);
        pressAndWait(Phone.OK, "操作说明 pages", () -> Game.screen.menu.mode == 1);
        assertEquals(5, Game.screen.menu.pickCount);
        // 操作说明 starts at string 225, just after the 25 pages of 9 strings of 游戏说明 (25 × 9 = 225).
        assertPage(225, 0);
        pressAndWait(Phone.LEFT, "wrap to the last page", () -> Game.screen.menu.subCursor == 4);
        assertPage(225, 4);
        pressAndWait(Phone.SOFT_RIGHT, "the help list", () -> Game.screen.menu.mode == 0);
        pressAndWait(Phone.SOFT_RIGHT, "back to the title", () -> Game.screenId == 4);
    }

    @Test
    public void c_settingsChangePersistInRecord2AndAreUsed() {
        open(SETTINGS, 7);
        assertEquals("sound was turned off at the start", 0, Game.saveState.volume);
        assertEquals("speed default", 4, Game.saveState.gameSpeed);
        // Volume runs 0 to 5 and wraps both ways. Speed wraps from 5 to 1, not to 0.
        pressAndWait(Phone.LEFT, "volume wraps 0 -> 5", () -> Game.saveState.volume == 5);
        pressAndWait(Phone.RIGHT, "volume wraps 5 -> 0", () -> Game.saveState.volume == 0);
        pressAndWait(Phone.RIGHT, "volume 1", () -> Game.saveState.volume == 1);
        pressAndWait(Phone.DOWN, "speed row", () -> Game.screen.menu.cursor == 1);
        pressAndWait(Phone.RIGHT, "speed 5", () -> Game.saveState.gameSpeed == 5);
        pressAndWait(Phone.RIGHT, "speed wraps 5 -> 1", () -> Game.saveState.gameSpeed == 1);
        pressAndWait(Phone.SOFT_RIGHT, "back to the title", () -> Game.screenId == 4);

        // record 2 holds them: the game's own load (as at the next start) reads them back
        Game.saveState.volume = 3;
        Game.saveState.gameSpeed = 3;
        Game.loadRecord();
        assertEquals(1, Game.saveState.volume);
        assertEquals(1, Game.saveState.gameSpeed);

        // the loop delay reads the speed: speed 1 gives slower frames than speed 5
        long slow = frameInterval();
        Game.saveState.gameSpeed = 5;
        long fast = frameInterval();
        assertTrue("frame interval at speed 1 (" + slow + " ms) exceeds speed 5 (" + fast + " ms) by ~120 ms",
                slow - fast > 80);
        // Puts speed 4 back and saves it, so later tests and loads see the default value.
        Game.saveState.gameSpeed = 4;
        Game.saveRecord();
    }

    @Test
    public void d_aboutPagesTurnAndWrap() throws Exception {
        open(ABOUT, 60);
        // page is a private field, so it is read by reflection through pageOf.
        Field page = GameScreen.class.getDeclaredField("page");
        page.setAccessible(true);
        int first = page.getInt(Game.screen);
        // Four right presses from any start page go once around and end on it again. For example,
        // first = 2 gives 3, 0, 1, 2.
        for (int i = 1; i <= 4; i++) {
            int expected = (first + i) % 4;
            pressAndWait(Phone.RIGHT, "about page " + expected, () -> pageOf(page) == expected);
        }
        // Left then steps back one page with wraparound. For example, 2 becomes 1.
        int back = (first + 3) % 4;
        pressAndWait(Phone.LEFT, "about page " + back, () -> pageOf(page) == back);
        pressAndWait(Phone.SOFT_RIGHT, "back to the title", () -> Game.screenId == 4);
    }

    @Test
    public void e_moreGamesPopupReturnsToTheTitleOnItsItem() throws Exception {
        open(MORE_GAMES, 67);
        // The popup's image is set while it shows and nulled on leaving. A non-null titleFrames[0]
        // shows the title images were loaded again.
        assertNotNull("the portal image is loaded", GameCanvas.instance.resources.exitImage);
        pressAndWait(Phone.SOFT_RIGHT, "back to the title", () -> Game.screenId == 4 && Game.screen.menu.selection == MORE_GAMES);
        assertNull("the popup's images are released", GameCanvas.instance.resources.exitImage);
        Field frames = GameScreen.class.getDeclaredField("titleFrames");
        frames.setAccessible(true);
        assertNotNull("the title images are back", ((Object[]) frames.get(Game.screen))[0]);
    }

    @Test
    public void zz_exitConfirmationEndsTheMidlet() {
        // Cancels once first, so the cancel path is checked on the same MIDlet before it is ended.
        open(EXIT, 65);
        pressAndWait(Phone.SOFT_LEFT, "back to the title", () -> Game.screenId == 4 && Game.screen.menu.selection == EXIT);
        open(EXIT, 65);
        assertSame(torvotix_2.instance, org.microemu.MIDletBridge.getCurrentMIDlet());
        assertTrue(gameLoopRuns());
        pressAndWait(Phone.SOFT_RIGHT, "the confirmed exit", () -> GameCanvas.instance.resources.state == 1);
        // The key goes straight to the canvas rather than through Phone.press, which would wait
        // for the game loop to take the press and the release, and this key ends that loop.
        GameCanvas.instance.keyPressed(Phone.SOFT_LEFT);
        // Waits until no thread is running GameCanvas.run, and then until the emulator's current
        // MIDlet is no longer this one.
        Phone.waitFor("the game loop to end", () -> !gameLoopRuns());
        Phone.waitFor("the MIDlet to be destroyed",
                () -> org.microemu.MIDletBridge.getCurrentMIDlet() != torvotix_2.instance);
        assertNotSame(torvotix_2.instance, org.microemu.MIDletBridge.getCurrentMIDlet());
    }

    // ---- the rules the screens rest on -------------------------------------------------------------

    @Test
    public void rule_withASaveTheTitleHasEightItemsAndExitIsReachable() {
        // Any record 0 counts as a save once checkSaves runs. The title then has eight items, with
        // 继续游戏 at 0 and every other item one further right.
        ResourceUtil.saveRecord(0, new byte[] {0});
        Game.checkSaves();
        try {
            assertTrue(Game.hasSave);
            // From item 0, left wraps to item 7, 退出游戏.
            goTo(0);
            pressAndWait(Phone.LEFT, "the last item, 退出游戏", () -> Game.screen.menu.selection == 7);
            pressAndWait(Phone.OK, "the exit question", () -> Game.screenId == 65);
            pressAndWait(Phone.SOFT_LEFT, "back on 退出游戏", () -> Game.screenId == 4 && Game.screen.menu.selection == 7);
            pressAndWait(Phone.RIGHT, "wrap to 继续游戏", () -> Game.screen.menu.selection == 0);
            // Item 3 is more games, which is MORE_GAMES + 1 when a save exists.
            goTo(3);
            pressAndWait(Phone.OK, "more games", () -> Game.screenId == 67);
            pressAndWait(Phone.SOFT_RIGHT, "back on 更多游戏", () -> Game.screenId == 4 && Game.screen.menu.selection == 3);
            pressAndWait(Phone.RIGHT, "帮助", () -> Game.screen.menu.selection == 4);
            pressAndWait(Phone.OK, "help", () -> Game.screenId == 6);
            pressAndWait(Phone.SOFT_RIGHT, "back", () -> Game.screenId == 4);
        } finally {
            // Removes the save again, so later tests see seven items and the constants hold.
            ResourceUtil.deleteRecord(0);
            Game.checkSaves();
        }
    }

    @Test
    public void rule_settingsResetAsksAndOnYesDeletesSavesAndResetsSettings() {
        ResourceUtil.saveRecord(0, new byte[] {0});
        ResourceUtil.saveRecord(5, new byte[] {0});
        Game.checkSaves();
        Game.saveState.gameSpeed = 2;
        Game.saveState.volume = 3;
        // These values are set so the test can tell which settings the reset changes and which it
        // keeps.
        Game.saveState.revives = 99;
        try {
            goTo(SETTINGS + 1);
            pressAndWait(Phone.OK, "settings", () -> Game.screenId == 7);
            // Up from row 0 wraps to row 2, the reset row, which exists only when settings is
            // opened from the title.
            pressAndWait(Phone.UP, "游戏初始化 (third row, from the title)", () -> Game.screen.menu.cursor == 2);
            pressAndWait(Phone.OK, "the reset question", () -> Game.screenId == 36);
            assertEquals(10, Game.world.messageBox.messageId);
            // Message 10 is the reset question. Right selects 否, and OK on 否 returns to settings
            // without deleting anything.
            pressAndWait(Phone.RIGHT, "否", () -> Game.world.messageBox.noSelected);
            pressAndWait(Phone.OK, "back to settings", () -> Game.screenId == 7);
            assertTrue("否 keeps the save", ResourceUtil.hasRecord(0));
            pressAndWait(Phone.OK, "the reset question", () -> Game.screenId == 36);
            // When the question is reopened, OK confirms 是, which deletes records 0 and 5.
            pressAndWait(Phone.OK, "是", () -> Game.screenId == 7);
            assertFalse(ResourceUtil.hasRecord(0));
            assertFalse(ResourceUtil.hasRecord(5));
            assertFalse(Game.hasSave);
            // The reset sets speed to 4 and revives to 3 but leaves volume unchanged.
            assertEquals("speed back to 4", 4, Game.saveState.gameSpeed);
            assertEquals("volume kept", 3, Game.saveState.volume);
            assertEquals(3, Game.saveState.revives);
            // Zeroing speed before the load proves that the 4 comes from the saved record.
            Game.saveState.gameSpeed = 0;
            Game.loadRecord();
            assertEquals("the reset settings are saved", 4, Game.saveState.gameSpeed);
            pressAndWait(Phone.SOFT_RIGHT, "back to the title", () -> Game.screenId == 4);
        } finally {
            ResourceUtil.deleteRecord(0);
            ResourceUtil.deleteRecord(5);
            // Restores sound off and saves it, matching what the start sequence set.
            Game.saveState.volume = 0;
            Game.saveRecord();
            Game.checkSaves();
        }
    }

    @Test
    public void rule_helpAndSettingsFromThePauseMenuGoBackToIt() {
        // the pause menu (26) is opened by the battle; set it up over the title as the battle would
        Game.screen.menu.selection = 3;
        Game.screen.menu.mode = 0;
        Game.screenId = 26;
        try {
            pressAndWait(Phone.OK, "help from 游戏方法", () -> Game.screenId == 6);
            pressAndWait(Phone.SOFT_RIGHT, "back to the pause menu", () -> Game.screenId == 26);
            assertEquals("still on 游戏方法", 3, Game.screen.menu.selection);
            pressAndWait(Phone.DOWN, "游戏设定", () -> Game.screen.menu.selection == 4);
            pressAndWait(Phone.OK, "settings", () -> Game.screenId == 7);
            pressAndWait(Phone.DOWN, "speed row", () -> Game.screen.menu.cursor == 1);
            // Opened from a battle, settings has two rows, so down from speed wraps back to
            // volume.
            pressAndWait(Phone.DOWN, "no 游戏初始化 in a battle: wrap to volume", () -> Game.screen.menu.cursor == 0);
            pressAndWait(Phone.SOFT_RIGHT, "back to the pause menu", () -> Game.screenId == 26);
        } finally {
            // Resets stackTop, the selection and the screen id, so the title menu is current for
            // the next test.
            Game.stackTop = 0;
            Game.screen.menu.selection = 0;
            Game.screenId = 4;
        }
    }

    // ---- helpers ----------------------------------------------------------------------------------

    /** Presses a key and waits until it has taken the named effect. */
    private static void pressAndWait(int k, String what, BooleanSupplier done) {
        Phone.press(k);
        Phone.waitFor(what, done);
    }

    /** Moves the title cursor to the item (the menu's own index) with right. */
    private static void goTo(int item) {
        while (Game.screen.menu.selection != item) {
            // The next index wraps after the last item, which is 6 without a save and 7 with one.
            // Each press waits for exactly that index, so a lost press times out.
            int next = Game.screen.menu.selection + 1 > (Game.hasSave ? 7 : 6) ? 0 : Game.screen.menu.selection + 1;
            pressAndWait(Phone.RIGHT, "title item " + next, () -> Game.screen.menu.selection == next);
        }
    }

    private static void open(int item, int screen) {
        goTo(item);
        pressAndWait(Phone.OK, "screen " + screen, () -> Game.screenId == screen);
    }

    private static void assertPage(int firstString, int page) throws Exception {
        // Reads the private scroller and compares its nine shown lines with helper.strings from
        // firstString + page × 9. For example, firstString 225 and page 4 expect strings 261 to
        // 269.
        Field f = GameScreen.class.getDeclaredField("scroller");
        f.setAccessible(true);
        StringTable shown = (StringTable) f.get(Game.screen);
        assertEquals(9, shown.count);
        for (int i = 0; i < 9; i++) {
            assertEquals(GameScreen.helper.strings[firstString + page * 9 + i], shown.entries[i]);
        }
    }

    private static int pageOf(Field page) {
        try {
            // Wraps the reflection exception in an AssertionError, so the read can be used inside
            // a BooleanSupplier lambda.
            return page.getInt(Game.screen);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    private static long frameInterval() {
        // Lets frames run for 400 ms after a speed change, then polls lastRenderTime every 2 ms.
        // It counts eight changes and returns their average gap. For example, a start at 1000 and
        // an eighth change at 2600 gives 200 ms.
        Phone.pause(400);
        long start = Game.world.lastRenderTime;
        int frames = 0;
        long last = start;
        while (frames < 8) {
            if (Game.world.lastRenderTime != last) {
                last = Game.world.lastRenderTime;
                frames++;
            }
            Phone.pause(2);
        }
        return (last - start) / frames;
    }

    private static boolean gameLoopRuns() {
        // Returns true while any thread has GameCanvas.run on its stack. That is how the test
        // tells that the game loop is alive without a handle to its thread.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement e : stack) {
                if (e.getClassName().equals(GameCanvas.class.getName()) && e.getMethodName().equals("run")) {
                    return true;
                }
            }
        }
        return false;
    }
}
