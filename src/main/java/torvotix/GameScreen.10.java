package torvotix;
import javax.microedition.lcdui.Image;

public final class GameScreen extends SpriteHelper {

    private Hero player;
    private SaveState hero;
    private BattleScreen resources;

    private StringTable scroller;

    private ItemData[] slots = new ItemData[16];
    private int actionCount;

    public EnemyState menu;

    private int selected;
    private int cursor;
    private int anim;

    private long startTime;

    private Image background;
    private Image backgroundImage;
    private Image bannerImage;
    private Image arrowIcon;
    private Image[] buttonImages = new Image[2];
    private Image[] titleFrames = new Image[3];

    static Assets helper = new Assets();

    private int[] goldPrices;

    static short[][] shortTable;
    static int[][] statTable;
    static int[][] cellTable;
    private int page;
    private int focus;
    private Image cachedImage;

    private int rowCount;
    private int frameDelta;

    public final void releaseKey(int keyCode) {
        resources.paused = false;
        if (Game.frameCount == 23 && player.speed == 4) {
            player.speed = 3;
            return;
        }
        if (Game.frameCount == 24 && player.speed == 4) {
            player.speed = 3;
            return;
        }
        if ((Game.frameCount == 11 || Game.frameCount == 14 || Game.frameCount == 66) && (keyCode == -5 || keyCode == 53)) {
            menu.burnTime = 0;
            return;
        }
        return;
    }

