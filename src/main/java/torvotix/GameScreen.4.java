package torvotix;
import javax.microedition.lcdui.Image;

public final class GameScreen extends SpriteHelper {
    private Hero player;
    private SaveState hero;
    private BattleScreen resources;
    public EnemyState menu;
    private StringTable scroller;
    private ItemData[] slots = new ItemData[16];
    private int selected;
    private int cursor;
    private int totalGold = 0;
    private int bonusScore = 0;
    private int flag = 0;
    private int anim;
    private long startTime;
    private Image backgroundImage;
    private Image bannerImage;
    private Image arrowIcon;
    private Image digitSheet;
    static Assets helper = new Assets();
    static short[][] shortTable;
    static int[][] statTable;
    static int[][] cellTable;
    private String[] labels;
    private int page;
    private int focus;
    private Image cachedImage;
    private int auxState;

    private void drawResult() {
        int rank = 0;
        if (this.menu.bannerFrame == 1 && this.menu.poisonTime == 4) this.menu.bannerFrame = 2;

        TextLayout.setColor(255, 255, 255);
        resources.bannerLayer.drawFrame(Painter.centerX, Painter.centerY, 0, 0,
                this.menu.bannerFrame);

        TextLayout.drawText("\u6740\u654c\u6570:", Painter.centerX - 90, Painter.centerY - 66, 1);
        if (menu.missCount > 0) {
            TextLayout.drawText(String.valueOf(new StringBuffer().append((hero.playerMp))
                    .append(" \u4e2a").toString()), Painter.centerX - 40 + 20, Painter.centerY - 66, 1);
        }
        if (menu.missCount > 1) {
            TextLayout.drawText("\u51fb\u6740\u654c\u5c06\u6570:", Painter.centerX - 90, Painter.centerY - 46, 1);
        }
        if (menu.missCount > 2) {
            TextLayout.drawText(String.valueOf(new StringBuffer().append((hero.playerGold))
                    .append(" \u4e2a").toString()), Painter.centerX - 40 + 20, Painter.centerY - 46, 1);
        }
        if (menu.missCount > 3) {
            TextLayout.drawText("\u6240\u7528\u65f6\u95f4:", Painter.centerX - 90, Painter.centerY - 26, 1);
        }
        if (menu.missCount > 4) {
            int usedTime;
            if (hero.deathCount == 0) {
                if (hero.equipArmor < 2) {
                    usedTime = 1800000 - hero.escapeCount;
                } else if (hero.equipArmor == 2) {
                    usedTime = 1200000 - hero.escapeCount;
                } else {
                    usedTime = 900000 - hero.escapeCount;
                }
            } else {
                usedTime = 180000 - hero.escapeCount;
            }
            String minutes = String.valueOf(usedTime / 60000);
            if (minutes.length() < 2) minutes = String.valueOf(new StringBuffer().append("0").append(minutes).toString());
            String timeText = String.valueOf(new StringBuffer().append(String.valueOf(minutes)).append(":").toString());
            String seconds = String.valueOf(usedTime % 60000 / 1000);
            if (seconds.length() < 2) seconds = String.valueOf(new StringBuffer().append("0").append(seconds).toString());
            timeText = String.valueOf(new StringBuffer().append(String.valueOf(timeText)).append(seconds).append("\'").toString());
            String hundredths = String.valueOf(usedTime % 1000 / 10);
            if (hundredths.length() < 2) hundredths = String.valueOf(new StringBuffer().append("0").append(hundredths).toString());
            TextLayout.drawText(String.valueOf(new StringBuffer().append(String.valueOf(timeText)).append(hundredths).toString()), Painter.centerX - 40, Painter.centerY - 26, 1);
        }
        if (menu.missCount > 5) {
            TextLayout.drawText("\u7b49\u7ea7:", Painter.centerX - 38, Painter.centerY - 3, 1);
        }
        if (menu.missCount > 6) {
            int hitPercent;
            int killPercent;
            hero.playerLevel = hero.playerLevel == 0 ? 1 : hero.playerLevel;
            hitPercent = hero.playerGold * 100 / hero.playerLevel;
            hitPercent = hitPercent > 100 ? 100 : hitPercent;
            if (hitPercent == 100) {
                rank = 3;
            } else if (hitPercent >= 70 && hitPercent <= 99) {
                rank = 2;
            } else if (hitPercent >= 40 && hitPercent <= 69) {
                rank = 1;
            } else {
                rank = 0;
            }
            killPercent = hero.playerMp * 100 / (resources.enemyCount + hero.playerExp);
            killPercent = killPercent > 100 ? 100 : killPercent;
            if (killPercent >= 81 && killPercent <= 100) {
                if (++rank > 3) rank = 3;
            } else if (--rank < 0) rank = 0;
            int targetTime;
            int usedTime;
            if (hero.deathCount == 0) {
                if (hero.equipArmor < 2) {
                    targetTime = 900000;
                    usedTime = 1800000 - hero.escapeCount;
                } else if (hero.equipArmor == 2) {
                    targetTime = 600000;
                    usedTime = 1200000 - hero.escapeCount;
                } else {
                    targetTime = 450000;
                    usedTime = 900000 - hero.escapeCount;
                }
            } else {
                targetTime = 90000;
                usedTime = 180000 - hero.escapeCount;
            }
            if (usedTime <= targetTime) {
                if (++rank > 3) rank = 3;
            } else if (--rank < 0) rank = 0;

            if (hero.stageId < 30) {
                player.grid[hero.stageId][hero.equipArmor] = (byte) (rank + 1);
            }

            if (hero.deathCount > 0) rank = 3;
            resources.bannerLayer.drawFrame(Painter.centerX + 50 - 15,
                    Painter.centerY - 4 + 13 - 22, 0, 1, 3 - rank);
        }
        if (menu.missCount > 7) {
            TextLayout.drawText("\u83b7\u5f97:", Painter.centerX - 90, Painter.centerY + 47, 1);
        }
        if (menu.missCount > 8) {
            String goldText;
            goldText = String.valueOf(new StringBuffer().append((hero.equipAccessory))
                    .append(" \u91d1").toString());
            TextLayout.drawText(goldText, Painter.centerX - 40, Painter.centerY + 47, 1);
        }

        if (menu.missCount > 9) {
            TextLayout.drawText("\u5956\u52b1\u91d1:", Painter.centerX - 90, Painter.centerY + 67, 1);
        }

        if (menu.missCount > 10) {
            if (menu.missCount == 11 && menu.poisonTime == 0) {
                if (hero.deathCount > 0) {
                    bonusScore = player.level * 1000;
                } else {
                    bonusScore = (hero.equipArmor + 1) * hero.playerGold * 500;
                }
            }
            String bonusText;
            bonusText = String.valueOf(new StringBuffer().append((bonusScore))
                    .append(" \u91d1").toString());
            TextLayout.drawText(bonusText, Painter.centerX - 40, Painter.centerY + 67, 1);
        }
        if (menu.missCount > 11) {
            TextLayout.drawText("\u603b\u8d44\u4ea7:", Painter.centerX - 38, Painter.centerY + 91, 1);
        }
        if (menu.missCount > 12) {
            if (menu.missCount == 13 && menu.poisonTime == 0) {
                totalGold = Game.saveState.playerHp + hero.equipAccessory
                        + bonusScore;
            }
            String totalText;
            totalText = String.valueOf(new StringBuffer().append((totalGold))
                    .append(" \u91d1").toString());
            TextLayout.drawText(totalText, Painter.centerX + 6,
                    Painter.centerY + 91, 1);
        }
        if (menu.missCount > 13) {
            TextLayout.drawText("\u5956\u52b1\u7ecf\u9a8c:", Painter.centerX - 38, Painter.centerY + 115, 1);
        }
        if (menu.missCount > 14) {
            if (menu.missCount == 15 && menu.poisonTime == 0) {
                switch (rank) {
                    case 0:
                        flag = player.level * 50;
                        break;
                    case 1:
                        flag = player.level * 100;
                        break;
                    case 2:
                        flag = player.level * 200;
                        break;
                    case 3:
                        flag = player.level * 300;
                }
            }
            String expText = String.valueOf(new StringBuffer().append(flag)
                    .append(" \u7ecf\u9a8c").toString());
            if (menu.missCount == 16 && menu.poisonTime == 4) {
                if (hero.deathCount > 0) {
                    player.timer += (flag << 1);
                } else {
                    player.timer += flag;
                }
                int nextExp = Game.getNextExp();
                if (player.level < 99 && player.timer >= nextExp) {
                    while (player.timer >= nextExp) {
                        player.timer -= nextExp;
                        player.level++;
                        player.lastTick += 4;
                        player.tagCount++;
                        menu.bannerFrame = 1;
                    }
                }
            }

            TextLayout.drawText(expText, Painter.centerX + 20, Painter.centerY + 115, 1);
        }
        if (menu.missCount > 18 && Game.frameCount == 28) this.drawEquipPanel3();
        // result animation
        if (++menu.poisonTime > 4 && Game.frameCount == 28) {
            menu.poisonTime = 0;
            if (menu.missCount < 20) menu.missCount++;
        }
        if (menu.missCount > 18 && menu.mode == 1 && menu.slideOffset > 0) {
            menu.slideOffset--;
        }

    }

