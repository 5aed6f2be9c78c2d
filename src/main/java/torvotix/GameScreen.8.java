package torvotix;
import javax.microedition.lcdui.Image;

public final class GameScreen extends SpriteHelper {
    private Hero player;
    private SaveState stage;
    private BattleScreen battle;
    public EnemyState menu;
    private GameUi gameUi;
    private ShopSlot[] slots = new ShopSlot[16];
    private int slotCount;
    private int baseUnit;
    private int materialUnit;
    private int bonusGold = 0;
    private int anim;
    private long timestamp;
    private Image bannerImage;
    private Image panelImage;
    private Image iconCursorImage;
    private Image overlayImage;
    private Image skillImage;
    private Image[] sideImages = new Image[2];
    static CommonData common = new CommonData();
    static short[][] shortTable;
    static int[][] stageTable;
    private String[] textLines;
    private int lineCount;
    private Image cachedImage;
    private int scrollOffset;
    private int scrollLimit;

    // Key codes: -7 back, -5/53 select, -1/50 up, -2/56 down, -3/52 left, -4/54 right, 42 '*'.
    private void handleDeckKey(int key) {
        SaveData swap = new SaveData();
        switch (key) {
            case -7:
                if (menu.mode == 1) {
                    menu.mode = 0;
                    return;
                }
                panelImage = null;
                Game.screen = Game.pop(true);
                break;
            case -5:
            case 53:
                if (menu.mode == 0) {
                    menu.mode = 1;
                    menu.subCursor = 0;
                    return;
                }
                if (menu.subCursor == 0) {
                    if (player.leader == menu.scroll + menu.cursor) {
                        showMessage(4, false);
                        return;
                    }
                    player.leader = menu.scroll + menu.cursor;
                    resetStage();
                    swap.reset();
                    swap.copyFrom(player.units[0]);
                    player.units[0].copyFrom(player.units[player.leader]);
                    player.units[player.leader].copyFrom(swap);
                    player.leader = 0;
                    menu.cursor = 0;
                    menu.scroll = 0;
                    Game.saveProgress();
                } else if (player.leader == menu.scroll + menu.cursor) {
                    showMessage(5, false);
                } else {
                    showMessage(21, true);
                }
                menu.mode = 0;
                return;
            case -2:
            case 56:
                if (menu.mode == 1) {
                    if (menu.subCursor == 0) {
                        menu.subCursor = 1;
                        return;
                    }
                    menu.subCursor = 0;
                    return;
                }
                if (player.unitCount <= 4) {
                    if (++menu.cursor > player.unitCount - 1) {
                        menu.cursor = player.unitCount - 1;
                        return;
                    }
                    break;
                }
                if (++menu.cursor > 3) {
                    menu.cursor = 3;
                    if (menu.scroll < player.unitCount - 4) {
                        menu.scroll++;
                        return;
                    }
                }
                break;
            case -1:
            case 50:
                if (menu.mode == 1) {
                    if (menu.subCursor == 0) {
                        menu.subCursor = 1;
                        return;
                    }
                    menu.subCursor = 0;
                    return;
                }
                if (--menu.cursor < 0) {
                    menu.cursor = 0;
                    if (menu.scroll > 0) {
                        menu.scroll--;
                        return;
                    }
                }
                break;
            default:
                break;
        }
    }