    private void handleCommand(int keyId) {
        SaveData tempSave = new SaveData();
        int bestIndex = 0;
        switch (keyId) {
            case -5: 
            case 53: //ok
                // a question dialog answered with "yes"
                if (resources.hudPanel.isQuestion && (!resources.hudPanel.isQuestion || !resources.hudPanel.noSelected)){
                    if (resources.hudPanel.dialogId == 3) {
                        menu.poisonTime = 0;
                        menu.speed = 0;
                        menu.attackPower = 0;
                        Game.commitStats();
                        Game.frameCount = Game.pop(true);
                        return;
                    } else if (resources.hudPanel.dialogId == 10) { /* 重置游戏 */
                        int la = 1;
                        for (int i = 0; i < 14; i++) {
                            ResourceUtil.deleteRecord(la + i + 2);
                        }
                        ResourceUtil.deleteRecord(0);
                        Game.soundOn = false;
                        ResourceUtil.deleteRecord(1);
                        Game.musicOn = false;
                        short sq = Game.saveState.saveId;
                        Game.saveState.reset();
                        Game.saveState.stage = 1;
                        Game.saveState.rank = 4;
                        Game.saveState.saveId = sq;
                        Game.saveState.money = 0;
                        Game.saveState.crystals = 3;
                        Game.saveState.unlockLevel = 8;
                        Game.saveState.lives[1] = true;
                        Game.saveRecord();
                        Game.frameCount = Game.pop(true);
                        return;
                    } else if (resources.hudPanel.dialogId == 18) {
                        int soul_weight = 0;
                        for (int i = 0; i < actionCount; i++) {
                            if (slots[i].chosen != 0) {
                                soul_weight += slots[i].cost;
                            }
                        }
                        if (soul_weight > Game.saveState.money) {
                            showMessage(6, false);
                            return;
                        }
                        Game.saveState.money -= soul_weight;
                        Game.saveRecord();
                        for (int i = 0; i < actionCount; i++) {
                            if (slots[i].chosen != 0) {
                                if (slots[i].kind < 20) {
                                    // skill entry: low byte is the skill, high byte its level
                                    byte kind = slots[i].slot;
                                    int level;
                                    int tempt;
                                    if ((player.units[selected].skills[kind] & 0xff) == slots[i].kind) {
                                        level = slots[i].kind;
                                        tempt = (player.units[selected].skills[kind] >> 8) + (slots[i].amount);
                                    } else {
                                        level = slots[i].kind;
                                        tempt = slots[i].amount;
                                    }
                                    tempt = Trig.min(10, tempt);
                                    player.units[selected].skills[kind] = (short) (tempt << 8 | level);
                                } else if (slots[i].kind == 20) {
                                    player.units[selected].skillCount += slots[i].amount;
                                } else if (slots[i].kind == 21) {
                                    player.units[selected].hp += slots[i].amount;
                                    if (player.units[selected].hp > player.units[selected].maxHp) {
                                        player.units[selected].hp = player.units[selected].maxHp;
                                    }
                                } else if (slots[i].kind == 22) {
                                    player.units[selected].mp += slots[i].amount;
                                    if (player.units[selected].mp > player.units[selected].maxMp) {
                                        player.units[selected].mp = player.units[selected].maxMp;
                                    }
                                }
                            }
                        }
                        if (cursor == player.heading) {
                            tempSave.reset();
                            tempSave.copyFrom(player.units[selected]);
                            player.units[selected].copyFrom(player.units[cursor]);
                            player.units[cursor].copyFrom(tempSave);
                            player.heading = 0;
                            int previous = selected;
                            selected = cursor;
                            cursor = previous;
                        }
                        for (int n = cursor; n < player.unitCount - 1; n++) {
                            player.units[n].hp = player.units[n + 1].hp;
                            player.units[n].maxHp = player.units[n + 1].maxHp;
                            player.units[n].mp = player.units[n + 1].mp;
                            player.units[n].maxMp = player.units[n + 1].maxMp;
                            player.units[n].kind = player.units[n + 1].kind;
                            player.units[n].skillCount = player.units[n + 1].skillCount;
                            ArrayUtils.copyShorts(player.units[n].skills, player.units[n + 1].skills, 8);
                            if (n + 1 == player.heading) {
                                player.heading = n;
                            }
                        }
                        player.unitCount--;
                        resetStage();
                        menu.speed = 0;
                        menu.attackPower = 0;
                        menu.exp = 0;
                        menu.poisonTime = 0;
                        Game.commitStats();
                        Game.frameCount = Game.pop(true);
                        return;
                    } else if (resources.hudPanel.dialogId == 21) {
                        Game.saveState.money += goldPrices[player.units[menu.exp + menu.attackPower].kind];
                        for (int i = menu.exp + menu.attackPower; i < player.unitCount - 1; i++) {
                            player.units[i].hp = player.units[i + 1].hp;
                            player.units[i].maxHp = player.units[i + 1].maxHp;
                            player.units[i].mp = player.units[i + 1].mp;
                            player.units[i].maxMp = player.units[i + 1].maxMp;
                            player.units[i].kind = player.units[i + 1].kind;
                            player.units[i].skillCount = player.units[i + 1].skillCount;
                            ArrayUtils.copyShorts(player.units[i].skills, player.units[i + 1].skills, 8);
                            if (i + 1 == player.heading) {
                                player.heading = i;
                            }
                        }
                        player.unitCount--;
                        Game.saveRecord();
                        Game.commitStats();
                        menu.attackPower = 0;
                        menu.exp = 0;
                        Game.frameCount = Game.pop(true);
                        return;
                    } else if (resources.hudPanel.dialogId == 23) { /* 返回标题 */
                        Game.frameCount = Game.pop(true);
                        if (Game.frameCount == 15) {
                            arrowIcon = null;
                            buttonImages[0] = null;
                            buttonImages[1] = null;
                            background = null;
                            Trig.loadImages("/resource/_240/title.res", titleFrames);

                            menu.animTimer = 0;
                            menu.gold = 0;
                            menu.maxHp = 5;
                            Game.frameCount = 4;
                            hero.cursor = 0;
                            MusicPlayer.play(0, true);
                            return;
                        } else if (Game.frameCount == 26) {
                            if (!ResourceUtil.hasRecord(0)) {
                                Game.soundOn = false;
                            } else {
                                Game.soundOn = true;
                            }
                            if (!ResourceUtil.hasRecord(1)) {
                                Game.musicOn = false;
                            } else {
                                Game.musicOn = true;
                            }
                            resources.deathAnim.release();
                            resources.releaseResources();
                            setupButtons();
                            Trig.loadImages("/resource/_240/title.res", titleFrames);

                            menu.animTimer = 0;
                            menu.gold = 0;
                            menu.maxHp = 5;
                            Game.stackTop = 0;
                            hero.deathCount = 0;
                            Game.frameCount = 4;
                            MusicPlayer.play(0, true);
                            return;
                        }
                    } else if (resources.hudPanel.dialogId == 13) {
                        Game.frameCount = 56;
                        return;
                    }
                    return;
                }
                Game.frameCount = Game.pop(true);
                if (resources.hudPanel.dialogId == 3) {
                    // undo the stat points handed out in the menu
                    player.statPoints += menu.poisonTime;
                    player.statHp -= menu.slots[0];
                    player.statDef -= menu.slots[1];
                    player.statSpd -= menu.slots[2];
                    player.statAtk -= menu.slots[3];
                    menu.poisonTime = 0;
                    ArrayUtils.clear(menu.slots, 0);
                } if (resources.hudPanel.dialogId == 24) {
                    Game.saveState.eventFlag = 1;
                    Game.saveRecord();
                } else if (resources.hudPanel.dialogId == 6) {
                    if (Game.frameCount == 36) {
                        Game.frameCount = Game.pop(true);
                    }
                } else if (resources.hudPanel.dialogId == 23) {
                    if (Game.frameCount == 26) {
                        resources.bannerSprite.release();
                    }
                } else if (resources.hudPanel.dialogId == 11) {
                    if (Game.frameCount == 29) {
                        menu.attackPower = 0;
                        menu.speed = 1;
                    }
                } else if (resources.hudPanel.dialogId == 32) {
                    menu.maxHp = 5;
                    menu.exp = 0;
                    menu.gold = 0;
                    Game.frameCount = 4;
                    MusicPlayer.play(0, true);
                    return;
                } else if (resources.hudPanel.dialogId == 33) {
                    Game.frameCount = 4;
                    MusicPlayer.play(0, true);
                    return;
                } else if (resources.hudPanel.dialogId == 34) {
                    Game.frameCount = anim;
                    hero.anim = 0;
                    menu.animTimer = 0;
                    if (Game.frameCount == 4) {
                        resources.bannerLayer.release();
                        menu.animTimer = 0;
                        menu.stunTime = 0;
                        Game.stackTop = 0;
                        MusicPlayer.play(0, true);
                        return;
                    } else if (Game.frameCount == 15) {
                        resources.bannerLayer.release();
                        startSelectedMode();
                        MusicPlayer.play(9, true);
                    }
                } else if (resources.hudPanel.dialogId == 36 || resources.hudPanel.dialogId == 37) {
                    if (Game.frameCount == 55) {
                        Game.frameCount = Game.pop(true);
                    }
                } else if (resources.hudPanel.dialogId == 38 || resources.hudPanel.dialogId == 2) {
                    if (Game.frameCount == 3 || Game.frameCount == 4) {
                        Game.frameCount = 4;
                        MusicPlayer.play(0, true);
                    } else if (Game.frameCount == 15) {
                        MusicPlayer.play(9, true);
                    }
                } else if (resources.hudPanel.dialogId == 46) {
                    menu.missCount = 0;
                    if (Game.frameCount == 4) {
                        menu.gold = 0;
                    }
                } else if (resources.hudPanel.dialogId == 48) {
                    // lower the highest skill level by one, but not below 1
                    int maxLevel = 999;
                    for (int i = 0; i < player.units[selected].skillCount; i++) {
                        int level = player.units[selected].skills[i] & 0xff;
                        int tempt = player.units[selected].skills[i] >> 8;
                        if (level > 0) {
                            if (maxLevel == 999) {
                                maxLevel = tempt;
                                bestIndex = i;
                            } else if (tempt > maxLevel) {
                                maxLevel = tempt;
                                bestIndex = i;
                            }
                        }
                    }
                    if (maxLevel != 999) {
                        maxLevel = Trig.max(1, maxLevel - 1);
                        int tempt = maxLevel << 8;
                        player.units[selected].skills[bestIndex] &= 0xff;
                        player.units[selected].skills[bestIndex] |= tempt;
                        Game.commitStats();
                    }
                }
                return;
            case -4:
            case -3:
            case 52:
            case 54:
                if (resources.hudPanel.isQuestion) {
                    if (resources.hudPanel.noSelected) {
                        resources.hudPanel.noSelected = false;
                    } else {
                        resources.hudPanel.noSelected = true;
                    }
                }
                return;
            default:
                break;
        }
    }