    final void drawTime(int x, int y) {
        int hours = hero.escapeCount / 60000;
        int tens = hours / 10;
        Painter.drawClippedImage(x, y, this.digitSheet, tens * 8, 0, 8, 12);
        int units = hours % 10;
        Painter.drawClippedImage(x + 8, y, this.digitSheet, units * 8, 0, 8, 12);
        Painter.drawClippedImage(x + 16, y, this.digitSheet, 80, 0, 4, 12); // separator
        int seconds = hero.escapeCount / 1000 % 60;
        tens = seconds / 10;
        Painter.drawClippedImage(x + 20, y, this.digitSheet, tens * 8, 0, 8, 12);
        units = seconds % 10;
        Painter.drawClippedImage(x + 28, y, this.digitSheet, units * 8, 0, 8, 12);
        Painter.drawClippedImage(x + 36, y - 1, this.digitSheet, 84, 0, 5, 12); // separator
        int hundredths = hero.escapeCount / 10 % 100;
        tens = hundredths / 10;
        Painter.drawClippedImage(x + 41, y, this.digitSheet, tens * 8, 0, 8, 12);
        units = hundredths % 10;
        Painter.drawClippedImage(x + 49, y, this.digitSheet, units * 8, 0, 8, 12);
    }

    private void drawEquipPanel3() {
        new String();
        new String();
        if (this.menu.mode == 1) {
            if (backgroundImage == null) this.loadBackground();
            int panelX = Painter.centerX + this.menu.slideOffset * 10;
            resources.bannerSprite.drawFrame(panelX, Painter.centerY,
                    0, 0, 3);

            TextLayout.setColor(255, 255, 255);
            TextLayout.drawText(unitNames[player.type * 10
                            + this.hero.slots[this.hero.slotCount - 1].grade % 10], panelX - 22,
                    Painter.centerY - 47, 1);
            this.drawIcon(panelX - 71,
                    Painter.centerY - 47,
                    this.hero.slots[this.hero.slotCount - 1].grade % 10);
            drawNumber(panelX + 50,
                    Painter.centerY - 46,
                    this.hero.slots[this.hero.slotCount - 1].grade + 1, 1);
            drawNumber(panelX + 39,
                    Painter.centerY - 33,
                    this.hero.slots[this.hero.slotCount - 1].attackLow, 1);
            drawNumber(panelX + 46,
                    Painter.centerY - 33,
                    this.hero.slots[this.hero.slotCount - 1].attackHigh, 0);
            drawNumber(panelX + 39,
                    Painter.centerY - 21,
                    this.hero.slots[this.hero.slotCount - 1].defenseLow, 1);
            drawNumber(panelX + 46,
                    Painter.centerY - 21,
                    this.hero.slots[this.hero.slotCount - 1].defenseHigh, 0);

            for (int socket = 0; socket < 8; socket++) {
                if (socket >= this.hero.slots[this.hero.slotCount - 1].socketCount) {
                    return;
                }
                int socketX = Painter.centerX - 72 + socket % 4 * 36 + this.menu.slideOffset * 10;
                int socketY = Painter.centerY - 10 + socket / 4 * 13;
                if (this.hero.slots[this.hero.slotCount - 1].sockets[socket] != 0) {
                    resources.ammoLayer.drawFrame(socketX, socketY, 0, 1, 1);
                    // high byte: level, low byte: name index
                    int gemLevel = this.hero.slots[this.hero.slotCount - 1].sockets[socket] >> 8;
                    int gemType = this.hero.slots[this.hero.slotCount - 1].sockets[socket]
                            & 255;
                    String gemText = String.valueOf(new StringBuffer().append(String.valueOf(itemNames[gemType])).append(gemLevel).toString());
                    TextLayout.setColor(0, 0, 0);
                    TextLayout.drawText(gemText, socketX + 17, socketY + 1, 4);
                } else {
                    resources.ammoLayer.drawFrame(socketX, socketY + 1, 0, 1, 0);
                }
            }
        } else if (this.menu.mode == 2) {
            resources.bannerSprite.drawFrame(Painter.centerX,
                    Painter.centerY, 0, 0, 1 + this.menu.choice);
            TextLayout.setColor(255, 255, 255);
            TextLayout.drawText("\u6b66\u5668\u5e93\u91cc\u6ca1\u6709\u7a7a\u680f",
                    Painter.centerX, Painter.centerY - 50, 4);
            TextLayout.drawText("\u8981\u4ea4\u6362\u6b66\u5668\u5417\uff1f", Painter.centerX,
                    Painter.centerY - 30, 4);
            TextLayout.drawText("", Painter.centerX,
                    Painter.centerY - 10, 4);
            TextLayout.drawText("\u4ea4\u6362", Painter.centerX - 35, Painter.centerY + 43, 4);
            TextLayout.drawText("\u4e22\u5f03", Painter.centerX + 34, Painter.centerY + 43, 4);
        } else if (this.menu.mode == 3) {
            Painter.clearRectClip(0, 0, Painter.screenWidth,
                    Painter.screenHeight, 16);
            if ((this.resources.cursorX >> 1) % 2 == 1) {
                this.resources.iconSheet.drawFrame(Painter.centerX,
                        Painter.centerY - 20, 3, 0, 5 + this.menu.attackPower);
            } else {
                this.resources.iconSheet.drawFrame(Painter.centerX,
                        Painter.centerY - 20, 3, 0, 4);
            }
            Painter.fillRect(Painter.centerX - 86, Painter.centerY + 70, 172, 60, Painter.packRgb(0, 0, 0));
            Painter.setColorRgb(250, 190, 120);
            Painter.drawRect(Painter.centerX - 86, Painter.centerY + 70, 172, 60);

            if (this.player.type != 0 && this.player.type != 6) {
                this.drawIcon(Painter.centerX - 71,
                        Painter.centerY - 10,
                        this.hero.slots[this.hero.slotCount - 1].grade % 10);
            } else {
                this.drawIcon(Painter.centerX - 71,
                        Painter.centerY - 10,
                        this.hero.slots[this.hero.slotCount - 1].grade % 10);
            }
            this.drawNumber(Painter.centerX + 50,
                    Painter.centerY - 11,
                    this.hero.slots[this.hero.slotCount - 1].grade + 1, 1);
            TextLayout.setColor(255, 255, 255);
            TextLayout.drawText(unitNames[player.type * 10
                    + this.hero.slots[this.hero.slotCount - 1].grade % 10], Painter.centerX - 15,
                    Painter.centerY - 12, 1);
            drawNumber(
                    Painter.centerX + 39,
                    Painter.centerY + 2,
                    this.hero.slots[this.hero.slotCount - 1].attackLow, 1);
            drawNumber(
                    Painter.centerX + 46,
                    Painter.centerY + 2,
                    this.hero.slots[this.hero.slotCount - 1].attackHigh, 0);
            drawNumber(
                    Painter.centerX + 39,
                    Painter.centerY + 14,
                    this.hero.slots[this.hero.slotCount - 1].defenseLow, 1);
            drawNumber(
                    Painter.centerX + 46,
                    Painter.centerY + 14,
                    this.hero.slots[this.hero.slotCount - 1].defenseHigh, 0);

            for (int socket = 0; socket < 8
                    && socket < this.hero.slots[this.hero.slotCount - 1].socketCount; socket++) {
                int socketX = Painter.centerX - 72 + socket % 4 * 36;
                int socketY = Painter.centerY + 24 + socket / 4 * 13;
                if (this.hero.slots[this.hero.slotCount - 1].sockets[socket] != 0) {
                    this.resources.ammoLayer.drawFrame(socketX, socketY, 0, 1, 1);
                    int gemLevel = this.hero.slots[this.hero.slotCount - 1].sockets[socket] >> 8;
                    int gemType = this.hero.slots[this.hero.slotCount - 1].sockets[socket]
                            & 255;
                    String gemText = String.valueOf(new StringBuffer().append(String.valueOf(itemNames[gemType])).append(gemLevel).toString());
                    TextLayout.setColor(0, 0, 0);
                    TextLayout.drawText(gemText, socketX + 17, socketY + 1, 4);
                } else {
                    this.resources.ammoLayer.drawFrame(socketX, socketY + 1, 0, 1, 0);
                }
            }

            Painter.fillRect(Painter.centerX - 20, Painter.centerY + 72, 100, 13,
                    Painter.packRgb(60, 60, 240));

            resources.ammoLayer.drawFrame(Painter.centerX - 74, Painter.centerY + 74, 0,
                    1, 5);
            TextLayout.setColor(255, 255, 0);
            TextLayout.drawText("\u7b49\u7ea7", Painter.centerX - 4,
                    Painter.centerY + 74, 1);
            TextLayout.setColor(255, 255, 255);
            TextLayout.drawText("/", Painter.centerX + 40, Painter.centerY + 87, 1);
            TextLayout.drawText("/", Painter.centerX + 40,
                    Painter.centerY + 100, 1);
            TextLayout.drawText("\u653b\u51fb\u529b", Painter.centerX - 15,
                    Painter.centerY + 87, 1);
            TextLayout.drawText("\u9632\u5fa1\u529b", Painter.centerX - 15,
                    Painter.centerY + 100, 1);

            if (this.player.type != 0 && this.player.type != 6) {
                this.drawIcon(Painter.centerX - 71,
                        Painter.centerY + 76,
                        this.player.units[this.menu.exp
                                + this.menu.attackPower].grade % 10);
            } else {
                this.drawIcon(Painter.centerX - 71,
                        Painter.centerY + 76,
                        this.player.units[this.menu.exp
                                + this.menu.attackPower].grade % 10);
            }

            this.drawNumber(Painter.centerX - 10,
                    Painter.centerY + 75,
                    this.player.units[this.menu.exp + this.menu.attackPower].grade + 1,
                    1);
            TextLayout.setColor(255, 255, 255);
            TextLayout.drawText(unitNames[player.type * 10
                            + player.units[this.menu.exp + this.menu.attackPower].grade % 10], Painter.centerX + 27,
                    Painter.centerY + 74, 1);
            drawNumber(
                    Painter.centerX + 39,
                    Painter.centerY + 88,
                    this.player.units[this.menu.exp + this.menu.attackPower].attackLow, 1);
            drawNumber(
                    Painter.centerX + 46,
                    Painter.centerY + 88,
                    this.player.units[this.menu.exp + this.menu.attackPower].attackHigh, 0);
            drawNumber(
                    Painter.centerX + 39,
                    Painter.centerY + 100,
                    this.player.units[this.menu.exp + this.menu.attackPower].defenseLow, 1);
            drawNumber(
                    Painter.centerX + 46,
                    Painter.centerY + 100,
                    this.player.units[this.menu.exp + this.menu.attackPower].defenseHigh, 0);

            for (int socket = 0; socket < 8
                    && socket < this.player.units[this.menu.exp
                    + this.menu.attackPower].socketCount; socket++) {
                int socketX = Painter.centerX - 72 + socket * 18;
                int socketY = Painter.centerY + 113;
                if (this.player.units[this.menu.exp + this.menu.attackPower].sockets[socket] != 0) {
                    this.resources.ammoLayer.drawFrame(socketX, socketY, 0, 1, 3);
                    int gemType = player.units[this.menu.exp + this.menu.attackPower].sockets[socket] & 255;
                    String gemText = itemNames[gemType];
                    TextLayout.setColor(0, 0, 0);
                    TextLayout.drawText(gemText, socketX + 8, socketY + 1, 4);
                } else {
                    resources.ammoLayer.drawFrame(socketX, socketY + 1, 0, 1, 2);
                }
            }

            for (int row = 0; row < 3 && row < this.player.unitCount; row++) {
                if (this.menu.attackPower == row) {
                    TextLayout.setColor(230, 230, 230);
                } else {
                    TextLayout.setColor(64, 64, 64);
                }
                TextLayout.drawText(unitNames[player.type * 10
                        + this.player.units[this.menu.exp + row].grade % 10], Painter.centerX - 60,
                        Painter.centerY - 69 + row * 13, 1);
                if (this.menu.exp + row == this.player.heading) {
                    TextLayout.setColor(255, 255, 0);
                    TextLayout.drawText("\u5df2\u88c5\u5907", Painter.centerX + 60,
                            Painter.centerY - 69 + row * 13 - 1, 2);
                }
            }
            // scroll bar position
            if (this.player.unitCount > 3) {
                int barOffset = 28 * (this.menu.exp + this.menu.attackPower)
                        / (this.player.unitCount - 1);
                Painter.fillRect(Painter.centerX + 69, Painter.centerY - 69 + barOffset, 3, 9, Painter.packRgb(64, 40, 36));
            }
        } else if (this.menu.mode == 4) {
            Painter.clearRectClip(0, 0, Painter.screenWidth,
                    Painter.screenHeight, 16);
            resources.bannerSprite.drawFrame(Painter.centerX,
                    Painter.centerY, 0, 0, 0);
            TextLayout.setColor(255, 255, 255);
            TextLayout.drawText("\u4e0d\u80fd\u8ddf\u88c5\u5907\u4e2d\u7684\u6b66\u5668\u4ea4\u6362",
                    Painter.centerX, Painter.centerY - 50, 4);
            TextLayout.drawText("\u7ed3\u675f\u6b66\u5668\u4ea4\u6362", Painter.centerX,
                    Painter.centerY - 30, 4);
        } else if (this.menu.mode == 5) {
            Painter.clearRectClip(0, 0, Painter.screenWidth,
                    Painter.screenHeight, 16);
            resources.bannerSprite.drawFrame(Painter.centerX,
                    Painter.centerY, 0, 0, 0);
            TextLayout.setColor(255, 255, 255);
            TextLayout.drawText("\u66ff\u6362\u6210\u529f", Painter.centerX,
                    Painter.centerY - 30, 4);
        }
    }

