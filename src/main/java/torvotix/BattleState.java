package torvotix;

public final class BattleState extends Updater {

    public BattleState() {
        System.out.println("\u521d\u59cb\u5316\u5f20\u98de\u7c7b \u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002");
    }

    @Override
    public final void update() {
        int hasSlotItem = 0;
        switch (Updater.player.speed) {
            default:
                return;
            case 1:
            case 24:
            case 25:
            case 26:
            case 27:
                Updater.world.updateState();
                return;
            case 4:
            case 6:
                // look through the three slots for item 11
                for (int slot = 0; slot < 3; slot++) {
                    if (Updater.world.bannerSlots[slot].kind > 0 && Updater.world.bannerSlots[slot].level == 11) {
                        hasSlotItem = 1;
                        break;
                    }
                }
                if (!Updater.player.dead && hasSlotItem == 0) {
                    Updater.world.moveHero(10, true);
                } else {
                    Updater.world.moveHero(14, true);
                }
                if (Updater.world.checkTriggers()) {
                    return;
                }
                return;
            case 8: {
                int frame = Updater.player.critRate & 0xffff;
                // the last stages of a long chain switch over to the follow-up move
                if (Updater.player.charge > 5 && frame == Updater.player.rage && Updater.player.guard == Updater.player.charge - 5) {
                    Updater.player.speed = 14;
                    Updater.player.critRate = 0;
                    Updater.player.guard += 5;
                    if (Updater.player.guard == 7) {
                        Updater.player.vy = Updater.player.tag[5] - 1;
                    } else if (Updater.player.guard == 8) {
                        if (Updater.player.tag[6] == 20) {
                            Updater.player.attack = 30;
                        } else {
                            Updater.player.attack = 14 + ((Updater.player.tag[6] / 5) * 4);
                        }
                        Updater.player.vy = 0;
                    } else {
                        Updater.player.posY = (((Updater.player.statDef + Updater.player.wave) + Updater.player.codes[7]) * 20) / 100 * ((Updater.player.tag[7] - 1) * 5) / 100;
                        Updater.player.vy = 0;
                    }
                    Updater.player.rage = Updater.world.ammoLayer.getFrameCount(8 + Updater.player.guard, Updater.player.defense);
                    return;
                }
                if (Updater.player.guard == 1 || Updater.player.guard == 3) {
                    if (frame == 3) {
                        Updater.world.moveHero(4, false);
                    } else if (frame == 4) {
                        Updater.world.moveHero(2, false);
                    }
                    if (Updater.player.critRate == 3) {
                        if (Updater.player.defense == 2) {
                            Updater.world.updateEntities(70, 40);
                        } else {
                            Updater.world.updateEntities(70, 20);
                        }
                    }
                } else if (Updater.player.guard == 2) {
                    if (frame == 4) {
                        Updater.world.moveHero(4, false);
                    } else if (frame == 5) {
                        Updater.world.moveHero(2, false);
                    }
                    if (Updater.player.critRate == 4) {
                        Updater.world.updateEntities(70, 20);
                    }
                } else if (Updater.player.guard == 4) {
                    if (frame == 3) {
                        Updater.world.moveHero(12, false);
                    } else if (frame == 4) {
                        Updater.world.moveHero(6, false);
                    } else if (frame == 5) {
                        Updater.world.moveHero(2, false);
                    }
                    if (Updater.player.critRate == 4) {
                        Updater.world.updateEntities(70, 20);
                    }
                } else if (Updater.player.guard == 5) {
                    if (frame == 4) {
                        Updater.world.moveHero(12, false);
                    } else if (frame == 5) {
                        Updater.world.moveHero(5, false);
                    } else if (frame == 6) {
                        Updater.world.moveHero(2, false);
                    }
                    if (Updater.player.critRate == 4) {
                        Updater.world.updateEntities(60, 50);
                    }
                }
                if (frame == Updater.player.rage) {
                    Updater.player.critRate = 0;
                    if (Updater.player.guard < Updater.player.charge) {
                        Updater.player.guard++;
                        if (Updater.player.guard == 3) {
                            Updater.player.rage = Updater.world.ammoLayer.getFrameCount(8, Updater.player.defense);
                            return;
                        } else {
                            Updater.player.rage = Updater.world.ammoLayer.getFrameCount(Updater.player.guard + 7, Updater.player.defense);
                            return;
                        }
                    } else {
                        Updater.player.speed = 3;
                        Updater.player.guard = 0;
                        Updater.player.charge = 0;
                        return;
                    }
                } else {
                    return;
                }
            }
            case 13:
                if (Updater.player.attack >= 5) {
                    Updater.world.moveHero(12, false);
                } else if (Updater.player.attack == 4) {
                    Updater.world.moveHero(10, false);
                } else if (Updater.player.attack == 3) {
                    Updater.world.moveHero(2, false);
                } else {
                    Updater.world.moveHero(1, false);
                }
                Updater.world.updateEntities(50, 40);
                if (Updater.player.critRate > 3) {
                    Updater.player.critRate = 0;
                }
                Updater.player.attack--;
                if (Updater.player.attack == 0) {
                    Updater.player.speed = 3;
                    Updater.player.critRate = 0;
                    return;
                }
                return;
            case 14: {
                int frame = Updater.player.critRate & 0xffff;
                if (Updater.player.guard == 7) {
                    if (Updater.player.critRate == 5) {
                        Updater.world.updateEntities(70, 20);
                        Game.stage.screenShake = 9;
                    }
                    if (Updater.player.critRate != Updater.player.rage) {
                        return;
                    }
                    Updater.player.speed = 3;
                    Updater.player.critRate = 0;
                    Updater.player.guard = 0;
                    Updater.player.charge = 0;
                    return;
                } else if (Updater.player.guard == 8) {
                    if (frame >= 4) {
                        Updater.world.moveHero(4, false);
                    }
                    if (Updater.player.critRate == 5 || Updater.player.critRate == 7) {
                        Updater.world.updateEntities(80, 20);
                    }
                    if (Updater.player.critRate == Updater.player.rage) {
                        Updater.player.critRate = 4;
                    }
                    Updater.player.attack--;
                    if (Updater.player.attack == 0) {
                        Updater.player.speed = 3;
                        Updater.player.critRate = 0;
                        Updater.player.guard = 0;
                        Updater.player.charge = 0;
                        return;
                    }
                    return;
                } else {
                    if (Updater.player.critRate != 5 && Updater.player.critRate == 7) {
                        Updater.player.posY = (((Updater.player.statDef + Updater.player.wave) + Updater.player.codes[7]) * 20) / 100 * ((Updater.player.tag[7] - 1) * 5) / 100;
                        Updater.world.updateEntities(70, 30);
                        Game.stage.screenShake = 9;
                    }
                    if (Updater.player.critRate != Updater.player.rage) {
                        return;
                    }
                    Updater.player.speed = 3;
                    Updater.player.critRate = 0;
                    Updater.player.guard = 0;
                    Updater.player.charge = 0;
                    return;
                }
            }
            case 19: {
                int frame = Updater.player.critRate & 0xffff;
                if (frame != Updater.player.rage) {
                    return;
                }
                Updater.player.critRate = 0;
                if (Updater.player.tag[8] < 5) {
                    Updater.player.vx = 0;
                } else {
                    Updater.player.vx = Updater.player.tag[8] / 5;
                }
                Updater.player.attack = 16 + (Updater.player.vx * 4);
                if (Updater.player.vibrateOn) {
                    Updater.player.attack *= 2;
                }
                Updater.player.dodge = (Updater.player.exp / Updater.player.attack) + 1;
                Updater.player.speed = 20;
                Updater.player.rage = Updater.world.ammoLayer.getFrameCount(16, Updater.player.defense);
                Updater.player.critRate = 4;
                Updater.player.defense = (short) (Updater.player.cooldown / 45);
                return;
            }
            case 20:
                if (Updater.player.critRate == Updater.player.rage) {
                    Updater.player.critRate = 4;
                }
                if (Updater.player.critRate == 5 || Updater.player.critRate == 7) {
                    Updater.world.updateEntities(80, 20);
                }
                if (Updater.player.charge > 0) {
                    Updater.world.moveHero(6, false);
                }
                if (Updater.player.attack % 4 == 0) {
                    Updater.world.createShot(1, Updater.player.bonusA + MathUtil.randomRange(-50, 50), Updater.player.hitCount + MathUtil.randomRange(-50, 50), 0, Game.stage.shotSpriteId);
                }
                Updater.player.shield -= Updater.player.dodge;
                if (Updater.player.shield < 0) {
                    Updater.player.shield = 0;
                }
                Updater.player.attack--;
                if (Updater.player.attack == 0) {
                    if (Updater.player.shield > 0) {
                        Updater.player.shield = 0;
                    }
                    Updater.player.guard = 0;
                    Updater.player.charge = 0;
                    Updater.player.dodge = 0;
                    Updater.player.speed = 3;
                    return;
                }
                return;
        }
    }

