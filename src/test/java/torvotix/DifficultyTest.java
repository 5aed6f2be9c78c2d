package torvotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The level picked at the difficulty screen (13) paces the enemies, also in a battle resumed with 继续游戏. */
public class DifficultyTest {

    /** Enemy 1 next to the hero starts its attack chain; returns the wait it takes before its next attack. */
    private static int waitAfterAnAttack() {
        // Only the battle screen (23) holds the enemies and the hero set up below.
        Phone.waitFor("the battle", () -> Game.screenId == 23);
        Hero hero = Game.player;
        hero.state = 3;
        hero.x = 240;
        hero.y = 240;
        hero.hp = hero.maxHp;
        // Every enemy is stood down first, so only enemy 1 attacks and the measured wait belongs
        // to it alone.
        for (int i = 0; i < Game.world.enemyCount; i++) {
            Game.world.enemies[i].state = 0;
        }
        StateBuffer enemy = CombatTest.stand(1, 280, 240, 10000);
        enemy.cooldown = 0;                        // attacks now
        Phone.waitFor("the attack", () -> enemy.state == 8);
        Phone.waitFor("the attack's end", () -> enemy.state == 3);
        // Read once the enemy is back in state 3, when the attack has just set the wait before the
        // next one.
        return enemy.cooldown;
    }

    @Test
    public void theSecondLevelMakesTheEnemiesStrikeAgainSoonerAndKeepsItAfterContinue() {
        Phone.start();
        Game.saveState.gameSpeed = 5;                   // the game's fastest speed setting: 30 ms a frame
        Phone.startStoryToHub();                   // a new general's difficulty screen offers the second level first
        assertEquals("the second level", 1, Game.stage.difficulty);
        Phone.press(Phone.OK);                     // 出战
        int wait = waitAfterAnAttack();
        // The window above 20 and up to 40 tells the second level's 40 frames from the first's
        // 100, with room for frames that pass before the read.
        assertTrue("40 frames on the second level (100 on the first), was " + wait, wait <= 40 && wait > 20);

        Phone.press(Phone.SOFT_RIGHT);             // pause: saved
        // The restart drops the live battle, so 继续游戏 has to rebuild it from the save made on
        // pause.
        Phone.restartToTitle();
        Phone.press(Phone.OK);                     // 继续游戏
        wait = waitAfterAnAttack();
        assertTrue("the resumed battle keeps its level, was " + wait, wait <= 40 && wait > 20);
    }
}
