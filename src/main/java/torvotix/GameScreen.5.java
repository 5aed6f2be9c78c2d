package torvotix;
import javax.microedition.lcdui.Image;

public final class GameScreen extends SpriteHelper {
    private Hero player;
    private SaveState hero;
    private BattleScreen resources;
    public EnemyState menu;
    private int cursor;
    private long startTime;
    private Image background;
    private Image bannerImage;
    private Image arrowIcon;
    private Image diffArrowImage;
    private Image digitSheet;
    private Image[] buttonImages = new Image[2];
    static Assets helper = new Assets();
    private String[] conditionDescriptions;
    static short[][] shortTable;
    private String[] dialogTexts;
    private byte[][] byteTable;

    // Draws the digits of value leftwards, ending at x.
    public final void drawSmallDigits(int x, int y, int value, int unused) {
        if (value == 0) {
            Painter.drawClippedImage(x - 5, y, resources.iconSheet, 83, 0, 5, 7);
            return;
        }
        int xPos = x;
        int rest = value;
        while (rest > 0) {

            xPos -= 5;
            int digit = rest % 10;
            rest /= 10;

            Painter.drawClippedImage(xPos, y, resources.iconSheet, 83 + digit * 5, 0, 5, 7);
        }
    }

    private void drawLargeDigits(int x, int y, int value, int unused) {
        if (value == 0) {
            Painter.drawRegion(x - 7, y, resources.backgroundImage, 0, 0, 7, 8);
            return;
        }
        int xPos = x;
        int rest = value;
        while (rest > 0) {
            xPos -= 7;
            int digit = rest % 10;
            rest /= 10;
            Painter.drawRegion(xPos, y, resources.backgroundImage, digit * 7, 0, 7, 8);
        }
    }

    // Draws the digits of value rightwards, starting at x.
    private void drawRightAlignedDigits(int x, int y, int value, int unused) {
        if (value == 0) {
            Painter.drawIconNarrow(x - 5, y, resources.backgroundImage, 83, 0, 5, 7);
            return;
        }
        int xPos = x + ArrayUtils.digitCount(value) * 5;
        int rest = value;
        while (rest > 0) {
            xPos -= 5;
            int digit = rest % 10;
            rest /= 10;
            Painter.drawIconNarrow(xPos, y, resources.backgroundImage, 83 + digit * 5, 0, 5, 7);
        }
    }

    private void drawReviveMenu() {
        String[] mainLabels = {"使用复活术", "重新挑战", "返回主菜单"};
        String[] confirmLabels = {"重新挑战", "返回主菜单"};
        handleInput();
        Painter.clearRectClip(0, 0, Painter.screenWidth, Painter.screenHeight, 16);
        mainLabels[0] = new StringBuffer("剩余复活(").append(Game.saveState.playerMp).append("个)").toString();
        if (menu.hitCount == 0) {
            if (resources.cleared) {

                resources.bannerSprite.drawFrame(Painter.centerX, Painter.centerY, 0, 0, 0);
                resources.menuSprite.drawFrame(Painter.centerX, Painter.centerY, 0, 0, (menu.gold << 2) + menu.missCount);
                for (int i = 0; i < 2; i++) {
                    if (menu.gold == i) {
                        TextLayout.setColor(255, 255, 90);
                    } else {
                        TextLayout.setColor(105, 105, 105);
                    }
                    TextLayout.drawText(confirmLabels[i], Painter.centerX - 43, Painter.centerY - 45 + i * 20, 1);
                }
                return;
            }
            resources.bannerSprite.drawFrame(Painter.centerX, Painter.centerY, 0, 0, 0);
            resources.menuSprite.drawFrame(Painter.centerX, Painter.centerY, 0, 0, (menu.gold << 2) + menu.missCount);
            for (int i = 0; i < 3; i++) {
                if (menu.gold == i) {
                    TextLayout.setColor(255, 255, 90);
                } else {
                    TextLayout.setColor(105, 105, 105);
                }
                TextLayout.drawText(mainLabels[i], Painter.centerX - 43, Painter.centerY - 45 + i * 20, 1);
            }
        }
    }

