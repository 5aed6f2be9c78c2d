package torvotix;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import javax.microedition.lcdui.Image;

public final class GameScreen extends SpriteHelper {
   private Hero player;
   private SaveState hero;
   private BattleScreen resources;
   public EnemyState menu;
   private StringTable scroller;
   private long startTime;
   private Image background;
   private Image backgroundImage;
   private Image arrowIcon;
   private Image diffImage;
   private Image diffArrowImage;
   private Image[] buttonImages = new Image[2];
   private Image[] titleFrames = new Image[3];
   private Image[] buttonImages2 = new Image[3];
   static Assets helper = new Assets();
   private int[] goldPrices;
   private String[] conditionDescriptions;
   static short[][] shortTable;
   private String[] dialogTexts;
   static int[][] statTable;
   static int[][] cellTable;
   private byte[][] byteTable;
   private String[] labels;
   private int focus;
   private int frameDelta;

   private void drawMainMenu() {
       String[] items = new String[]{"将领信息", "技能强化", "胜负条件", "游戏方法", "游戏设定", "返回主菜单"};
       if(Game.frameCount == 26) {
           Painter.clearRectClip(0, 0, Painter.screenWidth, Painter.screenHeight, 16);
       }

       this.resources.deathAnim.draw(Painter.centerX, Painter.centerY, 1, 2, (this.menu.gold << 2) + this.menu.missCount);

       for(int row = 0; row < 6; ++row) {
           if(this.menu.gold == row) {
               TextLayout.setColor(255, 255, 90);
           } else {
               TextLayout.setColor(105, 105, 105);
           }

           TextLayout.drawText(items[row], Painter.centerX, Painter.centerY - 65 + row * 19, 4);
       }

       if(this.player.lastTick > 0) {
           Painter.drawImageAt(this.resources.digitImages[12], Painter.centerX + 26, Painter.centerY - 70 - this.resources.cursorX % 2);
       }

       if(this.player.tagCount > 0) {
           Painter.drawImageAt(this.resources.digitImages[12], Painter.centerX + 26, Painter.centerY - 50 - this.resources.cursorX % 2);
       }

       if(this.menu.speed == 1) {
           Painter.clearRectClip(0, Painter.screenHeight - 20, 60, 20, 16);
           TextLayout.setColor(255, 255, 255);
           TextLayout.drawText("已保存", 10, Painter.screenHeight - 15, 1);
       }

       if(this.menu.missCount < 3) {
           ++this.menu.missCount;
       }

   }

   private void drawDialog() {
       Painter.fillRect(0, 0, Painter.screenWidth, Painter.screenHeight, 0);
       if(this.menu.missCount < 12) {
           // the title panel slides up before the text is shown
           this.resources.buttonD.draw(Painter.centerX, Painter.centerY - this.menu.missCount * 10, 0, this.menu.speed, 3);
           TextLayout.setColor(0, 0, 0);
           TextLayout.drawText(this.dialogTexts[this.hero.stageId], Painter.centerX, Painter.centerY - this.menu.missCount * 10 - 11, 4);
           ++this.menu.missCount;
       } else {
           TextLayout.setColor(255, 255, 255);

           for(int row = 0; row < 6; ++row) {
               if(this.menu.exp + row >= 0 && this.menu.exp + row < this.scroller.count) {
                   TextLayout.drawText(this.scroller.entries[this.menu.exp + row], Painter.centerX, 200 + (row << 4) - this.menu.maxHp, 4);
               }
           }

           // fade bands above and below the scrolling text
           for(int row = 0; row < 16; ++row) {
               Painter.clearRectClip(0, 164 + (row << 1), Painter.screenWidth, 2, row << 1);
               Painter.clearRectClip(0, 316 - (row << 1), Painter.screenWidth, 2, row << 1);
           }

           if(this.background != null) {
               int width = this.background.getWidth();
               this.background.getHeight();
               Painter.drawImageAt(this.background, Painter.screenWidth - width >> 1, 46);
           }

           this.resources.buttonC.draw(Painter.centerX, Painter.centerY, 0, 1, this.menu.speed);
           TextLayout.setColor(0, 0, 0);
           TextLayout.drawText(this.dialogTexts[this.hero.stageId], Painter.centerX, Painter.centerY - 132, 4);
       }

   }