    private void handleMainKey(int key) {
        if (stage.wipeTimer <= 0 && menu.progress >= 15) {
            switch (key) {
                case -7:
                    showMessage(23, true);
                    break;
                case -5:
                case 53:
                    if (menu.selection == 0) {
                        bannerImage = null;
                        overlayImage = null;
                        panelImage = null;
                        sideImages[0] = null;
                        sideImages[1] = null;
                        releaseImages();
                        if (stage.sceneId == 0 && player.step == 0) {
                            stage.stageId = 30;
                        }
                        battle.reset();
                        battle.clearOverlay();
                        battle.updateObjects();
                        battle.openAnim.play(3003);
                        battle.loadEvents();
                        Trig.loadImages("/resource/gi.res", battle.digitImages);
                        battle.bannerSheet = ResourceUtil.loadImage("/resource/buficon.png");
                        battle.flagSheet = ResourceUtil.loadImage("/resource/plus.png");
                        GameMenu.show(5, true);
                        Game.screen = 23;
                        return;
                    }
                    if (menu.selection == 1) {
                        Game.push(Game.screen);
                        loadPortraitText();
                        Game.screen = 16;
                        return;
                    }
                    if (menu.selection == 2) {
                        Game.push(Game.screen);
                        menu.cursor = 0;
                        menu.pickCount = 0;
                        menu.mode = 0;
                        ArrayUtils.clear(menu.entries, 0);
                        Game.screen = 17;
                        return;
                    }
                    if (menu.selection == 3) {
                        Game.push(Game.screen);
                        menu.mode = 0;
                        menu.scroll = 0;
                        menu.cursor = 0;
                        player.rosterChanged = 0;
                        resetBattleState();
                        Game.screen = 18;
                        return;
                    }
                    if (menu.selection == 4) {
                        if (player.unitCount == 1) {
                            showMessage(16, false);
                            return;
                        }
                        Game.push(Game.screen);
                        menu.mode = 0;
                        menu.scroll = 0;
                        menu.cursor = 0;
                        player.rosterChanged = 0;
                        resetBattleState();
                        Game.screen = 19;
                        if (Game.profile.tutorial == 0) {
                            showMessage(14, false);
                            return;
                        }
                        break;
                    }
                    if (menu.selection == 5) {
                        Game.push(Game.screen);
                        computeStats(player.type);
                        menu.mode = 0;
                        menu.cursor = 0;
                        skillImage = ResourceUtil.loadImage("/resource/skill.png");
                        Game.screen = 20;
                        return;
                    }
                    if (menu.selection == 6) {
                        Game.push(Game.screen);
                        menu.cursor = 0;
                        menu.mode = 0;
                        menu.viewMode = 0;
                        menu.carryOver = 0;
                        menu.scroll = 0;
                        Game.screen = 21;
                        battle.icon = ResourceUtil.loadImage("/resource/icon.png");
                        iconCursorImage = ResourceUtil.loadImage("/resource/icon_cursor.png");
                        return;
                    }
                    break;
                case -4:
                case 54:
                    if (++menu.selection > 6) {
                        menu.selection = 0;
                        return;
                    }
                    break;
                case -3:
                case 52:
                    if (--menu.selection < 0) {
                        menu.selection = 6;
                        return;
                    }
                    break;
                case -2:
                case 56:
                    return;
                case -1:
                    return;
                case 50:
                    return;
                default:
                    break;
            }
            return;
        }
    }

