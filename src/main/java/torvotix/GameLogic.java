package torvotix;

/**
 * 夏侯惇类，更新并绘制夏侯惇及敌人的状态
 */

public final class GameLogic extends Updater {
    public GameLogic() {
        System.out.println("初始化夏侯惇类 。。。。。。。。。。。。。。。。。。。。。。。。");
    }

    /**
     * 更新夏侯惇的状态
     */
    public final void update() {

        boolean enemyModeCheck = false;     // bannerSlots 中是否有 level 为 11 的条目

        switch (player.speed) {
            case 1:
            case 24:
            case 25:
            case 26:
            case 27:
                world.updateState();
                break;

            case 4:
            case 6:
                for (int i = 0; i < 3; i++) {
                    if (world.bannerSlots[i].kind > 0 && world.bannerSlots[i].level == 11) {
                        enemyModeCheck = true;
                        break;
                    }
                }
                if (!player.dead && !enemyModeCheck) {
                    world.moveHero(10, true);
                } else {
                    world.moveHero(14, true);
                }
                if (world.checkTriggers()) return;
                break;

            case 8:
                int rawFrame = player.critRate;
                int frame = rawFrame & 0xFFFF;
                if (player.charge > 5 && frame == player.rage && player.guard == player.charge - 5) {
                    player.speed = 14;
                    player.critRate = 0;
                    player.guard += 5;
                    if (player.guard == 8) {
                        player.attack = 16 + (player.tag[6] / 5) * 6;
                        player.charge = 0;
                        player.vy = 0;
                    } else if (player.guard == 9) {
                        player.attack = 24 + (player.tag[7] / 5) * 10;
                        player.vy = player.tag[7] - 1;
                    } else {
                        player.vy = 0;
                    }
                    player.rage = world.buttonHelp.getFrameCount(8 + player.guard, player.defense);
                } else {
                    if (player.guard == 1) {
                        if (player.critRate != 5) {
                            if (player.critRate == 7) {
                                world.moveHero(6, false);
                            } else if (player.critRate == 8) {
                                world.moveHero(2, false);
                            }
                        }
                        if (player.critRate == 7) {
                            world.updateEntities(100, 20);
                        }
                    } else if (player.guard == 2) {
                        if (player.critRate != 2) {
                            if (player.critRate == 3) {
                                world.moveHero(6, false);
                            } else if (player.critRate == 4) {
                                world.moveHero(2, false);
                            }
                        }

                        if (player.critRate == 3) {
                            world.updateEntities(100, 20);
                        }
                    } else if (player.guard == 3) {
                        if (player.critRate != 2) {
                            if (player.critRate == 3) {
                                world.moveHero(6, false);
                            } else if (player.critRate == 4) {
                                world.moveHero(4, false);
                            }
                        }

                        if (player.critRate == 3) {
                            world.updateEntities(100, 20);
                        }
                    } else if (player.guard == 4) {
                        if (player.critRate == 3) {
                            world.moveHero(10, false);
                        } else if (player.critRate == 4) {
                            world.moveHero(6, false);
                        } else if (player.critRate == 5) {
                            world.moveHero(4, false);
                        }

                        if (player.critRate == 4) {
                            world.updateEntities(100, 20);
                        }
                    } else if (player.guard == 5 && frame == 8) {
                        world.moveHero(8, false);
                        world.updateEntities(100, 20);
                    }

                    if (player.critRate == player.rage) {
                        player.critRate = 0;
                        if (player.guard < player.charge) {
                            ++player.guard;
                            player.rage = world.buttonHelp.getFrameCount(player.guard + 7, player.defense);
                        } else {
                            player.speed = 3;
                            player.guard = 0;
                            player.charge = 0;
                        }

                        return;
                    }
                }
                break;

            case 13:
                if (player.attack >= 5) {
                    world.moveHero(12, false);
                    world.moveHero(8, false);
                } else if (player.attack == 4) {
                    world.moveHero(10, false);
                } else if (player.attack >= 3) {
                    world.moveHero(2, false);
                }
                if (player.critRate == 4) {
                    world.updateEntities(100, 20);
                }

                --player.attack;
                if (player.attack == 0) {
                    player.speed = 3;
                    player.critRate = 0;
                }
                break;

            case 14:
                rawFrame = player.critRate;
                frame = rawFrame & 0xFFFF;
                if (player.guard == 7) {
                    if (player.critRate == 1 || player.critRate == 2 || player.critRate == 7 || player.critRate == 8) {
                        world.moveHero(4, false);
                    }

                    if (player.critRate == 1 || player.critRate == 7) {
                        world.updateEntities(100, 20);
                    }

                    if (player.critRate == player.rage) {
                        player.speed = 3;
                        player.critRate = 0;
                        player.guard = 0;
                        player.charge = 0;
                        return;
                    }
                } else if (player.guard == 8) {
                    if (player.charge == 1) {
                        world.moveHero(4, false);
                    } else if (frame > 0 && frame <= 4) {
                        world.moveHero(2, false);
                    }

                    if (player.critRate == 4) {
                        ;
                    } else if (player.critRate == 5) {
                        world.player.screenShake = 4;
                    } else if (player.critRate == 2) {
                        world.updateEntities(100, 20);
                    } else if (player.critRate == 6) {
                        world.updateEntities(100, 20);
                    } else if (player.critRate == player.rage) {
                        player.critRate = 4;
                    }

                    --player.attack;
                    if (player.attack == 0) {
                        player.speed = 3;
                        player.critRate = 0;
                        player.guard = 0;
                        player.charge = 0;
                    }
                } else if (player.guard == 9) {
                    if (player.critRate == 4 || player.critRate == 10 || player.critRate == 17) {
                        if (player.defense == 2) {
                            world.updateEntities(100, 60);
                        } else if (player.defense == 6) {
                            world.updateEntities(100, 0);
                        } else {
                            world.updateEntities(100, 20);
                        }
                    }

                    if (player.critRate == 10) {
                        world.player.screenShake = 7;
                    } else if (player.critRate == 14) {
                        if (player.attack < 5) {
                            player.critRate = 19;
                        }
                    } else if (player.critRate == 19) {
                        if (player.attack >= 10) {
                            player.critRate = 9;
                        }
                    }

                    --player.attack;
                    if (player.attack == 0) {
                        player.speed = 3;
                        player.critRate = 0;
                        player.guard = 0;
                        player.charge = 0;
                    }
                }
                break;

            case 19:
                rawFrame = player.critRate;
                frame = rawFrame & 0xFFFF;
                if (frame == player.rage) {
                    player.critRate = 0;
                    player.vx = player.tag[8] / 5;
                    player.attack = 32 + (player.vx << 2);
                    if (player.vibrateOn) {
                        player.attack <<= 1;
                    }

                    player.dodge = player.exp / player.attack + 1;
                    player.speed = 20;
                    player.rage = world.buttonHelp.getFrameCount(16, player.defense);
                    player.defense = (short) (player.cooldown / 45);
                    player.critRate = 4;
                }
                break;

            case 20:
                if (player.charge == 1) {
                    world.moveHero(6, false);
                }

                if (player.critRate != 2 && player.critRate != 6) {
                    if (player.critRate == player.rage) {
                        player.critRate = 4;
                    }
                } else {
                    world.updateEntities(100, 20);
                }

                if (player.attack % 4 == 0) {
                    world.createShot(2, player.bonusA + MathUtil.randomRange(-50, 50),
                            player.hitCount + MathUtil.randomRange(-50, 50), 0, world.player.shotSpriteId);
                }

                player.shield -= player.dodge;
                if (player.shield < 0) {
                    player.shield = 0;
                }

                --player.attack;
                if (player.attack == 0) {
                    if (player.shield > 0) {
                        player.shield = 0;
                    }

                    player.guard = 0;
                    player.charge = 0;
                    player.speed = 3;
                }

            default:
        }

    }