    private void drawFactionSelect() {
        int top = Painter.centerY - 40;
        resources.bannerSprite.drawFrame(Painter.centerX, top, 0, 0, 0);
        TextLayout.setColor(255, 255, 64);
        TextLayout.drawText("选择势力", Painter.centerX, top - 48, 4);
        for (int i = 0; i < byteTable[hero.stageId][0]; i++) {
            if (menu.attackPower == i) {
                TextLayout.setColor(255, 30, 0);
            } else {
                TextLayout.setColor(255, 255, 255);
            }
            if (byteTable[hero.stageId][i + 1] == 1) {
                TextLayout.drawText("蜀", Painter.centerX, top - 24 + (i << 4), 4);
            } else if (byteTable[hero.stageId][i + 1] == 2) {
                TextLayout.drawText("魏", Painter.centerX, top - 24 + (i << 4), 4);
            } else if (byteTable[hero.stageId][i + 1] == 4) {
                TextLayout.drawText("吴", Painter.centerX, top - 24 + (i << 4), 4);
            } else {
                TextLayout.drawText("其他", Painter.centerX, top - 24 + (i << 4), 4);
            }
        }
    }

    private void drawMainPanel() {
        int[] order = new int[7];
        order[0] = 1;
        order[2] = 2;
        order[3] = 3;
        order[4] = 4;
        order[5] = 6;
        order[6] = 5;
        int[] slotOrder = order;
        Painter.fillRect(0, 0, Painter.screenWidth, Painter.screenHeight, 0);
        resources.panelSprite.drawFrame(Painter.centerX, Painter.centerY, 0, 0, menu.gold);
        if (Game.saveState.scratchBytes[player.selectedIndex]) {
            resources.panelSprite.drawFrameEnabled(Painter.centerX, Painter.centerY, 1, 0, true);
        } else {
            resources.panelSprite.drawFrameEnabled(Painter.centerX, Painter.centerY, 1, 0, false);
            resources.panelSprite.drawFrame(Painter.centerX, Painter.centerY, 1, 1, 1);
        }
        Painter.drawClippedImage(58, 207, digitSheet, player.displayValue / 10 << 3, 0, 8, 12);
        Painter.drawClippedImage(66, 207, digitSheet, player.displayValue % 10 << 3, 0, 8, 12);
        TextLayout.setColor(0, 0, 0);
        TextLayout.drawText(digitNames[player.displayValue / 10], 77, 207, 1);
        int widthA = player.statHp * 117 / 200;
        Painter.fillRect(65, 232, widthA, 7, Painter.packRgb(213, 32, 29));
        Painter.fillRect(65, 233, widthA, 5, Painter.packRgb(253, 0, 0));
        drawNumber(186, 230, player.statHp, 0);
        int widthB = player.statDef * 117 / 200;
        Painter.fillRect(65, 246, widthB, 7, Painter.packRgb(248, 156, 0));
        Painter.fillRect(65, 247, widthB, 5, Painter.packRgb(255, 231, 66));
        drawNumber(186, 245, player.statDef, 0);

        int widthC = player.statSpd * 117 / 200;
        Painter.fillRect(65, 260, widthC, 7, Painter.packRgb(14, 177, 11));
        Painter.fillRect(65, 261, widthC, 5, Painter.packRgb(173, 239, 82));
        drawNumber(186, 259, player.statSpd, 0);
        int widthD = player.statAtk * 117 / 200;
        Painter.fillRect(65, 274, widthD, 7, Painter.packRgb(33, 173, 165));
        Painter.fillRect(65, 275, widthD, 5, Painter.packRgb(82, 239, 231));
        drawNumber(186, 273, player.statAtk, 0);
        if (arrowIcon == null) {
            arrowIcon = ResourceUtil.loadImage("/resource/giarrow.png");
        }
        Painter.drawClippedImage(2, 86, arrowIcon, (menu.attackPower >> 2) * 11, 0, 11, 17);
        Painter.drawFlippedAt(228, 86, arrowIcon, (menu.attackPower >> 2) * 11, 0, 11, 17, 1, 0);
        if (menu.gold == 0) {
            if (!Game.saveState.scratchBytes[slotOrder[3]]) {
                resources.panelSprite.drawOverlay(Painter.centerX - 72, Painter.centerY, 1, 1, 1);
            }
            if (!Game.saveState.scratchBytes[slotOrder[menu.gold + 1]]) {
                resources.panelSprite.drawOverlay(Painter.centerX + 72, Painter.centerY, 1, 1, 1);
            }
        } else if (menu.gold == 1) {
            if (!Game.saveState.scratchBytes[slotOrder[menu.gold + 2]]) {
                resources.panelSprite.drawOverlay(Painter.centerX + 72, Painter.centerY, 1, 1, 1);
            }
        } else if (!Game.saveState.scratchBytes[slotOrder[1]]) {
            resources.panelSprite.drawOverlay(Painter.centerX - 72, Painter.centerY, 1, 1, 1);
        }
        if (Game.frameCount == 8 && ++menu.attackPower > 4) {
            menu.attackPower = 0;
        }
        if (menu.mode == 1) {
            resources.bannerSprite.drawFrame(Painter.centerX, Painter.centerY, 0, 0, 0);
            int top = (Painter.screenHeight - 188) / 2;
            TextLayout.setColor(0, 255, 0);
            TextLayout.drawText(resources.unitSprites[player.selectedIndex].label, Painter.centerX, top + 34, 4);
            TextLayout.setColor(255, 255, 255);
            TextLayout.drawText("解除条件", Painter.centerX, top + 50, 4);
            drawWrappedText(conditionDescriptions[player.selectedIndex], Painter.centerX, top + 72, 4, 125);
        } else if (menu.mode == 2) {
            int top = (Painter.screenHeight - 188) / 2;
            resources.bannerSprite.drawFrame(Painter.centerX, Painter.centerY, 0, 0, 1 + menu.stunTime);
            TextLayout.setColor(0, 255, 0);
            TextLayout.drawText(resources.unitSprites[player.selectedIndex].label, Painter.centerX - 5, top + 46, 4);
            TextLayout.setColor(255, 255, 255);
            TextLayout.drawText("要购买吗？", Painter.centerX, top + 64, 4);
            TextLayout.drawText("需要100000", Painter.centerX, top + 82, 4);
            TextLayout.drawText("金币。", Painter.centerX, top + 100, 4);
            if (menu.stunTime == 0) {
                TextLayout.setColor(255, 255, 255);
            } else {
                TextLayout.setColor(127, 127, 127);
            }
            TextLayout.drawText("是", Painter.centerX - 40, top + 137, 1);
            if (menu.stunTime == 1) {
                TextLayout.setColor(255, 255, 255);
            } else {
                TextLayout.setColor(127, 127, 127);
            }
            TextLayout.drawText("否", Painter.centerX + 19 + 10, top + 137, 1);
        }
    }