    private void handleMenuKey(int keyId) {
        if (menu.hitCount == 0) {
            switch (keyId) {
                case -7:
                    Game.frameCount = Game.pop(true);
                    resources.overlayImage = null;
                    bannerImage = null;
                    break;
                case -5:
                case 53:
                    if (menu.attackPower == 0) {
                        menu.attackPower = 0;
                        menu.hitCount = 1;
                        menu.exp = 0;
                        return;
                    }
                    if (menu.attackPower == 1) {
                        menu.attackPower = 0;
                        menu.hitCount = 3;
                        menu.exp = 0;
                        return;
                    }
                    break;
                case -2:
                case -1:
                case 50:
                case 56:
                    if (menu.attackPower == 0) {
                        menu.attackPower = 1;
                    } else {
                        menu.attackPower = 0;
                    }
                    menu.stunTime = 0;
                    break;
                default:
                    break;
            }
            return;
        } else if (menu.hitCount == 1) {
            int index;
            switch (keyId) {
                case -7:
                    menu.hitCount = 0;
                    menu.attackPower = 0;
                    menu.exp = 0;
                    break;
                case -5:
                case 53:
                    if (player.spawnIndex >= 32) {
                        showMessage(11, false);
                        return;
                    }
                    if (Game.saveState.money < resources.effects[menu.exp + menu.attackPower].price) {
                        menu.missCount = 0;
                        menu.hitCount = 4;
                        return;
                    }
                    // entries from 28 on may be bought more than once
                    index = 0;
                    for (; index < player.spawnIndex; index++) {
                        if (menu.exp + menu.attackPower + 1 < 28 && player.slots[index].skillId == menu.exp + menu.attackPower + 1) {
                            break;
                        }
                    }
                    if (index < player.spawnIndex) {
                        showMessage(42, false);
                        return;
                    }
                    menu.missCount = 0;
                    menu.hitCount = 2;
                    return;
                case -2:
                case 56:
                    if (++menu.attackPower > 3) {
                        menu.attackPower = 3;
                        if (menu.exp < 26) {
                            menu.exp++;
                            return;
                        }
                    }
                    break;
                case -1:
                case 50:
                    if (--menu.attackPower < 0) {
                        menu.attackPower = 0;
                        if (menu.exp > 0) {
                            menu.exp--;
                            return;
                        }
                    }
                    break;
                default:
                    break;
            }
            return;
        } else if (menu.hitCount == 2) {
            switch (keyId) {
                case -5:
                case 53:
                    if (menu.missCount == 0) {
                        menu.hitCount = 1;
                        menu.missCount = 0;
                        Game.saveState.money -= resources.effects[menu.exp + menu.attackPower].price;
                        Game.saveRecord();
                        player.slots[player.spawnIndex].skillId = menu.exp + menu.attackPower + 1;
                        if (player.slots[player.spawnIndex].skillId < 25) {
                            player.spawnIndex++;
                        }
                        switch (menu.exp + menu.attackPower + 1) {
                            case 25:
                                if (getUnlockCost(player.type) > 0) {
                                    resources.awardItem(7);
                                    player.units[player.unitCount].copyFrom(hero.slots[hero.vibrateTimer - 1]);
                                    player.unitCount++;
                                    player.gold = 1;
                                    hero.vibrateTimer--;
                                    Game.commitStats();
                                    showMessage(12, false);
                                    return;
                                } else {
                                    menu.missCount = 0;
                                    menu.hitCount = 5;
                                    return;
                                }
                            case 26:
                                if (getUnlockCost(player.type) > 0) {
                                    resources.awardItem(8);
                                    player.units[player.unitCount].copyFrom(hero.slots[hero.vibrateTimer - 1]);
                                    player.unitCount++;
                                    player.gold = 1;
                                    hero.vibrateTimer--;
                                    Game.commitStats();
                                    showMessage(12, false);
                                    return;
                                } else {
                                    menu.missCount = 0;
                                    menu.hitCount = 5;
                                    return;
                                }
                            case 27:
                                if (getUnlockCost(player.type) > 0) {
                                    resources.awardItem(9);
                                    player.units[player.unitCount].copyFrom(hero.slots[hero.vibrateTimer - 1]);
                                    player.unitCount++;
                                    player.gold = 1;
                                    hero.vibrateTimer--;
                                    Game.commitStats();
                                    showMessage(12, false);
                                    return;
                                } else {
                                    menu.missCount = 0;
                                    menu.hitCount = 5;
                                    return;
                                }
                            case 28: //属性重置
                                player.statHp = Hero.baseStats[player.type][0];
                                player.statAtk = Hero.baseStats[player.type][1];
                                player.statDef = Hero.baseStats[player.type][2];
                                player.statSpd = Hero.baseStats[player.type][3];
                                Game.commitStats();
                                menu.missCount = 0;
                                menu.hitCount = 6;
                                return;
                            case 29: //结晶增加
                                Game.saveState.crystals += 5;
                                Game.saveRecord();
                                menu.missCount = 0;
                                menu.hitCount = 7;
                                return;
                            case 30:
                                if (Game.saveState.unlockLevel < 32) {
                                    Game.saveState.unlockLevel += 8;
                                    Game.saveRecord();
                                    menu.missCount = 0;
                                    menu.hitCount = 8;
                                    showMessage(12, false);
                                    return;
                                } else {
                                    menu.missCount = 0;
                                    menu.hitCount = 9;
                                    return;
                                }
                            default:
                                Game.commitStats();
                                showMessage(12, false);
                                return;
                        }
                    } else {
                        menu.missCount = 0;
                        menu.hitCount = 1;
                        return;
                    }
                case -4:
                case -3:
                case 52:
                case 54:
                    if (menu.missCount == 0) {
                        menu.missCount = 1;
                        return;
                    } else {
                        menu.missCount = 0;
                        return;
                    }
                default:
                    break;
            }
            return;
        } else if (menu.hitCount == 3) {
            switch (keyId) {
                case -7:
                    if (menu.speed == 0) {
                        menu.attackPower = 0;
                        menu.missCount = 0;
                        menu.exp = 0;
                        menu.hitCount = 0;
                    } else {
                        menu.speed = 0;
                        menu.missCount = 0;
                        return;
                    }
                    break;
                case -5:
                case 53:
                    if (menu.speed == 0 && player.spawnIndex > 0) {
                        menu.speed = 1;
                    } else if (menu.speed == 1) {
                        if (menu.missCount == 0) {
                            if (player.slots[menu.exp + menu.attackPower].equipped) {
                                player.slots[menu.exp + menu.attackPower].equipped = false;
                                player.spawnCount--;
                                resetStage();
                            } else {
                                if (!player.slots[menu.exp + menu.attackPower].equipped && player.spawnCount >= 5) {
                                    showMessage(11, false);
                                    return;
                                }
                                player.slots[menu.exp + menu.attackPower].equipped = true;
                                player.slots[menu.exp + menu.attackPower].order = player.spawnCount;
                                player.spawnCount++;
                                resetStage();
                            }
                        } else if (menu.missCount == 1) {
                            menu.speed = 2;
                            menu.missCount = 0;
                            return;
                        }
                        menu.missCount = 0;
                        menu.speed = 0;
                    } else if (menu.speed == 2) {
                        if (menu.missCount == 0) {
                            if (player.slots[menu.exp + menu.attackPower].equipped) {
                                player.spawnCount--;
                            }
                            int i;
                            for (i = menu.exp + menu.attackPower; i < player.spawnIndex; i++) {
                                player.slots[i].skillId = player.slots[i + 1].skillId;
                                player.slots[i].equipped = player.slots[i + 1].equipped;
                                player.slots[i].order = player.slots[i + 1].order;
                            }
                            player.slots[i].skillId = 0;
                            player.slots[i].equipped = false;
                            player.slots[i].order = 0;
                            player.spawnIndex--;
                            menu.speed = 0;
                            menu.missCount = 0;
                            if (menu.attackPower > 0) {
                                menu.attackPower--;
                            }
                            resetStage();
                        } else if (menu.missCount == 1) {
                            menu.speed = 1;
                            menu.missCount = 0;
                        }
                    }
                    return;
                case -4:
                case -3:
                case 52:
                case 54:
                    if (menu.speed == 2) {
                        if (menu.missCount == 0) {
                            menu.missCount = 1;
                        } else {
                            menu.missCount = 0;
                            return;
                        }
                    }
                    return;
                case -2:
                case 56:
                    if (menu.speed == 0) {
                        if (menu.attackPower < player.spawnIndex - 1) {
                            if (++menu.attackPower > 5) {
                                menu.attackPower = 5;
                                if (menu.exp < player.spawnIndex - 6) {
                                    menu.exp++;
                                    return;
                                }
                                return;
                            }
                            return;
                        }
                        return;
                    } else if (menu.missCount == 0) {
                        menu.missCount = 1;
                        return;
                    } else {
                        menu.missCount = 0;
                        return;
                    }
                case -1:
                case 50:
                    if (menu.speed == 0) {
                        if (--menu.attackPower < 0) {
                            menu.attackPower = 0;
                            if (menu.exp > 0) {
                                menu.exp--;
                                return;
                            }
                            return;
                        }
                        return;
                    } else if (menu.missCount == 0) {
                        menu.missCount = 1;
                        return;
                    } else {
                        menu.missCount = 0;
                        return;
                    }
                default:
                    return;
            }
        } else {
            if (menu.hitCount >= 4 && (keyId == 53 || keyId == -5)) {
                menu.hitCount = 1;
                menu.missCount = 0;
            }
            return;
        }
    }

