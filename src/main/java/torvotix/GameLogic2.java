/*
 * Runs the per-tick logic and drawing for the hero and for enemies that share the guanYuSheet
 * animation sheet, as an Updater. update() and updateEnemy() step a state machine keyed on state,
 * frame and frames. They move the unit, land hits and switch states, and most timed actions fire
 * on exact frame numbers. render() and renderEnemy() draw the matching animation and write back
 * the frame number that stepAndDraw returns. Both update methods end an action when frame equals
 * frames, so they rely on the render methods advancing frame on every tick. Combo progress lives
 * in comboStep and comboLength for the hero, and in stage and maxStage for enemies.
 */
package torvotix;

public final class GameLogic2 extends Updater {

  public GameLogic2() {
    System.out.println("初始化关羽类           ");
  }

  public final void update() {
    // Only the frame-1 test in state 13 reads this low-16-bit copy. Every other test reads
    // player.frame directly.
    int frame = player.frame & 65535;
    switch (player.state) {
      // State 8 is the combo chain. Each combo step plays animation 7 + comboStep, and its
      // movement and hit are tied to fixed frames of that step.
      case 8:
        // Takes the finisher branch when a long combo (comboLength above 5) reaches the last frame
        // of step comboLength - 5. For example, comboLength 8 branches at the end of step 3 and
        // becomes finisher 8.
        if (player.comboLength <= 5 || player.frame != player.frames || player.comboStep != player.comboLength - 5) {
          if (player.comboStep == 1) {
            if (player.frame != 1) {
              if (player.frame == 2) {
                world.moveHero(8, false);
              } else if (player.frame == 3) {
                world.moveHero(2, false);
              }
            }

            if (player.frame == 2) {
              world.attackEnemies(70, 30);
            }
          } else if (player.comboStep == 2) {
            if (player.frame != 1) {
              if (player.frame == 2) {
                world.moveHero(4, false);
              } else if (player.frame == 3) {
                world.moveHero(2, false);
              }
            }

            if (player.frame == 2) {
              world.attackEnemies(70, 30);
            }
          } else if (player.comboStep == 3) {
            if (player.frame != 3) {
              if (player.frame == 4) {
                world.moveHero(6, false);

                world.moveHero(4, false);
              } else if (player.frame == 5) {
                world.moveHero(2, false);
              }
            }

            if (player.frame == 4) {
              world.attackEnemies(70, 30);
            }
          } else if (player.comboStep == 4) {
            if (player.frame != 3) {
              if (player.frame == 4) {
                world.moveHero(10, false);
              } else if (player.frame == 5) {
                world.moveHero(4, false);
              }
            }

            // The hit is aimed by temporarily changing angle. Afterwards angle is set to a fixed 0
            // or 180 rather than to the value it held before.
            if (player.frame == 4) {
              if (player.direction == 0) {
                player.angle = 45;
                world.attackEnemies(60, 30);
                player.angle = 0;
              } else if (player.direction == 4) {
                player.angle = 135;
                world.attackEnemies(60, 30);
                player.angle = 180;
              } else if (player.direction == 6) {
                world.attackEnemies(70, 0);
              } else {
                world.attackEnemies(70, 40);
              }
            }
          } else if (player.comboStep == 5) {
            if (player.frame == 6) {
              world.moveHero(8, false);
            } else if (player.frame == 8) {
              world.moveHero(8, false);
            }


            if (player.frame == 3) {
              if (player.direction != 0 && player.direction != 4) {
                if (player.direction == 2) {
                  player.angle = 45;
                  world.attackEnemies(70, 30);
                  player.angle = 90;
                } else {
                  player.angle = 135;
                  world.attackEnemies(70, 30);
                  player.angle = 180;
                }
              } else {

                // Flips the facing for the hit and then flips it back. For example, 0 becomes 180,
                // then (180 + 180) % 360 brings it back to 0.
                player.angle = (player.angle + 180) % 360;
                world.attackEnemies(70, 30);
                player.angle = (player.angle + 180) % 360;
              }
            } else if (player.frame == 7) {
              if (player.direction == 2) {
                player.angle = 70;
                world.attackEnemies(70, 40);
                player.angle = 90;
              } else if (player.direction == 6) {
                player.angle = 290;
                world.attackEnemies(70, 30);
                player.angle = 270;
              } else {
                world.attackEnemies(70, 30);
              }
            }
          }

          // At the last frame the step is over. Either move to the next step, loading its frame
          // count from animation 8 + comboStep - 1 to match render's 7 + comboStep, or return to
          // state 3 and clear the combo.
          if (player.frame == player.frames) {
            player.frame = 0;
            if ((player.comboStep) < player.comboLength) {
              player.comboStep++;
              player.frames = world.guanYuSheet.getFrameCount(8 + (player.comboStep - 1), player.direction);
            } else {
              player.state = 3;
              player.comboStep = 0;
              player.comboLength = 0;
            }
          }
        } else {
          // Enters finisher state 14 with comboStep raised by 5, giving 7, 8 or 9. Its frame count
          // comes from animation 8 + comboStep, the same index render uses for state 14.
          player.state = 14;
          player.frame = 0;
          player.comboStep += 5;
          if (player.comboStep == 8) {
            // Finisher 8 lasts longer with skill 6. For example, level 12 gives 12 / 5 = 2,
            // shifted left by 2 to 8, so the timer is 14 + 8 = 22 ticks.
            player.stateTimer = 14 + ((player.skillLevels[6] / 5) << 2);
            player.instantKillChance = player.skillLevels[6] - 1;
          } else {
            player.instantKillChance = 0;
          }
          player.frames = world.guanYuSheet.getFrameCount(8 + player.comboStep, player.direction);
        }
        break;
      case 3:
      case 5:
      case 7:
      case 9:
      case 10:
      case 11:
      case 12:
      case 15:
      case 16:
      case 17:
      case 18:
      case 21:
      case 22:
      case 23:
      default:
        break;
      case 4:
      case 6:
        // Looks through the first three buff slots for an active buff with id 11. Either that buff
        // or speedOrb raises the step from 10 to 14.
        int x = 0;
        int chestCount;
        for (chestCount = 0; chestCount < 3; ++chestCount) {
          if ((world.buffs[chestCount].timeLeft) > 0
              && (world.buffs[chestCount].buffId) == 11) {
            x = 1;
            break;
          }
        }
        if (player.speedOrb || x != 0) {
          world.moveHero(14, true);
        } else {
          world.moveHero(10, true);
        }
        // Triggers are checked only after the hero has moved, so they see the new position.
        world.checkTriggers();
        break;
      // State 13 has a per-frame movement schedule of 4, 6, 14, 14, 8, 6, 4 and 2 over frames 0 to
      // 7, with a single hit on frame 4.
      case 13:
        if (player.frame == 0) {
          world.moveHero(4, false);
        } else if (frame == 1) {
          world.moveHero(6, false);
        } else if (player.frame == 2) {
          world.moveHero(14, false);
        } else if (player.frame == 3) {
          world.moveHero(14, false);
        } else if (player.frame == 4) {
          world.moveHero(8, false);
        } else if (player.frame == 5) {
          world.moveHero(6, false);
        } else if (player.frame == 6) {
          world.moveHero(4, false);
        } else if (player.frame == 7) {
          world.moveHero(2, false);
        }
        if (player.frame == 4) {
          world.attackEnemies(70, 40);
        }
        if (player.frame == player.frames) {
          player.state = 3;
          player.frame = 0;
        }
        break;
      case 14:
        // Finisher 7 hits on frame 2, moves with a negative step on frame 3, lunges on frame 8,
        // shakes the screen on frame 9 and hits harder on frame 10.
        if (player.comboStep == 7) {
          if (player.frame == 2) {
            world.attackEnemies(80, 20);
          } else if (player.frame == 3) {
            world.moveHero(-6, false);
          } else if (player.frame == 8) {
            world.moveHero(10, false);
          } else if (player.frame == 9) {
            Game.stage.screenShake = 6;
          } else if (player.frame == 10) {
            world.attackEnemies(100, 40);
          }

          if (player.frame == player.frames) {
            player.state = 3;
            player.frame = 0;
            player.comboStep = 0;
            player.comboLength = 0;
          }
        } else if (player.comboStep == 8) {
          world.moveHero(4, false);

          if (player.frame == 4 || player.frame == 7) {
            world.attackEnemies(100, 0);
          }

          if (player.frame == player.frames) player.frame = 4;

          // The timer is decremented before the test, so the state ends on the tick it reaches
          // zero.
          if (--player.stateTimer == 0) {
            player.state = 3;
            player.frame = 0;
            player.comboStep = 0;
            player.comboLength = 0;
          }
        } else if (player.comboStep == 9) {
          if (player.frame == 2) {
            world.attackEnemies(80, 20);
          } else if (player.frame == 5) {
            world.moveHero(10, false);
          } else if (player.frame == 6) {
            world.moveHero(8, false);
          } else if (player.frame == 8) {
            world.moveHero(4, false);
          } else if (player.frame == 9) {
            Game.stage.screenShake = 6;
          }

          if (player.frame == 10) {
            world.attackEnemies(100, 0);
          }
          if (player.frame == player.frames) {
            player.state = 3;
            player.frame = 0;
            player.comboStep = 0;
            player.comboLength = 0;
          }
        }
        break;
      // State 19 is a wind-up. Once its animation finishes, it sets up the timed state 20.
      case 19:
        if (player.frame == player.frames) {
          player.frame = 0;
          // For example, skill 8 at level 10 gives a bonus of 10 / 5 × 2 = 4, so stateTimer = 24 +
          // 4 × 4 = 40. superTimeDoubled raises that to 80.
          player.superDurationBonus = (player.skillLevels[8] / 5) << 1;
          player.stateTimer = 24 + (player.superDurationBonus << 2);
          if (player.superTimeDoubled) {
            player.stateTimer <<= 1;
          }

          // The +1 makes the total drain over the whole timer exceed maxRage. For example, maxRage
          // 100 with timer 40 drains 3 per tick, 120 in all.
          player.rageDrain = (player.maxRage / player.stateTimer) + 1;
          player.state = 20;
          player.frames = world.guanYuSheet.getFrameCount(16, player.direction);
        }
        break;
      // The hero moves on each tick only when comboLength is 1. The animation loops from frame 4,
      // and every pass through frame 4 lands a hit.
      case 20:
        if (player.comboLength == 1) {
          world.moveHero(6, false);
        }

        if (player.frame == player.frames) player.frame = 4;

        if (player.frame == 4) {
          world.attackEnemies(100, 0);
        }
        // On every fourth timer value, spawns shot type 7 at a random offset of up to 50 on each
        // axis around the hero.
        if (player.stateTimer % 4 == 0) {
          world
              .createShot(
                  7,
                  player.x + MathUtil.randomRange(-50, 50),
                  player.y + MathUtil.randomRange(-50, 50),
                  0,
                  Game.stage.shotSpriteId);
        }
        player.rage -= player.rageDrain;
        if (player.rage < 0) player.rage = 0;

        if (--player.stateTimer == 0) {
          player.comboStep = 0;
          player.comboLength = 0;
          // Any rage left when the timer runs out is cleared before returning to state 3.
          if (player.rage > 0) player.rage = 0;

          player.state = 3;
        }
        break;
      case 1:
      case 24:
      case 25:
      case 26:
      case 27:
        // Delegates these states to world.updateState.
        world.updateState();
        break;
    }
  }