    private void drawSaveOverwriteDialog() {
        handleInput();
        Painter.clearRectClip(0, 0, Painter.screenWidth, Painter.screenHeight, 16);
        resources.bannerSprite.drawFrame(Painter.centerX, Painter.centerY, 0, 0, 1 + menu.attackPower);
        int top = (Painter.screenHeight - 188) / 2;
        TextLayout.setColor(255, 255, 255);
        TextLayout.drawText("已有存档", Painter.centerX, top + 44, 4);
        TextLayout.drawText("要重新 ", Painter.centerX, top + 64, 4);
        TextLayout.drawText("开始游戏吗。", Painter.centerX, top + 84, 4);
        TextLayout.drawText("$1('否'读取", Painter.centerX, top + 104, 4);
        TextLayout.drawText("存档)$7", Painter.centerX, top + 120, 4);
        if (menu.attackPower == 0) {
            TextLayout.setColor(255, 255, 255);
        } else {
            TextLayout.setColor(127, 127, 127);
        }
        TextLayout.drawText("是", Painter.centerX - 40, top + 137, 1);
        if (menu.attackPower == 1) {
            TextLayout.setColor(255, 255, 255);
        } else {
            TextLayout.setColor(127, 127, 127);
        }
        TextLayout.drawText("否", Painter.centerX + 19 + 10, top + 137, 1);
    }

