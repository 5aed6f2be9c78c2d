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
}