    /**
     * 绘制夏侯惇
     */
    public final void render() {
        int screenX = player.bonusA - world.cameraX;
        int screenY = player.hitCount - world.cameraY;
        switch (player.speed) {

            case 1:
            case 26:
                player.critRate = world.buttonHelp.stepAndDrawClamped(screenX, screenY, 1, player.defense, player.critRate);
                if (player.attack >> 1 > 3) {
                    world.effectsPainter.drawFrameBlended(screenX, screenY, 8, 0, 6 - (player.attack >> 1));
                }
                break;

            case 3:
                if (player.fireTick == 9 && player.auxCount != 0) {
                    world.buttonHelp.drawFrame(screenX, screenY, 3, player.defense, player.critRate);
                } else {
                    player.critRate = world.buttonHelp.stepAndDraw(screenX, screenY, 3, player.defense, player.critRate);
                }
                break;

            case 4:
            case 6:
                player.critRate = world.buttonHelp.stepAndDraw(screenX, screenY, 4, player.defense, player.critRate);
                break;

            case 8:
                player.critRate = world.buttonHelp.stepAndDraw(screenX, screenY, 7 + player.guard, player.defense, player.critRate);
                break;

            case 13:
                player.critRate = world.buttonHelp.stepAndDraw(screenX, screenY, 5, player.defense, player.critRate);
                break;

            case 14:
                player.critRate = world.buttonHelp.stepAndDraw(screenX, screenY, 8 + player.guard, player.defense, player.critRate);
                break;

            case 20:
                player.critRate = world.buttonHelp.stepAndDraw(screenX, screenY, 16, player.defense, player.critRate);
                break;

            case 25:
                world.effectsPainter.drawFrameBlended(screenX, screenY, 0, 0, 0);
                world.buttonHelp.stepAndDraw(screenX, screenY - player.combo, 25, player.defense, player.critRate);
                break;

            default:
                player.critRate = world.buttonHelp.stepAndDraw(screenX, screenY, player.speed, player.defense, player.critRate);
                if (player.speed == 24 && player.attack > 1) {
                    world.effectsPainter.drawFrameBlended(screenX, screenY, 8, 0, 4 - player.attack);
                }
        }

    }