   private static void drawWrappedText(String text, int x, int y, int anchor, int maxWidth) {
       int lineCount = 0;
       String[] lines = new String[4];
       int length = text.length();
       char[] chars = text.toCharArray();
       int end = 0;
       int start = 0;
       int width;

       do {
           String line;
           if((width = TextLayout.getTextWidth(line = text.substring(start, end))) >= maxWidth || chars[end] == '\n') {
               lines[lineCount] = line;
               ++lineCount;
               width = 0;
               start = end;
           }
       } while(++end < length);

       if(width >= 0) {
           lines[lineCount] = text.substring(start, end);
           ++lineCount;
       }

       for(int row = 0; row < lineCount; ++row) {
           TextLayout.drawText(String.valueOf(lines[row]), x, y + row * 15, anchor);
       }

   }

   private void drawDifficulty() {
       int[] offsets = new int[]{-68, -36, 3, 38};
       int[] selectedX = new int[]{0, 30, 66, 99};
       int[] unlockedX = new int[]{132, 162, 198, 231};
       int[] lockedX = new int[]{266, 296, 332, 365};
       int[] widths = new int[]{30, 36, 33, 34};
       Painter.fillRect(0, 0, Painter.screenWidth, Painter.screenHeight, 0);
       this.resources.buttonD.draw(Painter.centerX, Painter.centerY, 0, this.menu.speed, false);
       TextLayout.setColor(0, 0, 0);
       TextLayout.drawText(this.dialogTexts[this.hero.stageId], Painter.centerX, Painter.centerY - 11, 4);
       if(this.diffImage == null) {
           this.diffImage = ResourceUtil.loadImage("/resource/diff.png");
       }

       if(this.diffArrowImage == null) {
           this.diffArrowImage = ResourceUtil.loadImage("/resource/diff_arrow.png");
       }

       Painter.drawClippedImage(Painter.centerX - 86, Painter.centerY + 30, this.diffArrowImage, 0, 0, 17, 15);
       Painter.drawFlippedAt(Painter.centerX + 69, Painter.centerY + 30, this.diffArrowImage, 0, 0, 17, 15, 1, 0);

       for(int level = 0; level < 4; ++level) {
           if(level == this.menu.gold) {
               Painter.drawClippedImage(Painter.centerX + offsets[level], Painter.centerY + 27, this.diffImage, selectedX[level], 0, widths[level], 20);
           } else if(level > this.player.phase) {
               Painter.drawFlippedAt(Painter.centerX + offsets[level], Painter.centerY + 28, this.diffImage, lockedX[level], 0, widths[level], 20, 0, 0);
           } else {
               Painter.drawStripe(Painter.centerX + offsets[level], Painter.centerY + 28, this.diffImage, unlockedX[level], 0, widths[level], 20);
           }
       }

       if(this.menu.missCount < 10) {
           ++this.menu.missCount;
       }

   }

