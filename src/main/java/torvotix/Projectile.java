/*
 * Runs one special-attack projectile through a twelve-tick life. update calls engageTargets on
 * tick 6 and deactivates the projectile at tick 12. draw advances its packed animation frame and
 * lifts it above its landing point until tick 6.
 */
package torvotix;

// 必杀技发射物（冰柱、陨石、雷电等），由 BattleScreen.createShot 放入 projectiles[]
final class Projectile {
    int kind;       // 种类（createShot 的第一个参数）
    int x;
    int y;
    int z;
    int spriteId;   // 动画编号
    int frame;      // 打包的动画帧
    int timer;
    boolean active;

    Projectile(BattleScreen screen) {
    }

    final void reset() {
        kind = 0;
        x = 0;
        y = 0;
        z = 0;
        spriteId = 0;
        frame = 0;
        timer = 0;
        active = false;
    }

    // 每帧：第 6 帧落地（流星、落雷从高处落下，冰柱从地面升起），打中周围 40 之内的敌人；第 12 帧消失
    final void update() {
        if (!active) {
            return;
        }
        if (++timer == 6) {
            Game.world.engageTargets(kind, z, 40, x - Game.player.x, y - Game.player.y);
        } else if (timer >= 12) {
            active = false;
        }
    }

    // 用特效表 effectSprites（3001）的第 kind 种动画画出，落地前画在高处
    final void draw() {
        if (!active) {
            return;
        }
        // The lift is 16 for each tick left before 6: timer 2 gives (6 - 2) << 4 = 64. Kind 7 is
        // never lifted.
        int fall = kind == 7 || timer >= 6 ? 0 : (6 - timer) << 4;
        frame = Game.world.effectSprites.stepAndDraw(x - Game.world.cameraX, y - Game.world.cameraY - z - fall, kind, spriteId, frame);
    }
}
