/*
 * Holds screen navigation state (cursors, scroll offsets, selection and animation counters) plus
 * points spent per stat and a list of just-unlocked ids whose length is unlockedCount; reset()
 * returns every field to zero.
 */
package torvotix;

// 状态数据类，保存一组数值与数组，并提供重置方法
final class EnemyState {
   int[] spentPerStat = new int[4]; // 四项能力各用去的点数
   int[] unlockedIds = new int[8];  // 刚解除的项目编号

   int pickCount;     // 选中的数量
   int burnTime;      // 燃烧状态持续时间
   int animTick;      // 装饰动画计数
   int scroll;        // 列表或文字的第一行
   int selection;     // 选中的项目
   int pixelScroll;   // 文字滚动的像素
   int level;         // 等级
   int cursor;        // 光标所在行
   int subCursor;     // 弹出菜单或是/否的光标
   int mode;          // 画面的子状态
   int viewMode;      // 显示的页面
   int progress;      // 打开动画的进度
   int unlockedCount; // unlockedIds 的数量
   int dialogId;      // 画面 62 的对话编号

   EnemyState(BattleScreen screen) {
   }

   final void start(int id) {
   }

   final void stop() {
   }

   // 将状态的所有属性重置为初始值
   final void reset() {
      this.mode = 0;
      this.subCursor = 0;
      this.cursor = 0;
      this.selection = 0;
      this.scroll = 0;
      this.pixelScroll = 0;
      this.level = 0;
      this.pickCount = 0;
      this.burnTime = 0;
      this.animTick = 0;
      this.progress = 0;
      this.viewMode = 0;
      ArrayUtils.clear(this.spentPerStat, 0);
      // The count and the array are cleared together so no old ids are read back as unlocked.
      this.unlockedCount = 0;
      ArrayUtils.clear(this.unlockedIds, 0);
      this.dialogId = 0;
   }
}