  public final void render() {
    // Positions are turned from world to screen coordinates by subtracting the camera offset.
    int screenX = player.x - world.cameraX;
    int screenY = player.y - world.cameraY;
    switch (player.state) {
      case 3:
        // While effect 9 is active, the state-3 frame is drawn without being advanced, so the pose
        // holds still.
        if (player.effectTime <= 0 || player.effectId != 9) {
          player.frame = world.guanYuSheet.stepAndDraw(
                  screenX, screenY, 3, player.direction, player.frame);
          break;
        }
        world.guanYuSheet.drawFrame(screenX, screenY, 3, player.direction, player.frame);
        break;
      case 4:
      case 6:
        player.frame = world.guanYuSheet.stepAndDraw(
                screenX, screenY, 4, player.direction, player.frame);
        break;
      // Animation 7 + comboStep matches the frame count that update loads for each combo step.
      case 8:
        player.frame = world.guanYuSheet.stepAndDraw(
                screenX, screenY, 7 + player.comboStep, player.direction, player.frame);
        break;
      case 13:
        player.frame = world.guanYuSheet.stepAndDraw(
                screenX, screenY, 5, player.direction, player.frame);
        break;
      case 14:
        player.frame = world.guanYuSheet.stepAndDraw(
                screenX, screenY, 8 + player.comboStep, player.direction, player.frame);
        break;
      case 20:
        player.frame = world.guanYuSheet.stepAndDraw(
                screenX, screenY, 16, player.direction, player.frame);
        break;
      // stateTimer drives the overlay's last argument, 3 - stateTimer.
      case 24:
        world.guanYuSheet.drawFrame(screenX, screenY, 24, player.direction, 0);
        world.effectsPainter.drawFrameBlended(screenX, screenY, 8, 0, 3 - player.stateTimer);
        break;
      case 25:
        world.effectsPainter.drawFrameBlended(screenX, screenY, 0, 0, 0);
        // The body is drawn raised by height above a ground effect. The returned frame is not
        // stored, so this draw does not move player.frame.
        world.guanYuSheet.stepAndDraw(screenX, screenY - player.height, 25, player.direction, player.frame);
        break;
      case 1:
      case 26:
        player.frame = world.guanYuSheet.stepAndDrawClamped(
                screenX, screenY, 1, player.direction, player.frame);
        // The overlay appears only while stateTimer >> 1 exceeds 3, that is, stateTimer is at
        // least 8. For example, a timer of 9 gives 9 >> 1 = 4 and an argument of 6 - 4 = 2.
        if ((player.stateTimer >> 1) > 3) {
          world.effectsPainter.drawFrameBlended(screenX, screenY, 8, 0, 6 - (player.stateTimer >> 1));
        }
        break;
      // Any other state uses its own number as the animation index.
      default:
        player.frame = world.guanYuSheet.stepAndDraw(
                screenX, screenY, player.state, player.direction, player.frame);
    }
  }