    private void drawMenu() {
        String[] titles = new String[] { "\u6e38\u620f\u8bf4\u660e",
                "\u64cd\u4f5c\u8bf4\u660e", "", "" };
        new String();

        if (Game.frameCount == 6) {
            Painter.clearRectClip(0, 0, Painter.screenWidth,
                    Painter.screenHeight, 16);
        }

        if (this.menu.mode == 0) {
            resources.deathAnim.drawFrame(Painter.centerX,
                    Painter.centerY, 1, 0,
                    4 + (this.menu.attackPower << 2) + this.menu.missCount);
            for (int row = 0; row < 4; row++) {
                if (this.menu.attackPower == row) {
                    TextLayout.setColor(255, 255, 90);
                } else {
                    TextLayout.setColor(105, 105, 105);
                }
                TextLayout.drawText(titles[row], Painter.centerX,
                        Painter.centerY - 46 + row * 19, 4);
            }
            if (this.menu.missCount < 3) {
                this.menu.missCount++;
            }
        } else if (this.menu.mode == 1) {
            resources.deathAnim.drawFrame(Painter.centerX,
                    Painter.centerY, 2, 0, 0);
            for (int line = 0; line < this.scroller.count; line++) {
                TextLayout.drawText(this.scroller.entries[line],
                        Painter.centerX - 70,
                        Painter.centerY - 70 + line * 13, 1);
            }
            String pageText = String.valueOf(String.valueOf(this.menu.defensePower + 1));
            pageText = String.valueOf(new StringBuffer().append(String.valueOf(pageText)).append("/").toString());
            pageText = String.valueOf(new StringBuffer().append(String.valueOf(pageText)).append(String.valueOf(this.menu.poisonTime)).toString());
            TextLayout.setColor(0, 0, 0);
            TextLayout.drawText(pageText, Painter.centerX,
                    Painter.centerY + 60, 4);
        }
    }

