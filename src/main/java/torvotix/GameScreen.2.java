package torvotix;
import javax.microedition.lcdui.Image;

public final class GameScreen extends Screen {
	static GameHelper helper = new GameHelper();

	// References to shared game objects
	private Resources res;
	private Hero hero;
	private World world;
	public Menu menu;
	private ScrollText ability;

	private ItemSlot[] item = new ItemSlot[16];
	private int stringCount;
	private long indexShow;
	private Image bgBottom;
	private Image skillImg;
	private Image timeNumImg;
	private int[] goldstring;
	private String[] aTime1;
	private String[] aCount;
	static int[][] levelTable;
	private byte[][] stageData;
	private String[] aboutlist;

	private int menuIndex;
	private int selectItem;
	private int defend;

	public GameScreen() {
		menuIndex = 0;
		selectItem = 27;
		defend = 0;

		short[] categories = {
			1, 2, 2, 1, 1, 2, 8, 8,
			8, 8, 8, 8, 8, 4, 4, 8,
			8, 8, 8, 8, 4, 4, 2, 2,
			1, 2, 4, 4, 2, 2
		};
		goldstring = new int[] {
			200, 500, 700, 1000, 1500, 2000, 3000, 4000, 5000, 7000,
			10000, 11000, 12000, 13000, 14000, 15000, 16000, 17000, 18000, 19000
		};
		int[] icon = {
			200, 300, 500, 1000, 1500, 2000, 3000, 4000, 5000, 10000,
			15000, 20000, 30000, 40000, 50000, 60000, 70000, 80000, 90000, 100000
		};
		int[] goldconnix = {
			300, 500, 1000, 1500, 2000, 3000, 4000, 5000, 10000, 20000,
			25000, 30000, 40000, 50000, 60000, 70000, 80000, 90000, 100000, 200000
		};
		aTime1 = new String[] {
			"用夏侯惇通过修罗故事模式才能打开。", "无。", "无。",
			"用张飞过普通故事模式才能打开。", "无。", "无。",
			"用任意的主人公过高难度故事模式才能打开。"
		};
		aCount = new String[] {
			"1-1 青州战役", "1-2 颍川战役", "1-3 谷阳战役",
			"1-4 阳城战役", "1-5 宛城战役", "2-1 汜水关战役",
			"2-2 虎牢关战役", "2-3 荥阳战役", "3-1 长安战役",
			"3-2 阜阳战役", "3-3 兖州，阜阳战役",
			"3-4 定陶战役", "3-5 徐州战役1", "3-6 曲阿战役",
			"3-7 吴郡战役", "3-8 小沛战役1", "3-9 徐州战役2",
			"3-10 寿春战役", "3-11 小沛战役2",
			"3-12 韶关，小沛战役", "3-13 江下战役",
			"4-1 河口战役", "4-2 博望坡战役",
			"4-3 长板桥战役", "4-4 赤壁之战",
			"4-5 南郡，零陵战役", "4-6 合肥战役", "4-7 荆州",
			"4-8 定军山", "4-9 湖北战役"
		};
		// First byte of each row counts the values that follow it
		stageData = new byte[][] {
			{ 1, 1, 0, 0, 0 },
			{ 1, 2, 0, 0, 0 },
			{ 1, 2, 0, 0, 0 },
			{ 1, 1, 0, 0, 0 },
			{ 1, 1, 0, 0, 0 },
			{ 2, 2, 1, 0, 0 },
			{ 2, 1, 8, 0, 0 },
			{ 2, 2, 8, 0, 0 },
			{ 1, 8, 0, 0, 0 },
			{ 2, 2, 8, 0, 0 },
			{ 2, 2, 8, 0, 0 },
			{ 2, 2, 8, 0, 0 },
			{ 2, 1, 8, 0, 0 },
			{ 1, 4, 0, 0, 0 },
			{ 1, 4, 0, 0, 0 },
			{ 2, 1, 8, 0, 0 },
			{ 2, 1, 8, 0, 0 },
			{ 4, 2, 1, 4, 8 },
			{ 3, 2, 1, 8, 0 },
			{ 3, 2, 1, 8, 0 },
			{ 1, 4, 0, 0, 0 },
			{ 1, 4, 0, 0, 0 },
			{ 2, 2, 1, 0, 0 },
			{ 2, 2, 1, 0, 0 },
			{ 3, 2, 1, 4, 0 },
			{ 3, 2, 1, 4, 0 },
			{ 2, 2, 4, 0, 0 },
			{ 2, 1, 4, 0, 0 },
			{ 2, 2, 1, 0, 0 },
			{ 2, 2, 1, 0, 0 },
			{ 0, 0, 0, 0, 0 },
			{ 0, 0, 0, 0, 0 }
		};
		aboutlist = new String[] {
			"开发商：", "示例游戏开发", "工作室", "网址：", "www.sample-studio", ".example", "客服邮箱：", "support@sample-studio", ".example",
			"客服电话：", "000-00000000", "-000", "示例游戏开发", "工作室为真", "·三国杀无双-",
			"妖魔乱世的软", "件著作权人。", "示例游戏开发", "工作室同时", "负责处理本游", "戏运营的相关", "客户服务及技", "术支持。"
		};
	}