    @Override
    public final void render() {
        int screenX = Updater.player.bonusA - Updater.world.cameraX;
        int screenY = Updater.player.hitCount - Updater.world.cameraY;
        switch (Updater.player.speed) {
            case 1:
            case 26:
                Updater.player.critRate = Updater.world.ammoLayer.stepAndDrawClamped(screenX, screenY, 1, Updater.player.defense, Updater.player.critRate);
                if (Updater.player.attack >> 1 > 3) {
                    Updater.world.effectsPainter.drawFrameBlended(screenX, screenY, 8, 0, 6 - (Updater.player.attack >> 1));
                    return;
                }
                return;
            case 3:
                if (Updater.player.auxCount <= 0 || Updater.player.fireTick != 9) {
                    Updater.player.critRate = Updater.world.ammoLayer.stepAndDraw(screenX, screenY, 3, Updater.player.defense, Updater.player.critRate);
                    return;
                } else {
                    Updater.world.ammoLayer.drawFrame(screenX, screenY, 3, Updater.player.defense, Updater.player.critRate);
                    return;
                }
            case 4:
            case 6:
                Updater.player.critRate = Updater.world.ammoLayer.stepAndDraw(screenX, screenY, 4, Updater.player.defense, Updater.player.critRate);
                return;
            case 8:
                if (Updater.player.guard == 3) {
                    Updater.player.critRate = Updater.world.ammoLayer.stepAndDraw(screenX, screenY, 8, Updater.player.defense, Updater.player.critRate);
                    return;
                } else {
                    Updater.player.critRate = Updater.world.ammoLayer.stepAndDraw(screenX, screenY, 7 + Updater.player.guard, Updater.player.defense, Updater.player.critRate);
                    return;
                }
            case 13:
                Updater.player.critRate = Updater.world.ammoLayer.stepAndDraw(screenX, screenY, 5, Updater.player.defense, Updater.player.critRate);
                return;
            case 14:
                Updater.player.critRate = Updater.world.ammoLayer.stepAndDraw(screenX, screenY, 8 + Updater.player.guard, Updater.player.defense, Updater.player.critRate);
                return;
            case 20:
                Updater.player.critRate = Updater.world.ammoLayer.stepAndDraw(screenX, screenY, 16, Updater.player.defense, Updater.player.critRate);
                return;
            case 25:
            case 27:
                Updater.world.effectsPainter.drawFrameBlended(screenX, screenY, 0, 0, 0);
                Updater.world.ammoLayer.stepAndDraw(screenX, screenY - Updater.player.combo, 25, Updater.player.defense, Updater.player.critRate);
                return;
            default:
                if (Updater.player.speed == 19) {
                    Updater.world.ammoLayer.stepAndDraw(Painter.centerX, Painter.centerY, Updater.player.speed, 0, Updater.player.critRate);
                }
                Updater.player.critRate = Updater.world.ammoLayer.stepAndDraw(screenX, screenY, Updater.player.speed, Updater.player.defense, Updater.player.critRate);
                if (Updater.player.speed == 24 && Updater.player.attack > 1) {
                    Updater.world.effectsPainter.drawFrameBlended(screenX, screenY, 8, 0, 4 - Updater.player.attack);
                    return;
                }
                return;
        }
    }

