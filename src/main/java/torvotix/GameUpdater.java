/*
 * Advances and draws the hero and each enemy through numbered states, overriding four Updater
 * hooks. update and updateEnemy step the state machines held in the shared player fields and in
 * world.enemies[k]; on chosen animation frames they call world movement, attack and targeting
 * helpers, and they change state when frame reaches frames or a timer runs out. render and
 * renderEnemy pick an animation from world.lvBuSheet for the current state and mostly write the
 * returned frame back. The update methods never increment frame themselves; they only read it,
 * rewind it or reset it, so frame progress comes from the stored render result.
 */
package torvotix;

/**
 * The state numbers it handles (for example 3 as the resting state that combos return to, 8 and 14
 * for combos and finishers, 19 and 20 for the rage move) are shared between the update and render
 * methods, which must stay in step.
 */
public final class GameUpdater
extends Updater {
    /**
     * Only prints a fixed message to standard output; it sets no state.
     */
    public GameUpdater() {
        System.out.println("\u521d\u59cb\u5316\u5415\u5e03\u7c7b \u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002");
    }

    @Override
    public final void update() {
        int k;
        boolean flag;
        // Most branches either break, leaving the state for the next tick, or return right after
        // changing state so nothing else runs this tick.
        switch (GameUpdater.player.state) {
            case 1: 
            case 24: 
            case 25: 
            case 26: 
            case 27: {
                // These states are handled entirely by the world's shared updateState.
                GameUpdater.world.updateState();
                break;
            }
            case 4: 
            case 6: {
                // flag ends up true if any of the first three buff slots holds buff id 11 with
                // time left; the loop stops at the first match.
                flag = false;
                for (k = 0; k < 3; ++k) {
                    if (GameUpdater.world.buffs[k].timeLeft <= 0 || GameUpdater.world.buffs[k].buffId != 11) continue;
                    flag = true;
                    break;
                }
                // The speed orb or that buff raises the step passed to moveHero from 10 to 14.
                if (GameUpdater.player.speedOrb || flag) {
                    GameUpdater.world.moveHero(14, true);
                } else {
                    GameUpdater.world.moveHero(10, true);
                }
                // Triggers are checked after the move, so they see the new position.
                GameUpdater.world.checkTriggers();
                break;
            }
            case 8: {
                // Only the low 16 bits of frame are compared with frames in the finisher check
                // below.
                int n2 = GameUpdater.player.frame & 65535;
                // With a combo longer than 5, finishing step comboLength - 5 jumps to finisher
                // state 14 at step comboLength; for example comboLength 7 goes from step 2 to step
                // 7, and comboLength 9 from step 4 to step 9.
                if (GameUpdater.player.comboLength > 5 && n2 == GameUpdater.player.frames && GameUpdater.player.comboStep == GameUpdater.player.comboLength - 5) {
                    GameUpdater.player.state = 14;
                    GameUpdater.player.frame = 0;
                    GameUpdater.player.comboStep += 5;
                    if (GameUpdater.player.comboStep == 7) {
                        GameUpdater.player.instantKillChance = 0;
                    } else if (GameUpdater.player.comboStep == 8) {
                        // The precedence is (level / 5) << 2, so skill level 12 gives 16 + (2 <<
                        // 2) = 24 ticks for the step 8 finisher.
                        GameUpdater.player.stateTimer = 16 + (GameUpdater.player.skillLevels[6] / 5 << 2);
                        GameUpdater.player.instantKillChance = 0;
                    } else if (GameUpdater.player.comboStep == 9) {
                        // Finisher 9's tick budget: 27 below level 5, 39 for levels 5 to 14, and
                        // above that 15 + (level / 5) * 12, so level 15 gives 51 and level 20
                        // gives 63.
                        if (GameUpdater.player.skillLevels[7] < 5) {
                            GameUpdater.player.stateTimer = 27;
                        } else if (GameUpdater.player.skillLevels[7] >= 5 && GameUpdater.player.skillLevels[7] <= 14) {
                            GameUpdater.player.stateTimer = 39;
                        } else {
                            GameUpdater.player.stateTimer = 15 + GameUpdater.player.skillLevels[7] / 5 * 12;
                        }
                        GameUpdater.player.instantKillChance = GameUpdater.player.skillLevels[7] - 1;
                    }
                    // The animation index 8 + comboStep matches the one render uses for state 14,
                    // so frames fits the animation that will be drawn.
                    GameUpdater.player.frames = GameUpdater.world.lvBuSheet.getFrameCount(8 + GameUpdater.player.comboStep, GameUpdater.player.direction);
                    return;
                }
                // Each normal combo step runs its own frame script: small forward moves on some
                // frames and attackEnemies on one or more hit frames.
                if (GameUpdater.player.comboStep == 1) {
                    if (GameUpdater.player.frame != 2) {
                        if (GameUpdater.player.frame == 3) {
                            GameUpdater.world.moveHero(6, false);
                        } else if (GameUpdater.player.frame == 4) {
                            GameUpdater.world.moveHero(2, false);
                        }
                    }
                    if (GameUpdater.player.frame == 3) {
                        GameUpdater.world.attackEnemies(95, 20);
                    }
                } else if (GameUpdater.player.comboStep == 2) {
                    if (GameUpdater.player.frame != 1) {
                        if (GameUpdater.player.frame == 2) {
                            GameUpdater.world.moveHero(4, false);
                        } else if (GameUpdater.player.frame == 3) {
                            GameUpdater.world.moveHero(2, false);
                        }
                    }
                    if (GameUpdater.player.frame == 2) {
                        GameUpdater.world.attackEnemies(90, 20);
                    }
                } else if (GameUpdater.player.comboStep == 3) {
                    if (GameUpdater.player.frame != 3) {
                        if (GameUpdater.player.frame == 5) {
                            GameUpdater.world.moveHero(6, false);
                        } else if (GameUpdater.player.frame == 6) {
                            GameUpdater.world.moveHero(4, false);
                        }
                    }
                    if (GameUpdater.player.frame == 6) {
                        GameUpdater.world.attackEnemies(90, 20);
                    }
                } else if (GameUpdater.player.comboStep == 4) {
                    if (GameUpdater.player.frame != 3) {
                        if (GameUpdater.player.frame == 4) {
                            GameUpdater.world.moveHero(8, false);
                        } else if (GameUpdater.player.frame == 5) {
                            GameUpdater.world.moveHero(4, false);
                        }
                    }
                    if (GameUpdater.player.frame == 5) {
                        GameUpdater.world.attackEnemies(115, 80);
                    }
                } else if (GameUpdater.player.comboStep == 5) {
                    if (GameUpdater.player.frame == 4) {
                        GameUpdater.world.moveHero(4, false);
                    } else if (GameUpdater.player.frame == 6) {
                        GameUpdater.world.moveHero(4, false);
                    } else if (GameUpdater.player.frame == 8) {
                        GameUpdater.world.moveHero(2, false);
                    } else if (GameUpdater.player.frame == 9) {
                        GameUpdater.world.moveHero(2, false);
                    }
                    // Step 5 hits three times, on frames 4, 6 and 8.
                    if (GameUpdater.player.frame == 4 || GameUpdater.player.frame == 6 || GameUpdater.player.frame == 8) {
                        GameUpdater.world.attackEnemies(100, 20);
                    }
                }
                // Until the step's animation reaches its last frame, the state stays 8 and the
                // same step runs again next tick.
                if (GameUpdater.player.frame != GameUpdater.player.frames) break;
                GameUpdater.player.frame = 0;
                // While steps remain, the next step starts at frame 0; the index comboStep + 7
                // matches render's 7 + comboStep for state 8.
                if (GameUpdater.player.comboStep < GameUpdater.player.comboLength) {
                    ++GameUpdater.player.comboStep;
                    GameUpdater.player.frames = GameUpdater.world.lvBuSheet.getFrameCount(GameUpdater.player.comboStep + 7, GameUpdater.player.direction);
                    return;
                }
                // After the last step the hero rests in state 3 and both combo counters are
                // cleared, so a later combo starts from zero.
                GameUpdater.player.state = 3;
                GameUpdater.player.comboStep = 0;
                GameUpdater.player.comboLength = 0;
                return;
            }
            case 13: {
                // The dash moves on the low 16 bits of frames 0 to 5 (6, 6, 12, 8, 6, 4) and hits
                // on frames 2, 3 and 4 with a growing first argument.
                int n = GameUpdater.player.frame & 65535;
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
                if (GameUpdater.player.frame == 2) {
                    GameUpdater.world.attackEnemies(60, 20);
                } else if (GameUpdater.player.frame == 3) {
                    GameUpdater.world.attackEnemies(90, 20);
                } else if (GameUpdater.player.frame == 4) {
                    GameUpdater.world.attackEnemies(110, 20);
                }
                // At the end of the animation the dash returns to state 3; the combo counters are
                // not touched here.
                if (GameUpdater.player.frame != GameUpdater.player.frames) break;
                GameUpdater.player.state = 3;
                GameUpdater.player.frame = 0;
                return;
            }
            case 14: {
                // Finisher 7 runs once through its animation: a lunge with screen shake on frame 5
                // and one hit on frame 6.
                if (GameUpdater.player.comboStep == 7) {
                    if (GameUpdater.player.frame == 5) {
                        GameUpdater.world.moveHero(12, false);
                        Game.stage.screenShake = 4;
                    }
                    if (GameUpdater.player.frame == 6) {
                        // Set on the same frame as the hit and just before it; integer maths runs
                        // left to right, so an attack sum of 200 at skill level 5 gives 200*20/100
                        // = 40, then 40*20/100 = 8, and level 1 always gives 0.
                        GameUpdater.player.specialAttackBonus = (GameUpdater.player.statAtk + GameUpdater.player.attackBonus + GameUpdater.player.skillDamage[7]) * 20 / 100 * ((GameUpdater.player.skillLevels[7] - 1) * 5) / 100;
                        GameUpdater.world.attackEnemies(110, 80);
                    }
                    if (GameUpdater.player.frame != GameUpdater.player.frames) break;
                    GameUpdater.player.state = 3;
                    GameUpdater.player.frame = 0;
                    GameUpdater.player.comboStep = 0;
                    GameUpdater.player.comboLength = 0;
                    return;
                }
                // Finisher 8 plays frames up to 4 once, then loops frames 4 to frames, moving
                // every frame from 4 on and hitting on frame 5, until stateTimer runs out.
                if (GameUpdater.player.comboStep == 8) {
                    if (GameUpdater.player.frame != 4 && GameUpdater.player.frame == 5) {
                        GameUpdater.world.attackEnemies(90, 20);
                    }
                    if (GameUpdater.player.frame >= 4) {
                        GameUpdater.world.moveHero(4, false);
                    }
                    if (GameUpdater.player.frame == GameUpdater.player.frames) {
                        GameUpdater.player.frame = 4;
                    }
                    // stateTimer was set to at least 16 when this finisher began, so the
                    // pre-decrement counts down to exactly zero and then ends the finisher
                    // wherever the animation is.
                    if (--GameUpdater.player.stateTimer != 0) break;
                    GameUpdater.player.state = 3;
                    GameUpdater.player.frame = 0;
                    GameUpdater.player.comboStep = 0;
                    GameUpdater.player.comboLength = 0;
                    return;
                }
                // Any other comboStep in state 14 does nothing and stays in state 14.
                if (GameUpdater.player.comboStep != 9) break;
                if (GameUpdater.player.frame == 7) {
                    GameUpdater.world.moveHero(6, false);
                } else if (GameUpdater.player.frame == 8) {
                    GameUpdater.world.moveHero(8, false);
                } else if (GameUpdater.player.frame == 11) {
                    GameUpdater.world.moveHero(6, false);
                } else if (GameUpdater.player.frame == 16) {
                    GameUpdater.world.moveHero(6, false);
                } else if (GameUpdater.player.frame == 18) {
                    GameUpdater.world.moveHero(4, false);
                } else if (GameUpdater.player.frame == 20) {
                    GameUpdater.world.moveHero(4, false);
                } else if (GameUpdater.player.frame == 23) {
                    GameUpdater.world.moveHero(6, false);
                }
                // Frames 8 to 20 hit five times, frame 13 shakes the screen, and frame 24 gives
                // one stronger closing hit.
                if (GameUpdater.player.frame == 8 || GameUpdater.player.frame == 11 || GameUpdater.player.frame == 14 || GameUpdater.player.frame == 18 || GameUpdater.player.frame == 20) {
                    GameUpdater.world.attackEnemies(90, 20);
                } else if (GameUpdater.player.frame == 13) {
                    Game.stage.screenShake = 9;
                } else if (GameUpdater.player.frame == 24) {
                    GameUpdater.world.attackEnemies(110, 60);
                }
                // On frame 22 a budget of 10 or more ticks rewinds to frame 12 so the middle hits
                // repeat; once fewer remain the animation runs on with a smaller shake toward the
                // closing hit on frame 24.
                if (GameUpdater.player.frame == 22) {
                    if (GameUpdater.player.stateTimer >= 10) {
                        GameUpdater.player.frame = 12;
                    } else {
                        Game.stage.screenShake = 4;
                    }
                }
                // Like finisher 8, this ends on the tick the budget reaches zero, whichever frame
                // is showing.
                if (--GameUpdater.player.stateTimer != 0) break;
                GameUpdater.player.state = 3;
                GameUpdater.player.frame = 0;
                GameUpdater.player.comboStep = 0;
                GameUpdater.player.comboLength = 0;
                return;
            }
            case 19: {
                // The wind-up of state 19 waits for its animation to end before the rage move
                // starts.
                if (GameUpdater.player.frame != GameUpdater.player.frames) break;
                GameUpdater.player.frame = 0;
                // stateTimer 1 means the state 20 animation plays twice (see the check below), and
                // the drain per tick is halved; with maxRage 200 it is 200/40+1 = 6 instead of
                // 200/20+1 = 11.
                if (GameUpdater.player.superTimeDoubled) {
                    GameUpdater.player.stateTimer = 1;
                    GameUpdater.player.rageDrain = GameUpdater.player.maxRage / 40 + 1;
                } else {
                    GameUpdater.player.stateTimer = 0;
                    GameUpdater.player.rageDrain = GameUpdater.player.maxRage / 20 + 1;
                }
                GameUpdater.player.state = 20;
                // Precedence gives (level - 1) << 1, so skill level 4 sets a chance of 6.
                GameUpdater.player.instantKillChance = GameUpdater.player.skillLevels[8] - 1 << 1;
                // The facing angle is divided into 45-degree sectors; the rage animation itself is
                // fetched and drawn with the fixed direction 4, as render does.
                GameUpdater.player.direction = (short)(GameUpdater.player.angle / 45);
                GameUpdater.player.frames = GameUpdater.world.lvBuSheet.getFrameCount(20, 4);
                return;
            }
            case 20: {
                // The hero only moves during the rage move when comboLength is 1.
                if (GameUpdater.player.comboLength == 1) {
                    GameUpdater.world.moveHero(4, false);
                }
                // Rage drains every tick and is clamped at 0 so it cannot go negative.
                GameUpdater.player.rage -= GameUpdater.player.rageDrain;
                if (GameUpdater.player.rage < 0) {
                    GameUpdater.player.rage = 0;
                }
                // Targets are engaged on frames 2 and 13 of each pass through the animation.
                if (GameUpdater.player.frame == 2) {
                    GameUpdater.world.engageTargets(4, 0, 140, 0, 0);
                } else if (GameUpdater.player.frame == 13) {
                    GameUpdater.world.engageTargets(4, 0, 140, 0, 0);
                }
                if (GameUpdater.player.frame != GameUpdater.player.frames) break;
                // The first finished pass of a doubled move rewinds to frame 0 and clears
                // stateTimer, so the next finished pass ends the move.
                if (GameUpdater.player.stateTimer == 1) {
                    GameUpdater.player.frame = 0;
                    GameUpdater.player.stateTimer = 0;
                    return;
                }
                // Leaving the move returns to state 3 with combo counters cleared, and any rage
                // still left is dropped to 0.
                GameUpdater.player.comboStep = 0;
                GameUpdater.player.comboLength = 0;
                GameUpdater.player.state = 3;
                if (GameUpdater.player.rage <= 0) break;
                GameUpdater.player.rage = 0;
            }
        }
    }

    @Override
    public final void render() {
        int k = GameUpdater.player.x - GameUpdater.world.cameraX;
        int n = GameUpdater.player.y - GameUpdater.world.cameraY;
        switch (GameUpdater.player.state) {
            case 24: {
                // Draws the state's own animation; while stateTimer is above 1 an overlay from row
                // 8 is blended with index 4 - stateTimer, so stateTimer 3 gives 1.
                GameUpdater.player.frame = GameUpdater.world.lvBuSheet.stepAndDraw(k, n, GameUpdater.player.state, GameUpdater.player.direction, GameUpdater.player.frame);
                if (GameUpdater.player.stateTimer <= 1) break;
                GameUpdater.world.effectsPainter.drawFrameBlended(k, n, 8, 0, 4 - GameUpdater.player.stateTimer);
                break;
            }
            case 4: 
            case 6: {
                // States 4 and 6 share animation 4.
                GameUpdater.player.frame = GameUpdater.world.lvBuSheet.stepAndDraw(k, n, 4, GameUpdater.player.direction, GameUpdater.player.frame);
                break;
            }
            case 1: 
            case 26: {
                // States 1 and 26 use the clamped draw of animation 1; the overlay shows only
                // while stateTimer >> 1 exceeds 3, that is stateTimer 8 or more, and stateTimer 9
                // gives index 6 - 4 = 2.
                GameUpdater.player.frame = GameUpdater.world.lvBuSheet.stepAndDrawClamped(k, n, 1, GameUpdater.player.direction, GameUpdater.player.frame);
                if ((GameUpdater.player.stateTimer >> 1) <= 3) break;
                GameUpdater.world.effectsPainter.drawFrameBlended(k, n, 8, 0, 6 - (GameUpdater.player.stateTimer >> 1));
                break;
            }
            case 3: {
                // While effect 9 is active the idle frame is drawn but the result is not stored,
                // so the animation holds still.
                if (GameUpdater.player.effectTime > 0 && GameUpdater.player.effectId == 9) {
                    GameUpdater.world.lvBuSheet.drawFrame(k, n, 3, GameUpdater.player.direction, GameUpdater.player.frame);
                    break;
                }
                GameUpdater.player.frame = GameUpdater.world.lvBuSheet.stepAndDraw(k, n, 3, GameUpdater.player.direction, GameUpdater.player.frame);
                break;
            }
            case 13: {
                GameUpdater.player.frame = GameUpdater.world.lvBuSheet.stepAndDraw(k, n, 5, GameUpdater.player.direction, GameUpdater.player.frame);
                break;
            }
            case 14: {
                // Both combo states draw with the same animation indices update used to set
                // frames: 8 + comboStep here and 7 + comboStep for state 8.
                GameUpdater.player.frame = GameUpdater.world.lvBuSheet.stepAndDraw(k, n, 8 + GameUpdater.player.comboStep, GameUpdater.player.direction, GameUpdater.player.frame);
                break;
            }
            case 8: {
                GameUpdater.player.frame = GameUpdater.world.lvBuSheet.stepAndDraw(k, n, 7 + GameUpdater.player.comboStep, GameUpdater.player.direction, GameUpdater.player.frame);
                break;
            }
            case 20: {
                // The rage move is always drawn facing direction 4, whatever player.direction
                // holds.
                GameUpdater.player.frame = GameUpdater.world.lvBuSheet.stepAndDraw(k, n, 20, 4, GameUpdater.player.frame);
                break;
            }
            case 25: {
                // Row 0 is drawn at ground level first, then the sprite is raised by
                // player.height; the returned frame is not stored here.
                GameUpdater.world.effectsPainter.drawFrameBlended(k, n, 0, 0, 0);
                GameUpdater.world.lvBuSheet.stepAndDraw(k, n - GameUpdater.player.height, 25, GameUpdater.player.direction, GameUpdater.player.frame);
                break;
            }
            default: {
                // Any other state uses its own number as the animation index.
                GameUpdater.player.frame = GameUpdater.world.lvBuSheet.stepAndDraw(k, n, GameUpdater.player.state, GameUpdater.player.direction, GameUpdater.player.frame);
            }
        }
    }

    @Override
    public final void updateEnemy(int k) {
        switch (GameUpdater.world.enemies[k].state) {
            case 1: {
                // The defeat state is handed to the world with fixed values.
                GameUpdater.world.resolveEnemyDefeat(k, 800, 1200, 3000, 15000);
                break;
            }
            case 2: {
                GameUpdater.world.aggroEnemy(k, 140);
                break;
            }
            case 3: {
                // An idle enemy more than 20 away from its chosen target point starts walking
                // there with timer 10; otherwise it turns to face the player.
                if (MathUtil.approxDistance(GameUpdater.world.enemies[k].posX, GameUpdater.world.enemies[k].posY, GameUpdater.world.enemies[k].targetX, GameUpdater.world.enemies[k].targetY) > 20) {
                    GameUpdater.world.enemies[k].state = 4;
                    GameUpdater.world.enemies[k].timer = 10;
                    GameUpdater.world.enemies[k].angle = MathUtil.angleBetween(GameUpdater.world.enemies[k].posX, GameUpdater.world.enemies[k].posY, GameUpdater.world.enemies[k].targetX, GameUpdater.world.enemies[k].targetY);
                    GameUpdater.world.enemies[k].direction = MathUtil.quadrantIndex(GameUpdater.world.enemies[k].angle);
                } else {
                    GameUpdater.world.enemies[k].angle = MathUtil.angleBetween(GameUpdater.world.enemies[k].posX, GameUpdater.world.enemies[k].posY, GameUpdater.player.x, GameUpdater.player.y);
                    GameUpdater.world.enemies[k].direction = MathUtil.quadrantIndex(GameUpdater.world.enemies[k].angle);
                    // When timer has reached 0 the enemy picks a new target point and takes a
                    // timer drawn from randomRange(20, 30).
                    if (GameUpdater.world.enemies[k].timer == 0) {
                        GameUpdater.world.enemies[k].timer = MathUtil.randomRange(20, 30);
                        GameUpdater.world.chooseMobTarget(k);
                    }
                }
                // height is cleared each tick in the idle state.
                GameUpdater.world.enemies[k].height = 0;
                break;
            }
            case 4: {
                // Walks at speed 4; getting within 10 of the target snaps the position onto it and
                // returns to idle facing the player.
                GameUpdater.world.moveMob(k, 4);
                if (MathUtil.approxDistance(GameUpdater.world.enemies[k].posX, GameUpdater.world.enemies[k].posY, GameUpdater.world.enemies[k].targetX, GameUpdater.world.enemies[k].targetY) < 10) {
                    GameUpdater.world.enemies[k].state = 3;
                    GameUpdater.world.enemies[k].posX = GameUpdater.world.enemies[k].targetX;
                    GameUpdater.world.enemies[k].posY = GameUpdater.world.enemies[k].targetY;
                    GameUpdater.world.enemies[k].angle = MathUtil.angleBetween(GameUpdater.world.enemies[k].posX, GameUpdater.world.enemies[k].posY, GameUpdater.player.x, GameUpdater.player.y);
                    GameUpdater.world.enemies[k].direction = MathUtil.quadrantIndex(GameUpdater.world.enemies[k].angle);
                }
                // If timer runs out while still walking, a new target is chosen and the walk
                // restarts with timer 10.
                if (GameUpdater.world.enemies[k].timer != 0) break;
                GameUpdater.world.chooseMobTarget(k);
                GameUpdater.world.enemies[k].angle = MathUtil.angleBetween(GameUpdater.world.enemies[k].posX, GameUpdater.world.enemies[k].posY, GameUpdater.world.enemies[k].targetX, GameUpdater.world.enemies[k].targetY);
                GameUpdater.world.enemies[k].direction = MathUtil.quadrantIndex(GameUpdater.world.enemies[k].angle);
                GameUpdater.world.enemies[k].timer = 10;
                break;
            }
            case 5: {
                GameUpdater.world.chasePlayer(k);
                break;
            }
            case 7: {
                // The approach only moves while farther than 40 from the player; when timer
                // reaches 1 the attack starts in state 8 with timer 5.
                if (MathUtil.approxDistance(GameUpdater.world.enemies[k].posX, GameUpdater.world.enemies[k].posY, GameUpdater.player.x, GameUpdater.player.y) > 40) {
                    GameUpdater.world.moveMob(k, 4);
                }
                if (GameUpdater.world.enemies[k].timer != 1) break;
                GameUpdater.world.enemies[k].state = 8;
                GameUpdater.world.enemies[k].frame = 0;
                GameUpdater.world.enemies[k].timer = 5;
                break;
            }
            case 8: {
                // At the end of each attack step: maxStage 7 with stage 2 jumps to finisher state
                // 14 at stage 7, earlier steps advance the stage, and the last step returns to
                // idle.
                if (GameUpdater.world.enemies[k].frame == GameUpdater.world.enemies[k].frames) {
                    if (GameUpdater.world.enemies[k].maxStage > 5 && GameUpdater.world.enemies[k].stage == GameUpdater.world.enemies[k].maxStage - 5) {
                        GameUpdater.world.enemies[k].state = 14;
                        // The finisher's tick count grows with difficulty: 16 + (difficulty << 2),
                        // so difficulty 2 gives 24.
                        GameUpdater.world.enemies[k].timer = (short)(16 + (Game.stage.difficulty << 2));
                        GameUpdater.world.enemies[k].stage += 5;
                        GameUpdater.world.enemies[k].frames = GameUpdater.world.lvBuSheet.getFrameCount(8 + GameUpdater.world.enemies[k].stage, GameUpdater.world.enemies[k].direction);
                    } else if (GameUpdater.world.enemies[k].stage < GameUpdater.world.enemies[k].maxStage) {
                        ++GameUpdater.world.enemies[k].stage;
                        GameUpdater.world.enemies[k].frames = GameUpdater.world.lvBuSheet.getFrameCount(7 + GameUpdater.world.enemies[k].stage, GameUpdater.world.enemies[k].direction);
                    } else {
                        GameUpdater.world.enemies[k].state = 3;
                    }
                    GameUpdater.world.enemies[k].frame = 0;
                    // Every finished attack step resets cooldown by difficulty: 0 gives 100, 1
                    // gives 40, 2 gives 20 and any other value 10.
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
                // Stage 1 hits on frame 3 and stage 2 on frame 2; other stages make no hit in this
                // state.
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
                // The finisher moves at speed 3 every tick and hits on frame 3.
                GameUpdater.world.moveMob(k, 3);
                if (GameUpdater.world.enemies[k].frame == 3) {
                    GameUpdater.world.attackPlayer(k, 70, 20, 26);
                }
                // It ends when timer reaches 1, setting the same difficulty-based cooldown as
                // state 8 and returning to idle.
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
                // These states are handled by the world's shared updateEnemyMovement.
                GameUpdater.world.updateEnemyMovement(k);
            }
        }
        // Only an idle or walking enemy with zero cooldown, and not under an active effect 9,
        // starts an attack.
        if ((GameUpdater.world.enemies[k].state == 3 || GameUpdater.world.enemies[k].state == 4) && GameUpdater.world.enemies[k].cooldown == 0 && (GameUpdater.world.enemies[k].effectTime <= 0 || GameUpdater.world.enemies[k].effectId != 9)) {
            // Within 60 of the player it attacks at once in state 8; farther away it first
            // approaches in state 7.
            if (MathUtil.approxDistance(GameUpdater.world.enemies[k].posX, GameUpdater.world.enemies[k].posY, GameUpdater.player.x, GameUpdater.player.y) < 60) {
                GameUpdater.world.enemies[k].state = 8;
            } else {
                GameUpdater.world.enemies[k].state = 7;
            }
            GameUpdater.world.enemies[k].angle = MathUtil.angleBetween(GameUpdater.world.enemies[k].posX, GameUpdater.world.enemies[k].posY, GameUpdater.player.x, GameUpdater.player.y);
            GameUpdater.world.enemies[k].direction = MathUtil.quadrantIndex(GameUpdater.world.enemies[k].angle);
            GameUpdater.world.enemies[k].frame = 0;
            // Every attack starts at stage 1 with timer 6; an even chance picks a 2-step attack,
            // or a 7-step one whose stage-2 end jumps to the stage-7 finisher.
            GameUpdater.world.enemies[k].stage = 1;
            GameUpdater.world.enemies[k].timer = 6;
            if (MathUtil.chance(50)) {
                GameUpdater.world.enemies[k].maxStage = 2;
            } else {
                GameUpdater.world.enemies[k].maxStage = 7;
            }
            // The first step's frame count uses index 7 + stage, as renderEnemy does for state 8.
            GameUpdater.world.enemies[k].frames = GameUpdater.world.lvBuSheet.getFrameCount(7 + GameUpdater.world.enemies[k].stage, GameUpdater.world.enemies[k].direction);
        }
    }

    @Override
    public final void renderEnemy(int k) {
        int n = GameUpdater.world.enemies[k].posX - GameUpdater.world.cameraX;
        int n2 = GameUpdater.world.enemies[k].posY - GameUpdater.world.cameraY;
        switch (GameUpdater.world.enemies[k].state) {
            case 1: 
            case 26: {
                // As for the hero, the overlay needs timer >> 1 above 3, so timer 8 or more, and
                // timer 9 gives index 6 - 4 = 2.
                GameUpdater.world.enemies[k].frame = GameUpdater.world.lvBuSheet.stepAndDrawClamped(n, n2, 1, GameUpdater.world.enemies[k].direction, GameUpdater.world.enemies[k].frame);
                if ((GameUpdater.world.enemies[k].timer >> 1) <= 3) break;
                GameUpdater.world.effectsPainter.drawFrameBlended(n, n2, 8, 0, 6 - (GameUpdater.world.enemies[k].timer >> 1));
                break;
            }
            case 8: {
                GameUpdater.world.enemies[k].frame = GameUpdater.world.lvBuSheet.stepAndDraw(n, n2, 7 + GameUpdater.world.enemies[k].stage, GameUpdater.world.enemies[k].direction, GameUpdater.world.enemies[k].frame);
                break;
            }
            case 14: {
                GameUpdater.world.enemies[k].frame = GameUpdater.world.lvBuSheet.stepAndDraw(n, n2, 8 + GameUpdater.world.enemies[k].stage, GameUpdater.world.enemies[k].direction, GameUpdater.world.enemies[k].frame);
                break;
            }
            case 4: 
            case 5: 
            case 7: {
                GameUpdater.world.enemies[k].frame = GameUpdater.world.lvBuSheet.stepAndDraw(n, n2, 4, GameUpdater.world.enemies[k].direction, GameUpdater.world.enemies[k].frame);
                break;
            }
            case 2: 
            case 3: {
                GameUpdater.world.enemies[k].frame = GameUpdater.world.lvBuSheet.stepAndDraw(n, n2, 3, GameUpdater.world.enemies[k].direction, GameUpdater.world.enemies[k].frame);
                break;
            }
            case 25: 
            case 27: {
                // A row-0 frame is drawn at ground level, then the sprite is raised by height
                // without storing the returned frame.
                GameUpdater.world.effectsPainter.drawFrameBlended(n, n2, 0, 0, 0);
                GameUpdater.world.lvBuSheet.stepAndDraw(n, n2 - GameUpdater.world.enemies[k].height, 25, GameUpdater.world.enemies[k].direction, GameUpdater.world.enemies[k].frame);
                // The extra overlay is drawn only when flashTime is exactly 1, giving index 2 - (1
                // >> 1) = 2.
                if (GameUpdater.world.enemies[k].flashTime != 1) break;
                GameUpdater.world.effectsPainter.drawFrameBlended(n, n2 - GameUpdater.world.enemies[k].height, 8, 0, 2 - (GameUpdater.world.enemies[k].flashTime >> 1));
                break;
            }
            default: {
                GameUpdater.world.enemies[k].frame = GameUpdater.world.lvBuSheet.stepAndDraw(n, n2, GameUpdater.world.enemies[k].state, GameUpdater.world.enemies[k].direction, GameUpdater.world.enemies[k].frame);
                // State 24 adds an overlay from row 8 with index 2 - (timer >> 1); row 1 is added
                // only when the hero has wealthCoin and the hit counter is above 200.
                if (GameUpdater.world.enemies[k].state != 24) break;
                GameUpdater.world.effectsPainter.drawFrameBlended(n, n2, 8, 0, 2 - (GameUpdater.world.enemies[k].timer >> 1));
                if (!GameUpdater.player.wealthCoin || GameUpdater.world.hitCounter.value <= 200) break;
                GameUpdater.world.effectsPainter.drawFrameBlended(n, n2, 8, 1, 2 - (GameUpdater.world.enemies[k].timer >> 1));
            }
        }
        // The effect icon sits at the same raised height as the sprite in states 25 and 27, and at
        // ground level otherwise.
        if (GameUpdater.world.enemies[k].effectTime > 0) {
            if (GameUpdater.world.enemies[k].state == 25 || GameUpdater.world.enemies[k].state == 27) {
                GameUpdater.world.drawEffectIcon(n, n2 - GameUpdater.world.enemies[k].height, GameUpdater.world.enemies[k].effectId, GameUpdater.world.enemies[k].effectTime);
            } else {
                GameUpdater.world.drawEffectIcon(n, n2, GameUpdater.world.enemies[k].effectId, GameUpdater.world.enemies[k].effectTime);
            }
        }
    }
}
