/*
 * Runs the per-tick logic and drawing for the hero and for enemies that reuse the hero's animation
 * sheet, working on the inherited player and world objects. update() moves the hero through
 * walking, a multi-step combo, finishers, a dash and a super mode by advancing counters and
 * calling world movement and attack helpers on fixed frames. render() draws the current animation
 * and stores the frame index each draw returns, so the frame values that update() tests are the
 * ones render() writes back. updateEnemy() and renderEnemy() do the same for one entry of
 * world.enemies, selected by index.
 */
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

        // Set only when one of the first three world buffs has time left and buffId 11; the loop
        // below checks indices 0 to 2 only.
        boolean enemyModeCheck = false;     // buffs 中是否有 buffId 为 11 的条目

        // Dispatches on the hero's state once per tick; states not listed here do nothing in
        // update and are only animated by render.
        switch (player.state) {
            case 1:
            case 24:
            case 25:
            case 26:
            case 27:
                // States 1 and 24 to 27 hand the whole tick to world.updateState().
                world.updateState();
                break;

            case 4:
            case 6:
                for (int i = 0; i < 3; i++) {
                    if (world.buffs[i].timeLeft > 0 && world.buffs[i].buffId == 11) {
                        enemyModeCheck = true;
                        break;
                    }
                }
                // Walk speed is 10 normally and 14 when the speed orb is held or buff 11 is
                // running; these moves pass true, unlike the attack steps, which pass false.
                if (!player.speedOrb && !enemyModeCheck) {
                    world.moveHero(10, true);
                } else {
                    world.moveHero(14, true);
                }
                // Triggers are checked after the move so they see the new position.
                world.checkTriggers();
                break;

            case 8:
                // Only the low 16 bits of frame are used in this comparison; the plain frame
                // comparisons below use the full value.
                int frame = player.frame & 0xFFFF;
                // A combo longer than 5 branches into a finisher when its last normal step ends:
                // with comboLength 8 this happens at comboStep 3, giving finisher step 8, and with
                // comboLength 9 at step 4, giving 9.
                if (player.comboLength > 5 && frame == player.frames && player.comboStep == player.comboLength - 5) {
                    player.state = 14;
                    player.frame = 0;
                    player.comboStep += 5;
                    if (player.comboStep == 8) {
                        // Finisher 8 lasts 16 ticks plus 6 per 5 levels of skill 6, e.g. level 12
                        // gives 16 + 2 * 6 = 28; clearing comboLength makes case 14 use its
                        // frame-based movement rather than the comboLength 1 branch.
                        player.stateTimer = 16 + (player.skillLevels[6] / 5) * 6;
                        player.comboLength = 0;
                        player.instantKillChance = 0;
                    } else if (player.comboStep == 9) {
                        // Finisher 9 lasts 24 ticks plus 10 per 5 levels of skill 7 (level 7 gives
                        // 34), and its instant-kill chance is that level minus one.
                        player.stateTimer = 24 + (player.skillLevels[7] / 5) * 10;
                        player.instantKillChance = player.skillLevels[7] - 1;
                    } else {
                        player.instantKillChance = 0;
                    }
                    // render() draws state 14 with the same 8 + comboStep animation, so the frame
                    // count must come from that index.
                    player.frames = world.xiahouDunSheet.getFrameCount(8 + player.comboStep, player.direction);
                } else {
                    // Each normal step moves the hero on fixed frames and strikes once on its own
                    // hit frame: frame 7 for step 1, frame 3 for steps 2 and 3, frame 4 for step 4
                    // and frame 8 for step 5.
                    if (player.comboStep == 1) {
                        if (player.frame != 5) {
                            if (player.frame == 7) {
                                world.moveHero(6, false);
                            } else if (player.frame == 8) {
                                world.moveHero(2, false);
                            }
                        }
                        if (player.frame == 7) {
                            world.attackEnemies(100, 20);
                        }
                    } else if (player.comboStep == 2) {
                        if (player.frame != 2) {
                            if (player.frame == 3) {
                                world.moveHero(6, false);
                            } else if (player.frame == 4) {
                                world.moveHero(2, false);
                            }
                        }

                        if (player.frame == 3) {
                            world.attackEnemies(100, 20);
                        }
                    } else if (player.comboStep == 3) {
                        if (player.frame != 2) {
                            if (player.frame == 3) {
                                world.moveHero(6, false);
                            } else if (player.frame == 4) {
                                world.moveHero(4, false);
                            }
                        }

                        if (player.frame == 3) {
                            world.attackEnemies(100, 20);
                        }
                    } else if (player.comboStep == 4) {
                        if (player.frame == 3) {
                            world.moveHero(10, false);
                        } else if (player.frame == 4) {
                            world.moveHero(6, false);
                        } else if (player.frame == 5) {
                            world.moveHero(4, false);
                        }

                        if (player.frame == 4) {
                            world.attackEnemies(100, 20);
                        }
                    } else if (player.comboStep == 5 && frame == 8) {
                        world.moveHero(8, false);
                        world.attackEnemies(100, 20);
                    }

                    // When a step's animation ends, the next step starts with animation comboStep
                    // + 7, matching render(); once comboLength is reached the hero returns to
                    // state 3 with the combo cleared.
                    if (player.frame == player.frames) {
                        player.frame = 0;
                        if (player.comboStep < player.comboLength) {
                            ++player.comboStep;
                            player.frames = world.xiahouDunSheet.getFrameCount(player.comboStep + 7, player.direction);
                        } else {
                            player.state = 3;
                            player.comboStep = 0;
                            player.comboLength = 0;
                        }
                    }
                }
                break;

            case 13:
                // The dash is driven by stateTimer counting down: at 5 or more it moves twice per
                // tick (12 then 8), at 4 once by 10, at 3 by 2, and below 3 not at all.
                if (player.stateTimer >= 5) {
                    world.moveHero(12, false);
                    world.moveHero(8, false);
                } else if (player.stateTimer == 4) {
                    world.moveHero(10, false);
                } else if (player.stateTimer >= 3) {
                    world.moveHero(2, false);
                }
                // The hit lands on frame 4 of the animation, independent of the timer.
                if (player.frame == 4) {
                    world.attackEnemies(100, 20);
                }

                // The state ends only when the decrement reaches exactly zero, so it must be
                // entered with stateTimer of 1 or more.
                --player.stateTimer;
                if (player.stateTimer == 0) {
                    player.state = 3;
                    player.frame = 0;
                }
                break;

            case 14:
                frame = player.frame & 0xFFFF;
                // Finisher 7 plays its animation once, stepping on frames 1, 2, 7 and 8 and
                // striking on frames 1 and 7, then returns to state 3.
                if (player.comboStep == 7) {
                    if (player.frame == 1 || player.frame == 2 || player.frame == 7 || player.frame == 8) {
                        world.moveHero(4, false);
                    }

                    if (player.frame == 1 || player.frame == 7) {
                        world.attackEnemies(100, 20);
                    }

                    if (player.frame == player.frames) {
                        player.state = 3;
                        player.frame = 0;
                        player.comboStep = 0;
                        player.comboLength = 0;
                    }
                } else if (player.comboStep == 8) {
                    // Finisher 8 moves by 4 every tick when comboLength is 1, otherwise by 2 on
                    // frames 1 to 4 only.
                    if (player.comboLength == 1) {
                        world.moveHero(4, false);
                    } else if (frame > 0 && frame <= 4) {
                        world.moveHero(2, false);
                    }

                    // Frame 4 does nothing here; frame 5 shakes the screen, frames 2 and 6 hit,
                    // and the last frame jumps back to 4, so frames 4 to the end repeat until
                    // stateTimer runs out.
                    if (player.frame != 4) {
                        if (player.frame == 5) {
                            world.stage.screenShake = 4;
                        } else if (player.frame == 2) {
                            world.attackEnemies(100, 20);
                        } else if (player.frame == 6) {
                            world.attackEnemies(100, 20);
                        } else if (player.frame == player.frames) {
                            player.frame = 4;
                        }
                    }

                    --player.stateTimer;
                    if (player.stateTimer == 0) {
                        player.state = 3;
                        player.frame = 0;
                        player.comboStep = 0;
                        player.comboLength = 0;
                    }
                } else if (player.comboStep == 9) {
                    // Finisher 9 hits on frames 4, 10 and 17; the second attackEnemies argument is
                    // 60 when facing direction 2, 0 when facing 6 and 20 otherwise.
                    if (player.frame == 4 || player.frame == 10 || player.frame == 17) {
                        if (player.direction == 2) {
                            world.attackEnemies(100, 60);
                        } else if (player.direction == 6) {
                            world.attackEnemies(100, 0);
                        } else {
                            world.attackEnemies(100, 20);
                        }
                    }

                    // While 10 or more ticks remain, reaching frame 19 jumps back to 9, repeating
                    // frames 9 to 19; once fewer than 5 remain, frame 14 jumps straight to 19 to
                    // close the move.
                    if (player.frame == 10) {
                        world.stage.screenShake = 7;
                    } else if (player.frame == 14) {
                        if (player.stateTimer < 5) {
                            player.frame = 19;
                        }
                    } else if (player.frame == 19) {
                        if (player.stateTimer >= 10) {
                            player.frame = 9;
                        }
                    }

                    --player.stateTimer;
                    if (player.stateTimer == 0) {
                        player.state = 3;
                        player.frame = 0;
                        player.comboStep = 0;
                        player.comboLength = 0;
                    }
                }
                break;

            case 19:
                // State 19 is a wind-up: nothing happens until its animation reaches its last
                // frame, compared on the low 16 bits.
                frame = player.frame & 0xFFFF;
                if (frame == player.frames) {
                    player.frame = 0;
                    // Super mode lasts 32 ticks plus 4 per 5 levels of skill 8, doubled by
                    // superTimeDoubled: level 10 gives 32 + 8 = 40, or 80 doubled.
                    player.superDurationBonus = player.skillLevels[8] / 5;
                    player.stateTimer = 32 + (player.superDurationBonus << 2);
                    if (player.superTimeDoubled) {
                        player.stateTimer <<= 1;
                    }

                    // The +1 keeps the drain at 1 or more and makes its total over stateTimer
                    // ticks exceed maxRage: maxRage 200 over 80 ticks drains 3 per tick, 240 in
                    // all.
                    player.rageDrain = player.maxRage / player.stateTimer + 1;
                    player.state = 20;
                    player.frames = world.xiahouDunSheet.getFrameCount(16, player.direction);
                    // The new direction comes from angle in 45-degree steps, so an angle of 100
                    // gives direction 2.
                    player.direction = (short) (player.angle / 45);
                    // Starting at frame 4 skips the opening frames; case 20 also loops back to 4
                    // at the end.
                    player.frame = 4;
                }
                break;

            case 20:
                if (player.comboLength == 1) {
                    world.moveHero(6, false);
                }

                // Frames 2 and 6 strike and the last frame loops back to 4; entered from state 19
                // at frame 4, only frame 6 comes round.
                if (player.frame != 2 && player.frame != 6) {
                    if (player.frame == player.frames) {
                        player.frame = 4;
                    }
                } else {
                    world.attackEnemies(100, 20);
                }

                // Every fourth tick a shot spawns at a random point up to 50 pixels from the hero
                // on each axis, using the stage's shot sprite.
                if (player.stateTimer % 4 == 0) {
                    world.createShot(2, player.x + MathUtil.randomRange(-50, 50),
                            player.y + MathUtil.randomRange(-50, 50), 0, world.stage.shotSpriteId);
                }

                // Rage falls by rageDrain each tick and is clamped at zero.
                player.rage -= player.rageDrain;
                if (player.rage < 0) {
                    player.rage = 0;
                }

                --player.stateTimer;
                if (player.stateTimer == 0) {
                    // Any rage left at the end is cleared and the hero returns to state 3; control
                    // then falls into the empty default.
                    if (player.rage > 0) {
                        player.rage = 0;
                    }

                    player.comboStep = 0;
                    player.comboLength = 0;
                    player.state = 3;
                }

            default:
        }

    }

    /**
     * 绘制夏侯惇
     */
    public final void render() {
        // World positions become screen positions by subtracting the camera.
        int screenX = player.x - world.cameraX;
        int screenY = player.y - world.cameraY;
        // Each draw returns a frame index that is stored back into player.frame, except in state
        // 25 and the held pose of state 3.
        switch (player.state) {

            case 1:
            case 26:
                // States 1 and 26 use the clamped variant; while stateTimer / 2 exceeds 3 an
                // overlay is drawn with 6 - stateTimer / 2 as its last argument, so timer 10 gives
                // 5 and then 1.
                player.frame = world.xiahouDunSheet.stepAndDrawClamped(screenX, screenY, 1, player.direction, player.frame);
                if (player.stateTimer >> 1 > 3) {
                    world.effectsPainter.drawFrameBlended(screenX, screenY, 8, 0, 6 - (player.stateTimer >> 1));
                }
                break;

            case 3:
                // Under effect 9 with time left, the idle frame is drawn without being advanced,
                // holding the pose.
                if (player.effectId == 9 && player.effectTime != 0) {
                    world.xiahouDunSheet.drawFrame(screenX, screenY, 3, player.direction, player.frame);
                } else {
                    player.frame = world.xiahouDunSheet.stepAndDraw(screenX, screenY, 3, player.direction, player.frame);
                }
                break;

            case 4:
            case 6:
                player.frame = world.xiahouDunSheet.stepAndDraw(screenX, screenY, 4, player.direction, player.frame);
                break;

            case 8:
                // Normal combo steps use animation 7 + comboStep and finishers in state 14 use 8 +
                // comboStep, matching the frame counts set in update().
                player.frame = world.xiahouDunSheet.stepAndDraw(screenX, screenY, 7 + player.comboStep, player.direction, player.frame);
                break;

            case 13:
                player.frame = world.xiahouDunSheet.stepAndDraw(screenX, screenY, 5, player.direction, player.frame);
                break;

            case 14:
                player.frame = world.xiahouDunSheet.stepAndDraw(screenX, screenY, 8 + player.comboStep, player.direction, player.frame);
                break;

            case 20:
                player.frame = world.xiahouDunSheet.stepAndDraw(screenX, screenY, 16, player.direction, player.frame);
                break;

            case 25:
                // State 25 draws an effect at ground level and the hero raised by height; the
                // returned frame is not stored, so this draw leaves player.frame unchanged.
                world.effectsPainter.drawFrameBlended(screenX, screenY, 0, 0, 0);
                world.xiahouDunSheet.stepAndDraw(screenX, screenY - player.height, 25, player.direction, player.frame);
                break;

            default:
                // Other states use their state number as the animation index; state 24 adds an
                // overlay with 4 - stateTimer while stateTimer is above 1.
                player.frame = world.xiahouDunSheet.stepAndDraw(screenX, screenY, player.state, player.direction, player.frame);
                if (player.state == 24 && player.stateTimer > 1) {
                    world.effectsPainter.drawFrameBlended(screenX, screenY, 8, 0, 4 - player.stateTimer);
                }
        }

    }

    /**
     * 更新指定敌人的状态
     */
    public final void updateEnemy(int index) {
        // Each enemy runs its own state machine: 3 idles at a target point, 4 walks to it, 7
        // approaches the player, 8 plays combo stages and 14 a moving attack.
        switch (world.enemies[index].state) {
            case 1:
                world.resolveEnemyDefeat(index, 800, 1200, 3000, 15000);
                break;
            case 2:
                world.aggroEnemy(index, 140);
                break;
            case 3:
                // An idle enemy more than 20 from its target starts walking in state 4 with timer
                // 10; otherwise it faces the player and, when timer reaches 0, picks a new target
                // and waits 20 to 30.
                if (MathUtil.approxDistance(world.enemies[index].posX, world.enemies[index].posY,
                        world.enemies[index].targetX, world.enemies[index].targetY) > 20) {
                    world.enemies[index].state = 4;
                    world.enemies[index].timer = 10;
                    world.enemies[index].angle = MathUtil.angleBetween(world.enemies[index].posX,
                            world.enemies[index].posY, world.enemies[index].targetX, world.enemies[index].targetY);
                    world.enemies[index].direction = MathUtil.quadrantIndex(world.enemies[index].angle);
                } else {
                    world.enemies[index].angle = MathUtil.angleBetween(world.enemies[index].posX, world.enemies[index].posY,
                            player.x, player.y);
                    world.enemies[index].direction = MathUtil.quadrantIndex(world.enemies[index].angle);
                    if (world.enemies[index].timer == 0) {
                        world.enemies[index].timer = MathUtil.randomRange(20, 30);
                        world.chooseMobTarget(index);
                    }
                }

                // Idle enemies are kept on the ground by zeroing height.
                world.enemies[index].height = 0;
                break;
            case 4:
                world.moveMob(index, 4);
                // Within 10 of the target the enemy snaps onto it, goes idle and turns to face the
                // player.
                if (MathUtil.approxDistance(world.enemies[index].posX, world.enemies[index].posY, world.enemies[index].targetX, world.enemies[index].targetY) < 10) {
                    world.enemies[index].state = 3;
                    world.enemies[index].posX = world.enemies[index].targetX;
                    world.enemies[index].posY = world.enemies[index].targetY;
                    world.enemies[index].angle = MathUtil.angleBetween(world.enemies[index].posX, world.enemies[index].posY,
                            player.x, player.y);
                    world.enemies[index].direction = MathUtil.quadrantIndex(world.enemies[index].angle);
                }
                // If timer runs out mid-walk, a new target is chosen and the walk restarts with
                // timer 10.
                if (world.enemies[index].timer == 0) {
                    world.chooseMobTarget(index);
                    world.enemies[index].angle = MathUtil.angleBetween(world.enemies[index].posX, world.enemies[index].posY,
                            world.enemies[index].targetX, world.enemies[index].targetY);
                    world.enemies[index].direction = MathUtil.quadrantIndex(world.enemies[index].angle);
                    world.enemies[index].timer = 10;
                }
                break;
            case 5:
                world.chasePlayer(index);
                break;
            case 7:
                // In state 7 the enemy closes in at speed 4 while more than 40 from the player; at
                // timer 1 it begins the melee combo in state 8 with timer 5.
                if (MathUtil.approxDistance(world.enemies[index].posX, world.enemies[index].posY,
                        player.x, player.y) > 40) {
                    world.moveMob(index, 4);
                }

                if (world.enemies[index].timer == 1) {
                    world.enemies[index].state = 8;
                    world.enemies[index].frame = 0;
                    world.enemies[index].timer = 5;
                }
                break;
            case 8:
                // Stage 1 hits on frame 7 and stage 2 on frame 3 (low 16 bits); stage 2 of a long
                // combo (maxStage above 5) hits with 70 and 26 instead of 60 and 24.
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
                    // When a stage's animation ends, a long combo at stage 2 turns into state 14
                    // with stage 8; since maxStage is only set to 2 or 8 below, both combos go
                    // from stage 1 to 2 and only the long one reaches state 14.
                    if (world.enemies[index].maxStage > 5 && world.enemies[index].stage == 2) {
                        world.enemies[index].state = 14;
                        world.enemies[index].stage = 8;
                        // Sprite 1010 takes frame counts from pitTrap and every other enemy from
                        // xiahouDunSheet; state 14 lasts 20 + 4 * difficulty ticks for 1010 and 18
                        // + 4 * difficulty otherwise, so difficulty 2 gives 28 or 26.
                        if (world.unitSprites[world.enemies[index].unitIndex].spriteId == 1010) {
                            world.enemies[index].frames = world.pitTrap.getFrameCount(8 + world.enemies[index].stage,
                                    world.enemies[index].direction);
                            world.enemies[index].timer = (short) (20 + (world.stage.difficulty << 2));
                        } else {
                            world.enemies[index].timer = (short) (18 + (world.stage.difficulty << 2));
                            world.enemies[index].frames = world.xiahouDunSheet.getFrameCount(8 + world.enemies[index].stage,
                                    world.enemies[index].direction);
                        }
                    } else if (world.enemies[index].stage < world.enemies[index].maxStage) {
                        ++world.enemies[index].stage;
                        if (world.unitSprites[world.enemies[index].unitIndex].spriteId == 1010) {
                            world.enemies[index].frames = world.pitTrap.getFrameCount(7 + world.enemies[index].stage,
                                    world.enemies[index].direction);
                        } else {
                            world.enemies[index].frames = world.xiahouDunSheet.getFrameCount(7 + world.enemies[index].stage,
                                    world.enemies[index].direction);
                        }
                    } else {
                        // After the last stage the enemy idles with an attack cooldown of 100, 40,
                        // 20 or 10 for difficulty 0, 1, 2 and anything higher.
                        world.enemies[index].state = 3;
                        if (world.stage.difficulty == 0) {
                            world.enemies[index].cooldown = 100;
                        } else if (world.stage.difficulty == 1) {
                            world.enemies[index].cooldown = 40;
                        } else if (world.stage.difficulty == 2) {
                            world.enemies[index].cooldown = 20;
                        } else {
                            world.enemies[index].cooldown = 10;
                        }
                    }
                    world.enemies[index].frame = 0;
                }
                break;
            case 14:
                // State 14 moves at speed 3, hits on frames 2 and 6, and at timer 1 ends with the
                // same difficulty-based cooldown as state 8.
                world.moveMob(index, 3);
                if (world.enemies[index].frame == 2 || world.enemies[index].frame == 6) {
                    world.attackPlayer(index, 70, 20, 26);
                }
                if (world.enemies[index].timer == 1) {
                    if (world.stage.difficulty == 0) {
                        world.enemies[index].cooldown = 100;
                    } else if (world.stage.difficulty == 1) {
                        world.enemies[index].cooldown = 40;
                    } else if (world.stage.difficulty == 2) {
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
                // States 24 to 27 are handled entirely by updateEnemyMovement.
                world.updateEnemyMovement(index);
                break;
            default:
                break;
        }
        // After the state step, an idle or walking enemy with no cooldown and not under effect 9
        // starts an attack: within 60 of the player it goes straight to state 8, otherwise to
        // state 7 to approach first.
        if ((world.enemies[index].state == 3 || world.enemies[index].state == 4)
                && world.enemies[index].cooldown == 0 && (world.enemies[index].effectTime <= 0 || world.enemies[index].effectId != 9)) {
            if (MathUtil.approxDistance(world.enemies[index].posX, world.enemies[index].posY,
                    player.x, player.y) < 60) {
                world.enemies[index].state = 8;
            } else {
                world.enemies[index].state = 7;
            }

            world.enemies[index].angle = MathUtil.angleBetween(world.enemies[index].posX, world.enemies[index].posY,
                    player.x, player.y);
            world.enemies[index].direction = MathUtil.quadrantIndex(world.enemies[index].angle);
            world.enemies[index].frame = 0;
            world.enemies[index].stage = 1;
            world.enemies[index].timer = 6;
            // Half of the attacks are short two-stage combos; the rest get maxStage 8, which
            // branches into state 14 after stage 2.
            if (MathUtil.chance(50)) {
                world.enemies[index].maxStage = 2;
            } else {
                world.enemies[index].maxStage = 8;
            }

            // The first stage's frame count uses animation 7 + stage, the index renderEnemy draws
            // for state 8.
            if (world.unitSprites[world.enemies[index].unitIndex].spriteId == 1010) {
                world.enemies[index].frames = world.pitTrap.getFrameCount(7 + world.enemies[index].stage, world.enemies[index].direction);
            } else {
                world.enemies[index].frames = world.xiahouDunSheet.getFrameCount(7 + world.enemies[index].stage, world.enemies[index].direction);
            }
        }
    }

    /**
     * 绘制指定敌人
     */
    public final void renderEnemy(int index) {
        int screenX = world.enemies[index].posX - world.cameraX;
        int screenY = world.enemies[index].posY - world.cameraY;
        // Enemies reuse the hero's animation indices and sheet; the frame each draw returns is
        // stored back, except in states 25 and 27.
        switch (world.enemies[index].state) {
            case 1:
            case 26:
                world.enemies[index].frame = world.xiahouDunSheet.stepAndDrawClamped(screenX, screenY, 1, world.enemies[index].direction, world.enemies[index].frame);
                if (world.enemies[index].timer >> 1 > 3) {
                    world.effectsPainter.drawFrameBlended(screenX, screenY, 8, 0, 6 - (world.enemies[index].timer >> 1));
                }
                break;
            case 2:
            case 3:
                world.enemies[index].frame = world.xiahouDunSheet.stepAndDraw(screenX, screenY, 3, world.enemies[index].direction, world.enemies[index].frame);
                break;
            case 4:
            case 5:
            case 7:
                world.enemies[index].frame = world.xiahouDunSheet.stepAndDraw(screenX, screenY, 4, world.enemies[index].direction, world.enemies[index].frame);
                break;
            case 8:
                world.enemies[index].frame = world.xiahouDunSheet.stepAndDraw(screenX, screenY, 7 + world.enemies[index].stage, world.enemies[index].direction, world.enemies[index].frame);
                break;
            case 14:
                world.enemies[index].frame = world.xiahouDunSheet.stepAndDraw(screenX, screenY, 8 + world.enemies[index].stage, world.enemies[index].direction, world.enemies[index].frame);
                break;
            case 25:
            case 27:
                world.effectsPainter.drawFrameBlended(screenX, screenY, 0, 0, 0);
                world.xiahouDunSheet.stepAndDraw(screenX, screenY - world.enemies[index].height, 25, world.enemies[index].direction, world.enemies[index].frame);
                // The raised overlay is drawn only when flashTime is exactly 1, which gives a last
                // argument of 2.
                if (world.enemies[index].flashTime == 1) {
                    world.effectsPainter.drawFrameBlended(screenX, screenY - world.enemies[index].height, 8, 0, 2 - (world.enemies[index].flashTime >> 1));
                }
                break;
            default:
                world.enemies[index].frame = world.xiahouDunSheet.stepAndDraw(screenX, screenY, world.enemies[index].state, world.enemies[index].direction, world.enemies[index].frame);
                // State 24 adds an overlay based on timer, and a second one while the player holds
                // wealthCoin and the hit counter is over 200.
                if (world.enemies[index].state == 24) {
                    world.effectsPainter.drawFrameBlended(screenX, screenY, 8, 0, 2 - (world.enemies[index].timer >> 1));
                    if (player.wealthCoin && world.hitCounter.value > 200) {
                        world.effectsPainter.drawFrameBlended(screenX, screenY, 8, 1, 2 - (world.enemies[index].timer >> 1));
                    }
                }
        }

        if (world.enemies[index].effectTime > 0) {
            // Effect icons follow the raised body in states 25 and 27 and sit at ground level
            // otherwise.
            if (world.enemies[index].state == 25 || world.enemies[index].state == 27) {
                world.drawEffectIcon(screenX, screenY - world.enemies[index].height, world.enemies[index].effectId, world.enemies[index].effectTime);
                return;
            }

            world.drawEffectIcon(screenX, screenY, world.enemies[index].effectId, world.enemies[index].effectTime);
        }

    }
}
