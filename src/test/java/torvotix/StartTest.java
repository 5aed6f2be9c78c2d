/*
 * Starts the shared MIDlet, turns sound off and passes the key prompt to the title menu (screen
 * 4). It then checks that right and left move the cursor by one, and that a further left wraps to
 * index 6, the last of seven items without a save.
 */
package torvotix;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {

    @Test
    public void startsToTheTitleMenuWhoseCursorMovesAndWraps() {
        Phone.start();
        Phone.waitFor("the sound prompt", () -> Game.screenId == 1);
        Phone.press(Phone.SOFT_RIGHT); // sound off
        Phone.waitFor("press a key", () -> Game.screenId == 3);
        Phone.press(Phone.OK);
        Phone.waitFor("the title menu", () -> Game.screenId == 4);
        int first = Game.screen.menu.selection;
        Phone.press(Phone.RIGHT);
        assertEquals(first + 1, Game.screen.menu.selection);
        Phone.press(Phone.LEFT);
        assertEquals(first, Game.screen.menu.selection);
        Phone.press(Phone.LEFT);
        assertEquals("without a save 7 items: the cursor wraps from the first to the last", 6, Game.screen.menu.selection);
    }
}