    private void handleItemKey(int key) {
        int[] upgradePrices = {200, 300, 500, 1000, 1500, 2000, 3000, 4000, 5000, 10000};
        int[] slotPrices = {300, 500, 1000, 2000, 3000, 5000, 10000, 20000, 25000, 30000};
        int[] skillPrices = {500, 700, 1000, 1500, 3000, 5000, 7000, 10000, 15000, 30000};
        switch (key) {
            case -7:
                if (menu.mode > 0) {
                    if (menu.mode == 3) {
                        slots[menu.scroll + menu.cursor].picked = 0;
                    }
                    menu.cursor = 0;
                    menu.scroll = 0;
                    menu.mode--;
                    if (--menu.pickCount < 0) {
                        menu.pickCount = 0;
                    }
                    if (menu.mode <= 1) {
                        menu.pickCount = 0;
                        return;
                    }
                    break;
                }
                Game.screen = Game.pop(true);
                break;
            case -5:
            case 53:
                if (menu.mode == 0) {
                    baseUnit = menu.scroll + menu.cursor;
                    menu.scroll = 0;
                    menu.cursor = 0;
                    menu.mode = 1;
                    if (Game.profile.tutorial == 0) {
                        showMessage(15, false);
                        return;
                    }
                    break;
                }
                if (menu.mode == 1) {
                    if (baseUnit != menu.scroll + menu.cursor) {
                        materialUnit = menu.scroll + menu.cursor;
                        menu.scroll = 0;
                        menu.cursor = 0;
                        menu.pickCount = 0;
                        slotCount = 0;
                        // Offer each skill of the material unit
                        for (int skill = 0; player.units[baseUnit].skillCount > 0 && skill < player.units[materialUnit].skillCount; skill++) {
                            if (player.units[materialUnit].skills[skill] != 0) {
                                slots[slotCount].itemId = (byte) player.units[materialUnit].skills[skill];
                                slots[slotCount].targetSlot = 0;
                                slots[slotCount].grade = (byte) (player.units[materialUnit].skills[skill] >> 8);
                                slots[slotCount].picked = 0;
                                slots[slotCount].price = skillPrices[player.units[baseUnit].rank];
                                slotCount++;
                            }
                        }
                        if (player.units[baseUnit].attack < player.units[baseUnit].maxAttack) {
                            slots[slotCount].itemId = 21;
                            slots[slotCount].targetSlot = 0;
                            slots[slotCount].grade = (byte) (player.units[materialUnit].rank + 1);
                            slots[slotCount].picked = 0;
                            slots[slotCount].price = upgradePrices[player.units[materialUnit].rank];
                            slotCount++;
                        }
                        if (player.units[baseUnit].defense < player.units[baseUnit].maxDefense) {
                            slots[slotCount].itemId = 22;
                            slots[slotCount].targetSlot = 0;
                            slots[slotCount].grade = (byte) (player.units[materialUnit].rank + 1);
                            slots[slotCount].picked = 0;
                            slots[slotCount].price = upgradePrices[player.units[materialUnit].rank];
                            slotCount++;
                        }
                        if (player.units[materialUnit].skillCount > 0 && player.units[baseUnit].skillCount < 8) {
                            slots[slotCount].itemId = 20;
                            slots[slotCount].targetSlot = 0;
                            slots[slotCount].grade = 1;
                            slots[slotCount].picked = 0;
                            slots[slotCount].price = slotPrices[player.units[baseUnit].skillCount];
                            slotCount++;
                        }
                        if (slotCount == 0) {
                            showMessage(25, false);
                            return;
                        }
                        if (Game.profile.tutorial == 0) {
                            showMessage(24, false);
                        }
                        menu.mode = 2;
                        menu.pickCount = 0;
                        return;
                    }
                    break;
                }
                if (menu.mode == 2) {
                    if (slots[menu.scroll + menu.cursor].picked != 0) {
                        if (slots[menu.scroll + menu.cursor].itemId != 21 && slots[menu.scroll + menu.cursor].itemId != 22 && slots[menu.scroll + menu.cursor].itemId != 20) {
                            break;
                        }
                        slots[menu.scroll + menu.cursor].picked = 0;
                        return;
                    }
                    slots[menu.scroll + menu.cursor].picked = 1;
                    menu.pickCount++;
                    int total = 0;
                    for (int index = 0; index < slotCount; index++) {
                        if (slots[index].picked != 0) {
                            total += slots[index].price;
                        }
                    }
                    if (Game.profile.money - total < 0) {
                        slots[menu.scroll + menu.cursor].picked = 0;
                        menu.pickCount--;
                        showMessage(6, false);
                        return;
                    }
                    slots[menu.scroll + menu.cursor].picked = 0;
                    menu.pickCount--;
                    if (slots[menu.scroll + menu.cursor].picked == 0) {
                        // Skills below id 20 need a target slot to be chosen first
                        if (slots[menu.scroll + menu.cursor].itemId < 20) {
                            menu.mode = 3;
                            menu.subCursor = 0;
                            slots[menu.scroll + menu.cursor].picked = 1;
                            return;
                        }
                        slots[menu.scroll + menu.cursor].picked = 1;
                        menu.pickCount++;
                        return;
                    }
                    break;
                }
                if (menu.mode == 3) {
                    int index;
                    for (index = 0; index < slotCount; index++) {}
                    if (index == slotCount) {
                        if ((player.units[baseUnit].skills[menu.subCursor] & 0xff) == slots[menu.scroll + menu.cursor].itemId && player.units[baseUnit].skills[menu.subCursor] >> 8 == 10) {
                            showMessage(17, false);
                            return;
                        }
                        slots[menu.scroll + menu.cursor].targetSlot = (byte) menu.subCursor;
                        slots[menu.scroll + menu.cursor].picked = 1;
                        menu.mode = 2;
                        menu.pickCount++;
                        return;
                    }
                }
                break;
            case -4:
            case 54:
                if (menu.mode == 3) {
                    if (++menu.subCursor > player.units[baseUnit].skillCount - 1) {
                        menu.subCursor = player.units[baseUnit].skillCount - 1;
                    }
                    slots[menu.scroll + menu.cursor].targetSlot = (byte) menu.subCursor;
                    return;
                }
                break;
            case -3:
            case 52:
                if (menu.mode == 3) {
                    menu.subCursor = 0;
                    slots[menu.scroll + menu.cursor].targetSlot = (byte) menu.subCursor;
                    return;
                }
                break;
            case -2:
            case 56:
                if (menu.mode == 3) {
                    if (menu.subCursor + 4 <= player.units[baseUnit].skillCount - 1) {
                        menu.subCursor += 4;
                    }
                    slots[menu.scroll + menu.cursor].targetSlot = (byte) menu.subCursor;
                    return;
                }
                if (menu.mode == 2) {
                    if (slotCount <= 3) {
                        if (++menu.cursor > slotCount - 1) {
                            menu.cursor = slotCount - 1;
                            return;
                        }
                        break;
                    }
                    if (++menu.cursor > 2) {
                        menu.cursor = 2;
                        if (menu.scroll < slotCount - 3) {
                            menu.scroll++;
                            return;
                        }
                    }
                    break;
                }
                if (player.unitCount <= 3) {
                    if (++menu.cursor > player.unitCount - 1) {
                        menu.cursor = player.unitCount - 1;
                        return;
                    }
                    break;
                }
                if (++menu.cursor > 2) {
                    menu.cursor = 2;
                    if (menu.scroll < player.unitCount - 3) {
                        menu.scroll++;
                        return;
                    }
                }
                break;
            case -1:
            case 50:
                if (menu.mode == 3) {
                    if (menu.subCursor - 4 >= 0) {
                        menu.subCursor -= 4;
                    }
                    slots[menu.scroll + menu.cursor].targetSlot = (byte) menu.subCursor;
                    return;
                }
                if (--menu.cursor < 0) {
                    menu.cursor = 0;
                    if (menu.scroll > 0) {
                        menu.scroll--;
                        return;
                    }
                }
                break;
            case 42:
                if (player.unitCount < 2) {
                    showMessage(16, false);
                    return;
                }
                if (menu.pickCount > 0) {
                    showMessage(18, true);
                    return;
                }
                showMessage(19, false);
                return;
            default:
                break;
        }
    }

