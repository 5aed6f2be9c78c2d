package torvotix;

// 状态数据类，保存一组数值与数组，并提供重置方法
final class EnemyState {
   int[] slots = new int[4]; // 表示槽位数量，数量为4个
   int[] frames = new int[8];// 表示帧数，数量为8个

   int poisonTime;   // 中毒状态持续时间
   int burnTime;     // 燃烧状态持续时间
   int stunTime;     // 眩晕状态持续时间
   int exp;          // 经验值
   int gold;         // 金币数量
   int maxHp;        // 最大生命值
   int level;        // 等级
   int attackPower;  // 攻击力
   int defensePower; // 防御力
   int speed;        // 速度
   int hitCount;     // 被击中次数
   int missCount;    // 未命中次数
   int frame;        // 当前动画帧
   int timer;        // 计时器

   EnemyState(BattleScreen screen) {
   }

   final void start(int id) {
   }

   final void stop() {
   }

   // 将状态的所有属性重置为初始值
   final void reset() {
      this.speed = 0;
      this.defensePower = 0;
      this.attackPower = 0;
      this.gold = 0;
      this.exp = 0;
      this.maxHp = 0;
      this.level = 0;
      this.poisonTime = 0;
      this.burnTime = 0;
      this.stunTime = 0;
      this.missCount = 0;
      this.hitCount = 0;
      ArrayUtils.clear(this.slots, 0);
      this.frame = 0;
      ArrayUtils.clear(this.frames, 0);
      this.timer = 0;
   }
}