   private void drawTitleMenu() {
       String[] items = new String[]{"继续游戏", "故事模式", "自由模式", "更多游戏", "帮助", "游戏设定", "关于", "退出游戏", "去游戏区"};
       Painter.fillRect(0, 0, Painter.screenWidth, Painter.screenHeight, 0);
       if(this.resources.effectImages[1] == null) {
           this.resources.effectImages[1] = ResourceUtil.loadImage("/resource/fire1.png");
       }

       Painter.drawImageAt(this.titleFrames[0], Painter.centerX - Painter.screenWidth / 2, Painter.centerY - Painter.screenHeight / 2);
       if(this.focus == 34) {
           this.focus = 0;
       } else {
           ++this.focus;
       }

       Painter.drawImageTopLeft(this.titleFrames[1], 7, 35);
       if(Game.frameCount == 3) {
           // blinking prompt
           if((this.focus >> 3 & 1) == 1) {
               Painter.drawImageAt(this.titleFrames[2], Painter.centerX - this.titleFrames[2].getWidth() / 2, 280);
           }
       } else {
           if(this.arrowIcon == null) {
               this.arrowIcon = ResourceUtil.loadImage("/resource/giarrow.png");
           }

           Painter.drawClippedImage(Painter.centerX - 48, 198, this.arrowIcon, (this.menu.stunTime >> 2) * 11, 0, 11, 17);
           Painter.drawFlippedAt(Painter.centerX + 35, 198, this.arrowIcon, (this.menu.stunTime >> 2) * 11, 0, 11, 17, 1, 0);
           if(Game.soundOn) {
               if(this.menu.gold == 3) {
                   TextLayout.setColor(255, 0, 0);
               } else {
                   TextLayout.setColor(255, 255, 255);
               }

               TextLayout.drawText(items[this.menu.gold], Painter.centerX, 200, 4);
           } else {
               if(this.menu.gold == 2) {
                   TextLayout.setColor(255, 0, 0);
               } else {
                   TextLayout.setColor(255, 255, 255);
               }

               TextLayout.drawText(items[this.menu.gold + 1], Painter.centerX, 200, 4);
           }
       }

       if(Game.frameCount == 61) {
           return;
       }

       // rising sparks: move live ones, occasionally spawn new ones
       for(int index = 0; index < 16; ++index) {
           if(this.resources.sparks[index].life > 0) {
               this.resources.sparks[index].y -= 2;
               this.resources.sparks[index].x += (short)Trig.randomRange(-1, 1);
               Painter.drawImageCentered(this.resources.sparks[index].x, this.resources.sparks[index].y, this.resources.effectImages[1], 0, 0, 0, 1);
               --this.resources.sparks[index].life;
           } else if(Trig.chance(20)) {
               Trig.randomInt(2);
               this.resources.sparks[index].life = 60;
               this.resources.sparks[index].x = (short)Trig.randomRange(10, Painter.screenWidth - 10);
               this.resources.sparks[index].y = (short)Trig.randomRange(Painter.centerY, Painter.screenHeight);
           }
       }

       if(Game.frameCount == 3 && this.hero.wipeTimer > 0) {
           --this.hero.wipeTimer;
       }

       if(++this.menu.stunTime > 7) {
           this.menu.stunTime = 0;
       }

   }

   private void splitTextLines(int index, int lineWidth) {
       String text;
       char[] chars = (text = helper.texts[index]).toCharArray();
       this.scroller.count = 0;
       int width = 0;
       int pos = 0;
       int start = 0;
       int length = chars.length;
       String line = "";
       int lastSpace = -1;

       do {
           if(chars[pos] == ' ') {
               lastSpace = pos;
           }

           if(chars[pos] == '\n') {
               this.scroller.entries[this.scroller.count] = line;
               ++this.scroller.count;
               width = 0;
               start = pos;
           } else if(chars[pos] == '$') {
               ++pos;
           }

           // line is full: break at the last space if there is one
           if(width >= 214) {
               int breakAt;
               if(lastSpace != -1) {
                   breakAt = lastSpace;
               } else {
                   breakAt = pos;
               }

               this.scroller.entries[this.scroller.count] = text.substring(start, breakAt);
               ++this.scroller.count;
               if(lastSpace != -1) {
                   lastSpace = -1;
                   ++breakAt;
               }

               start = breakAt;
               pos = breakAt;
           }

           if(++pos > length) {
               pos = length;
           }

           width = TextLayout.getTextWidthLimited(line = text.substring(start, pos), -1);
       } while(pos < length);

       if(width > 0) {
           this.scroller.entries[this.scroller.count] = line;
           ++this.scroller.count;
       }

   }

   private static int categoryOf(int stage) {
       if(stage >= 0 && stage < 5) {
           return 0;
       } else if(stage >= 5 && stage < 8) {
           return 1;
       } else if(stage >= 8 && stage < 21) {
           return 2;
       } else {
           return 3;
       }
   }

   private int getUnlockCost(int id) {
       new Hero();
       int record = id + 3;
       return !ResourceUtil.hasRecord(record)?-1:Game.saveState.playerGold - this.player.unitCount;
   }