    private static int findFreeSlot() {
        Hero hero = new Hero();
        for (int i = 0; i < 7; i++) {
            if (i != 2 && i <= 3) {
                int sq = i + 7;
                sq += 3;
                if (ResourceUtil.hasRecord(sq)) {
                    hero.loadSlot(sq);
                    if (hero.phase > 1) {
                        return hero.type + 1;
                    }
                }
            }
        }
        return 0;
    }

    private boolean hasRouteChange() {
        if (player.hpBase == 0) {
            return true;
        }
        if (categoryOf(statTable[player.type][player.hpBase - 1]) != categoryOf(statTable[player.type][player.hpBase])) {
            return true;
        }
        return false;
    }

    private void copyStrings(int start, int count) {
        for (int i = 0; i < count; i++) {
            scroller.entries[i] = helper.strings[start + i];
        }
        scroller.count = count;
    }

    public final void setupButtons() {
        resources.walkAnim.load(1);
        resources.attackAnim.load(2);
        resources.idleAnim.load(3);
        resources.bossAnim.load(4);
        resources.deathAnim.load(5);
        resources.bannerSprite.load(6);
        resources.buttonA.load(8);
        resources.hurtAnim.load(9);
    }

    public final void splitMessage(int textIdx) {
        resources.hudPanel.lineCount = 0;
        String text = helper.messages[textIdx];
        char[] arr = text.toCharArray();
        int end = 0;
        int start = 0;
        int w = 0;
        int size = arr.length;
        String sub = "";
        // break the message into lines of at most 125 pixels
        do {
            if (w >= 125) {
                resources.hudPanel.lines[resources.hudPanel.lineCount] = sub;
                resources.hudPanel.lineCount++;
                start = end;
            }
            end++;
            if (end > size) {
                end = size;
            }
            sub = text.substring(start, end);
            w = TextLayout.getTextWidthLimited(sub, -1);
        } while (end < size);

        if (w > 0) {
            resources.hudPanel.lines[resources.hudPanel.lineCount] = sub;
            resources.hudPanel.lineCount++;
        }
    }

