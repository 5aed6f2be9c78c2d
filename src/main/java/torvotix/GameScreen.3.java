package torvotix;

public final class GameScreen extends SpriteHelper {
	private Hero player;
	private SaveState hero;
	private BattleScreen resources;
	public EnemyState menu;
	
	private ItemData[] slots = new ItemData[16];// 所有槽位
	
	private int actionCount;// 槽位数量
	private int selected;// 所选单位
	private int cursor;
	private int flag = 0;
	private int anim;
	private long startTime;

	static Assets helper = new Assets();
	
	private void drawEquipPanel2() {
		new String();
		if (Application.frameCount == 18) {
			handleInput();
			Painter.clearRectClip(0, 0, Painter.screenWidth, Painter.screenHeight, 16);
		}

		resources.attackAnim.drawFrame(Painter.centerX, Painter.centerY, 0, 0,
				menu.attackPower);
		if (player.type == 0 || player.type == 6) {
			drawIcon(Painter.centerX - 71, Painter.centerY - 65, player.units[menu.exp + menu.attackPower].hp % 10);
		} else {
			drawIcon(Painter.centerX - 71, Painter.centerY - 65, player.units[menu.exp + menu.attackPower].hp % 10);
		}

		if (player.units[menu.exp + menu.attackPower].hp > 9) {
			TextLayout.setColor(0, 255, 255);
			String weaponNameSuffix = weaponNames[player.type * 10 + player.units[menu.exp + menu.attackPower].hp % 10];
			TextLayout.drawText(weaponNameSuffix, Painter.centerX - 12, Painter.centerY - 65, 1);
		}
		drawNumber(Painter.centerX + 52, Painter.centerY - 64,
				player.units[menu.exp + menu.attackPower].hp + 1, 1);
		drawNumber(Painter.centerX + 39, Painter.centerY - 51,
				player.units[menu.exp + menu.attackPower].mp, 1);
		drawNumber(Painter.centerX + 46, Painter.centerY - 51,
				player.units[menu.exp + menu.attackPower].attack, 0);
		drawNumber(Painter.centerX + 39, Painter.centerY - 40,
				player.units[menu.exp + menu.attackPower].defense,
				1);
		drawNumber(Painter.centerX + 46, Painter.centerY - 40,
				player.units[menu.exp + menu.attackPower].speed,
				0);
		Painter.drawClippedImage(Painter.centerX - 16, Painter.centerY + 8, resources.backgroundImage2,
				140, 0, 8, 6);
		resources.drawNumber(Painter.centerX - 7, Painter.centerY + 8, Application.saveState.playerHp);
		drawNumber(Painter.centerX + 54, Painter.centerY + 8, player.unitCount,
				1);
		drawNumber(Painter.centerX + 73, Painter.centerY + 8, Application.saveState.playerGold,
				1);
		TextLayout.setColor(0, 0, 0);
		TextLayout.drawText("/", Painter.centerX + 55, Painter.centerY + 7, 1);
		for (int int1 = 0; int1 < 4; int1++) {
			if (int1 >= player.unitCount) {
				break;
			}
			if (menu.attackPower == int1) {
				if (player.units[menu.exp + int1].hp > 9) {
					TextLayout.setColor(0, 255, 255);
				} else {
					TextLayout.setColor(230, 230, 230);
				}
			} else {
				if (player.units[menu.exp + int1].hp > 9) {
					TextLayout.setColor(0, 0, 255);
				} else {
					TextLayout.setColor(64, 64, 64);
				}
			}
			if (player.units[menu.exp + int1].hp > 9) {
				String upgradeNameSuffix = weaponNames[player.type * 10 + player.units[menu.exp
														+ int1].hp % 10];
				TextLayout.drawText(upgradeNameSuffix, Painter.centerX - 52,
						Painter.centerY + 22 + 13 * int1, 1);
			} else {
				String weaponNameSuffix = weaponNames[player.type * 10 + player.units[menu.exp + int1].hp];
				TextLayout.drawText(weaponNameSuffix, Painter.centerX - 64,Painter.centerY + 22 + 13 * int1, 1);

			}

			if (menu.exp + int1 == player.heading) {
				TextLayout.setColor(255, 255, 0);
				TextLayout.drawText("已装备", Painter.centerX + 60, Painter.centerY
						+ 22 + 13 * int1 - 1, 2);
			}
		}
		if (player.unitCount > 4) {
			int int1 = 40 * (menu.exp + menu.attackPower)
					/ (player.unitCount - 1);
			Painter.fillRect(Painter.centerX + 69, Painter.centerY + 22 + int1, 3, 9, Painter.packRgb(64, 40, 36));
		}

		for (int int1 = 0; int1 < 8; int1++) {
			if (int1 >= player.units[menu.exp + menu.attackPower].level) {
				break;
			}
			int int2 = Painter.centerX - 72 + int1 % 4 * 36;
			int int3 = Painter.centerY - 28 + int1 / 4 * 13;

			if (player.units[menu.exp + menu.attackPower].items[int1] != 0) {
				resources.attackAnim.drawFrame(int2, int3, 0, 1, 1);
				// 高 8 位为数值，低 8 位为物品编号
				int int4 = player.units[menu.exp + menu.attackPower].items[int1] >> 8;
				int int5 = player.units[menu.exp + menu.attackPower].items[int1] & 255;
				String string = itemNames[int5] + int4;
				
				TextLayout.setColor(0, 0, 0);
				TextLayout.drawText(string, int2 + 17, int3 + 1, 4);
			} else {
				resources.attackAnim.drawFrame(int2, int3 + 1, 0, 1, 0);
			}
		}

		// 弹出菜单
		if (menu.speed == 1) {
			int int1 = Painter.centerY + 22 + menu.attackPower * 13;
			if (int1 + 31 > Painter.centerY + 72) {
				int1 = Painter.centerY + 41;
			}
			Painter.clearRectClip(Painter.centerX + 20, int1, 42, 31, 8);
			Painter.fillRect(Painter.centerX + 21, int1 + 1 + menu.defensePower* 15, 40, 14, Painter.packRgb(220, 140, 10));
			TextLayout.setColor(255, 255, 255);
			TextLayout.drawText("装备", Painter.centerX + 41, int1 + 2,4);
			TextLayout.drawText("卖", Painter.centerX + 41, int1 + 17,4);
		}
	}
	