  public final void updateEnemy(int i) {
    switch (world.enemies[i].state) {
      case 1:
        world.resolveEnemyDefeat(i, 800, 1200, 3000, 15000);
        break;
      case 2:
        world.aggroEnemy(i, 140);
        break;
      // State 3 is idle near a target point. When more than 20 from the target, the enemy starts
      // walking (state 4) toward it. Otherwise it faces the hero, and each time timer is 0 it
      // picks a new target and waits a random 20 to 30.
      case 3:
        if (MathUtil.approxDistance(
            world.enemies[i].posX, world.enemies[i].posY,
            world.enemies[i].targetX, world.enemies[i].targetY) > 20) {
          world.enemies[i].state = 4;
          world.enemies[i].timer = 10;
          world.enemies[i].angle = MathUtil.angleBetween(
                  world.enemies[i].posX, world.enemies[i].posY,
                  world.enemies[i].targetX, world.enemies[i].targetY);
          world.enemies[i].direction = MathUtil.quadrantIndex(world.enemies[i].angle);
        } else {
          world.enemies[i].angle = MathUtil.angleBetween(
                  world.enemies[i].posX, world.enemies[i].posY,
                  player.x, player.y);
          world.enemies[i].direction = MathUtil.quadrantIndex(world.enemies[i].angle);
          if (world.enemies[i].timer == 0) {
            world.enemies[i].timer = MathUtil.randomRange(20, 30);
            world.chooseMobTarget(i);
          }
        }

        world.enemies[i].height = 0;
        break;
      case 4:
        // Walks at speed 4. Within 10 of the target it snaps exactly onto it and goes idle facing
        // the hero.
        world.moveMob(i, 4);
        if (MathUtil.approxDistance(
            world.enemies[i].posX, world.enemies[i].posY,
            world.enemies[i].targetX, world.enemies[i].targetY) < 10) {
          world.enemies[i].state = 3;
          world.enemies[i].posX = world.enemies[i].targetX;
          world.enemies[i].posY = world.enemies[i].targetY;
          world.enemies[i].angle = MathUtil.angleBetween(
                  world.enemies[i].posX, world.enemies[i].posY,
                  player.x, player.y);
          world.enemies[i].direction = MathUtil.quadrantIndex(world.enemies[i].angle);
        }
        // Whenever timer is 0 during the walk, a new target is chosen and the heading recomputed,
        // with the timer reset to 10.
        if (world.enemies[i].timer == 0) {
          world.chooseMobTarget(i);
          world.enemies[i].angle = MathUtil.angleBetween(
                  world.enemies[i].posX, world.enemies[i].posY,
                  world.enemies[i].targetX, world.enemies[i].targetY);
          world.enemies[i].direction = MathUtil.quadrantIndex(world.enemies[i].angle);
          world.enemies[i].timer = 10;
        }
        break;
      case 5:
        world.chasePlayer(i);
        break;
      case 6:
      default:
        break;
      // State 7 closes in while more than 40 from the hero. When timer is 1 it starts attack state
      // 8 with timer 5.
      case 7:
        if (MathUtil.approxDistance(world.enemies[i].posX, world.enemies[i].posY, player.x, player.y) > 40) {
          world.moveMob(i, 4);
        }

        if (world.enemies[i].timer == 1) {
          world.enemies[i].state = 8;
          world.enemies[i].frame = 0;
          world.enemies[i].timer = 5;
        }
        break;
      case 8:
        // Only long combos (maxStage above 5) land this frame-2 hit.
        if ((world.enemies[i].frame & 65535) == 2 && world.enemies[i].maxStage > 5) {
          world.attackPlayer(i, 60, 20, 24);
        }
        if (world.enemies[i].frame == world.enemies[i].frames) {
          // A long combo leaves the chain at the end of stage 2 for charge state 14 with stage 8.
          // That stage uses animation 8 + 8, which renderEnemy also draws. Its timer is 20 +
          // difficulty × 4, so difficulty 2 gives 28.
          if (world.enemies[i].maxStage > 5
              && world.enemies[i].stage == 2) {
            world.enemies[i].state = 14;
            world.enemies[i].timer = (short) (20 + (Game.stage.difficulty << 2));
            world.enemies[i].stage = 8;
            world.enemies[i].frames = world.guanYuSheet.getFrameCount(
                    8 + world.enemies[i].stage, world.enemies[i].direction);
          } else {
            // Otherwise the enemy advances to the next stage, using animation 7 + stage. After the
            // last stage it goes idle with a cooldown that shrinks from 100 to 10 as difficulty
            // rises.
            if (world.enemies[i].stage < world.enemies[i].maxStage) {
              ++world.enemies[i].stage;
              world.enemies[i].frames = world.guanYuSheet.getFrameCount(
                      7 + world.enemies[i].stage, world.enemies[i].direction);
            } else {
              world.enemies[i].state = 3;
              if (Game.stage.difficulty == 0) {
                world.enemies[i].cooldown = 100;
              } else if (Game.stage.difficulty == 1) {
                world.enemies[i].cooldown = 40;
              } else if (Game.stage.difficulty == 2) {
                world.enemies[i].cooldown = 20;
              } else {
                world.enemies[i].cooldown = 10;
              }
            }
          }

          world.enemies[i].frame = 0;
        }
        break;
      // The charge moves at speed 3 and hits on frame 5. When timer is 1 it ends with a
      // difficulty-based cooldown of 80 down to 10.
      case 14:
        world.moveMob(i, 3);
        if ((world.enemies[i].frame & 65535) == 5) {
          world.attackPlayer(i, 60, 20, 26);
        }

        if (world.enemies[i].timer == 1) {
          if (Game.stage.difficulty == 0) {
            world.enemies[i].cooldown = 80;
          } else if (Game.stage.difficulty == 1) {
            world.enemies[i].cooldown = 30;
          } else if (Game.stage.difficulty == 2) {
            world.enemies[i].cooldown = 20;
          } else {
            world.enemies[i].cooldown = 10;
          }
          world.enemies[i].frame = 0;
          world.enemies[i].state = 3;
        }
        break;
      case 24:
      case 25:
      case 26:
      case 27:
        world.updateEnemyMovement(i);
    }

    // After the switch, an idle or walking enemy with no cooldown and no active effect 9 starts an
    // attack. Within 60 of the hero it begins combo state 8 at once, otherwise it approaches first
    // in state 7.
    if ((world.enemies[i].state == 3 || world.enemies[i].state == 4)
        && world.enemies[i].cooldown == 0
        && (world.enemies[i].effectTime <= 0 || world.enemies[i].effectId != 9)) {
      if (MathUtil.approxDistance(
              world.enemies[i].posX, world.enemies[i].posY, player.x, player.y) < 60) {
        world.enemies[i].state = 8;
      } else {
        world.enemies[i].state = 7;
      }

      world.enemies[i].angle = MathUtil.angleBetween(
              world.enemies[i].posX, world.enemies[i].posY, player.x, player.y);
      world.enemies[i].direction = MathUtil.quadrantIndex(world.enemies[i].angle);
      world.enemies[i].frame = 0;
      world.enemies[i].stage = 1;
      world.enemies[i].timer = 6;
      // The combo length is either 2, a short chain, or 9, which takes the charge branch at stage
      // 2.
      if (MathUtil.chance(50)) {
        world.enemies[i].maxStage = 2;
      } else {
        world.enemies[i].maxStage = 9;
      }

      // Stage 1 therefore plays animation 8.
      world.enemies[i].frames = world.guanYuSheet.getFrameCount(
              7 + world.enemies[i].stage, world.enemies[i].direction);
    }
  }