   public final void enter() {
       Music.play(9, true);
       int nameIndex = cellTable[this.hero.playerY][this.hero.stageId];
       this.background = null;
       this.background = ResourceUtil.loadImage("/resource/facemask.png");
       this.buttonImages[0] = Trig.loadImage("/resource/name.res", this.player.type);
       this.buttonImages[1] = Trig.loadImage("/resource/name.res", nameIndex);
       this.menu.missCount = 0;
       this.menu.gold = 0;
       if(this.hero.equipArmor < 2) {
           this.hero.escapeCount = 1800000;
       } else if(this.hero.equipArmor == 2) {
           this.hero.escapeCount = 1200000;
       } else {
           this.hero.escapeCount = 900000;
       }

       for(int entry = 0; entry < 60; ++entry) {
           if(this.resources.entryTable[entry][0] == this.hero.stageId && this.resources.entryTable[entry][1] == this.hero.playerX) {
               this.hero.playerHp = (short)entry;
               break;
           }
       }

       this.resetStage();
       Game.stackTop = 0;
       this.hero.timeOfDay = 0;
       this.resources.titleSprite.load(101);
       this.hero.weatherId = this.resources.titleSprite.setAction(0, 1);
       Game.frameCount = 15;
       Music.play(9, true);
   }

   private void leaveScene() {
       Game.push(Game.frameCount);
       this.menu.speed = 0;
       this.menu.missCount = 0;
       this.menu.attackPower = 0;
       Game.frameCount = 7;
       Music.stop();
   }

   private void openSettings() {
       GameCanvas.instance.resources.release();
       Game.frameCount = 67;
       this.releaseImages();
       this.titleFrames[0] = null;
       this.titleFrames[1] = null;
       this.titleFrames[2] = null;
   }

   private void openHelp() {
       GameCanvas.instance.resources.release();
       Game.frameCount = 65;
       this.releaseImages();
       this.titleFrames[0] = null;
       this.titleFrames[1] = null;
       this.titleFrames[2] = null;
   }

   private void exitToTitle() {
       Game.push(Game.frameCount);
       this.menu.speed = 0;
       this.menu.hitCount = 0;
       this.menu.attackPower = 0;
       this.menu.missCount = 0;
       Game.frameCount = 6;
   }

   private void showMessage(int messageId, boolean closable) {
       Game.push(Game.frameCount);
       this.resources.hudPanel.messageId = messageId;
       if(closable) {
           this.resources.hudPanel.closable = true;
       } else {
           this.resources.hudPanel.closable = false;
       }

       this.resources.hudPanel.visible = false;
       this.splitMessage(messageId);
       if(messageId == 21) {
           this.resources.hudPanel.lines[this.resources.hudPanel.lineCount] = "0";
           this.resources.hudPanel.lines[this.resources.hudPanel.lineCount] = (new StringBuffer(String.valueOf(this.goldPrices[this.player.units[this.menu.exp + this.menu.attackPower].kind]))).append(" 金币").toString();
           ++this.resources.hudPanel.lineCount;
       } else if(messageId == 34) {
           Game.pop(true);
       }

       Game.frameCount = 36;
   }

   public final void startSelectedMode() {
       new String();
       this.arrowIcon = null;
       if(this.hero.sceneId == 0) {
           if(this.player.type < 3) {
               this.hero.playerX = 1;
           } else if(this.player.type == 3) {
               this.hero.playerX = 2;
           } else if(this.player.type == 4) {
               this.hero.playerX = 4;
           } else {
               this.hero.playerX = 8;
           }

           this.hero.playerY = (short)(this.hero.playerX / 2);
           if(this.hero.playerY == 4) {
               --this.hero.playerY;
           }

           this.hero.stageId = statTable[this.player.type][this.player.hpBase];
           if(this.hasRouteChange()) {
               Music.play(1, true);
               this.menu.missCount = categoryOf(this.hero.stageId);
               this.wrapText(this.menu.missCount, 220);
               this.background = ResourceUtil.loadImage("/resource/b" + this.menu.missCount + ".png");
               this.menu.maxHp = 0;
               this.menu.speed = 0;
               this.menu.defensePower = 0;
               this.menu.burnTime = 0;
               this.resources.buttonC.load(102);
               Game.frameCount = 11;
               this.menu.exp = -5;
           } else {
               this.startBattleIntro();
           }
       } else if(this.hero.sceneId == 1) {
           this.menu.speed = 0;
           this.menu.exp = 0;
           this.menu.gold = 0;
           this.menu.defensePower = 0;
           this.background = ResourceUtil.loadImage("/resource/b0.png");
           this.resources.stageSprite.load(104);
           Game.frameCount = 9;
           Music.play(1, true);
       }

       this.resetStage();
       this.computeStats(this.player.type);
   }