    private void drawCampaignTitle() {
        int start;
        if (menu.mode == 0) {
            start = menu.exp;
        } else if (menu.mode == 1) {
            start = menu.exp + 5;
        } else if (menu.mode == 2) {
            start = 8 + menu.exp;
        } else {
            start = menu.exp + 21;
        }
        Painter.fillRect(0, 0, Painter.screenWidth, Painter.screenHeight, 0);
        Painter.drawClippedImage(12, 31, background, 10, 9, 220, 142);
        if (menu.mode == 1) {
            resources.spriteSet.drawFrame(Painter.centerX, Painter.centerY, 0, 1, menu.gold);
        } else {

            resources.spriteSet.drawFrame(Painter.centerX, Painter.centerY, 0, 0, menu.gold);
        }
        TextLayout.setColor(255, 255, 255);
        if (menu.mode == 0) {
            TextLayout.drawText("黄巾之乱", Painter.centerX, Painter.centerY - 20, 4);
        } else if (menu.mode == 1) {
            TextLayout.drawText("讨伐董卓", Painter.centerX, Painter.centerY - 20, 4);
        } else if (menu.mode == 2) {
            TextLayout.drawText("群雄割据", Painter.centerX, Painter.centerY - 20, 4);
        } else {
            TextLayout.drawText("三分天下", Painter.centerX, Painter.centerY - 20, 4);
        }
        if (menu.mode == 1) {
            for (int i = 0; i < 3; i++) {
                if (Game.saveState.flagCount[i + start]) {
                    TextLayout.drawText(dialogTexts[i + start], Painter.centerX, Painter.centerY + 46 + i * 19, 4);
                } else {
                    TextLayout.drawText("???", Painter.centerX, Painter.centerY + 46 + i * 19, 4);
                }
            }
        } else {
            for (int i = 0; i < 4; i++) {
                if (Game.saveState.flagCount[i + start]) {
                    TextLayout.drawText(dialogTexts[i + start], Painter.centerX, Painter.centerY + 46 + i * 19, 4);
                } else {
                    TextLayout.drawText("???", Painter.centerX, Painter.centerY + 46 + i * 19, 4);
                }
            }
        }
    }