    /**
     * 更新指定敌人的状态
     */
    public final void updateEnemy(int index) {
        switch (world.enemies[index].state) {
            case 1:
                world.resolveEnemyAttack(index, 800, 1200, 3000, 15000);
                break;
            case 2:
                world.aggroEnemy(index, 140);
                break;
            case 3:
                if (MathUtil.approxDistance(world.enemies[index].posX, world.enemies[index].posY,
                        world.enemies[index].targetX, world.enemies[index].targetY) > 20) {
                    world.enemies[index].state = 4;
                    world.enemies[index].timer = 10;
                    world.enemies[index].angle = (short) MathUtil.angleBetween(world.enemies[index].posX,
                            world.enemies[index].posY, world.enemies[index].targetX, world.enemies[index].targetY);
                    world.enemies[index].direction = (short) MathUtil.quadrantIndex(world.enemies[index].angle);
                } else {
                    world.enemies[index].angle = (short) MathUtil.angleBetween(world.enemies[index].posX, world.enemies[index].posY,
                            player.bonusA, player.hitCount);
                    world.enemies[index].direction = (short) MathUtil.quadrantIndex(world.enemies[index].angle);
                    if (world.enemies[index].timer == 0) {
                        world.enemies[index].timer = (short) MathUtil.randomRange(20, 30);
                        world.chooseMobTarget(index);
                    }
                }

                world.enemies[index].height = 0;
                break;
            case 4:
                world.moveMob(index, 4);
                if (MathUtil.approxDistance(world.enemies[index].posX, world.enemies[index].posY, world.enemies[index].targetX, world.enemies[index].targetY) < 10) {
                    world.enemies[index].state = 3;
                    world.enemies[index].posX = world.enemies[index].targetX;
                    world.enemies[index].posY = world.enemies[index].targetY;
                    world.enemies[index].angle = (short) MathUtil.angleBetween(world.enemies[index].posX, world.enemies[index].posY,
                            player.bonusA, player.hitCount);
                    world.enemies[index].direction = (short) MathUtil.quadrantIndex(world.enemies[index].angle);
                }
                if (world.enemies[index].timer == 0) {
                    world.chooseMobTarget(index);
                    world.enemies[index].angle = (short) MathUtil.angleBetween(world.enemies[index].posX, world.enemies[index].posY,
                            world.enemies[index].targetX, world.enemies[index].targetY);
                    world.enemies[index].direction = (short) MathUtil.quadrantIndex(world.enemies[index].angle);
                    world.enemies[index].timer = 10;
                }
                break;
            case 5:
                world.chasePlayer(index);
                break;
            case 7:
                int distance = MathUtil.approxDistance(world.enemies[index].posX, world.enemies[index].posY,
                        player.bonusA, player.hitCount);
                if (distance > 40) {
                    world.moveMob(index, 4);
                }

                if (world.enemies[index].timer == 1) {
                    world.enemies[index].state = 8;
                    world.enemies[index].frame = 0;
                    world.enemies[index].timer = 5;
                }
                break;
            case 8:
                if (world.enemies[index].stage == 1 && (world.enemies[index].frame & 65535) == 7) {
                    world.attackPlayer(index, 60, 20, 24);
                } else if (world.enemies[index].stage == 2 && (world.enemies[index].frame & 65535) == 3) {
                    if (world.enemies[index].maxStage > 5) {
                        world.attackPlayer(index, 70, 20, 26);
                    } else {
                        world.attackPlayer(index, 60, 20, 24);
                    }
                }

                if (world.enemies[index].frame == world.enemies[index].frames) {
                    if (world.enemies[index].maxStage > 5 && world.enemies[index].stage == 2) {
                        world.enemies[index].state = 14;
                        world.enemies[index].stage = 8;
                        if (world.unitSprites[world.enemies[index].unitIndex].type == 1010) {
                            world.enemies[index].frames = world.pitTrap.getFrameCount(8 + world.enemies[index].stage,
                                    world.enemies[index].direction);
                            world.enemies[index].timer = (short) (20 + (world.player.difficulty << 2));
                        } else {
                            world.enemies[index].timer = (short) (18 + (world.player.difficulty << 2));
                            world.enemies[index].frames = world.buttonHelp.getFrameCount(8 + world.enemies[index].stage,
                                    world.enemies[index].direction);
                        }
                    } else if (world.enemies[index].stage < world.enemies[index].maxStage) {
                        ++world.enemies[index].stage;
                        if (world.unitSprites[world.enemies[index].unitIndex].type == 1010) {
                            world.enemies[index].frames = world.pitTrap.getFrameCount(7 + world.enemies[index].stage,
                                    world.enemies[index].direction);
                        } else {
                            world.enemies[index].frames = world.buttonHelp.getFrameCount(7 + world.enemies[index].stage,
                                    world.enemies[index].direction);
                        }
                    } else {
                        world.enemies[index].state = 3;
                        if (world.player.difficulty == 0) {
                            world.enemies[index].cooldown = 100;
                        } else if (world.player.difficulty == 1) {
                            world.enemies[index].cooldown = 40;
                        } else if (world.player.difficulty == 2) {
                            world.enemies[index].cooldown = 20;
                        } else {
                            world.enemies[index].cooldown = 10;
                        }
                    }
                    world.enemies[index].frame = 0;
                }
                break;
            case 14:
                world.moveMob(index, 3);
                if (world.enemies[index].frame == 2 || world.enemies[index].frame == 6) {
                    world.attackPlayer(index, 70, 20, 26);
                }
                if (world.enemies[index].timer == 1) {
                    if (world.player.difficulty == 0) {
                        world.enemies[index].cooldown = 100;
                    } else if (world.player.difficulty == 1) {
                        world.enemies[index].cooldown = 40;
                    } else if (world.player.difficulty == 2) {
                        world.enemies[index].cooldown = 20;
                    } else {
                        world.enemies[index].cooldown = 10;
                    }
                    world.enemies[index].frame = 0;
                    world.enemies[index].state = 3;
                }
                break;
            case 24:
            case 25:
            case 26:
            case 27:
                world.updateEnemyMovement(index);
                break;
            default:
                break;
        }
        if ((world.enemies[index].state == 3 || world.enemies[index].state == 4)
                && world.enemies[index].cooldown == 0 && (world.enemies[index].effectTime <= 0 || world.enemies[index].effectId != 9)) {
            if (MathUtil.approxDistance(world.enemies[index].posX, world.enemies[index].posY,
                    player.bonusA, player.hitCount) < 60) {
                world.enemies[index].state = 8;
            } else {
                world.enemies[index].state = 7;
            }

            world.enemies[index].angle = (short) MathUtil.angleBetween(world.enemies[index].posX, world.enemies[index].posY,
                    player.bonusA, player.hitCount);
            world.enemies[index].direction = (short) MathUtil.quadrantIndex(world.enemies[index].angle);
            world.enemies[index].frame = 0;
            world.enemies[index].stage = 1;
            world.enemies[index].timer = 6;
            if (MathUtil.chance(50)) {
                world.enemies[index].maxStage = 2;
            } else {
                world.enemies[index].maxStage = 8;
            }

            if (world.unitSprites[world.enemies[index].unitIndex].type == 1010) {
                world.enemies[index].frames = world.pitTrap.getFrameCount(7 + world.enemies[index].stage, world.enemies[index].direction);
            } else {
                world.enemies[index].frames = world.buttonHelp.getFrameCount(7 + world.enemies[index].stage, world.enemies[index].direction);
            }
        }
    }

