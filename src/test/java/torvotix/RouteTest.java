/*
 * Plays a fresh story game through the emulator to check how the route index picks each battle. A
 * new general's first battle is stage 30, and the next comes from GameScreen.storyRoutes for the
 * general's type. A won stage is unlocked for free mode, both in memory and in the saved profile.
 * A zero entry in the route leads into stage 0 rather than to the reward screen. Both tests start
 * from AfterBattleTest.toBattle.
 */
package torvotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** A new general's story route: the tutorial battle (stage 30) once, then the route's stages. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RouteTest {

    @Test
    public void theTutorialIsPlayedOnceThenTheRouteStagesEachWonStageOpensInFreeMode() {
        AfterBattleTest.toBattle();
        Game.stage.gameMode = 0;
        assertEquals("a new general's first battle is the tutorial", 30, Game.stage.stageId);
        // The index is read before the win, because the next battle is expected at route + 1.
        int route = Game.player.routeIndex;
        AfterBattleTest.beatTheCommander();
        AfterBattleTest.showAllResultRows();
        Phone.press(Phone.OK);
        AfterBattleTest.toBattle();
        int stage = GameScreen.storyRoutes[Game.player.type][route + 1];
        assertEquals("the next battle is the route's stage", stage, Game.stage.stageId);
        assertFalse(Game.saveState.unlocked[stage]);
        AfterBattleTest.beatTheCommander();
        AfterBattleTest.showAllResultRows();
        // Screen 28 can follow the results, and OK is pressed until it is gone, so the unlock is
        // checked only once the after-battle flow has ended.
        while (Game.screenId == 28) {
            Phone.press(Phone.OK);                      // and take a captured weapon, if one was dropped
        }
        assertTrue("the won stage is open in free mode", Game.saveState.unlocked[stage]);
        assertTrue("and saved", AfterBattleTest.readProfile(new SaveData2()).unlocked[stage]);
    }

    @Test
    public void whereTheRouteListsStageZeroItGoesOnWithItInsteadOfEnding() {
        AfterBattleTest.toBattle();
        Game.stage.gameMode = 0;
        int[] route = GameScreen.storyRoutes[Game.player.type];
        // Finds the first zero entry after index 0. For example, with route {a, b, c, 0, d}, zero
        // is 3, routeIndex is set to 2, and the win must advance it to 3.
        int zero = 1;
        while (route[zero] != 0) {
            zero++;
        }
        assertTrue("张飞's route goes on after its stage 0", route[zero + 1] != 0);
        Game.player.routeIndex = zero - 1;
        AfterBattleTest.beatTheCommander();
        AfterBattleTest.showAllResultRows();
        Phone.press(Phone.OK);
        assertEquals(zero, Game.player.routeIndex);
        assertEquals(0, Game.stage.stageId);
        assertTrue("chapter intro or difficulty, not the reward", Game.screenId == 11 || Game.screenId == 13);
    }
}
