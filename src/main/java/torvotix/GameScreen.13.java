package torvotix;

public final class GameCanvas extends BaseCanvas {

	private Hero player;
	private BattleScreen resources;
	
	public EnemyState menu;
	
	private int selected;
	private int cursor;
	private long startTime;


	
	private void handleNavigateKey(int key) {
		switch (key) {

		case -7: // right soft key

			if (this.menu.mode == 1) {
				this.menu.mode = 0;
				return;
			}
			if (this.menu.mode == 0) {
				ScreenManager.frameCount = ScreenManager.pop(true);
				this.menu.ticks = 0;
			}
			break;

		case -5: // center
		case 53: // 5

			if (this.menu.mode == 0) {
				if (this.menu.selection == 0) {
					this.menu.mode = 1;
					this.menu.page = 0;
					copyStrings(0, 9);
					this.menu.firstLine = 0;
					this.menu.lineCount = 225;
					this.menu.count = 25;
					return;
				}
				if (this.menu.selection == 1) {
					this.menu.mode = 1;
					this.menu.page = 0;
					copyStrings(225, 9);
					this.menu.firstLine = 225;
					this.menu.lineCount = 45;
					this.menu.count = 5;
					return;
				}
				if (this.menu.selection == 2) {
					if (ScreenManager.pop(false) == 26) {
						this.resources.animator.start(6);
					}
					this.menu.mode = 2;
					return;
				}
				break;
			}
			// paging through text: same as pressing right
			if (this.menu.mode == 1) {
				handleNavigateKey(-4);
				return;
			}
			if (this.menu.mode == 2) {
				if (ScreenManager.pop(false) == 26) {
					this.resources.animator.stop();
				}
				this.menu.mode = 0; // back to menu
				return;
			}
			break;

		case -4: // right
		case 54: // 6

			// next page, wrapping; the last page may hold fewer than 9 lines
			if (this.menu.mode == 1) {
				this.menu.page++;
				if (this.menu.page > this.menu.count - 1) {
					this.menu.page = 0;
				}
				if (this.menu.page == this.menu.count - 1 && this.menu.lineCount % 9 > 0) {
					copyStrings(this.menu.firstLine + this.menu.page * 9, this.menu.lineCount % 9);
					return;
				}
				copyStrings(this.menu.firstLine + this.menu.page * 9, 9);
				return;
			}
			break;

		case -3: // left
		case 52: // 4

			// previous page, wrapping
			if (this.menu.mode == 1) {
				this.menu.page--;
				if (this.menu.page < 0) {
					this.menu.page = this.menu.count - 1;
				}
				if (this.menu.page == this.menu.count - 1 && this.menu.lineCount % 9 > 0) {
					copyStrings(this.menu.firstLine + this.menu.page * 9, this.menu.lineCount % 9);
					return;
				}
				copyStrings(this.menu.firstLine + this.menu.page * 9, 9);
				return;
			}
			break;

		case -2: // down
		case 56: // 8

			if (this.menu.mode == 0) {
				this.menu.selection++;
				if (this.menu.selection > 1) {
					this.menu.selection = 0;
				}
				this.menu.ticks = 0;
				return;
			}
			break;

		case -1: // up
		case 50: // 2

			if (this.menu.mode == 0) {
				this.menu.selection--;
				if (this.menu.selection < 0) {
					this.menu.selection = 1;
				}
				this.menu.ticks = 0;
				return;
			}
			break;

		default:
			break;
		}
	}

	private void handleActionKey(int key) {
		switch (key) {

			case -1: // up
			case 50: // 2
			case -2: // down
			case 56: // 8
				if (key == -1 || key == 50) {
					this.menu.selection--;
					if (this.menu.selection < 0) {
						this.menu.selection = 3;
					}
				}
				else {
					this.menu.selection++;
					if (this.menu.selection >= 4) {
						this.menu.selection = 0;
					}
				}
				break;
				
			case -5: // center
			case 53: // 5

				// spend one point on the selected stat, each capped at 200
				if (this.player.lastTick > 0) {
					if (this.menu.selection == 0) {
						this.player.statHp++;
						if (this.player.statHp > 200) {
							this.player.statHp = 200;
							return;
						}
						this.player.lastTick--;
						this.menu.count++;
						this.menu.spentPerStat[this.menu.selection]++;
					} else if (this.menu.selection == 1) {
						this.player.statDef++;
						if (this.player.statDef > 200) {
							this.player.statDef = 200;
							return;
						}
						this.player.lastTick--;
						this.menu.count++;
						this.menu.spentPerStat[this.menu.selection]++;
					} else if (this.menu.selection == 2) {
						this.player.statSpd++;
						if (this.player.statSpd > 200) {
							this.player.statSpd = 200;
							return;
						}
						this.player.lastTick--;
						this.menu.count++;
						this.menu.spentPerStat[this.menu.selection]++;
					} else {
						this.player.statAtk++;
						if (this.player.statAtk > 200) {
							this.player.statAtk = 200;
							return;
						}
						this.player.lastTick--;
						this.menu.count++;
						this.menu.spentPerStat[this.menu.selection]++;
					}
				} else {
					if( this.menu.count > 0)
						showMessage( 3, true);
					else
						showMessage(9, false);
				}

				break;

			case -7: // right soft key

				if (this.menu.count > 0) {
					showMessage(3, true);
				} else {
					ScreenManager.frameCount = ScreenManager.pop(true);
					this.menu.count = 0;
					this.menu.selection = 0;

					if (ScreenManager.frameCount == 26) {
						this.resources.effects.stop();
						this.resources.animator.stop();
					}
				}
				break;
			default:
				break;
		}
	}

}