   private void loadGame() {
       this.titleFrames[0] = null;
       this.titleFrames[1] = null;
       this.titleFrames[2] = null;
       this.buttonImages2[1] = null;
       this.buttonImages2[2] = null;
       this.background = null;
       this.arrowIcon = null;
       this.backgroundImage = null;
       this.buttonImages[0] = null;
       this.buttonImages[1] = null;
       this.releaseImages();
       BattleScreen battle = this.resources;

       for(int index = 0; index < battle.enemies.length; ++index) {
           battle.enemies[index].reset();
       }

       for(int index = 0; index < battle.projectiles.length; ++index) {
           battle.projectiles[index].reset();
       }

       // restore the saved battle from record 0
       byte[] data;
       if((data = ResourceUtil.loadRecord(0)) != null) {
           ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
           DataInputStream stream = new DataInputStream(byteStream);

           try {
               battle.gameState.load(stream);
               battle.player.load(stream);
               battle.enemyCount = stream.readInt();

               for(int index = 0; index < battle.enemyCount; ++index) {
                   StateBuffer enemy = battle.enemies[index];
                   enemy.bufA = stream.readInt();
                   enemy.bufB = stream.readInt();
                   enemy.bufC = stream.readInt();
                   enemy.bufD = stream.readInt();
                   enemy.bufF = stream.readInt();
                   enemy.bufG = stream.readInt();
                   enemy.bufL = stream.readInt();
                   enemy.bufM = stream.readInt();
                   enemy.bufR = stream.readInt();
                   enemy.bufS = stream.readInt();
                   enemy.bufT = stream.readInt();
                   enemy.bufU = stream.readInt();
                   enemy.bufV = stream.readInt();
                   enemy.bufCC = stream.readInt();
                   enemy.bufDD = stream.readInt();
                   enemy.bufP = stream.readInt();
                   enemy.bufN = stream.readInt();
                   enemy.bufEE = stream.readInt();
                   enemy.bufAA = stream.readInt();
                   enemy.bufO = stream.readInt();
                   enemy.bufBB = stream.readInt();
               }

               battle.itemCount = stream.readInt();

               for(int index = 0; index < battle.activeSlots.length; ++index) {
                   SpriteFrame2 slot = battle.activeSlots[index];
                   slot.x = stream.readShort();
                   slot.y = stream.readShort();
                   slot.dx = stream.readShort();
                   slot.dy = stream.readShort();
                   slot.type = stream.readShort();
                   slot.startTime = stream.readInt();
                   slot.endTime = stream.readInt();
                   slot.frame = stream.readShort();
                   slot.state = stream.readShort();
               }

               battle.hazardCount = stream.readInt();

               for(int index = 0; index < battle.guards.length; ++index) {
                   Sprite guard = battle.guards[index];
                   guard.x = stream.readShort();
                   guard.y = stream.readShort();
                   guard.width = stream.readShort();
                   guard.height = stream.readShort();
                   guard.type = stream.readShort();
                   guard.hp = stream.readShort();
                   guard.maxHp = stream.readShort();
                   guard.frame = stream.readShort();
                   guard.timer = stream.readShort();
                   guard.state = stream.readShort();
               }

               battle.eventCount = stream.readInt();

               for(int index = 0; index < battle.events.length; ++index) {
                   Hitbox event = battle.events[index];
                   event.x = stream.readShort();
                   event.y = stream.readShort();
                   event.width = stream.readShort();
                   event.height = stream.readShort();
                   event.type = stream.readShort();
                   event.value = stream.readShort();
                   event.timer = stream.readShort();
                   event.frame = stream.readShort();
                   event.state = stream.readShort();
               }

               for(int index = 0; index < battle.levelData.length; ++index) {
                   battle.levelData[index] = stream.readByte();
               }

               for(int index = 0; index < battle.shortData.length; ++index) {
                   battle.shortData[index] = stream.readShort();
               }
           } catch (Exception ignored) {
           }

           battle.bufferBytes = null;
           battle.player.path = null;
           battle.player.target = null;
           battle.player.targetX = -1;
           battle.player.targetY = -1;
           battle.player.direction = 1;
           battle.backBuffer = null;
           battle.heartImage = null;
           battle.numberImages[0] = ResourceUtil.loadImage("/resource/door0.png");
           battle.numberImages[1] = ResourceUtil.loadImage("/resource/door1.png");
           Trig.loadImages("/resource/arrow.res", battle.iconImages);
           battle.arrowIcon = ResourceUtil.loadImage("/resource/skip.png");
           battle.fontImage = ResourceUtil.loadImage("/resource/button.png");
           battle.stats.reset();
           battle.gameState.speed = 3;
           battle.gameState.critRate = 0;
           battle.effectsPainter.load(3000);
           battle.effectSprites.load(3001);
           battle.fontSprite.load(3002);
       }

       this.resources.prepare();
       this.resources.effectsPainter.load(3000);
       this.resources.effectSprites.load(3001);
       this.resources.fontSprite.load(3002);
       this.resources.selectionBox.load(3003);
       this.resources.updateObjects();
       Trig.loadImages("/resource/gi.res", this.resources.digitImages);
       this.resources.bannerSheet = ResourceUtil.loadImage("/resource/buficon.png");
       this.resources.flagSheet = ResourceUtil.loadImage("/resource/plus.png");
       if(this.hero.npcState <= 0) {
           this.resources.effectImages[0] = null;
           this.resources.effectImages[1] = null;
       }

       if(this.hero.lastSaveTime <= 0) {
           this.resources.effectImages[2] = null;
       }

       Game.frameCount = 23;
       this.computeStats(this.player.type);
   }

