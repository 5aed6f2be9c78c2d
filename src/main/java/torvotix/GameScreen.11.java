package torvotix;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaException;

public final class GameScreen extends SpriteHelper {
    private Hero player;
    private SaveState hero;
    private BattleScreen resources;
    public EnemyState menu;
    private StringTable scroller;

    private ItemData[] slots = new ItemData[16];
    private int actionCount;
    private int selected;

    private int cursor;

    private int bonusScore = 0;
    private int flag = 0;
    private int anim;

    private long startTime;
    private Image background;
    private Image backgroundImage;
    private Image bannerImage;
    private Image arrowIcon;
    private Image diffArrowImage;
    private Image digitSheet;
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
    private int page;
    private Image cachedImage;
    private int tickCount;

    public final void render() {
        resources.lastRenderTime = System.currentTimeMillis();
        switch (Game.frameCount) {
            case 1: {
                // Splash and animated title intro, then switch to the title menu
                GameResources res = GameCanvas.instance.resources;
                Graphics gfx = Painter.graphics;
                GameResources res1 = res;
                if (res.tick < 40) {
                    Graphics graphics = gfx;
                    GameResources res2 = res1;
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, res2.width, res2.height);
                    graphics.drawImage(res2.logo, (res2.width - res2.logo.getWidth()) / 2, 30, 0);
                    Graphics graphics1 = gfx;
                    GameResources res3 = res1;
                    graphics1.drawImage(res3.promptImages[0], res3.centerX - res3.promptImages[0].getWidth() / 2, res3.height - 55, 20);
                    graphics1.drawImage(res3.promptImages[1], res3.centerX - res3.promptImages[1].getWidth() / 2, res3.height - 100, 20);
                    break;
                }
                res1.showPrompt = false;
                res1.tick++;
                gfx.drawImage(res1.titleImage, res1.centerX, res1.centerY, 3);
                if (res1.tick == 45 && Game.saveState.sceneId != 0) {
                    try {
                        MusicPlayer.player.start();
                    } catch (MediaException ex) {
                        MediaException caught = ex;
                        ((Throwable) ex).printStackTrace();
                    }
                }
                if (res1.tick < 55) {
                    gfx.drawImage(res1.titleLetters[0], res1.centerX - res1.titleLetters[0].getWidth() - 2, res1.centerY + 12, 3);
                    gfx.drawImage(res1.titleLetters[1], res1.centerX + 2, res1.centerY + 12, 3);
                    gfx.drawImage(res1.titleLetters[2], res1.centerX + res1.titleLetters[2].getWidth() + 6, res1.centerY + 12, 3);
                    break;
                }
                if (res1.tick < 75) {
                    gfx.drawImage(res1.titleFlash[res1.leftFlash], res1.centerX - res1.titleFlash[0].getWidth() - 2, res1.centerY + 12, 3);
                    gfx.drawImage(res1.titleFlash[res1.middleFlash], res1.centerX + 2, res1.centerY + 12, 3);
                    gfx.drawImage(res1.titleFlash[res1.rightFlash], res1.centerX + res1.titleFlash[0].getWidth() + 6, res1.centerY + 12, 3);
                    res1.leftFlash = (res1.leftFlash + 1) % 3;
                    if (res1.leftFlash == 0) {
                        res1.leftFlash = 0;
                    }
                    res1.middleFlash = (res1.middleFlash + 1) % 3;
                    if (res1.middleFlash == 0) {
                        res1.middleFlash = 0;
                    }
                    res1.rightFlash = (res1.rightFlash + 1) % 3;
                    if (res1.rightFlash == 0) {
                        res1.rightFlash = 0;
                        break;
                    }
                } else {
                    if (res1.tick < 95) {
                        gfx.drawImage(res1.titleLetters[3], res1.centerX - res1.titleLetters[3].getWidth() - 20, res1.centerY + 12, 3);
                        gfx.drawImage(res1.titleLetters[0], res1.centerX + 2, res1.centerY + 12, 3);
                        gfx.drawImage(res1.titleLetters[4], res1.centerX + res1.titleLetters[4].getWidth() + 26, res1.centerY + 12, 3);
                        break;
                    }
                    GameResources.stopSound();
                    GameResources res2 = res1;
                    res1.titleImage = null;
                    res2.titleLetters = null;
                    res2.titleFlash = null;
                    GameScreen screen = Game.battle;
                    Trig.loadImages("/resource/_240/title.res", screen.titleFrames);
                    screen.menu.missCount = 0;
                    screen.menu.gold = 0;
                    Game.frameCount = 3;
                    MusicPlayer.play(0, true);
                    screen.hero.wipeTimer = 8;
                    Game.frameCount = 3;
                }
                return;
            }
            case 3:
            case 4:
                drawTitleMenu();
                return;
            case 5:
                drawSaveOverwriteDialog();
                return;
            case 6:
                drawMenu();
                return;
            case 7:
                drawOptions();
                return;
            case 8:
                drawMainPanel();
                return;
            case 9:
                drawCampaignTitle();
                return;
            case 10:
                drawFactionSelect();
                return;
            case 11:
                if (menu.burnTime != 0) {
                    menu.maxHp += 8;
                } else {
                    menu.maxHp++;
                }
                if (menu.maxHp > 16) {
                    menu.maxHp = 0;
                    menu.exp++;
                }
                if (menu.exp == scroller.count) {
                    background = null;
                    startBattleIntro();
                    return;
                }
                render2();
                return;
            case 13:
                drawDifficulty();
                return;
            case 14:
                if (menu.missCount == 12) {
                    if (menu.burnTime != 0) {
                        menu.maxHp += 8;
                    } else {
                        menu.maxHp++;
                    }
                    if (menu.maxHp > 16) {
                        menu.maxHp = 0;
                        menu.exp++;
                    }
                }
                if (menu.exp == scroller.count) {
                    background = null;
                    enter();
                    return;
                }
                drawDialog();
                return;
            case 15: {
                GameScreen screen = this;
                new String();
                String text;
                if (screen.hero.stageId > 29) {
                    text = "";
                } else {
                    int index = screen.dialogTexts[screen.hero.stageId].indexOf(32);
                    text = screen.dialogTexts[screen.hero.stageId].substring(index + 1);
                }
                Painter.fillRect(0, 0, Painter.screenWidth, Painter.screenHeight, 0);
                if (screen.menu.missCount < 13) {
                    screen.menu.missCount = screen.resources.uiSheet.drawNext(Painter.centerX, Painter.centerY, 0, 0, screen.menu.missCount);
                } else {
                    screen.resources.uiSheet.draw(Painter.centerX, Painter.centerY, 0, 0, screen.menu.gold + 13);
                }
                Painter.drawImageAt(screen.buttonImages[0], 25, 65);
                Painter.drawImageAt(screen.buttonImages[1], 155, 130);
                TextLayout.setColor(255, 255, 255);
                TextLayout.drawText(text, Painter.centerX, 10, 4);
                screen.drawTime(178, 14);
                if (screen.player.lastTick > 0) {
                    screen.resources.uiSheet.draw(Painter.centerX - 44, Painter.centerY + 34, 0, 1, screen.hero.timeOfDay / 2);
                }
                if (screen.player.gold != 0) {
                    screen.resources.uiSheet.draw(Painter.centerX - 14 + 8, Painter.centerY + 34, 0, 2, screen.hero.timeOfDay / 2);
                }
                if (screen.player.tagCount > 0) {
                    screen.resources.uiSheet.draw(Painter.centerX + 43 + 15, Painter.centerY + 34, 0, 1, screen.hero.timeOfDay / 2);
                }
                screen.hero.timeOfDay++;
                if (screen.hero.timeOfDay / 2 == screen.hero.saveSlot) {
                    screen.hero.timeOfDay = 0;
                }
                if (screen.menu.missCount < 15) {
                    screen.menu.missCount++;
                }
                if (hero.wipeTimer > 0) {
                    hero.wipeTimer--;
                    return;
                }
                break;
            }
            case 16: {
                GameScreen screen = this;
                if (Game.frameCount == 16) {
                    Painter.clearRectClip(0, 0, Painter.screenWidth, Painter.screenHeight, 16);
                }
                screen.resources.walkAnim.draw(Painter.centerX, Painter.centerY, 0, 0, 0);
                TextLayout.drawText(screen.scroller.entries[0], Painter.centerX - 70, Painter.centerY + 12, 1);
                TextLayout.drawText(screen.scroller.entries[1], Painter.centerX - 70, Painter.centerY + 54, 1);
                TextLayout.drawText(screen.scroller.entries[2], Painter.centerX, Painter.centerY - 68, 4);
                TextLayout.drawText(screen.scroller.entries[3], Painter.centerX, Painter.centerY - 50, 4);
                TextLayout.drawText(screen.scroller.entries[4], Painter.centerX, Painter.centerY - 32, 4);
                return;
            }
            case 17: {
                GameScreen screen = this;
                new String();
                if (Game.frameCount == 17) {
                    Painter.clearRectClip(0, 0, Painter.screenWidth, Painter.screenHeight, 16);
                }
                screen.resources.buttonA.draw(Painter.centerX, Painter.centerY, 0, 0, screen.menu.attackPower + 1);
                Painter.drawClippedImage(Painter.centerX - 50 + 5, Painter.centerY - 41, screen.resources.backgroundImage2, screen.player.level / 10 * 7, 0, 7, 8);
                Painter.drawClippedImage(Painter.centerX - 43 + 5, Painter.centerY - 41, screen.resources.backgroundImage2, screen.player.level % 10 * 7, 0, 7, 8);
                TextLayout.setColor(0, 0, 0);
                TextLayout.drawText(screen.resources.unitSprites[screen.player.type].name, Painter.centerX - 14, Painter.centerY - 44, 1);
                String text;
                TextLayout.drawText(text = new StringBuffer(String.valueOf(screen.player.mode)).append("斩").toString(), Painter.centerX - 14, Painter.centerY - 24, 1);
                screen.drawNumber(Painter.centerX - 14, Painter.centerY - 2, screen.player.lastTick, 0);
                final int statValue;
                int barWidth1 = Trig.min(statValue = screen.player.statHp * 93 / 200, 93);
                Painter.fillRect(Painter.centerX - 35, Painter.centerY + 17, barWidth1, 7, Painter.packRgb(213, 32, 29));
                Painter.fillRect(Painter.centerX - 35, Painter.centerY + 18, barWidth1, 5, Painter.packRgb(253, 0, 0));
                screen.drawSmallDigits(Painter.centerX, Painter.centerY + 17, screen.player.statHp, 1);
                if (screen.player.items > 0) {
                    Painter.drawClippedImage(Painter.centerX + 1, Painter.centerY + 17, screen.resources.backgroundImage2, 133, 0, 7, 7);
                    screen.drawRightAlignedDigits(Painter.centerX + 9, Painter.centerY + 17, screen.player.items, 0);
                }
                final int statValue2;
                int barWidth2 = Trig.min(statValue2 = screen.player.statAtk * 93 / 200, 93);
                Painter.fillRect(Painter.centerX - 35, Painter.centerY + 31, barWidth2, 7, Painter.packRgb(248, 156, 0));
                Painter.fillRect(Painter.centerX - 35, Painter.centerY + 32, barWidth2, 5, Painter.packRgb(255, 231, 66));
                screen.drawSmallDigits(Painter.centerX, Painter.centerY + 31, screen.player.statAtk, 1);
                if (screen.player.stage > 0) {
                    Painter.drawClippedImage(Painter.centerX + 1, Painter.centerY + 31, screen.resources.backgroundImage2, 133, 0, 7, 7);
                    screen.drawRightAlignedDigits(Painter.centerX + 9, Painter.centerY + 31, screen.player.stage, 0);
                }
                final int statValue3;
                int barWidth3 = Trig.min(statValue3 = screen.player.statSpd * 93 / 200, 93);
                Painter.fillRect(Painter.centerX - 35, Painter.centerY + 45, barWidth3, 7, Painter.packRgb(14, 177, 11));
                Painter.fillRect(Painter.centerX - 35, Painter.centerY + 46, barWidth3, 5, Painter.packRgb(173, 239, 82));
                screen.drawSmallDigits(Painter.centerX, Painter.centerY + 45, screen.player.statSpd, 1);
                if (screen.player.spawn > 0) {
                    Painter.drawClippedImage(Painter.centerX + 1, Painter.centerY + 45, screen.resources.backgroundImage2, 133, 0, 7, 7);
                    screen.drawRightAlignedDigits(Painter.centerX + 9, Painter.centerY + 45, screen.player.spawn, 0);
                }
                final int statValue4;
                int barWidth4 = Trig.min(statValue4 = screen.player.statDef * 93 / 200, 93);
                Painter.fillRect(Painter.centerX - 35, Painter.centerY + 59, barWidth4, 7, Painter.packRgb(33, 173, 165));
                Painter.fillRect(Painter.centerX - 35, Painter.centerY + 60, barWidth4, 5, Painter.packRgb(82, 239, 231));
                screen.drawSmallDigits(Painter.centerX, Painter.centerY + 59, screen.player.statDef, 1);
                if (screen.player.wave > 0) {
                    Painter.drawClippedImage(Painter.centerX + 1, Painter.centerY + 59, screen.resources.backgroundImage2, 133, 0, 7, 7);
                    screen.drawRightAlignedDigits(Painter.centerX + 9, Painter.centerY + 59, screen.player.wave, 0);
                }
                Painter.setColorRgb(255, 30, 0);
                Painter.drawRect(Painter.centerX + 60, Painter.centerY + 13 + screen.menu.attackPower * 14, 13, 13);
                return;
            }
            case 18: {
                drawEquipPanel2(); return;
            }

            case 19: {
                drawWeaponSelect();
                return;
            }
            case 20: {
                drawSkillDetail();
                return;
            }
            case 21: { drawShopMenu(); return;
            }

            case 23: {
                resources.update(); return;
            }

            case 24: {
                resources.updateScene();
                return;
            }
            case 25: {
                resources.updateTransition();
                return;
            }
            case 26: {
                drawMainMenu(); return;
            }

            case 27: {
                resources.updateAll();
                resources.showMissionBanner(); return;
            }

            case 28: {
                drawResult(); return;
            }

            case 29: {
                drawRewardDialog();
                return;
            }
            case 30:
                drawReviveMenu();
                break;
            case 36:
                drawConfirm();
                return;
            case 60:
                drawHelp();
                return;

            case 62: {
                GameScreen screen = this;
                int[] ids = {12, 13, 14, 15, 17, 18, 19};
                String[] names = {"关羽", "张飞", "赵云", "夏侯惇", "周瑜", "貂蝉", "吕布"};
                new String();
                int baseY = (Painter.screenHeight - 188) / 2;
                screen.handleInput();
                Painter.clearRectClip(0, 0, Painter.screenWidth, Painter.screenHeight, 16);
                if (screen.menu.timer == 0) {
                    screen.resources.bannerSprite.draw(Painter.centerX, Painter.centerY, 0, 0, 0);
                    TextLayout.setColor(250, 119, 77);
                    TextLayout.drawText("打开高难度模式的条件", Painter.centerX, Painter.centerY - 58, 4);
                    TextLayout.setColor(255, 255, 255);
                    TextLayout.drawText("需要将所有主人公", Painter.centerX - 70, Painter.centerY - 30, 1);
                    TextLayout.drawText("全部开启。", Painter.centerX - 70, Painter.centerY - 15, 1); return;
                }

                if (screen.menu.timer == 1) {
                    screen.resources.bannerSprite.draw(Painter.centerX, Painter.centerY, 0, 0, 1 + screen.menu.defensePower);
                    TextLayout.setColor(255, 255, 255);
                    TextLayout.drawText("在高难度模式中，主人", Painter.centerX, Painter.centerY - 39, 4);
                    TextLayout.drawText("公死亡后高难模式中角", Painter.centerX, Painter.centerY - 24, 4);
                    TextLayout.drawText("色数据清空要进行吗？", Painter.centerX, Painter.centerY - 9, 4);
                    if (screen.menu.defensePower == 1) {
                        TextLayout.setColor(255, 255, 255); } else {
                        TextLayout.setColor(255, 255, 90);
                    }
                    TextLayout.drawText("是", Painter.centerX - 40, Painter.centerY + 43, 1);
                    if (screen.menu.defensePower == 1) {
                        TextLayout.setColor(255, 255, 90); } else {
                        TextLayout.setColor(255, 255, 255);
                    }
                    TextLayout.drawText("否", Painter.centerX + 19 + 10, Painter.centerY + 43, 1); return;
                }

                if (screen.menu.timer == 2) {
                    screen.resources.hero.draw(Painter.centerX, Painter.centerY, 0, 0, 1);
                    TextLayout.setColor(255, 255, 255);
                    TextLayout.drawText("选择奖励物品。", Painter.centerX, Painter.centerY - 87, 4);
                    for (int i2 = 0; i2 < 7; i2++) {
                        if (i2 == screen.menu.attackPower) {
                            TextLayout.setColor(255, 0, 0); } else {
                            TextLayout.setColor(105, 105, 105);
                        }
                        TextLayout.drawText(screen.resources.effects[ids[i2]].name, Painter.centerX, Painter.centerY - 64 + i2 * 17, 4);
                    }
                    return;
                }

                if (screen.menu.timer == 3) {
                    screen.resources.bannerSprite.draw(Painter.centerX, Painter.centerY, 0, 0, 1 + screen.menu.defensePower);
                    TextLayout.setColor(140, 140, 240);
                    TextLayout.drawText(screen.resources.effects[ids[screen.menu.attackPower]].name, Painter.centerX, baseY + 44, 4);
                    TextLayout.setColor(0, 255, 0);
                    drawWrappedText(screen.resources.effects[ids[screen.menu.attackPower]].description, Painter.centerX, baseY + 70, 4, 125);
                    TextLayout.setColor(255, 255, 255);
                    TextLayout.drawText("要选择吗？", Painter.centerX, baseY + 104, 4);
                    if (screen.menu.defensePower == 0) {
                        TextLayout.setColor(255, 255, 255); } else {
                        TextLayout.setColor(127, 127, 127);
                    }
                    TextLayout.drawText("是", Painter.centerX - 40, baseY + 137, 1);
                    if (screen.menu.defensePower == 1) {
                        TextLayout.setColor(255, 255, 255); } else {
                        TextLayout.setColor(127, 127, 127);
                    }
                    TextLayout.drawText("否", Painter.centerX + 19 + 10, baseY + 137, 1); return;
                }

                if (screen.menu.timer == 4) {
                    screen.resources.bannerSprite.draw(Painter.centerX, Painter.centerY, 0, 0, 0);
                    TextLayout.setColor(255, 255, 255);
                    TextLayout.drawText("获得了", Painter.centerX, baseY + 46, 4);
                    TextLayout.drawText("高难度模式", Painter.centerX, baseY + 64, 4);
                    TextLayout.drawText("的奖励", Painter.centerX, baseY + 80, 4);
                    TextLayout.drawText("物品。", Painter.centerX, baseY + 96, 4); return;
                }

                if (screen.menu.timer == 5) {
                    screen.resources.bannerSprite.draw(Painter.centerX, Painter.centerY, 0, 0, 1 + screen.menu.defensePower);
                    TextLayout.setColor(255, 255, 255);
                    TextLayout.drawText("在高难度模式里有保", Painter.centerX, baseY + 46, 4);
                    TextLayout.drawText("存的游戏，要继续游", Painter.centerX, baseY + 64, 4);
                    TextLayout.drawText("戏吗？", Painter.centerX, baseY + 80, 4);
                    TextLayout.drawText("按否时游戏重新开始", Painter.centerX, baseY + 96, 4);
                    TextLayout.drawText("继续吗？", Painter.centerX, baseY + 112, 4);
                    if (screen.menu.defensePower == 0) {
                        TextLayout.setColor(255, 255, 255); } else {
                        TextLayout.setColor(127, 127, 127);
                    }
                    TextLayout.drawText("是", Painter.centerX - 40, baseY + 137, 1);
                    if (screen.menu.defensePower == 1) {
                        TextLayout.setColor(255, 255, 255); } else {
                        TextLayout.setColor(127, 127, 127);
                    }
                    TextLayout.drawText("否", Painter.centerX + 19 + 10, baseY + 137, 1); return;
                }

                if (screen.menu.timer == 6) {
                    screen.resources.bannerSprite.draw(Painter.centerX, Painter.centerY, 0, 0, 1 + screen.menu.defensePower);
                    int freeSlot = findFreeSlot();
                    String s2 = new StringBuffer("初始化$2").append(names[freeSlot - 1]).append("$7 的").toString();
                    TextLayout.setColor(255, 255, 255);
                    TextLayout.drawText(s2, Painter.centerX, baseY + 46, 4);
                    TextLayout.drawText("信息吗？", Painter.centerX, baseY + 64, 4);
                    if (screen.menu.defensePower == 0) {
                        TextLayout.setColor(255, 255, 255); } else {
                        TextLayout.setColor(127, 127, 127);
                    }
                    TextLayout.drawText("是", Painter.centerX - 40, baseY + 137, 1);
                    if (screen.menu.defensePower == 1) {
                        TextLayout.setColor(255, 255, 255); } else {
                        TextLayout.setColor(127, 127, 127);
                    }
                    TextLayout.drawText("否", Painter.centerX + 19 + 10, baseY + 137, 1); return;
                }

                if (screen.menu.timer == 7) {
                    screen.resources.bannerSprite.draw(Painter.centerX, Painter.centerY, 0, 0, 0);
                    TextLayout.setColor(255, 255, 255);
                    TextLayout.drawText("初始化完毕。", Painter.centerX, baseY + 46, 4); return;
                }
                if (screen.menu.timer == 8) {
                    screen.resources.bannerSprite.draw(Painter.centerX, Painter.centerY, 0, 0, 0);
                    TextLayout.setColor(255, 255, 255);
                    TextLayout.drawText("强制关闭奖励关卡，", Painter.centerX, baseY + 46, 4);
                    TextLayout.drawText("到下一个关卡。", Painter.centerX, baseY + 64, 4);
                    TextLayout.drawText("", Painter.centerX, baseY + 82, 4);
                }
                return;
            }

            case 65: {
                GameResources res = GameCanvas.instance.resources;
                Graphics gfx = Painter.graphics;
                GameResources res1 = res;
                gfx.setColor(0);
                gfx.fillRect(0, 0, res1.width, res1.height);
                switch (res1.exitStep) {
                    case 0:
                        gfx.setColor(16777215);
                        gfx.drawString("确认退出", res1.width / 2, res1.height / 2 - 10, 17);
                        gfx.drawImage(res1.softKeys[0], 0, res1.height, 36);
                        gfx.drawImage(res1.softKeys[1], res1.width, res1.height, 40); return;
                    case 1:
                        gfx.drawImage(res1.confirmImage, res1.width / 2, res1.height / 2, 3);
                        gfx.drawImage(res1.softKeys[3], 0, res1.height, 36);
                        gfx.drawImage(res1.softKeys[2], res1.width, res1.height, 40); break;
                    default:
                        break;
                }
                return;
            }

            case 66: {
                // Scrolling text with faded top and bottom edges
                if (menu.burnTime != 0) {
                    menu.maxHp += 8;
                } else {
                    menu.maxHp++;
                }
                if (menu.maxHp > 16) {
                    menu.maxHp = 0;
                    menu.exp++;
                }
                GameScreen screen = this;
                tickCount++;
                Painter.fillRect(0, 0, Painter.screenWidth, Painter.screenHeight, 0);
                if (screen.menu.exp < screen.scroller.count) {
                    TextLayout.setColor(255, 255, 255);
                    for (int i = 0; i < 6; i++) {
                        if (screen.menu.exp + i >= 0 && screen.menu.exp + i < screen.scroller.count) {
                            TextLayout.drawText(screen.scroller.entries[screen.menu.exp + i], Painter.centerX, 200 + (i << 4) - screen.menu.maxHp, 4);
                        }
                    }
                    for (int i = 0; i < 16; i++) {
                        Painter.clearRectClip(0, 150 + (i << 1), Painter.screenWidth, 2, i << 1);
                        Painter.clearRectClip(0, 316 - (i << 1), Painter.screenWidth, 2, i << 1);
                    }
                } else {
                    TextLayout.setColor(255, 255, 255);
                    Painter.fillRect(0, 0, 240, 320, 0);
                    TextLayout.drawText("按确认键返回主菜单", Painter.centerX, 220, 4);
                }
                Painter.drawImageAt(screen.cachedImage, 0, 15);
                return;
            }
            case 67: {
                GameResources res = GameCanvas.instance.resources;
                Graphics gfx = Painter.graphics;
                GameResources res1 = res;
                gfx.setColor(0);
                gfx.fillRect(0, 0, res1.width, res1.height);
                gfx.setColor(16777215);
                gfx.drawImage(res1.confirmImage, res1.width / 2, res1.height / 2, 3);
                gfx.drawImage(res1.softKeys[1], 0, res1.height, 36);
                gfx.drawImage(res1.softKeys[0], res1.width, res1.height, 40);
                return;
            }
            default:
                break;
        }
    }

}