    private void loadPortraitText() {
        for (int i = 0; i < 5; i++) {
            int index = hero.playerHp * 5 + i;
            scroller.entries[i] = helper.portraitText[index];
        }
        scroller.count = 5;
    }

    private void wrapText(int stid, int limit) {
        String text = helper.paragraphs[stid];
        char[] chars = text.toCharArray();
        scroller.count = 0;
        int width = 0;
        int end = 0;
        int start = 0;
        int size = chars.length;
        String sub = "";
        int spIdx = -1;
        // wrap at 214 pixels, preferring the last space; '\n' forces a break, '$' skips the next char
        do {
            if (chars[end] == ' ') {
                spIdx = end;
            }
            if (chars[end] == '\n') {
                scroller.entries[scroller.count] = sub;
                scroller.count++;
                width = 0;
                start = end;
            } else if (chars[end] == '$') {
                end++;
            }
            if (width >= 214) {
                int ku;
                if (spIdx != -1) {
                    ku = spIdx;
                } else {
                    ku = end;
                }
                scroller.entries[scroller.count] = text.substring(start, ku);
                scroller.count++;
                if (spIdx != -1) {
                    spIdx = -1;
                    ku++;
                }
                end = ku;
                start = ku;
            }
            end++;
            if (end > size) {
                end = size;
            }
            sub = text.substring(start, end);
            width = TextLayout.getTextWidthLimited(sub, -1);
        } while (end < size);

        if (width > 0) {
            scroller.entries[scroller.count] = sub;
            scroller.count++;
        }
    }

    private void loadWorldBackground() {
        backgroundImage = ResourceUtil.loadImage(new StringBuffer("/resource/w").append(player.type).append("_0.png").toString());
    }

    private void releaseImages() {
        resources.walkAnim.release();
        resources.attackAnim.release();
        resources.idleAnim.release();
        resources.bossAnim.release();
        resources.deathAnim.release();
        resources.bannerSprite.release();
        resources.buttonA.release();
        resources.hurtAnim.release();
        resources.bossAnim2.release();
        resources.effectAnim.release();
        resources.buttonC.release();
        resources.buttonD.release();
        resources.shadowAnim.release();
    }
}