	public final void init() {
		hero = Game.hero;
		world = Game.world;
		res = Game.resources;
		menu = Game.resources.menu;
		ability = new ScrollText(this);
		for (int i = 0; i < item.length; i++) {
			item[i] = new ItemSlot(this);
		}
	}

	public final void loadResources() {
		res.num_lv = ResourceUtil.loadImage("/resource/lvnum.png");
		res.lvnums = ResourceUtil.loadImage("/resource/lvnums.png");
		timeNumImg = ResourceUtil.loadImage("/resource/timenum.png");
	}

	public final void newGame() {
		hero.x = hero.weapons[hero.weaponIndex].attack;
		hero.agilityBonus = hero.weapons[hero.weaponIndex].agility;
		hero.time = 0;
		hero.iCurStage = 0;
		hero.is_pause = false;
		hero.is_black = false;
		hero.is_man = false;
		hero.is_woman = false;
		hero.is_hand = false;
		hero.skin = false;

		hero.isEffect[0] = false;
		hero.isEffect[1] = false;
		hero.isEffect[2] = false;
		hero.isEffect[3] = false;

		// Each weapon effect packs its kind in the low byte and its percentage above it
		for (int n = 0; n < hero.weapons[hero.weaponIndex].effectCount; n++) {
			int dir = hero.weapons[hero.weaponIndex].effects[n] & 0xFF;
			int pct = hero.weapons[hero.weaponIndex].effects[n] >> 8;
			if (dir == 1) {
				hero.time += Trig.max((hero.hp_round * pct << 1) / 100, 1);
			} else if (dir == 2) {
				hero.x1 = (hero.jq * pct << 1) / 100;
				hero.x1 = Trig.max(hero.x1, 1);
			}
		}

		for (int k = 0; k < hero.iSpecialLv && world.dead == 0; k++) {
			if (hero.aSpecial[k].enabled) {
				switch (hero.aSpecial[k].id) {
					case 1:
						hero.time += 5;
						break;
					case 2:
						hero.time += 10;
						break;
					case 3:
						hero.time += 25;
						break;
					case 4:
						hero.x += 5;
						break;
					case 5:
						hero.x += 10;
						break;
					case 6:
						hero.x += 25;
						break;
					case 7:
						hero.agilityBonus += 5;
						break;
					case 8:
						hero.agilityBonus += 10;
						break;
					case 9:
						hero.agilityBonus += 25;
						break;
					case 10:
						hero.iCurStage += 5;
						break;
					case 11:
						hero.iCurStage += 10;
						break;
					case 12:
						hero.iCurStage += 25;
						break;
					case 13:
						hero.is_pause = true;
						break;
					case 14:
						hero.is_black = true;
						break;
					case 15:
						hero.is_man = true;
						break;
					case 16:
						hero.is_woman = true;
						break;
					case 17:
						hero.is_hand = true;
						break;
					case 18:
						hero.time += 25;
						hero.x += 25;
						hero.agilityBonus += 25;
						hero.iCurStage += 25;
						break;
					case 19:
						hero.x += ((hero.iMp + hero.x) / 5);
						break;
					case 20:
						hero.skin = true;
						break;
					case 21:
						hero.isEffect[0] = true;
						break;
					case 22:
						hero.isEffect[1] = true;
						break;
					case 23:
						hero.isEffect[2] = true;
						break;
					case 24:
						hero.isEffect[3] = true;
						break;
				}
			}
		}
		Game.refresh();
	}