    @Override
    public final void updateEnemy(int mobId) {
        switch (Updater.world.enemies[mobId].state) {
            case 1:
                Updater.world.resolveEnemyAttack(mobId, 800, 1200, 3000, 15000);
                break;
            case 2:
                Updater.world.aggroEnemy(mobId, 140);
                break;
            case 3:
                if (MathUtil.approxDistance(Updater.world.enemies[mobId].posX, Updater.world.enemies[mobId].posY, Updater.world.enemies[mobId].targetX, Updater.world.enemies[mobId].targetY) <= 20) {
                    Updater.world.enemies[mobId].angle = (short) MathUtil.angleBetween(Updater.world.enemies[mobId].posX, Updater.world.enemies[mobId].posY, Updater.player.bonusA, Updater.player.hitCount);
                    Updater.world.enemies[mobId].direction = (short) MathUtil.quadrantIndex(Updater.world.enemies[mobId].angle);
                    if (Updater.world.enemies[mobId].timer == 0) {
                        Updater.world.enemies[mobId].timer = (short) MathUtil.randomRange(20, 30);
                        Updater.world.chooseMobTarget(mobId);
                    }
                } else {
                    Updater.world.enemies[mobId].state = 4;
                    Updater.world.enemies[mobId].timer = 10;
                    Updater.world.enemies[mobId].angle = (short) MathUtil.angleBetween(Updater.world.enemies[mobId].posX, Updater.world.enemies[mobId].posY, Updater.world.enemies[mobId].targetX, Updater.world.enemies[mobId].targetY);
                    Updater.world.enemies[mobId].direction = (short) MathUtil.quadrantIndex(Updater.world.enemies[mobId].angle);
                }
                Updater.world.enemies[mobId].height = 0;
                break;
            case 4:
                Updater.world.moveMob(mobId, 4);
                if (MathUtil.approxDistance(Updater.world.enemies[mobId].posX, Updater.world.enemies[mobId].posY, Updater.world.enemies[mobId].targetX, Updater.world.enemies[mobId].targetY) < 10) {
                    Updater.world.enemies[mobId].state = 3;
                    Updater.world.enemies[mobId].posX = Updater.world.enemies[mobId].targetX;
                    Updater.world.enemies[mobId].posY = Updater.world.enemies[mobId].targetY;
                    Updater.world.enemies[mobId].angle = (short) MathUtil.angleBetween(Updater.world.enemies[mobId].posX, Updater.world.enemies[mobId].posY, Updater.player.bonusA, Updater.player.hitCount);
                    Updater.world.enemies[mobId].direction = (short) MathUtil.quadrantIndex(Updater.world.enemies[mobId].angle);
                }
                if (Updater.world.enemies[mobId].timer == 0) {
                    Updater.world.chooseMobTarget(mobId);
                    Updater.world.enemies[mobId].angle = (short) MathUtil.angleBetween(Updater.world.enemies[mobId].posX, Updater.world.enemies[mobId].posY, Updater.world.enemies[mobId].targetX, Updater.world.enemies[mobId].targetY);
                    Updater.world.enemies[mobId].direction = (short) MathUtil.quadrantIndex(Updater.world.enemies[mobId].angle);
                    Updater.world.enemies[mobId].timer = 10;
                }
                break;
            case 5:
                Updater.world.chasePlayer(mobId);
                break;
            case 7:
                if (MathUtil.approxDistance(Updater.world.enemies[mobId].posX, Updater.world.enemies[mobId].posY, Updater.player.bonusA, Updater.player.hitCount) > 40) {
                    Updater.world.moveMob(mobId, 4);
                }
                if (Updater.world.enemies[mobId].timer == 1) {
                    Updater.world.enemies[mobId].state = 8;
                    Updater.world.enemies[mobId].frame = 0;
                    Updater.world.enemies[mobId].timer = 5;
                }
                break;
            case 8:
                if ((Updater.world.enemies[mobId].frame & 0xffff) == 3) {
                    if (Updater.world.enemies[mobId].maxStage > 5) {
                        Updater.world.attackPlayer(mobId, 70, 20, 24);
                    } else {
                        Updater.world.attackPlayer(mobId, 70, 20, 26);
                    }
                }
                if (Updater.world.enemies[mobId].frame == Updater.world.enemies[mobId].frames) {
                    if (Updater.world.enemies[mobId].maxStage > 5 && Updater.world.enemies[mobId].stage == 2) {
                        Updater.world.enemies[mobId].state = 14;
                        Updater.world.enemies[mobId].timer = (short) (16 + (Game.stage.difficulty << 2));
                        Updater.world.enemies[mobId].stage = 8;
                        Updater.world.enemies[mobId].frames = Updater.world.ammoLayer.getFrameCount(8 + Updater.world.enemies[mobId].stage, Updater.world.enemies[mobId].direction);
                    } else if (Updater.world.enemies[mobId].stage < Updater.world.enemies[mobId].maxStage) {
                        Updater.world.enemies[mobId].stage++;
                        Updater.world.enemies[mobId].frames = Updater.world.ammoLayer.getFrameCount(7 + Updater.world.enemies[mobId].stage, Updater.world.enemies[mobId].direction);
                    } else {
                        Updater.world.enemies[mobId].state = 3;
                        if (Game.stage.difficulty == 0) {
                            Updater.world.enemies[mobId].cooldown = 100;
                        } else if (Game.stage.difficulty == 1) {
                            Updater.world.enemies[mobId].cooldown = 40;
                        } else if (Game.stage.difficulty == 2) {
                            Updater.world.enemies[mobId].cooldown = 20;
                        } else {
                            Updater.world.enemies[mobId].cooldown = 10;
                        }
                    }
                    Updater.world.enemies[mobId].frame = 0;
                }
                break;
            case 14:
                Updater.world.moveMob(mobId, 3);
                if ((Updater.world.enemies[mobId].frame & 0xffff) == 3) {
                    Updater.world.attackPlayer(mobId, 80, 20, 26);
                }
                if (Updater.world.enemies[mobId].timer == 1) {
                    Updater.world.enemies[mobId].frame = 0;
                    Updater.world.enemies[mobId].state = 3;
                    if (Game.stage.difficulty == 0) {
                        Updater.world.enemies[mobId].cooldown = 100;
                    } else if (Game.stage.difficulty == 1) {
                        Updater.world.enemies[mobId].cooldown = 40;
                    } else if (Game.stage.difficulty == 2) {
                        Updater.world.enemies[mobId].cooldown = 20;
                    } else {
                        Updater.world.enemies[mobId].cooldown = 10;
                    }
                }
                break;
            case 24:
            case 25:
            case 26:
            case 27:
                Updater.world.updateEnemyMovement(mobId);
                break;
            default:
                break;
        }
        // an idle or wandering enemy whose delay ran out starts a new attack chain
        if ((Updater.world.enemies[mobId].state == 3 || Updater.world.enemies[mobId].state == 4) && Updater.world.enemies[mobId].cooldown == 0) {
            if (Updater.world.enemies[mobId].effectTime <= 0 || Updater.world.enemies[mobId].effectId != 9) {
                if (MathUtil.approxDistance(Updater.world.enemies[mobId].posX, Updater.world.enemies[mobId].posY, Updater.player.bonusA, Updater.player.hitCount) < 60) {
                    Updater.world.enemies[mobId].state = 8;
                } else {
                    Updater.world.enemies[mobId].state = 7;
                }
                Updater.world.enemies[mobId].angle = (short) MathUtil.angleBetween(Updater.world.enemies[mobId].posX, Updater.world.enemies[mobId].posY, Updater.player.bonusA, Updater.player.hitCount);
                Updater.world.enemies[mobId].direction = (short) MathUtil.quadrantIndex(Updater.world.enemies[mobId].angle);
                Updater.world.enemies[mobId].frame = 0;
                Updater.world.enemies[mobId].stage = 1;
                Updater.world.enemies[mobId].timer = 6;
                if (MathUtil.chance(50)) {
                    Updater.world.enemies[mobId].maxStage = 2;
                } else {
                    Updater.world.enemies[mobId].maxStage = 8;
                }
                Updater.world.enemies[mobId].frames = Updater.world.ammoLayer.getFrameCount(7 + Updater.world.enemies[mobId].stage, Updater.world.enemies[mobId].direction);
            }
        }
    }

