package torvotix;

public final class GameUpdater
extends Updater {
    public GameUpdater() {
        System.out.println("\u521d\u59cb\u5316\u5415\u5e03\u7c7b \u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002");
    }

    @Override
    public final void update() {
        int k;
        boolean flag;
        switch (GameUpdater.player.speed) {
            case 1: 
            case 24: 
            case 25: 
            case 26: 
            case 27: {
                GameUpdater.world.updateState();
                break;
            }
            case 4: 
            case 6: {
                flag = false;
                for (k = 0; k < 3; ++k) {
                    if (GameUpdater.world.bannerSlots[k].kind <= 0 || GameUpdater.world.bannerSlots[k].level != 11) continue;
                    flag = true;
                    break;
                }
                if (GameUpdater.player.dead || flag) {
                    GameUpdater.world.moveHero(14, true);
                } else {
                    GameUpdater.world.moveHero(10, true);
                }
                if (!GameUpdater.world.checkTriggers()) break;
                return;
            }
            case 8: {
                int n2;
                k = n2 = GameUpdater.player.critRate;
                n2 &= 65535;
                if (GameUpdater.player.charge > 5 && n2 == GameUpdater.player.rage && GameUpdater.player.guard == GameUpdater.player.charge - 5) {
                    GameUpdater.player.speed = 14;
                    GameUpdater.player.critRate = 0;
                    GameUpdater.player.guard += 5;
                    if (GameUpdater.player.guard == 7) {
                        GameUpdater.player.vy = 0;
                    } else if (GameUpdater.player.guard == 8) {
                        GameUpdater.player.attack = 16 + (GameUpdater.player.tag[6] / 5 << 2);
                        GameUpdater.player.vy = 0;
                    } else if (GameUpdater.player.guard == 9) {
                        if (GameUpdater.player.tag[7] < 5) {
                            GameUpdater.player.attack = 27;
                        } else if (GameUpdater.player.tag[7] >= 5 && GameUpdater.player.tag[7] <= 14) {
                            GameUpdater.player.attack = 39;
                        } else {
                            GameUpdater.player.attack = 15 + GameUpdater.player.tag[7] / 5 * 12;
                        }
                        GameUpdater.player.vy = GameUpdater.player.tag[7] - 1;
                    }
                    GameUpdater.player.rage = GameUpdater.world.ally.getFrameCount(8 + GameUpdater.player.guard, GameUpdater.player.defense);
                    return;
                }
                if (GameUpdater.player.guard == 1) {
                    if (GameUpdater.player.critRate != 2) {
                        if (GameUpdater.player.critRate == 3) {
                            GameUpdater.world.moveHero(6, false);
                        } else if (GameUpdater.player.critRate == 4) {
                            GameUpdater.world.moveHero(2, false);
                        }
                    }
                    if (GameUpdater.player.critRate == 3) {
                        GameUpdater.world.updateEntities(95, 20);
                    }
                } else if (GameUpdater.player.guard == 2) {
                    if (GameUpdater.player.critRate != 1) {
                        if (GameUpdater.player.critRate == 2) {
                            GameUpdater.world.moveHero(4, false);
                        } else if (GameUpdater.player.critRate == 3) {
                            GameUpdater.world.moveHero(2, false);
                        }
                    }
                    if (GameUpdater.player.critRate == 2) {
                        GameUpdater.world.updateEntities(90, 20);
                    }
                } else if (GameUpdater.player.guard == 3) {
                    if (GameUpdater.player.critRate != 3) {
                        if (GameUpdater.player.critRate == 5) {
                            GameUpdater.world.moveHero(6, false);
                        } else if (GameUpdater.player.critRate == 6) {
                            GameUpdater.world.moveHero(4, false);
                        }
                    }
                    if (GameUpdater.player.critRate == 6) {
                        GameUpdater.world.updateEntities(90, 20);
                    }
                } else if (GameUpdater.player.guard == 4) {
                    if (GameUpdater.player.critRate != 3) {
                        if (GameUpdater.player.critRate == 4) {
                            GameUpdater.world.moveHero(8, false);
                        } else if (GameUpdater.player.critRate == 5) {
                            GameUpdater.world.moveHero(4, false);
                        }
                    }
                    if (GameUpdater.player.critRate == 5) {
                        GameUpdater.world.updateEntities(115, 80);
                    }
                } else if (GameUpdater.player.guard == 5) {
                    if (GameUpdater.player.critRate == 4) {
                        GameUpdater.world.moveHero(4, false);
                    } else if (GameUpdater.player.critRate == 6) {
                        GameUpdater.world.moveHero(4, false);
                    } else if (GameUpdater.player.critRate == 8) {
                        GameUpdater.world.moveHero(2, false);
                    } else if (GameUpdater.player.critRate == 9) {
                        GameUpdater.world.moveHero(2, false);
                    }
                    if (GameUpdater.player.critRate == 4 || GameUpdater.player.critRate == 6 || GameUpdater.player.critRate == 8) {
                        GameUpdater.world.updateEntities(100, 20);
                    }
                }
                if (GameUpdater.player.critRate != GameUpdater.player.rage) break;
                GameUpdater.player.critRate = 0;
                if (GameUpdater.player.guard < GameUpdater.player.charge) {
                    ++GameUpdater.player.guard;
                    GameUpdater.player.rage = GameUpdater.world.ally.getFrameCount(GameUpdater.player.guard + 7, GameUpdater.player.defense);
                    return;
                }
                GameUpdater.player.speed = 3;
                GameUpdater.player.guard = 0;
                GameUpdater.player.charge = 0;
                return;
            }
            case 13: {
                int n;
                k = n = GameUpdater.player.critRate;
                n &= 65535;
                if (n == 0) {
                    GameUpdater.world.moveHero(6, false);
                } else if (n == 1) {
                    GameUpdater.world.moveHero(6, false);
                } else if (n == 2) {
                    GameUpdater.world.moveHero(12, false);
                } else if (n == 3) {
                    GameUpdater.world.moveHero(8, false);
                } else if (n == 4) {
                    GameUpdater.world.moveHero(6, false);
                } else if (n == 5) {
                    GameUpdater.world.moveHero(4, false);
                }
                if (GameUpdater.player.critRate == 2) {
                    GameUpdater.world.updateEntities(60, 20);
                } else if (GameUpdater.player.critRate == 3) {
                    GameUpdater.world.updateEntities(90, 20);
                } else if (GameUpdater.player.critRate == 4) {
                    GameUpdater.world.updateEntities(110, 20);
                }
                if (GameUpdater.player.critRate != GameUpdater.player.rage) break;
                GameUpdater.player.speed = 3;
                GameUpdater.player.critRate = 0;
                return;
            }
            case 14: {
                if (GameUpdater.player.guard == 7) {
                    if (GameUpdater.player.critRate == 5) {
                        GameUpdater.world.moveHero(12, false);
                        Game.stage.screenShake = 4;
                    }
                    if (GameUpdater.player.critRate == 6) {
                        GameUpdater.player.posY = (GameUpdater.player.statDef + GameUpdater.player.wave + GameUpdater.player.codes[7]) * 20 / 100 * ((GameUpdater.player.tag[7] - 1) * 5) / 100;
                        GameUpdater.world.updateEntities(110, 80);
                    }
                    if (GameUpdater.player.critRate != GameUpdater.player.rage) break;
                    GameUpdater.player.speed = 3;
                    GameUpdater.player.critRate = 0;
                    GameUpdater.player.guard = 0;
                    GameUpdater.player.charge = 0;
                    return;
                }
                if (GameUpdater.player.guard == 8) {
                    if (GameUpdater.player.critRate != 4 && GameUpdater.player.critRate == 5) {
                        GameUpdater.world.updateEntities(90, 20);
                    }
                    if (GameUpdater.player.critRate >= 4) {
                        GameUpdater.world.moveHero(4, false);
                    }
                    if (GameUpdater.player.critRate == GameUpdater.player.rage) {
                        GameUpdater.player.critRate = 4;
                    }
                    if (--GameUpdater.player.attack != 0) break;
                    GameUpdater.player.speed = 3;
                    GameUpdater.player.critRate = 0;
                    GameUpdater.player.guard = 0;
                    GameUpdater.player.charge = 0;
                    return;
                }
                if (GameUpdater.player.guard != 9) break;
                if (GameUpdater.player.critRate == 7) {
                    GameUpdater.world.moveHero(6, false);
                } else if (GameUpdater.player.critRate == 8) {
                    GameUpdater.world.moveHero(8, false);
                } else if (GameUpdater.player.critRate == 11) {
                    GameUpdater.world.moveHero(6, false);
                } else if (GameUpdater.player.critRate == 16) {
                    GameUpdater.world.moveHero(6, false);
                } else if (GameUpdater.player.critRate == 18) {
                    GameUpdater.world.moveHero(4, false);
                } else if (GameUpdater.player.critRate == 20) {
                    GameUpdater.world.moveHero(4, false);
                } else if (GameUpdater.player.critRate == 23) {
                    GameUpdater.world.moveHero(6, false);
                }
                if (GameUpdater.player.critRate == 8 || GameUpdater.player.critRate == 11 || GameUpdater.player.critRate == 14 || GameUpdater.player.critRate == 18 || GameUpdater.player.critRate == 20) {
                    GameUpdater.world.updateEntities(90, 20);
                } else if (GameUpdater.player.critRate == 13) {
                    Game.stage.screenShake = 9;
                } else if (GameUpdater.player.critRate == 24) {
                    GameUpdater.world.updateEntities(110, 60);
                }
                if (GameUpdater.player.critRate == 22) {
                    if (GameUpdater.player.attack >= 10) {
                        GameUpdater.player.critRate = 12;
                    } else {
                        Game.stage.screenShake = 4;
                    }
                }
                if (--GameUpdater.player.attack != 0) break;
                GameUpdater.player.speed = 3;
                GameUpdater.player.critRate = 0;
                GameUpdater.player.guard = 0;
                GameUpdater.player.charge = 0;
                return;
            }
            case 19: {
                if (GameUpdater.player.critRate != GameUpdater.player.rage) break;
                GameUpdater.player.critRate = 0;
                if (GameUpdater.player.vibrateOn) {
                    GameUpdater.player.attack = 1;
                    GameUpdater.player.dodge = GameUpdater.player.exp / 40 + 1;
                } else {
                    GameUpdater.player.attack = 0;
                    GameUpdater.player.dodge = GameUpdater.player.exp / 20 + 1;
                }
                GameUpdater.player.speed = 20;
                GameUpdater.player.vy = GameUpdater.player.tag[8] - 1 << 1;
                GameUpdater.player.defense = (short)(GameUpdater.player.cooldown / 45);
                GameUpdater.player.rage = GameUpdater.world.ally.getFrameCount(20, 4);
                return;
            }
            case 20: {
                if (GameUpdater.player.charge == 1) {
                    GameUpdater.world.moveHero(4, false);
                }
                GameUpdater.player.shield -= GameUpdater.player.dodge;
                if (GameUpdater.player.shield < 0) {
                    GameUpdater.player.shield = 0;
                }
                if (GameUpdater.player.critRate == 2) {
                    GameUpdater.world.engageTargets(4, 0, 140, 0, 0);
                } else if (GameUpdater.player.critRate == 13) {
                    GameUpdater.world.engageTargets(4, 0, 140, 0, 0);
                }
                if (GameUpdater.player.critRate != GameUpdater.player.rage) break;
                if (GameUpdater.player.attack == 1) {
                    GameUpdater.player.critRate = 0;
                    GameUpdater.player.attack = 0;
                    return;
                }
                GameUpdater.player.guard = 0;
                GameUpdater.player.charge = 0;
                GameUpdater.player.speed = 3;
                if (GameUpdater.player.shield <= 0) break;
                GameUpdater.player.shield = 0;
                return;
            }
        }
    }

    @Override
    public final void render() {
        int k = GameUpdater.player.bonusA - GameUpdater.world.cameraX;
        int n = GameUpdater.player.hitCount - GameUpdater.world.cameraY;
        switch (GameUpdater.player.speed) {
            case 24: {
                GameUpdater.player.critRate = GameUpdater.world.ally.stepAndDraw(k, n, GameUpdater.player.speed, GameUpdater.player.defense, GameUpdater.player.critRate);
                if (GameUpdater.player.attack <= 1) break;
                GameUpdater.world.effectsPainter.drawFrameBlended(k, n, 8, 0, 4 - GameUpdater.player.attack);
                break;
            }
            case 4: 
            case 6: {
                GameUpdater.player.critRate = GameUpdater.world.ally.stepAndDraw(k, n, 4, GameUpdater.player.defense, GameUpdater.player.critRate);
                break;
            }
            case 1: 
            case 26: {
                GameUpdater.player.critRate = GameUpdater.world.ally.stepAndDrawClamped(k, n, 1, GameUpdater.player.defense, GameUpdater.player.critRate);
                if ((GameUpdater.player.attack >> 1) <= 3) break;
                GameUpdater.world.effectsPainter.drawFrameBlended(k, n, 8, 0, 6 - (GameUpdater.player.attack >> 1));
                break;
            }
            case 3: {
                if (GameUpdater.player.auxCount > 0 && GameUpdater.player.fireTick == 9) {
                    GameUpdater.world.ally.drawFrame(k, n, 3, GameUpdater.player.defense, GameUpdater.player.critRate);
                    break;
                }
                GameUpdater.player.critRate = GameUpdater.world.ally.stepAndDraw(k, n, 3, GameUpdater.player.defense, GameUpdater.player.critRate);
                break;
            }
            case 13: {
                GameUpdater.player.critRate = GameUpdater.world.ally.stepAndDraw(k, n, 5, GameUpdater.player.defense, GameUpdater.player.critRate);
                break;
            }
            case 14: {
                GameUpdater.player.critRate = GameUpdater.world.ally.stepAndDraw(k, n, 8 + GameUpdater.player.guard, GameUpdater.player.defense, GameUpdater.player.critRate);
                break;
            }
            case 8: {
                GameUpdater.player.critRate = GameUpdater.world.ally.stepAndDraw(k, n, 7 + GameUpdater.player.guard, GameUpdater.player.defense, GameUpdater.player.critRate);
                break;
            }
            case 20: {
                GameUpdater.player.critRate = GameUpdater.world.ally.stepAndDraw(k, n, 20, (short)4, GameUpdater.player.critRate);
                break;
            }
            case 25: {
                GameUpdater.world.effectsPainter.drawFrameBlended(k, n, 0, 0, 0);
                GameUpdater.world.ally.stepAndDraw(k, n - GameUpdater.player.combo, 25, GameUpdater.player.defense, GameUpdater.player.critRate);
                break;
            }
            default: {
                GameUpdater.player.critRate = GameUpdater.world.ally.stepAndDraw(k, n, GameUpdater.player.speed, GameUpdater.player.defense, GameUpdater.player.critRate);
            }
        }
    }

    @Override
    public final void updateEnemy(int k) {
        switch (GameUpdater.world.enemies[k].state) {
            case 1: {
                GameUpdater.world.resolveEnemyAttack(k, 800, 1200, 3000, 15000);
                break;
            }
            case 2: {
                GameUpdater.world.aggroEnemy(k, 140);
                break;
            }
            case 3: {
                if (MathUtil.approxDistance(GameUpdater.world.enemies[k].posX, GameUpdater.world.enemies[k].posY, GameUpdater.world.enemies[k].targetX, GameUpdater.world.enemies[k].targetY) > 20) {
                    GameUpdater.world.enemies[k].state = 4;
                    GameUpdater.world.enemies[k].timer = 10;
                    GameUpdater.world.enemies[k].angle = (short)MathUtil.angleBetween(GameUpdater.world.enemies[k].posX, GameUpdater.world.enemies[k].posY, GameUpdater.world.enemies[k].targetX, GameUpdater.world.enemies[k].targetY);
                    GameUpdater.world.enemies[k].direction = (short)MathUtil.quadrantIndex(GameUpdater.world.enemies[k].angle);
                } else {
                    GameUpdater.world.enemies[k].angle = (short)MathUtil.angleBetween(GameUpdater.world.enemies[k].posX, GameUpdater.world.enemies[k].posY, GameUpdater.player.bonusA, GameUpdater.player.hitCount);
                    GameUpdater.world.enemies[k].direction = (short)MathUtil.quadrantIndex(GameUpdater.world.enemies[k].angle);
                    if (GameUpdater.world.enemies[k].timer == 0) {
                        GameUpdater.world.enemies[k].timer = (short)MathUtil.randomRange(20, 30);
                        GameUpdater.world.chooseMobTarget(k);
                    }
                }
                GameUpdater.world.enemies[k].height = 0;
                break;
            }
            case 4: {
                GameUpdater.world.moveMob(k, 4);
                if (MathUtil.approxDistance(GameUpdater.world.enemies[k].posX, GameUpdater.world.enemies[k].posY, GameUpdater.world.enemies[k].targetX, GameUpdater.world.enemies[k].targetY) < 10) {
                    GameUpdater.world.enemies[k].state = 3;
                    GameUpdater.world.enemies[k].posX = GameUpdater.world.enemies[k].targetX;
                    GameUpdater.world.enemies[k].posY = GameUpdater.world.enemies[k].targetY;
                    GameUpdater.world.enemies[k].angle = (short)MathUtil.angleBetween(GameUpdater.world.enemies[k].posX, GameUpdater.world.enemies[k].posY, GameUpdater.player.bonusA, GameUpdater.player.hitCount);
                    GameUpdater.world.enemies[k].direction = (short)MathUtil.quadrantIndex(GameUpdater.world.enemies[k].angle);
                }
                if (GameUpdater.world.enemies[k].timer != 0) break;
                GameUpdater.world.chooseMobTarget(k);
                GameUpdater.world.enemies[k].angle = (short)MathUtil.angleBetween(GameUpdater.world.enemies[k].posX, GameUpdater.world.enemies[k].posY, GameUpdater.world.enemies[k].targetX, GameUpdater.world.enemies[k].targetY);
                GameUpdater.world.enemies[k].direction = (short)MathUtil.quadrantIndex(GameUpdater.world.enemies[k].angle);
                GameUpdater.world.enemies[k].timer = 10;
                break;
            }
            case 5: {
                GameUpdater.world.chasePlayer(k);
                break;
            }
            case 7: {
                int n;
                if ((n = MathUtil.approxDistance(GameUpdater.world.enemies[k].posX, GameUpdater.world.enemies[k].posY, GameUpdater.player.bonusA, GameUpdater.player.hitCount)) > 40) {
                    GameUpdater.world.moveMob(k, 4);
                }
                if (GameUpdater.world.enemies[k].timer != 1) break;
                GameUpdater.world.enemies[k].state = 8;
                GameUpdater.world.enemies[k].frame = 0;
                GameUpdater.world.enemies[k].timer = 5;
                break;
            }
            case 8: {
                if (GameUpdater.world.enemies[k].frame == GameUpdater.world.enemies[k].frames) {
                    if (GameUpdater.world.enemies[k].maxStage > 5 && GameUpdater.world.enemies[k].stage == GameUpdater.world.enemies[k].maxStage - 5) {
                        GameUpdater.world.enemies[k].state = 14;
                        GameUpdater.world.enemies[k].timer = (short)(16 + (Game.stage.difficulty << 2));
                        GameUpdater.world.enemies[k].stage += 5;
                        GameUpdater.world.enemies[k].frames = (short)GameUpdater.world.ally.getFrameCount(8 + GameUpdater.world.enemies[k].stage, GameUpdater.world.enemies[k].direction);
                    } else if (GameUpdater.world.enemies[k].stage < GameUpdater.world.enemies[k].maxStage) {
                        ++GameUpdater.world.enemies[k].stage;
                        GameUpdater.world.enemies[k].frames = (short)GameUpdater.world.ally.getFrameCount(7 + GameUpdater.world.enemies[k].stage, GameUpdater.world.enemies[k].direction);
                    } else {
                        GameUpdater.world.enemies[k].state = 3;
                    }
                    GameUpdater.world.enemies[k].frame = 0;
                    if (Game.stage.difficulty == 0) {
                        GameUpdater.world.enemies[k].cooldown = 100;
                        break;
                    }
                    if (Game.stage.difficulty == 1) {
                        GameUpdater.world.enemies[k].cooldown = 40;
                        break;
                    }
                    if (Game.stage.difficulty == 2) {
                        GameUpdater.world.enemies[k].cooldown = 20;
                        break;
                    }
                    GameUpdater.world.enemies[k].cooldown = 10;
                    break;
                }
                if (GameUpdater.world.enemies[k].stage == 1) {
                    if (GameUpdater.world.enemies[k].frame != 3) break;
                    GameUpdater.world.attackPlayer(k, 70, 20, 24);
                    break;
                }
                if (GameUpdater.world.enemies[k].stage != 2 || GameUpdater.world.enemies[k].frame != 2) break;
                GameUpdater.world.attackPlayer(k, 70, 20, 24);
                break;
            }
            case 14: {
                GameUpdater.world.moveMob(k, 3);
                if (GameUpdater.world.enemies[k].frame == 3) {
                    GameUpdater.world.attackPlayer(k, 70, 20, 26);
                }
                if (GameUpdater.world.enemies[k].timer != 1) break;
                if (Game.stage.difficulty == 0) {
                    GameUpdater.world.enemies[k].cooldown = 100;
                } else if (Game.stage.difficulty == 1) {
                    GameUpdater.world.enemies[k].cooldown = 40;
                } else if (Game.stage.difficulty == 2) {
                    GameUpdater.world.enemies[k].cooldown = 20;
                } else {
                    GameUpdater.world.enemies[k].cooldown = 10;
                }
                GameUpdater.world.enemies[k].frame = 0;
                GameUpdater.world.enemies[k].state = 3;
                break;
            }
            case 24: 
            case 25: 
            case 26: 
            case 27: {
                GameUpdater.world.updateEnemyMovement(k);
            }
        }
        if ((GameUpdater.world.enemies[k].state == 3 || GameUpdater.world.enemies[k].state == 4) && GameUpdater.world.enemies[k].cooldown == 0 && (GameUpdater.world.enemies[k].effectTime <= 0 || GameUpdater.world.enemies[k].effectId != 9)) {
            if (MathUtil.approxDistance(GameUpdater.world.enemies[k].posX, GameUpdater.world.enemies[k].posY, GameUpdater.player.bonusA, GameUpdater.player.hitCount) < 60) {
                GameUpdater.world.enemies[k].state = 8;
            } else {
                GameUpdater.world.enemies[k].state = 7;
            }
            GameUpdater.world.enemies[k].angle = (short)MathUtil.angleBetween(GameUpdater.world.enemies[k].posX, GameUpdater.world.enemies[k].posY, GameUpdater.player.bonusA, GameUpdater.player.hitCount);
            GameUpdater.world.enemies[k].direction = (short)MathUtil.quadrantIndex(GameUpdater.world.enemies[k].angle);
            GameUpdater.world.enemies[k].frame = 0;
            GameUpdater.world.enemies[k].stage = 1;
            GameUpdater.world.enemies[k].timer = 6;
            if (MathUtil.chance(50)) {
                GameUpdater.world.enemies[k].maxStage = 2;
            } else {
                GameUpdater.world.enemies[k].maxStage = 7;
            }
            GameUpdater.world.enemies[k].frames = (short)GameUpdater.world.ally.getFrameCount(7 + GameUpdater.world.enemies[k].stage, GameUpdater.world.enemies[k].direction);
        }
    }

    @Override
    public final void renderEnemy(int k) {
        int n = GameUpdater.world.enemies[k].posX - GameUpdater.world.cameraX;
        int n2 = GameUpdater.world.enemies[k].posY - GameUpdater.world.cameraY;
        switch (GameUpdater.world.enemies[k].state) {
            case 1: 
            case 26: {
                GameUpdater.world.enemies[k].frame = GameUpdater.world.ally.stepAndDrawClamped(n, n2, 1, GameUpdater.world.enemies[k].direction, GameUpdater.world.enemies[k].frame);
                if ((GameUpdater.world.enemies[k].timer >> 1) <= 3) break;
                GameUpdater.world.effectsPainter.drawFrameBlended(n, n2, 8, 0, 6 - (GameUpdater.world.enemies[k].timer >> 1));
                break;
            }
            case 8: {
                GameUpdater.world.enemies[k].frame = GameUpdater.world.ally.stepAndDraw(n, n2, 7 + GameUpdater.world.enemies[k].stage, GameUpdater.world.enemies[k].direction, GameUpdater.world.enemies[k].frame);
                break;
            }
            case 14: {
                GameUpdater.world.enemies[k].frame = GameUpdater.world.ally.stepAndDraw(n, n2, 8 + GameUpdater.world.enemies[k].stage, GameUpdater.world.enemies[k].direction, GameUpdater.world.enemies[k].frame);
                break;
            }
            case 4: 
            case 5: 
            case 7: {
                GameUpdater.world.enemies[k].frame = GameUpdater.world.ally.stepAndDraw(n, n2, 4, GameUpdater.world.enemies[k].direction, GameUpdater.world.enemies[k].frame);
                break;
            }
            case 2: 
            case 3: {
                GameUpdater.world.enemies[k].frame = GameUpdater.world.ally.stepAndDraw(n, n2, 3, GameUpdater.world.enemies[k].direction, GameUpdater.world.enemies[k].frame);
                break;
            }
            case 25: 
            case 27: {
                GameUpdater.world.effectsPainter.drawFrameBlended(n, n2, 0, 0, 0);
                GameUpdater.world.ally.stepAndDraw(n, n2 - GameUpdater.world.enemies[k].height, 25, GameUpdater.world.enemies[k].direction, GameUpdater.world.enemies[k].frame);
                if (GameUpdater.world.enemies[k].flashTime != 1) break;
                GameUpdater.world.effectsPainter.drawFrameBlended(n, n2 - GameUpdater.world.enemies[k].height, 8, 0, 2 - (GameUpdater.world.enemies[k].flashTime >> 1));
                break;
            }
            default: {
                GameUpdater.world.enemies[k].frame = GameUpdater.world.ally.stepAndDraw(n, n2, GameUpdater.world.enemies[k].state, GameUpdater.world.enemies[k].direction, GameUpdater.world.enemies[k].frame);
                if (GameUpdater.world.enemies[k].state != 24) break;
                GameUpdater.world.effectsPainter.drawFrameBlended(n, n2, 8, 0, 2 - (GameUpdater.world.enemies[k].timer >> 1));
                if (!GameUpdater.player.soundOn || GameUpdater.world.stats.value <= 200) break;
                GameUpdater.world.effectsPainter.drawFrameBlended(n, n2, 8, 1, 2 - (GameUpdater.world.enemies[k].timer >> 1));
            }
        }
        if (GameUpdater.world.enemies[k].effectTime > 0) {
            if (GameUpdater.world.enemies[k].state == 25 || GameUpdater.world.enemies[k].state == 27) {
                GameUpdater.world.drawEffectIcon(n, n2 - GameUpdater.world.enemies[k].height, GameUpdater.world.enemies[k].effectId, GameUpdater.world.enemies[k].effectTime);
            } else {
                GameUpdater.world.drawEffectIcon(n, n2, GameUpdater.world.enemies[k].effectId, GameUpdater.world.enemies[k].effectTime);
            }
        }
    }
}