    private void handleOptionKey(int key) {
        switch (key) {
            case -7:
                Game.saveRecord();
                if ((Game.screen = Game.pop(true)) == 4) {
                    GameMenu.show(0, true);
                } else {
                    GameMenu.show(GameMenu.currentTab, true);
                }
                menu.progress = 0;
                break;
            case -5:
            case -4:
            case 53:
            case 54:
                if (menu.cursor == 0) {
                    if (++Game.profile.volume > 5) {
                        Game.profile.volume = 0;
                        return;
                    }
                    break;
                }
                if (menu.cursor == 1) {
                    Game.profile.speed++;
                    if (Game.profile.speed > 5) {
                        Game.profile.speed = 1;
                        return;
                    }
                    break;
                }
                if (menu.cursor == 2 && (key == -5 || key == 53)) {
                    showMessage(10, true);
                    return;
                }
                break;
            case -3:
            case 52:
                if (menu.cursor == 0) {
                    if (--Game.profile.volume < 0) {
                        Game.profile.volume = 5;
                        return;
                    }
                    break;
                }
                if (menu.cursor == 1) {
                    Game.profile.speed--;
                    if (Game.profile.speed <= 0) {
                        Game.profile.speed = 5;
                        return;
                    }
                }
                break;
            case -2:
            case 56:
                if (Game.pop(false) == 4) {
                    if (++menu.cursor > 2) {
                        menu.cursor = 0;
                    }
                } else if (++menu.cursor > 1) {
                    menu.cursor = 0;
                }
                menu.progress = 0;
                return;
            case -1:
            case 50:
                if (Game.pop(false) == 4) {
                    if (--menu.cursor < 0) {
                        menu.cursor = 2;
                    }
                } else if (--menu.cursor < 0) {
                    menu.cursor = 1;
                }
                menu.progress = 0;
                return;
            default:
                break;
        }
    }