    @Override
    public final void renderEnemy(int mobId) {
        int screenX = Updater.world.enemies[mobId].posX - Updater.world.cameraX;
        int screenY = Updater.world.enemies[mobId].posY - Updater.world.cameraY;
        switch (Updater.world.enemies[mobId].state) {
            case 1:
            case 26:
                Updater.world.enemies[mobId].frame = Updater.world.ammoLayer.stepAndDrawClamped(screenX, screenY, 1, Updater.world.enemies[mobId].direction, Updater.world.enemies[mobId].frame);
                if (Updater.world.enemies[mobId].timer >> 1 > 3) {
                    Updater.world.effectsPainter.drawFrameBlended(screenX, screenY, 8, 0, 6 - (Updater.world.enemies[mobId].timer >> 1));
                }
                break;
            case 2:
            case 3:
                Updater.world.enemies[mobId].frame = Updater.world.ammoLayer.stepAndDraw(screenX, screenY, 3, Updater.world.enemies[mobId].direction, Updater.world.enemies[mobId].frame);
                break;
            case 4:
            case 5:
            case 7:
                Updater.world.enemies[mobId].frame = Updater.world.ammoLayer.stepAndDraw(screenX, screenY, 4, Updater.world.enemies[mobId].direction, Updater.world.enemies[mobId].frame);
                break;
            case 8:
                Updater.world.enemies[mobId].frame = Updater.world.ammoLayer.stepAndDraw(screenX, screenY, 7 + Updater.world.enemies[mobId].stage, Updater.world.enemies[mobId].direction, Updater.world.enemies[mobId].frame);
                break;
            case 14:
                Updater.world.enemies[mobId].frame = Updater.world.ammoLayer.stepAndDraw(screenX, screenY, 8 + Updater.world.enemies[mobId].stage, Updater.world.enemies[mobId].direction, Updater.world.enemies[mobId].frame);
                break;
            case 25:
            case 27:
                Updater.world.effectsPainter.drawFrameBlended(screenX, screenY, 0, 0, 0);
                Updater.world.ammoLayer.stepAndDraw(screenX, screenY - Updater.world.enemies[mobId].height, 25, Updater.world.enemies[mobId].direction, Updater.world.enemies[mobId].frame);
                if (Updater.world.enemies[mobId].flashTime != 0) {
                    Updater.world.effectsPainter.drawFrameBlended(screenX, screenY - Updater.world.enemies[mobId].height, 8, 0, 2 - (Updater.world.enemies[mobId].flashTime >> 1));
                    break;
                }
                break;
            default:
                Updater.world.enemies[mobId].frame = Updater.world.ammoLayer.stepAndDraw(screenX, screenY, Updater.world.enemies[mobId].state, Updater.world.enemies[mobId].direction, Updater.world.enemies[mobId].frame);
                if (Updater.world.enemies[mobId].state == 24) {
                    Updater.world.effectsPainter.drawFrameBlended(screenX, screenY, 8, 0, 2 - (Updater.world.enemies[mobId].timer >> 1));
                    if (Updater.player.soundOn && Updater.world.stats.value > 200) {
                        Updater.world.effectsPainter.drawFrameBlended(screenX, screenY, 8, 1, 2 - (Updater.world.enemies[mobId].timer >> 1));
                        break;
                    }
                }
                break;
        }
        if (Updater.world.enemies[mobId].effectTime > 0) {
            if (Updater.world.enemies[mobId].state == 25 || Updater.world.enemies[mobId].state == 27) {
                Updater.world.drawEffectIcon(screenX, screenY - Updater.world.enemies[mobId].height, Updater.world.enemies[mobId].effectId, Updater.world.enemies[mobId].effectTime);
            } else {
                Updater.world.drawEffectIcon(screenX, screenY, Updater.world.enemies[mobId].effectId, Updater.world.enemies[mobId].effectTime);
            }
        }
    }
}