  public final void renderEnemy(int i) {
    int screenX = world.enemies[i].posX - world.cameraX;
    int screenY = world.enemies[i].posY - world.cameraY;
    switch (world.enemies[i].state) {
      case 1:
      case 26:
        world.enemies[i].frame = world.guanYuSheet.stepAndDrawClamped(
                screenX, screenY, 1, world.enemies[i].direction, world.enemies[i].frame);
        if ((world.enemies[i].timer >> 1) > 3) {
          world.effectsPainter.drawFrameBlended(screenX, screenY, 8, 0, 6 - (world.enemies[i].timer >> 1));
        }
        break;
      case 2:
      case 3:
        world.enemies[i].frame = world.guanYuSheet.stepAndDraw(
                screenX, screenY, 3, world.enemies[i].direction, world.enemies[i].frame);
        break;
      case 4:
      case 5:
      case 7:
        world.enemies[i].frame = world.guanYuSheet.stepAndDraw(
                screenX, screenY, 4, world.enemies[i].direction, world.enemies[i].frame);
        break;
      case 6:
      case 9:
      case 10:
      case 11:
      case 12:
      case 13:
      case 15:
      case 16:
      case 17:
      case 18:
      case 19:
      case 20:
      case 21:
      case 22:
      case 23:
      // State 24 is not listed among the cases, so it reaches this default branch and receives the
      // extra overlay below.
      default:
        world.enemies[i].frame = world.guanYuSheet.stepAndDraw(
                screenX, screenY, world.enemies[i].state, world.enemies[i].direction, world.enemies[i].frame);
        if (world.enemies[i].state == 24) {
          world.effectsPainter.drawFrameBlended(screenX, screenY, 8, 0, 2 - (world.enemies[i].timer >> 1));
          // A second overlay row is added when the hero has wealthCoin and the hit counter is
          // above 200.
          if (player.wealthCoin && (world.hitCounter.value) > 200) {
            world.effectsPainter.drawFrameBlended(screenX, screenY, 8, 1, 2 - (world.enemies[i].timer >> 1));
          }
        }
        break;
      case 8:
        world.enemies[i].frame = world.guanYuSheet.stepAndDraw(
                screenX, screenY, 7 + world.enemies[i].stage, world.enemies[i].direction, world.enemies[i].frame);
        break;
      case 14:
        // Animation 8 + stage matches the frame count updateEnemy loaded for the charge.
        world.enemies[i].frame = world.guanYuSheet.stepAndDraw(
                screenX, screenY, 8 + world.enemies[i].stage, world.enemies[i].direction, world.enemies[i].frame);
        if (world.enemies[i].frame != 7) {
          break;
        }
        world.enemies[i].frame = 4;
        // when frame 7 wraps back to 4, the lifted pose below is drawn as well
      case 25:
      case 27:
        world.effectsPainter.drawFrameBlended(screenX, screenY, 0, 0, 0);
        // The returned frame is not stored, so this lifted draw does not advance the enemy's
        // frame.
        world.guanYuSheet.stepAndDraw(screenX, screenY - world.enemies[i].height, 25, world.enemies[i].direction, world.enemies[i].frame);
        if (world.enemies[i].flashTime == 1) {
          // flashTime is exactly 1 here, so the last argument is always 2 - 0 = 2.
          world.effectsPainter.drawFrameBlended(screenX, screenY - world.enemies[i].height, 8, 0, 2 - (world.enemies[i].flashTime >> 1));
        }
        break;
    }

    if (world.enemies[i].effectTime > 0) {
      // States 25 and 27 draw the body raised, so the effect icon is raised by height to match.
      if (world.enemies[i].state == 25 || world.enemies[i].state == 27) {
        world.drawEffectIcon(screenX, screenY - world.enemies[i].height, world.enemies[i].effectId, world.enemies[i].effectTime);
      } else {
        world.drawEffectIcon(screenX, screenY, world.enemies[i].effectId, world.enemies[i].effectTime);
      }
    }
  }
}