	// 处理输入
	private void handleInput() {
		if (Application.frameCount == 40) {
			if (resources.hudPanel.key == 34 && Application.pop(false) != 39) {
				drawResult();
				return;
			}
			if (resources.hudPanel.key == 33 && Application.pop(false) != 39) {
				openMenu();
				return;
			}
		}
	}
	
	private void drawWeaponSelect() {
		new String();
		new String();
		if (Application.frameCount == 19) {
			handleInput();
			Painter.clearRectClip(0, 0, Painter.screenWidth, Painter.screenHeight, 12);
		}

		if ((resources.cursorX >> 1) % 2 == 0) {
			resources.sprite.drawFrame(Painter.centerX, Painter.centerY - 20, 3, 0,
					1 + menu.attackPower);
		} else {
			resources.sprite.drawFrame(Painter.centerX, Painter.centerY - 20, 3, 0, 0);
		}
		Painter.drawClippedImage(Painter.centerX - 14, Painter.centerY - 25,
				resources.backgroundImage2, 140, 0, 8, 6);
		if (menu.speed >= 2) {
			int int1 = 0;
			for (int int2 = 0; int2 < actionCount; int2++) {
				if (slots[int2].facing != 0) {
					int1 += slots[int2].price;
				}
			}
			resources.drawNumber(Painter.centerX - 5, Painter.centerY - 24,Application.saveState.playerHp - int1);
		} else {
			resources.drawNumber(Painter.centerX - 5, Painter.centerY - 24,Application.saveState.playerHp);
		}
		if (resources.cursorX < 5 || resources.cursorX > 7) {
			resources.sprite.drawFrame(Painter.centerX,Painter.centerY + 61 + 20 * 4, 3, 0, 8);
		}
		if (menu.speed == 0) {
			TextLayout.setClipRect(Painter.centerX - 64,Painter.centerY - 89, 128, 16);
			TextLayout.setColor(255, 255, 0);
			TextLayout.drawText("选择主要武器", Painter.centerX + 54 - menu.stunTime * 4,
					Painter.centerY - 87, 1);
			TextLayout.setClipRect(0, 0, Painter.screenWidth,Painter.screenHeight);
		} else if (menu.speed == 1) {
			TextLayout.setClipRect(Painter.centerX - 64,Painter.centerY - 89, 128, 16);
			TextLayout.setColor(255, 255, 0);
			TextLayout.drawText("选择拆分武器", Painter.centerX + 54 - menu.stunTime
					* 4, Painter.centerY - 87, 1);
			TextLayout.setClipRect(0, 0, Painter.screenWidth,Painter.screenHeight);

			if (player.type == 0 || player.type == 6) {
				drawIcon(Painter.centerX - 71, Painter.centerY - 10,
						player.units[selected].hp % 10);
			} else {
				drawIcon(Painter.centerX - 71, Painter.centerY - 10,
						player.units[selected].hp % 10);
			}

			drawNumber(Painter.centerX + 52, Painter.centerY - 11,
					player.units[selected].hp + 1, 1);
			drawNumber(Painter.centerX + 39, Painter.centerY + 2,
					player.units[selected].mp, 1);
			drawNumber(Painter.centerX + 46, Painter.centerY + 2,
					player.units[selected].attack, 0);
			drawNumber(Painter.centerX + 39, Painter.centerY + 14,
					player.units[selected].defense, 1);
			drawNumber(Painter.centerX + 46, Painter.centerY + 14,
					player.units[selected].speed, 0);

			for (int int1 = 0; int1 < 8; int1++) {
				if (int1 >= player.units[selected].level) {
					break;
				}

				int int2 = Painter.centerX - 72 + int1 % 4 * 36;
				int int3 = Painter.centerY + 24 + int1 / 4 * 13;

				if (player.units[selected].items[int1] != 0) {
					resources.attackAnim.drawFrame(int2, int3, 0, 1, 1);
					int int4 = player.units[selected].items[int1] >> 8;
					int int5 = player.units[selected].items[int1] & 255;
					String string = itemNames[int5] + int4;
					TextLayout.setColor(0, 0, 0);
					TextLayout.drawText(string, int2 + 17, int3 + 1,4);
				} else {
					resources.attackAnim.drawFrame(int2, int3 + 1, 0, 1, 0);
				}
			}
		} else if (menu.speed >= 2) {
			TextLayout.setClipRect(Painter.centerX - 64,Painter.centerY - 89, 128, 16);
			TextLayout.setColor(255, 255, 0);
			TextLayout.drawText("选择合成效果", Painter.centerX + 54 - menu.stunTime* 4, Painter.centerY - 87, 1);
			TextLayout.setClipRect(0, 0, Painter.screenWidth,Painter.screenHeight);
		}

		Painter.fillRect(Painter.centerX - 86, Painter.centerY + 70, 172, 60,Painter.packRgb(0, 0, 0));
		Painter.setColorRgb(250, 190, 120);
		Painter.drawRect(Painter.centerX - 86, Painter.centerY + 70, 172, 60);
		Painter.fillRect(Painter.centerX - 86, Painter.centerY + 70, 172, 60,Painter.packRgb(0, 0, 0));
		Painter.setColorRgb(250, 190, 120);
		Painter.drawRect(Painter.centerX - 86, Painter.centerY + 70, 172, 60);
		if (menu.speed >= 2) {
			if (player.type == 0 || player.type == 6) {
				drawIcon(Painter.centerX - 71, Painter.centerY - 10,
						player.units[selected].hp % 10);
			} else {
				drawIcon(Painter.centerX - 71, Painter.centerY - 10,
						player.units[selected].hp % 10);
			}

			drawNumber(Painter.centerX + 52, Painter.centerY - 11,
					player.units[selected].hp + 1, 1);
			drawNumber(Painter.centerX + 39, Painter.centerY + 2,
					player.units[selected].mp, 1);
			drawNumber(Painter.centerX + 46, Painter.centerY + 2,
					player.units[selected].attack, 0);
			drawNumber(Painter.centerX + 39, Painter.centerY + 14,
					player.units[selected].defense, 1);
			drawNumber(Painter.centerX + 46, Painter.centerY + 14,
					player.units[selected].speed, 0);
			for (int int1 = 0; int1 < 8; int1++) {
				if (int1 >= player.units[selected].level) {
					break;
				}

				int int2 = Painter.centerX - 72 + int1 % 4 * 36;
				int int3 = Painter.centerY + 24 + int1 / 4 * 13;

				if (player.units[selected].items[int1] != 0) {
					resources.attackAnim.drawFrame(int2, int3, 0, 1, 1);
					int int4 = player.units[selected].items[int1] >> 8;
					int int5 = player.units[selected].items[int1] & 255;
					String string = itemNames[int5]+ int4;
					TextLayout.setColor(0, 0, 0);
					TextLayout.drawText(string, int2 + 17, int3 + 1,4);
				} else {
					resources.attackAnim.drawFrame(int2, int3 + 1, 0, 1, 0);
				}
			}

			for (int int1 = 0; int1 < 3;int1++) {
				if (int1 >= actionCount) {
					break;
				}
				if (slots[menu.exp + int1].facing != 0) {
					Painter.clearRectClip(Painter.centerX - 72, Painter.centerY- 70 + int1 * 13, 139, 12, 20);
					resources.attackAnim.drawFrame(Painter.centerX - 72, Painter.centerY - 70 + int1 * 13,0, 1, 4);
				}
				if (menu.attackPower == int1) {
					TextLayout.setColor(230, 230, 230);
				} else {
					TextLayout.setColor(64, 64, 64);
				}

				if (slots[menu.exp + int1].level == 20) {
					TextLayout.drawText("追加空格",Painter.centerX - 62, Painter.centerY - 70 + int1 * 13,1);
				} else if (slots[menu.exp + int1].level == 21) {
					String string = "攻击力增加"+ (slots[menu.exp + int1].state & 255);
					TextLayout.drawText(string, Painter.centerX - 62,Painter.centerY - 70 + int1 * 13, 1);

				} else if (slots[menu.exp + int1].level == 22) {
					String string = "防御力增加"+ (slots[menu.exp + int1].state & 255);
					TextLayout.drawText(string, Painter.centerX - 62,Painter.centerY - 70 + int1 * 13, 1);

				} else {
					byte type= (byte) (slots[menu.exp + int1].level & 255);
					byte state=(byte) (slots[menu.exp + int1].state & 255);
					String string = itemNames[type]+ state;
					TextLayout.drawText(string, Painter.centerX - 62,Painter.centerY - 70 + int1 * 13, 1);
				}
				String string = String.valueOf(slots[menu.exp + int1].price);
				TextLayout.drawText(string, Painter.centerX + 60, Painter.centerY- 70 + int1 * 13, 2);
			}

			TextLayout.setColor(230, 230, 230);
			if (slots[menu.exp + menu.attackPower].level == 20) {
				TextLayout.drawText("追加空格", Painter.centerX - 70,Painter.centerY + 76, 1);
				TextLayout.setColor(255, 255, 0);
				String string2="增加技能空格";
				drawWrappedText(string2, Painter.centerX - 70, Painter.centerY + 94, 1, 140);
			} else if (slots[menu.exp + menu.attackPower].level == 21) {
				TextLayout.drawText("追加攻击力", Painter.centerX- 70, Painter.centerY + 76, 1);
				TextLayout.setColor(255, 255, 0);
				String string2="追加攻击力";
				drawWrappedText(string2, Painter.centerX - 70, Painter.centerY + 94, 1, 140);
			} else if (slots[menu.exp + menu.attackPower].level == 22) {
				TextLayout.drawText("追加防御力", Painter.centerX- 70, Painter.centerY + 76, 1);
				TextLayout.setColor(255, 255, 0);
				String string2="追加防御力";
				drawWrappedText(string2, Painter.centerX - 70, Painter.centerY + 94, 1, 140);
			} else {
				byte b3 =(byte) (slots[menu.exp + menu.attackPower].level & 255);
				TextLayout.drawText(itemNames[b3], Painter.centerX - 70,Painter.centerY + 76, 1);
				TextLayout.setColor(255, 255, 0);
				drawWrappedText(itemDescs[b3], Painter.centerX - 70, Painter.centerY + 94, 1, 140);
			}

			for (int int1 = 0; int1 < actionCount; int1++) {
				if (slots[int1].facing != 0) {
					if (slots[int1].level < 20) {
						int int2;
						int int3;
						if (menu.exp + menu.attackPower == int1 && menu.speed == 3) {
							int2 = Painter.centerX - 72 + menu.defensePower % 4 * 36;
							int3 = Painter.centerY + 24 + menu.defensePower / 4 * 13;
						} else {
							int2 = Painter.centerX - 72 + slots[int1].kind % 4
									* 36;
							int3 = Painter.centerY + 24 + slots[int1].kind / 4
									* 13;
						}
						resources.attackAnim.drawFrame(int2, int3, 0, 1, 1);
						byte kind = slots[int1].kind;
						byte type = slots[int1].level;
						String string;
						// 与已有同类物品合并时显示数值之和
						if ((player.units[selected].items[kind] & 255) == slots[int1].level) {
							string = itemNames[type] + (slots[int1].state + (player.units[selected].items[kind] >> 8));
						} else {
							string = itemNames[type] + slots[int1].state;
						}
						TextLayout.setColor(255, 30, 0);
						TextLayout.drawText(string, int2 + 17, int3 + 1,4);
					} else if (slots[int1].level == 20) {
						int int4 = Painter.centerX - 72 + player.units[selected].level
								% 4 * 36;
						int int5 = Painter.centerY + 24 + player.units[selected].level
								/ 4 * 13;
						resources.attackAnim.drawFrame(int4, int5 + 1, 0, 1, 0, (short)16);
					} else if (slots[int1].level == 21) {
						Painter.fillRect(Painter.centerX + 12,Painter.centerY + 2, 27, 8, Painter.packRgb(196, 186, 173));
						if (player.units[selected].mp + slots[int1].state <= player.units[selected].attack) {
							drawLargeDigits(Painter.centerX + 39,Painter.centerY + 2, player.units[selected].mp+ slots[int1].state, 1);
						} else {
							drawLargeDigits(Painter.centerX + 39,Painter.centerY + 2,player.units[selected].attack, 1);
						}
					} else if (slots[int1].level == 22) {
						Painter.fillRect(Painter.centerX + 12,Painter.centerY + 14, 27, 8, Painter.packRgb(196, 186, 173));
						if (player.units[selected].defense + slots[int1].state <= player.units[selected].speed) {
							drawLargeDigits(Painter.centerX + 39,Painter.centerY + 14, player.units[selected].defense+ slots[int1].state, 1);
						} else {
							drawLargeDigits(Painter.centerX + 39,Painter.centerY + 14, player.units[selected].speed,1);
						}
					}
				}
			}
			if (menu.speed == 3) {
				int int1 = Painter.centerX - 72 + menu.defensePower % 4 * 36;
				int int2 = Painter.centerY + 24 + menu.defensePower / 4 * 13;
				Painter.fillRectColor(int1 + 1, int2 + 1, 33, 12, Painter.packRgb(0, 64, 128));
				Painter.setColorRgb(255, 128, 64);
				Painter.drawRect(int1 + 1, int2 + 1, 33, 12);
			}
			if (actionCount > 3) {
				int int1 = 29 * (menu.exp + menu.attackPower)/ (actionCount - 1);
				Painter.fillRect(Painter.centerX + 69, Painter.centerY - 69 + int1, 3, 8, Painter.packRgb(64, 40, 36));
			}
		} else {
			drawSelectionList();
		}
		menu.stunTime++;
		if (menu.stunTime > 64) {
			menu.stunTime = 0;
		}
	}
	
