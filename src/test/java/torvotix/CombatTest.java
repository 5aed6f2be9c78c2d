/*
 * Tests combat rules inside one running battle. Each test writes hero and enemy fields directly,
 * then waits through Phone.waitFor for the game loop to react. The battle is entered once through
 * the game's keys, and the static world and hero are kept for later tests. Before each test,
 * heroReadyInBattle resets the hero and takes every enemy out of play, and stand then places just
 * the enemies that test needs in a fixed, inert pose. Tests that end the battle leave through
 * retryFromDefeat, so the next wait for screen 23 succeeds. The winning test comes last because no
 * retry follows it.
 */
package torvotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The battle: the hero's hits, the super move's projectiles, the enemies' attacks, a beaten enemy,
 * and the end of a battle. A stage is entered through the game's own keys (story mode, 张飞, the tutorial stage 30:
 * the commander enemies[0] and four soldiers); each test then places the hero and the enemies in the world's own state.
 * The tests run in name order: the ones that end the battle retry it from the defeat menu, the win comes last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CombatTest {

    static final int FAR = 100000;  // a timer/delay that does not run out during a test
    /**
     * Null until the first setup, which captures the battle's world; later tests reuse it.
     */
    private static BattleScreen world;
    private static Hero hero;

    @Before
    public void inBattle() {
        // Only the first test pays for start-up and the story navigation; every later one starts
        // in the running battle.
        if (world == null) {
            Phone.start();
            Game.saveState.gameSpeed = 5;               // the game's fastest speed setting: 30 ms a frame
            Phone.startStoryToHub();
            Phone.press(Phone.OK);                 // 出战
            world = Game.world;
            hero = Game.player;
        }
        heroReadyInBattle();
    }

    /** Once the battle runs: the hero idle at (240, 240) facing right with full HP, every enemy idle. */
    static void heroReadyInBattle() {
        BattleScreen world = Game.world;
        Hero hero = Game.player;
        // Also waits out the restart after a defeat test's retry.
        Phone.waitFor("the battle", () -> Game.screenId == 23);
        // Writing the state directly cuts short whatever the previous test left running.
        hero.state = 3;
        hero.x = 240;
        hero.y = 240;
        hero.angle = 0;                         // facing right
        hero.direction = 0;
        hero.hp = hero.maxHp;
        for (int i = 0; i < world.enemyCount; i++) {
            // State 0 takes every enemy out of play; stand brings back only the ones a test uses.
            world.enemies[i].state = 0;
        }
    }

    /** Enemy i stands still (no new post, no attack, no status) at (x, y) with the given HP, facing the hero. */
    static StateBuffer stand(int i, int x, int y, int hp) {
        StateBuffer e = Game.world.enemies[i];
        e.posX = x;
        e.posY = y;
        // The target equals the position, so the enemy has no post to walk to. FAR timer and
        // cooldown keep it from choosing a new post or attacking until a test clears cooldown.
        e.targetX = x;
        e.targetY = y;
        e.timer = FAR;
        e.cooldown = FAR;
        // Clears any status left behind, such as h_'s freeze.
        e.effectId = 0;
        e.effectTime = 0;
        e.hp = hp;
        // The enemy faces along the angle from itself to the hero, with direction as that angle's
        // quadrant index.
        e.angle = MathUtil.angleBetween(x, y, Game.player.x, Game.player.y);
        e.direction = MathUtil.quadrantIndex(e.angle);
        e.state = 3;
        return e;
    }

    /**
     * With a full gauge, the super move (key 0) of the general in battle, made long; enemy i is put where its first
     * projectile lands, and the hero out of reach of his own blows. Returns when that projectile has landed.
     */
    static void superMoveLandsOn(int i) {
        Hero hero = Game.player;
        // Key '0' starts the super move only with a full gauge.
        hero.rage = hero.maxRage;
        Phone.press('0');
        Phone.waitFor("the super move", () -> hero.state == 20);
        // Stretching the state timer keeps the move running while its projectile is searched for.
        hero.stateTimer = 100;                         // a long one
        Projectile[] shot = new Projectile[1];
        // Takes the first active projectile with timer ≤ 2, one that is about to land.
        Phone.waitFor("a projectile", () -> {
            for (Projectile p : Game.world.projectiles) {
                if (p.active && p.timer <= 2) {
                    shot[0] = p;
                    return true;
                }
            }
            return false;
        });
        Projectile p = shot[0];
        // The hero is moved 150 along x from the landing spot, on the side toward x = 240, so his
        // own blows cannot reach the enemy placed there.
        hero.x = p.x > 240 ? p.x - 150 : p.x + 150;
        stand(i, p.x, p.y, 10000);
        Phone.waitFor("the projectile landing", () -> !p.active);
    }

    private static void attack() {
        Phone.press(Phone.OK);
    }

    private static void retryFromDefeat() {
        Phone.waitFor("the defeat menu's intro", () -> Game.screenId == 30);
        // After a timeout the menu has no revive item, so OK already selects 重新挑战; otherwise DOWN
        // moves past 使用复活术.
        if (!world.timedOut) {
            Phone.press(Phone.DOWN);               // 使用复活术 → 重新挑战
        }
        Phone.press(Phone.OK);
    }

    @Test
    public void a_theHerosAttackDamagesAndKnocksTheEnemyInFrontNotTheOneBehind() {
        // The front enemy is 40 to the right, where the hero faces; the one behind is 40 to the
        // left.
        StateBuffer front = stand(1, 280, 240, 10000);
        StateBuffer behind = stand(2, 200, 240, 10000);
        // Starting the gauge at 0 lets the assert below measure one hit's gain.
        hero.rage = 0;
        attack();
        Phone.waitFor("the hit", () -> front.hp < 10000);
        assertEquals("damage = attack (statDef + weapon) + the first combo hit's skill bonus",
                10000 - (hero.statAtk + hero.attackBonus + hero.skillDamage[0]), front.hp);
        assertTrue("knocked into a reaction state, was " + front.state, front.state >= 24 && front.state <= 27);
        Phone.waitFor("the knocked enemy back on its feet", () -> front.state == 3);
        assertEquals(10000, behind.hp);
        assertEquals(3, behind.state);
        // A count of 1 shows the single blow struck only the front enemy.
        assertEquals(1, world.hitCounter.value);
        // One hit adds statRage + rageBonus, capped at maxRage.
        assertEquals("the super move's gauge rises with the hit", Math.min(hero.statRage + hero.rageBonus, hero.maxRage), hero.rage);
    }

    @Test
    public void b_aSuperMovesProjectileHitsTheEnemyWhereItLands() {
        StateBuffer target = stand(1, 440, 440, 10000);
        superMoveLandsOn(1);
        assertTrue("hit by the projectile", target.hp < 10000);
        assertEquals("each projectile deals the super move's damage (another may land on the same spot)",
                0, (10000 - target.hp) % (hero.statAtk + hero.attackBonus + hero.skillDamage[8]));
        Phone.waitFor("the end of the super move", () -> hero.state == 3);
    }

    @Test
    public void c_anEnemyInReachDamagesTheHeroByItsPowerLessHisDefence() {
        StateBuffer enemy = stand(1, 280, 240, 10000);
        int full = hero.hp;
        enemy.cooldown = 0;                        // starts its attack chain now
        Phone.waitFor("the enemy's blow", () -> hero.hp < full);
        // Integer division: with power 55 and damageReduction 10, the reduction is 550 / 100 = 5,
        // so the hero loses 50.
        assertEquals(full - (enemy.power - enemy.power * hero.damageReduction / 100), hero.hp);
        assertTrue("knocked into 24 or 26, was " + hero.state, hero.state == 24 || hero.state == 26);
        // Stopping the enemy keeps a second blow from landing while the hero recovers.
        enemy.state = 0;
        Phone.waitFor("the hero back to idle", () -> hero.state == 3);
    }

    @Test
    public void d_aBeatenSoldierIsCountedAndLeavesTheField() {
        // HP 1, so one blow beats the soldier.
        StateBuffer soldier = stand(1, 280, 240, 1);
        int kills = Game.stage.kills;
        int generals = Game.stage.generalKills;
        int heroKills = hero.killCount;
        attack();
        Phone.waitFor("the soldier leaving", () -> soldier.state == 0);
        assertEquals(kills + 1, Game.stage.kills);
        assertEquals(heroKills + 1, hero.killCount);
        assertEquals("a soldier is not a general", generals, Game.stage.generalKills);
        assertEquals(23, Game.screenId);
    }

    @Test
    public void e_losingAllHpEndsTheBattleInTheDefeatMenuWithRevive() {
        StateBuffer enemy = stand(1, 280, 240, 10000);
        // HP 1, so the enemy's first blow fells the hero (state 1).
        hero.hp = 1;
        enemy.cooldown = 0;
        Phone.waitFor("the hero falling", () -> hero.state == 1);
        Phone.waitFor("the defeat menu", () -> Game.screenId == 30);
        assertFalse("revive offered", world.timedOut);
        retryFromDefeat();
    }

    @Test
    public void f_theTimeRunningOutEndsTheBattleInTheDefeatMenuWithoutRevive() {
        // One unit left, so the battle clock runs out almost at once and sets timedOut.
        Game.stage.timeLeft = 1;
        Phone.waitFor("the defeat menu", () -> Game.screenId == 30);
        assertTrue("no revive when the time is up", world.timedOut);
        retryFromDefeat();
    }

    @Test
    public void g_rule_theBadgeOfMightKeepsTheHeroOnHisFeetUnderALightBlow() {
        hero.superArmor = true;                          // 霸体之珠
        StateBuffer enemy = stand(1, 280, 240, 10000);
        int full = hero.hp;
        // The enemy is put straight into attack state 8 at stage 1 of 8. Its frame count comes
        // from the zhangFeiSheet for state 8 in its facing direction.
        enemy.frames = world.zhangFeiSheet.getFrameCount(8, enemy.direction);
        enemy.stage = 1;
        enemy.maxStage = 8;                        // a long chain: its first blows are light (24)
        enemy.frame = 0;
        enemy.state = 8;
        Phone.waitFor("the enemy's blow", () -> hero.hp < full);
        // HP fell, yet the hero stays idle rather than entering a reaction state.
        assertEquals(3, hero.state);
        hero.superArmor = false;
        enemy.state = 0;
    }

    @Test
    public void h_rule_aFrozenEnemyDoesNotMoveWhileAnotherChases() {
        StateBuffer frozen = stand(1, 240, 420, 10000);
        StateBuffer chaser = stand(2, 240, 60, 10000);
        // Effect 9 with FAR time freezes the first enemy; both are put into chase state 5.
        frozen.effectId = 9;
        frozen.effectTime = FAR;
        frozen.state = 5;
        chaser.state = 5;
        Phone.pause(600);
        // After 600 ms the frozen enemy is still at y = 420, while the chaser's y has grown toward
        // the hero's 240.
        assertEquals(420, frozen.posY);
        assertTrue("the other one chases the hero", chaser.posY > 60);
        frozen.state = 0;
        chaser.state = 0;
    }

    @Test
    public void i_rule_theLifeOrbHealsOnTheHundredthHit() {
        hero.lifeOrb = true;                        // 生命宝珠
        // With the counter at 99 the next hit is the hundredth; HP 10 makes the heal visible.
        world.hitCounter.value = 99;
        hero.hp = 10;
        stand(1, 280, 240, 10000);
        attack();
        Phone.waitFor("the HP restored", () -> hero.hp == hero.maxHp);
        assertEquals("on the hundredth hit", 100, world.hitCounter.value);
        hero.lifeOrb = false;
    }

    @Test
    public void i_rule_theGodOfWealthsCoinPaysForEveryHitAfterTwoHundred() {
        hero.wealthCoin = true;                       // 财神的金币
        // With the counter at 200 the next hit is the 201st, which pays 100 gold.
        world.hitCounter.value = 200;
        int gold = Game.stage.goldFound;
        stand(1, 280, 240, 10000);
        attack();
        Phone.waitFor("the gold", () -> Game.stage.goldFound > gold);
        assertEquals(gold + 100, Game.stage.goldFound);
        assertEquals("for the 201st hit", 201, world.hitCounter.value);
        hero.wealthCoin = false;
    }

    @Test
    public void j_rule_theHeroInHisSuperMoveIsNotHit() {
        // FAR frames hold the hero at frame 0 of state 19. The enemy's chain runs from stage 1 to
        // 2, so reaching stage 2 means its blow has passed.
        hero.frames = FAR;                           // the super move's start (19), held there
        hero.frame = 0;
        hero.state = 19;
        int full = hero.hp;
        StateBuffer enemy = stand(1, 280, 240, 10000);
        enemy.frames = world.zhangFeiSheet.getFrameCount(8, enemy.direction);
        enemy.stage = 1;
        enemy.maxStage = 2;
        enemy.frame = 0;
        enemy.state = 8;
        Phone.waitFor("the enemy's blow", () -> enemy.stage == 2);
        assertEquals(19, hero.state);
        assertEquals(full, hero.hp);
        enemy.state = 0;
        hero.state = 3;
    }

    @Test
    public void k_rule_aSleepingEnemyWakesWhenTheHeroComesNear() {
        // The sleeper is 200 from the hero. Moving the hero to x = 340 brings that to 100, which
        // wakes it into chase state 5.
        StateBuffer sleeper = stand(1, 440, 240, 10000);
        sleeper.state = 2;
        Phone.pause(300);
        assertEquals("200 away: still asleep", 2, sleeper.state);
        hero.x = 340;
        Phone.waitFor("the enemy waking", () -> sleeper.state != 2);
        assertEquals("chases the hero", 5, sleeper.state);
        Phone.waitFor("the enemy reaching the hero", () -> sleeper.state != 5);
        // The chase ends with the enemy within 60 of the hero.
        assertTrue(MathUtil.approxDistance(sleeper.posX, sleeper.posY, hero.x, hero.y) < 60);
        sleeper.state = 0;
    }

    @Test
    public void l_rule_theThirdSpecialAttackAddsItsSkillLevelsShareOfAFifthOfTheAttack() {
        // The saved level is put back at the end so later tests see the original skill.
        byte level = hero.skillLevels[7];
        hero.skillLevels[7] = 11;                          // its skill at level 11: 50 %
        hero.hotkeys[2] = true;                  // 快捷键-7 bought
        Phone.press('7');
        Phone.waitFor("the third special attack", () -> hero.state == 14 && hero.comboStep == 9);
        // Each step divides with integers: an attack sum of 250 gives 250 × 20 / 100 = 50, then 50
        // × 50 / 100 = 25.
        int bonus = (hero.statAtk + hero.attackBonus + hero.skillDamage[7]) * 20 / 100 * 50 / 100;
        assertTrue(bonus > 0);
        assertEquals(bonus, hero.specialAttackBonus);
        Phone.waitFor("its end", () -> hero.state == 3);
        hero.hotkeys[2] = false;
        hero.skillLevels[7] = level;
    }

    @Test
    public void m_rule_soldiersTakingNewPostsAtOnceGoToDifferentPlaces() {
        java.util.Set<Long> posts = new java.util.HashSet<>();
        for (int i = 1; i <= 4; i++) {
            // Posts are chosen one after another for soldiers 1–4. Each is packed as x in the high
            // 32 bits and y in the low 32 bits, so the set counts distinct points.
            world.chooseMobTarget(i);
            posts.add((long) world.enemies[i].targetX << 32 | world.enemies[i].targetY & 0xffffffffL);
        }
        assertEquals("four random posts around the hero", 4, posts.size());
    }

    @Test
    public void z_beatingTheCommanderWinsTheBattle() {
        // The commander is enemies[0] at HP 1. Beating it leads to the result screen (28) and
        // counts one general.
        StateBuffer commander = stand(0, 280, 240, 1);
        int gold = Game.stage.goldFound;
        attack();
        Phone.waitFor("the result screen", () -> Game.screenId == 28);
        assertEquals(1, Game.stage.generalKills);
        // The gold found must rise by at least 3000 from the commander alone.
        assertTrue("a general drops 3000-15000 gold", Game.stage.goldFound - gold >= 3000);
        assertEquals(0, commander.state);
    }
}
