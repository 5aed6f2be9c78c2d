package torvotix;

import javax.microedition.lcdui.Image;

public final class GameScreen extends SpriteHelper {
	private Hero player;
	private BattleScreen resources;
	public EnemyState menu;
	private long startTime;
	private Image skillImage;
	private Image[] titleFrames = new Image[3];
	
	static Assets helper = new Assets();
	
	/**
	 * 绘制选择技能界面
	 */
	private void drawSkillDetail() {
		final String[] labels = {
			"", "", "", "", "", ""
		};
		int top = (Painter.screenHeight- 188) / 2;
		int[] currentValues = new int[11];
		int[] nextValues = new int[11];

		for(int index = 0; index < 11; ++index) {
			currentValues[index] = player.highScores[index] >> 16;
			nextValues[index] = player.highScores[index] & '\uffff';
		}

		if(Game.frameCount == 20) {
			Painter.clearRectClip(0, 0, Painter.screenWidth, Painter.screenHeight, 16);
		}

		if(this.menu.speed == 0 || this.menu.speed == 1){// 列出7个技能
			int boxX;
			int boxY;
			if((this.resources.cursorX >> 1) % 2 == 0) {
				this.resources.hurtAnim.drawFrame(Painter.centerX, Painter.centerY, 0, 0, this.menu.attackPower + 1);
			} else {
				this.resources.hurtAnim.drawFrame(Painter.centerX, Painter.centerY, 0, 0, 0);
			}

			Painter.drawClippedImage(Painter.centerX - 31, Painter.centerY - 50, this.skillImage, 0, 0, 15, 15);
			Painter.drawClippedImage(Painter.centerX - 10, Painter.centerY - 50, this.skillImage, 15, 0, 15, 15);
			Painter.drawClippedImage(Painter.centerX + 11, Painter.centerY - 50, this.skillImage, 30, 0, 15, 15);
			Painter.drawClippedImage(Painter.centerX - 31, Painter.centerY - 24, this.skillImage, 45, 0, 15, 15);
			Painter.drawClippedImage(Painter.centerX - 10, Painter.centerY - 24, this.skillImage, 60, 0, 15, 15);
			Painter.drawClippedImage(Painter.centerX + 11, Painter.centerY - 24, this.skillImage, 75, 0, 15, 15);
			Painter.drawClippedImage(Painter.centerX - 31, Painter.centerY + 2, this.skillImage, 90, 0, 15, 15);

			this.resources.drawNumber(Painter.centerX - 25 - (this.player.tag[0] > 9 ? 3 : 0), Painter.centerY - 34, this.player.tag[0]);
			this.resources.drawNumber(Painter.centerX - 5 - (this.player.pos > 9 ? 3 : 0), Painter.centerY - 34, this.player.pos);
			this.resources.drawNumber(Painter.centerX + 16 - (this.player.tag[9] > 9 ? 3 : 0), Painter.centerY - 34, this.player.tag[9]);
			this.resources.drawNumber(Painter.centerX - 26 - (this.player.tag[5] > 9 ? 3 : 0), Painter.centerY - 8, this.player.tag[5]);
			this.resources.drawNumber(Painter.centerX - 5 - (this.player.tag[6] > 9 ? 3 : 0), Painter.centerY - 8, this.player.tag[6]);
			this.resources.drawNumber(Painter.centerX + 16 - (this.player.tag[7] > 9 ? 3 : 0), Painter.centerY - 8, this.player.tag[7]);
			this.resources.drawNumber(Painter.centerX - 26 - (this.player.tag[8] > 9 ? 3 : 0), Painter.centerY + 18, this.player.tag[8]);

			drawPointValue(Painter.centerX - 14, Painter.centerY - 66, this.player.tagCount, 0);

			TextLayout.setColor(255, 255, 255);
			TextLayout.drawText(skillNames[this.player.type * 7 + this.menu.attackPower], Painter.centerX + 6, Painter.centerY + 28, 4);
			TextLayout.setColor(0, 0, 0);

			String levelText;
			if(this.menu.attackPower == 0) {
				levelText = "\u7b49\u7ea7" + player.tag[menu.attackPower];
				TextLayout.drawText("\u653b\u51fb\u529b\u4e0a\u5347", Painter.centerX, Painter.centerY + 45, 4);
			} else if(this.menu.attackPower == 1) {
				levelText = "\u7b49\u7ea7" + player.pos;
				TextLayout.drawText("\u51cf\u5c11\u4f24\u5bb3", Painter.centerX, Painter.centerY + 45, 4);
			} else if(this.menu.attackPower == 2) {
				levelText = "\u7b49\u7ea7" + player.tag[9];
				drawWrappedText("\u5feb\u901f\u653b\u51fb\uff0c\u653b\u51fb\u529b\u4e0a\u5347\uff0c\u51fb\u98de\u654c\u4eba", Painter.centerX, Painter.centerY + 45, 4, 125);
			} else {
				levelText = "\u7b49\u7ea7" + player.tag[menu.attackPower + 2];
				drawWrappedText(skillDescriptions[player.type][menu.attackPower - 3], Painter.centerX, Painter.centerY + 45, 4, 125);
			}

			TextLayout.setColor(255, 255, 255);
			TextLayout.drawText(levelText, Painter.centerX - 55, Painter.centerY + 28, 1);
			if(this.menu.speed == 1) {
				if(this.menu.attackPower >= 0 && this.menu.attackPower <= 2) {
					boxX = Painter.centerX - 14 + this.menu.attackPower * 21;
					boxY = Painter.centerY - 46;
				} else if(this.menu.attackPower >= 3 && this.menu.attackPower <= 5) {
					boxX = Painter.centerX - 14 + (this.menu.attackPower - 3) * 21;
					boxY = Painter.centerY - 24;
				} else {
					boxX = Painter.centerX - 14 ;
					boxY = Painter.centerY - 2;
				}

				Painter.clearRectClip(boxX, boxY, 44, 31, 8);
				Painter.fillRect(boxX + 1, boxY + 1 + this.menu.defensePower * 15, 42, 14, Painter.packRgb(220, 140, 10));
				TextLayout.setColor(255, 255, 255);
				TextLayout.drawText("\u4fee\u70bc", boxX + 22, boxY + 2, 4);
				TextLayout.drawText("\u8be6\u60c5", boxX + 22, boxY + 17, 4);
			}
		} else if(this.menu.speed == 2){
			this.resources.hurtAnim.drawFrame(Painter.centerX, Painter.centerY, 0, 0, 0);
			this.resources.bannerSprite.drawFrame(Painter.centerX, Painter.centerY, 0, 0, 1+this.menu.defensePower);
			
			TextLayout.setColor(255, 255, 255);
			TextLayout.drawText("要分配点数么？", Painter.centerX, top + 68, 4);
			TextLayout.drawText("（自动保存）", Painter.centerX, top + 82, 4);
			
			if(this.menu.defensePower == 0){
				TextLayout.setColor(255, 255, 255);
			}else{
				TextLayout.setColor(127, 127, 127);
			}
			TextLayout.drawText("是", Painter.centerX - 40, top +  137, 1);
			
			if(this.menu.defensePower == 1){
				TextLayout.setColor(255, 255, 255);
			}else{
				TextLayout.setColor(127, 127, 127);
			}
			TextLayout.drawText("否", Painter.centerX +19+10, top +  137, 1);
		} else if(this.menu.speed == 3){
			
			this.resources.hurtAnim.drawFrameVariant(Painter.centerX, Painter.centerY, 0, 0, 0);
			this.resources.bannerSprite.drawFrame(Painter.centerX, Painter.centerY, 0, 0, 0);
			
			TextLayout.setColor(255, 255, 255);
			TextLayout.drawText("[说明]", Painter.centerX - 72, top +  35, 1);
			TextLayout.drawText("[当前等级]", Painter.centerX - 72, top +  65, 1);
			if(this.menu.attackPower == 0){
				TextLayout.drawText("一般攻击力上升", Painter.centerX - 32, top +  35, 1);
				TextLayout.drawText("攻击力上升" + currentValues[0] + "%", Painter.centerX - 62, top +  80, 1);
				if (this.player.tag[0] < 20) {
					TextLayout.drawText("$1[下一个等级]$7", Painter.centerX - 72, top + 107, 1);
					TextLayout.drawText("$1攻击力上升" + nextValues[0] + "%$7", Painter.centerX - 62, top + 121, 1);
				} 
			}else if(this.menu.attackPower == 1){
				TextLayout.drawText("减少伤害", Painter.centerX - 32, top +  35, 1); 
				TextLayout.drawText("减少伤害" + currentValues[10] + "%", Painter.centerX - 62, top + 80, 1);					
				if (this.player.pos < 20) {
					TextLayout.drawText("$1[下一个等级]$7", Painter.centerX - 72, top + 107, 1);
					TextLayout.drawText("$1减少伤害" + nextValues[10] + "%$7", Painter.centerX - 62, top + 121, 1);
				}
			}else if(this.menu.attackPower == 2){
				TextLayout.drawText("快速攻击攻击力上升", Painter.centerX - 32, top +  35, 1);
				TextLayout.drawText("攻击力上升" + currentValues[9] + "%", Painter.centerX - 62, top +  80, 1);
				if (this.player.tag[9] < 20) {
					TextLayout.drawText("$1[下一个等级]$7", Painter.centerX - 72, top + 107, 1);
					TextLayout.drawText("$1攻击力上升" + nextValues[9] + "%$7", Painter.centerX - 62, top + 121, 1);
				}
			}else if(this.menu.attackPower == 3){
				TextLayout.drawText("特殊攻击攻击力上升", Painter.centerX - 32, top +  35, 1);
				TextLayout.drawText("攻击力上升" + currentValues[5] + "%", Painter.centerX - 62, top +  80, 1);
				if (this.player.tag[5] < 20) {
					TextLayout.drawText("$1[下一个等级]$7", Painter.centerX - 72, top + 107, 1);
					TextLayout.drawText("$1攻击力上升" + nextValues[5] + "%$7", Painter.centerX - 62, top + 121, 1);
				}
				if (this.player.type == 0) {
					TextLayout.drawText("增加冷冻率", Painter.centerX - 62, top + 49, 1);
					TextLayout.drawText("冷冻率:" + (this.player.tag[5] - 1 << 1) + "%", Painter.centerX - 62, top + 93, 1);
					if (this.player.tag[5] < 20) {
						TextLayout.drawText("$1冷冻率:" + (this.player.tag[5] << 1) + "%$7", Painter.centerX - 62, top + 135, 1);
					}
				} else if (this.player.type == 1) {
					TextLayout.drawText("秒杀率增加", Painter.centerX - 62, top + 49, 1);
					TextLayout.drawText("秒杀率:" + (this.player.tag[5] - 1) + "%", Painter.centerX - 62, top + 93, 1);
					if (this.player.tag[5] < 20) {
						TextLayout.drawText("$1秒杀率:" + this.player.tag[5] + "%$7", Painter.centerX - 62, top + 135, 1);
					}
				}
			}else if(this.menu.attackPower == 4){
				TextLayout.drawText("特殊攻击攻击力上升", Painter.centerX - 32, top +  35, 1);
				TextLayout.drawText("攻击力上升" + currentValues[6] + "%", Painter.centerX - 62, top +  80, 1);
				if (this.player.tag[6] < 20) {
					TextLayout.drawText("$1[下一个等级]$7", Painter.centerX - 72, top + 107, 1);
					TextLayout.drawText("$1攻击力上升" + nextValues[6] + "%$7", Painter.centerX - 62, top + 121, 1);
				}
				if (this.player.type == 0) {
					TextLayout.drawText("增加秒杀率、攻击次数", Painter.centerX - 62, top + 49, 1);
					TextLayout.drawText("秒杀率，攻击次数：" + (this.player.tag[6] - 1) + "%," + (4 + (this.player.tag[6] / 5 << 1)), Painter.centerX - 62, top + 93, 1);
					if (this.player.tag[6] < 20) {
						TextLayout.drawText("$1秒杀率，攻击次数：" + this.player.tag[6] + "%," + (4 + ((this.player.tag[6] + 1) / 5 << 1)) + "$7", Painter.centerX - 62, top + 135, 1);
					}
				} else if (this.player.type == 1) {
					TextLayout.drawText("增加连击数", Painter.centerX - 62, top + 49, 1);
					TextLayout.drawText("连击数: " + (4 + (this.player.tag[6] / 5 << 1)), Painter.centerX - 62, top + 93, 1);
					if (this.player.tag[6] < 20) {
						TextLayout.drawText("$1连击数:" + (4 + ((this.player.tag[6] + 1) / 5 << 1)) + "$7", Painter.centerX - 62, top + 135, 1);
					}
				} else if (this.player.type == 3) {
					TextLayout.drawText("增加连击数", Painter.centerX - 62, top + 49, 1);
					if (this.player.tag[6] < 20) {
						TextLayout.drawText("$1连击数: " + (2 + (this.player.tag[6] + 1) / 5) + "$7", Painter.centerX - 62, top + 135, 1);
					}
				} else if (this.player.type == 6) {
					TextLayout.drawText("增加回转数", Painter.centerX - 62, top + 49, 1);
					TextLayout.drawText("回转数: " + (3 + this.player.tag[6] / 5), Painter.centerX - 62, top + 93, 1);
					if (this.player.tag[6] < 20) {
						TextLayout.drawText("$1回转数: " + (3 + (this.player.tag[6] + 1) / 5) + "$7", Painter.centerX - 62, top + 135, 1);
					}
				}
			}else if(this.menu.attackPower == 5){
				loadAttributeStats(currentValues, nextValues);
			}else if(this.menu.attackPower == 6){
				loadSpecialStats(currentValues, nextValues);
			}
		}

	}