    private void drawShopMenu() {
        int index = 0;
        String[] actionLabels = {"购买", "装备"};
        handleInput();
        if (Game.frameCount == 21) {
            Painter.clearRectClip(0, 0, Painter.screenWidth, Painter.screenHeight, 16);
        }
        if (menu.hitCount == 0) {

            resources.shopSprite.drawFrame(Painter.centerX, Painter.centerY, 1, 1, (menu.attackPower << 2) + menu.animStep + 1);
            for (int row = 0; row < 2; row++) {
                if (menu.attackPower == row) {
                    TextLayout.setColor(255, 255, 90);
                } else {
                    TextLayout.setColor(105, 105, 105);
                }
                TextLayout.drawText(actionLabels[row], Painter.centerX, Painter.centerY - 45 + row * 20, 4);
            }
            if (menu.animStep < 3) {
                menu.animStep++;
                return;
            }
            return;
        }
        if (menu.hitCount == 1) {

            resources.shopSprite.drawFrame(Painter.centerX, Painter.centerY, 0, 0, menu.attackPower);
            Painter.fillRect(Painter.centerX - 74, Painter.centerY - 69, 147, 66, Painter.packRgb(196, 186, 172));
            Painter.fillRect(Painter.centerX - 38, Painter.centerY - 67, 108, 13, Painter.packRgb(196, 90, 76));
            for (int row = 0; row < 4 && row < 26; row++) {
                if (menu.attackPower == row) {
                    TextLayout.setColor(0, 0, 0);
                    TextLayout.drawText("[效果]", Painter.centerX - 54, Painter.centerY - 40, 4);
                    drawWrappedText(resources.effects[menu.exp + row].text, Painter.centerX + 18, Painter.centerY - 47, 4, 92);
                    TextLayout.setColor(230, 230, 0);
                    TextLayout.drawText(resources.effects[menu.exp + row].label, Painter.centerX + 16, Painter.centerY - 66, 4);
                    Painter.drawClippedImage(Painter.centerX - 68, Painter.centerY - 66, resources.overlayImage, resources.effects[row + menu.exp].index * 24, 0, 24, 19);
                    if (player.slots[menu.exp + row].type == player.slots[menu.attackPower + menu.exp].type) {
                        Painter.drawImage(bannerImage, Painter.centerX - 70, Painter.centerY - 68);
                    }
                    TextLayout.setColor(230, 230, 230);
                } else {
                    TextLayout.setColor(64, 64, 64);
                }
                TextLayout.drawText(resources.effects[row + menu.exp].label, Painter.centerX - 60, Painter.centerY + 22 + row * 13, 1);
            }
            Painter.drawClippedImage(Painter.centerX - 12, Painter.centerY + 8, resources.iconSheet, 140, 0, 8, 6);
            resources.drawAmount(Painter.centerX - 3, Painter.centerY + 8, Game.saveState.playerHp);
            int cursorY = 34 * (menu.exp + menu.attackPower) / 24;
            Painter.fillRect(Painter.centerX + 69, Painter.centerY + 22 + cursorY, 3, 9, Painter.packRgb(64, 40, 36));
            return;
        }
        if (menu.hitCount == 2) {

            resources.bannerSprite.drawFrame(Painter.centerX, Painter.centerY, 0, 0, 1 + menu.stunTime);
            int top = (Painter.screenHeight - 188) / 2;
            TextLayout.setColor(140, 64, 240);
            TextLayout.drawText(resources.effects[menu.exp + menu.attackPower].label, Painter.centerX, top + 32, 4);
            TextLayout.setColor(255, 255, 255);
            TextLayout.drawText("要购买吗？", Painter.centerX, top + 48, 4);
            TextLayout.setColor(0, 255, 0);
            drawWrappedText(resources.effects[menu.exp + menu.attackPower].text, Painter.centerX, top + 73, 4, 125);
            TextLayout.setColor(255, 255, 255);
            String cost;
            TextLayout.drawText(cost = new StringBuffer("需要").append(resources.effects[menu.exp + menu.attackPower].type).append("金币").toString(), Painter.centerX, top + 110, 4);
            if (menu.stunTime == 0) {
                TextLayout.setColor(255, 255, 255);
            } else {
                TextLayout.setColor(127, 127, 127);
            }
            TextLayout.drawText("是", Painter.centerX - 40, top + 137, 1);
            if (menu.stunTime == 1) {
                TextLayout.setColor(255, 255, 255);
            } else {
                TextLayout.setColor(127, 127, 127);
            }
            TextLayout.drawText("否", Painter.centerX + 19 + 10, top + 137, 1);
            return;
        }
        if (menu.hitCount == 3) {
            if (menu.mode != 2) {
                resources.shopSprite.drawFrame(Painter.centerX, Painter.centerY, 2, 0, menu.attackPower);
            }
            int top = (Painter.screenHeight - 188) / 2;
            int equipped = 0;
            for (int slot = 0; slot < 6 && slot < player.slotCount; slot++) {
                if (menu.attackPower == slot) {
                    TextLayout.setColor(64, 64, 64);
                    drawWrappedText(resources.effects[player.slots[menu.exp + menu.attackPower].type - 1].text, Painter.centerX, Painter.centerY + 42, 4, 125);
                    TextLayout.setColor(230, 230, 230);
                } else {
                    TextLayout.setColor(64, 64, 64);
                }
                TextLayout.drawText(resources.effects[player.slots[menu.exp + slot].type - 1].label, Painter.centerX - 70, Painter.centerY - 43 + slot * 13, 1);
                if (player.slots[menu.exp + slot].equipped) {
                    TextLayout.setColor(255, 255, 0);
                    TextLayout.drawText("已装备", Painter.centerX + 60, Painter.centerY - 42 + slot * 13 - 1, 2);
                    player.slots[menu.exp + slot].index = equipped;
                    equipped++;
                }
            }

            // Icons of all equipped items, with a frame around the selected one
            int filled = 0;
            for (int k = 0; k < 26; k++) {
                if (player.slots[k].equipped) {

                    Painter.drawClippedImage(Painter.centerX - 68 + filled * 28, Painter.centerY - 68, resources.overlayImage, resources.effects[player.slots[k].type - 1].index * 24, 0, 24, 19);
                    if (player.slots[k].type == player.slots[menu.attackPower + menu.exp].type && player.slots[k].index == player.slots[menu.attackPower + menu.exp].index) {
                        Painter.drawImage(bannerImage, Painter.centerX - 70 + filled * 28, Painter.centerY - 70);
                    }
                    filled++;
                }
            }
            if (player.slotCount > 6) {
                int k = 66 * (menu.exp + menu.attackPower) / (player.slotCount - 1);
                Painter.fillRect(Painter.centerX + 69, Painter.centerY - 43 + k, 3, 9, Painter.packRgb(64, 40, 36));
            }
            if (menu.mode == 1) {
                int k;
                if ((k = Painter.centerY - 43 + menu.attackPower * 13) + 31 > Painter.centerY + 72) {
                    k = Painter.centerY + 41;
                }
                Painter.clearRectClip(Painter.centerX + 20, k, 42, 31, 8);
                Painter.fillRect(Painter.centerX + 21, k + 1 + menu.stunTime * 15, 40, 14, Painter.packRgb(220, 140, 10));
                TextLayout.setColor(255, 255, 255);
                if (player.slots[menu.exp + menu.attackPower].equipped) {
                    TextLayout.drawText("解除", Painter.centerX + 41, k + 2, 4);
                } else {
                    TextLayout.drawText("装备", Painter.centerX + 41, k + 2, 4);
                }
                TextLayout.drawText("丢弃", Painter.centerX + 41, k + 17, 4);
                return;
            }
            if (menu.mode == 2) {

                resources.bannerSprite.drawFrame(Painter.centerX, Painter.centerY, 0, 0, 1 + menu.stunTime);
                TextLayout.setColor(255, 255, 255);
                TextLayout.drawText("真的要丢弃吗？", Painter.centerX, Painter.centerY - 20, 4);
                if (menu.stunTime == 0) {
                    TextLayout.setColor(255, 255, 255);
                } else {
                    TextLayout.setColor(127, 127, 127);
                }
                TextLayout.drawText("是", Painter.centerX - 40, top + 137, 1);
                if (menu.stunTime == 1) {
                    TextLayout.setColor(255, 255, 255);
                } else {
                    TextLayout.setColor(127, 127, 127);
                }
                TextLayout.drawText("否", Painter.centerX + 19 + 10, top + 137, 1);
                return;
            }
            return;
        }
        if (menu.hitCount == 4) {
            resources.bannerSprite.drawFrame(Painter.centerX, Painter.centerY, 0, 0, 0);
            int top = (Painter.screenHeight - 188) / 2;
            TextLayout.setColor(140, 64, 240);
            TextLayout.drawText(resources.effects[menu.exp + menu.attackPower].label, Painter.centerX, top + 32, 4);
            TextLayout.setColor(255, 255, 255);
            String cost;
            TextLayout.drawText(cost = new StringBuffer("需要").append(resources.effects[menu.exp + menu.attackPower].type).append("金币").toString(), Painter.centerX, top + 62, 4);
            TextLayout.setColor(255, 255, 255);
            TextLayout.drawText("金币不足", Painter.centerX, top + 92, 4);
            return;
        }
        if (menu.hitCount == 5) {
            resources.bannerSprite.drawFrame(Painter.centerX, Painter.centerY, 0, 0, 0);
            int top = (Painter.screenHeight - 188) / 2;
            TextLayout.setColor(255, 255, 255);
            TextLayout.drawText("武器库没有空栏了。", Painter.centerX, top + 92, 4);
            return;
        }
        if (menu.hitCount == 6) {
            resources.bannerSprite.drawFrame(Painter.centerX, Painter.centerY, 0, 0, 0);
            int top = (Painter.screenHeight - 188) / 2;
            TextLayout.setColor(255, 255, 255);
            TextLayout.drawText("属性初始化成功。", Painter.centerX, top + 92, 4);
            return;
        }
        if (menu.hitCount == 7) {

            resources.bannerSprite.drawFrame(Painter.centerX, Painter.centerY, 0, 0, 0);
            int top = (Painter.screenHeight - 188) / 2;
            TextLayout.setColor(140, 64, 240);
            TextLayout.drawText(resources.effects[menu.exp + menu.attackPower].label, Painter.centerX, top + 32, 4);
            TextLayout.setColor(255, 255, 255);
            String message = "购买成功";
            TextLayout.drawText("购买成功", Painter.centerX, top + 62, 4);
            TextLayout.setColor(255, 255, 255);
            TextLayout.drawText("死亡后自动复活。", Painter.centerX, top + 92, 4);
            return;
        }
        if (menu.hitCount == 8) {

            resources.bannerSprite.drawFrame(Painter.centerX, Painter.centerY, 0, 0, 0);
            int top = (Painter.screenHeight - 188) / 2;
            TextLayout.setColor(140, 64, 240);
            TextLayout.drawText(resources.effects[menu.exp + menu.attackPower].label, Painter.centerX, top + 32, 4);
            TextLayout.setColor(255, 255, 255);
            String message = "购买成功，武器装";
            TextLayout.drawText("购买成功，武器装", Painter.centerX, top + 62, 4);
            TextLayout.setColor(255, 255, 255);
            TextLayout.drawText("备空位增加8个空栏。", Painter.centerX, top + 92, 4);
            return;
        }
        if (menu.hitCount == 9) {
            resources.bannerSprite.drawFrame(Painter.centerX, Painter.centerY, 0, 0, 0);
            int top = (Painter.screenHeight - 188) / 2;
            TextLayout.setColor(140, 64, 240);
            TextLayout.drawText(resources.effects[menu.exp + menu.attackPower].label, Painter.centerX, top + 32, 4);
            TextLayout.setColor(255, 255, 255);
            String message = "武器装备空位最";
            TextLayout.drawText("武器装备空位最", Painter.centerX, top + 62, 4);
            TextLayout.setColor(255, 255, 255);
            TextLayout.drawText("大化，无法增加。", Painter.centerX, top + 92, 4);
        }
    }
}
