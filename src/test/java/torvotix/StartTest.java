package torvotix;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {

    @Test
    public void startsToTheTitleMenuWhoseCursorMovesAndWraps() {
        Phone.start();
        Phone.waitFor("the sound prompt", () -> Game.frameCount == 1);
        Phone.press(Phone.SOFT_RIGHT); // sound off
        Phone.waitFor("press a key", () -> Game.frameCount == 3);
        Phone.press(Phone.OK);
        Phone.waitFor("the title menu", () -> Game.frameCount == 4);
        int first = Game.battle.menu.gold;
        Phone.press(Phone.RIGHT);
        assertEquals(first + 1, Game.battle.menu.gold);
        Phone.press(Phone.LEFT);
        assertEquals(first, Game.battle.menu.gold);
        Phone.press(Phone.LEFT);
        assertEquals("without a save 7 items: the cursor wraps from the first to the last", 6, Game.battle.menu.gold);
    }
}