    /**
     * 绘制指定敌人
     */
    public final void renderEnemy(int index) {
        int screenX = world.enemies[index].posX - world.cameraX;
        int screenY = world.enemies[index].posY - world.cameraY;
        switch (world.enemies[index].state) {
            case 1:
            case 26:
                world.enemies[index].frame = world.buttonHelp.stepAndDrawClamped(screenX, screenY, 1, world.enemies[index].direction, world.enemies[index].frame);
                if (world.enemies[index].timer >> 1 > 3) {
                    world.effectsPainter.drawFrameBlended(screenX, screenY, 8, 0, 6 - (world.enemies[index].timer >> 1));
                }
                break;
            case 2:
            case 3:
                world.enemies[index].frame = world.buttonHelp.stepAndDraw(screenX, screenY, 3, world.enemies[index].direction, world.enemies[index].frame);
                break;
            case 4:
            case 5:
            case 7:
                world.enemies[index].frame = world.buttonHelp.stepAndDraw(screenX, screenY, 4, world.enemies[index].direction, world.enemies[index].frame);
                break;
            case 8:
                world.enemies[index].frame = world.buttonHelp.stepAndDraw(screenX, screenY, 7 + world.enemies[index].stage, world.enemies[index].direction, world.enemies[index].frame);
                break;
            case 14:
                world.enemies[index].frame = world.buttonHelp.stepAndDraw(screenX, screenY, 8 + world.enemies[index].stage, world.enemies[index].direction, world.enemies[index].frame);
                break;
            case 25:
            case 27:
                world.effectsPainter.drawFrameBlended(screenX, screenY, 0, 0, 0);
                world.buttonHelp.stepAndDraw(screenX, screenY - world.enemies[index].height, 25, world.enemies[index].direction, world.enemies[index].frame);
                if (world.enemies[index].flashTime == 1) {
                    world.effectsPainter.drawFrameBlended(screenX, screenY - world.enemies[index].height, 8, 0, 2 - (world.enemies[index].flashTime >> 1));
                }
                break;
            default:
                world.enemies[index].frame = world.buttonHelp.stepAndDraw(screenX, screenY, world.enemies[index].state, world.enemies[index].direction, world.enemies[index].frame);
                if (world.enemies[index].state == 24) {
                    world.effectsPainter.drawFrameBlended(screenX, screenY, 8, 0, 2 - (world.enemies[index].timer >> 1));
                    if (player.soundOn && world.stats.value > 200) {
                        world.effectsPainter.drawFrameBlended(screenX, screenY, 8, 1, 2 - (world.enemies[index].timer >> 1));
                    }
                }
        }

        if (world.enemies[index].effectTime > 0) {
            if (world.enemies[index].state == 25 || world.enemies[index].state == 27) {
                world.drawEffectIcon(screenX, screenY - world.enemies[index].height, world.enemies[index].effectId, world.enemies[index].effectTime);
                return;
            }

            world.drawEffectIcon(screenX, screenY, world.enemies[index].effectId, world.enemies[index].effectTime);
        }

    }
}