	private void drawOptions() {
		if (Application.frameCount == 7) {
			Painter.clearRectClip(0, 0, Painter.screenWidth, Painter.screenHeight, 16);
		}

		resources.selectionBox.drawFrame(Painter.centerX, Painter.centerY, 3, 0,
				(menu.attackPower << 2) + menu.missCount);
		if (menu.attackPower == 0) {
			TextLayout.setColor(255, 255, 255);
		} else {
			TextLayout.setColor(105, 105, 105);
		}
		TextLayout.drawText("声音", Painter.centerX - 12, Painter.centerY
				- 64, 2);
		for (int int1 = 0; int1 < Application.saveState.volume; int1++) {
			Painter.fillRect(Painter.centerX + 1 + int1 * 6, Painter.centerY - 63,5, 9, Painter.packRgb(216, 162, 46));
			Painter.fillRect(Painter.centerX + 1 + int1 * 6, Painter.centerY - 63,4, 8, Painter.packRgb(255, 226, 70));
		}

		if (menu.attackPower == 1) {
			TextLayout.setColor(255, 255, 255);
		} else {
			TextLayout.setColor(105, 105, 105);
		}
		TextLayout.drawText("速度", Painter.centerX - 12, Painter.centerY- 45, 2);
		for (int int1 = 0; int1 < Application.saveState.speedLevel; int1++) {
			Painter.fillRect(Painter.centerX + 1 + int1 * 6, Painter.centerY - 45,5, 9, Painter.packRgb(216, 162, 46));
			Painter.fillRect(Painter.centerX + 1 + int1 * 6, Painter.centerY - 45, 4, 8, Painter.packRgb(255, 226, 70));
		}

		if (Application.pop(false) == 4) {
			if (menu.attackPower == 2) {
				TextLayout.setColor(255, 255, 255);
			} else {
				TextLayout.setColor(105, 105, 105);
			}
			TextLayout.drawText("游戏初始化", Painter.centerX, Painter.centerY- 26, 4);
		}

		if (menu.missCount < 3) {
			menu.missCount++;
		}
	}