    private void handleIllustKey(int key) {
        short[][] rows = new short[4][];
        short[] firstRow = new short[8];
        firstRow[0] = 1;
        firstRow[1] = 4;
        firstRow[2] = 7;
        firstRow[3] = 10;
        rows[0] = firstRow;
        short[] secondRow = new short[8];
        secondRow[0] = 2;
        secondRow[1] = 5;
        secondRow[2] = 8;
        secondRow[3] = 11;
        rows[1] = secondRow;
        short[] thirdRow = new short[8];
        thirdRow[0] = 12;
        thirdRow[1] = 13;
        thirdRow[2] = 14;
        thirdRow[3] = 15;
        rows[2] = thirdRow;
        rows[3] = new short[]{16, 17, 18, 19, 20, 21, 22, 23};
        short[][] collectionIds = rows;
        switch (key) {
            case -7:
                menu.viewMode = 0;
                menu.cursor = 0;
                menu.scroll = 0;
                break;
            case -5:
            case 53:
                if (menu.mode == 0 && menu.viewMode == 0) {
                    menu.cursor = 0;
                    menu.mode = 1;
                    return;
                }
                if (menu.mode == 1) {
                    if (menu.cursor == 0) {
                        player.collected[player.collectedCount].id = collectionIds[stage.chapter][menu.selection] + 1;
                        if (player.collected[player.collectedCount].id < 25) {
                            player.collectedCount++;
                            Game.saveProgress();
                            menu.mode = 2;
                            return;
                        }
                        break;
                    }
                    menu.cursor = 0;
                    menu.mode = 0;
                    return;
                }
                if (menu.mode != 2 && (menu.mode != 0 || menu.viewMode != 1)) {
                    if (menu.mode == 3 && ++menu.selection >= menu.noticeCount) {
                        if (player.type != 0) {
                            int illustId = player.type;
                        }
                        cachedImage = Trig.loadImage("/resource/illust.res", player.type);
                        splitTextLines(player.type, 220);
                        menu.scroll = 0;
                        anim = 66;
                        Game.screen = Game.pop(true);
                        Game.screen = anim;
                        return;
                    }
                    break;
                }
                menu.noticeCount = 0;
                if (!Game.profile.shownNotices[0] && player.type == 3 && stage.chapter == 2) {
                    Game.profile.shownNotices[0] = true;
                    menu.notices[menu.noticeCount++] = 0;
                    Game.saveRecord();
                }
                if (!Game.profile.shownNotices[3] && player.type == 1) {
                    Game.profile.shownNotices[3] = true;
                    menu.notices[menu.noticeCount++] = 3;
                    Game.saveRecord();
                }
                if (stage.chapter == 1 && player.phase == 1) {
                    player.phase = 2;
                    Game.saveProgress();
                    menu.notices[menu.noticeCount++] = 8;
                } else if (stage.chapter == 2 && player.phase == 2) {
                    player.phase = 3;
                    Game.saveProgress();
                    menu.notices[menu.noticeCount++] = 9;
                }
                if (menu.noticeCount > 0) {
                    menu.mode = 3;
                    menu.selection = 0;
                    return;
                }
                if (player.type != 0) {
                    int illustId = player.type;
                }
                cachedImage = Trig.loadImage("/resource/illust.res", player.type);
                splitTextLines(player.type, 220);
                menu.scroll = 0;
                anim = 66;
                Game.screen = Game.pop(true);
                Game.screen = anim;
                return;
            case -4:
            case 54:
                if (menu.mode == 1) {
                    menu.cursor = menu.cursor == 0 ? 1 : 0;
                    return;
                }
                break;
            case -3:
            case 52:
                if (menu.mode == 1) {
                    menu.cursor = menu.cursor == 0 ? 1 : 0;
                    return;
                }
                break;
            case -2:
            case 56:
                if (menu.mode == 0 && menu.viewMode == 0) {
                    if (++menu.selection > menu.maxSelection) {
                        menu.selection = 0;
                        return;
                    }
                    break;
                }
                if (menu.mode == 1) {
                    menu.cursor = menu.cursor == 0 ? 1 : 0;
                    return;
                }
                break;
            case -1:
            case 50:
                if (menu.mode == 0 && menu.viewMode == 0) {
                    if (--menu.selection < 0) {
                        menu.selection = menu.maxSelection;
                        return;
                    }
                    break;
                }
                if (menu.mode == 1) {
                    menu.cursor = menu.cursor == 0 ? 1 : 0;
                    return;
                }
                break;
            default:
                break;
        }
    }