    private void drawHelp() {
        if (Game.frameCount == 60) {
            Painter.clearRectClip(0, 0, Painter.screenWidth,
                    Painter.screenHeight, 16);
        }

        resources.deathAnim.drawFrame(Painter.centerX, Painter.centerY,
                4, 0, 0);

        if (this.page == 0) {
            for (int line = 0; line < 6; line++) {
                Painter.setColorRgb(0, 0, 0);
                Painter.showText(this.labels[line], 120, 110 + line * 12, 17);
            }
        } else if (this.page == 1) {
            for (int line = 6; line < 12; line++) {
                Painter.setColorRgb(0, 0, 0);
                Painter.showText(this.labels[line], 120, 110 + (line - 6) * 12, 17);
            }
        } else if (this.page == 2) {
            for (int line = 12; line < 18; line++) {
                Painter.setColorRgb(0, 0, 0);
                Painter.showText(this.labels[line], 120, 110 + (line - 12) * 12, 17);
            }
        } else if (this.page == 3) {
            for (int line = 18; line < 23; line++) {
                Painter.setColorRgb(0, 0, 0);
                Painter.showText(this.labels[line], 120, 110 + (line - 18) * 12, 17);
            }
        }
        Painter.showText(String.valueOf(
                        new StringBuffer().append("<").append(String.valueOf(new Character('\u3000'))).append((this.page + 1)).append("\u3000")
                                .append(">").toString()),
                120, 212, 17);
    }