	private void loadAttributeStats(int[] currentValues, int[] nextValues) {
		for (int index = 0; index < 11; index++) {
			currentValues[index] = player.highScores[index] >> 16;
			nextValues[index] = player.highScores[index] & 0xFFFF;
		}

		int top = (Painter.screenHeight - 188) / 2;
		if (player.type == 1) {
			TextLayout.drawText("属性攻击力上升", Painter.centerX - 32, top + 35, 1);
		} else {
			TextLayout.drawText("特殊攻击攻击力上升", Painter.centerX - 32, top + 35, 1);
		}
		TextLayout.drawText("攻击力上升" + currentValues[7] + "%", Painter.centerX - 62, top + 79, 1);
		if (player.tag[7] < 20) {
			TextLayout.drawText("$1[下一个等级]$7", Painter.centerX - 72, top + 107, 1);
			TextLayout.drawText("$1攻击力上升" + nextValues[7] + "%$7", Painter.centerX - 62, top + 121, 1);
		}
		if (player.type == 3) {
			TextLayout.drawText("秒杀率与攻击数增加", Painter.centerX - 62, top + 50, 1);
			String text;
			if (player.tag[7] == 1) {
				text = "秒杀率：0%,攻击次数：2";
			} else {
				text = "秒杀率：" + (player.tag[7] - 1) + "%," + "攻击次数：" + (3 + (player.tag[7] / 5 << 1));
			}
			TextLayout.drawText(text, Painter.centerX - 62, top + 93, 1);
			if (player.tag[7] < 20) {
				text = "$1秒杀率：" + String.valueOf(player.tag[7]) + "%," + "攻击次数：" + (3 + ((player.tag[7] + 1) / 5 << 1)) + "$7";
				TextLayout.drawText(text, Painter.centerX - 62, top + 135, 1);
			}
		}
	}