    private void handleBattleKey(int key) {
        switch (key) {
            case -7:
                if (menu.mode == 3) {
                    menu.mode = 2;
                }
                break;
            case -5:
            case 53:
                {
                    if (menu.progress < 6) {
                        menu.progress = 6;
                        return;
                    }
                    if (menu.progress >= 6 && menu.progress <= 7) {
                        break;
                    }
                    if (menu.progress > 7 && menu.progress < 12) {
                        menu.progress = 12;
                        if (stage.bonusFlag > 0) {
                            bonusGold = player.level * 1000;
                            return;
                        }
                        bonusGold = (stage.chapter + 1) * stage.enemyCount * 500;
                        return;
                    }
                    if (menu.progress >= 12 && menu.progress < 19) {
                        break;
                    }
                    if (stage.captiveCount > 0) {
                        int done = 0;
                        if (menu.mode == 0) {
                            menu.waitFrames = 4;
                            menu.mode = 1;
                        } else if (menu.mode == 1) {
                            if (player.unitCount >= Game.profile.maxUnits) {
                                menu.mode = 2;
                                menu.selection = 0;
                            } else {
                                player.units[player.unitCount].copyFrom(stage.captives[stage.captiveCount - 1]);
                                player.unitCount++;
                                player.rosterChanged = 1;
                                stage.captiveCount--;
                                if (stage.captiveCount == 0) {
                                    done = 1;
                                } else {
                                    menu.mode = 1;
                                    menu.waitFrames = 4;
                                }
                            }
                        } else if (menu.mode == 2) {
                            if (menu.selection == 0) {
                                menu.mode = 3;
                                menu.scroll = 0;
                                menu.cursor = 0;
                                battle.pickAnim.play(3);
                            } else {
                                stage.captiveCount--;
                                if (stage.captiveCount == 0) {
                                    done = 1;
                                } else {
                                    menu.mode = 1;
                                    menu.waitFrames = 4;
                                }
                            }
                        } else if (menu.mode == 3) {
                            if (menu.scroll + menu.cursor == player.leader) {
                                menu.mode = 4;
                            } else {
                                player.units[menu.scroll + menu.cursor].copyFrom(stage.captives[stage.captiveCount - 1]);
                                stage.captiveCount--;
                                menu.mode = 5;
                            }
                        } else if (menu.mode == 4) {
                            menu.mode = 3;
                        } else if (menu.mode == 5) {
                            if (stage.captiveCount == 0) {
                                done = 1;
                            } else {
                                menu.mode = 1;
                                menu.waitFrames = 4;
                            }
                        }
                        if (done == 0) {
                            break;
                        }
                    }
                    int carried = menu.carryOver;
                    menu.reset();
                    Game.resultStep = 0;
                    player.experience += stage.expReward;
                    Game.saveProgress();
                    if (stage.bonusFlag > 0) {
                        Game.profile.money += bonusGold;
                    } else {
                        Game.profile.money += stage.goldReward + bonusGold;
                    }
                    Game.saveRecord();
                    panelImage = null;
                    if (stage.sceneId == 0) {
                        player.stageIndex++;
                        Game.saveProgress();
                        stage.stageId = stageTable[player.type][player.stageIndex];
                        if (stage.stageId == 0) {
                            if (stage.chapter < 3) {
                                menu.maxSelection = 3;
                            } else {
                                menu.maxSelection = 7;
                            }
                            if (player.collectedCount >= 32) {
                                menu.viewMode = 1;
                            }
                            player.stageIndex = 0;
                            Game.saveProgress();
                            Game.push(Game.screen);
                            menu.progress = 20;
                            menu.carryOver = carried;
                            battle.resultAnim.play(0);
                            Game.screen = 29;
                            return;
                        }
                        if (hasRouteChange()) {
                            menu.progress = categoryOf(stage.stageId);
                            wrapText(menu.progress, 220);
                            bannerImage = ResourceUtil.loadImage(new StringBuffer("/resource/b").append(menu.progress).append(".png").toString());
                            setupButtons();
                            battle.stageAnim.play(102);
                            menu.animFrame = 0;
                            menu.waitFrames = 0;
                            Game.screen = 11;
                            menu.scroll = -5;
                        } else {
                            setupButtons();
                            startBattleIntro();
                        }
                    } else if (stage.sceneId == 1) {
                        setupButtons();
                        menu.scroll = 0;
                        menu.selection = 0;
                        bannerImage = ResourceUtil.loadImage("/resource/b0.png");
                        battle.castleAnim.play(104);
                        Game.screen = 9;
                        GameMenu.show(1, true);
                    }
                    startSelectedMode();
                    battle.bannerLayer.refresh();
                    return;
                }
            case -4:
            case -3:
            case 52:
            case 54:
                if (menu.mode == 2) {
                    if (menu.selection == 0) {
                        menu.selection = 1;
                        return;
                    }
                    menu.selection = 0;
                    return;
                }
                break;
            case -2:
            case 56:
                if (menu.mode == 3) {
                    if (player.unitCount <= 3) {
                        if (++menu.cursor > player.unitCount - 1) {
                            menu.cursor = player.unitCount - 1;
                            return;
                        }
                        break;
                    }
                    if (++menu.cursor > 2) {
                        menu.cursor = 2;
                        if (menu.scroll < player.unitCount - 3) {
                            menu.scroll++;
                            return;
                        }
                    }
                }
                break;
            case -1:
            case 50:
                if (menu.mode == 3 && --menu.cursor < 0) {
                    menu.cursor = 0;
                    if (menu.scroll > 0) {
                        menu.scroll--;
                        return;
                    }
                }
                break;
            default:
                break;
        }
    }
}
