/*
 * Runs one fighter's state machine each tick and draws it, for the player through the shared
 * static Updater.player and for any enemy slot through Updater.world.enemies. update and
 * updateEnemy switch on a state code to move, hit and change state, count timers and set how many
 * frames the next animation has, while render and renderEnemy pick the animation for that state.
 * The draw calls return a frame value that the render methods store back into frame, and the
 * update methods compare that value against frames to tell when an animation has finished, so each
 * state change relies on both methods running every tick.
 */
package torvotix;

public final class BattleState extends Updater {

    public BattleState() {
        // Prints a fixed message to standard output each time an instance is built.
        System.out.println("\u521d\u59cb\u5316\u5f20\u98de\u7c7b \u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002");
    }

    @Override
    public final void update() {
        // Set to 1 when any of the three buff slots holds an active buff 11.
        int hasSlotItem = 0;
        // States 1 and 24 to 27 are handed to the world; any state not listed here does nothing in
        // update.
        switch (Updater.player.state) {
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
                    if (Updater.world.buffs[slot].timeLeft > 0 && Updater.world.buffs[slot].buffId == 11) {
                        hasSlotItem = 1;
                        break;
                    }
                }
                // The walk speed is 10 normally and rises to 14 when the player has speedOrb or a
                // buff 11 is active. Triggers are checked after the move, so they see the new
                // position.
                if (!Updater.player.speedOrb && hasSlotItem == 0) {
                    Updater.world.moveHero(10, true);
                } else {
                    Updater.world.moveHero(14, true);
                }
                Updater.world.checkTriggers();
                return;
            case 8: {
                // The frame is read through its low 16 bits for the end-of-animation checks and
                // the movement checks.
                int frame = Updater.player.frame & 0xffff;
                // the last stages of a long chain switch over to the follow-up move
                if (Updater.player.comboLength > 5 && frame == Updater.player.frames && Updater.player.comboStep == Updater.player.comboLength - 5) {
                    Updater.player.state = 14;
                    Updater.player.frame = 0;
                    Updater.player.comboStep += 5;
                    if (Updater.player.comboStep == 7) {
                        // Step 7 takes its instant-kill chance from skill 5's level minus one, so
                        // level 1 gives 0.
                        Updater.player.instantKillChance = Updater.player.skillLevels[5] - 1;
                    } else if (Updater.player.comboStep == 8) {
                        if (Updater.player.skillLevels[6] == 20) {
                            Updater.player.stateTimer = 30;
                        } else {
                            // Step 8 lasts longer as skill 6 rises. Level 10 gives 14 + 2 * 4 = 22
                            // ticks, and level 20 is fixed at 30.
                            Updater.player.stateTimer = 14 + ((Updater.player.skillLevels[6] / 5) * 4);
                        }
                        Updater.player.instantKillChance = 0;
                    } else {
                        // Any other step sets a bonus from attack, attack bonus and skill 7
                        // damage, evaluated left to right with integer division. For example, a
                        // sum of 100 at skill 7 level 3 gives 100 * 20 / 100 = 20, then 20 * 10 /
                        // 100 = 2.
                        Updater.player.specialAttackBonus = (((Updater.player.statAtk + Updater.player.attackBonus) + Updater.player.skillDamage[7]) * 20) / 100 * ((Updater.player.skillLevels[7] - 1) * 5) / 100;
                        Updater.player.instantKillChance = 0;
                    }
                    // The animation index is 8 + comboStep, the same one render draws for state
                    // 14, so the end-of-animation test in state 14 uses a matching frame count.
                    Updater.player.frames = Updater.world.zhangFeiSheet.getFrameCount(8 + Updater.player.comboStep, Updater.player.direction);
                    return;
                }
                // Steps 1 and 3 lunge 4 and then 2 on frames 3 and 4. They hit on frame 3, and the
                // second argument is 40 when the player faces direction 2, otherwise 20.
                if (Updater.player.comboStep == 1 || Updater.player.comboStep == 3) {
                    if (frame == 3) {
                        Updater.world.moveHero(4, false);
                    } else if (frame == 4) {
                        Updater.world.moveHero(2, false);
                    }
                    if (Updater.player.frame == 3) {
                        if (Updater.player.direction == 2) {
                            Updater.world.attackEnemies(70, 40);
                        } else {
                            Updater.world.attackEnemies(70, 20);
                        }
                    }
                } else if (Updater.player.comboStep == 2) {
                    // Step 2 does the same lunge one frame later and hits on frame 4.
                    if (frame == 4) {
                        Updater.world.moveHero(4, false);
                    } else if (frame == 5) {
                        Updater.world.moveHero(2, false);
                    }
                    if (Updater.player.frame == 4) {
                        Updater.world.attackEnemies(70, 20);
                    }
                } else if (Updater.player.comboStep == 4) {
                    // Step 4 starts with a longer 12, 6, 2 slide across frames 3 to 5 and hits on
                    // frame 4.
                    if (frame == 3) {
                        Updater.world.moveHero(12, false);
                    } else if (frame == 4) {
                        Updater.world.moveHero(6, false);
                    } else if (frame == 5) {
                        Updater.world.moveHero(2, false);
                    }
                    if (Updater.player.frame == 4) {
                        Updater.world.attackEnemies(70, 20);
                    }
                } else if (Updater.player.comboStep == 5) {
                    // Step 5 slides 12, 5, 2 across frames 4 to 6 and hits on frame 4 with
                    // arguments 60 and 50.
                    if (frame == 4) {
                        Updater.world.moveHero(12, false);
                    } else if (frame == 5) {
                        Updater.world.moveHero(5, false);
                    } else if (frame == 6) {
                        Updater.world.moveHero(2, false);
                    }
                    if (Updater.player.frame == 4) {
                        Updater.world.attackEnemies(60, 50);
                    }
                }
                // When an animation ends, frame resets and the chain moves to the next step, or
                // returns to state 3 with the combo cleared once comboLength is reached.
                if (frame == Updater.player.frames) {
                    Updater.player.frame = 0;
                    if (Updater.player.comboStep < Updater.player.comboLength) {
                        Updater.player.comboStep++;
                        if (Updater.player.comboStep == 3) {
                            // Step 3 uses animation 8 rather than 7 + 3, matching render's special
                            // case for step 3. For other steps, step 2 uses 9 and step 4 uses 11.
                            Updater.player.frames = Updater.world.zhangFeiSheet.getFrameCount(8, Updater.player.direction);
                            return;
                        } else {
                            Updater.player.frames = Updater.world.zhangFeiSheet.getFrameCount(Updater.player.comboStep + 7, Updater.player.direction);
                            return;
                        }
                    } else {
                        Updater.player.state = 3;
                        Updater.player.comboStep = 0;
                        Updater.player.comboLength = 0;
                        return;
                    }
                } else {
                    return;
                }
            }
            case 13:
                // The charge slows as stateTimer counts down: it moves 12 while the timer is 5 or
                // more, then 10, then 2, then 1 for the remaining ticks. It attacks every tick.
                if (Updater.player.stateTimer >= 5) {
                    Updater.world.moveHero(12, false);
                } else if (Updater.player.stateTimer == 4) {
                    Updater.world.moveHero(10, false);
                } else if (Updater.player.stateTimer == 3) {
                    Updater.world.moveHero(2, false);
                } else {
                    Updater.world.moveHero(1, false);
                }
                Updater.world.attackEnemies(50, 40);
                // Frame wraps to 0 once it passes 3, so the charge loops its first frames for as
                // long as it lasts.
                if (Updater.player.frame > 3) {
                    Updater.player.frame = 0;
                }
                Updater.player.stateTimer--;
                if (Updater.player.stateTimer == 0) {
                    Updater.player.state = 3;
                    Updater.player.frame = 0;
                }
                return;
            case 14: {
                int frame = Updater.player.frame & 0xffff;
                // Step 7 hits once on frame 5 and shakes the screen for 9. It then returns to
                // state 3 when the animation reaches frames.
                if (Updater.player.comboStep == 7) {
                    if (Updater.player.frame == 5) {
                        Updater.world.attackEnemies(70, 20);
                        Game.stage.screenShake = 9;
                    }
                    if (Updater.player.frame != Updater.player.frames) {
                        return;
                    }
                    Updater.player.state = 3;
                    Updater.player.frame = 0;
                    Updater.player.comboStep = 0;
                    Updater.player.comboLength = 0;
                    return;
                } else if (Updater.player.comboStep == 8) {
                    // Step 8 moves 4 from frame 4 on and hits on frames 5 and 7. It loops back to
                    // frame 4 at the end, so it runs until stateTimer, set when the step began,
                    // reaches 0.
                    if (frame >= 4) {
                        Updater.world.moveHero(4, false);
                    }
                    if (Updater.player.frame == 5 || Updater.player.frame == 7) {
                        Updater.world.attackEnemies(80, 20);
                    }
                    if (Updater.player.frame == Updater.player.frames) {
                        Updater.player.frame = 4;
                    }
                    Updater.player.stateTimer--;
                    if (Updater.player.stateTimer == 0) {
                        Updater.player.state = 3;
                        Updater.player.frame = 0;
                        Updater.player.comboStep = 0;
                        Updater.player.comboLength = 0;
                    }
                    return;
                } else {
                    // The remaining finisher recomputes the special bonus with the same formula as
                    // the chain switch, then hits and shakes the screen on frame 7.
                    if (Updater.player.frame != 5 && Updater.player.frame == 7) {
                        Updater.player.specialAttackBonus = (((Updater.player.statAtk + Updater.player.attackBonus) + Updater.player.skillDamage[7]) * 20) / 100 * ((Updater.player.skillLevels[7] - 1) * 5) / 100;
                        Updater.world.attackEnemies(70, 30);
                        Game.stage.screenShake = 9;
                    }
                    if (Updater.player.frame != Updater.player.frames) {
                        return;
                    }
                    Updater.player.state = 3;
                    Updater.player.frame = 0;
                    Updater.player.comboStep = 0;
                    Updater.player.comboLength = 0;
                    return;
                }
            }
            case 19: {
                int frame = Updater.player.frame & 0xffff;
                // Nothing happens until the wind-up animation ends.
                if (frame != Updater.player.frames) {
                    return;
                }
                Updater.player.frame = 0;
                // The super lasts 16 ticks plus 4 for every 5 levels of skill 8. Level 12 gives a
                // bonus of 2 and 24 ticks, or 48 when superTimeDoubled is set.
                if (Updater.player.skillLevels[8] < 5) {
                    Updater.player.superDurationBonus = 0;
                } else {
                    Updater.player.superDurationBonus = Updater.player.skillLevels[8] / 5;
                }
                Updater.player.stateTimer = 16 + (Updater.player.superDurationBonus * 4);
                if (Updater.player.superTimeDoubled) {
                    Updater.player.stateTimer *= 2;
                }
                // The drain spreads maxRage across the duration, and stateTimer is at least 16, so
                // the division is never by zero. For example, maxRage 100 over 48 ticks gives 100
                // / 48 + 1 = 3 per tick.
                Updater.player.rageDrain = (Updater.player.maxRage / Updater.player.stateTimer) + 1;
                Updater.player.state = 20;
                Updater.player.frames = Updater.world.zhangFeiSheet.getFrameCount(16, Updater.player.direction);
                // The super animation starts at frame 4, the same frame state 20 loops back to.
                Updater.player.frame = 4;
                // The facing comes from the angle in 45-degree steps, so angle 135 gives direction
                // 3.
                Updater.player.direction = (short) (Updater.player.angle / 45);
                return;
            }
            case 20:
                if (Updater.player.frame == Updater.player.frames) {
                    Updater.player.frame = 4;
                }
                if (Updater.player.frame == 5 || Updater.player.frame == 7) {
                    Updater.world.attackEnemies(80, 20);
                }
                // The hero only moves during the super while comboLength is above 0.
                if (Updater.player.comboLength > 0) {
                    Updater.world.moveHero(6, false);
                }
                // Every fourth tick spawns a shot up to 50 away from the player on each axis.
                if (Updater.player.stateTimer % 4 == 0) {
                    Updater.world.createShot(1, Updater.player.x + MathUtil.randomRange(-50, 50), Updater.player.y + MathUtil.randomRange(-50, 50), 0, Game.stage.shotSpriteId);
                }
                // Rage is clamped at 0 each tick and forced to 0 when the timer ends. The combo
                // and drain are cleared so the player returns to state 3 with nothing left over.
                Updater.player.rage -= Updater.player.rageDrain;
                if (Updater.player.rage < 0) {
                    Updater.player.rage = 0;
                }
                Updater.player.stateTimer--;
                if (Updater.player.stateTimer == 0) {
                    if (Updater.player.rage > 0) {
                        Updater.player.rage = 0;
                    }
                    Updater.player.comboStep = 0;
                    Updater.player.comboLength = 0;
                    Updater.player.rageDrain = 0;
                    Updater.player.state = 3;
                }
                return;
        }
    }

    @Override
    public final void render() {
        // Screen position is world position minus the camera.
        int screenX = Updater.player.x - Updater.world.cameraX;
        int screenY = Updater.player.y - Updater.world.cameraY;
        switch (Updater.player.state) {
            case 1:
            case 26:
                Updater.player.frame = Updater.world.zhangFeiSheet.stepAndDrawClamped(screenX, screenY, 1, Updater.player.direction, Updater.player.frame);
                // The overlay only shows while stateTimer is 8 or more. Its last argument is 6 -
                // stateTimer / 2, so a stateTimer of 8 gives 2.
                if (Updater.player.stateTimer >> 1 > 3) {
                    Updater.world.effectsPainter.drawFrameBlended(screenX, screenY, 8, 0, 6 - (Updater.player.stateTimer >> 1));
                }
                return;
            case 3:
                // While effect 9 is active, the idle frame is drawn without storing a new frame
                // value, so the pose holds.
                if (Updater.player.effectTime <= 0 || Updater.player.effectId != 9) {
                    Updater.player.frame = Updater.world.zhangFeiSheet.stepAndDraw(screenX, screenY, 3, Updater.player.direction, Updater.player.frame);
                    return;
                } else {
                    Updater.world.zhangFeiSheet.drawFrame(screenX, screenY, 3, Updater.player.direction, Updater.player.frame);
                    return;
                }
            case 4:
            case 6:
                Updater.player.frame = Updater.world.zhangFeiSheet.stepAndDraw(screenX, screenY, 4, Updater.player.direction, Updater.player.frame);
                return;
            case 8:
                // Step 3 draws animation 8, like update's frame count for that step; the other
                // steps draw 7 + comboStep.
                if (Updater.player.comboStep == 3) {
                    Updater.player.frame = Updater.world.zhangFeiSheet.stepAndDraw(screenX, screenY, 8, Updater.player.direction, Updater.player.frame);
                    return;
                } else {
                    Updater.player.frame = Updater.world.zhangFeiSheet.stepAndDraw(screenX, screenY, 7 + Updater.player.comboStep, Updater.player.direction, Updater.player.frame);
                    return;
                }
            case 13:
                Updater.player.frame = Updater.world.zhangFeiSheet.stepAndDraw(screenX, screenY, 5, Updater.player.direction, Updater.player.frame);
                return;
            case 14:
                Updater.player.frame = Updater.world.zhangFeiSheet.stepAndDraw(screenX, screenY, 8 + Updater.player.comboStep, Updater.player.direction, Updater.player.frame);
                return;
            case 20:
                Updater.player.frame = Updater.world.zhangFeiSheet.stepAndDraw(screenX, screenY, 16, Updater.player.direction, Updater.player.frame);
                return;
            case 25:
            case 27:
                Updater.world.effectsPainter.drawFrameBlended(screenX, screenY, 0, 0, 0);
                // These states draw the body raised by height over a base layer at ground level.
                // The returned frame is not stored here.
                Updater.world.zhangFeiSheet.stepAndDraw(screenX, screenY - Updater.player.height, 25, Updater.player.direction, Updater.player.frame);
                return;
            default:
                // State 19 also draws an extra layer at the painter's centre, facing direction 0,
                // before the player's own frame.
                if (Updater.player.state == 19) {
                    Updater.world.zhangFeiSheet.stepAndDraw(Painter.centerX, Painter.centerY, Updater.player.state, 0, Updater.player.frame);
                }
                Updater.player.frame = Updater.world.zhangFeiSheet.stepAndDraw(screenX, screenY, Updater.player.state, Updater.player.direction, Updater.player.frame);
                // State 24 adds a fading overlay while stateTimer is above 1.
                if (Updater.player.state == 24 && Updater.player.stateTimer > 1) {
                    Updater.world.effectsPainter.drawFrameBlended(screenX, screenY, 8, 0, 4 - Updater.player.stateTimer);
                }
                return;
        }
    }

    @Override
    public final void updateEnemy(int mobId) {
        // Each enemy state is handled first, then the code after the switch may start a new attack
        // chain.
        switch (Updater.world.enemies[mobId].state) {
            case 1:
                Updater.world.resolveEnemyDefeat(mobId, 800, 1200, 3000, 15000);
                break;
            case 2:
                Updater.world.aggroEnemy(mobId, 140);
                break;
            case 3:
                // Within 20 of its target, an idle enemy faces the player and picks a new target
                // whenever timer is 0, setting timer to a random 20 to 30. Farther away, it
                // switches to walking (state 4) toward the target.
                if (MathUtil.approxDistance(Updater.world.enemies[mobId].posX, Updater.world.enemies[mobId].posY, Updater.world.enemies[mobId].targetX, Updater.world.enemies[mobId].targetY) <= 20) {
                    Updater.world.enemies[mobId].angle = MathUtil.angleBetween(Updater.world.enemies[mobId].posX, Updater.world.enemies[mobId].posY, Updater.player.x, Updater.player.y);
                    Updater.world.enemies[mobId].direction = MathUtil.quadrantIndex(Updater.world.enemies[mobId].angle);
                    if (Updater.world.enemies[mobId].timer == 0) {
                        Updater.world.enemies[mobId].timer = MathUtil.randomRange(20, 30);
                        Updater.world.chooseMobTarget(mobId);
                    }
                } else {
                    Updater.world.enemies[mobId].state = 4;
                    Updater.world.enemies[mobId].timer = 10;
                    Updater.world.enemies[mobId].angle = MathUtil.angleBetween(Updater.world.enemies[mobId].posX, Updater.world.enemies[mobId].posY, Updater.world.enemies[mobId].targetX, Updater.world.enemies[mobId].targetY);
                    Updater.world.enemies[mobId].direction = MathUtil.quadrantIndex(Updater.world.enemies[mobId].angle);
                }
                // Height resets to 0 every tick in state 3.
                Updater.world.enemies[mobId].height = 0;
                break;
            case 4:
                Updater.world.moveMob(mobId, 4);
                // A walking enemy within 10 of its target snaps onto it, goes back to idle and
                // turns to face the player.
                if (MathUtil.approxDistance(Updater.world.enemies[mobId].posX, Updater.world.enemies[mobId].posY, Updater.world.enemies[mobId].targetX, Updater.world.enemies[mobId].targetY) < 10) {
                    Updater.world.enemies[mobId].state = 3;
                    Updater.world.enemies[mobId].posX = Updater.world.enemies[mobId].targetX;
                    Updater.world.enemies[mobId].posY = Updater.world.enemies[mobId].targetY;
                    Updater.world.enemies[mobId].angle = MathUtil.angleBetween(Updater.world.enemies[mobId].posX, Updater.world.enemies[mobId].posY, Updater.player.x, Updater.player.y);
                    Updater.world.enemies[mobId].direction = MathUtil.quadrantIndex(Updater.world.enemies[mobId].angle);
                }
                // With timer at 0, the walker picks a fresh target and sets timer back to 10.
                if (Updater.world.enemies[mobId].timer == 0) {
                    Updater.world.chooseMobTarget(mobId);
                    Updater.world.enemies[mobId].angle = MathUtil.angleBetween(Updater.world.enemies[mobId].posX, Updater.world.enemies[mobId].posY, Updater.world.enemies[mobId].targetX, Updater.world.enemies[mobId].targetY);
                    Updater.world.enemies[mobId].direction = MathUtil.quadrantIndex(Updater.world.enemies[mobId].angle);
                    Updater.world.enemies[mobId].timer = 10;
                }
                break;
            case 5:
                Updater.world.chasePlayer(mobId);
                break;
            case 7:
                // An enemy approaching to attack stops moving within 40 of the player. It starts
                // swinging (state 8) with timer 5 once timer is 1.
                if (MathUtil.approxDistance(Updater.world.enemies[mobId].posX, Updater.world.enemies[mobId].posY, Updater.player.x, Updater.player.y) > 40) {
                    Updater.world.moveMob(mobId, 4);
                }
                if (Updater.world.enemies[mobId].timer == 1) {
                    Updater.world.enemies[mobId].state = 8;
                    Updater.world.enemies[mobId].frame = 0;
                    Updater.world.enemies[mobId].timer = 5;
                }
                break;
            case 8:
                // Each swing hits on frame 3. The last argument is 24 for long chains (maxStage
                // above 5) and 26 otherwise.
                if ((Updater.world.enemies[mobId].frame & 0xffff) == 3) {
                    if (Updater.world.enemies[mobId].maxStage > 5) {
                        Updater.world.attackPlayer(mobId, 70, 20, 24);
                    } else {
                        Updater.world.attackPlayer(mobId, 70, 20, 26);
                    }
                }
                if (Updater.world.enemies[mobId].frame == Updater.world.enemies[mobId].frames) {
                    // A chain with maxStage 8 becomes a rush (state 14) right after stage 2, so it
                    // never reaches stages 3 to 8 in this state. The rush lasts 16 + difficulty *
                    // 4 ticks, for example 24 at difficulty 2, and uses animation 8 + 8 = 16. A
                    // chain with maxStage 2 plays stages 1 and 2 and then idles.
                    if (Updater.world.enemies[mobId].maxStage > 5 && Updater.world.enemies[mobId].stage == 2) {
                        Updater.world.enemies[mobId].state = 14;
                        Updater.world.enemies[mobId].timer = (short) (16 + (Game.stage.difficulty << 2));
                        Updater.world.enemies[mobId].stage = 8;
                        Updater.world.enemies[mobId].frames = Updater.world.zhangFeiSheet.getFrameCount(8 + Updater.world.enemies[mobId].stage, Updater.world.enemies[mobId].direction);
                    } else if (Updater.world.enemies[mobId].stage < Updater.world.enemies[mobId].maxStage) {
                        Updater.world.enemies[mobId].stage++;
                        Updater.world.enemies[mobId].frames = Updater.world.zhangFeiSheet.getFrameCount(7 + Updater.world.enemies[mobId].stage, Updater.world.enemies[mobId].direction);
                    } else {
                        // After a chain the enemy idles with a cooldown of 100, 40, 20 or 10 for
                        // difficulty 0, 1, 2 and higher.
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
                    // Frame resets after any stage ends so the next animation starts from its
                    // first frame.
                    Updater.world.enemies[mobId].frame = 0;
                }
                break;
            case 14:
                // The rush moves at 3, hits on frame 3 and ends when timer reaches 1, with the
                // same cooldown table as the swing chain.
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
            // An enemy under an active effect 9 never starts a chain.
            if (Updater.world.enemies[mobId].effectTime <= 0 || Updater.world.enemies[mobId].effectId != 9) {
                // Within 60 of the player the enemy swings at once (state 8); farther away it
                // first approaches (state 7).
                if (MathUtil.approxDistance(Updater.world.enemies[mobId].posX, Updater.world.enemies[mobId].posY, Updater.player.x, Updater.player.y) < 60) {
                    Updater.world.enemies[mobId].state = 8;
                } else {
                    Updater.world.enemies[mobId].state = 7;
                }
                Updater.world.enemies[mobId].angle = MathUtil.angleBetween(Updater.world.enemies[mobId].posX, Updater.world.enemies[mobId].posY, Updater.player.x, Updater.player.y);
                Updater.world.enemies[mobId].direction = MathUtil.quadrantIndex(Updater.world.enemies[mobId].angle);
                Updater.world.enemies[mobId].frame = 0;
                Updater.world.enemies[mobId].stage = 1;
                Updater.world.enemies[mobId].timer = 6;
                // Half of the chains get maxStage 2 and half get 8.
                if (MathUtil.chance(50)) {
                    Updater.world.enemies[mobId].maxStage = 2;
                } else {
                    Updater.world.enemies[mobId].maxStage = 8;
                }
                // Stage 1 uses animation 8, the same index renderEnemy draws for state 8 at stage
                // 1.
                Updater.world.enemies[mobId].frames = Updater.world.zhangFeiSheet.getFrameCount(7 + Updater.world.enemies[mobId].stage, Updater.world.enemies[mobId].direction);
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
                Updater.world.enemies[mobId].frame = Updater.world.zhangFeiSheet.stepAndDrawClamped(screenX, screenY, 1, Updater.world.enemies[mobId].direction, Updater.world.enemies[mobId].frame);
                // The overlay is only drawn while timer is 8 or more.
                if (Updater.world.enemies[mobId].timer >> 1 > 3) {
                    Updater.world.effectsPainter.drawFrameBlended(screenX, screenY, 8, 0, 6 - (Updater.world.enemies[mobId].timer >> 1));
                }
                break;
            case 2:
            case 3:
                Updater.world.enemies[mobId].frame = Updater.world.zhangFeiSheet.stepAndDraw(screenX, screenY, 3, Updater.world.enemies[mobId].direction, Updater.world.enemies[mobId].frame);
                break;
            case 4:
            case 5:
            case 7:
                Updater.world.enemies[mobId].frame = Updater.world.zhangFeiSheet.stepAndDraw(screenX, screenY, 4, Updater.world.enemies[mobId].direction, Updater.world.enemies[mobId].frame);
                break;
            case 8:
                // The swing draws 7 + stage and the rush draws 8 + stage, the same indices
                // updateEnemy uses for their frame counts.
                Updater.world.enemies[mobId].frame = Updater.world.zhangFeiSheet.stepAndDraw(screenX, screenY, 7 + Updater.world.enemies[mobId].stage, Updater.world.enemies[mobId].direction, Updater.world.enemies[mobId].frame);
                break;
            case 14:
                Updater.world.enemies[mobId].frame = Updater.world.zhangFeiSheet.stepAndDraw(screenX, screenY, 8 + Updater.world.enemies[mobId].stage, Updater.world.enemies[mobId].direction, Updater.world.enemies[mobId].frame);
                break;
            case 25:
            case 27:
                Updater.world.effectsPainter.drawFrameBlended(screenX, screenY, 0, 0, 0);
                Updater.world.zhangFeiSheet.stepAndDraw(screenX, screenY - Updater.world.enemies[mobId].height, 25, Updater.world.enemies[mobId].direction, Updater.world.enemies[mobId].frame);
                // A second overlay is drawn over the raised body while flashTime is nonzero.
                if (Updater.world.enemies[mobId].flashTime != 0) {
                    Updater.world.effectsPainter.drawFrameBlended(screenX, screenY - Updater.world.enemies[mobId].height, 8, 0, 2 - (Updater.world.enemies[mobId].flashTime >> 1));
                }
                break;
            default:
                Updater.world.enemies[mobId].frame = Updater.world.zhangFeiSheet.stepAndDraw(screenX, screenY, Updater.world.enemies[mobId].state, Updater.world.enemies[mobId].direction, Updater.world.enemies[mobId].frame);
                if (Updater.world.enemies[mobId].state == 24) {
                    Updater.world.effectsPainter.drawFrameBlended(screenX, screenY, 8, 0, 2 - (Updater.world.enemies[mobId].timer >> 1));
                    // An extra layer is added only with wealthCoin and a hit count above 200.
                    if (Updater.player.wealthCoin && Updater.world.hitCounter.value > 200) {
                        Updater.world.effectsPainter.drawFrameBlended(screenX, screenY, 8, 1, 2 - (Updater.world.enemies[mobId].timer >> 1));
                    }
                }
                break;
        }
        // The effect icon follows the raised body in states 25 and 27.
        if (Updater.world.enemies[mobId].effectTime > 0) {
            if (Updater.world.enemies[mobId].state == 25 || Updater.world.enemies[mobId].state == 27) {
                Updater.world.drawEffectIcon(screenX, screenY - Updater.world.enemies[mobId].height, Updater.world.enemies[mobId].effectId, Updater.world.enemies[mobId].effectTime);
            } else {
                Updater.world.drawEffectIcon(screenX, screenY, Updater.world.enemies[mobId].effectId, Updater.world.enemies[mobId].effectTime);
            }
        }
    }
}