	private void loadSpecialStats(int[] currentValues, int[] nextValues) {
		for (int index = 0; index < 11; index++) {
			currentValues[index] = player.highScores[index] >> 16;
			nextValues[index] = player.highScores[index] & 0xFFFF;
		}

		int top = (Painter.screenHeight - 188) / 2;
		String text;
		TextLayout.drawText("必杀技攻击力上升", Painter.centerX - 32, top + 35, 1);
		if ((player.type == 0) || (player.type == 6) || (player.type == 3)) {
			text = "攻击力上升" + currentValues[8] + "%";
		} else {
			text = "攻击力上升值+" + currentValues[8];
		}
		TextLayout.drawText(text, Painter.centerX - 62, top + 79, 1);
		if (player.tag[8] < 20) {
			TextLayout.drawText("$1[下一个等级]$7", Painter.centerX - 72, top + 107, 1);
			if ((player.type == 0) || (player.type == 6) || (player.type == 3)) {
				text = "$1攻击力上升" + nextValues[8] + "%$7";
			} else {
				text = "$1攻击力上升值+" + nextValues[8] + "$7";
			}
			TextLayout.drawText(text, Painter.centerX - 62, top + 121, 1);
		}
		if (player.type == 0) {
			TextLayout.drawText("增加冰柱数量", Painter.centerX - 62, top + 49, 1);
			TextLayout.drawText("冰柱数量: " + (5 + (player.tag[8] / 5 << 1)), Painter.centerX - 62, top + 93, 1);
			if (player.tag[8] < 20) {
				TextLayout.drawText("$1冰柱数量: " + (5 + ((player.tag[8] + 1) / 5 << 1)) + "$7", Painter.centerX - 62, top + 135, 1);
			}
		} else if (player.type == 1) {
			TextLayout.drawText("增加流星数量", Painter.centerX - 62, top + 49, 1);
			TextLayout.drawText("流星数量 " + (4 + player.tag[8] / 5), Painter.centerX - 62, top + 93, 1);
			if (player.tag[8] < 20) {
				TextLayout.drawText("$1流星数量: " + (4 + (player.tag[8] + 1) / 5) + "$7", Painter.centerX - 62, top + 135, 1);
			}
		} else if (player.type == 3) {
			TextLayout.drawText("增加落雷数", Painter.centerX - 62, top + 49, 1);
			TextLayout.drawText("落雷数 " + (8 + player.tag[8] / 5), Painter.centerX - 62, top + 93, 1);
			if (player.tag[8] < 20) {
				TextLayout.drawText("$1落雷数 " + (8 + (player.tag[8] + 1) / 5) + "$7", Painter.centerX - 62, top + 135, 1);
			}
		} else if (player.type == 6) {
			TextLayout.drawText("秒杀率增加", Painter.centerX - 62, top + 49, 1);
			if (player.tag[8] == 1) {
				text = "秒杀率 0%";
			} else {
				text = "秒杀率 " + (player.tag[8] - 1) + "%";
			}
			TextLayout.drawText(text, Painter.centerX - 62, top + 93, 1);
			if (player.tag[8] < 20) {
				TextLayout.drawText("$1秒杀率 " + String.valueOf(player.tag[8]) + "%$7", Painter.centerX - 62, top + 135, 1);
			}
		}
	}
}