	private void drawRewardDialog() {
		// 每种奖励类型可选的效果编号
		short[][] short1 = new short[4][];
		short[] short2 = new short[8];
		short2[0] = 1;
		short2[1] = 4;
		short2[2] = 7;
		short2[3] = 10;
		short1[0] = short2;
		short2 = new short[8];
		short2[0] = 2;
		short2[1] = 5;
		short2[2] = 8;
		short2[3] = 11;
		short1[1] = short2;
		short2 = new short[8];
		short2[0] = 12;
		short2[1] = 13;
		short2[2] = 14;
		short2[3] = 15;
		short1[2] = short2;
		short2 = new short[8];
		short2[0] = 16;
		short2[1] = 17;
		short2[2] = 18;
		short2[3] = 19;
		short2[4] = 20;
		short2[5] = 21;
		short2[6] = 22;
		short2[7] = 23;
		short1[3] = short2;
		short[][] short3 = short1;

		int int5 = (Painter.screenHeight - 188) / 2;

		handleInput();

		resources.bannerLayer.drawFrame(Painter.centerX, Painter.centerY, 0, 0, 0);
		Painter.clearRectClip(0, 0, Painter.screenWidth, Painter.screenHeight, 16);
		if (menu.speed == 0) {
			resources.hero.drawFrame(Painter.centerX, Painter.centerY , 0, 0, 1);
			if (menu.hitCount != 0) {
				TextLayout.setColor(48, 48, 48);
				TextLayout.drawText("因空栏不足不能", Painter.centerX, Painter.centerY - 46, 4);
				TextLayout.drawText("保存物品", Painter.centerX, Painter.centerY - 28, 4);
				TextLayout.drawText("", Painter.centerX, Painter.centerY - 10, 4);return;
			}

			TextLayout.setColor(255, 255, 255);
			String string = "选择奖励物品";
			TextLayout.drawText(string, Painter.centerX, Painter.centerY - 87, 4);
			for (int int6 = 0; int6 < menu.level + 1; int6++) {
				if (int6 == menu.gold) {
					TextLayout.setColor(255, 0, 0);
				} else {
					TextLayout.setColor(105, 105, 105);
				}
				TextLayout.drawText(resources.effects[short3[hero.equipArmor][int6]].label, Painter.centerX, Painter.centerY - 64
						+ int6 * 17, 4);
			}
		} else if (menu.speed == 1) {
			resources.bannerSprite.drawFrame(Painter.centerX, Painter.centerY , 0, 0,1 + menu.attackPower);

			TextLayout.setColor(140, 140, 240);
			TextLayout.drawText(resources.effects[short3[hero.equipArmor][menu.gold]].label, Painter.centerX, int5 + 44, 4);
			TextLayout.setColor(0, 255, 0);
			drawWrappedText(resources.effects[short3[hero.equipArmor][menu.gold]].text,Painter.centerX, int5 + 70, 4, 125);
			TextLayout.setColor(255, 255, 255);
			TextLayout.drawText("要选择吗？", Painter.centerX, int5 + 104, 4);
			if (menu.attackPower == 0) {
				TextLayout.setColor(255, 255, 255);
			} else {
				TextLayout.setColor(127, 127, 127);
			}
			TextLayout.drawText("是", Painter.centerX - 40, int5 + 137, 1);
			if (menu.attackPower == 1) {
				TextLayout.setColor(255, 255, 255);
			} else {
				TextLayout.setColor(127, 127, 127);
			}
			TextLayout.drawText("否", Painter.centerX + 19 + 10, int5 + 137, 1);
		} else if (menu.speed == 2) {
			resources.bannerSprite.drawFrame(Painter.centerX, Painter.centerY , 0, 0, 0);
			TextLayout.setColor(255, 255, 255);
			String string = "获得了奖励物品";
			TextLayout.drawText(string, Painter.centerX, int5 + 46, 4);
			TextLayout.drawText("", Painter.centerX, int5 + 64, 4);
		} else if (menu.speed == 3) {
			if (menu.frames[menu.gold] >= 0 && menu.frames[menu.gold] <= 6) {
				resources.bannerSprite.drawFrame(Painter.centerX, Painter.centerY , 0, 0,0);
				TextLayout.setColor(0, 255, 0);
				if (menu.gold == 2) {
					menu.gold = 3;
				}
				TextLayout.drawText(resources.unitSprites[menu.frames[menu.gold]].label, Painter.centerX,int5 + 46, 4);
				TextLayout.setColor(255, 255, 255);
				String string = "已解除";
				TextLayout.drawText(string, Painter.centerX, int5 + 64, 4);
			} else if (menu.frames[menu.gold] == 8) {
				resources.bannerSprite.drawFrame(Painter.centerX, Painter.centerY , 0, 0,0);
				TextLayout.setColor(0, 255, 0);
				String string = "修罗难度";
				TextLayout.drawText(string, Painter.centerX, int5 + 46, 4);
				TextLayout.setColor(255, 255, 255);
				string = "已解除";
				TextLayout.drawText(string, Painter.centerX, int5 + 64, 4);
			} else if (menu.frames[menu.gold] == 9) {
				resources.bannerSprite.drawFrame(Painter.centerX, Painter.centerY , 0, 0,0);
				TextLayout.setColor(0, 255, 0);
				String string = "无双难度";
				TextLayout.drawText(string, Painter.centerX, int5 + 46, 4);
				TextLayout.setColor(255, 255, 255);
				string = "已解除";
				TextLayout.drawText(string, Painter.centerX, int5 + 64, 4);
			}
		}
	}
}
