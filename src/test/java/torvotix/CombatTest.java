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
    private static BattleScreen world;
    private static Hero hero;

    @Before
    public void inBattle() {
        if (world == null) {
            Phone.start();
            Game.saveState.gameSpeed = 5;               // the game's fastest speed setting: 30 ms a frame
            Phone.startStoryToHub();
            Phone.press(Phone.OK);                 // 出战
            world = Game.world;
            hero = Game.player;
        }
        Phone.waitFor("the battle", () -> Game.screenId == 23);
        hero.speed = 3;
        hero.bonusA = 240;
        hero.hitCount = 240;
        hero.cooldown = 0;                         // facing right
        hero.defense = 0;
        hero.maxHp = hero.hp;
        for (int i = 0; i < world.enemyCount; i++) {
            world.enemies[i].state = 0;
        }
    }

    /** Enemy i stands still (no new post, no attack, no status) at (x, y) with the given HP, facing the hero. */
    static StateBuffer stand(int i, int x, int y, int hp) {
        StateBuffer e = Game.world.enemies[i];
        e.posX = x;
        e.posY = y;
        e.targetX = x;
        e.targetY = y;
        e.timer = FAR;
        e.cooldown = FAR;
        e.effectId = 0;
        e.effectTime = 0;
        e.hp = hp;
        e.angle = MathUtil.angleBetween(x, y, Game.player.bonusA, Game.player.hitCount);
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
        hero.shield = hero.exp;
        Phone.press('0');
        Phone.waitFor("the super move", () -> hero.speed == 20);
        hero.attack = 100;                         // a long one
        Projectile[] shot = new Projectile[1];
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
        hero.bonusA = p.x > 240 ? p.x - 150 : p.x + 150;
        stand(i, p.x, p.y, 10000);
        Phone.waitFor("the projectile landing", () -> !p.active);
    }

    private static void attack() {
        Phone.press(Phone.OK);
    }

    private static void retryFromDefeat() {
        Phone.waitFor("the defeat menu's intro", () -> Game.screenId == 30);
        if (!world.cleared) {
            Phone.press(Phone.DOWN);               // 使用复活术 → 重新挑战
        }
        Phone.press(Phone.OK);
    }

    @Test
    public void a_theHerosAttackDamagesAndKnocksTheEnemyInFrontNotTheOneBehind() {
        StateBuffer front = stand(1, 280, 240, 10000);
        StateBuffer behind = stand(2, 200, 240, 10000);
        hero.shield = 0;
        attack();
        Phone.waitFor("the hit", () -> front.hp < 10000);
        assertEquals("damage = attack (statDef + weapon) + the first combo hit's skill bonus",
                10000 - (hero.statDef + hero.wave + hero.codes[0]), front.hp);
        assertTrue("knocked into a reaction state, was " + front.state, front.state >= 24 && front.state <= 27);
        Phone.waitFor("the knocked enemy back on its feet", () -> front.state == 3);
        assertEquals(10000, behind.hp);
        assertEquals(3, behind.state);
        assertEquals(1, world.stats.value);
        assertEquals("the super move's gauge rises with the hit", Math.min(hero.statSpd + hero.spawn, hero.exp), hero.shield);
    }

    @Test
    public void b_aSuperMovesProjectileHitsTheEnemyWhereItLands() {
        StateBuffer target = stand(1, 440, 440, 10000);
        superMoveLandsOn(1);
        assertTrue("hit by the projectile", target.hp < 10000);
        assertEquals("each projectile deals the super move's damage (another may land on the same spot)",
                0, (10000 - target.hp) % (hero.statDef + hero.wave + hero.codes[8]));
        Phone.waitFor("the end of the super move", () -> hero.speed == 3);
    }

    @Test
    public void c_anEnemyInReachDamagesTheHeroByItsPowerLessHisDefence() {
        StateBuffer enemy = stand(1, 280, 240, 10000);
        int full = hero.maxHp;
        enemy.cooldown = 0;                        // starts its attack chain now
        Phone.waitFor("the enemy's blow", () -> hero.maxHp < full);
        assertEquals(full - (enemy.power - enemy.power * hero.iAward_1 / 100), hero.maxHp);
        assertTrue("knocked into 24 or 26, was " + hero.speed, hero.speed == 24 || hero.speed == 26);
        enemy.state = 0;
        Phone.waitFor("the hero back to idle", () -> hero.speed == 3);
    }

    @Test
    public void d_aBeatenSoldierIsCountedAndLeavesTheField() {
        StateBuffer soldier = stand(1, 280, 240, 1);
        int kills = Game.stage.kills;
        int generals = Game.stage.generalKills;
        int heroKills = hero.mode;
        attack();
        Phone.waitFor("the soldier leaving", () -> soldier.state == 0);
        assertEquals(kills + 1, Game.stage.kills);
        assertEquals(heroKills + 1, hero.mode);
        assertEquals("a soldier is not a general", generals, Game.stage.generalKills);
        assertEquals(23, Game.screenId);
    }

    @Test
    public void e_losingAllHpEndsTheBattleInTheDefeatMenuWithRevive() {
        StateBuffer enemy = stand(1, 280, 240, 10000);
        hero.maxHp = 1;
        enemy.cooldown = 0;
        Phone.waitFor("the hero falling", () -> hero.speed == 1);
        Phone.waitFor("the defeat menu", () -> Game.screenId == 30);
        assertFalse("revive offered", world.cleared);
        retryFromDefeat();
    }

    @Test
    public void f_theTimeRunningOutEndsTheBattleInTheDefeatMenuWithoutRevive() {
        Game.stage.timeLeft = 1;
        Phone.waitFor("the defeat menu", () -> Game.screenId == 30);
        assertTrue("no revive when the time is up", world.cleared);
        retryFromDefeat();
    }

    @Test
    public void g_rule_theBadgeOfMightKeepsTheHeroOnHisFeetUnderALightBlow() {
        hero.flag = true;                          // 霸体之珠
        StateBuffer enemy = stand(1, 280, 240, 10000);
        int full = hero.maxHp;
        enemy.frames = world.ammoLayer.getFrameCount(8, enemy.direction);
        enemy.stage = 1;
        enemy.maxStage = 8;                        // a long chain: its first blows are light (24)
        enemy.frame = 0;
        enemy.state = 8;
        Phone.waitFor("the enemy's blow", () -> hero.maxHp < full);
        assertEquals(3, hero.speed);
        hero.flag = false;
        enemy.state = 0;
    }

    @Test
    public void h_rule_aFrozenEnemyDoesNotMoveWhileAnotherChases() {
        StateBuffer frozen = stand(1, 240, 420, 10000);
        StateBuffer chaser = stand(2, 240, 60, 10000);
        frozen.effectId = 9;
        frozen.effectTime = FAR;
        frozen.state = 5;
        chaser.state = 5;
        Phone.pause(600);
        assertEquals(420, frozen.posY);
        assertTrue("the other one chases the hero", chaser.posY > 60);
        frozen.state = 0;
        chaser.state = 0;
    }

    @Test
    public void i_rule_theLifeOrbHealsOnTheHundredthHit() {
        hero.paused = true;                        // 生命宝珠
        world.stats.value = 99;
        hero.maxHp = 10;
        stand(1, 280, 240, 10000);
        attack();
        Phone.waitFor("the HP restored", () -> hero.maxHp == hero.hp);
        assertEquals("on the hundredth hit", 100, world.stats.value);
        hero.paused = false;
    }

    @Test
    public void i_rule_theGodOfWealthsCoinPaysForEveryHitAfterTwoHundred() {
        hero.soundOn = true;                       // 财神的金币
        world.stats.value = 200;
        int gold = Game.stage.goldFound;
        stand(1, 280, 240, 10000);
        attack();
        Phone.waitFor("the gold", () -> Game.stage.goldFound > gold);
        assertEquals(gold + 100, Game.stage.goldFound);
        assertEquals("for the 201st hit", 201, world.stats.value);
        hero.soundOn = false;
    }

    @Test
    public void j_rule_theHeroInHisSuperMoveIsNotHit() {
        hero.rage = FAR;                           // the super move's start (19), held there
        hero.critRate = 0;
        hero.speed = 19;
        int full = hero.maxHp;
        StateBuffer enemy = stand(1, 280, 240, 10000);
        enemy.frames = world.ammoLayer.getFrameCount(8, enemy.direction);
        enemy.stage = 1;
        enemy.maxStage = 2;
        enemy.frame = 0;
        enemy.state = 8;
        Phone.waitFor("the enemy's blow", () -> enemy.stage == 2);
        assertEquals(19, hero.speed);
        assertEquals(full, hero.maxHp);
        enemy.state = 0;
        hero.speed = 3;
    }

    @Test
    public void k_rule_aSleepingEnemyWakesWhenTheHeroComesNear() {
        StateBuffer sleeper = stand(1, 440, 240, 10000);
        sleeper.state = 2;
        Phone.pause(300);
        assertEquals("200 away: still asleep", 2, sleeper.state);
        hero.bonusA = 340;
        Phone.waitFor("the enemy waking", () -> sleeper.state != 2);
        assertEquals("chases the hero", 5, sleeper.state);
        Phone.waitFor("the enemy reaching the hero", () -> sleeper.state != 5);
        assertTrue(MathUtil.approxDistance(sleeper.posX, sleeper.posY, hero.bonusA, hero.hitCount) < 60);
        sleeper.state = 0;
    }

    @Test
    public void l_rule_theThirdSpecialAttackAddsItsSkillLevelsShareOfAFifthOfTheAttack() {
        byte level = hero.tag[7];
        hero.tag[7] = 11;                          // its skill at level 11: 50 %
        hero.slotFlags[2] = true;                  // 快捷键-7 bought
        Phone.press('7');
        Phone.waitFor("the third special attack", () -> hero.speed == 14 && hero.guard == 9);
        int bonus = (hero.statDef + hero.wave + hero.codes[7]) * 20 / 100 * 50 / 100;
        assertTrue(bonus > 0);
        assertEquals(bonus, hero.posY);
        Phone.waitFor("its end", () -> hero.speed == 3);
        hero.slotFlags[2] = false;
        hero.tag[7] = level;
    }

    @Test
    public void m_rule_soldiersTakingNewPostsAtOnceGoToDifferentPlaces() {
        java.util.Set<Long> posts = new java.util.HashSet<>();
        for (int i = 1; i <= 4; i++) {
            world.chooseMobTarget(i);
            posts.add((long) world.enemies[i].targetX << 32 | world.enemies[i].targetY & 0xffffffffL);
        }
        assertEquals("four random posts around the hero", 4, posts.size());
    }

    @Test
    public void z_beatingTheCommanderWinsTheBattle() {
        StateBuffer commander = stand(0, 280, 240, 1);
        int gold = Game.stage.goldFound;
        attack();
        Phone.waitFor("the result screen", () -> Game.screenId == 28);
        assertEquals(1, Game.stage.generalKills);
        assertTrue("a general drops 3000-15000 gold", Game.stage.goldFound - gold >= 3000);
        assertEquals(0, commander.state);
    }
}
