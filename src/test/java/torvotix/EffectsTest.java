package torvotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The effects that the weapon's sockets (GameScreen.attributeNames) and the general's specials promise, as the battle acts
 * on them: 火焰 burns every second, 恢复/怒气 restore every 30 seconds, 必杀 lowers the rage the super
 * move costs, and the specials/super that name a status give it. A stage is entered through the game's own keys (story
 * mode, 张飞, the tutorial stage); each test then sets the socket on the hero's weapon and places one enemy.
 */
public class EffectsTest {

    private static BattleScreen world;
    private static Hero hero;
    private static SaveData weapon;
    private static short[] sockets;

    @Before
    public void inBattle() {
        // The stage is entered once for the whole class; later tests reuse the same battle, hero
        // and weapon.
        if (world == null) {
            Phone.startStoryToHub();
            Game.saveState.gameSpeed = 5;               // the game's fastest speed setting: 30 ms a frame
            Phone.press(Phone.OK);                 // 出战
            world = Game.world;
            hero = Game.player;
            weapon = hero.weapons[hero.weaponIndex];
            // The weapon's own sockets are copied once, so that after each test they can be put
            // back over whatever it set.
            sockets = weapon.sockets.clone();
        }
        CombatTest.heroReadyInBattle();
        java.util.Arrays.fill(weapon.sockets, (short) 0);
    }

    @After
    public void restoreWeapon() {
        System.arraycopy(sockets, 0, weapon.sockets, 0, sockets.length);
    }


    /** Socket n of the weapon: kind (attributeNames index) at the given level (its percentage is twice the level). */
    private static void socket(int n, int kind, int level) {
        // The low byte holds the kind and the high byte the level: socket(0, 11, 25) stores 25 <<
        // 8 | 11 = 6411.
        weapon.sockets[n] = (short) (level << 8 | kind);
    }

    private static void frames(int n) {
        for (int k = 0; k < n; k++) {
            // A frame counts once a render ends after the wait began, so n calls wait for n fresh
            // renders.
            long now = System.currentTimeMillis();
            Phone.waitFor("a frame", () -> world.lastRenderTime > now);
        }
    }

    @Test
    public void fireBurnsTheEnemyOnceASecondAndABurntEnemyFalls() {
        socket(0, 11, 25);                         // 火焰 50%
        // Integer division: an attack of 33 burns 16.
        int burn = (hero.statAtk + hero.attackBonus) * 50 / 100;
        StateBuffer enemy = CombatTest.stand(1, 500, 240, 10000);
        enemy.effectId = 11;
        enemy.effectTime = CombatTest.FAR;
        Phone.waitFor("the first burn", () -> enemy.hp < 10000);
        int hp0 = enemy.hp;
        int clock0 = Game.stage.timeLeft;
        // Exact only because the wait catches the first drop before a second burn can land.
        assertEquals("one burn of 50% of the hero's attack", 10000 - burn, hp0);
        Phone.pause(1500);
        int burns = (hp0 - enemy.hp) / burn;
        // The hp lost must be a whole number of burns, with no other damage mixed in.
        assertEquals(0, (hp0 - enemy.hp) % burn);
        // One burn more than the whole seconds elapsed is allowed, since the first burn can fall
        // anywhere within its second.
        assertTrue("once a second of battle time: " + burns + " burns in " + (clock0 - Game.stage.timeLeft) + " ms",
                burns >= 1 && burns <= (clock0 - Game.stage.timeLeft) / 1000 + 1);

        enemy.effectTime = 0;                      // the status is over: no more burns
        // Two frames let a burn already under way land before hp1 is taken.
        frames(2);
        int hp1 = enemy.hp;
        Phone.pause(1200);
        assertEquals(hp1, enemy.hp);

        int kills = Game.stage.kills;
        // With 1 hp the next burn kills it, so the kill count must rise by exactly one.
        enemy.hp = 1;                              // burnt down: falls and leaves like a beaten enemy
        enemy.effectTime = CombatTest.FAR;
        Phone.waitFor("the burnt enemy leaving", () -> enemy.state == 0);
        assertEquals(kills + 1, Game.stage.kills);
    }

    @Test
    public void recoverySocketsRestoreHpAndRageEveryThirtySeconds() {
        socket(0, 3, 10);                          // 恢复 20%
        socket(1, 4, 5);                           // 怒气 10%
        Game.stage.timeLeft = 60000 + 600;       // 0.6 s before a 30-second mark of the battle clock
        // The new clock is applied first; only then are hp and rage emptied, so nothing restores
        // them early.
        frames(2);
        hero.hp = 1;
        hero.rage = 0;
        frames(2);
        assertEquals("nothing before the mark", 1, hero.hp);
        Phone.waitFor("the 30-second mark", () -> Game.stage.timeLeft < 60000);
        frames(2);
        // 20% of maxHp is added to the 1 hp left, cut down by integer division.
        assertEquals(1 + hero.maxHp * 20 / 100, hero.hp);
        assertEquals(hero.maxRage * 10 / 100, hero.rage);
        Phone.pause(300);
        assertEquals("only on the mark", 1 + hero.maxHp * 20 / 100, hero.hp);
        // The clock is pushed far from its end so the shared battle lasts through the later tests.
        Game.stage.timeLeft = 1800000;
    }

    @Test
    public void theSuperSocketLowersTheRageTheSuperMoveNeeds() {
        socket(0, 2, 10);                          // 必杀 20%
        // The reduction is computed only here, so changing a socket mid-battle has no effect
        // without this call.
        Game.screen.applyEquipmentBonuses();                  // as when the stage is entered with this weapon
        assertEquals(hero.maxRage * 20 / 100, hero.rageCostReduction);
        // One point short of the lowered cost: the super move must be refused and the hero stays
        // in state 3.
        hero.rage = hero.maxRage - hero.rageCostReduction - 1;
        Phone.press('0');
        frames(2);
        assertEquals("not enough rage", 3, hero.state);
        hero.rage = hero.maxRage - hero.rageCostReduction;
        Phone.press('0');
        Phone.waitFor("the super move", () -> hero.state == 19 || hero.state == 20);
        Phone.waitFor("the end of the super move", () -> hero.state == 3);
        weapon.sockets[0] = 0;
        // Recomputed with the socket emptied, so later tests do not inherit the lowered cost.
        Game.screen.applyEquipmentBonuses();
        assertEquals("no socket, no reduction", 0, hero.rageCostReduction);
    }

    @Test
    public void theSpecialAndTheSuperThatNameFireSetIt() {
        hero.hotkeys[2] = true;                  // 快捷键-7: 张飞's third special, 巨炎动地 (追加“火焰”效果)
        StateBuffer front = CombatTest.stand(1, 280, 240, 10000);
        Phone.press('7');
        Phone.waitFor("the special's hit", () -> front.hp < 10000);
        assertEquals(11, front.effectId);
        assertTrue(front.effectTime > 0);
        Phone.waitFor("the end of the special", () -> hero.state == 3);
        // Hotkey off and enemy removed, so the super move below meets only the enemy placed for
        // it.
        hero.hotkeys[2] = false;
        front.state = 0;

        StateBuffer target = CombatTest.stand(2, 440, 440, 10000);   // the super's meteors (烈焰万丈: 追加持续伤害)
        CombatTest.superMoveLandsOn(2);
        assertTrue("hit by the meteor", target.hp < 10000);
        assertEquals(11, target.effectId);
        Phone.waitFor("the end of the super move", () -> hero.state == 3);
    }
}