	public final void computeStats(int role) {
		int[] bi = new int[11];
		int[] as = new int[11];
		int[][] rl = {
			{ 30, 5, 30, 15, 55, 45, 10 },
			{ 28, 8, 30, 7, 40, 10, 10 },
			{ 35, 8, 25, 30, 40, 120, 15 },
			{ 30, 5, 20, 10, 30, 30, 10 },
			{ 26, 5, 30, 7, 30, 120, 10 },
			{ 26, 10, 20, 25, 30, 80, 10 },
			{ 33, 5, 30, 15, 35, 250, 10 }
		};
		int[][] u = {
			{ 0, 50, 4, 4, 0, 100, 0, 30 },
			{ 0, 50, 0, 10, 0, 100, 4, 2 },
			{ 0, 10, 0, 100, 0, 10, 0, 30 },
			{ 0, 50, 0, 10, 0, 20, 0, 5 },
			{ 0, 30, 1, 2, 0, 10, 2, 1 },
			{ 0, 30, 0, 50, 0, 30, 0, 10 },
			{ 0, 50, 0, 10, 0, 10, 0, 30 }
		};
		for (int n = 0; n < 5; n++) {
			int tC = hero.tag[n];
			bi[n] = (tC - 1) * 3;
			as[n] = bi[n] + 3;
			int wFD = (hero.iMp + hero.x + rl[role][0]);
			hero.attack[n] = rl[role][0] + wFD * bi[n] / 100;
		}
		int wSpeed = (hero.agility + hero.agilityBonus) / 10;
		hero.iAward_1 = wSpeed + rl[role][1] + (hero.speedLevel - 1 << 1);
		bi[10] = hero.iAward_1;
		as[10] = hero.iAward_1 + 2;

		int abilityBlock = 9;
		bi[abilityBlock] = hero.tag[abilityBlock] - 1 << 2;
		as[abilityBlock] = bi[abilityBlock] + 4;
		int ordinal = (hero.iMp + hero.x + rl[role][6]);
		hero.attack[abilityBlock] = rl[role][6] + ordinal * bi[abilityBlock] / 100;

		short magic = 5;
		bi[magic] = (hero.tag[magic] - 1) * u[role][1];
		as[magic] = bi[magic] + u[role][1];
		int wFD = (hero.iMp + hero.x + rl[role][2]);
		hero.attack[magic] = rl[role][2] + wFD * bi[magic] / 100;

		magic = 6;
		bi[magic] = (hero.tag[magic] - 1) * u[role][3];
		as[magic] = bi[magic] + u[role][3];
		wFD = (hero.iMp + hero.x + rl[role][3]);
		hero.attack[magic] = rl[role][3] + wFD * bi[magic] / 100;

		magic = 7;
		bi[magic] = (hero.tag[magic] - 1) * u[role][5];
		as[magic] = bi[magic] + u[role][5];
		wFD = (hero.iMp + hero.x + rl[role][4]);
		hero.attack[magic] = rl[role][4] + wFD * bi[magic] / 100;

		magic = 8;
		if (hero.type == 1) {
			int tL = hero.tag[magic];
			if (tL == 1) {
				hero.attack[magic] = rl[role][5];
				bi[magic] = 0;
			} else {
				bi[magic] = (tL - 1) * u[role][7] + (u[role][6] - u[role][7]);
				hero.attack[magic] = rl[role][5] + bi[magic];
			}
			as[magic] = hero.tag[magic] * u[role][7] + (u[role][6] - u[role][7]);
		} else {
			int tL = hero.tag[magic];
			bi[magic] = (tL - 1) * u[role][7];
			as[magic] = bi[magic] + u[role][7];
			wFD = (hero.iMp + hero.x + rl[role][5]);
			hero.attack[magic] = rl[role][5] + wFD * bi[magic] / 100;
		}
		// Pack current and next value of each stat into one int
		for (int i = 0; i < 11; i++) {
			hero.highScores[i] = (bi[i] << 16) | as[i];
		}
		Game.refresh();
	}