   private void startStory() {
       int messageIndex = new int[]{0, 17, 34, 41, 58, 67, 77}[this.player.type] + this.player.hpBase;
       int maxWidth = 220;
       int index = messageIndex;
       GameScreen screen = this;
       String text;
       char[] chars = (text = helper.messages[index]).toCharArray();
       screen.scroller.count = 0;
       int width = 0;
       int pos = 0;
       int start = 0;
       int length = chars.length;
       String line = "";
       int lastSpace = -1;

       do {
           if(chars[pos] == ' ') {
               lastSpace = pos;
           }

           if(chars[pos] == '\n') {
               screen.scroller.entries[screen.scroller.count] = line;
               ++screen.scroller.count;
               width = 0;
               start = pos;
           } else if(chars[pos] == '$') {
               ++pos;
           }

           // line is full: break at the last space if there is one
           if(width >= 214) {
               int breakAt;
               if(lastSpace != -1) {
                   breakAt = lastSpace;
               } else {
                   breakAt = pos;
               }

               screen.scroller.entries[screen.scroller.count] = text.substring(start, breakAt);
               ++screen.scroller.count;
               if(lastSpace != -1) {
                   lastSpace = -1;
                   ++breakAt;
               }

               start = breakAt;
               pos = breakAt;
           }

           if(++pos > length) {
               pos = length;
           }

           width = TextLayout.getTextWidthLimited(line = text.substring(start, pos), -1);
       } while(pos < length);

       if(width > 0) {
           screen.scroller.entries[screen.scroller.count] = line;
           ++screen.scroller.count;
       }

       this.background = Trig.loadImage("/resource/illust.res", this.player.type);
       this.resources.buttonC.load(102);
       this.menu.speed = categoryOf(this.hero.stageId);
       this.menu.maxHp = 0;
       this.menu.burnTime = 0;
       this.menu.missCount = 0;
       Game.frameCount = 14;
       this.hero.wipeTimer = 8;
       Music.play(9, true);
       this.menu.exp = -5;
   }

   private void startBattleIntro() {
       Music.play(1, true);
       this.menu.missCount = 0;
       this.menu.defensePower = 0;
       this.menu.gold = this.player.turn;
       this.menu.speed = categoryOf(this.hero.stageId);
       this.resources.buttonD.load(103);
       this.resources.buttonD.setAction(0, this.menu.speed);
       Game.frameCount = 13;
   }

   public final void showTitle() {
       Trig.loadImages("/resource/_240/title.res", this.titleFrames);
       this.setupButtons();
       this.menu.gold = 0;
       this.menu.exp = 0;
       this.menu.maxHp = 7;
       Game.stackTop = 0;
       this.hero.deathCount = 0;
       Game.frameCount = 4;
       ((Object) GameCanvas.instance).getClass();
       Music.play(0, true);
   }
}