    private void drawConfirm() {
        new String();
        new String();
        if (resources.hudPanel.messageId == 34) {
            this.drawResult();
            if (this.hero.wipeTimer > 0) {
                this.hero.wipeTimer--;
            }
        }
        Painter.clearRectClip(0, 0, Painter.screenWidth,
                Painter.screenHeight, 16);

        if (!resources.hudPanel.hasChoice) {
            resources.bannerSprite.drawFrame(Painter.centerX,
                    Painter.centerY, 0, 0, 0);
        } else {
            resources.bannerSprite.drawFrame(Painter.centerX,
                    Painter.centerY, 0, 0, 1
                            + (this.resources.hudPanel.noSelected ? 1 : 0));
        }
        TextLayout.setColor(255, 255, 255);
        for (int line = 0; line < resources.hudPanel.lineCount; line++) {
            TextLayout.drawText(resources.hudPanel.lines[line],
                    Painter.centerX, Painter.centerY - 50 + line * 20, 4);
        }
        if (resources.hudPanel.messageId == 18) {
            int successRate = 100 - (this.player.units[this.selected].grade << 1);
            String rateText = String.valueOf(new StringBuffer().append("\u5408\u6210\u6210\u529f\u7387 : ").append(successRate).append("%\n").toString());
            TextLayout.setColor(255, 255, 0);
            TextLayout.drawText(rateText, Painter.centerX,
                    Painter.centerY - 30, 4);
            TextLayout.setColor(255, 0, 0);
            TextLayout.drawText("\u5931\u8d25\u65f6\u6700\u9ad8\u7b49\u7ea7\u7684",
                    Painter.centerX, Painter.centerY - 6, 4);
            TextLayout.drawText("\u5c5e\u6027\u4e0b\u964d\u4e00\u4e2a\u7b49\u7ea7",
                    Painter.centerX, Painter.centerY + 9, 4);
        }
        if (resources.hudPanel.hasChoice) {
            if (!resources.hudPanel.noSelected) {
                TextLayout.setColor(255, 255, 90);
            } else {
                TextLayout.setColor(255, 255, 255);
            }
            TextLayout.drawText("\u662f", Painter.centerX - 35,
                    Painter.centerY + 43, 4);
            if (resources.hudPanel.noSelected) {
                TextLayout.setColor(255, 255, 90);
            } else {
                TextLayout.setColor(255, 255, 255);
            }
            TextLayout.drawText("\u5426", Painter.centerX + 35,
                    Painter.centerY + 43, 4);
        }
    }

    private void drawNumber(int x, int y, int value, int alignment) {
        int remaining;
        if (value == 0) {
            Painter.drawClippedImage(x, y, resources.backgroundImage2, 0, 0, 7, 8);
        } else {
            // alignment 0: x is the left edge, otherwise the right edge
            if (alignment == 0) {
                x += 7 * ArrayUtils.digitCount(value);
            }
            remaining = value;
            while (remaining > 0) {
                x -= 7;
                int digit = remaining % 10;
                remaining /= 10;
                Painter.drawClippedImage(x, y, resources.backgroundImage2, digit * 7, 0, 7, 8);
            }
        }
    }
}