	private void resetPlayer() {
		Game.initialized = false;
		hero.maxHp = (short)(hero.hp);
		hero.hpShield = 0;
		hero.hpRecover = (18 + 1);
		hero.critRate = 0;
		hero.mpMax = 0;
		hero.mpCost = (18 + 252);
		hero.critDmg = 0;
		hero.mpRecover = 6;
		hero.mp = 0;
		if (hero.type == 1) {
			hero.frameCount = res.heroSprite1.getFrameCount(19, hero.mpRecover);
		} else if (hero.type == 0) {
			hero.frameCount = res.heroSprite0.getFrameCount(19, hero.mpRecover);
		} else if( hero.type == 3) {
			hero.frameCount = res.heroSprite3.getFrameCount(19, hero.mpRecover);
		} else if( hero.type == 6) {
			hero.frameCount = res.heroSprite6.getFrameCount(19, hero.mpRecover);
		}
	}

	private void applyUpgrade() {
		int sPI = menu.attackPower;
		if (sPI >= 0 && sPI <= 2) {
			if (sPI == 0) {
				for (int n = 0; n < 4; n++) {
					hero.tag[n]++;
				}
			} else if (sPI == 1) {
				hero.speedLevel++;
			} else if (sPI == 2) {
				hero.tag[9]++;
			}
		} else if (sPI >= 3 && sPI <= 5) {
			if (sPI == 3) {
				hero.tag[5]++;
			} else if (sPI == 4) {
				hero.tag[6]++;
			} else if (sPI == 5) {
				hero.tag[7]++;
			}
		} else if (sPI == 6) {
			hero.tag[8]++;
		}
		hero.tagCount--;
	}

	private void render2() {
		int role = categoryOf(world.stageId);
		Painter.fillRect(0, 0, Painter.screenWidth, Painter.screenHeight, 0);

		TextPainter.setColorRgb(255, 255, 255);
		for (int n = 0; n < 6; n++) {
			if (menu.exp + n < 0 || menu.exp + n >= ability.count) {
				continue;
			}
			TextPainter.drawText(ability.entries[menu.exp + n], Painter.centerX, 200 + (n << 4) - menu.maxHp, 4);
		}
		for (int n = 0; n < 16; n++) {
			Painter.clearRectClip(0, 164 + (n << 1), Painter.screenWidth, 2, n << 1);
			Painter.clearRectClip(0, 316 - (n << 1), Painter.screenWidth, 2, n << 1);
		}
		Painter.drawClippedImage(12, 31, bgBottom, 10, 9, 220, 142);
		res.panel.draw(Painter.centerX, Painter.centerY, 0, 0, role);
		res.panel.draw(Painter.centerX, Painter.centerY, 2, 0, 0);
	}

	private void skillimg(int x, int y, int index) {
		System.out.println(new StringBuffer("x ==============").append(x).toString());
		System.out.println(new StringBuffer("y =============").append(y).toString());

		if (skillImg == null)
			return;
		int w = skillImg.getWidth() / 10;
		int h = skillImg.getHeight();
		int dw = 0;
		int dh = 0;
		// Center one frame of the strip inside the slot at the given row
		switch (y) {
			case 95:
				if (h < 34) {
					y += (34 - h) >> 1;
					dh = h;
				} else {
					y += (34 - h) >> 1;
					dh = 34;
				}
				if (w < 45) {
					x += (45 - w) >> 1;
					dw = w;
				} else {
					x += (71 - w) >> 1;
					dw = 45;
				}
				break;
			case 113:
				if (h < 34) {
					y += (34 - h) >> 1;
					dh = h;
				} else {
					y += (34 - h) >> 1;
					dh = 34;
				}
				if (w < 45) {
					x += (45 - w) >> 1;
					dw = w;
				} else {
					x += (71 - w) >> 1;
					dw = 45;
				}
				break;
			case 150:
				if (h < 34) {
					y += (34 - h) >> 1;
					dh = h;
				} else {
					y += (30 - h) >> 1;
					dh = 34;
				}
				if (w < 45) {
					x += (45 - w) >> 1;
					dw = w;
				} else {
					x += (71 - w) >> 1;
					dw = 45;
				}
				break;
			case 236:
				if (h < 34) {
					y += (34 - h) >> 1;
					dh = h;
				} else {
					y += (30 - h) >> 1;
					dh = 34;
				}
				if (w < 45) {
					x += (45 - w) >> 1;
					dw = w;
				} else {
					x += (71 - w) >> 1;
					dw = 45;
				}
				break;
		}

		Painter.drawRegionClip(skillImg, x, y, dw, dh, index * w, 0);
	}

}
