package torvotix;

public final class GameLogic2 extends Updater {

  public GameLogic2() {
    System.out.println("初始化关羽类           ");
  }

  public final void update() {
    int attack = player.critRate;
    int type = attack & 65535;
    switch (player.speed) {
      case 8:
        if (player.charge <= 5 || player.critRate != player.rage || player.guard != player.charge - 5) {
          if (player.guard == 1) {
            if (player.critRate != 1) {
              if (player.critRate == 2) {
                world.moveHero(8, false);
              } else if (player.critRate == 3) {
                world.moveHero(2, false);
              }
            }

            if (player.critRate == 2) {
              world.updateEntities(70, 30);
            }
          } else if (player.guard == 2) {
            if (player.critRate != 1) {
              if (player.critRate == 2) {
                world.moveHero(4, false);
              } else if (player.critRate == 3) {
                world.moveHero(2, false);
              }
            }

            if (player.critRate == 2) {
              world.updateEntities(70, 30);
            }
          } else if (player.guard == 3) {
            if (player.critRate != 3) {
              if (player.critRate == 4) {
                world.moveHero(6, false);

                world.moveHero(4, false);
              } else if (player.critRate == 5) {
                world.moveHero(2, false);
              }
            }

            if (player.critRate == 4) {
              world.updateEntities(70, 30);
            }
          } else if (player.guard == 4) {
            if (player.critRate != 3) {
              if (player.critRate == 4) {
                world.moveHero(10, false);
              } else if (player.critRate == 5) {
                world.moveHero(4, false);
              }
            }

            if (player.critRate == 4) {
              if (player.defense == 0) {
                player.cooldown = 45;
                world.updateEntities(60, 30);
                player.cooldown = 0;
              } else if (player.defense == 4) {
                player.cooldown = 135;
                world.updateEntities(60, 30);
                player.cooldown = 180;
              } else if (player.defense == 6) {
                world.updateEntities(70, 0);
              } else {
                world.updateEntities(70, 40);
              }
            }
          } else if (player.guard == 5) {
            if (player.critRate == 6) {
              world.moveHero(8, false);
            } else if (player.critRate == 8) {
              world.moveHero(8, false);
            }


            if (player.critRate == 3) {
              if (player.defense != 0 && player.defense != 4) {
                if (player.defense == 2) {
                  player.cooldown = 45;
                  world.updateEntities(70, 30);
                  player.cooldown = 90;
                } else {
                  player.cooldown = 135;
                  world.updateEntities(70, 30);
                  player.cooldown = 180;
                }
              } else {

                player.cooldown = (short) ((player.cooldown + 180) % 360);
                world.updateEntities(70, 30);
                player.cooldown = (short) ((player.cooldown + 180) % 360);
              }
            } else if (player.critRate == 7) {
              if (player.defense == 2) {
                player.cooldown = 70;
                world.updateEntities(70, 40);
                player.cooldown = 90;
              } else if (player.defense == 6) {
                player.cooldown = 290;
                world.updateEntities(70, 30);
                player.cooldown = 270;
              } else {
                world.updateEntities(70, 30);
              }
            }
          }

          if (player.critRate == player.rage) {
            player.critRate = 0;
            if ((player.guard) < player.charge) {
              player.guard++;
              player.rage = world.buttonStart.getFrameCount(8 + (player.guard - 1), player.defense);
            } else {
              player.speed = 3;
              player.guard = 0;
              player.charge = 0;
            }
          }
        } else {
          player.speed = 14;
          player.critRate = 0;
          player.guard += 5;
          if (player.guard == 8) {
            player.attack = 14 + ((player.tag[6] / 5) << 2);
            player.vy = player.tag[6] - 1;
          } else {
            player.vy = 0;
          }
          player.rage = world.buttonStart.getFrameCount(8 + player.guard, player.defense);
          break;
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
        int x = 0;
        int chestCount;
        for (chestCount = 0; chestCount < 3; ++chestCount) {
          if ((world.bannerSlots[chestCount].kind) > 0
              && (world.bannerSlots[chestCount].level) == 11) {
            x = 1;
            break;
          }
        }
        if (player.dead || x != 0) {
          world.moveHero(14, true);
        } else {
          world.moveHero(10, true);
        }
        if (world.checkTriggers()) {
          return;
        }
        break;
      case 13:
        if (player.critRate == 0) {
          world.moveHero(4, false);
        } else if (type == 1) {
          world.moveHero(6, false);
        } else if (player.critRate == 2) {
          world.moveHero(14, false);
        } else if (player.critRate == 3) {
          world.moveHero(14, false);
        } else if (player.critRate == 4) {
          world.moveHero(8, false);
        } else if (player.critRate == 5) {
          world.moveHero(6, false);
        } else if (player.critRate == 6) {
          world.moveHero(4, false);
        } else if (player.critRate == 7) {
          world.moveHero(2, false);
        }
        if (player.critRate == 4) {
          world.updateEntities(70, 40);
        }
        if (player.critRate == player.rage) {
          player.speed = 3;
          player.critRate = 0;
        }
        break;
      case 14:
        if (player.guard == 7) {
          if (player.critRate == 2) {
            world.updateEntities(80, 20);
          } else if (player.critRate == 3) {
            world.moveHero(-6, false);
          } else if (player.critRate == 8) {
            world.moveHero(10, false);
          } else if (player.critRate == 9) {
            Game.stage.screenShake = 6;
          } else if (player.critRate == 10) {
            world.updateEntities(100, 40);
          }

          if (player.critRate == player.rage) {
            player.speed = 3;
            player.critRate = 0;
            player.guard = 0;
            player.charge = 0;
          }
        } else if (player.guard == 8) {
          world.moveHero(4, false);

          if (player.critRate == 4 || player.critRate == 7) {
            world.updateEntities(100, 0);
          }

          if (player.critRate == player.rage) player.critRate = 4;

          if (--player.attack == 0) {
            player.speed = 3;
            player.critRate = 0;
            player.guard = 0;
            player.charge = 0;
          }
        } else if (player.guard == 9) {
          if (player.critRate == 2) {
            world.updateEntities(80, 20);
          } else if (player.critRate == 5) {
            world.moveHero(10, false);
          } else if (player.critRate == 6) {
            world.moveHero(8, false);
          } else if (player.critRate == 8) {
            world.moveHero(4, false);
          } else if (player.critRate == 9) {
            Game.stage.screenShake = 6;
          }

          if (player.critRate == 10) {
            world.updateEntities(100, 0);
          }
          if (player.critRate == player.rage) {
            player.speed = 3;
            player.critRate = 0;
            player.guard = 0;
            player.charge = 0;
          }
        }
        break;
      case 19:
        if (player.critRate == player.rage) {
          player.critRate = 0;
          player.vx = (player.tag[8] / 5) << 1;
          player.attack = 24 + (player.vx << 2);
          if (player.vibrateOn) {
            player.attack <<= 1;
          }

          player.dodge = (player.exp / player.attack) + 1;
          player.speed = 20;
          player.rage = world.buttonStart.getFrameCount(16, player.defense);
        }
        break;
      case 20:
        if (player.charge == 1) {
          world.moveHero(6, false);
        }

        if (player.critRate == player.rage) player.critRate = 4;

        if (player.critRate == 4) {
          world.updateEntities(100, 0);
        }
        if (player.attack % 4 == 0) {
          world
              .createShot(
                  7,
                  player.bonusA + MathUtil.randomRange(-50, 50),
                  player.hitCount + MathUtil.randomRange(-50, 50),
                  0,
                  Game.stage.shotSpriteId);
        }
        player.shield -= player.dodge;
        if (player.shield < 0) player.shield = 0;

        if (--player.attack == 0) {
          player.guard = 0;
          player.charge = 0;
          if (player.shield > 0) player.shield = 0;

          player.speed = 3;
        }
        break;
      case 1:
      case 24:
      case 25:
      case 26:
      case 27:
        world.updateState();
        break;
    }
  }

  public final void render() {
    int screenX = player.bonusA - world.cameraX;
    int screenY = player.hitCount - world.cameraY;
    switch (player.speed) {
      case 3:
        if (player.auxCount <= 0 || player.fireTick != 9) {
          player.critRate = world.buttonStart.stepAndDraw(
                  screenX, screenY, 3, player.defense, player.critRate);
          break;
        }
        world.buttonStart.drawFrame(screenX, screenY, 3, player.defense, player.critRate);
        break;
      case 4:
      case 6:
        player.critRate = world.buttonStart.stepAndDraw(
                screenX, screenY, 4, player.defense, player.critRate);
        break;
      case 8:
        player.critRate = world.buttonStart.stepAndDraw(
                screenX, screenY, 7 + player.guard, player.defense, player.critRate);
        break;
      case 13:
        player.critRate = world.buttonStart.stepAndDraw(
                screenX, screenY, 5, player.defense, player.critRate);
        break;
      case 14:
        player.critRate = world.buttonStart.stepAndDraw(
                screenX, screenY, 8 + player.guard, player.defense, player.critRate);
        break;
      case 20:
        player.critRate = world.buttonStart.stepAndDraw(
                screenX, screenY, 16, player.defense, player.critRate);
        break;
      case 24:
        world.buttonStart.drawFrame(screenX, screenY, 24, player.defense, 0);
        world.effectsPainter.drawFrameBlended(screenX, screenY, 8, 0, 3 - player.attack);
        break;
      case 25:
        world.effectsPainter.drawFrameBlended(screenX, screenY, 0, 0, 0);
        world.buttonStart.stepAndDraw(screenX, screenY - player.combo, 25, player.defense, player.critRate);
        break;
      case 1:
      case 26:
        player.critRate = world.buttonStart.stepAndDrawClamped(
                screenX, screenY, 1, player.defense, player.critRate);
        if ((player.attack >> 1) > 3) {
          world.effectsPainter.drawFrameBlended(screenX, screenY, 8, 0, 6 - (player.attack >> 1));
        }
        break;
      default:
        player.critRate = world.buttonStart.stepAndDraw(
                screenX, screenY, player.speed, player.defense, player.critRate);
    }
  }

  public final void updateEnemy(int i) {
    int velX;
    switch (world.enemies[i].state) {
      case 1:
        world.resolveEnemyAttack(i, 800, 1200, 3000, 15000);
        break;
      case 2:
        world.aggroEnemy(i, 140);
        break;
      case 3:
        velX = MathUtil.approxDistance(
            world.enemies[i].posX, world.enemies[i].posY,
            world.enemies[i].targetX, world.enemies[i].targetY);
        if (velX > 20) {
          world.enemies[i].state = 4;
          world.enemies[i].timer = 10;
          world.enemies[i].angle = (short) MathUtil.angleBetween(
                  world.enemies[i].posX, world.enemies[i].posY,
                  world.enemies[i].targetX, world.enemies[i].targetY);
          world.enemies[i].direction = (short) MathUtil.quadrantIndex(world.enemies[i].angle);
        } else {
          world.enemies[i].angle = (short) MathUtil.angleBetween(
                  world.enemies[i].posX, world.enemies[i].posY,
                  player.bonusA, player.hitCount);
          world.enemies[i].direction = (short) MathUtil.quadrantIndex(world.enemies[i].angle);
          if (world.enemies[i].timer == 0) {
            world.enemies[i].timer = (short) MathUtil.randomRange(20, 30);
            world.chooseMobTarget(i);
          }
        }

        world.enemies[i].height = 0;
        break;
      case 4:
        world.moveMob(i, 4);
        velX = MathUtil.approxDistance(
            world.enemies[i].posX, world.enemies[i].posY,
            world.enemies[i].targetX, world.enemies[i].targetY);
        if (velX < 10) {
          world.enemies[i].state = 3;
          world.enemies[i].posX = world.enemies[i].targetX;
          world.enemies[i].posY = world.enemies[i].targetY;
          world.enemies[i].angle = (short) MathUtil.angleBetween(
                  world.enemies[i].posX, world.enemies[i].posY,
                  player.bonusA, player.hitCount);
          world.enemies[i].direction = (short) MathUtil.quadrantIndex(world.enemies[i].angle);
        }
        if (world.enemies[i].timer == 0) {
          world.chooseMobTarget(i);
          world.enemies[i].angle = (short) MathUtil.angleBetween(
                  world.enemies[i].posX, world.enemies[i].posY,
                  world.enemies[i].targetX, world.enemies[i].targetY);
          world.enemies[i].direction = (short) MathUtil.quadrantIndex(world.enemies[i].angle);
          world.enemies[i].timer = 10;
        }
        break;
      case 5:
        world.chasePlayer(i);
        break;
      case 6:
      default:
        break;
      case 7:
        velX = MathUtil.approxDistance(world.enemies[i].posX, world.enemies[i].posY, player.bonusA, player.hitCount);
        if (velX > 40) {
          world.moveMob(i, 4);
        }

        if (world.enemies[i].timer == 1) {
          world.enemies[i].state = 8;
          world.enemies[i].frame = 0;
          world.enemies[i].timer = 5;
        }
        break;
      case 8:
        if ((world.enemies[i].frame & 65535) == 2 && world.enemies[i].maxStage > 5) {
          world.attackPlayer(i, 60, 20, 24);
        }
        if (world.enemies[i].frame == world.enemies[i].frames) {
          if (world.enemies[i].maxStage > 5
              && world.enemies[i].stage == 2) {
            world.enemies[i].state = 14;
            world.enemies[i].timer = (short) (20 + (Game.stage.difficulty << 2));
            world.enemies[i].stage = 8;
            world.enemies[i].frames = world.buttonStart.getFrameCount(
                    8 + world.enemies[i].stage, world.enemies[i].direction);
          } else {
            if (world.enemies[i].stage < world.enemies[i].maxStage) {
              ++world.enemies[i].stage;
              world.enemies[i].frames = world.buttonStart.getFrameCount(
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

    if ((world.enemies[i].state == 3 || world.enemies[i].state == 4)
        && world.enemies[i].cooldown == 0
        && (world.enemies[i].effectTime <= 0 || world.enemies[i].effectId != 9)) {
      velX = MathUtil.approxDistance(
              world.enemies[i].posX, world.enemies[i].posY, player.bonusA, player.hitCount);
      if (velX < 60) {
        world.enemies[i].state = 8;
      } else {
        world.enemies[i].state = 7;
      }

      world.enemies[i].angle = (short) MathUtil.angleBetween(
              world.enemies[i].posX, world.enemies[i].posY, player.bonusA, player.hitCount);
      world.enemies[i].direction = (short) MathUtil.quadrantIndex(world.enemies[i].angle);
      world.enemies[i].frame = 0;
      world.enemies[i].stage = 1;
      world.enemies[i].timer = 6;
      if (MathUtil.chance(50)) {
        world.enemies[i].maxStage = 2;
      } else {
        world.enemies[i].maxStage = 9;
      }

      world.enemies[i].frames = world.buttonStart.getFrameCount(
              7 + world.enemies[i].stage, world.enemies[i].direction);
    }
  }

  public final void renderEnemy(int i) {
    int screenX = world.enemies[i].posX - world.cameraX;
    int screenY = world.enemies[i].posY - world.cameraY;
    switch (world.enemies[i].state) {
      case 1:
      case 26:
        world.enemies[i].frame = world.buttonStart.stepAndDrawClamped(
                screenX, screenY, 1, world.enemies[i].direction, world.enemies[i].frame);
        if ((world.enemies[i].timer >> 1) > 3) {
          world.effectsPainter.drawFrameBlended(screenX, screenY, 8, 0, 6 - (world.enemies[i].timer >> 1));
        }
        break;
      case 2:
      case 3:
        world.enemies[i].frame = world.buttonStart.stepAndDraw(
                screenX, screenY, 3, world.enemies[i].direction, world.enemies[i].frame);
        break;
      case 4:
      case 5:
      case 7:
        world.enemies[i].frame = world.buttonStart.stepAndDraw(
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
      default:
        world.enemies[i].frame = world.buttonStart.stepAndDraw(
                screenX, screenY, world.enemies[i].state, world.enemies[i].direction, world.enemies[i].frame);
        if (world.enemies[i].state == 24) {
          world.effectsPainter.drawFrameBlended(screenX, screenY, 8, 0, 2 - (world.enemies[i].timer >> 1));
          if (player.soundOn && (world.stats.value) > 200) {
            world.effectsPainter.drawFrameBlended(screenX, screenY, 8, 1, 2 - (world.enemies[i].timer >> 1));
          }
        }
        break;
      case 8:
        world.enemies[i].frame = world.buttonStart.stepAndDraw(
                screenX, screenY, 7 + world.enemies[i].stage, world.enemies[i].direction, world.enemies[i].frame);
        break;
      case 14:
        world.enemies[i].frame = world.buttonStart.stepAndDraw(
                screenX, screenY, 8 + world.enemies[i].stage, world.enemies[i].direction, world.enemies[i].frame);
        if (world.enemies[i].frame != 7) {
          break;
        }
        world.enemies[i].frame = 4;
        // when frame 7 wraps back to 4, the lifted pose below is drawn as well
      case 25:
      case 27:
        world.effectsPainter.drawFrameBlended(screenX, screenY, 0, 0, 0);
        world.buttonStart.stepAndDraw(screenX, screenY - world.enemies[i].height, 25, world.enemies[i].direction, world.enemies[i].frame);
        if (world.enemies[i].flashTime == 1) {
          world.effectsPainter.drawFrameBlended(screenX, screenY - world.enemies[i].height, 8, 0, 2 - (world.enemies[i].flashTime >> 1));
        }
        break;
    }

    if (world.enemies[i].effectTime > 0) {
      if (world.enemies[i].state == 25 || world.enemies[i].state == 27) {
        world.drawEffectIcon(screenX, screenY - world.enemies[i].height, world.enemies[i].effectId, world.enemies[i].effectTime);
      } else {
        world.drawEffectIcon(screenX, screenY, world.enemies[i].effectId, world.enemies[i].effectTime);
      }
    }
  }
}
