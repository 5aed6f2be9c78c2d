package torvotix;

public final class GameScreen extends SpriteHelper {
   private Hero player;
   private SaveState hero;
   private BattleScreen resources;
   public EnemyState menu;
   private int selected;
   private long startTime;
   static Assets helper = new Assets();
   private int frameDelta;

   final void tick() {
      long currentTimeMillis = System.currentTimeMillis();
      this.frameDelta = (int)(currentTimeMillis - this.resources.startTime);
      this.resources.startTime = currentTimeMillis;
      // frames counted within the current second
      this.startTime = this.startTime + (currentTimeMillis - this.resources.lastTick);
      if (this.startTime > 1000L) {
         this.resources.cursorX = 0;
         this.startTime = 0L;
      } else {
         this.resources.cursorX++;
      }

      if (Game.frameCount == 23 && this.hero.pendingArg == 0) {
         this.hero.escapeCount -= (int)(this.resources.startTime - this.resources.lastTick);
         if (this.hero.escapeCount < 0) {
            this.hero.escapeCount = 0;
         }
      }

      this.resources.lastTick = this.resources.startTime;
   }

   private void drawEquipPanel() {
      int unitIndex;
      if (this.menu.speed >= 2) {
         unitIndex = this.selected;
      } else {
         unitIndex = this.menu.exp + this.menu.attackPower;
      }

      for(int row = 0; row < 3 && row < this.player.unitCount; ++row) {
         if (this.menu.attackPower == row) {
            TextLayout.setColor(230, 230, 230);
         } else {
            TextLayout.setColor(64, 64, 64);
         }

         if (this.menu.speed == 1 && this.menu.exp + row == this.selected) {
            this.resources.attackAnim.drawFrame(Painter.centerX - 72, Painter.centerY - 70 + row * 13, 0, 1, 4);
         }

         if (this.player.units[this.menu.exp + row].level > 9) {
            if (this.menu.attackPower == row) {
               TextLayout.setColor(0, 255, 255);
            } else {
               TextLayout.setColor(0, 0, 255);
            }

            TextLayout.drawText(digits[this.player.type * 10 + this.player.units[this.menu.exp + row].level % 10], Painter.centerX - 48, Painter.centerY - 69 + row * 13, 1);
         } else {
            if (this.menu.attackPower == row) {
               TextLayout.setColor(230, 230, 230);
            } else {
               TextLayout.setColor(64, 64, 64);
            }

            TextLayout.drawText(digits[this.player.type * 10 + this.player.units[this.menu.exp + row].level], Painter.centerX - 60, Painter.centerY - 69 + row * 13, 1);
         }

         if (this.menu.exp + row == this.player.heading) {
            TextLayout.setColor(255, 255, 0);
            TextLayout.drawText("已装备", Painter.centerX + 60, Painter.centerY - 69 + row * 13 - 1, 2);
         }
      }

      // scrollbar when more than three entries
      if (this.player.unitCount > 3) {
         int scrollOffset = 28 * (this.menu.exp + this.menu.attackPower) / (this.player.unitCount - 1);
         Painter.fillRect(Painter.centerX + 69, Painter.centerY - 69 + scrollOffset, 3, 9, Painter.packRgb(64, 40, 36));
      }

      Painter.fillRect(Painter.centerX - 20, Painter.centerY + 73, 100, 13, Painter.packRgb(220, 140, 10));
      this.resources.attackAnim.drawFrame(Painter.centerX - 74, Painter.centerY + 74, 0, 1, 5);
      TextLayout.setColor(0, 0, 0);
      TextLayout.drawText("等级", Painter.centerX - 2, Painter.centerY + 74, 1);
      TextLayout.setColor(255, 255, 255);
      TextLayout.drawText("/", Painter.centerX + 42, Painter.centerY + 87, 1);
      TextLayout.drawText("/", Painter.centerX + 42, Painter.centerY + 100, 1);
      TextLayout.drawText("攻击力", Painter.centerX - 15, Painter.centerY + 87, 1);
      TextLayout.drawText("防御力", Painter.centerX - 15, Painter.centerY + 100, 1);
      if (this.player.type != 0 && this.player.type != 6) {
         this.drawIcon(Painter.centerX - 71, Painter.centerY + 76, this.player.units[unitIndex].level % 10);
      } else {
         this.drawIcon(Painter.centerX - 71, Painter.centerY + 76, this.player.units[unitIndex].level % 10);
      }

      this.drawNumber(Painter.centerX - 4, Painter.centerY + 75, this.player.units[unitIndex].level + 1, 1);
      this.drawNumber(Painter.centerX + 41, Painter.centerY + 90, this.player.units[unitIndex].kind, 1);
      this.drawNumber(Painter.centerX + 48, Painter.centerY + 90, this.player.units[unitIndex].state, 0);
      this.drawNumber(Painter.centerX + 41, Painter.centerY + 102, this.player.units[unitIndex].facing, 1);
      this.drawNumber(Painter.centerX + 48, Painter.centerY + 102, this.player.units[unitIndex].price, 0);

      for(int slot = 0; slot < 8 && slot < this.player.units[this.menu.exp + this.menu.attackPower].skillCount; ++slot) {
         int x = Painter.centerX - 72 + slot * 18;
         int y = Painter.centerY + 113;
         if (this.player.units[this.menu.exp + this.menu.attackPower].skillIds[slot] != 0) {
            this.resources.attackAnim.drawFrame(x, y, 0, 1, 3);
            int skillId = this.player.units[this.menu.exp + this.menu.attackPower].skillIds[slot] & 255;
            String label = labels[skillId].substring(0, 1);
            TextLayout.setColor(0, 0, 0);
            TextLayout.drawText(label, x + 8, y + 1, 4);
         } else {
            this.resources.attackAnim.drawFrame(x, y + 1, 0, 1, 2);
         }
      }
   }
}
