package torvotix;
import javax.microedition.lcdui.Image;

public final class GameScreen extends SpriteHelper {
    private Player player;
    private SaveState hero;
    private BattleScreen resources;
    public EnemyState menu;
    private StringTable scroller;
    private ItemData[] slots = new ItemData[16];
    private int actionCount;
    private int selected;
    private int cursor;
    private int flag = 0;
    private int page = 0;
    private int nextState;
    private long timestamp;
    private Image background;
    private Image endingImage;
    private Image selectImage;
    private Image skillImage;
    private Image difficultyImage;
    private Image difficultyArrowImage;
    private Image[] titleFrames = new Image[3];
    private Image[] buttonImages2 = new Image[3];
    static Assets helper = new Assets();
    private int[] values;
    private String[] texts;
    static short[][] shortTable;
    private String[] labels;
    static int[][] dataTable;
    static int[][] extraTable;
    /** Per stage: [0] is the number of variants, followed by the variant values. */
    private byte[][] stageVariants;
    private String[] names;
    private int optionIndex;
    private int focus;
    private Image overlayImage;

    public final void handleKey(int keyCode) {
        switch (Game.frameCount) {
            case 1: {
                Popup popup = GameCanvas.instance.popup;
                if (popup.open) {
                    if (keyCode == -6) {
                        popup.close();
                        popup.reset();
                        popup.delay = 40;
                        Game.saveState.sceneId = 4;
                        Popup.refresh();
                    } else if (keyCode == -7) {
                        popup.close();
                        popup.reset();
                        popup.delay = 40;
                        Game.saveState.sceneId = 0;
                    }
                }
                break;
            }

            case 3:
                if (keyCode == -5) {
                    background = null;
                    menu.maxHp = 5;
                    menu.exp = 0;
                    menu.gold = 0;
                    setupButtons();
                    Game.frameCount = 4;
                }
                break;

            case 4: {
                int hasSave = Game.soundOn ? 1 : 0;
                System.out.println("g_menu.cursor =========" + menu.gold);

                if (keyCode == -5 || keyCode == 53) {
                    if (hasSave == 1 && menu.gold <= 2) {
                        if (menu.gold == 0) {
                            hero.sceneId = 0;
                            loadGame();
                        } else if (menu.gold == 2) {
                            hero.sceneId = 1;
                            int index;
                            for (index = 0; index < 30 && !Game.saveState.flagCount[index]; index++) {
                            }
                            if (index < 30) {
                                Game.push(Game.frameCount);
                                menu.attackPower = 0;
                                Game.frameCount = 5;
                            } else {
                                showMessage(26, false);
                            }
                        } else {
                            hero.sceneId = 0;
                            Game.push(Game.frameCount);
                            menu.attackPower = 0;
                            Game.frameCount = 5;
                        }
                    } else if (hasSave == 0 && menu.gold <= 1) {
                        if (menu.gold == 1) {
                            int index;
                            for (index = 0; index < 30 && !Game.saveState.flagCount[index]; index++) {
                            }
                            if (index < 30) {
                                titleFrames[0] = null;
                                titleFrames[1] = null;
                                titleFrames[2] = null;
                                buttonImages2[1] = null;
                                buttonImages2[2] = null;
                                resources.effectImages[0] = null;
                                resources.effectImages[1] = null;
                                hero.sceneId = (byte) menu.gold;
                                player.type = 1;
                                menu.exp = player.type / 3;
                                menu.gold = 0;
                                menu.speed = 0;
                                resources.bossAnim2.loadSprite(100);
                                Game.updateStats();
                                MusicPlayer.stop();
                                Game.frameCount = 8;
                            } else {
                                showMessage(26, false);
                            }
                        } else {
                            titleFrames[0] = null;
                            titleFrames[1] = null;
                            titleFrames[2] = null;
                            buttonImages2[1] = null;
                            buttonImages2[2] = null;
                            resources.effectImages[0] = null;
                            resources.effectImages[1] = null;
                            hero.sceneId = (byte) menu.gold;
                            player.type = 1;
                            menu.exp = player.type / 3;
                            menu.gold = 0;
                            menu.speed = 0;
                            resources.bossAnim2.loadSprite(100);
                            Game.updateStats();
                            MusicPlayer.stop();
                            Game.frameCount = 8;
                        }
                    } else if (menu.gold == hasSave + 2) {
                        openExtras();
                    } else if (menu.gold == hasSave + 3) {
                        openSettings();
                    } else if (menu.gold == hasSave + 4) {
                        leaveScene();
                    } else if (menu.gold == hasSave + 5) {
                        menu.attackPower = 0;
                        Game.frameCount = 60;
                    } else if (menu.gold == hasSave + 6) {
                        openHelp();
                    }
                } else if (keyCode == -4 || keyCode == 54) {
                    menu.gold++;
                    if (menu.gold > 6) {
                        menu.gold = 0;
                    }
                } else if (keyCode == -3 || keyCode == 52) {
                    menu.gold--;
                    if (menu.gold < 0) {
                        menu.gold = 6;
                    }
                }
                break;
            }

            case 5:
                if (keyCode == -7) {
                    Game.frameCount = Game.pop(true);
                } else if (keyCode == -5 || keyCode == 53) {
                    if (menu.attackPower == 0) {
                        titleFrames[0] = null;
                        titleFrames[1] = null;
                        titleFrames[2] = null;
                        buttonImages2[1] = null;
                        buttonImages2[2] = null;
                        resources.effectImages[0] = null;
                        resources.effectImages[1] = null;
                        resources.effectImages[2] = null;

                        hero.sceneId = (byte) (menu.gold - 1);
                        player.type = 1;
                        menu.exp = player.type / 3;
                        menu.gold = 0;
                        menu.speed = 0;
                        resources.bossAnim2.loadSprite(100);
                        Game.updateStats();
                        MusicPlayer.stop();
                        Game.frameCount = 8;
                        Game.pop(true);

                        ResourceUtil.deleteRecord(0);

                        Game.soundOn = false;
                        computeStats(player.type);
                    } else {
                        Game.pop(true);
                        loadGame();
                    }
                } else if (keyCode == -4 || keyCode == -3 || keyCode == 52 || keyCode == 54) {
                    if (menu.attackPower == 0) {
                        menu.attackPower = 1;
                    } else {
                        menu.attackPower = 0;
                    }
                }
                break;

            case 6:
                handleOptionKey(keyCode);
                break;

            case 7:
                handleState7Key(keyCode);
                break;

            case 8: {
                int type = 0;
                if (keyCode == -7) {
                    if (menu.speed == 0) {
                        selectImage = null;
                        Trig.loadImages("/resource/_240/title.res", titleFrames);
                        menu.missCount = 0;
                        menu.gold = 0;
                        menu.maxHp = 5;
                        Game.frameCount = 4;
                        MusicPlayer.play(0, true);
                    }
                } else if (keyCode == -5 || keyCode == 53) {
                    if (menu.speed == 0) {
                        if (!Game.saveState.unlocked[player.type]) {
                            menu.speed = 1;
                            menu.defensePower = 1;
                        } else {
                            confirmSelection();
                        }
                    } else if (menu.speed == 1) {
                        menu.speed = 0;
                        menu.defensePower = 1;
                    } else if (menu.speed == 2) {
                        if (menu.defensePower == 0) {
                            if (Game.saveState.credit < 0) {
                                showMessage(6, false);
                            } else {
                                showMessage(41, false);
                                Game.saveState.unlocked[player.type] = true;
                                menu.unlockedIds[menu.unlockedCount++] = player.type;
                                Game.saveRecord();
                            }
                        }
                        menu.speed = 0;
                    }
                } else if (keyCode == -4 || keyCode == 54) {
                    if (countRecords() <= 0) {
                        if (menu.speed == 0) {
                            menu.gold++;
                            if (menu.gold > 2) {
                                menu.gold = 0;
                            }
                            switch (menu.gold) {
                                case 0:
                                    type = 1;
                                    break;
                                case 1:
                                    type = 0;
                                    break;
                                case 2:
                                    type = 3;
                                    break;
                                default:
                                    break;
                            }
                            player.type = type;
                            Game.updateStats();
                        } else if (menu.speed == 2) {
                            if (menu.defensePower == 0) {
                                menu.defensePower = 1;
                            } else {
                                menu.defensePower = 0;
                            }
                        }
                    }
                } else if (keyCode == -3 || keyCode == 52) {
                    if (countRecords() == 0) {
                        if (menu.speed == 0) {
                            menu.gold--;
                            if (menu.gold < 0) {
                                menu.gold = 2;
                            }
                            switch (menu.gold) {
                                case 0:
                                    type = 1;
                                    break;
                                case 1:
                                    type = 0;
                                    break;
                                case 2:
                                    type = 3;
                                    break;
                                default:
                                    break;
                            }
                            player.type = type;
                            Game.updateStats();
                        } else if (menu.speed == 2) {
                            if (menu.defensePower == 0) {
                                menu.defensePower = 1;
                            } else {
                                menu.defensePower = 0;
                            }
                        }
                    }
                } else if (keyCode == 42) {// '*' key
                    if (countRecords() > 0) {
                        menu.timer = 6;
                        menu.defensePower = 1;
                        Game.push(Game.frameCount);
                        Game.frameCount = 62;

                        if (Game.saveState.playerLevel > 1) {
                            Game.saveState.playerLevel = 1;
                            Game.saveRecord();
                        }
                    }
                }
                break;
            }

            case 9:
                if (keyCode == -7) {
                    background = null;
                    Trig.loadImages("/resource/_240/title.res", titleFrames);
                    menu.missCount = 0;
                    menu.gold = 1;
                    menu.maxHp = 5;
                    Game.frameCount = 4;
                    MusicPlayer.play(0, true);
                } else if (keyCode == -5 || keyCode == 53) {
                    int offset = 0;
                    if (menu.speed == 0) {
                        offset = 0;
                    } else if (menu.speed == 1) {
                        offset = 5;
                    } else if (menu.speed == 2) {
                        offset = 8;
                    } else if (menu.speed == 3) {
                        offset = 21;
                    }
                    if (Game.saveState.flagCount[menu.exp + menu.gold + offset]) {
                        hero.stageId = (short) (menu.exp + menu.gold + offset);
                        if (stageVariants[hero.stageId][0] > 1) {
                            menu.attackPower = 0;
                            Game.push(Game.frameCount);
                            Game.frameCount = 10;
                        } else {
                            hero.variant = stageVariants[hero.stageId][1];
                            hero.variantGroup = (short) (hero.variant / 2);
                            if (hero.variantGroup == 4) {
                                hero.variantGroup--;
                            }
                            startStage();
                        }
                    } else {
                        showMessage(27, false);
                    }
                } else if (keyCode == -4 || keyCode == 54) {
                    menu.speed++;
                    if (menu.speed > 1) {
                        menu.speed = 0;
                    }
                    background = null;
                    background = ResourceUtil.loadImage("/resource/b" + menu.speed + ".png");
                    menu.exp = 0;
                    menu.gold = 0;
                } else if (keyCode == -3 || keyCode == 52) {
                    menu.speed--;
                    if (menu.speed < 0) {
                        menu.speed = 1;
                    }
                    background = null;
                    background = ResourceUtil.loadImage("/resource/b" + menu.speed + ".png");
                    menu.exp = 0;
                    menu.gold = 0;
                } else if (keyCode == -2 || keyCode == 56) {
                    if (menu.speed == 0) {
                        if (++menu.gold > 3) {
                            menu.gold = 3;
                            if (menu.exp <= 0) {
                                menu.exp++;
                            }
                        }
                    } else if (menu.speed == 1) {
                        if (++menu.gold > 2) {
                            menu.gold = 2;
                        }
                    } else if (menu.speed == 2) {
                        if (++menu.gold > 3) {
                            menu.gold = 3;
                            if (menu.exp < 9) {
                                menu.exp++;
                            }
                        }
                    } else {
                        if (++menu.gold > 3) {
                            menu.gold = 3;
                            if (menu.exp < 5) {
                                menu.exp++;
                            }
                        }
                    }
                } else if (keyCode == -1 || keyCode == 50) {
                    if (--menu.gold < 0) {
                        menu.gold = 0;
                        if (menu.exp > 0) {
                            menu.exp--;
                        }
                    }
                }
                break;

            case 10:
                if (keyCode == -7) {
                    Game.frameCount = Game.pop(true);
                } else if (keyCode == -5 || keyCode == 53) {
                    hero.variant = stageVariants[hero.stageId][menu.attackPower + 1];
                    hero.variantGroup = (short) (hero.variant / 2);
                    if (hero.variantGroup == 4) {
                        hero.variantGroup--;
                    }
                    Game.pop(true);
                    startStage();
                } else if (keyCode == -2 || keyCode == 56) {
                    if (++menu.attackPower > stageVariants[hero.stageId][0] - 1) {
                        menu.attackPower = 0;
                    }
                } else if (keyCode == -1 || keyCode == 50) {
                    if (--menu.attackPower < 0) {
                        menu.attackPower = stageVariants[hero.stageId][0] - 1;
                    }
                }
                break;

            case 11:
                if (keyCode == 35) {
                    background = null;
                    startStage();
                } else if (keyCode == -5 || keyCode == 53) {
                    menu.skipText = 1;
                }
                break;

            case 13:
                if ((keyCode == -5 || keyCode == 53) && menu.missCount >= 10) {
                    difficultyImage = null;
                    difficultyArrowImage = null;

                    hero.equipArmor = menu.gold;
                    player.turn = hero.equipArmor;
                    Game.commitStats();

                    if (hero.sceneId == 0) {
                        startStory();
                    } else {
                        enter();
                    }
                } else if (keyCode == -3 || keyCode == 52) {
                    menu.gold--;
                    if (menu.gold < 0) {
                        menu.gold = player.phase;
                    }
                } else if (keyCode == -4 || keyCode == 54) {
                    menu.gold++;
                    if (menu.gold > player.phase) {
                        menu.gold = 0;
                    }
                }
                break;

            case 14:
                if (keyCode == 35) {
                    enter();
                } else if (keyCode == -5 || keyCode == 53) {
                    menu.skipText = 1;
                }
                break;

            case 15:
                handleState15Key(keyCode);
                break;

            case 16:
                if (keyCode == -7) {
                    Game.frameCount = Game.pop(true);
                    if (Game.frameCount == 26) {
                        resources.walkAnim.unload();
                    }
                }
                break;

            case 17:
                handleState17Key(keyCode);
                break;

            case 18:
                handleState18Key(keyCode);
                break;

            case 19:
                handleState19Key(keyCode);
                break;

            case 20:
                if (keyCode == -4 || keyCode == 54) {
                    if (menu.speed == 0) {
                        menu.attackPower++;
                        if (menu.attackPower > 6) {
                            menu.attackPower = 6;
                        }
                    } else if (menu.speed == 2) {
                        if (menu.defensePower == 0) {
                            menu.defensePower = 1;
                        } else {
                            menu.defensePower = 0;
                        }
                    }
                } else if (keyCode == -3 || keyCode == 52) {
                    if (menu.speed == 0) {
                        menu.attackPower--;
                        if (menu.attackPower < 0) {
                            menu.attackPower = 0;
                        }
                    } else if (menu.speed == 2) {
                        if (menu.defensePower == 0) {
                            menu.defensePower = 1;
                        } else {
                            menu.defensePower = 0;
                        }
                    }
                } else if (keyCode == -2 || keyCode == 56) {
                    if (menu.speed == 0) {
                        if (menu.attackPower >= 0 && menu.attackPower <= 2) {
                            menu.attackPower += 3;
                        } else if (menu.attackPower >= 3 && menu.attackPower <= 5) {
                            menu.attackPower = 6;
                        }
                    } else if (menu.speed == 1) {
                        if (menu.defensePower == 0) {
                            menu.defensePower = 1;
                        } else {
                            menu.defensePower = 0;
                        }
                    }
                } else if (keyCode == -1 || keyCode == 50) {
                    if (menu.speed == 0) {
                        if (menu.attackPower >= 3 && menu.attackPower <= 5) {
                            menu.attackPower -= 3;
                        } else if (menu.attackPower == 6) {
                            menu.attackPower = 3;
                        }
                    } else if (menu.speed == 1) {
                        if (menu.defensePower == 0) {
                            menu.defensePower = 1;
                        } else {
                            menu.defensePower = 0;
                        }
                    }
                } else if (keyCode == -5 || keyCode == 53) {
                    if (menu.speed == 0) {
                        menu.speed = 1;
                        menu.defensePower = 0;
                    } else if (menu.speed == 1) {
                        if (menu.defensePower == 0) {
                            if (player.upgradePoints <= 0) {
                                showMessage(9, false);
                            } else {
                                if (menu.attackPower == 0 && player.tag[0] >= 20) {
                                    showMessage(22, false);
                                } else if (menu.attackPower == 1 && player.pos >= 20) {
                                    showMessage(22, false);
                                } else if (menu.attackPower == 2 && player.tag[9] >= 20) {
                                    showMessage(22, false);
                                } else if ((menu.attackPower >= 3 && menu.attackPower <= 6) && player.tag[menu.attackPower + 2] >= 20) {
                                    showMessage(22, false);
                                } else {
                                    menu.speed = 2;
                                    menu.defensePower = 0;
                                }
                            }
                        } else if (menu.defensePower == 1) {
                            menu.speed = 3;
                        }
                    } else if (menu.speed == 2) {
                        if (menu.defensePower == 0) {
                            applyUpgrade();
                            computeStats(player.type);
                            menu.speed = 0;
                        } else {
                            menu.defensePower = 0;
                            menu.speed = 0;
                        }
                    } else if (menu.speed == 3) {
                        menu.speed = 1;
                    }
                } else if (keyCode == -7) {
                    if (menu.speed == 1) {
                        menu.speed = 0;
                        menu.defensePower = 0;
                    } else if (menu.speed == 2) {
                        menu.defensePower = 0;
                        menu.speed = 1;
                    } else if (menu.speed == 0) {
                        Game.frameCount = Game.pop(true);
                        skillImage = null;
                        if (Game.frameCount == 26) {
                            resources.hurtAnim = null;
                            resources.bannerSprite = null;
                            resources.hurtAnim = new SpriteSheet();
                            resources.bannerSprite = new SpriteSheet();
                        }
                    }
                }
                break;

            case 21:
                handleState21Key(keyCode);
                break;

            case 23:
                if (!(player.mode == 9 && player.modeStep != 0)) {
                    resources.handleKey(keyCode);
                }
                break;

            case 24:
                resources.handleKey2(keyCode);
                break;

            case 26:
                if (keyCode == -7) {
                    Game.stackTop = 0;
                    resources.statusAnim.unload();
                    Game.frameCount = 23;
                    menu.speed = 0;
                    Game.stackTop = 0;
                } else if (keyCode == -2 || keyCode == 56) {
                    menu.gold++;
                    if (menu.gold > 5) {
                        menu.gold = 0;
                    }
                    menu.missCount = 0;
                    menu.speed = 0;
                } else if (keyCode == -1 || keyCode == 50) {
                    menu.gold--;
                    if (menu.gold < 0) {
                        menu.gold = 5;
                    }
                    menu.missCount = 0;
                    menu.speed = 0;
                } else if (keyCode == -5 || keyCode == 53) {
                    if (menu.gold == 0) {
                        menu.attackPower = 0;
                        menu.listOffset = 0;
                        menu.speed = 0;
                        Game.push(Game.frameCount);

                        resources.bannerSprite.loadSprite(6);
                        resources.buttonA.loadSprite(8);

                        Game.frameCount = 17;
                    } else if (menu.gold == 1) {
                        menu.speed = 0;
                        menu.attackPower = 0;
                        menu.defensePower = 0;
                        Game.push(Game.frameCount);
                        resources.bannerSprite.loadSprite(6);
                        skillImage = ResourceUtil.loadImage("/resource/skill.png");
                        resources.hurtAnim.loadSprite(9);
                        Game.frameCount = 20;
                    } else if (menu.gold == 2) {
                        Game.push(Game.frameCount);
                        resources.walkAnim.loadSprite(1);
                        loadPortraitText();
                        Game.frameCount = 16;
                    } else if (menu.gold == 3) {
                        openSettings();
                    } else if (menu.gold == 4) {
                        leaveScene();
                    } else if (menu.gold == 5) {
                        resources.bannerSprite.loadSprite(6);
                        showMessage(23, true);
                    }
                }
                break;

            case 28:
                handleBattleKey(keyCode);
                break;

            case 29:
                handleState29Key(keyCode);
                break;

            case 30:
                if (menu.hitCount == 0) {
                    if (!resources.cleared) {
                        if (keyCode == -2 || keyCode == 56) {
                            menu.gold++;
                            if (menu.gold > 2) menu.gold = 0;
                        } else if (keyCode == -1 || keyCode == 50) {
                            menu.gold--;
                            if (menu.gold < 0) menu.gold = 2;
                        } else if (keyCode == -5 || keyCode == 53) {
                            if (menu.gold == 0 && Game.saveState.playerMp > 0) {
                                resetPlayer();
                                Game.stackTop = 0;
                                Game.frameCount = 23;
                                resources.bannerSprite.unload();
                                Game.saveState.playerMp--;
                                Game.saveRecord();
                            } else if (menu.gold == 1) {
                                resources.bannerSprite.unload();
                                resources.resetState();
                                if (hero.equipArmor < 2) {
                                    hero.escapeCount = 1800000;//30min
                                } else if (hero.equipArmor == 2) {
                                    hero.escapeCount = 1200000;//20min
                                } else {
                                    hero.escapeCount = 900000;//15min
                                }
                                Game.commitStats();
                                resources.loadSprites();
                                resources.loadTiles();
                                resources.updateObjects();
                                resources.loadEvents();
                                Trig.loadImages("/resource/gi.res", resources.digitImages);

                                resources.bufIcon = ResourceUtil.loadImage("/resource/buficon.png");
                                resources.plusIcon = ResourceUtil.loadImage("/resource/plus.png");

                                Game.frameCount = 23;
                                computeStats(player.type);
                            } else if (menu.gold == 2) {
                                if (!ResourceUtil.hasRecord(0))
                                    Game.soundOn = false;
                                else
                                    Game.soundOn = true;

                                resources.bannerSprite.unload();
                                resources.resetState();
                                Trig.loadImages("/resource/_240/title.res", titleFrames);
                                setupButtons();
                                Game.frameCount = 4;
                                menu.gold = 0;
                                menu.exp = 0;
                                menu.maxHp = 5;
                                Game.stackTop = 0;
                                hero.reset();
                                MusicPlayer.play(0, true);
                            }
                        }
                    } else {
                        if (keyCode == -2 || keyCode == 56) {
                            menu.gold++;
                            if (menu.gold > 1) menu.gold = 0;
                        } else if (keyCode == -1 || keyCode == 50) {
                            menu.gold--;
                            if (menu.gold < 0) menu.gold = 1;
                        } else if (keyCode == -5 || keyCode == 53) {
                            if (menu.gold == 0) {
                                resources.bannerSprite.unload();
                                resources.resetState();
                                if (hero.equipArmor < 2) {
                                    hero.escapeCount = 1800000;//30min
                                } else if (hero.equipArmor == 2) {
                                    hero.escapeCount = 1200000;//20min
                                } else {
                                    hero.escapeCount = 900000;//15min
                                }
                                Game.commitStats();

                                resources.loadSprites();
                                resources.loadTiles();
                                resources.updateObjects();
                                resources.loadEvents();
                                Trig.loadImages("/resource/gi.res", resources.digitImages);

                                resources.bufIcon = ResourceUtil.loadImage("/resource/buficon.png");
                                resources.plusIcon = ResourceUtil.loadImage("/resource/plus.png");

                                Game.frameCount = 23;
                                computeStats(player.type);
                            } else if (menu.gold == 1) {
                                if (!ResourceUtil.hasRecord(0))
                                    Game.soundOn = false;
                                else
                                    Game.soundOn = true;

                                resources.bannerSprite.unload();
                                resources.resetState();
                                Trig.loadImages("/resource/_240/title.res", titleFrames);
                                setupButtons();
                                Game.frameCount = 4;
                                menu.gold = 0;
                                menu.exp = 0;
                                menu.maxHp = 5;
                                Game.stackTop = 0;
                                hero.reset();
                                MusicPlayer.play(0, true);
                            }
                        }
                    }
                } else if (menu.hitCount == 1) {
                    if (keyCode == -7) {
                        menu.hitCount = 0;
                    } else if (keyCode == -4 || keyCode == -3 || keyCode == 52 || keyCode == 54) {
                        if (menu.attackPower == 0) menu.attackPower = 1;
                        else menu.attackPower = 0;
                    } else if (keyCode == -5 || keyCode == 53) {
                        if (menu.attackPower == 0) {
                            Game.push(Game.frameCount);
                            Game.frameCount = 31;
                        } else if (menu.attackPower == 1) {
                            menu.attackPower = 0;
                            menu.hitCount = 0;
                        }
                    }
                } else if (menu.hitCount == 2) {
                    if (keyCode == -4 || keyCode == -3 || keyCode == 52 || keyCode == 54) {
                        if (menu.defensePower == 0) menu.defensePower = 1;
                        else menu.defensePower = 0;
                    } else if (keyCode == -7) {
                        menu.defensePower = 0;
                        menu.hitCount = 1;
                    } else if (keyCode == -5 || keyCode == 53) {
                        if (menu.defensePower == 0 || menu.defensePower == 1) {
                            menu.defensePower = 0;
                            menu.hitCount = 1;
                        }
                    }
                }
                break;

            case 35:
                break;

            case 36:
                handleCommand(keyCode);
                break;

            case 60:
                if (keyCode == -7) {
                    Game.frameCount = 4;
                    menu.missCount = 0;
                } else if (keyCode == -4 || keyCode == 54) {
                    if (optionIndex == 3) {
                        optionIndex = 0;
                    } else {
                        optionIndex++;
                    }
                } else if (keyCode == -3 || keyCode == 52) {
                    if (optionIndex == 0) {
                        optionIndex = 3;
                    } else {
                        optionIndex--;
                    }
                }
                break;

            case 62: {
                int[] statusA = {
                        12, 13, 14, 15, 17, 18, 19
                };
                if (keyCode == -7) {
                    if (menu.timer == 5) {
                        Game.frameCount = Game.pop(true);
                    }
                } else if (keyCode == -5 || keyCode == 53) {
                    if (menu.timer == 0) {
                        Game.frameCount = Game.pop(true);
                    } else if (menu.timer == 1) {
                        if (menu.defensePower == 0) {
                            if (player.phase == 1) {
                                resources.heroSheet.loadSprite(0);
                                menu.timer = 2;
                                menu.attackPower = 0;
                                player.slots[0].level = 24;
                                player.slots[0].state = true;
                                player.spawnIndex = 1;
                            } else {
                                Game.pop(true);
                                enter();
                            }
                        } else {
                            Game.frameCount = Game.pop(true);
                            menu.defensePower = 0;
                        }
                    } else if (menu.timer == 2) {
                        menu.defensePower = 0;
                        menu.timer = 3;
                    } else if (menu.timer == 3) {
                        if (menu.defensePower == 0) {
                            menu.timer = 4;
                        } else {
                            menu.timer = 2;
                        }
                    } else if (menu.timer == 4) {
                        player.slots[player.spawnIndex].level = statusA[menu.attackPower] + 1;
                        if (player.slots[player.spawnIndex].level < 25) {
                            player.slots[player.spawnIndex].state = true;
                            player.spawnIndex++;
                            player.phase = 2;

                            Game.commitStats();
                        }

                        resources.heroSheet.unload();
                        Game.pop(true);
                        selectImage = null;
                        enter();
                    } else if (menu.timer == 5) {
                        if (menu.defensePower == 0) {
                            Game.pop(true);
                            loadGame();
                        } else {
                            ResourceUtil.deleteRecord(1);
                            Game.juke = false;
                            Game.pop(true);
                        }
                    } else if (menu.timer == 6) {
                        if (menu.defensePower == 0) {
                            int recordId = player.type + 7 + 3;
                            ResourceUtil.deleteRecord(recordId);

                            player.type = 1;
                            menu.gold = 0;
                            menu.exp = player.type / 3;
                            menu.speed = 0;

                            Game.updateStats();
                            menu.timer = 7;
                        } else {
                            Game.frameCount = Game.pop(true);
                        }
                    } else if (menu.timer == 7) {
                        Game.frameCount = Game.pop(true);
                    } else if (menu.timer == 8) {
                        Game.frameCount = Game.pop(true);
                        Game.saveState.playerLevel = 1;
                        Game.saveRecord();
                    }
                } else if (keyCode == -2 || keyCode == 56) {
                    if (menu.timer == 2) {
                        menu.attackPower++;
                        if (menu.attackPower > 6) {
                            menu.attackPower = 0;
                        }
                    }
                } else if (keyCode == -1 || keyCode == 50) {
                    if (menu.timer == 2) {
                        menu.attackPower--;
                        if (menu.attackPower < 0) {
                            menu.attackPower = 6;
                        }
                    }
                } else if (keyCode == -4 || keyCode == -3 || keyCode == 52 || keyCode == 54) {
                    if (menu.timer == 1 || menu.timer == 3 || menu.timer == 5 || menu.timer == 6) {
                        if (menu.defensePower == 0) {
                            menu.defensePower = 1;
                        } else {
                            menu.defensePower = 0;
                        }
                    }
                }
                break;
            }

            case 65: {
                Popup popup = GameCanvas.instance.popup;
                if (keyCode == -7) {
                    if (popup.step == 0) {
                        popup.step = 1;
                    } else if (popup.step == 1) {
                        torvotix.instance.destroyApp(true);
                        torvotix.instance.notifyDestroyed();
                    }
                } else if (keyCode == -6) {
                    if (popup.step == 0) {
                        Game.screen.resetMenu();
                        Game.screen.menu.gold = 6;
                        popup.dismiss();
                    } else if (popup.step == 1) {
                        GameCanvas.popupVisible = false;
                    }
                }
                break;
            }

            case 66:
                if (menu.exp >= scroller.pageCount) {
                    if (keyCode == -5) {
                        menu.exp = 0;
                        menu.gold = 0;
                        menu.maxHp = 5;
                        endingImage = null;
                        resources.heroSheet.unload();
                        setupButtons();
                        Trig.loadImages("/resource/_240/title.res", titleFrames);
                        nextState = 4;
                        Game.frameCount = Game.pop(true);
                        Game.frameCount = nextState;
                        hero.progress = 0;
                        menu.missCount = 0;
                        resources.endingAnim.unload();
                        menu.missCount = 0;
                        menu.tick = 0;
                        Game.stackTop = 0;
                        MusicPlayer.play(0, true);
                    }
                } else if (keyCode == -5 || keyCode == 53) {
                    menu.skipText = 1;
                }
                break;

            case 67: {
                Popup popup = GameCanvas.instance.popup;
                if (keyCode == -7) {
                    Game.screen.resetMenu();
                    Game.screen.menu.gold = 2;
                    popup.dismiss();
                } else if (keyCode == -6) {
                    GameCanvas.popupVisible = false;
                }
                break;
            }

            default:
                break;
        }
    }
}
