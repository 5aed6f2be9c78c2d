/*
 * Drives every screen outside the battle itself, plus the hand-off into and out of battle.
 * render() and handleKey() both switch on the shared Game.screenId: drawing goes to a draw method
 * for that screen, and key presses go to a handler for it, while tick() keeps frame timing and the
 * battle countdown. Screens hand over control by setting Game.screenId, pushing the current id
 * with Game.push before an overlay opens and taking it back with Game.pop(true) when it closes.
 * Every menu shares the one cursor, scroll, mode and progress state in menu, so each entry point
 * resets the fields its screen reads. linkRefs() must run first, because player, stage, world and
 * menu stay null until it binds them. Stats are rebuilt by applyEquipmentBonuses() and
 * computeStats() after any change, and saveGame() and loadGame() share one field order for record
 * 0.
 */
package torvotix;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaException;

/**
 * Holds the state that the menu screens keep between frames: text tables, loaded images, the list
 * of synthesis candidates and the totals on the result screen. Drawing and key handling both read
 * and write the shared menu object. What a screen shows therefore depends on which menu fields the
 * previous handler left set, and every handler that opens a screen resets the fields that screen
 * reads.
 */
public final class GameScreen extends SpriteHelper {

    /**
     * Bound to Game.player in linkRefs. Every change made here to stats, weapons, skills or
     * accessories writes straight into that shared hero, so the battle code sees the change
     * without any copy or sync step.
     */
    private Hero player;
    /**
     * Bound to Game.stage in linkRefs. It carries the current stage id, faction, difficulty, timer
     * and result counters (kills, generals, gold found, deaths) between the battle and these
     * screens, and it holds the stack of captured weapons shown on the result screen.
     */
    private SaveState stage;
    /**
     * Bound to Game.world in linkRefs. It owns the sprite panels, digit strips, effect tables and
     * message box that every draw method uses. It also holds the battle entities (enemies, slots,
     * guards, events) that saveGame writes to record 0 and loadGame reads back.
     */
    private BattleScreen world;
    /**
     * Cursor state shared by all screens. The fields cursor, scroll, selection, subCursor, mode,
     * viewMode, progress, pickCount, animTick, pixelScroll and burnTime mean something different
     * on each screen. Each entry point resets the fields its own screen reads, and leaving one out
     * shows stale values from the previous screen.
     */
    public EnemyState menu;
    /**
     * Line buffer for the scrolling and paged text screens. Its entries and count are refilled by
     * splitTextLines, wrapText, startStory, copyStrings or loadPortraitText before the screen that
     * reads them opens, and the screen then draws entries from 0 to count - 1.
     */
    private StringTable scroller;
    /**
     * Synthesis candidates, built in place when a material weapon is picked. A material with all
     * eight sockets filled gives eight skill entries; adding the attack, defense and extra-socket
     * entries makes eleven, which still fits in the sixteen slots.
     */
    private ItemData[] slots = new ItemData[16];
    /**
     * Number of valid entries at the front of slots. Entries past it keep stale data from earlier
     * synthesis runs and must not be read.
     */
    private int slotCount;
    /**
     * Index in player.weapons of the weapon being improved by synthesis. drawConfirm reads it for
     * the success rate, and the failure follow-up for message 48 also reads it to lower the best
     * socket.
     */
    private int selected;
    /**
     * Index in player.weapons of the weapon that synthesis consumes. handleCommand removes that
     * weapon from the list once the chosen effects have been applied to the main weapon.
     */
    private int materialUnit;
    /**
     * Total money shown on the result screen. It is computed once, when the reveal reaches step
     * 13. The saved balance is only increased later, in handleResultKey.
     */
    private int totalGold = 0;
    /**
     * Reward money shown on the result screen. It is set at reveal step 11, or by handleResultKey
     * when the player skips ahead, and is added to the saved money when the result is banked.
     */
    private int bonusScore = 0;
    /**
     * Experience shown and granted on the result screen. It is set at reveal step 15 from the
     * rank, raised by any experience sockets on the equipped weapon, and added to the hero at step
     * 16.
     */
    private int expReward = 0;
    /**
     * Screen to show after the reward flow or the ending. The handlers pop the screen stack first
     * and then overwrite the popped id with this value, so the stack entry is consumed but the
     * screen comes from here.
     */
    private int nextScreen;
    /**
     * Milliseconds that tick has gathered since world.framesThisSecond was last cleared. Once the
     * total passes 1000, both are reset to zero.
     */
    private long secondMillis;
    /**
     * Full-screen illustration for the current story, chapter or stage-list screen. It is set to
     * null before a new one is loaded, so the old image can be freed first.
     */
    private Image background;
    /**
     * Strip of ten weapon frames for the current hero type, loaded by loadWeaponIcons. drawIcon
     * returns without drawing while this is null, so every screen that shows weapons loads it
     * first.
     */
    private Image weaponIcons;
    private Image iconCursor;
    private Image arrowIcon;
    private Image skillImage;
    private Image diffImage;
    private Image diffArrowImage;
    /**
     * Strip of 8-pixel digits, followed by two separators at x 80 and 84. drawTime uses it for the
     * battle timer, and drawMainPanel uses it for the hero's level.
     */
    private Image digitSheet;
    /**
     * Two name images for the battle-prep screen. Index 0 is the player's hero and index 1 is the
     * opposing commander, chosen from stageCommanders in enter().
     */
    private Image[] nameImages = new Image[2];
    /**
     * Title background, logo and blinking prompt, loaded from title.res. They are released
     * whenever the title is left, so their memory is free during the other screens and in battle.
     */
    private Image[] titleFrames = new Image[3];
    private Image[] buttonImages2 = new Image[3];
    /**
     * Shared text store for every wrapping method. Its arrays texts, storyTexts, paragraphs,
     * messages, strings and conditionTexts are indexed by the ids each caller passes in.
     */
    static Assets helper = new Assets();
    /**
     * Rank titles indexed by player.level / 10, so the ten entries cover levels 0 to 99; level 47,
     * for example, reads entry 4.
     */
    private String[] ranks = {"\u6b66\u5c06", "\u6821\u5c09", "\u7763\u519b\u6821\u5c09", "\u540e\u5c06\u519b",
            "\u524d\u5c06\u519b", "\u536b\u5c06\u519b", "\u9aa0\u9a91\u5c06\u519b", "\u8f66\u9a91\u5c06\u519b",
            "\u5927\u5c06\u519b", "\u5927\u90fd\u7763"};
    /**
     * Ten weapon names per hero type. A name is read at player.type * 10 plus the grade, or plus
     * grade % 10 once the grade passes 9. Grade 13 for hero type 2 reads entry 23.
     */
    static String[] weaponNames = {"\u5173\u5200", "\u94c1\u5236\u5173\u5200", "\u94a2\u5236\u5173\u5200",
            "\u7384\u94c1\u5173\u5200", "\u7eaf\u9633\u5173\u5200", "\u5043\u6708\u5200",
            "\u5929\u5de5\u5043\u6708\u5200", "\u767e\u6218\u5043\u6708\u5200", "\u9752\u9f99\u5043\u6708\u5200",
            "\u6b66\u00b7\u9752\u9f99\u5043\u6708\u5200", "\u77db", "\u94c1\u77db", "\u94a2\u5236\u957f\u77db",
            "\u7384\u94c1\u957f\u77db", "\u9c9b\u9f7f\u957f\u77db", "\u9cc4\u9f7f\u957f\u77db",
            "\u86c7\u578b\u957f\u77db", "\u4e08\u516b\u86c7\u77db", "\u7834\u519b\u86c7\u77db",
            "\u70c8\u00b7\u4e08\u516b\u86c7\u77db", "\u957f\u67aa", "\u94c1\u5236\u957f\u67aa",
            "\u94a2\u5236\u957f\u67aa", "\u7384\u94c1\u67aa", "\u821e\u9633\u67aa", "\u9f99\u722a\u67aa",
            "\u9f99\u773c\u67aa", "\u9f99\u5934\u67aa", "\u8c6a\u9f99\u80c6",
            "\u4e49\u00b7\u9b42\u6b66\u8c6a\u9f99\u80c6", "\u5927\u5200", "\u94a2\u94c1\u5927\u5200", "\u6734\u5200",
            "\u7384\u94c1\u6734\u5200", "\u788e\u5ca9\u5200", "\u65ad\u6d6a\u5200", "\u88c2\u98ce\u5200",
            "\u96f7\u9706\u5200", "\u9e92\u9e9f\u7259", "\u52c7\u00b7\u9707\u5929\u9e92\u9e9f\u7259"};
    /**
     * Socket attribute names indexed by the low byte of a socket value. Wherever the level is
     * shown, the drawing code appends the socket's high byte to the name.
     */
    private String[] attributeNames = {"\u6b66", "\u4f53\u529b", "\u5fc5\u6740", "\u6062\u590d", "\u6012\u6c14", "\u6301\u7eed",
            "\u8d22\u8fd0", "\u5e78\u8fd0", "\u7ecf\u9a8c", "\u5bd2\u51b0", "\u96f7\u51fb", "\u706b\u7130",
            "\u79d2\u6740", "\u5438\u6c14", "\u55dc\u8840"};
    /**
     * Descriptions with the same index as attributeNames. The synthesis info box shows the one for
     * the highlighted skill entry.
     */
    private String[] attributeDescriptions = {"\u6b66", "\u589e\u52a0\u4f53\u529b\u3002",
            "\u51cf\u5c11\u5fc5\u6740\u6280\u6240\u6d88\u8017\u7684\u6012\u6c14\u503c\u3002",
            "\u6bcf30\u79d2\u6062\u590d\u4e00\u5b9a\u7684\u4f53\u529b\u3002",
            "\u6bcf30\u79d2\u6062\u590d\u4e00\u5b9a\u7684\u6012\u6c14\u503c\u3002",
            "\u589e\u52a0\u7269\u54c1\u6548\u679c\u7684\u6301\u7eed\u65f6\u95f4\u3002",
            "\u589e\u52a0\u654c\u4eba\u6389\u4e0b\u7684\u91d1\u5e01\u6570\u91cf\u3002",
            "\u63d0\u9ad8\u7269\u54c1\u6389\u843d\u6982\u7387\u3002",
            "\u589e\u52a0\u7ecf\u9a8c\u503c\u83b7\u5f97\u91cf\u3002",
            "5\u79d2\u4e4b\u5185\u4e0d\u80fd\u79fb\u52a8\uff0c\u9632\u5fa1\u529b\u53d8\u4e3a0\u3002",
            "5\u79d2\u4e4b\u5185\u79fb\u52a8\u51cf\u6162\uff0c\u6309\u767e\u5206\u6bd4\u8ffd\u52a0\u4f24\u5bb3\u3002",
            "5\u79d2\u4e4b\u5185\u6bcf1\u79d2\u6309\u767e\u5206\u6bd4\u8ffd\u52a0\u4f24\u5bb3",
            "\u6709\u4e00\u5b9a\u6982\u7387\u79d2\u6740\u654c\u4eba\u3002",
            "\u653b\u51fb\u65f6\u6709\u4e00\u5b9a\u6982\u7387\u6062\u6012\u6c14\u503c\u3002",
            "\u653b\u51fb\u65f6\u6709\u4e00\u5b9a\u7684\u6982\u7387\u6062\u590d\u4f53\u529b\u3002"};
    /**
     * Seven skill names per hero type, read at player.type * 7 plus the cursor position on the
     * skill grid.
     */
    private String[] skillNames = {"\u51dd\u5203", "\u70bc\u4f53", "\u65a9\u6708\u52bf", "\u671b\u6708\u65a9",
            "\u66b4\u98ce\u65a9", "\u53cc\u9f99\u51fa\u6d77", "\u51b0\u9f99\u5bd2\u7834", "\u51dd\u5203",
            "\u70bc\u4f53", "\u5de8\u86c7\u52bf", "\u71d5\u4eba\u5486\u54ee", "\u7fa4\u86c7\u4e71\u821e",
            "\u5de8\u708e\u52a8\u5730", "\u70c8\u7130\u4e07\u4e08", "\u51dd\u5203", "\u70bc\u4f53",
            "\u9f99\u80c6\u52bf", "\u767e\u8fde\u7834", "\u9f99\u541f", "\u9010\u6d6a\u8fde\u88ad",
            "\u96f7\u96e8\u72c2\u98ce", "\u51dd\u5203", "\u70bc\u4f53", "\u7834\u519b\u52bf", "\u9b3c\u65a9",
            "\u6a2a\u626b\u5343\u519b", "\u9f99\u817e\u4e5d\u5929", "\u5730\u52a8\u5929\u60ca"};
    /**
     * For each hero type, the descriptions of skill-grid cursors 3 to 6, read at
     * [player.type][cursor - 3].
     */
    private String[][] skillDescriptions = {{"\u653b\u51fb\u4e0a\u5347\uff0c\u51fb\u98de\u654c\u4eba\uff0c\u4e00\u5b9a\u6982\u7387\u51b0\u51bb\u654c\u4eba",
            "\u653b\u51fb\u4e0a\u5347\uff0c\u51fb\u98de\u654c\u4eba\uff0c\u4e00\u5b9a\u6982\u7387\u79d2\u6740\u654c\u4eba",
            "\u653b\u51fb\u4e0a\u5347\uff0c\u51fb\u98de\u654c\u4eba\uff0c\u8ffd\u52a0\u201c\u5bd2\u51b0\u201d\u6548\u679c",
            "\u653b\u51fb\u529b\u4e0a\u5347\uff0c\u589e\u52a0\u51b0\u67f1\u6570\u91cf"},
            {"\u653b\u51fb\u529b\u4e0a\u5347\uff0c\u51fb\u98de\u654c\u4eba\uff0c\u589e\u52a0\u79d2\u6740\u7387",
            "\u653b\u51fb\u529b\u4e0a\u5347\uff0c\u589e\u52a0\u8fde\u51fb\u6570",
            "\u5c5e\u6027\u653b\u51fb\u589e\u52a0\uff0c\u51fb\u98de\u654c\u4eba\uff0c\u8ffd\u52a0\u201c\u706b\u7130\u201d\u6548\u679c",
            "\u653b\u51fb\u529b\u4e0a\u5347\uff0c\u589e\u52a0\u6d41\u661f\u6570\u91cf\uff0c\u8ffd\u52a0\u6301\u7eed\u4f24\u5bb3"},
            {"\u653b\u51fb\u529b\u4e0a\u5347\uff0c\u589e\u52a0\u8fde\u51fb\u6570",
            "\u653b\u51fb\u529b\u4e0a\u5347\uff0c\u51fb\u98de\u654c\u4eba\uff0c\u8ffd\u52a0\u201c\u96f7\u51fb\u201d\u6548\u679c",
            "\u653b\u51fb\u529b\u4e0a\u5347\uff0c\u653b\u51fb\u6570\uff0c\u589e\u52a0\u79d2\u6740\u7387",
            "\u653b\u51fb\u529b\u4e0a\u5347\uff0c\u8fde\u51fb\u6570\u589e\u52a0"},
            {"\u653b\u51fb\u529b\u4e0a\u5347\uff0c\u51fb\u98de\u654c\u4eba",
            "\u653b\u51fb\u529b\u4e0a\u5347\uff0c\u8fde\u51fb\u6570\u589e\u52a0",
            "\u653b\u51fb\u529b\u4e0a\u5347\uff0c\u653b\u51fb\u6b21\u6570\u548c\u79d2\u6740\u7387\u4e0a\u5347",
            "\u653b\u51fb\u529b\u4e0a\u5347\uff0c\u843d\u96f7\u6570\u589e\u52a0"}};
    /**
     * Sale price of a weapon by its grade, from 0 to 19. showMessage adds it as a line to message
     * 21, and handleCommand pays it out when that message is confirmed.
     */
    private int[] goldPrices;
    /**
     * Unlock conditions indexed by player.type. drawMainPanel shows one in mode 1, when the player
     * selects a hero who is still locked.
     */
    private String[] conditionDescriptions;
    static short[][] shortTable;
    /**
     * Stage titles indexed by stage id 0 to 29. The battle-prep screen shows only the part after
     * the first space, and gives stage ids above 29 no title at all.
     */
    private String[] stageNames;
    /**
     * For each hero type, the story order of stage ids, walked by player.routeIndex. Because 0 is
     * also a real stage id, handleResultKey treats a route as finished only where two zeros follow
     * each other.
     */
    static int[][] storyRoutes;
    /**
     * Image index into name.res for the opposing commander, read at
     * [stage.factionIndex][stage.stageId]. The four rows match factionIndex values 0 to 3.
     */
    static int[][] stageCommanders;
    /**
     * Per stage, how many factions can be chosen and which ones they are. A count above one sends
     * the free-mode stage list to the faction picker on screen 10.
     */
    private byte[][] stageFactions;
    /**
     * Lines of the about screen. drawAbout draws six of them per page over four pages; the last
     * page holds five.
     */
    private String[] labels;
    /**
     * About page shown by drawAbout. Left and right keys on screen 60 wrap it between 0 and 3.
     */
    private int page;
    /**
     * Animation counter for the title, cycling 0 to 34 in drawTitleMenu. Bit 3 of it decides
     * whether the press-key prompt is drawn on screen 3.
     */
    private int blinkTimer;
    /**
     * Illustration drawn above the scrolling ending text on screen 66, loaded when the reward flow
     * ends.
     */
    private Image endingImage;
    /**
     * Number of frames spent on the ending screen; only render for screen 66 increments it.
     */
    private int pageCount;
    /**
     * Milliseconds between the two most recent tick calls.
     */
    private int frameDelta;


    static {
        shortTable = new short[][]{new short[]{118, 0, 0}, new short[]{509, 511, 0}, new short[]{12, 0, 0}, new short[]{33, 36, 0}, new short[]{54, 55, 56}, new short[]{67, 0, 0}, new short[]{531, 532, 0}};
        // One twenty-entry row per hero type 0 to 6, with trailing zeros filling the rest. The
        // double zero after the last stage of a row is what handleResultKey reads as the end of
        // that route.
        storyRoutes = new int[][]{new int[]{0, 3, 4, 5, 6, 0, 15, 16, 17, 18, 19, 22, 23, 24, 25, 27, 29, 0, 0, 0}, new int[]{0, 3, 4, 5, 6, 0, 15, 17, 18, 19, 22, 23, 24, 25, 27, 28, 29, 0, 0, 0}, new int[]{22, 23, 24, 25, 27, 28, 29, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, new int[]{1, 2, 5, 7, 0, 10, 11, 17, 18, 19, 22, 23, 24, 25, 26, 28, 29, 0, 0, 0}, new int[]{13, 14, 17, 20, 21, 24, 25, 26, 27, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, new int[]{8, 9, 10, 11, 12, 15, 16, 17, 18, 19, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, new int[]{6, 7, 8, 9, 10, 11, 12, 15, 16, 17, 18, 19, 0, 0, 0, 0, 0, 0, 0, 0}};
        // Four rows, one per faction index, of 32 columns each, so every stage id up to 31 has an
        // entry, including the tutorial stage 30.
        stageCommanders = new int[][]{new int[]{19, 0, 0, 24, 44, 50, 12, 0, 0, 0, 0, 0, 6, 0, 0, 6, 114, 114, 6, 6, 0, 0, 3, 87, 8, 4, 0, 4, 8, 8, 8, 8}, new int[]{0, 24, 13, 0, 0, 50, 0, 12, 11, 6, 6, 6, 0, 0, 0, 0, 0, 114, 6, 6, 0, 0, 7, 7, 0, 7, 11, 0, 1, 0, 8, 8}, new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 97, 107, 0, 0, 114, 0, 0, 32, 32, 0, 0, 8, 7, 3, 7, 0, 0, 8, 8}, new int[]{0, 0, 0, 0, 0, 0, 8, 8, 12, 8, 8, 8, 7, 0, 0, 7, 114, 114, 7, 8, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 8, 8}};
    }


	/**
	 * Fills the text and price tables. References to the hero, stage and world are left for
	 * linkRefs, which must run before any method that reads them.
	 */
	public GameScreen() {
		page = 0;
		// Starting at 27 means the first drawTitleMenu call sees 28, and (28 >> 3) & 1 is 1. The
		// prompt is therefore visible from the first frame and hides once the counter reaches 32.
		blinkTimer = 27;
		pageCount = 0;

		short[] categories = {
			1, 2, 2, 1, 1, 2, 8, 8,
			8, 8, 8, 8, 8, 4, 4, 8,
			8, 8, 8, 8, 4, 4, 2, 2,
			1, 2, 4, 4, 2, 2
		};
		// Twenty sale prices, one per weapon grade 0 to 19. A grade-5 weapon sells for 2000.
		goldPrices = new int[] {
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
		// One unlock condition per hero type 0 to 6, read by drawMainPanel in mode 1.
		conditionDescriptions = new String[] {
			"用夏侯惇通过修罗故事模式才能打开。", "无。", "无。",
			"用张飞过普通故事模式才能打开。", "无。", "无。",
			"用任意的主人公过高难度故事模式才能打开。"
		};
		// Thirty stage titles indexed by stage id. The chapter prefix of each title matches
		// categoryOf: ids 5 to 7, for example, carry the chapter-2 prefix.
		stageNames = new String[] {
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
		stageFactions = new byte[][] {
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
		// Lines for the four about pages. drawAbout splits them at indices 0, 6, 12 and 18.
		labels = new String[] {
			"开发商：", "示例游戏开发", "工作室", "网址：", "www.sample-studio", ".example", "客服邮箱：", "support@sample-studio", ".example",
			"客服电话：", "000-00000000", "-000", "示例游戏开发", "工作室为真", "·三国杀无双-",
			"妖魔乱世的软", "件著作权人。", "示例游戏开发", "工作室同时", "负责处理本游", "戏运营的相关", "客户服务及技", "术支持。"
		};
	}

	/**
	 * Must run before any other method. It binds the hero, stage, world and shared menu from Game,
	 * then creates the text buffer and the sixteen synthesis entries that later code fills in
	 * place instead of allocating new ones.
	 */
	final void linkRefs() {
		player = Game.player;
		stage = Game.stage;
		world = Game.world;
		menu = Game.world.menu;
		// The buffer is created with a reference to this screen. Every wrapping and paging method
		// writes into this one buffer, so a new screen's text replaces the old one.
		scroller = new StringTable(this);
		for (int i = 0; i < slots.length; i++) {
			slots[i] = new ItemData(this);
		}
	}

	public final void init() {
		loadResources();
	}

	/**
	 * Puts the two level-digit strips into world, where world.drawNumber and the draw methods here
	 * read them. The time-digit strip stays local, for drawTime and the hero level.
	 */
	public final void loadResources() {
		world.digitStrip = ResourceUtil.loadImage("/resource/lvnum.png");
		world.lvnums = ResourceUtil.loadImage("/resource/lvnums.png");
		digitSheet = ResourceUtil.loadImage("/resource/timenum.png");
	}

	/**
	 * Rebuilds every bonus that comes from equipment, starting from zero: first the weapon's base
	 * values, then its socket effects, then active accessories, then commitStats. Because it
	 * resets rather than adjusts, it must be called after any change to weaponIndex, sockets or
	 * accessory active flags; otherwise removed items would keep their effect.
	 */
	public final void applyEquipmentBonuses() {
		// The equipped weapon's attack and defense become the starting point of the bonuses;
		// sockets and accessories add to them below.
		player.attackBonus = player.weapons[player.weaponIndex].attack;
		player.defenseBonus = player.weapons[player.weaponIndex].defense;
		player.hpBonus = 0;
		player.rageBonus = 0;
		player.rageCostReduction = 0;
		player.lifeOrb = false;
		player.speedOrb = false;
		player.luckOrb = false;
		player.superArmor = false;
		player.wealthCoin = false;
		player.superTimeDoubled = false;

		// Hotkey flags are cleared together with the other flags, so only accessories that are
		// still active switch them back on.
		player.hotkeys[0] = false;
		player.hotkeys[1] = false;
		player.hotkeys[2] = false;
		player.hotkeys[3] = false;

		// Each weapon effect packs its kind in the low byte and its percentage above it
		for (int n = 0; n < player.weapons[player.weaponIndex].socketCount; n++) {
			// A socket value packs its attribute kind in the low byte and its strength above it;
			// 0x0301, for example, gives kind 1 with strength 3.
			int dir = player.weapons[player.weaponIndex].sockets[n] & 0xFF;
			int pct = player.weapons[player.weaponIndex].sockets[n] >> 8;
			// Kind 1 adds twice the strength in percent of base HP, and at least 1. With statHp 50
			// and strength 3 that is 50 * 3 * 2 / 100 = 3; with statHp 10 and strength 1 it is 0,
			// which is raised to 1.
			if (dir == 1) {
				player.hpBonus += MathUtil.max((player.statHp * pct << 1) / 100, 1);
			} else if (dir == 2) {
				player.rageCostReduction = (player.maxRage * pct << 1) / 100;	// 必杀技所消耗的怒气 = 怒气上限 maxRage（jq 没有赋值之处）
				player.rageCostReduction = MathUtil.max(player.rageCostReduction, 1);
			}
		}

		// Accessories count only while stage.deathCount is zero. Otherwise the loop test fails at
		// once and only the weapon bonuses remain.
		for (int k = 0; k < player.accessoryCount && stage.deathCount == 0; k++) {
			// A slot that is owned but not active contributes nothing.
			if (player.slots[k].active) {
				switch (player.slots[k].slotId) {
					// Slot ids 1 to 12 add 5, 10 or 25 to HP, attack, defense and rage in turn.
					// Ids 13 to 17 and 20 set flags, and ids 21 to 24 enable the four hotkeys.
					case 1:
						player.hpBonus += 5;
						break;
					case 2:
						player.hpBonus += 10;
						break;
					case 3:
						player.hpBonus += 25;
						break;
					case 4:
						player.attackBonus += 5;
						break;
					case 5:
						player.attackBonus += 10;
						break;
					case 6:
						player.attackBonus += 25;
						break;
					case 7:
						player.defenseBonus += 5;
						break;
					case 8:
						player.defenseBonus += 10;
						break;
					case 9:
						player.defenseBonus += 25;
						break;
					case 10:
						player.rageBonus += 5;
						break;
					case 11:
						player.rageBonus += 10;
						break;
					case 12:
						player.rageBonus += 25;
						break;
					case 13:
						player.lifeOrb = true;
						break;
					case 14:
						player.speedOrb = true;
						break;
					case 15:
						player.luckOrb = true;
						break;
					case 16:
						player.superArmor = true;
						break;
					case 17:
						player.wealthCoin = true;
						break;
					// Id 18 raises all four bonuses by 25 at once.
					case 18:
						player.hpBonus += 25;
						player.attackBonus += 25;
						player.defenseBonus += 25;
						player.rageBonus += 25;
						break;
					// Id 19 adds a fifth of base attack plus the attack bonus gathered so far, so
					// its value depends on slot order. With statAtk 40 and a weapon bonus of 10 it
					// adds 10, but it adds 12 if a +10 attack accessory comes earlier in the list.
					case 19:
						player.attackBonus += ((player.statAtk + player.attackBonus) / 5);
						break;
					case 20:
						player.superTimeDoubled = true;
						break;
					case 21:
						player.hotkeys[0] = true;
						break;
					case 22:
						player.hotkeys[1] = true;
						break;
					case 23:
						player.hotkeys[2] = true;
						break;
					case 24:
						player.hotkeys[3] = true;
						break;
				}
			}
		}
		// Committed only after all flags and bonuses are final, so the stored stats match what the
		// battle reads.
		Game.commitStats();
	}

	/**
	 * Fills skillDamage and skillValues from the hero's skill levels. role picks a row in both
	 * local tables, so it must be 0 to 6, and every caller passes player.type. For each stat, bi
	 * is the current bonus and as is the next level's bonus; the two are packed together for
	 * drawSkillDetail.
	 */
	public final void computeStats(int role) {
		int[] bi = new int[11];
		int[] as = new int[11];
		// Per role: the base values for the attack stages, for damage reduction, for skills 5, 6
		// and 7, for skill 8 and for the quick attack at index 9, in that column order.
		int[][] rl = {
			{ 30, 5, 30, 15, 55, 45, 10 },
			{ 28, 8, 30, 7, 40, 10, 10 },
			{ 35, 8, 25, 30, 40, 120, 15 },
			{ 30, 5, 20, 10, 30, 30, 10 },
			{ 26, 5, 30, 7, 30, 120, 10 },
			{ 26, 10, 20, 25, 30, 80, 10 },
			{ 33, 5, 30, 15, 35, 250, 10 }
		};
		// Per role: columns 1, 3 and 5 are the per-level steps of skills 5, 6 and 7, and column 7
		// is the step of skill 8. Column 6 is the first-level step of the flat skill-8 bonus used
		// by hero type 1.
		int[][] u = {
			{ 0, 50, 4, 4, 0, 100, 0, 30 },
			{ 0, 50, 0, 10, 0, 100, 4, 2 },
			{ 0, 10, 0, 100, 0, 10, 0, 30 },
			{ 0, 50, 0, 10, 0, 20, 0, 5 },
			{ 0, 30, 1, 2, 0, 10, 2, 1 },
			{ 0, 30, 0, 50, 0, 30, 0, 10 },
			{ 0, 50, 0, 10, 0, 10, 0, 30 }
		};
		// Attack stages 0 to 4 gain 3 percent per level above 1, so level 4 gives bi 9 and as 12.
		// With base 30 and statAtk 40 plus a bonus of 10, damage is 30 + 80 * 9 / 100 = 37.
		for (int n = 0; n < 5; n++) {
			int tC = player.skillLevels[n];
			bi[n] = (tC - 1) * 3;
			as[n] = bi[n] + 3;
			int wFD = (player.statAtk + player.attackBonus + rl[role][0]);
			player.skillDamage[n] = rl[role][0] + wFD * bi[n] / 100;
		}
		// Reduction is a tenth of total defense, plus the role's base, plus 2 per defense level
		// above 1. Defense 30 plus a bonus of 10, base 5 and level 3 give 4 + 5 + 4 = 13, and the
		// next level shows 15.
		int wSpeed = (player.statDef + player.defenseBonus) / 10;
		player.damageReduction = wSpeed + rl[role][1] + (player.defenseSkillLevel - 1 << 1);
		bi[10] = player.damageReduction;
		as[10] = player.damageReduction + 2;

		// The quick attack at index 9 gains 4 percent per level above 1. The shift is applied
		// after the subtraction, so level 3 gives 8.
		int abilityBlock = 9;
		bi[abilityBlock] = player.skillLevels[abilityBlock] - 1 << 2;
		as[abilityBlock] = bi[abilityBlock] + 4;
		int ordinal = (player.statAtk + player.attackBonus + rl[role][6]);
		player.skillDamage[abilityBlock] = rl[role][6] + ordinal * bi[abilityBlock] / 100;

		// Skills 5 to 7 use the role's own step from u: role 0 with skill 5 at level 3 gives 2 *
		// 50 = 100 percent.
		short magic = 5;
		bi[magic] = (player.skillLevels[magic] - 1) * u[role][1];
		as[magic] = bi[magic] + u[role][1];
		int wFD = (player.statAtk + player.attackBonus + rl[role][2]);
		player.skillDamage[magic] = rl[role][2] + wFD * bi[magic] / 100;

		magic = 6;
		bi[magic] = (player.skillLevels[magic] - 1) * u[role][3];
		as[magic] = bi[magic] + u[role][3];
		wFD = (player.statAtk + player.attackBonus + rl[role][3]);
		player.skillDamage[magic] = rl[role][3] + wFD * bi[magic] / 100;

		magic = 7;
		bi[magic] = (player.skillLevels[magic] - 1) * u[role][5];
		as[magic] = bi[magic] + u[role][5];
		wFD = (player.statAtk + player.attackBonus + rl[role][4]);
		player.skillDamage[magic] = rl[role][4] + wFD * bi[magic] / 100;

		magic = 8;
		// Hero type 1 gets skill 8 as a flat amount rather than a percentage. Using u row 1, whose
		// steps are 4 and 2, level 3 gives 2 * 2 + 2 = 6, added to the base of 10; the next level
		// shows 3 * 2 + 2 = 8.
		if (player.type == 1) {
			int tL = player.skillLevels[magic];
			if (tL == 1) {
				player.skillDamage[magic] = rl[role][5];
				bi[magic] = 0;
			} else {
				bi[magic] = (tL - 1) * u[role][7] + (u[role][6] - u[role][7]);
				player.skillDamage[magic] = rl[role][5] + bi[magic];
			}
			as[magic] = player.skillLevels[magic] * u[role][7] + (u[role][6] - u[role][7]);
		} else {
			// Every other hero type treats skill 8 like skills 5 to 7, as a percentage of total
			// attack.
			int tL = player.skillLevels[magic];
			bi[magic] = (tL - 1) * u[role][7];
			as[magic] = bi[magic] + u[role][7];
			wFD = (player.statAtk + player.attackBonus + rl[role][5]);
			player.skillDamage[magic] = rl[role][5] + wFD * bi[magic] / 100;
		}
		// Pack current and next value of each stat into one int
		for (int i = 0; i < 11; i++) {
			// Worked example: bi 9 and as 12 pack to 589836. Both values must stay within 0 to
			// 65535, or the split in drawSkillDetail breaks.
			player.skillValues[i] = (bi[i] << 16) | as[i];
		}
		Game.commitStats();
	}

	/**
	 * Revives the hero in place after a revive is used from the defeat menu. HP is full, rage is
	 * empty and the facing is fixed, and the frame count comes from that hero's sheet for action
	 * 19, the same state set below.
	 */
	private void resetPlayer() {
		Game.animationPaused = false;
		player.hp = (short)(player.maxHp);
		player.rage = 0;
		player.state = (18 + 1);
		player.frame = 0;
		player.comboStep = 0;
		// 18 + 252 evaluates to 270.
		player.angle = (18 + 252);
		player.comboLength = 0;
		player.direction = 6;
		player.rageDrain = 0;
		// Only hero types 0, 1, 3 and 6 have a sheet here; any other type keeps its previous frame
		// count.
		if (player.type == 1) {
			player.frames = world.zhangFeiSheet.getFrameCount(19, player.direction);
		} else if (player.type == 0) {
			player.frames = world.guanYuSheet.getFrameCount(19, player.direction);
		} else if( player.type == 3) {
			player.frames = world.xiahouDunSheet.getFrameCount(19, player.direction);
		} else if( player.type == 6) {
			player.frames = world.lvBuSheet.getFrameCount(19, player.direction);
		}
	}

	/**
	 * Raises the skill under the skill-grid cursor by one level and spends one skill point.
	 * Callers first check that a point is left and that the level is below 20, and call
	 * computeStats afterwards so the new level shows.
	 */
	private void applyUpgrade() {
		if (menu.cursor >= 0 && menu.cursor <= 2) {
			// Cursor 0 raises the four attack stages together, indices 0 to 3.
			if (menu.cursor == 0) {
				for (int n = 0; n < 4; n++) {
					player.skillLevels[n]++;
				}
			} else if (menu.cursor == 1) {
				player.defenseSkillLevel++;
			} else if (menu.cursor == 2) {
				player.skillLevels[9]++;
			}
		} else if (menu.cursor >= 3 && menu.cursor <= 5) {
			if (menu.cursor == 3) {
				player.skillLevels[5]++;
			} else if (menu.cursor == 4) {
				player.skillLevels[6]++;
			} else if (menu.cursor == 5) {
				player.skillLevels[7]++;
			}
		} else if (menu.cursor == 6) {
			player.skillLevels[8]++;
		}
		player.skillPoints--;
	}

	/**
	 * Draws the chapter text screen: six lines of scroller starting at menu.scroll and moved up by
	 * pixelScroll, with faded bands at the top and bottom and the chapter border drawn over them.
	 * render for screen 11 advances the scroll before each call.
	 */
	private void drawStoryScroll() {
		int role = categoryOf(stage.stageId);
		Painter.fillRect(0, 0, Painter.screenWidth, Painter.screenHeight, 0);

		TextLayout.setColor(255, 255, 255);
		for (int n = 0; n < 6; n++) {
			// menu.scroll starts at -5, so the first rows are skipped until real lines scroll into
			// view from below.
			if (menu.scroll + n < 0 || menu.scroll + n >= scroller.count) {
				continue;
			}
			// Rows sit 16 pixels apart from y 200. pixelScroll runs from 0 to 16 and slides them
			// up smoothly before render moves on to the next line index.
			TextLayout.drawText(scroller.entries[menu.scroll + n], Painter.centerX, 200 + (n << 4) - menu.pixelScroll, 4);
		}
		// Sixteen strips, each 2 pixels high, with the last argument growing from 0 to 30, shade
		// 32 pixels at each edge: the top band from y 164 and the bottom band up to y 316.
		for (int n = 0; n < 16; n++) {
			Painter.clearRectClip(0, 164 + (n << 1), Painter.screenWidth, 2, n << 1);
			Painter.clearRectClip(0, 316 - (n << 1), Painter.screenWidth, 2, n << 1);
		}
		Painter.drawClippedImage(12, 31, background, 10, 9, 220, 142);
		// The chapter category picks the frame, so each chapter has its own border.
		world.storyPanel.drawFrame(Painter.centerX, Painter.centerY, 0, 0, role);
		world.storyPanel.drawFrame(Painter.centerX, Painter.centerY, 2, 0, 0);
	}

	/**
	 * Draws one frame of the ten-frame weapon strip, centred in the icon box, for the four y
	 * values the callers pass: 95, 113, 150 and 236. Any other y leaves the drawn width and height
	 * at zero.
	 */
	private void drawIcon(int x, int y, int index) {
		System.out.println(new StringBuffer("x ==============").append(x).toString());
		System.out.println(new StringBuffer("y =============").append(y).toString());

		if (weaponIcons == null)
			return;
		// Each frame is a tenth of the strip's width, and index * w is its left edge.
		int w = weaponIcons.getWidth() / 10;
		int h = weaponIcons.getHeight();
		int dw = 0;
		int dh = 0;
		// Center one frame of the strip inside the slot at the given row
		switch (y) {
			// At y 95, a frame 30 pixels high moves down (34 - 30) / 2 = 2 and keeps its own
			// height; a frame 40 pixels wide moves right 2.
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
					// At rows 150 and 236 a tall frame is centred within 30 pixels instead of 34.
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

		Painter.drawRegionClip(weaponIcons, x, y, dw, dh, index * w, 0);
	}

	
	/**
	 * Draws the weapon inventory: at the top, the details of the weapon under the cursor; below
	 * them, a four-row list starting at menu.scroll; and in mode 1, the two-entry popup whose
	 * actions handleDeckKey carries out.
	 */
	private void drawWeaponList() {
		// When opened as screen 18, the screen underneath is dimmed first; other callers draw
		// their own background.
		if (Game.screenId == 18) {
			drawDialogUnderlay();
			Painter.clearRectClip(0, 0, Painter.screenWidth, Painter.screenHeight, 16);
		}

		world.weaponPanel.drawFrame(Painter.centerX, Painter.centerY, 0, 0,
				menu.cursor);
		if (player.type == 0 || player.type == 6) {
			// menu.scroll + menu.cursor is the absolute weapon index, and every detail line below
			// reads that same weapon.
			drawIcon(Painter.centerX - 71, Painter.centerY - 65, player.weapons[menu.scroll + menu.cursor].grade % 10);
		} else {
			drawIcon(Painter.centerX - 71, Painter.centerY - 65, player.weapons[menu.scroll + menu.cursor].grade % 10);
		}

		// Grades above 9 get a highlighted name, taken from grade % 10.
		if (player.weapons[menu.scroll + menu.cursor].grade > 9) {
			TextLayout.setColor(0, 255, 255);
			TextLayout.drawText(weaponNames[player.type * 10 + player.weapons[menu.scroll + menu.cursor].grade % 10], Painter.centerX - 12, Painter.centerY - 65, 1);
		}
		// Grades are stored from 0, so the shown level is the grade plus one.
		drawNumber(Painter.centerX + 52, Painter.centerY - 64,
				player.weapons[menu.scroll + menu.cursor].grade + 1, 1);
		drawNumber(Painter.centerX + 39, Painter.centerY - 51,
				player.weapons[menu.scroll + menu.cursor].attack, 1);
		drawNumber(Painter.centerX + 46, Painter.centerY - 51,
				player.weapons[menu.scroll + menu.cursor].maxAttack, 0);
		drawNumber(Painter.centerX + 39, Painter.centerY - 40,
				player.weapons[menu.scroll + menu.cursor].defense,
				1);
		drawNumber(Painter.centerX + 46, Painter.centerY - 40,
				player.weapons[menu.scroll + menu.cursor].maxDefense,
				0);
		Painter.drawClippedImage(Painter.centerX - 16, Painter.centerY + 8, world.digitStrip,
				140, 0, 8, 6);
		// Money is drawn next to the coin icon, followed by weaponCount over the storage limit
		// maxUnits.
		world.drawNumber(Painter.centerX - 7, Painter.centerY + 8, Game.saveState.money);
		drawNumber(Painter.centerX + 54, Painter.centerY + 8, player.weaponCount,
				1);
		drawNumber(Painter.centerX + 73, Painter.centerY + 8, Game.saveState.maxUnits,
				1);
		TextLayout.setColor(0, 0, 0);
		TextLayout.drawText("/", Painter.centerX + 55, Painter.centerY + 7, 1);
		for (int row = 0; row < 4; row++) {
			// Stops early when the hero owns fewer than four weapons.
			if (row >= player.weaponCount) {
				break;
			}
			// The cursor row is light. Weapons above grade 9 use a blue tone so they stand out
			// both on and off the cursor.
			if (menu.cursor == row) {
				if (player.weapons[menu.scroll + row].grade > 9) {
					TextLayout.setColor(0, 255, 255);
				} else {
					TextLayout.setColor(230, 230, 230);
				}
			} else {
				if (player.weapons[menu.scroll + row].grade > 9) {
					TextLayout.setColor(0, 0, 255);
				} else {
					TextLayout.setColor(64, 64, 64);
				}
			}
			if (player.weapons[menu.scroll + row].grade > 9) {
				TextLayout.drawText(weaponNames[player.type * 10 + player.weapons[menu.scroll + row].grade % 10], Painter.centerX - 52,
						Painter.centerY + 22 + 13 * row, 1);
			} else {
				TextLayout.drawText(weaponNames[player.type * 10 + player.weapons[menu.scroll + row].grade], Painter.centerX - 64,Painter.centerY + 22 + 13 * row, 1);

			}

			// Marks the equipped weapon. handleDeckKey moves an equipped weapon to index 0, so
			// after equipping it is the first row when scroll is 0.
			if (menu.scroll + row == player.weaponIndex) {
				TextLayout.setColor(255, 255, 0);
				TextLayout.drawText("已装备", Painter.centerX + 60, Painter.centerY
						+ 22 + 13 * row - 1, 2);
			}
		}
		// Scroll bar over a 40-pixel track. With 9 weapons, index 4 puts it 40 * 4 / 8 = 20 pixels
		// down.
		if (player.weaponCount > 4) {
			int barY = 40 * (menu.scroll + menu.cursor)
					/ (player.weaponCount - 1);
			Painter.fillRect(Painter.centerX + 69, Painter.centerY + 22 + barY, 3, 9, Painter.packRgb(64, 40, 36));
		}

		// Sockets are laid out in two rows of four, 36 pixels apart across and 13 pixels down;
		// socket 5 sits in column 1 of row 1.
		for (int socket = 0; socket < 8; socket++) {
			if (socket >= player.weapons[menu.scroll + menu.cursor].socketCount) {
				break;
			}
			int socketX = Painter.centerX - 72 + socket % 4 * 36;
			int socketY = Painter.centerY - 28 + socket / 4 * 13;

			if (player.weapons[menu.scroll + menu.cursor].sockets[socket] != 0) {
				world.weaponPanel.drawFrame(socketX, socketY, 0, 1, 1);
				// 高 8 位为数值，低 8 位为物品编号
				int gemLevel = player.weapons[menu.scroll + menu.cursor].sockets[socket] >> 8;
				int gemType = player.weapons[menu.scroll + menu.cursor].sockets[socket] & 255;
				// Socket 0x0302, for example, shows the name of attribute 2 with level 3 appended.
				String string = attributeNames[gemType] + gemLevel;
				
				TextLayout.setColor(0, 0, 0);
				TextLayout.drawText(string, socketX + 17, socketY + 1, 4);
			} else {
				world.weaponPanel.drawFrame(socketX, socketY + 1, 0, 1, 0);
			}
		}

		// 弹出菜单
		if (menu.mode == 1) {
			// The popup opens at the cursor row but is pulled up to centerY + 41 when its 31
			// pixels would extend past centerY + 72. Rows 2 and 3 (48 + 31 > 72) both open there.
			int popupY = Painter.centerY + 22 + menu.cursor * 13;
			if (popupY + 31 > Painter.centerY + 72) {
				popupY = Painter.centerY + 41;
			}
			Painter.clearRectClip(Painter.centerX + 20, popupY, 42, 31, 8);
			// subCursor 0 highlights the equip entry and 1 the sell entry, 15 pixels apart.
			Painter.fillRect(Painter.centerX + 21, popupY + 1 + menu.subCursor* 15, 40, 14, Painter.packRgb(220, 140, 10));
			TextLayout.setColor(255, 255, 255);
			TextLayout.drawText("装备", Painter.centerX + 41, popupY + 2,4);
			TextLayout.drawText("卖", Painter.centerX + 41, popupY + 17,4);
		}
	}
	
	// 处理输入
	private void drawDialogUnderlay() {
		// Lets a dialog draw above the screen it came from. This only happens on screen 40: there,
		// message 34 repaints the result screen and message 33 calls openMenu, unless
		// Game.pop(false) returns 39.
		if (Game.screenId == 40) {
			if (world.messageBox.messageId == 34 && Game.pop(false) != 39) {
				drawResult();
				return;
			}
			if (world.messageBox.messageId == 33 && Game.pop(false) != 39) {
				openMenu();
				return;
			}
		}
	}

	// 对话 33 下面的画面：没有对应的画面（screenId 40 从未设置），不画
	private void openMenu() {
	}
	
	/**
	 * Draws the synthesis screen for the four modes that handleItemKey steps through: 0 picks the
	 * weapon to improve, 1 picks the material, 2 picks the effects to buy, and 3 picks the socket
	 * for a skill effect.
	 */
	private void drawWeaponSelect() {
		if (Game.screenId == 19) {
			drawDialogUnderlay();
			Painter.clearRectClip(0, 0, Painter.screenWidth, Painter.screenHeight, 12);
		}

		// Bit 1 of the frame counter swaps the highlight every two frames.
		if ((world.framesThisSecond >> 1) % 2 == 0) {
			world.idleAnim.drawFrame(Painter.centerX, Painter.centerY - 20, 3, 0,
					1 + menu.cursor);
		} else {
			world.idleAnim.drawFrame(Painter.centerX, Painter.centerY - 20, 3, 0, 0);
		}
		Painter.drawClippedImage(Painter.centerX - 14, Painter.centerY - 25,
				world.digitStrip, 140, 0, 8, 6);
		// While effects are being chosen, the money shown is the balance minus every chosen price,
		// so 5000 with picks of 500 and 1000 shows 3500.
		if (menu.mode >= 2) {
			int total = 0;
			for (int slot = 0; slot < slotCount; slot++) {
				if (slots[slot].chosen != 0) {
					total += slots[slot].price;
				}
			}
			world.drawNumber(Painter.centerX - 5, Painter.centerY - 24,Game.saveState.money - total);
		} else {
			world.drawNumber(Painter.centerX - 5, Painter.centerY - 24,Game.saveState.money);
		}
		// The hint frame is hidden on frames 5 to 7 of each second, which makes it blink.
		if (world.framesThisSecond < 5 || world.framesThisSecond > 7) {
			world.idleAnim.drawFrame(Painter.centerX,Painter.centerY + 61 + 20 * 4, 3, 0, 8);
		}
		if (menu.mode == 0) {
			// The mode title moves left 4 pixels per animTick inside a 128-pixel clip. animTick
			// runs from 0 to 64, so the title crosses 256 pixels before wrapping.
			TextLayout.setClipRect(Painter.centerX - 64,Painter.centerY - 89, 128, 16);
			TextLayout.setColor(255, 255, 0);
			TextLayout.drawText("选择主要武器", Painter.centerX + 54 - menu.animTick * 4,
					Painter.centerY - 87, 1);
			TextLayout.setClipRect(0, 0, Painter.screenWidth,Painter.screenHeight);
		} else if (menu.mode == 1) {
			TextLayout.setClipRect(Painter.centerX - 64,Painter.centerY - 89, 128, 16);
			TextLayout.setColor(255, 255, 0);
			TextLayout.drawText("选择拆分武器", Painter.centerX + 54 - menu.animTick
					* 4, Painter.centerY - 87, 1);
			TextLayout.setClipRect(0, 0, Painter.screenWidth,Painter.screenHeight);

			// In mode 1 the chosen main weapon stays on show while the material is picked from the
			// list below it.
			if (player.type == 0 || player.type == 6) {
				drawIcon(Painter.centerX - 71, Painter.centerY - 10,
						player.weapons[selected].grade % 10);
			} else {
				drawIcon(Painter.centerX - 71, Painter.centerY - 10,
						player.weapons[selected].grade % 10);
			}

			drawNumber(Painter.centerX + 52, Painter.centerY - 11,
					player.weapons[selected].grade + 1, 1);
			drawNumber(Painter.centerX + 39, Painter.centerY + 2,
					player.weapons[selected].attack, 1);
			drawNumber(Painter.centerX + 46, Painter.centerY + 2,
					player.weapons[selected].maxAttack, 0);
			drawNumber(Painter.centerX + 39, Painter.centerY + 14,
					player.weapons[selected].defense, 1);
			drawNumber(Painter.centerX + 46, Painter.centerY + 14,
					player.weapons[selected].maxDefense, 0);

			// The same two-by-four socket grid as the weapon list, placed lower to fit this
			// screen.
			for (int socket = 0; socket < 8; socket++) {
				if (socket >= player.weapons[selected].socketCount) {
					break;
				}

				int socketX = Painter.centerX - 72 + socket % 4 * 36;
				int socketY = Painter.centerY + 24 + socket / 4 * 13;

				if (player.weapons[selected].sockets[socket] != 0) {
					world.weaponPanel.drawFrame(socketX, socketY, 0, 1, 1);
					int gemLevel = player.weapons[selected].sockets[socket] >> 8;
					int gemType = player.weapons[selected].sockets[socket] & 255;
					String string = attributeNames[gemType] + gemLevel;
					TextLayout.setColor(0, 0, 0);
					TextLayout.drawText(string, socketX + 17, socketY + 1,4);
				} else {
					world.weaponPanel.drawFrame(socketX, socketY + 1, 0, 1, 0);
				}
			}
		} else if (menu.mode >= 2) {
			TextLayout.setClipRect(Painter.centerX - 64,Painter.centerY - 89, 128, 16);
			TextLayout.setColor(255, 255, 0);
			TextLayout.drawText("选择合成效果", Painter.centerX + 54 - menu.animTick* 4, Painter.centerY - 87, 1);
			TextLayout.setClipRect(0, 0, Painter.screenWidth,Painter.screenHeight);
		}

		// Black info box holding the description of the highlighted entry.
		Painter.fillRect(Painter.centerX - 86, Painter.centerY + 70, 172, 60,Painter.packRgb(0, 0, 0));
		Painter.setColorRgb(250, 190, 120);
		Painter.drawRect(Painter.centerX - 86, Painter.centerY + 70, 172, 60);
		// Modes 2 and 3 show the main weapon, the candidate list and a preview of every chosen
		// effect applied to that weapon.
		if (menu.mode >= 2) {
			if (player.type == 0 || player.type == 6) {
				drawIcon(Painter.centerX - 71, Painter.centerY - 10,
						player.weapons[selected].grade % 10);
			} else {
				drawIcon(Painter.centerX - 71, Painter.centerY - 10,
						player.weapons[selected].grade % 10);
			}

			drawNumber(Painter.centerX + 52, Painter.centerY - 11,
					player.weapons[selected].grade + 1, 1);
			drawNumber(Painter.centerX + 39, Painter.centerY + 2,
					player.weapons[selected].attack, 1);
			drawNumber(Painter.centerX + 46, Painter.centerY + 2,
					player.weapons[selected].maxAttack, 0);
			drawNumber(Painter.centerX + 39, Painter.centerY + 14,
					player.weapons[selected].defense, 1);
			drawNumber(Painter.centerX + 46, Painter.centerY + 14,
					player.weapons[selected].maxDefense, 0);
			for (int socket = 0; socket < 8; socket++) {
				if (socket >= player.weapons[selected].socketCount) {
					break;
				}

				int socketX = Painter.centerX - 72 + socket % 4 * 36;
				int socketY = Painter.centerY + 24 + socket / 4 * 13;

				if (player.weapons[selected].sockets[socket] != 0) {
					world.weaponPanel.drawFrame(socketX, socketY, 0, 1, 1);
					int gemLevel = player.weapons[selected].sockets[socket] >> 8;
					int gemType = player.weapons[selected].sockets[socket] & 255;
					String string = attributeNames[gemType]+ gemLevel;
					TextLayout.setColor(0, 0, 0);
					TextLayout.drawText(string, socketX + 17, socketY + 1,4);
				} else {
					world.weaponPanel.drawFrame(socketX, socketY + 1, 0, 1, 0);
				}
			}

			// Three visible candidate rows starting at menu.scroll, or fewer when slotCount is
			// smaller.
			for (int row = 0; row < 3;row++) {
				if (row >= slotCount) {
					break;
				}
				// Chosen entries get a highlight behind their row.
				if (slots[menu.scroll + row].chosen != 0) {
					Painter.clearRectClip(Painter.centerX - 72, Painter.centerY- 70 + row * 13, 139, 12, 20);
					world.weaponPanel.drawFrame(Painter.centerX - 72, Painter.centerY - 70 + row * 13,0, 1, 4);
				}
				if (menu.cursor == row) {
					TextLayout.setColor(230, 230, 230);
				} else {
					TextLayout.setColor(64, 64, 64);
				}

				// Ids 20, 21 and 22 are the extra socket, attack and defense entries. Lower ids
				// are skill attributes, named from attributeNames with their level appended.
				if (slots[menu.scroll + row].attribute == 20) {
					TextLayout.drawText("追加空格",Painter.centerX - 62, Painter.centerY - 70 + row * 13,1);
				} else if (slots[menu.scroll + row].attribute == 21) {
					TextLayout.drawText("攻击力增加"+ (slots[menu.scroll + row].amount & 255), Painter.centerX - 62,Painter.centerY - 70 + row * 13, 1);

				} else if (slots[menu.scroll + row].attribute == 22) {
					TextLayout.drawText("防御力增加"+ (slots[menu.scroll + row].amount & 255), Painter.centerX - 62,Painter.centerY - 70 + row * 13, 1);

				} else {
					byte type= (byte) (slots[menu.scroll + row].attribute & 255);
					byte state=(byte) (slots[menu.scroll + row].amount & 255);
					TextLayout.drawText(attributeNames[type]+ state, Painter.centerX - 62,Painter.centerY - 70 + row * 13, 1);
				}
				// The price is right-aligned at the end of the row.
				TextLayout.drawText(String.valueOf(slots[menu.scroll + row].price), Painter.centerX + 60, Painter.centerY- 70 + row * 13, 2);
			}

			TextLayout.setColor(230, 230, 230);
			// Info box for the row under the cursor: ids 20 to 22 have fixed text, and skills use
			// attributeDescriptions.
			if (slots[menu.scroll + menu.cursor].attribute == 20) {
				TextLayout.drawText("追加空格", Painter.centerX - 70,Painter.centerY + 76, 1);
				TextLayout.setColor(255, 255, 0);
				drawWrappedText("增加技能空格", Painter.centerX - 70, Painter.centerY + 94, 1, 140);
			} else if (slots[menu.scroll + menu.cursor].attribute == 21) {
				TextLayout.drawText("追加攻击力", Painter.centerX- 70, Painter.centerY + 76, 1);
				TextLayout.setColor(255, 255, 0);
				drawWrappedText("追加攻击力", Painter.centerX - 70, Painter.centerY + 94, 1, 140);
			} else if (slots[menu.scroll + menu.cursor].attribute == 22) {
				TextLayout.drawText("追加防御力", Painter.centerX- 70, Painter.centerY + 76, 1);
				TextLayout.setColor(255, 255, 0);
				drawWrappedText("追加防御力", Painter.centerX - 70, Painter.centerY + 94, 1, 140);
			} else {
				byte b3 =(byte) (slots[menu.scroll + menu.cursor].attribute & 255);
				TextLayout.drawText(attributeNames[b3], Painter.centerX - 70,Painter.centerY + 76, 1);
				TextLayout.setColor(255, 255, 0);
				drawWrappedText(attributeDescriptions[b3], Painter.centerX - 70, Painter.centerY + 94, 1, 140);
			}

			// Overlays the chosen effects on the weapon preview, so the result is visible before
			// it is confirmed with '*'.
			for (int slot = 0; slot < slotCount; slot++) {
				if (slots[slot].chosen != 0) {
					if (slots[slot].attribute < 20) {
						int socketX;
						int socketY;
						// In mode 3 the entry being placed follows subCursor; every other entry
						// stays at its stored socket.
						if (menu.scroll + menu.cursor == slot && menu.mode == 3) {
							socketX = Painter.centerX - 72 + menu.subCursor % 4 * 36;
							socketY = Painter.centerY + 24 + menu.subCursor / 4 * 13;
						} else {
							socketX = Painter.centerX - 72 + slots[slot].socket % 4
									* 36;
							socketY = Painter.centerY + 24 + slots[slot].socket / 4
									* 13;
						}
						world.weaponPanel.drawFrame(socketX, socketY, 0, 1, 1);
						byte kind = slots[slot].socket;
						byte type = slots[slot].attribute;
						String string;
						// 与已有同类物品合并时显示数值之和
						if ((player.weapons[selected].sockets[kind] & 255) == slots[slot].attribute) {
							// A skill placed on a socket that already holds the same attribute
							// shows the merged level: an existing 0x0302 plus amount 4 reads as
							// level 7.
							string = attributeNames[type] + (slots[slot].amount + (player.weapons[selected].sockets[kind] >> 8));
						} else {
							string = attributeNames[type] + slots[slot].amount;
						}
						TextLayout.setColor(255, 30, 0);
						TextLayout.drawText(string, socketX + 17, socketY + 1,4);
					} else if (slots[slot].attribute == 20) {
						// An extra socket appears at index socketCount; with 5 sockets it lands in
						// column 1 of row 1.
						int newSocketX = Painter.centerX - 72 + player.weapons[selected].socketCount
								% 4 * 36;
						int newSocketY = Painter.centerY + 24 + player.weapons[selected].socketCount
								/ 4 * 13;
						world.weaponPanel.drawFirstFrame(newSocketX, newSocketY + 1, 0, 1, 0, (short)16);
					} else if (slots[slot].attribute == 21) {
						// The old attack figure is covered over, and the new one is drawn capped
						// at maxAttack: attack 40 plus 5 with a maximum of 42 shows 42.
						Painter.fillRect(Painter.centerX + 12,Painter.centerY + 2, 27, 8, Painter.packRgb(196, 186, 173));
						if (player.weapons[selected].attack + slots[slot].amount <= player.weapons[selected].maxAttack) {
							drawLargeDigits(Painter.centerX + 39,Painter.centerY + 2, player.weapons[selected].attack+ slots[slot].amount, 1);
						} else {
							drawLargeDigits(Painter.centerX + 39,Painter.centerY + 2,player.weapons[selected].maxAttack, 1);
						}
					} else if (slots[slot].attribute == 22) {
						Painter.fillRect(Painter.centerX + 12,Painter.centerY + 14, 27, 8, Painter.packRgb(196, 186, 173));
						if (player.weapons[selected].defense + slots[slot].amount <= player.weapons[selected].maxDefense) {
							drawLargeDigits(Painter.centerX + 39,Painter.centerY + 14, player.weapons[selected].defense+ slots[slot].amount, 1);
						} else {
							drawLargeDigits(Painter.centerX + 39,Painter.centerY + 14, player.weapons[selected].maxDefense,1);
						}
					}
				}
			}
			// Mode 3 marks the socket under subCursor with a filled, outlined box.
			if (menu.mode == 3) {
				int cursorX = Painter.centerX - 72 + menu.subCursor % 4 * 36;
				int cursorY = Painter.centerY + 24 + menu.subCursor / 4 * 13;
				Painter.fillRectColor(cursorX + 1, cursorY + 1, 33, 12, Painter.packRgb(0, 64, 128));
				Painter.setColorRgb(255, 128, 64);
				Painter.drawRect(cursorX + 1, cursorY + 1, 33, 12);
			}
			// Scroll bar over a 29-pixel track, shown once there are more than three candidates.
			if (slotCount > 3) {
				int barY = 29 * (menu.scroll + menu.cursor)/ (slotCount - 1);
				Painter.fillRect(Painter.centerX + 69, Painter.centerY - 69 + barY, 3, 8, Painter.packRgb(64, 40, 36));
			}
		} else {
			// Modes 0 and 1 show the weapon list instead of the candidates.
			drawEquipPanel();
		}
		// animTick wraps after 64, which restarts the title scroll.
		menu.animTick++;
		if (menu.animTick > 64) {
			menu.animTick = 0;
		}
	}
	
	/**
	 * Draws the settings screen: volume bars from 0 to 5, speed bars, and a third reset entry that
	 * appears only when the screen was opened from the title. This matches the three rows
	 * handleOptionKey allows in that case.
	 */
	private void drawOptions() {
		if (Game.screenId == 7) {
			Painter.clearRectClip(0, 0, Painter.screenWidth, Painter.screenHeight, 16);
		}

		// Frame (cursor << 2) + progress plays a four-frame opening for the selected row; progress
		// climbs to 3 and stays there.
		world.optionsPanel.drawFrame(Painter.centerX, Painter.centerY, 3, 0,
				(menu.cursor << 2) + menu.progress);
		if (menu.cursor == 0) {
			TextLayout.setColor(255, 255, 255);
		} else {
			TextLayout.setColor(105, 105, 105);
		}
		TextLayout.drawText("声音", Painter.centerX - 12, Painter.centerY
				- 64, 2);
		// One 6-pixel bar is drawn per volume step.
		for (int bar = 0; bar < Game.saveState.volume; bar++) {
			Painter.fillRect(Painter.centerX + 1 + bar * 6, Painter.centerY - 63,5, 9, Painter.packRgb(216, 162, 46));
			Painter.fillRect(Painter.centerX + 1 + bar * 6, Painter.centerY - 63,4, 8, Painter.packRgb(255, 226, 70));
		}

		if (menu.cursor == 1) {
			TextLayout.setColor(255, 255, 255);
		} else {
			TextLayout.setColor(105, 105, 105);
		}
		TextLayout.drawText("速度", Painter.centerX - 12, Painter.centerY- 45, 2);
		for (int bar = 0; bar < Game.saveState.gameSpeed; bar++) {
			Painter.fillRect(Painter.centerX + 1 + bar * 6, Painter.centerY - 45,5, 9, Painter.packRgb(216, 162, 46));
			Painter.fillRect(Painter.centerX + 1 + bar * 6, Painter.centerY - 45, 4, 8, Painter.packRgb(255, 226, 70));
		}

		// When Game.pop(false) returns 4, the title menu is underneath this screen, and the reset
		// entry is offered.
		if (Game.pop(false) == 4) {
			if (menu.cursor == 2) {
				TextLayout.setColor(255, 255, 255);
			} else {
				TextLayout.setColor(105, 105, 105);
			}
			TextLayout.drawText("游戏初始化", Painter.centerX, Painter.centerY- 26, 4);
		}

		if (menu.progress < 3) {
			menu.progress++;
		}
	}

	/**
	 * Draws the reward screen shown after a story route ends: mode 0 lists the choices, mode 1
	 * asks for confirmation, mode 2 reports the gain, and mode 3 lists the heroes or difficulties
	 * unlocked. handleRewardKey moves between the modes.
	 */
	private void drawRewardDialog() {
		// 每种奖励类型可选的效果编号
		short[][] effectTable = new short[4][];
		short[] effectIds = new short[8];
		effectIds[0] = 1;
		effectIds[1] = 4;
		effectIds[2] = 7;
		effectIds[3] = 10;
		effectTable[0] = effectIds;
		effectIds = new short[8];
		effectIds[0] = 2;
		effectIds[1] = 5;
		effectIds[2] = 8;
		effectIds[3] = 11;
		effectTable[1] = effectIds;
		effectIds = new short[8];
		effectIds[0] = 12;
		effectIds[1] = 13;
		effectIds[2] = 14;
		effectIds[3] = 15;
		effectTable[2] = effectIds;
		// Only difficulty 3 fills all eight entries, matching the menu.level of 7 set for it in
		// handleResultKey. Lower difficulties list four entries with menu.level 3.
		effectIds = new short[8];
		effectIds[0] = 16;
		effectIds[1] = 17;
		effectIds[2] = 18;
		effectIds[3] = 19;
		effectIds[4] = 20;
		effectIds[5] = 21;
		effectIds[6] = 22;
		effectIds[7] = 23;
		effectTable[3] = effectIds;

		// Top of a 188-pixel dialog centred vertically; a 320-pixel-high screen gives 66.
		int dialogY = (Painter.screenHeight - 188) / 2;

		drawDialogUnderlay();

		world.resultPanel.drawFrame(Painter.centerX, Painter.centerY, 0, 0, 0);
		Painter.clearRectClip(0, 0, Painter.screenWidth, Painter.screenHeight, 16);
		if (menu.mode == 0) {
			world.rewardPanel.drawFrame(Painter.centerX, Painter.centerY , 0, 0, 1);
			// viewMode 1 is set when the hero already holds 32 accessories, so only a notice is
			// drawn.
			if (menu.viewMode != 0) {
				TextLayout.setColor(48, 48, 48);
				TextLayout.drawText("因空栏不足不能", Painter.centerX, Painter.centerY - 46, 4);
				TextLayout.drawText("保存物品", Painter.centerX, Painter.centerY - 28, 4);
				return;
			}

			TextLayout.setColor(255, 255, 255);
			TextLayout.drawText("选择奖励物品", Painter.centerX, Painter.centerY - 87, 4);
			// menu.level + 1 choices are listed, 17 pixels apart, with the one at menu.selection
			// in red.
			for (int option = 0; option < menu.level + 1; option++) {
				if (option == menu.selection) {
					TextLayout.setColor(255, 0, 0);
				} else {
					TextLayout.setColor(105, 105, 105);
				}
				TextLayout.drawText(world.effects[effectTable[stage.difficulty][option]].label, Painter.centerX, Painter.centerY - 64
						+ option * 17, 4);
			}
		} else if (menu.mode == 1) {
			// Frame 1 + cursor highlights yes or no.
			world.dialogPanel.drawFrame(Painter.centerX, Painter.centerY , 0, 0,1 + menu.cursor);

			TextLayout.setColor(140, 140, 240);
			TextLayout.drawText(world.effects[effectTable[stage.difficulty][menu.selection]].label, Painter.centerX, dialogY + 44, 4);
			TextLayout.setColor(0, 255, 0);
			drawWrappedText(world.effects[effectTable[stage.difficulty][menu.selection]].text,Painter.centerX, dialogY + 70, 4, 125);
			TextLayout.setColor(255, 255, 255);
			TextLayout.drawText("要选择吗？", Painter.centerX, dialogY + 104, 4);
			if (menu.cursor == 0) {
				TextLayout.setColor(255, 255, 255);
			} else {
				TextLayout.setColor(127, 127, 127);
			}
			TextLayout.drawText("是", Painter.centerX - 40, dialogY + 137, 1);
			if (menu.cursor == 1) {
				TextLayout.setColor(255, 255, 255);
			} else {
				TextLayout.setColor(127, 127, 127);
			}
			TextLayout.drawText("否", Painter.centerX + 19 + 10, dialogY + 137, 1);
		} else if (menu.mode == 2) {
			world.dialogPanel.drawFrame(Painter.centerX, Painter.centerY , 0, 0, 0);
			TextLayout.setColor(255, 255, 255);
			TextLayout.drawText("获得了奖励物品", Painter.centerX, dialogY + 46, 4);
		} else if (menu.mode == 3) {
			// unlockedIds values 0 to 6 are hero types, named from unitSprites; 8 and 9 are the
			// two difficulty unlocks that handleRewardKey records.
			if (menu.unlockedIds[menu.selection] >= 0 && menu.unlockedIds[menu.selection] <= 6) {
				world.dialogPanel.drawFrame(Painter.centerX, Painter.centerY , 0, 0,0);
				TextLayout.setColor(0, 255, 0);
				if (menu.selection == 2) {
					menu.selection = 3;
				}
				TextLayout.drawText(world.unitSprites[menu.unlockedIds[menu.selection]].label, Painter.centerX,dialogY + 46, 4);
				TextLayout.setColor(255, 255, 255);
				TextLayout.drawText("已解除", Painter.centerX, dialogY + 64, 4);
			} else if (menu.unlockedIds[menu.selection] == 8) {
				world.dialogPanel.drawFrame(Painter.centerX, Painter.centerY , 0, 0,0);
				TextLayout.setColor(0, 255, 0);
				TextLayout.drawText("修罗难度", Painter.centerX, dialogY + 46, 4);
				TextLayout.setColor(255, 255, 255);
				TextLayout.drawText("已解除", Painter.centerX, dialogY + 64, 4);
			} else if (menu.unlockedIds[menu.selection] == 9) {
				world.dialogPanel.drawFrame(Painter.centerX, Painter.centerY , 0, 0,0);
				TextLayout.setColor(0, 255, 0);
				TextLayout.drawText("无双难度", Painter.centerX, dialogY + 46, 4);
				TextLayout.setColor(255, 255, 255);
				TextLayout.drawText("已解除", Painter.centerX, dialogY + 64, 4);
			}
		}
	}


    /**
     * Draws the stage result, revealing one more line each time menu.progress rises. Progress
     * rises every five frames on screen 28, and each total is computed on the first frame of its
     * step, when pickCount is 0. From step 19 on it also shows the captured-weapon dialogs.
     */
    private void drawResult() {
        int rank = 0;
        // menu.level is set to 1 when the hero levels up at step 16 and moved to 2 a few frames
        // later; the panel frame follows it.
        if (this.menu.level == 1 && this.menu.pickCount == 4) this.menu.level = 2;

        TextLayout.setColor(255, 255, 255);
        world.resultPanel.drawFrame(Painter.centerX, Painter.centerY, 0, 0,
                this.menu.level);

        TextLayout.drawText("\u6740\u654c\u6570:", Painter.centerX - 90, Painter.centerY - 66, 1);
        // Each step reveals one label or value, so the result builds up line by line.
        if (menu.progress > 0) {
            TextLayout.drawText(new StringBuffer().append((stage.kills))
                    .append(" \u4e2a").toString(), Painter.centerX - 40 + 20, Painter.centerY - 66, 1);
        }
        if (menu.progress > 1) {
            TextLayout.drawText("\u51fb\u6740\u654c\u5c06\u6570:", Painter.centerX - 90, Painter.centerY - 46, 1);
        }
        if (menu.progress > 2) {
            TextLayout.drawText(new StringBuffer().append((stage.generalKills))
                    .append(" \u4e2a").toString(), Painter.centerX - 40 + 20, Painter.centerY - 46, 1);
        }
        if (menu.progress > 3) {
            TextLayout.drawText("\u6240\u7528\u65f6\u95f4:", Painter.centerX - 90, Painter.centerY - 26, 1);
        }
        if (menu.progress > 4) {
            // Time used is the starting limit minus the time left. The limit is 30, 20 or 15
            // minutes by difficulty, or 3 minutes after a death; difficulty 0 with 1,200,000 ms
            // left means 600,000 ms used.
            int usedTime;
            if (stage.deathCount == 0) {
                if (stage.difficulty < 2) {
                    usedTime = 1800000 - stage.timeLeft;
                } else if (stage.difficulty == 2) {
                    usedTime = 1200000 - stage.timeLeft;
                } else {
                    usedTime = 900000 - stage.timeLeft;
                }
            } else {
                usedTime = 180000 - stage.timeLeft;
            }
            // Formatted as mm:ss'hh with zero padding, so 754,320 ms becomes 12:34'32.
            String minutes = String.valueOf(usedTime / 60000);
            if (minutes.length() < 2) minutes = new StringBuffer().append("0").append(minutes).toString();
            String timeText = new StringBuffer().append(minutes).append(":").toString();
            String seconds = String.valueOf(usedTime % 60000 / 1000);
            if (seconds.length() < 2) seconds = new StringBuffer().append("0").append(seconds).toString();
            timeText = new StringBuffer().append(timeText).append(seconds).append("\'").toString();
            String hundredths = String.valueOf(usedTime % 1000 / 10);
            if (hundredths.length() < 2) hundredths = new StringBuffer().append("0").append(hundredths).toString();
            TextLayout.drawText(new StringBuffer().append(timeText).append(hundredths).toString(), Painter.centerX - 40, Painter.centerY - 26, 1);
        }
        if (menu.progress > 5) {
            TextLayout.drawText("\u7b49\u7ea7:", Painter.centerX - 38, Painter.centerY - 3, 1);
        }
        if (menu.progress > 6) {
            // The rank starts from generals defeated: 100 percent gives 3, 70 to 99 gives 2, 40 to
            // 69 gives 1, anything less gives 0. Kills of 81 percent or more add one and fewer
            // take one away; beating the target time adds one and missing it takes one away. The
            // result is clamped to 0 to 3.
            int hitPercent;
            int killPercent;
            // A stage with no generals counts as having one, so the percentage never divides by
            // zero; the 1 is written back into stage.
            stage.generalCount = stage.generalCount == 0 ? 1 : stage.generalCount;
            // Example: 7 of 10 generals gives 70 and rank 2; kills of 90 percent lift it to 3;
            // missing the target time drops it back to 2.
            hitPercent = stage.generalKills * 100 / stage.generalCount;
            hitPercent = hitPercent > 100 ? 100 : hitPercent;
            if (hitPercent == 100) {
                rank = 3;
            } else if (hitPercent >= 70 && hitPercent <= 99) {
                rank = 2;
            } else if (hitPercent >= 40 && hitPercent <= 69) {
                rank = 1;
            } else {
                rank = 0;
            }
            killPercent = stage.kills * 100 / (world.enemyCount + stage.playerExp);
            killPercent = killPercent > 100 ? 100 : killPercent;
            if (killPercent >= 81 && killPercent <= 100) {
                if (++rank > 3) rank = 3;
            } else if (--rank < 0) rank = 0;
            // The target time is half the limit: 15, 10 or 7.5 minutes, or 1.5 minutes after a
            // death.
            int targetTime;
            int usedTime;
            if (stage.deathCount == 0) {
                if (stage.difficulty < 2) {
                    targetTime = 900000;
                    usedTime = 1800000 - stage.timeLeft;
                } else if (stage.difficulty == 2) {
                    targetTime = 600000;
                    usedTime = 1200000 - stage.timeLeft;
                } else {
                    targetTime = 450000;
                    usedTime = 900000 - stage.timeLeft;
                }
            } else {
                targetTime = 90000;
                usedTime = 180000 - stage.timeLeft;
            }
            if (usedTime <= targetTime) {
                if (++rank > 3) rank = 3;
            } else if (--rank < 0) rank = 0;

            // Stored as rank + 1 for each stage and difficulty. The tutorial stage 30 is not
            // recorded.
            if (stage.stageId < 30) {
                player.stageRanks[stage.stageId][stage.difficulty] = (byte) (rank + 1);
            }

            // After a death the drawn grade uses rank 3, while the value stored above keeps the
            // computed rank.
            if (stage.deathCount > 0) rank = 3;
            world.resultPanel.drawFrame(Painter.centerX + 50 - 15,
                    Painter.centerY - 4 + 13 - 22, 0, 1, 3 - rank);
        }
        if (menu.progress > 7) {
            TextLayout.drawText("\u83b7\u5f97:", Painter.centerX - 90, Painter.centerY + 47, 1);
        }
        if (menu.progress > 8) {
            TextLayout.drawText(new StringBuffer().append((stage.goldFound))
                    .append(" \u91d1").toString(), Painter.centerX - 40, Painter.centerY + 47, 1);
        }

        if (menu.progress > 9) {
            TextLayout.drawText("\u5956\u52b1\u91d1:", Painter.centerX - 90, Painter.centerY + 67, 1);
        }

        if (menu.progress > 10) {
            // Computed once, at step 11: level * 1000 after a death, otherwise (difficulty + 1) *
            // generals * 500, so difficulty 1 with 6 generals gives 6000. handleResultKey repeats
            // this calculation when the reveal is skipped.
            if (menu.progress == 11 && menu.pickCount == 0) {
                if (stage.deathCount > 0) {
                    bonusScore = player.level * 1000;
                } else {
                    bonusScore = (stage.difficulty + 1) * stage.generalKills * 500;
                }
            }
            TextLayout.drawText(new StringBuffer().append((bonusScore))
                    .append(" \u91d1").toString(), Painter.centerX - 40, Painter.centerY + 67, 1);
        }
        if (menu.progress > 11) {
            TextLayout.drawText("\u603b\u8d44\u4ea7:", Painter.centerX - 38, Painter.centerY + 91, 1);
        }
        if (menu.progress > 12) {
            // Display only. The saved balance is increased in handleResultKey.
            if (menu.progress == 13 && menu.pickCount == 0) {
                totalGold = Game.saveState.money + stage.goldFound
                        + bonusScore;
            }
            TextLayout.drawText(new StringBuffer().append((totalGold))
                    .append(" \u91d1").toString(), Painter.centerX + 6,
                    Painter.centerY + 91, 1);
        }
        if (menu.progress > 13) {
            TextLayout.drawText("\u5956\u52b1\u7ecf\u9a8c:", Painter.centerX - 38, Painter.centerY + 115, 1);
        }
        if (menu.progress > 14) {
            // rank is recomputed every frame in the step-6 block above, so it is already set here.
            // Experience is level * 50, 100, 200 or 300 by rank; level 12 at rank 2 gives 2400.
            if (menu.progress == 15 && menu.pickCount == 0) {
                switch (rank) {
                    case 0:
                        expReward = player.level * 50;
                        break;
                    case 1:
                        expReward = player.level * 100;
                        break;
                    case 2:
                        expReward = player.level * 200;
                        break;
                    case 3:
                        expReward = player.level * 300;
                }
                SaveData weapon = player.weapons[player.weaponIndex];
                // Each socket with attribute 8 adds twice its level in percent: level 3 adds 6
                // percent, turning 2400 into 2544.
                for (int n = 0; n < weapon.socketCount; n++) {
                    if ((weapon.sockets[n] & 0xFF) == 8) { // 经验：增加经验值获得量
                        expReward += expReward * ((weapon.sockets[n] >> 8) << 1) / 100;
                    }
                }
            }
            String expText = new StringBuffer().append(expReward)
                    .append(" \u7ecf\u9a8c").toString();
            if (menu.progress == 16 && menu.pickCount == 4) {
                if (stage.deathCount > 0) {
                    player.experience += (expReward << 1);
                } else {
                    player.experience += expReward;
                }
                int nextExp = Game.getNextExp();
                // Levels up repeatedly while experience covers the next threshold, up to level 99.
                // Each level gives 4 stat points and 1 skill point, and nextExp is read again
                // after every level change.
                if (player.level < 99 && player.experience >= nextExp) {
                    while (player.level < 99 && player.experience >= nextExp) {
                        player.experience -= nextExp;
                        player.level++;
                        player.statPoints += 4;
                        player.skillPoints++;
                        menu.level = 1;
                        nextExp = Game.getNextExp();
                    }
                }
            }

            TextLayout.drawText(expText, Painter.centerX + 20, Painter.centerY + 115, 1);
        }
        // Captured weapons are offered only after the reveal passes step 18.
        if (menu.progress > 18 && Game.screenId == 28) this.drawCapturedWeapon();
        // result animation
        if (++menu.pickCount > 4 && Game.screenId == 28) {
            // Each step lasts five frames, and progress stops at 20.
            menu.pickCount = 0;
            if (menu.progress < 20) menu.progress++;
        }
        // burnTime counts down from 4 in mode 1. The panel is drawn burnTime * 10 pixels to the
        // right, so it slides in 40 pixels over four frames.
        if (menu.progress > 18 && menu.mode == 1 && menu.burnTime > 0) {
            menu.burnTime--;
        }

    }

    /**
     * Draws stage.timeLeft as mm:ss followed by hundredths, using 8-pixel digits; 1,234,560 ms
     * shows 20:34 and 56. The strip holds the ten digits, then two separators at x 80 and 84.
     */
    final void drawTime(int x, int y) {
        // Despite its name, this value is whole minutes.
        int hours = stage.timeLeft / 60000;
        int tens = hours / 10;
        Painter.drawClippedImage(x, y, this.digitSheet, tens * 8, 0, 8, 12);
        int units = hours % 10;
        Painter.drawClippedImage(x + 8, y, this.digitSheet, units * 8, 0, 8, 12);
        Painter.drawClippedImage(x + 16, y, this.digitSheet, 80, 0, 4, 12); // separator
        int seconds = stage.timeLeft / 1000 % 60;
        tens = seconds / 10;
        Painter.drawClippedImage(x + 20, y, this.digitSheet, tens * 8, 0, 8, 12);
        units = seconds % 10;
        Painter.drawClippedImage(x + 28, y, this.digitSheet, units * 8, 0, 8, 12);
        Painter.drawClippedImage(x + 36, y - 1, this.digitSheet, 84, 0, 5, 12); // separator
        int hundredths = stage.timeLeft / 10 % 100;
        tens = hundredths / 10;
        Painter.drawClippedImage(x + 41, y, this.digitSheet, tens * 8, 0, 8, 12);
        units = hundredths % 10;
        Painter.drawClippedImage(x + 49, y, this.digitSheet, units * 8, 0, 8, 12);
    }

    /**
     * Draws the captured-weapon flow that handleResultKey steps through on the result screen. Mode
     * 1 slides in the newest captured weapon, 2 asks whether to swap or discard when storage is
     * full, 3 picks the weapon to replace, 4 refuses the equipped one, and 5 confirms. The newest
     * capture is stage.slots[slotCount - 1].
     */
    private void drawCapturedWeapon() {
        if (this.menu.mode == 1) {
            // The icon strip may have been released earlier, so it is loaded when needed.
            if (weaponIcons == null) this.loadWeaponIcons();
            int panelX = Painter.centerX + this.menu.burnTime * 10;
            world.dialogPanel.drawFrame(panelX, Painter.centerY,
                    0, 0, 3);

            TextLayout.setColor(255, 255, 255);
            TextLayout.drawText(weaponNames[player.type * 10
                            + this.stage.slots[this.stage.slotCount - 1].grade % 10], panelX - 22,
                    Painter.centerY - 47, 1);
            this.drawIcon(panelX - 71,
                    Painter.centerY - 47,
                    this.stage.slots[this.stage.slotCount - 1].grade % 10);
            drawNumber(panelX + 50,
                    Painter.centerY - 46,
                    this.stage.slots[this.stage.slotCount - 1].grade + 1, 1);
            drawNumber(panelX + 39,
                    Painter.centerY - 33,
                    this.stage.slots[this.stage.slotCount - 1].attack, 1);
            drawNumber(panelX + 46,
                    Painter.centerY - 33,
                    this.stage.slots[this.stage.slotCount - 1].maxAttack, 0);
            drawNumber(panelX + 39,
                    Painter.centerY - 21,
                    this.stage.slots[this.stage.slotCount - 1].defense, 1);
            drawNumber(panelX + 46,
                    Painter.centerY - 21,
                    this.stage.slots[this.stage.slotCount - 1].maxDefense, 0);

            for (int socket = 0; socket < 8; socket++) {
                if (socket >= this.stage.slots[this.stage.slotCount - 1].socketCount) {
                    // Returns from the whole method once the sockets run out; nothing else is
                    // drawn in mode 1 after this loop.
                    return;
                }
                int socketX = Painter.centerX - 72 + socket % 4 * 36 + this.menu.burnTime * 10;
                int socketY = Painter.centerY - 10 + socket / 4 * 13;
                if (this.stage.slots[this.stage.slotCount - 1].sockets[socket] != 0) {
                    world.weaponPanel.drawFrame(socketX, socketY, 0, 1, 1);
                    // high byte: level, low byte: name index
                    int gemLevel = this.stage.slots[this.stage.slotCount - 1].sockets[socket] >> 8;
                    int gemType = this.stage.slots[this.stage.slotCount - 1].sockets[socket]
                            & 255;
                    String gemText = new StringBuffer().append(attributeNames[gemType]).append(gemLevel).toString();
                    TextLayout.setColor(0, 0, 0);
                    TextLayout.drawText(gemText, socketX + 17, socketY + 1, 4);
                } else {
                    world.weaponPanel.drawFrame(socketX, socketY + 1, 0, 1, 0);
                }
            }
        } else if (this.menu.mode == 2) {
            world.dialogPanel.drawFrame(Painter.centerX,
                    Painter.centerY, 0, 0, 1 + this.menu.selection);
            TextLayout.setColor(255, 255, 255);
            TextLayout.drawText("\u6b66\u5668\u5e93\u91cc\u6ca1\u6709\u7a7a\u680f",
                    Painter.centerX, Painter.centerY - 50, 4);
            TextLayout.drawText("\u8981\u4ea4\u6362\u6b66\u5668\u5417\uff1f", Painter.centerX,
                    Painter.centerY - 30, 4);
            TextLayout.drawText("\u4ea4\u6362", Painter.centerX - 35, Painter.centerY + 43, 4);
            TextLayout.drawText("\u4e22\u5f03", Painter.centerX + 34, Painter.centerY + 43, 4);
        } else if (this.menu.mode == 3) {
            Painter.clearRectClip(0, 0, Painter.screenWidth,
                    Painter.screenHeight, 16);
            // The blink phase is the inverse of the synthesis screen's: the highlight shows on odd
            // two-frame periods.
            if ((this.world.framesThisSecond >> 1) % 2 == 1) {
                this.world.idleAnim.drawFrame(Painter.centerX,
                        Painter.centerY - 20, 3, 0, 5 + this.menu.cursor);
            } else {
                this.world.idleAnim.drawFrame(Painter.centerX,
                        Painter.centerY - 20, 3, 0, 4);
            }
            Painter.fillRect(Painter.centerX - 86, Painter.centerY + 70, 172, 60, Painter.packRgb(0, 0, 0));
            Painter.setColorRgb(250, 190, 120);
            Painter.drawRect(Painter.centerX - 86, Painter.centerY + 70, 172, 60);

            // The top half shows the captured weapon with its sockets; the bottom half shows the
            // stored weapon under the cursor that it would replace.
            if (this.player.type != 0 && this.player.type != 6) {
                this.drawIcon(Painter.centerX - 71,
                        Painter.centerY - 10,
                        this.stage.slots[this.stage.slotCount - 1].grade % 10);
            } else {
                this.drawIcon(Painter.centerX - 71,
                        Painter.centerY - 10,
                        this.stage.slots[this.stage.slotCount - 1].grade % 10);
            }
            this.drawNumber(Painter.centerX + 50,
                    Painter.centerY - 11,
                    this.stage.slots[this.stage.slotCount - 1].grade + 1, 1);
            TextLayout.setColor(255, 255, 255);
            TextLayout.drawText(weaponNames[player.type * 10
                    + this.stage.slots[this.stage.slotCount - 1].grade % 10], Painter.centerX - 15,
                    Painter.centerY - 12, 1);
            drawNumber(
                    Painter.centerX + 39,
                    Painter.centerY + 2,
                    this.stage.slots[this.stage.slotCount - 1].attack, 1);
            drawNumber(
                    Painter.centerX + 46,
                    Painter.centerY + 2,
                    this.stage.slots[this.stage.slotCount - 1].maxAttack, 0);
            drawNumber(
                    Painter.centerX + 39,
                    Painter.centerY + 14,
                    this.stage.slots[this.stage.slotCount - 1].defense, 1);
            drawNumber(
                    Painter.centerX + 46,
                    Painter.centerY + 14,
                    this.stage.slots[this.stage.slotCount - 1].maxDefense, 0);

            for (int socket = 0; socket < 8
                    && socket < this.stage.slots[this.stage.slotCount - 1].socketCount; socket++) {
                int socketX = Painter.centerX - 72 + socket % 4 * 36;
                int socketY = Painter.centerY + 24 + socket / 4 * 13;
                if (this.stage.slots[this.stage.slotCount - 1].sockets[socket] != 0) {
                    this.world.weaponPanel.drawFrame(socketX, socketY, 0, 1, 1);
                    int gemLevel = this.stage.slots[this.stage.slotCount - 1].sockets[socket] >> 8;
                    int gemType = this.stage.slots[this.stage.slotCount - 1].sockets[socket]
                            & 255;
                    String gemText = new StringBuffer().append(attributeNames[gemType]).append(gemLevel).toString();
                    TextLayout.setColor(0, 0, 0);
                    TextLayout.drawText(gemText, socketX + 17, socketY + 1, 4);
                } else {
                    this.world.weaponPanel.drawFrame(socketX, socketY + 1, 0, 1, 0);
                }
            }

            Painter.fillRect(Painter.centerX - 20, Painter.centerY + 72, 100, 13,
                    Painter.packRgb(60, 60, 240));

            world.weaponPanel.drawFrame(Painter.centerX - 74, Painter.centerY + 74, 0,
                    1, 5);
            TextLayout.setColor(255, 255, 0);
            TextLayout.drawText("\u7b49\u7ea7", Painter.centerX - 4,
                    Painter.centerY + 74, 1);
            TextLayout.setColor(255, 255, 255);
            TextLayout.drawText("/", Painter.centerX + 40, Painter.centerY + 87, 1);
            TextLayout.drawText("/", Painter.centerX + 40,
                    Painter.centerY + 100, 1);
            TextLayout.drawText("\u653b\u51fb\u529b", Painter.centerX - 15,
                    Painter.centerY + 87, 1);
            TextLayout.drawText("\u9632\u5fa1\u529b", Painter.centerX - 15,
                    Painter.centerY + 100, 1);

            if (this.player.type != 0 && this.player.type != 6) {
                this.drawIcon(Painter.centerX - 71,
                        Painter.centerY + 76,
                        this.player.weapons[this.menu.scroll
                                + this.menu.cursor].grade % 10);
            } else {
                this.drawIcon(Painter.centerX - 71,
                        Painter.centerY + 76,
                        this.player.weapons[this.menu.scroll
                                + this.menu.cursor].grade % 10);
            }

            this.drawNumber(Painter.centerX - 10,
                    Painter.centerY + 75,
                    this.player.weapons[this.menu.scroll + this.menu.cursor].grade + 1,
                    1);
            TextLayout.setColor(255, 255, 255);
            TextLayout.drawText(weaponNames[player.type * 10
                            + player.weapons[this.menu.scroll + this.menu.cursor].grade % 10], Painter.centerX + 27,
                    Painter.centerY + 74, 1);
            drawNumber(
                    Painter.centerX + 39,
                    Painter.centerY + 88,
                    this.player.weapons[this.menu.scroll + this.menu.cursor].attack, 1);
            drawNumber(
                    Painter.centerX + 46,
                    Painter.centerY + 88,
                    this.player.weapons[this.menu.scroll + this.menu.cursor].maxAttack, 0);
            drawNumber(
                    Painter.centerX + 39,
                    Painter.centerY + 100,
                    this.player.weapons[this.menu.scroll + this.menu.cursor].defense, 1);
            drawNumber(
                    Painter.centerX + 46,
                    Painter.centerY + 100,
                    this.player.weapons[this.menu.scroll + this.menu.cursor].maxDefense, 0);

            for (int socket = 0; socket < 8
                    && socket < this.player.weapons[this.menu.scroll
                    + this.menu.cursor].socketCount; socket++) {
                // The stored weapon's sockets are shown as one compact row, 18 pixels apart, with
                // names only.
                int socketX = Painter.centerX - 72 + socket * 18;
                int socketY = Painter.centerY + 113;
                if (this.player.weapons[this.menu.scroll + this.menu.cursor].sockets[socket] != 0) {
                    this.world.weaponPanel.drawFrame(socketX, socketY, 0, 1, 3);
                    int gemType = player.weapons[this.menu.scroll + this.menu.cursor].sockets[socket] & 255;
                    String gemText = attributeNames[gemType];
                    TextLayout.setColor(0, 0, 0);
                    TextLayout.drawText(gemText, socketX + 8, socketY + 1, 4);
                } else {
                    world.weaponPanel.drawFrame(socketX, socketY + 1, 0, 1, 2);
                }
            }

            // Three-row list of stored weapons starting at menu.scroll. The equipped one is marked
            // because it cannot be replaced.
            for (int row = 0; row < 3 && row < this.player.weaponCount; row++) {
                if (this.menu.cursor == row) {
                    TextLayout.setColor(230, 230, 230);
                } else {
                    TextLayout.setColor(64, 64, 64);
                }
                TextLayout.drawText(weaponNames[player.type * 10
                        + this.player.weapons[this.menu.scroll + row].grade % 10], Painter.centerX - 60,
                        Painter.centerY - 69 + row * 13, 1);
                if (this.menu.scroll + row == this.player.weaponIndex) {
                    TextLayout.setColor(255, 255, 0);
                    TextLayout.drawText("\u5df2\u88c5\u5907", Painter.centerX + 60,
                            Painter.centerY - 69 + row * 13 - 1, 2);
                }
            }
            // scroll bar position
            if (this.player.weaponCount > 3) {
                // Scroll bar over a 28-pixel track, as in drawEquipPanel.
                int barOffset = 28 * (this.menu.scroll + this.menu.cursor)
                        / (this.player.weaponCount - 1);
                Painter.fillRect(Painter.centerX + 69, Painter.centerY - 69 + barOffset, 3, 9, Painter.packRgb(64, 40, 36));
            }
        } else if (this.menu.mode == 4) {
            Painter.clearRectClip(0, 0, Painter.screenWidth,
                    Painter.screenHeight, 16);
            world.dialogPanel.drawFrame(Painter.centerX,
                    Painter.centerY, 0, 0, 0);
            TextLayout.setColor(255, 255, 255);
            TextLayout.drawText("\u4e0d\u80fd\u8ddf\u88c5\u5907\u4e2d\u7684\u6b66\u5668\u4ea4\u6362",
                    Painter.centerX, Painter.centerY - 50, 4);
            TextLayout.drawText("\u7ed3\u675f\u6b66\u5668\u4ea4\u6362", Painter.centerX,
                    Painter.centerY - 30, 4);
        } else if (this.menu.mode == 5) {
            Painter.clearRectClip(0, 0, Painter.screenWidth,
                    Painter.screenHeight, 16);
            world.dialogPanel.drawFrame(Painter.centerX,
                    Painter.centerY, 0, 0, 0);
            TextLayout.setColor(255, 255, 255);
            TextLayout.drawText("\u66ff\u6362\u6210\u529f", Painter.centerX,
                    Painter.centerY - 30, 4);
        }
    }

    /**
     * Draws the help screen. Mode 0 lists the entries; mode 1 shows one page of help text from
     * scroller with its page number. handleNavigateKey refills scroller for each page.
     */
    private void drawMenu() {
        String[] titles = new String[] { "\u6e38\u620f\u8bf4\u660e",
                "\u64cd\u4f5c\u8bf4\u660e", "", "" };

        if (Game.screenId == 6) {
            Painter.clearRectClip(0, 0, Painter.screenWidth,
                    Painter.screenHeight, 16);
        }

        if (this.menu.mode == 0) {
            world.menuPanel.drawFrame(Painter.centerX,
                    Painter.centerY, 1, 0,
                    4 + (this.menu.cursor << 2) + this.menu.progress);
            // Four rows are drawn, although only the first two titles have text.
            for (int row = 0; row < 4; row++) {
                if (this.menu.cursor == row) {
                    TextLayout.setColor(255, 255, 90);
                } else {
                    TextLayout.setColor(105, 105, 105);
                }
                TextLayout.drawText(titles[row], Painter.centerX,
                        Painter.centerY - 46 + row * 19, 4);
            }
            if (this.menu.progress < 3) {
                this.menu.progress++;
            }
        } else if (this.menu.mode == 1) {
            world.menuPanel.drawFrame(Painter.centerX,
                    Painter.centerY, 2, 0, 0);
            for (int line = 0; line < this.scroller.count; line++) {
                TextLayout.drawText(this.scroller.entries[line],
                        Painter.centerX - 70,
                        Painter.centerY - 70 + line * 13, 1);
            }
            // The page label is subCursor + 1 over pickCount, the page total set when the entry
            // was opened, as in 3/25.
            String pageText = String.valueOf(this.menu.subCursor + 1);
            pageText = new StringBuffer().append(pageText).append("/").toString();
            pageText = new StringBuffer().append(pageText).append(this.menu.pickCount).toString();
            TextLayout.setColor(0, 0, 0);
            TextLayout.drawText(pageText, Painter.centerX,
                    Painter.centerY + 60, 4);
        }
    }

    /**
     * Draws the about screen for page 0 to 3, with six label lines per page except the last page's
     * five, and the page number at the bottom.
     */
    private void drawAbout() {
        if (Game.screenId == 60) {
            Painter.clearRectClip(0, 0, Painter.screenWidth,
                    Painter.screenHeight, 16);
        }

        world.menuPanel.drawFrame(Painter.centerX, Painter.centerY,
                4, 0, 0);

        if (this.page == 0) {
            for (int line = 0; line < 6; line++) {
                Painter.setColorRgb(0, 0, 0);
                // Lines are drawn 12 pixels apart from y 110.
                Painter.showText(this.labels[line], Painter.centerX, 110 + line * 12, 17);
            }
        } else if (this.page == 1) {
            for (int line = 6; line < 12; line++) {
                Painter.setColorRgb(0, 0, 0);
                Painter.showText(this.labels[line], Painter.centerX, 110 + (line - 6) * 12, 17);
            }
        } else if (this.page == 2) {
            for (int line = 12; line < 18; line++) {
                Painter.setColorRgb(0, 0, 0);
                Painter.showText(this.labels[line], Painter.centerX, 110 + (line - 12) * 12, 17);
            }
        } else if (this.page == 3) {
            for (int line = 18; line < 23; line++) {
                Painter.setColorRgb(0, 0, 0);
                Painter.showText(this.labels[line], Painter.centerX, 110 + (line - 18) * 12, 17);
            }
        }
        Painter.showText(
                        new StringBuffer().append("<").append('\u3000').append((this.page + 1)).append("\u3000")
                                .append(">").toString(),
                Painter.centerX, 212, 17);
    }

    /**
     * Draws the message box on screen 36. Message 34 first repaints the result screen underneath.
     * Question boxes show yes and no with the chosen one highlighted, and message 18 adds the
     * synthesis success rate.
     */
    private void drawConfirm() {
        if (world.messageBox.messageId == 34) {
            this.drawResult();
            // wipeTimer is also counted down here while the result screen is underneath the box.
            if (this.stage.wipeTimer > 0) {
                this.stage.wipeTimer--;
            }
        }
        Painter.clearRectClip(0, 0, Painter.screenWidth,
                Painter.screenHeight, 16);

        if (!world.messageBox.isQuestion) {
            world.dialogPanel.drawFrame(Painter.centerX,
                    Painter.centerY, 0, 0, 0);
        } else {
            world.dialogPanel.drawFrame(Painter.centerX,
                    Painter.centerY, 0, 0, 1
                            + (this.world.messageBox.noSelected ? 1 : 0));
        }
        TextLayout.setColor(255, 255, 255);
        // Lines come from splitMessage and are drawn 20 pixels apart.
        for (int line = 0; line < world.messageBox.lineCount; line++) {
            TextLayout.drawText(world.messageBox.lines[line],
                    Painter.centerX, Painter.centerY - 50 + line * 20, 4);
        }
        if (world.messageBox.messageId == 18) {
            // The success rate is 100 minus twice the main weapon's grade, the same chance
            // handleCommand rolls; grade 7 shows 86 percent.
            int successRate = 100 - (this.player.weapons[this.selected].grade << 1);
            String rateText = new StringBuffer().append("\u5408\u6210\u6210\u529f\u7387 : ").append(successRate).append("%\n").toString();
            TextLayout.setColor(255, 255, 0);
            TextLayout.drawText(rateText, Painter.centerX,
                    Painter.centerY - 30, 4);
            TextLayout.setColor(255, 0, 0);
            TextLayout.drawText("\u5931\u8d25\u65f6\u6700\u9ad8\u7b49\u7ea7\u7684",
                    Painter.centerX, Painter.centerY - 6, 4);
            TextLayout.drawText("\u5c5e\u6027\u4e0b\u964d\u4e00\u4e2a\u7b49\u7ea7",
                    Painter.centerX, Painter.centerY + 9, 4);
        }
        // Yellow marks the answer that handleCommand will act on.
        if (world.messageBox.isQuestion) {
            if (!world.messageBox.noSelected) {
                TextLayout.setColor(255, 255, 90);
            } else {
                TextLayout.setColor(255, 255, 255);
            }
            TextLayout.drawText("\u662f", Painter.centerX - 35,
                    Painter.centerY + 43, 4);
            if (world.messageBox.noSelected) {
                TextLayout.setColor(255, 255, 90);
            } else {
                TextLayout.setColor(255, 255, 255);
            }
            TextLayout.drawText("\u5426", Painter.centerX + 35,
                    Painter.centerY + 43, 4);
        }
    }

    /**
     * Draws value with 7-pixel digits from digitStrip. Alignment 0 treats x as the left edge; any
     * other value treats it as the right edge. Zero is drawn as one digit at x in both cases, and
     * negative values draw nothing because the loop only runs while the value is positive.
     */
    private void drawNumber(int x, int y, int value, int alignment) {
        int remaining;
        if (value == 0) {
            Painter.drawClippedImage(x, y, world.digitStrip, 0, 0, 7, 8);
        } else {
            // alignment 0: x is the left edge, otherwise the right edge
            if (alignment == 0) {
                // Example: 305 at x 100 with alignment 0 moves x to 121 and draws 5, 0 and 3 at
                // 114, 107 and 100; with alignment 1 the same digits land at 93, 86 and 79.
                x += 7 * ArrayUtils.digitCount(value);
            }
            remaining = value;
            while (remaining > 0) {
                x -= 7;
                int digit = remaining % 10;
                remaining /= 10;
                Painter.drawClippedImage(x, y, world.digitStrip, digit * 7, 0, 7, 8);
            }
        }
    }


    // Draws the digits of value leftwards, ending at x.
    public final void drawSmallDigits(int x, int y, int value, int unused) {
        // Zero is drawn one digit left of x, where a one-digit number would sit. These smaller
        // digits start at x 83 in the strip, 5 pixels each.
        if (value == 0) {
            Painter.drawClippedImage(x - 5, y, world.digitStrip, 83, 0, 5, 7);
            return;
        }
        int xPos = x;
        int rest = value;
        while (rest > 0) {

            // Digits are drawn right to left: 42 at x 50 puts the 2 at 45 and the 4 at 40.
            xPos -= 5;
            int digit = rest % 10;
            rest /= 10;

            Painter.drawClippedImage(xPos, y, world.digitStrip, 83 + digit * 5, 0, 5, 7);
        }
    }

    /**
     * Right-aligned 7-pixel digits, as drawNumber draws with alignment 1, but drawn through
     * Painter.drawIconWide; zero sits just left of x.
     */
    private void drawLargeDigits(int x, int y, int value, int unused) {
        if (value == 0) {
            Painter.drawIconWide(x - 7, y, world.digitStrip, 0, 0, 7, 8);
            return;
        }
        int xPos = x;
        int rest = value;
        while (rest > 0) {
            xPos -= 7;
            int digit = rest % 10;
            rest /= 10;
            Painter.drawIconWide(xPos, y, world.digitStrip, digit * 7, 0, 7, 8);
        }
    }

    // Draws the digits of value rightwards, starting at x.
    private void drawLeftAlignedDigits(int x, int y, int value, int unused) {
        // Zero is drawn left of x, while every other value starts at x.
        if (value == 0) {
            Painter.drawIconNarrow(x - 5, y, world.digitStrip, 83, 0, 5, 7);
            return;
        }
        // Starts one digit past the last one and steps left, so 123 at x 50 draws the 3 at 60, the
        // 2 at 55 and the 1 at 50.
        int xPos = x + ArrayUtils.digitCount(value) * 5;
        int rest = value;
        while (rest > 0) {
            xPos -= 5;
            int digit = rest % 10;
            rest /= 10;
            Painter.drawIconNarrow(xPos, y, world.digitStrip, 83 + digit * 5, 0, 5, 7);
        }
    }

    /**
     * Draws the defeat menu on screen 30: revive, retry and return to title, or only retry and
     * return when the stage timed out. This matches the two branches of handleKey for screen 30.
     */
    private void drawReviveMenu() {
        String[] mainLabels = {"使用复活术", "重新挑战", "返回主菜单"};
        String[] confirmLabels = {"重新挑战", "返回主菜单"};
        drawDialogUnderlay();
        Painter.clearRectClip(0, 0, Painter.screenWidth, Painter.screenHeight, 16);
        // The revive entry shows how many revives are left.
        mainLabels[0] = new StringBuffer("剩余复活(").append(Game.saveState.revives).append("个)").toString();
        if (menu.viewMode == 0) {
            if (world.timedOut) {

                world.dialogPanel.drawFrame(Painter.centerX, Painter.centerY, 0, 0, 0);
                // Panel frame (selection << 2) + progress, the same four-frames-per-row scheme the
                // other menus use.
                world.menuSprite.drawFrame(Painter.centerX, Painter.centerY, 0, 0, (menu.selection << 2) + menu.progress);
                for (int i = 0; i < 2; i++) {
                    if (menu.selection == i) {
                        TextLayout.setColor(255, 255, 90);
                    } else {
                        TextLayout.setColor(105, 105, 105);
                    }
                    TextLayout.drawText(confirmLabels[i], Painter.centerX - 43, Painter.centerY - 45 + i * 20, 1);
                }
                return;
            }
            world.dialogPanel.drawFrame(Painter.centerX, Painter.centerY, 0, 0, 0);
            world.menuSprite.drawFrame(Painter.centerX, Painter.centerY, 0, 0, (menu.selection << 2) + menu.progress);
            for (int i = 0; i < 3; i++) {
                if (menu.selection == i) {
                    TextLayout.setColor(255, 255, 90);
                } else {
                    TextLayout.setColor(105, 105, 105);
                }
                TextLayout.drawText(mainLabels[i], Painter.centerX - 43, Painter.centerY - 45 + i * 20, 1);
            }
        }
    }

    /**
     * Draws the faction picker for a free-mode stage with more than one faction: one row per
     * faction listed in stageFactions, 16 pixels apart.
     */
    private void drawFactionSelect() {
        int top = Painter.centerY - 40;
        world.dialogPanel.drawFrame(Painter.centerX, top, 0, 0, 0);
        TextLayout.setColor(255, 255, 64);
        TextLayout.drawText("选择势力", Painter.centerX, top - 48, 4);
        for (int i = 0; i < stageFactions[stage.stageId][0]; i++) {
            if (menu.cursor == i) {
                TextLayout.setColor(255, 30, 0);
            } else {
                TextLayout.setColor(255, 255, 255);
            }
            // Faction values 1, 2 and 4 have their own names; any other value, such as 8, gets the
            // generic label.
            if (stageFactions[stage.stageId][i + 1] == 1) {
                TextLayout.drawText("蜀", Painter.centerX, top - 24 + (i << 4), 4);
            } else if (stageFactions[stage.stageId][i + 1] == 2) {
                TextLayout.drawText("魏", Painter.centerX, top - 24 + (i << 4), 4);
            } else if (stageFactions[stage.stageId][i + 1] == 4) {
                TextLayout.drawText("吴", Painter.centerX, top - 24 + (i << 4), 4);
            } else {
                TextLayout.drawText("其他", Painter.centerX, top - 24 + (i << 4), 4);
            }
        }
    }

    /**
     * Draws the hero selection screen: the portrait for menu.selection, a lock overlay when that
     * hero is locked, the level and rank, four stat bars and the side arrows. Modes 1 and 2 add
     * the unlock-condition and purchase dialogs.
     */
    private void drawMainPanel() {
        // Carousel order of hero types. The checks below read entries 1 and 3, which hold types 0
        // and 3; these are the neighbours in the 1, 0, 3 cycle that handleKey uses for selections
        // 0, 1 and 2.
        int[] order = new int[7];
        order[0] = 1;
        order[2] = 2;
        order[3] = 3;
        order[4] = 4;
        order[5] = 6;
        order[6] = 5;
        Painter.fillRect(0, 0, Painter.screenWidth, Painter.screenHeight, 0);
        world.heroSelectPanel.drawFrame(Painter.centerX, Painter.centerY, 0, 0, menu.selection);
        if (Game.saveState.heroUnlocked[player.type]) {
            world.heroSelectPanel.advanceSequence(Painter.centerX, Painter.centerY, 1, 0, true);
        } else {
            world.heroSelectPanel.advanceSequence(Painter.centerX, Painter.centerY, 1, 0, false);
            world.heroSelectPanel.drawFrame(Painter.centerX, Painter.centerY, 1, 1, 1);
        }
        // Two level digits, 8 pixels each: level 37 takes strip offsets 24 and 56.
        Painter.drawClippedImage(58, 207, digitSheet, player.level / 10 << 3, 0, 8, 12);
        Painter.drawClippedImage(66, 207, digitSheet, player.level % 10 << 3, 0, 8, 12);
        TextLayout.setColor(0, 0, 0);
        TextLayout.drawText(ranks[player.level / 10], 77, 207, 1);
        // Bars are 117 pixels wide at the stat maximum of 200; statHp 100 gives a bar of 58.
        int widthA = player.statHp * 117 / 200;
        Painter.fillRect(65, 232, widthA, 7, Painter.packRgb(213, 32, 29));
        Painter.fillRect(65, 233, widthA, 5, Painter.packRgb(253, 0, 0));
        drawNumber(186, 230, player.statHp, 0);
        int widthB = player.statAtk * 117 / 200;
        Painter.fillRect(65, 246, widthB, 7, Painter.packRgb(248, 156, 0));
        Painter.fillRect(65, 247, widthB, 5, Painter.packRgb(255, 231, 66));
        drawNumber(186, 245, player.statAtk, 0);

        int widthC = player.statRage * 117 / 200;
        Painter.fillRect(65, 260, widthC, 7, Painter.packRgb(14, 177, 11));
        Painter.fillRect(65, 261, widthC, 5, Painter.packRgb(173, 239, 82));
        drawNumber(186, 259, player.statRage, 0);
        int widthD = player.statDef * 117 / 200;
        Painter.fillRect(65, 274, widthD, 7, Painter.packRgb(33, 173, 165));
        Painter.fillRect(65, 275, widthD, 5, Painter.packRgb(82, 239, 231));
        drawNumber(186, 273, player.statDef, 0);
        if (arrowIcon == null) {
            arrowIcon = ResourceUtil.loadImage("/resource/giarrow.png");
        }
        // menu.cursor cycles 0 to 4 on this screen, so the arrows show frame 0 for four frames and
        // frame 1 for one.
        Painter.drawClippedImage(2, 86, arrowIcon, (menu.cursor >> 2) * 11, 0, 11, 17);
        Painter.drawFlippedAt(228, 86, arrowIcon, (menu.cursor >> 2) * 11, 0, 11, 17, 1, 0);
        // Dims neighbour portraits that are still locked. Selection 0 checks type 3 on the left
        // and type 0 on the right, selection 1 checks type 3 on the right, and selection 2 checks
        // type 0 on the left.
        if (menu.selection == 0) {
            if (!Game.saveState.heroUnlocked[order[3]]) {
                world.heroSelectPanel.drawFrameBlended(Painter.centerX - 72, Painter.centerY, 1, 1, 1);
            }
            if (!Game.saveState.heroUnlocked[order[menu.selection + 1]]) {
                world.heroSelectPanel.drawFrameBlended(Painter.centerX + 72, Painter.centerY, 1, 1, 1);
            }
        } else if (menu.selection == 1) {
            if (!Game.saveState.heroUnlocked[order[menu.selection + 2]]) {
                world.heroSelectPanel.drawFrameBlended(Painter.centerX + 72, Painter.centerY, 1, 1, 1);
            }
        } else if (!Game.saveState.heroUnlocked[order[1]]) {
            world.heroSelectPanel.drawFrameBlended(Painter.centerX - 72, Painter.centerY, 1, 1, 1);
        }
        // The arrow animation advances only while this screen is the active one.
        if (Game.screenId == 8 && ++menu.cursor > 4) {
            menu.cursor = 0;
        }
        // Mode 1 shows why the hero is locked; mode 2 offers to unlock it for 100000 coins, the
        // price that handleKey charges.
        if (menu.mode == 1) {
            world.dialogPanel.drawFrame(Painter.centerX, Painter.centerY, 0, 0, 0);
            int top = (Painter.screenHeight - 188) / 2;
            TextLayout.setColor(0, 255, 0);
            TextLayout.drawText(world.unitSprites[player.type].label, Painter.centerX, top + 34, 4);
            TextLayout.setColor(255, 255, 255);
            TextLayout.drawText("解除条件", Painter.centerX, top + 50, 4);
            drawWrappedText(conditionDescriptions[player.type], Painter.centerX, top + 72, 4, 125);
        } else if (menu.mode == 2) {
            int top = (Painter.screenHeight - 188) / 2;
            world.dialogPanel.drawFrame(Painter.centerX, Painter.centerY, 0, 0, 1 + menu.subCursor);
            TextLayout.setColor(0, 255, 0);
            TextLayout.drawText(world.unitSprites[player.type].label, Painter.centerX - 5, top + 46, 4);
            TextLayout.setColor(255, 255, 255);
            TextLayout.drawText("要购买吗？", Painter.centerX, top + 64, 4);
            TextLayout.drawText("需要100000", Painter.centerX, top + 82, 4);
            TextLayout.drawText("金币。", Painter.centerX, top + 100, 4);
            if (menu.subCursor == 0) {
                TextLayout.setColor(255, 255, 255);
            } else {
                TextLayout.setColor(127, 127, 127);
            }
            TextLayout.drawText("是", Painter.centerX - 40, top + 137, 1);
            if (menu.subCursor == 1) {
                TextLayout.setColor(255, 255, 255);
            } else {
                TextLayout.setColor(127, 127, 127);
            }
            TextLayout.drawText("否", Painter.centerX + 19 + 10, top + 137, 1);
        }
    }

    /**
     * Draws the warning shown when a new game is started over an existing save. Cursor 0 is yes
     * and 1 is no; handleKey for screen 5 acts on the choice.
     */
    private void drawSaveOverwriteDialog() {
        drawDialogUnderlay();
        Painter.clearRectClip(0, 0, Painter.screenWidth, Painter.screenHeight, 16);
        world.dialogPanel.drawFrame(Painter.centerX, Painter.centerY, 0, 0, 1 + menu.cursor);
        int top = (Painter.screenHeight - 188) / 2;
        TextLayout.setColor(255, 255, 255);
        TextLayout.drawText("已有存档", Painter.centerX, top + 44, 4);
        TextLayout.drawText("要重新 ", Painter.centerX, top + 64, 4);
        TextLayout.drawText("开始游戏吗。", Painter.centerX, top + 84, 4);
        TextLayout.drawText("$1('否'读取", Painter.centerX, top + 104, 4);
        TextLayout.drawText("存档)$7", Painter.centerX, top + 120, 4);
        if (menu.cursor == 0) {
            TextLayout.setColor(255, 255, 255);
        } else {
            TextLayout.setColor(127, 127, 127);
        }
        TextLayout.drawText("是", Painter.centerX - 40, top + 137, 1);
        if (menu.cursor == 1) {
            TextLayout.setColor(255, 255, 255);
        } else {
            TextLayout.setColor(127, 127, 127);
        }
        TextLayout.drawText("否", Painter.centerX + 19 + 10, top + 137, 1);
    }

    /**
     * Draws the free-mode stage list for chapter menu.mode. start is the first stage id shown, and
     * the chapter offsets 0, 5, 8 and 21 match the ranges in categoryOf.
     */
    private void drawCampaignTitle() {
        int start;
        if (menu.mode == 0) {
            start = menu.scroll;
        } else if (menu.mode == 1) {
            start = menu.scroll + 5;
        } else if (menu.mode == 2) {
            start = 8 + menu.scroll;
        } else {
            start = menu.scroll + 21;
        }
        Painter.fillRect(0, 0, Painter.screenWidth, Painter.screenHeight, 0);
        Painter.drawClippedImage(12, 31, background, 10, 9, 220, 142);
        if (menu.mode == 1) {
            world.stageSprite.drawFrame(Painter.centerX, Painter.centerY, 0, 1, menu.selection);
        } else {

            world.stageSprite.drawFrame(Painter.centerX, Painter.centerY, 0, 0, menu.selection);
        }
        TextLayout.setColor(255, 255, 255);
        if (menu.mode == 0) {
            TextLayout.drawText("黄巾之乱", Painter.centerX, Painter.centerY - 20, 4);
        } else if (menu.mode == 1) {
            TextLayout.drawText("讨伐董卓", Painter.centerX, Painter.centerY - 20, 4);
        } else if (menu.mode == 2) {
            TextLayout.drawText("群雄割据", Painter.centerX, Painter.centerY - 20, 4);
        } else {
            TextLayout.drawText("三分天下", Painter.centerX, Painter.centerY - 20, 4);
        }
        // Chapter 2 has three stages and shows three rows. The other chapters show four rows and
        // scroll with menu.scroll, up to the limits set in handleKey for screen 9.
        if (menu.mode == 1) {
            for (int i = 0; i < 3; i++) {
                // Stages that saveState has not yet unlocked show '???' instead of their title.
                if (Game.saveState.unlocked[i + start]) {
                    TextLayout.drawText(stageNames[i + start], Painter.centerX, Painter.centerY + 46 + i * 19, 4);
                } else {
                    TextLayout.drawText("???", Painter.centerX, Painter.centerY + 46 + i * 19, 4);
                }
            }
        } else {
            for (int i = 0; i < 4; i++) {
                if (Game.saveState.unlocked[i + start]) {
                    TextLayout.drawText(stageNames[i + start], Painter.centerX, Painter.centerY + 46 + i * 19, 4);
                } else {
                    TextLayout.drawText("???", Painter.centerX, Painter.centerY + 46 + i * 19, 4);
                }
            }
        }
    }

    /**
     * Draws the shop on screen 21 according to viewMode. 0 is the buy-or-equip menu, 1 the item
     * list, 2 the purchase dialog, and 3 the owned items, with mode 1 for a popup and mode 2 for a
     * discard dialog. 4 to 9 are one-line results of a purchase. handleMenuKey moves between them.
     */
    private void drawShopMenu() {
        int index = 0;
        String[] actionLabels = {"购买", "装备"};
        drawDialogUnderlay();
        if (Game.screenId == 21) {
            Painter.clearRectClip(0, 0, Painter.screenWidth, Painter.screenHeight, 16);
        }
        if (menu.viewMode == 0) {

            // Frame (cursor << 2) + animTick + 1 plays the row highlight's opening over four
            // frames.
            world.shopPanel.drawFrame(Painter.centerX, Painter.centerY, 1, 1, (menu.cursor << 2) + menu.animTick + 1);
            for (int row = 0; row < 2; row++) {
                if (menu.cursor == row) {
                    TextLayout.setColor(255, 255, 90);
                } else {
                    TextLayout.setColor(105, 105, 105);
                }
                TextLayout.drawText(actionLabels[row], Painter.centerX, Painter.centerY - 45 + row * 20, 4);
            }
            if (menu.animTick < 3) {
                menu.animTick++;
            }
            return;
        }
        if (menu.viewMode == 1) {

            world.shopPanel.drawFrame(Painter.centerX, Painter.centerY, 0, 0, menu.cursor);
            Painter.fillRect(Painter.centerX - 74, Painter.centerY - 69, 147, 66, Painter.packRgb(196, 186, 172));
            Painter.fillRect(Painter.centerX - 38, Painter.centerY - 67, 108, 13, Painter.packRgb(196, 90, 76));
            // Four visible rows of world.effects, starting at menu.scroll.
            for (int row = 0; row < 4 && row < 26; row++) {
                if (menu.cursor == row) {
                    TextLayout.setColor(0, 0, 0);
                    TextLayout.drawText("[效果]", Painter.centerX - 54, Painter.centerY - 40, 4);
                    // The highlighted item's description, name and icon fill the box above the
                    // list; icons are 24 by 19 pixels in itemIcons.
                    drawWrappedText(world.effects[menu.scroll + row].text, Painter.centerX + 18, Painter.centerY - 47, 4, 92);
                    TextLayout.setColor(230, 230, 0);
                    TextLayout.drawText(world.effects[menu.scroll + row].label, Painter.centerX + 16, Painter.centerY - 66, 4);
                    Painter.drawClippedImage(Painter.centerX - 68, Painter.centerY - 66, world.itemIcons, world.effects[row + menu.scroll].iconIndex * 24, 0, 24, 19);
                    if (player.slots[menu.scroll + row].slotId == player.slots[menu.cursor + menu.scroll].slotId) {
                        Painter.drawImageAt(iconCursor, Painter.centerX - 70, Painter.centerY - 68);
                    }
                    TextLayout.setColor(230, 230, 230);
                } else {
                    TextLayout.setColor(64, 64, 64);
                }
                TextLayout.drawText(world.effects[row + menu.scroll].label, Painter.centerX - 60, Painter.centerY + 22 + row * 13, 1);
            }
            Painter.drawClippedImage(Painter.centerX - 12, Painter.centerY + 8, world.digitStrip, 140, 0, 8, 6);
            world.drawNumber(Painter.centerX - 3, Painter.centerY + 8, Game.saveState.money);
            // Scroll bar position from the absolute index: index 12 puts it 34 * 12 / 24 = 17
            // pixels down.
            Painter.fillRect(Painter.centerX + 69, Painter.centerY + 22 + 34 * (menu.scroll + menu.cursor) / 24, 3, 9, Painter.packRgb(64, 40, 36));
            return;
        }
        if (menu.viewMode == 2) {

            // Frame 1 + progress highlights yes (0) or no (1).
            world.dialogPanel.drawFrame(Painter.centerX, Painter.centerY, 0, 0, 1 + menu.progress);
            int top = (Painter.screenHeight - 188) / 2;
            TextLayout.setColor(140, 64, 240);
            TextLayout.drawText(world.effects[menu.scroll + menu.cursor].label, Painter.centerX, top + 32, 4);
            TextLayout.setColor(255, 255, 255);
            TextLayout.drawText("要购买吗？", Painter.centerX, top + 48, 4);
            TextLayout.setColor(0, 255, 0);
            drawWrappedText(world.effects[menu.scroll + menu.cursor].text, Painter.centerX, top + 73, 4, 125);
            TextLayout.setColor(255, 255, 255);
            TextLayout.drawText(new StringBuffer("需要").append(world.effects[menu.scroll + menu.cursor].price).append("金币").toString(), Painter.centerX, top + 110, 4);
            if (menu.progress == 0) {
                TextLayout.setColor(255, 255, 255);
            } else {
                TextLayout.setColor(127, 127, 127);
            }
            TextLayout.drawText("是", Painter.centerX - 40, top + 137, 1);
            if (menu.progress == 1) {
                TextLayout.setColor(255, 255, 255);
            } else {
                TextLayout.setColor(127, 127, 127);
            }
            TextLayout.drawText("否", Painter.centerX + 19 + 10, top + 137, 1);
            return;
        }
        if (menu.viewMode == 3) {
            if (menu.mode != 2) {
                world.shopPanel.drawFrame(Painter.centerX, Painter.centerY, 2, 0, menu.cursor);
            }
            int top = (Painter.screenHeight - 188) / 2;
            int equipped = 0;
            // Lists up to six owned items starting at menu.scroll. Each active item shown is given
            // a slotValue in order, which the icon row below uses to tell two copies of the same
            // item apart.
            for (int slot = 0; slot < 6 && slot < player.accessoryCount; slot++) {
                if (menu.cursor == slot) {
                    TextLayout.setColor(64, 64, 64);
                    drawWrappedText(world.effects[player.slots[menu.scroll + menu.cursor].slotId - 1].text, Painter.centerX, Painter.centerY + 42, 4, 125);
                    TextLayout.setColor(230, 230, 230);
                } else {
                    TextLayout.setColor(64, 64, 64);
                }
                TextLayout.drawText(world.effects[player.slots[menu.scroll + slot].slotId - 1].label, Painter.centerX - 70, Painter.centerY - 43 + slot * 13, 1);
                if (player.slots[menu.scroll + slot].active) {
                    TextLayout.setColor(255, 255, 0);
                    TextLayout.drawText("已装备", Painter.centerX + 60, Painter.centerY - 42 + slot * 13 - 1, 2);
                    player.slots[menu.scroll + slot].slotValue = equipped;
                    equipped++;
                }
            }

            // Icons of all equipped items, with a frame around the selected one
            int filled = 0;
            // One icon per active item across all slots, 28 pixels apart. The frame marks the icon
            // whose id and slotValue both match the cursor row.
            for (int k = 0; k < player.slots.length; k++) {
                if (player.slots[k].active) {

                    Painter.drawClippedImage(Painter.centerX - 68 + filled * 28, Painter.centerY - 68, world.itemIcons, world.effects[player.slots[k].slotId - 1].iconIndex * 24, 0, 24, 19);
                    if (player.slots[k].slotId == player.slots[menu.cursor + menu.scroll].slotId && player.slots[k].slotValue == player.slots[menu.cursor + menu.scroll].slotValue) {
                        Painter.drawImageAt(iconCursor, Painter.centerX - 70 + filled * 28, Painter.centerY - 70);
                    }
                    filled++;
                }
            }
            // Scroll bar over 66 pixels, shown once more than six items are owned.
            if (player.accessoryCount > 6) {
                Painter.fillRect(Painter.centerX + 69, Painter.centerY - 43 + 66 * (menu.scroll + menu.cursor) / (player.accessoryCount - 1), 3, 9, Painter.packRgb(64, 40, 36));
            }
            if (menu.mode == 1) {
                // The popup opens at the cursor row and is pulled up when it would extend past
                // centerY + 72, as in the weapon list.
                int k = Painter.centerY - 43 + menu.cursor * 13;
                if (k + 31 > Painter.centerY + 72) {
                    k = Painter.centerY + 41;
                }
                Painter.clearRectClip(Painter.centerX + 20, k, 42, 31, 8);
                Painter.fillRect(Painter.centerX + 21, k + 1 + menu.progress * 15, 40, 14, Painter.packRgb(220, 140, 10));
                TextLayout.setColor(255, 255, 255);
                // The first action toggles: it unequips an active item and equips any other.
                if (player.slots[menu.scroll + menu.cursor].active) {
                    TextLayout.drawText("解除", Painter.centerX + 41, k + 2, 4);
                } else {
                    TextLayout.drawText("装备", Painter.centerX + 41, k + 2, 4);
                }
                TextLayout.drawText("丢弃", Painter.centerX + 41, k + 17, 4);
                return;
            }
            if (menu.mode == 2) {

                world.dialogPanel.drawFrame(Painter.centerX, Painter.centerY, 0, 0, 1 + menu.progress);
                TextLayout.setColor(255, 255, 255);
                TextLayout.drawText("真的要丢弃吗？", Painter.centerX, Painter.centerY - 20, 4);
                if (menu.progress == 0) {
                    TextLayout.setColor(255, 255, 255);
                } else {
                    TextLayout.setColor(127, 127, 127);
                }
                TextLayout.drawText("是", Painter.centerX - 40, top + 137, 1);
                if (menu.progress == 1) {
                    TextLayout.setColor(255, 255, 255);
                } else {
                    TextLayout.setColor(127, 127, 127);
                }
                TextLayout.drawText("否", Painter.centerX + 19 + 10, top + 137, 1);
                return;
            }
            return;
        }
        // viewModes 4 to 9 are result notices; any select key in handleMenuKey returns from them
        // to the item list.
        if (menu.viewMode == 4) {
            world.dialogPanel.drawFrame(Painter.centerX, Painter.centerY, 0, 0, 0);
            int top = (Painter.screenHeight - 188) / 2;
            TextLayout.setColor(140, 64, 240);
            TextLayout.drawText(world.effects[menu.scroll + menu.cursor].label, Painter.centerX, top + 32, 4);
            TextLayout.setColor(255, 255, 255);
            TextLayout.drawText(new StringBuffer("需要").append(world.effects[menu.scroll + menu.cursor].price).append("金币").toString(), Painter.centerX, top + 62, 4);
            TextLayout.setColor(255, 255, 255);
            TextLayout.drawText("金币不足", Painter.centerX, top + 92, 4);
            return;
        }
        if (menu.viewMode == 5) {
            world.dialogPanel.drawFrame(Painter.centerX, Painter.centerY, 0, 0, 0);
            int top = (Painter.screenHeight - 188) / 2;
            TextLayout.setColor(255, 255, 255);
            TextLayout.drawText("武器库没有空栏了。", Painter.centerX, top + 92, 4);
            return;
        }
        if (menu.viewMode == 6) {
            world.dialogPanel.drawFrame(Painter.centerX, Painter.centerY, 0, 0, 0);
            int top = (Painter.screenHeight - 188) / 2;
            TextLayout.setColor(255, 255, 255);
            TextLayout.drawText("属性初始化成功。", Painter.centerX, top + 92, 4);
            return;
        }
        if (menu.viewMode == 7) {

            world.dialogPanel.drawFrame(Painter.centerX, Painter.centerY, 0, 0, 0);
            int top = (Painter.screenHeight - 188) / 2;
            TextLayout.setColor(140, 64, 240);
            TextLayout.drawText(world.effects[menu.scroll + menu.cursor].label, Painter.centerX, top + 32, 4);
            TextLayout.setColor(255, 255, 255);
            TextLayout.drawText("购买成功", Painter.centerX, top + 62, 4);
            TextLayout.setColor(255, 255, 255);
            TextLayout.drawText("死亡后自动复活。", Painter.centerX, top + 92, 4);
            return;
        }
        if (menu.viewMode == 8) {

            world.dialogPanel.drawFrame(Painter.centerX, Painter.centerY, 0, 0, 0);
            int top = (Painter.screenHeight - 188) / 2;
            TextLayout.setColor(140, 64, 240);
            TextLayout.drawText(world.effects[menu.scroll + menu.cursor].label, Painter.centerX, top + 32, 4);
            TextLayout.setColor(255, 255, 255);
            TextLayout.drawText("购买成功，武器装", Painter.centerX, top + 62, 4);
            TextLayout.setColor(255, 255, 255);
            TextLayout.drawText("备空位增加8个空栏。", Painter.centerX, top + 92, 4);
            return;
        }
        if (menu.viewMode == 9) {
            world.dialogPanel.drawFrame(Painter.centerX, Painter.centerY, 0, 0, 0);
            int top = (Painter.screenHeight - 188) / 2;
            TextLayout.setColor(140, 64, 240);
            TextLayout.drawText(world.effects[menu.scroll + menu.cursor].label, Painter.centerX, top + 32, 4);
            TextLayout.setColor(255, 255, 255);
            TextLayout.drawText("武器装备空位最", Painter.centerX, top + 62, 4);
            TextLayout.setColor(255, 255, 255);
            TextLayout.drawText("大化，无法增加。", Painter.centerX, top + 92, 4);
        }
    }

	
	/**
	 * 绘制选择技能界面
	 */
	private void drawSkillDetail() {
		// Top of the centred 188-pixel dialog used by modes 2 and 3.
		int top = (Painter.screenHeight- 188) / 2;
		int[] currentValues = new int[11];
		int[] nextValues = new int[11];

		// Unpacks skillValues: the high half is the current percentage and the low half the next
		// level's, as packed by computeStats.
		for(int index = 0; index < 11; ++index) {
			currentValues[index] = player.skillValues[index] >> 16;
			nextValues[index] = player.skillValues[index] & 0xFFFF;
		}

		if(Game.screenId == 20) {
			Painter.clearRectClip(0, 0, Painter.screenWidth, Painter.screenHeight, 16);
		}

		// Modes 0 and 1 show the seven-skill grid; mode 1 adds the popup over the cursor's cell.
		if(this.menu.mode == 0 || this.menu.mode == 1){// 列出7个技能
			int boxX;
			int boxY;
			if((this.world.framesThisSecond >> 1) % 2 == 0) {
				this.world.skillPanel.drawFrame(Painter.centerX, Painter.centerY, 0, 0, this.menu.cursor + 1);
			} else {
				this.world.skillPanel.drawFrame(Painter.centerX, Painter.centerY, 0, 0, 0);
			}

			// Icons are 15-pixel frames of skillImage, arranged in rows of three, three and one,
			// 26 pixels apart.
			Painter.drawClippedImage(Painter.centerX - 31, Painter.centerY - 50, this.skillImage, 0, 0, 15, 15);
			Painter.drawClippedImage(Painter.centerX - 10, Painter.centerY - 50, this.skillImage, 15, 0, 15, 15);
			Painter.drawClippedImage(Painter.centerX + 11, Painter.centerY - 50, this.skillImage, 30, 0, 15, 15);
			Painter.drawClippedImage(Painter.centerX - 31, Painter.centerY - 24, this.skillImage, 45, 0, 15, 15);
			Painter.drawClippedImage(Painter.centerX - 10, Painter.centerY - 24, this.skillImage, 60, 0, 15, 15);
			Painter.drawClippedImage(Painter.centerX + 11, Painter.centerY - 24, this.skillImage, 75, 0, 15, 15);
			Painter.drawClippedImage(Painter.centerX - 31, Painter.centerY + 2, this.skillImage, 90, 0, 15, 15);

			// Two-digit levels are shifted 3 pixels left so they stay centred.
			this.world.drawNumber(Painter.centerX - 25 - (this.player.skillLevels[0] > 9 ? 3 : 0), Painter.centerY - 34, this.player.skillLevels[0]);
			this.world.drawNumber(Painter.centerX - 5 - (this.player.defenseSkillLevel > 9 ? 3 : 0), Painter.centerY - 34, this.player.defenseSkillLevel);
			this.world.drawNumber(Painter.centerX + 16 - (this.player.skillLevels[9] > 9 ? 3 : 0), Painter.centerY - 34, this.player.skillLevels[9]);
			this.world.drawNumber(Painter.centerX - 26 - (this.player.skillLevels[5] > 9 ? 3 : 0), Painter.centerY - 8, this.player.skillLevels[5]);
			this.world.drawNumber(Painter.centerX - 5 - (this.player.skillLevels[6] > 9 ? 3 : 0), Painter.centerY - 8, this.player.skillLevels[6]);
			this.world.drawNumber(Painter.centerX + 16 - (this.player.skillLevels[7] > 9 ? 3 : 0), Painter.centerY - 8, this.player.skillLevels[7]);
			this.world.drawNumber(Painter.centerX - 26 - (this.player.skillLevels[8] > 9 ? 3 : 0), Painter.centerY + 18, this.player.skillLevels[8]);

			// Remaining skill points are shown at the top.
			drawNumber(Painter.centerX - 14, Painter.centerY - 66, this.player.skillPoints, 0);

			TextLayout.setColor(255, 255, 255);
			TextLayout.drawText(skillNames[this.player.type * 7 + this.menu.cursor], Painter.centerX + 6, Painter.centerY + 28, 4);
			TextLayout.setColor(0, 0, 0);

			String levelText;
			// Where each cursor's level comes from: 0 uses attack stage 0, 1 the defense level, 2
			// index 9, and 3 to 6 indices 5 to 8.
			if(this.menu.cursor == 0) {
				levelText = "\u7b49\u7ea7" + player.skillLevels[menu.cursor];
				TextLayout.drawText("\u653b\u51fb\u529b\u4e0a\u5347", Painter.centerX, Painter.centerY + 45, 4);
			} else if(this.menu.cursor == 1) {
				levelText = "\u7b49\u7ea7" + player.defenseSkillLevel;
				TextLayout.drawText("\u51cf\u5c11\u4f24\u5bb3", Painter.centerX, Painter.centerY + 45, 4);
			} else if(this.menu.cursor == 2) {
				levelText = "\u7b49\u7ea7" + player.skillLevels[9];
				drawWrappedText("\u5feb\u901f\u653b\u51fb\uff0c\u653b\u51fb\u529b\u4e0a\u5347\uff0c\u51fb\u98de\u654c\u4eba", Painter.centerX, Painter.centerY + 45, 4, 125);
			} else {
				levelText = "\u7b49\u7ea7" + player.skillLevels[menu.cursor + 2];
				drawWrappedText(skillDescriptions[player.type][menu.cursor - 3], Painter.centerX, Painter.centerY + 45, 4, 125);
			}

			TextLayout.setColor(255, 255, 255);
			TextLayout.drawText(levelText, Painter.centerX - 55, Painter.centerY + 28, 1);
			if(this.menu.mode == 1) {
				if(this.menu.cursor >= 0 && this.menu.cursor <= 2) {
					// The popup is anchored to the cursor's cell: three columns 21 pixels apart on
					// the first two rows, and one column on the last.
					boxX = Painter.centerX - 14 + this.menu.cursor * 21;
					boxY = Painter.centerY - 46;
				} else if(this.menu.cursor >= 3 && this.menu.cursor <= 5) {
					boxX = Painter.centerX - 14 + (this.menu.cursor - 3) * 21;
					boxY = Painter.centerY - 24;
				} else {
					boxX = Painter.centerX - 14 ;
					boxY = Painter.centerY - 2;
				}

				// subCursor 0 leads to the upgrade confirmation (mode 2) and 1 to the details page
				// (mode 3), as handled for screen 20.
				Painter.clearRectClip(boxX, boxY, 44, 31, 8);
				Painter.fillRect(boxX + 1, boxY + 1 + this.menu.subCursor * 15, 42, 14, Painter.packRgb(220, 140, 10));
				TextLayout.setColor(255, 255, 255);
				TextLayout.drawText("\u4fee\u70bc", boxX + 22, boxY + 2, 4);
				TextLayout.drawText("\u8be6\u60c5", boxX + 22, boxY + 17, 4);
			}
		} else if(this.menu.mode == 2){
			// Mode 2 asks whether to spend a point; handleKey for screen 20 applies it with
			// applyUpgrade.
			this.world.skillPanel.drawFrame(Painter.centerX, Painter.centerY, 0, 0, 0);
			this.world.dialogPanel.drawFrame(Painter.centerX, Painter.centerY, 0, 0, 1+this.menu.subCursor);
			
			TextLayout.setColor(255, 255, 255);
			TextLayout.drawText("要分配点数么？", Painter.centerX, top + 68, 4);
			TextLayout.drawText("（自动保存）", Painter.centerX, top + 82, 4);
			
			if(this.menu.subCursor == 0){
				TextLayout.setColor(255, 255, 255);
			}else{
				TextLayout.setColor(127, 127, 127);
			}
			TextLayout.drawText("是", Painter.centerX - 40, top +  137, 1);
			
			if(this.menu.subCursor == 1){
				TextLayout.setColor(255, 255, 255);
			}else{
				TextLayout.setColor(127, 127, 127);
			}
			TextLayout.drawText("否", Painter.centerX +19+10, top +  137, 1);
		} else if(this.menu.mode == 3){
			
			// Mode 3 shows details: the current value, and the next level's value only while the
			// level is below the cap of 20.
			this.world.skillPanel.drawFrameBlended(Painter.centerX, Painter.centerY, 0, 0, 0);
			this.world.dialogPanel.drawFrame(Painter.centerX, Painter.centerY, 0, 0, 0);
			
			TextLayout.setColor(255, 255, 255);
			TextLayout.drawText("[说明]", Painter.centerX - 72, top +  35, 1);
			TextLayout.drawText("[当前等级]", Painter.centerX - 72, top +  65, 1);
			if(this.menu.cursor == 0){
				TextLayout.drawText("一般攻击力上升", Painter.centerX - 32, top +  35, 1);
				TextLayout.drawText("攻击力上升" + currentValues[0] + "%", Painter.centerX - 62, top +  80, 1);
				if (this.player.skillLevels[0] < 20) {
					TextLayout.drawText("$1[下一个等级]$7", Painter.centerX - 72, top + 107, 1);
					TextLayout.drawText("$1攻击力上升" + nextValues[0] + "%$7", Painter.centerX - 62, top + 121, 1);
				} 
			}else if(this.menu.cursor == 1){
				TextLayout.drawText("减少伤害", Painter.centerX - 32, top +  35, 1); 
				TextLayout.drawText("减少伤害" + currentValues[10] + "%", Painter.centerX - 62, top + 80, 1);					
				if (this.player.defenseSkillLevel < 20) {
					TextLayout.drawText("$1[下一个等级]$7", Painter.centerX - 72, top + 107, 1);
					TextLayout.drawText("$1减少伤害" + nextValues[10] + "%$7", Painter.centerX - 62, top + 121, 1);
				}
			}else if(this.menu.cursor == 2){
				TextLayout.drawText("快速攻击攻击力上升", Painter.centerX - 32, top +  35, 1);
				TextLayout.drawText("攻击力上升" + currentValues[9] + "%", Painter.centerX - 62, top +  80, 1);
				if (this.player.skillLevels[9] < 20) {
					TextLayout.drawText("$1[下一个等级]$7", Painter.centerX - 72, top + 107, 1);
					TextLayout.drawText("$1攻击力上升" + nextValues[9] + "%$7", Painter.centerX - 62, top + 121, 1);
				}
			}else if(this.menu.cursor == 3){
				TextLayout.drawText("特殊攻击攻击力上升", Painter.centerX - 32, top +  35, 1);
				TextLayout.drawText("攻击力上升" + currentValues[5] + "%", Painter.centerX - 62, top +  80, 1);
				if (this.player.skillLevels[5] < 20) {
					TextLayout.drawText("$1[下一个等级]$7", Painter.centerX - 72, top + 107, 1);
					TextLayout.drawText("$1攻击力上升" + nextValues[5] + "%$7", Painter.centerX - 62, top + 121, 1);
				}
				if (this.player.type == 0) {
					TextLayout.drawText("增加冷冻率", Painter.centerX - 62, top + 49, 1);
					// Freeze chance is twice the number of levels above 1: level 6 gives 10
					// percent, and the next level 12.
					TextLayout.drawText("冷冻率:" + (this.player.skillLevels[5] - 1 << 1) + "%", Painter.centerX - 62, top + 93, 1);
					if (this.player.skillLevels[5] < 20) {
						TextLayout.drawText("$1冷冻率:" + (this.player.skillLevels[5] << 1) + "%$7", Painter.centerX - 62, top + 135, 1);
					}
				} else if (this.player.type == 1) {
					TextLayout.drawText("秒杀率增加", Painter.centerX - 62, top + 49, 1);
					TextLayout.drawText("秒杀率:" + (this.player.skillLevels[5] - 1) + "%", Painter.centerX - 62, top + 93, 1);
					if (this.player.skillLevels[5] < 20) {
						TextLayout.drawText("$1秒杀率:" + this.player.skillLevels[5] + "%$7", Painter.centerX - 62, top + 135, 1);
					}
				}
			}else if(this.menu.cursor == 4){
				TextLayout.drawText("特殊攻击攻击力上升", Painter.centerX - 32, top +  35, 1);
				TextLayout.drawText("攻击力上升" + currentValues[6] + "%", Painter.centerX - 62, top +  80, 1);
				if (this.player.skillLevels[6] < 20) {
					TextLayout.drawText("$1[下一个等级]$7", Painter.centerX - 72, top + 107, 1);
					TextLayout.drawText("$1攻击力上升" + nextValues[6] + "%$7", Painter.centerX - 62, top + 121, 1);
				}
				if (this.player.type == 0) {
					TextLayout.drawText("增加秒杀率、攻击次数", Painter.centerX - 62, top + 49, 1);
					// Hit count is 4 plus 2 per five full levels: level 9 gives 6, and the next
					// level, 10, gives 8.
					TextLayout.drawText("秒杀率，攻击次数：" + (this.player.skillLevels[6] - 1) + "%," + (4 + (this.player.skillLevels[6] / 5 << 1)), Painter.centerX - 62, top + 93, 1);
					if (this.player.skillLevels[6] < 20) {
						TextLayout.drawText("$1秒杀率，攻击次数：" + this.player.skillLevels[6] + "%," + (4 + ((this.player.skillLevels[6] + 1) / 5 << 1)) + "$7", Painter.centerX - 62, top + 135, 1);
					}
				} else if (this.player.type == 1) {
					TextLayout.drawText("增加连击数", Painter.centerX - 62, top + 49, 1);
					TextLayout.drawText("连击数: " + (4 + (this.player.skillLevels[6] / 5 << 1)), Painter.centerX - 62, top + 93, 1);
					if (this.player.skillLevels[6] < 20) {
						TextLayout.drawText("$1连击数:" + (4 + ((this.player.skillLevels[6] + 1) / 5 << 1)) + "$7", Painter.centerX - 62, top + 135, 1);
					}
				} else if (this.player.type == 3) {
					// For hero type 3 only the next level's count is shown.
					TextLayout.drawText("增加连击数", Painter.centerX - 62, top + 49, 1);
					if (this.player.skillLevels[6] < 20) {
						TextLayout.drawText("$1连击数: " + (2 + (this.player.skillLevels[6] + 1) / 5) + "$7", Painter.centerX - 62, top + 135, 1);
					}
				} else if (this.player.type == 6) {
					TextLayout.drawText("增加回转数", Painter.centerX - 62, top + 49, 1);
					// Spin count is 3 plus one per five full levels, so level 10 shows 5.
					TextLayout.drawText("回转数: " + (3 + this.player.skillLevels[6] / 5), Painter.centerX - 62, top + 93, 1);
					if (this.player.skillLevels[6] < 20) {
						TextLayout.drawText("$1回转数: " + (3 + (this.player.skillLevels[6] + 1) / 5) + "$7", Painter.centerX - 62, top + 135, 1);
					}
				}
			}else if(this.menu.cursor == 5){
				// Cursors 5 and 6 have their details drawn by separate methods.
				drawSkill5Detail(currentValues, nextValues);
			}else if(this.menu.cursor == 6){
				drawSkill6Detail(currentValues, nextValues);
			}
		}

	}

	/**
	 * Details for skill index 7 (grid cursor 5), reading the current and next values at index 7 of
	 * the unpacked arrays.
	 */
	private void drawSkill5Detail(int[] currentValues, int[] nextValues) {
		int top = (Painter.screenHeight - 188) / 2;
		if (player.type == 1) {
			TextLayout.drawText("属性攻击力上升", Painter.centerX - 32, top + 35, 1);
		} else {
			TextLayout.drawText("特殊攻击攻击力上升", Painter.centerX - 32, top + 35, 1);
		}
		TextLayout.drawText("攻击力上升" + currentValues[7] + "%", Painter.centerX - 62, top + 79, 1);
		if (player.skillLevels[7] < 20) {
			TextLayout.drawText("$1[下一个等级]$7", Painter.centerX - 72, top + 107, 1);
			TextLayout.drawText("$1攻击力上升" + nextValues[7] + "%$7", Painter.centerX - 62, top + 121, 1);
		}
		if (player.type == 3) {
			TextLayout.drawText("秒杀率与攻击数增加", Painter.centerX - 62, top + 50, 1);
			String text;
			// Hero type 3 has a fixed text at level 1. Above that, the instant-kill rate is level
			// - 1 and the hit count is 3 plus 2 per five levels, so level 5 shows 4 percent and 5
			// hits.
			if (player.skillLevels[7] == 1) {
				text = "秒杀率：0%,攻击次数：2";
			} else {
				text = "秒杀率：" + (player.skillLevels[7] - 1) + "%," + "攻击次数：" + (3 + (player.skillLevels[7] / 5 << 1));
			}
			TextLayout.drawText(text, Painter.centerX - 62, top + 93, 1);
			if (player.skillLevels[7] < 20) {
				text = "$1秒杀率：" + player.skillLevels[7] + "%," + "攻击次数：" + (3 + ((player.skillLevels[7] + 1) / 5 << 1)) + "$7";
				TextLayout.drawText(text, Painter.centerX - 62, top + 135, 1);
			}
		}
	}

	/**
	 * Details for skill index 8 (grid cursor 6). Types 0, 3 and 6 show a percentage and other
	 * types a flat value, matching the flat branch computeStats uses for type 1.
	 */
	private void drawSkill6Detail(int[] currentValues, int[] nextValues) {
		int top = (Painter.screenHeight - 188) / 2;
		String text;
		TextLayout.drawText("必杀技攻击力上升", Painter.centerX - 32, top + 35, 1);
		if ((player.type == 0) || (player.type == 6) || (player.type == 3)) {
			text = "攻击力上升" + currentValues[8] + "%";
		} else {
			text = "攻击力上升值+" + currentValues[8];
		}
		TextLayout.drawText(text, Painter.centerX - 62, top + 79, 1);
		if (player.skillLevels[8] < 20) {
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
			// Counts per hero type: type 0 has 5 plus 2 per five levels, type 1 has 4 plus 1, type
			// 3 has 8 plus 1, and type 6 shows a rate of level - 1. Level 10 for type 0 gives 9.
			TextLayout.drawText("冰柱数量: " + (5 + (player.skillLevels[8] / 5 << 1)), Painter.centerX - 62, top + 93, 1);
			if (player.skillLevels[8] < 20) {
				TextLayout.drawText("$1冰柱数量: " + (5 + ((player.skillLevels[8] + 1) / 5 << 1)) + "$7", Painter.centerX - 62, top + 135, 1);
			}
		} else if (player.type == 1) {
			TextLayout.drawText("增加流星数量", Painter.centerX - 62, top + 49, 1);
			TextLayout.drawText("流星数量 " + (4 + player.skillLevels[8] / 5), Painter.centerX - 62, top + 93, 1);
			if (player.skillLevels[8] < 20) {
				TextLayout.drawText("$1流星数量: " + (4 + (player.skillLevels[8] + 1) / 5) + "$7", Painter.centerX - 62, top + 135, 1);
			}
		} else if (player.type == 3) {
			TextLayout.drawText("增加落雷数", Painter.centerX - 62, top + 49, 1);
			TextLayout.drawText("落雷数 " + (8 + player.skillLevels[8] / 5), Painter.centerX - 62, top + 93, 1);
			if (player.skillLevels[8] < 20) {
				TextLayout.drawText("$1落雷数 " + (8 + (player.skillLevels[8] + 1) / 5) + "$7", Painter.centerX - 62, top + 135, 1);
			}
		} else if (player.type == 6) {
			TextLayout.drawText("秒杀率增加", Painter.centerX - 62, top + 49, 1);
			if (player.skillLevels[8] == 1) {
				text = "秒杀率 0%";
			} else {
				text = "秒杀率 " + (player.skillLevels[8] - 1) + "%";
			}
			TextLayout.drawText(text, Painter.centerX - 62, top + 93, 1);
			if (player.skillLevels[8] < 20) {
				TextLayout.drawText("$1秒杀率 " + player.skillLevels[8] + "%$7", Painter.centerX - 62, top + 135, 1);
			}
		}
	}


   /**
    * Draws the pause menu above the battle: six rows with the usual four-frame row highlight, a
    * bouncing marker on the first two rows while stat or skill points are unspent, and a saved
    * notice when menu.mode is 1 after saveGame succeeds.
    */
   private void drawPauseMenu() {
       String[] items = new String[]{"将领信息", "技能强化", "胜负条件", "游戏方法", "游戏设定", "返回主菜单"};
       if(Game.screenId == 26) {
           Painter.clearRectClip(0, 0, Painter.screenWidth, Painter.screenHeight, 16);
       }

       this.world.menuPanel.drawFrame(Painter.centerX, Painter.centerY, 1, 2, (this.menu.selection << 2) + this.menu.progress);

       for(int row = 0; row < 6; ++row) {
           if(this.menu.selection == row) {
               TextLayout.setColor(255, 255, 90);
           } else {
               TextLayout.setColor(105, 105, 105);
           }

           TextLayout.drawText(items[row], Painter.centerX, Painter.centerY - 65 + row * 19, 4);
       }

       if(this.player.statPoints > 0) {
           // framesThisSecond % 2 moves the marker up one pixel on odd frames.
           Painter.drawImageAt(this.world.digitImages[12], Painter.centerX + 26, Painter.centerY - 70 - this.world.framesThisSecond % 2);
       }

       if(this.player.skillPoints > 0) {
           Painter.drawImageAt(this.world.digitImages[12], Painter.centerX + 26, Painter.centerY - 50 - this.world.framesThisSecond % 2);
       }

       if(this.menu.mode == 1) {
           Painter.clearRectClip(0, Painter.screenHeight - 20, 60, 20, 16);
           TextLayout.setColor(255, 255, 255);
           TextLayout.drawText("已保存", 10, Painter.screenHeight - 15, 1);
       }

       if(this.menu.progress < 3) {
           ++this.menu.progress;
       }

   }

   /**
    * Draws the story text screen (14). For the first 12 frames the stage title panel rises 10
    * pixels per frame; after that the text scrolls as on the chapter screen. render starts moving
    * the text only once progress reaches 12.
    */
   private void drawDialog() {
       Painter.fillRect(0, 0, Painter.screenWidth, Painter.screenHeight, 0);
       if(this.menu.progress < 12) {
           // the title panel slides up before the text is shown
           this.world.stageTitlePanel.drawFrame(Painter.centerX, Painter.centerY - this.menu.progress * 10, 0, this.menu.mode, 3);
           TextLayout.setColor(0, 0, 0);
           TextLayout.drawText(this.stageNames[this.stage.stageId], Painter.centerX, Painter.centerY - this.menu.progress * 10 - 11, 4);
           ++this.menu.progress;
       } else {
           TextLayout.setColor(255, 255, 255);

           // Six rows starting at menu.scroll, 16 pixels apart, shifted up by pixelScroll.
           for(int row = 0; row < 6; ++row) {
               if(this.menu.scroll + row >= 0 && this.menu.scroll + row < this.scroller.count) {
                   TextLayout.drawText(this.scroller.entries[this.menu.scroll + row], Painter.centerX, 200 + (row << 4) - this.menu.pixelScroll, 4);
               }
           }

           // fade bands above and below the scrolling text
           for(int row = 0; row < 16; ++row) {
               Painter.clearRectClip(0, 164 + (row << 1), Painter.screenWidth, 2, row << 1);
               Painter.clearRectClip(0, 316 - (row << 1), Painter.screenWidth, 2, row << 1);
           }

           // The illustration is centred horizontally, 46 pixels from the top.
           if(this.background != null) {
               int width = this.background.getWidth();
               Painter.drawImageAt(this.background, Painter.screenWidth - width >> 1, 46);
           }

           this.world.storyPanel.drawFrame(Painter.centerX, Painter.centerY, 0, 1, this.menu.mode);
           TextLayout.setColor(0, 0, 0);
           TextLayout.drawText(this.stageNames[this.stage.stageId], Painter.centerX, Painter.centerY - 132, 4);
       }

   }

   /**
    * Wraps text at maxWidth pixels or at '\n' into at most four lines, drawn 15 pixels apart. text
    * must not be empty, because chars[0] is read before the loop test, and it must fit in four
    * lines, the size of the lines array.
    */
   private static void drawWrappedText(String text, int x, int y, int anchor, int maxWidth) {
       int lineCount = 0;
       String[] lines = new String[4];
       int length = text.length();
       char[] chars = text.toCharArray();
       int end = 0;
       int start = 0;
       int width;

       do {
           String line;
           // When the text up to end is too wide, or end sits on a newline, the line stops before
           // end and the next line starts at end, so a newline character begins the following
           // line.
           if((width = TextLayout.getTextWidth(line = text.substring(start, end))) >= maxWidth || chars[end] == '\n') {
               lines[lineCount] = line;
               ++lineCount;
               width = 0;
               start = end;
           }
       } while(++end < length);

       // The text after the last break becomes the final line.
       if(width >= 0) {
           lines[lineCount] = text.substring(start, end);
           ++lineCount;
       }

       for(int row = 0; row < lineCount; ++row) {
           TextLayout.drawText(lines[row], x, y + row * 15, anchor);
       }

   }

   /**
    * Draws the difficulty picker: four buttons cut from diff.png at per-level offsets. The
    * selected button is bright, buttons above player.maxDifficulty use their locked look, and the
    * rest their unlocked look. progress counts to 10, and handleKey ignores select until then.
    */
   private void drawDifficulty() {
       int[] offsets = new int[]{-68, -36, 3, 38};
       int[] selectedX = new int[]{0, 30, 66, 99};
       int[] unlockedX = new int[]{132, 162, 198, 231};
       int[] lockedX = new int[]{266, 296, 332, 365};
       int[] widths = new int[]{30, 36, 33, 34};
       Painter.fillRect(0, 0, Painter.screenWidth, Painter.screenHeight, 0);
       this.world.stageTitlePanel.advanceSequence(Painter.centerX, Painter.centerY, 0, this.menu.mode, false);
       TextLayout.setColor(0, 0, 0);
       TextLayout.drawText(this.stageNames[this.stage.stageId], Painter.centerX, Painter.centerY - 11, 4);
       // Images are loaded on first draw and released by handleKey once a difficulty is chosen.
       if(this.diffImage == null) {
           this.diffImage = ResourceUtil.loadImage("/resource/diff.png");
       }

       if(this.diffArrowImage == null) {
           this.diffArrowImage = ResourceUtil.loadImage("/resource/diff_arrow.png");
       }

       Painter.drawClippedImage(Painter.centerX - 86, Painter.centerY + 30, this.diffArrowImage, 0, 0, 17, 15);
       Painter.drawFlippedAt(Painter.centerX + 69, Painter.centerY + 30, this.diffArrowImage, 0, 0, 17, 15, 1, 0);

       for(int level = 0; level < 4; ++level) {
           if(level == this.menu.selection) {
               Painter.drawClippedImage(Painter.centerX + offsets[level], Painter.centerY + 27, this.diffImage, selectedX[level], 0, widths[level], 20);
           } else if(level > this.player.maxDifficulty) {
               Painter.drawFlippedAt(Painter.centerX + offsets[level], Painter.centerY + 28, this.diffImage, lockedX[level], 0, widths[level], 20, 0, 0);
           } else {
               Painter.drawStripe(Painter.centerX + offsets[level], Painter.centerY + 28, this.diffImage, unlockedX[level], 0, widths[level], 20);
           }
       }

       if(this.menu.progress < 10) {
           ++this.menu.progress;
       }

   }

   /**
    * Draws the title (screen 3) and the title menu (screen 4) with rising sparks over the
    * background. The menu shows one item at a time between two arrows; without a save it reads the
    * list one entry later, which skips the continue item.
    */
   private void drawTitleMenu() {
       String[] items = new String[]{"继续游戏", "故事模式", "自由模式", "更多游戏", "帮助", "游戏设定", "关于", "退出游戏", "去游戏区"};
       Painter.fillRect(0, 0, Painter.screenWidth, Painter.screenHeight, 0);
       if(this.world.effectImages[1] == null) {
           this.world.effectImages[1] = ResourceUtil.loadImage("/resource/fire1.png");
       }

       Painter.drawImageAt(this.titleFrames[0], Painter.centerX - Painter.screenWidth / 2, Painter.centerY - Painter.screenHeight / 2);
       // blinkTimer cycles 0 to 34.
       if(this.blinkTimer == 34) {
           this.blinkTimer = 0;
       } else {
           ++this.blinkTimer;
       }

       Painter.drawImageTopLeft(this.titleFrames[1], 7, 35);
       if(Game.screenId == 3) {
           // blinking prompt
           if((this.blinkTimer >> 3 & 1) == 1) {
               // Bit 3 is set for 8 to 15 and 24 to 31, so the prompt shows in two bursts of eight
               // frames per cycle.
               Painter.drawImageAt(this.titleFrames[2], Painter.centerX - this.titleFrames[2].getWidth() / 2, 280);
           }
       } else {
           if(this.arrowIcon == null) {
               this.arrowIcon = ResourceUtil.loadImage("/resource/giarrow.png");
           }

           // animTick runs 0 to 7, so each arrow frame is held for four frames.
           Painter.drawClippedImage(Painter.centerX - 48, 198, this.arrowIcon, (this.menu.animTick >> 2) * 11, 0, 11, 17);
           Painter.drawFlippedAt(Painter.centerX + 35, 198, this.arrowIcon, (this.menu.animTick >> 2) * 11, 0, 11, 17, 1, 0);
           // With a save, selection 3 is drawn red; without one, selection 2 is. Both read
           // items[3].
           if(Game.hasSave) {
               if(this.menu.selection == 3) {
                   TextLayout.setColor(255, 0, 0);
               } else {
                   TextLayout.setColor(255, 255, 255);
               }

               TextLayout.drawText(items[this.menu.selection], Painter.centerX, 200, 4);
           } else {
               if(this.menu.selection == 2) {
                   TextLayout.setColor(255, 0, 0);
               } else {
                   TextLayout.setColor(255, 255, 255);
               }

               TextLayout.drawText(items[this.menu.selection + 1], Painter.centerX, 200, 4);
           }
       }

       // Screen 61 returns here, without the sparks or the timers below.
       if(Game.screenId == 61) {
           return;
       }

       // rising sparks: move live ones, occasionally spawn new ones
       for(int index = 0; index < 16; ++index) {
           // A live spark rises 2 pixels per frame, drifts sideways by at most one pixel, and dies
           // after 60 frames.
           if(this.world.sparks[index].life > 0) {
               this.world.sparks[index].y -= 2;
               this.world.sparks[index].x += MathUtil.randomRange(-1, 1);
               Painter.drawImageCentered(this.world.sparks[index].x, this.world.sparks[index].y, this.world.effectImages[1], 0, 0, 0, 1);
               --this.world.sparks[index].life;
           } else if(MathUtil.chance(20)) {
               MathUtil.randomInt(2);
               this.world.sparks[index].life = 60;
               this.world.sparks[index].x = (short)MathUtil.randomRange(10, Painter.screenWidth - 10);
               this.world.sparks[index].y = (short)MathUtil.randomRange(Painter.centerY, Painter.screenHeight);
           }
       }

       // wipeTimer is set to 8 when the title opens and counts down only on screen 3.
       if(Game.screenId == 3 && this.stage.wipeTimer > 0) {
           --this.stage.wipeTimer;
       }

       // animTick wraps after 7.
       if(++this.menu.animTick > 7) {
           this.menu.animTick = 0;
       }

   }

   /**
    * Wraps helper.texts[index] into scroller at a fixed width of 214 pixels, breaking at the last
    * space when there is one. '\n' closes the current line, and '$' makes the scan skip the
    * following character. Used for the ending text.
    */
   private void splitTextLines(int index, int lineWidth) {
       String text = helper.texts[index];
       char[] chars = text.toCharArray();
       this.scroller.count = 0;
       int width = 0;
       int pos = 0;
       int start = 0;
       int length = chars.length;
       String line = "";
       int lastSpace = -1;

       do {
           // The last space seen is remembered so that an over-wide line can break there instead
           // of mid-word.
           if(chars[pos] == ' ') {
               lastSpace = pos;
           }

           // A newline stores the line built so far and starts the next line at the newline
           // itself.
           if(chars[pos] == '\n') {
               this.scroller.entries[this.scroller.count] = line;
               ++this.scroller.count;
               width = 0;
               start = pos;
           } else if(chars[pos] == '$') {
               ++pos;
           }

           // line is full: break at the last space if there is one
           if(width >= 214) {
               // Once the measured text reaches 214 pixels, the line is cut at the last space,
               // which is dropped, or at pos when there was no space. Scanning then resumes from
               // the cut.
               int breakAt;
               if(lastSpace != -1) {
                   breakAt = lastSpace;
               } else {
                   breakAt = pos;
               }

               this.scroller.entries[this.scroller.count] = text.substring(start, breakAt);
               ++this.scroller.count;
               if(lastSpace != -1) {
                   lastSpace = -1;
                   ++breakAt;
               }

               start = breakAt;
               pos = breakAt;
           }

           // pos is clamped so substring never reads past the end of the text.
           if(++pos > length) {
               pos = length;
           }

           width = TextLayout.getTextWidthLimited(line = text.substring(start, pos), -1);
       } while(pos < length);

       // Any leftover text becomes the last line.
       if(width > 0) {
           this.scroller.entries[this.scroller.count] = line;
           ++this.scroller.count;
       }

   }

   /**
    * Maps a stage id to its chapter: 0 to 4 give 0, 5 to 7 give 1, 8 to 20 give 2, and anything
    * else, including 21 to 29 and the tutorial stage 30, gives 3.
    */
   private static int categoryOf(int stage) {
       if(stage >= 0 && stage < 5) {
           return 0;
       } else if(stage >= 5 && stage < 8) {
           return 1;
       } else if(stage >= 8 && stage < 21) {
           return 2;
       } else {
           return 3;
       }
   }

   /**
    * Returns the free weapon storage, or -1 when record id + 3 does not exist; maxUnits 16 with 12
    * weapons gives 4.
    */
   private int countFreeWeaponSlots(int id) {
       int record = id + 3;
       return !ResourceUtil.hasRecord(record)?-1:Game.saveState.maxUnits - this.player.weaponCount;
   }

   /**
    * Prepares the battle-prep screen (15) for the current stage. It loads both portraits, sets the
    * time limit to 30, 20 or 15 minutes by difficulty, finds the entry index into
    * world.entryTable, rebuilds the equipment bonuses and loads the title sprite.
    */
   public final void enter() {
       MusicPlayer.play(9, true);
       int nameIndex = stageCommanders[this.stage.factionIndex][this.stage.stageId];
       // The old illustration is dropped before the new one is loaded, so it can be freed first.
       this.background = null;
       this.background = ResourceUtil.loadImage("/resource/facemask.png");
       this.nameImages[0] = MathUtil.loadImage("/resource/name.res", this.player.type);
       this.nameImages[1] = MathUtil.loadImage("/resource/name.res", nameIndex);
       this.menu.progress = 0;
       this.menu.selection = 0;
       if(this.stage.difficulty < 2) {
           this.stage.timeLeft = 1800000;
       } else if(this.stage.difficulty == 2) {
           this.stage.timeLeft = 1200000;
       } else {
           this.stage.timeLeft = 900000;
       }

       // Finds the first of 60 table rows whose stage and faction both match; if none does,
       // entryIndex keeps its previous value. loadPortraitText reads five texts starting from this
       // index.
       for(int entry = 0; entry < 60; ++entry) {
           if(this.world.entryTable[entry][0] == this.stage.stageId && this.world.entryTable[entry][1] == this.stage.faction) {
               this.stage.entryIndex = entry;
               break;
           }
       }

       // Bonuses are rebuilt before the prep screen shows any stats.
       this.applyEquipmentBonuses();
       Game.stackTop = 0;
       this.stage.animTick = 0;
       this.world.titleSprite.loadSprite(101);
       this.stage.animFrameCount = this.world.titleSprite.getFrameCount(0, 1);
       Game.screenId = 15;
       MusicPlayer.play(9, true);
   }

   /**
    * Opens settings above the current screen, which is pushed first so back can return to it.
    * drawOptions shows the reset entry only when that screen is the title (4).
    */
   private void openSettings() {
       Game.push(Game.screenId);
       this.menu.mode = 0;
       this.menu.progress = 0;
       this.menu.cursor = 0;
       Game.screenId = 7;
       MusicPlayer.stop();
   }

   /**
    * Switches to screen 67 after loading its UI images and releasing the menu panels and title
    * frames; handleKey for screen 67 reloads the title on back.
    */
   private void openMoreGames() {
       GameCanvas.instance.resources.loadUi();
       Game.screenId = 67;
       this.releaseImages();
       this.titleFrames[0] = null;
       this.titleFrames[1] = null;
       this.titleFrames[2] = null;
   }

   /**
    * Works like openMoreGames, but opens the exit confirmation, screen 65.
    */
   private void openExitConfirm() {
       GameCanvas.instance.resources.loadUi();
       Game.screenId = 65;
       this.releaseImages();
       this.titleFrames[0] = null;
       this.titleFrames[1] = null;
       this.titleFrames[2] = null;
   }

   /**
    * Opens help (screen 6) above the current screen, with the entry list reset.
    */
   private void openHelpScreen() {
       Game.push(Game.screenId);
       this.menu.mode = 0;
       this.menu.viewMode = 0;
       this.menu.cursor = 0;
       this.menu.progress = 0;
       Game.screenId = 6;
   }

   /**
    * Shows message messageId as a box on screen 36 above the current screen, which is pushed
    * first. closable turns the box into a yes/no question, which handleCommand answers.
    * splitMessage breaks the text into lines, and message 21 gets an extra line with the sale
    * price of the weapon under the cursor.
    */
   private void showMessage(int messageId, boolean closable) {
       Game.push(Game.screenId);
       this.world.messageBox.messageId = messageId;
       if(closable) {
           this.world.messageBox.isQuestion = true;
       } else {
           this.world.messageBox.isQuestion = false;
       }

       this.world.messageBox.noSelected = false;
       this.splitMessage(messageId);
       if(messageId == 21) {
           // The price comes from goldPrices by the highlighted weapon's grade; grade 5 adds a
           // line reading 2000 followed by the coin word.
           this.world.messageBox.lines[this.world.messageBox.lineCount] = (new StringBuffer(String.valueOf(this.goldPrices[this.player.weapons[this.menu.scroll + this.menu.cursor].grade]))).append(" 金币").toString();
           ++this.world.messageBox.lineCount;
       } else if(messageId == 34) {
           Game.pop(true);
       }

       Game.screenId = 36;
   }

   /**
    * Starts play for the chosen hero in the current game mode. Story mode sets the faction from
    * the hero type and takes the stage from the hero's route; it shows chapter text when the route
    * is new or the chapter changes, otherwise the difficulty screen. Free mode opens the stage
    * list. Bonuses and skill stats are recomputed at the end in both modes.
    */
   public final void startSelectedMode() {
       this.arrowIcon = null;
       if(this.stage.gameMode == 0) {
           // Hero types 0 to 2 fight for faction 1, type 3 for faction 2, type 4 for faction 4,
           // and the rest for faction 8.
           if(this.player.type < 3) {
               this.stage.faction = 1;
           } else if(this.player.type == 3) {
               this.stage.faction = 2;
           } else if(this.player.type == 4) {
               this.stage.faction = 4;
           } else {
               this.stage.faction = 8;
           }

           // factionIndex folds the faction bits into rows 0 to 3: faction 1 gives 0, 2 gives 1, 4
           // gives 2, and 8 gives 4, which is moved down to 3.
           this.stage.factionIndex = this.stage.faction / 2;
           if(this.stage.factionIndex == 4) {
               --this.stage.factionIndex;
           }

           this.stage.stageId = storyRoutes[this.player.type][this.player.routeIndex];
           if(this.hasRouteChange()) {
               MusicPlayer.play(1, true);
               this.menu.progress = categoryOf(this.stage.stageId);
               // menu.progress temporarily holds the chapter, which picks both the paragraph and
               // the background b<chapter>.png.
               this.wrapText(this.menu.progress, 220);
               this.background = ResourceUtil.loadImage("/resource/b" + this.menu.progress + ".png");
               this.menu.pixelScroll = 0;
               this.menu.mode = 0;
               this.menu.subCursor = 0;
               this.menu.burnTime = 0;
               this.world.storyPanel.loadSprite(102);
               Game.screenId = 11;
               // A scroll of -5 leaves five empty rows, so the text rolls in from below.
               this.menu.scroll = -5;
           } else {
               this.startBattleIntro();
           }
       } else if(this.stage.gameMode == 1) {
           this.menu.mode = 0;
           this.menu.scroll = 0;
           this.menu.selection = 0;
           this.menu.subCursor = 0;
           this.background = ResourceUtil.loadImage("/resource/b0.png");
           this.world.stageSprite.loadSprite(104);
           Game.screenId = 9;
           MusicPlayer.play(1, true);
       }

       this.applyEquipmentBonuses();
       this.computeStats(this.player.type);
   }

   private void loadGame() {
       this.titleFrames[0] = null;
       this.titleFrames[1] = null;
       this.titleFrames[2] = null;
       this.buttonImages2[1] = null;
       this.buttonImages2[2] = null;
       this.background = null;
       this.arrowIcon = null;
       this.weaponIcons = null;
       this.nameImages[0] = null;
       this.nameImages[1] = null;
       this.releaseImages();

       for(int index = 0; index < this.world.enemies.length; ++index) {
           this.world.enemies[index].reset();
       }

       for(int index = 0; index < this.world.projectiles.length; ++index) {
           this.world.projectiles[index].reset();
       }

       // restore the saved battle from record 0
       byte[] data;
       if((data = ResourceUtil.loadRecord(0)) != null) {
           DataInputStream stream = new DataInputStream(new ByteArrayInputStream(data));

           try {
               this.world.player.load(stream);
               this.world.stage.load(stream);
               this.world.enemyCount = stream.readInt();

               for(int index = 0; index < this.world.enemyCount; ++index) {
                   StateBuffer enemy = this.world.enemies[index];
                   enemy.state = stream.readInt();
                   enemy.posX = stream.readInt();
                   enemy.posY = stream.readInt();
                   enemy.targetX = stream.readInt();
                   enemy.targetY = stream.readInt();
                   enemy.angle = stream.readInt();
                   enemy.direction = stream.readInt();
                   enemy.timer = stream.readInt();
                   enemy.frame = stream.readInt();
                   enemy.frames = stream.readInt();
                   enemy.stage = stream.readInt();
                   enemy.maxStage = stream.readInt();
                   enemy.cooldown = stream.readInt();
                   enemy.height = stream.readInt();
                   enemy.effectTime = stream.readInt();
                   enemy.effectId = stream.readInt();
                   enemy.flashTime = stream.readInt();
                   enemy.unitIndex = stream.readInt();
                   enemy.hp = stream.readInt();
                   enemy.maxHp = stream.readInt();
                   enemy.power = stream.readInt();
               }

               this.world.itemCount = stream.readInt();

               for(int index = 0; index < this.world.activeSlots.length; ++index) {
                   SpriteFrame2 slot = this.world.activeSlots[index];
                   slot.x = stream.readShort();
                   slot.y = stream.readShort();
                   slot.dx = stream.readShort();
                   slot.dy = stream.readShort();
                   slot.type = stream.readShort();
                   slot.startTime = stream.readInt();
                   slot.endTime = stream.readInt();
                   slot.frame = stream.readShort();
                   slot.state = stream.readShort();
               }

               this.world.hazardCount = stream.readInt();

               for(int index = 0; index < this.world.guards.length; ++index) {
                   Sprite guard = this.world.guards[index];
                   guard.x = stream.readShort();
                   guard.y = stream.readShort();
                   guard.width = stream.readShort();
                   guard.height = stream.readShort();
                   guard.type = stream.readShort();
                   guard.hp = stream.readShort();
                   guard.maxHp = stream.readShort();
                   guard.frame = stream.readShort();
                   guard.timer = stream.readShort();
                   guard.state = stream.readShort();
               }

               this.world.eventCount = stream.readInt();

               for(int index = 0; index < this.world.events.length; ++index) {
                   Hitbox event = this.world.events[index];
                   event.x = stream.readShort();
                   event.y = stream.readShort();
                   event.width = stream.readShort();
                   event.height = stream.readShort();
                   event.type = stream.readShort();
                   event.value = stream.readShort();
                   event.timer = stream.readShort();
                   event.frame = stream.readShort();
                   event.state = stream.readShort();
               }

               for(int index = 0; index < this.world.levelData.length; ++index) {
                   this.world.levelData[index] = stream.readByte();
               }

               for(int index = 0; index < this.world.shortData.length; ++index) {
                   this.world.shortData[index] = stream.readShort();
               }
           } catch (Exception ignored) {
           }

           this.world.bufferBytes = null;
           this.world.stage.scratchBytes = null;
           this.world.stage.extraBytes = null;
           this.world.stage.targetX = -1;
           this.world.stage.targetY = -1;
           this.world.stage.direction = 1;
           this.world.backBuffer = null;
           this.world.heartImage = null;
           this.world.numberImages[0] = ResourceUtil.loadImage("/resource/door0.png");
           this.world.numberImages[1] = ResourceUtil.loadImage("/resource/door1.png");
           MathUtil.loadImages("/resource/arrow.res", this.world.iconImages);
           this.world.arrowIcon = ResourceUtil.loadImage("/resource/skip.png");
           this.world.fontImage = ResourceUtil.loadImage("/resource/button.png");
           this.world.hitCounter.reset();
           this.world.player.state = 3;
           this.world.player.frame = 0;
           this.world.effectsPainter.loadSprite(3000);
           this.world.effectSprites.loadSprite(3001);
           this.world.fontSprite.loadSprite(3002);
       }

       this.world.prepare();
       this.world.effectsPainter.loadSprite(3000);
       this.world.effectSprites.loadSprite(3001);
       this.world.fontSprite.loadSprite(3002);
       this.world.optionsPanel.loadSprite(3003);
       this.world.updateCamera();
       MathUtil.loadImages("/resource/gi.res", this.world.digitImages);
       this.world.buffIcons = ResourceUtil.loadImage("/resource/buficon.png");
       this.world.flagSheet = ResourceUtil.loadImage("/resource/plus.png");
       if(this.stage.npcState <= 0) {
           this.world.effectImages[0] = null;
           this.world.effectImages[1] = null;
       }

       if(this.stage.lastSaveTime <= 0) {
           this.world.effectImages[2] = null;
       }

       Game.screenId = 23;
       this.computeStats(this.player.type);
   }

   // 暂停时（战斗的暂停键）：把战斗按 loadGame 读取的顺序存入记录 0，暂停菜单（26）显示“已保存”
   final void saveGame() {
       ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
       DataOutputStream stream = new DataOutputStream(byteStream);

       try {
           this.world.player.save(stream);
           this.world.stage.save(stream);
           stream.writeInt(this.world.enemyCount);

           for(int index = 0; index < this.world.enemyCount; ++index) {
               StateBuffer enemy = this.world.enemies[index];
               stream.writeInt(enemy.state);
               stream.writeInt(enemy.posX);
               stream.writeInt(enemy.posY);
               stream.writeInt(enemy.targetX);
               stream.writeInt(enemy.targetY);
               stream.writeInt(enemy.angle);
               stream.writeInt(enemy.direction);
               stream.writeInt(enemy.timer);
               stream.writeInt(enemy.frame);
               stream.writeInt(enemy.frames);
               stream.writeInt(enemy.stage);
               stream.writeInt(enemy.maxStage);
               stream.writeInt(enemy.cooldown);
               stream.writeInt(enemy.height);
               stream.writeInt(enemy.effectTime);
               stream.writeInt(enemy.effectId);
               stream.writeInt(enemy.flashTime);
               stream.writeInt(enemy.unitIndex);
               stream.writeInt(enemy.hp);
               stream.writeInt(enemy.maxHp);
               stream.writeInt(enemy.power);
           }

           stream.writeInt(this.world.itemCount);

           for(int index = 0; index < this.world.activeSlots.length; ++index) {
               SpriteFrame2 slot = this.world.activeSlots[index];
               stream.writeShort(slot.x);
               stream.writeShort(slot.y);
               stream.writeShort(slot.dx);
               stream.writeShort(slot.dy);
               stream.writeShort(slot.type);
               stream.writeInt(slot.startTime);
               stream.writeInt(slot.endTime);
               stream.writeShort(slot.frame);
               stream.writeShort(slot.state);
           }

           stream.writeInt(this.world.hazardCount);

           for(int index = 0; index < this.world.guards.length; ++index) {
               Sprite guard = this.world.guards[index];
               stream.writeShort(guard.x);
               stream.writeShort(guard.y);
               stream.writeShort(guard.width);
               stream.writeShort(guard.height);
               stream.writeShort(guard.type);
               stream.writeShort(guard.hp);
               stream.writeShort(guard.maxHp);
               stream.writeShort(guard.frame);
               stream.writeShort(guard.timer);
               stream.writeShort(guard.state);
           }

           stream.writeInt(this.world.eventCount);

           for(int index = 0; index < this.world.events.length; ++index) {
               Hitbox event = this.world.events[index];
               stream.writeShort(event.x);
               stream.writeShort(event.y);
               stream.writeShort(event.width);
               stream.writeShort(event.height);
               stream.writeShort(event.type);
               stream.writeShort(event.value);
               stream.writeShort(event.timer);
               stream.writeShort(event.frame);
               stream.writeShort(event.state);
           }

           stream.write(this.world.levelData);

           for(int index = 0; index < this.world.shortData.length; ++index) {
               stream.writeShort(this.world.shortData[index]);
           }

           ResourceUtil.saveRecord(0, byteStream.toByteArray());
           this.menu.mode = 1;
       } catch (Exception ignored) {
           this.menu.mode = 0;
       }
   }

   private void startStory() {
       int messageIndex = new int[]{0, 17, 34, 41, 58, 67, 77}[this.player.type] + this.player.routeIndex;
       String text = helper.storyTexts[messageIndex];
       char[] chars = text.toCharArray();
       this.scroller.count = 0;
       int width = 0;
       int pos = 0;
       int start = 0;
       int length = chars.length;
       String line = "";
       int lastSpace = -1;

       do {
           if(chars[pos] == ' ') {
               lastSpace = pos;
           }

           if(chars[pos] == '\n') {
               this.scroller.entries[this.scroller.count] = line;
               ++this.scroller.count;
               width = 0;
               start = pos;
           } else if(chars[pos] == '$') {
               ++pos;
           }

           // line is full: break at the last space if there is one
           if(width >= 214) {
               int breakAt;
               if(lastSpace != -1) {
                   breakAt = lastSpace;
               } else {
                   breakAt = pos;
               }

               this.scroller.entries[this.scroller.count] = text.substring(start, breakAt);
               ++this.scroller.count;
               if(lastSpace != -1) {
                   lastSpace = -1;
                   ++breakAt;
               }

               start = breakAt;
               pos = breakAt;
           }

           if(++pos > length) {
               pos = length;
           }

           width = TextLayout.getTextWidthLimited(line = text.substring(start, pos), -1);
       } while(pos < length);

       if(width > 0) {
           this.scroller.entries[this.scroller.count] = line;
           ++this.scroller.count;
       }

       this.background = MathUtil.loadImage("/resource/illust.res", this.player.type);
       this.world.storyPanel.loadSprite(102);
       this.menu.mode = categoryOf(this.stage.stageId);
       this.menu.pixelScroll = 0;
       this.menu.burnTime = 0;
       this.menu.progress = 0;
       Game.screenId = 14;
       this.stage.wipeTimer = 8;
       MusicPlayer.play(9, true);
       this.menu.scroll = -5;
   }

   private void startBattleIntro() {
       MusicPlayer.play(1, true);
       this.menu.progress = 0;
       this.menu.subCursor = 0;
       this.menu.selection = this.player.lastDifficulty;
       this.menu.mode = categoryOf(this.stage.stageId);
       this.world.stageTitlePanel.loadSprite(103);
       this.world.stageTitlePanel.getFrameCount(0, this.menu.mode);
       Game.screenId = 13;
   }

   public final void showTitle() {
       MathUtil.loadImages("/resource/_240/title.res", this.titleFrames);
       this.loadMenuSprites();
       this.menu.selection = 0;
       this.menu.scroll = 0;
       this.menu.pixelScroll = 7;
       Game.stackTop = 0;
       this.stage.deathCount = 0;
       Game.screenId = 4;
       MusicPlayer.play(0, true);
   }


    // Key codes: -7 back, -5/53 select, -1/50 up, -2/56 down, -3/52 left, -4/54 right, 42 '*'.
    private void handleDeckKey(int key) {
        SaveData swap = new SaveData();
        switch (key) {
            case -7:
                if (menu.mode == 1) {
                    menu.mode = 0;
                    return;
                }
                weaponIcons = null;
                Game.screenId = Game.pop(true);
                break;
            case -5:
            case 53:
                if (menu.mode == 0) {
                    menu.mode = 1;
                    menu.subCursor = 0;
                    return;
                }
                if (menu.subCursor == 0) {
                    if (player.weaponIndex == menu.scroll + menu.cursor) {
                        showMessage(4, false);
                        return;
                    }
                    player.weaponIndex = menu.scroll + menu.cursor;
                    applyEquipmentBonuses();
                    swap.reset();
                    swap.copyFrom(player.weapons[0]);
                    player.weapons[0].copyFrom(player.weapons[player.weaponIndex]);
                    player.weapons[player.weaponIndex].copyFrom(swap);
                    player.weaponIndex = 0;
                    menu.cursor = 0;
                    menu.scroll = 0;
                    Game.commitStats();
                } else if (player.weaponIndex == menu.scroll + menu.cursor) {
                    showMessage(5, false);
                } else {
                    showMessage(21, true);
                }
                menu.mode = 0;
                return;
            case -2:
            case 56:
                if (menu.mode == 1) {
                    if (menu.subCursor == 0) {
                        menu.subCursor = 1;
                        return;
                    }
                    menu.subCursor = 0;
                    return;
                }
                if (player.weaponCount <= 4) {
                    if (++menu.cursor > player.weaponCount - 1) {
                        menu.cursor = player.weaponCount - 1;
                        return;
                    }
                    break;
                }
                if (++menu.cursor > 3) {
                    menu.cursor = 3;
                    if (menu.scroll < player.weaponCount - 4) {
                        menu.scroll++;
                        return;
                    }
                }
                break;
            case -1:
            case 50:
                if (menu.mode == 1) {
                    if (menu.subCursor == 0) {
                        menu.subCursor = 1;
                        return;
                    }
                    menu.subCursor = 0;
                    return;
                }
                if (--menu.cursor < 0) {
                    menu.cursor = 0;
                    if (menu.scroll > 0) {
                        menu.scroll--;
                        return;
                    }
                }
                break;
            default:
                break;
        }
    }

    private void handleMainKey(int key) {
        if (stage.wipeTimer <= 0 && menu.progress >= 15) {
            switch (key) {
                case -7:
                    showMessage(23, true);
                    break;
                case -5:
                case 53:
                    if (menu.selection == 0) {
                        background = null;
                        arrowIcon = null;
                        weaponIcons = null;
                        nameImages[0] = null;
                        nameImages[1] = null;
                        releaseImages();
                        if (stage.gameMode == 0 && player.tutorialDone == 0) {
                            stage.stageId = 30;
                        }
                        world.reset();
                        world.loadStageMap();
                        world.updateCamera();
                        world.optionsPanel.loadSprite(3003);
                        world.loadEvents();
                        MathUtil.loadImages("/resource/gi.res", world.digitImages);
                        world.buffIcons = ResourceUtil.loadImage("/resource/buficon.png");
                        world.flagSheet = ResourceUtil.loadImage("/resource/plus.png");
                        MusicPlayer.play(5, true);
                        Game.screenId = 27; // 先显示胜负条件，再进入战斗 23
                        return;
                    }
                    if (menu.selection == 1) {
                        Game.push(Game.screenId);
                        loadPortraitText();
                        Game.screenId = 16;
                        return;
                    }
                    if (menu.selection == 2) {
                        Game.push(Game.screenId);
                        menu.cursor = 0;
                        menu.pickCount = 0;
                        menu.mode = 0;
                        ArrayUtils.clear(menu.spentPerStat, 0);
                        Game.screenId = 17;
                        return;
                    }
                    if (menu.selection == 3) {
                        Game.push(Game.screenId);
                        menu.mode = 0;
                        menu.scroll = 0;
                        menu.cursor = 0;
                        player.newWeapon = 0;
                        loadWeaponIcons();
                        Game.screenId = 18;
                        return;
                    }
                    if (menu.selection == 4) {
                        if (player.weaponCount == 1) {
                            showMessage(16, false);
                            return;
                        }
                        Game.push(Game.screenId);
                        menu.mode = 0;
                        menu.scroll = 0;
                        menu.cursor = 0;
                        player.newWeapon = 0;
                        loadWeaponIcons();
                        Game.screenId = 19;
                        if (Game.saveState.synthesisTutorialSeen == 0) {
                            showMessage(14, false);
                            return;
                        }
                        break;
                    }
                    if (menu.selection == 5) {
                        Game.push(Game.screenId);
                        computeStats(player.type);
                        menu.mode = 0;
                        menu.cursor = 0;
                        skillImage = ResourceUtil.loadImage("/resource/skill.png");
                        Game.screenId = 20;
                        return;
                    }
                    if (menu.selection == 6) {
                        Game.push(Game.screenId);
                        menu.cursor = 0;
                        menu.mode = 0;
                        menu.viewMode = 0;
                        menu.animTick = 0;
                        menu.scroll = 0;
                        Game.screenId = 21;
                        world.itemIcons = ResourceUtil.loadImage("/resource/icon.png");
                        iconCursor = ResourceUtil.loadImage("/resource/icon_cursor.png");
                        return;
                    }
                    break;
                case -4:
                case 54:
                    if (++menu.selection > 6) {
                        menu.selection = 0;
                        return;
                    }
                    break;
                case -3:
                case 52:
                    if (--menu.selection < 0) {
                        menu.selection = 6;
                        return;
                    }
                    break;
                case -2:
                case 56:
                    return;
                case -1:
                    return;
                case 50:
                    return;
                default:
                    break;
            }
        }
    }

    private void handleItemKey(int key) {
        int[] upgradePrices = {200, 300, 500, 1000, 1500, 2000, 3000, 4000, 5000, 10000};
        int[] slotPrices = {300, 500, 1000, 2000, 3000, 5000, 10000, 20000, 25000, 30000};
        int[] skillPrices = {500, 700, 1000, 1500, 3000, 5000, 7000, 10000, 15000, 30000};
        switch (key) {
            case -7:
                if (menu.mode > 0) {
                    if (menu.mode == 3) {
                        slots[menu.scroll + menu.cursor].chosen = 0;
                    }
                    menu.cursor = 0;
                    menu.scroll = 0;
                    menu.mode--;
                    if (--menu.pickCount < 0) {
                        menu.pickCount = 0;
                    }
                    if (menu.mode <= 1) {
                        menu.pickCount = 0;
                        return;
                    }
                    break;
                }
                Game.screenId = Game.pop(true);
                break;
            case -5:
            case 53:
                if (menu.mode == 0) {
                    selected = menu.scroll + menu.cursor;
                    menu.scroll = 0;
                    menu.cursor = 0;
                    menu.mode = 1;
                    if (Game.saveState.synthesisTutorialSeen == 0) {
                        showMessage(15, false);
                        return;
                    }
                    break;
                }
                if (menu.mode == 1) {
                    if (selected != menu.scroll + menu.cursor) {
                        materialUnit = menu.scroll + menu.cursor;
                        menu.scroll = 0;
                        menu.cursor = 0;
                        menu.pickCount = 0;
                        slotCount = 0;
                        // Offer each skill of the material unit
                        for (int skill = 0; player.weapons[selected].socketCount > 0 && skill < player.weapons[materialUnit].socketCount; skill++) {
                            if (player.weapons[materialUnit].sockets[skill] != 0) {
                                slots[slotCount].attribute = (byte) player.weapons[materialUnit].sockets[skill];
                                slots[slotCount].socket = 0;
                                slots[slotCount].amount = (byte) (player.weapons[materialUnit].sockets[skill] >> 8);
                                slots[slotCount].chosen = 0;
                                slots[slotCount].price = skillPrices[MathUtil.min(player.weapons[selected].grade, 9)];
                                slotCount++;
                            }
                        }
                        if (player.weapons[selected].attack < player.weapons[selected].maxAttack) {
                            slots[slotCount].attribute = 21;
                            slots[slotCount].socket = 0;
                            slots[slotCount].amount = (byte) (player.weapons[materialUnit].grade + 1);
                            slots[slotCount].chosen = 0;
                            slots[slotCount].price = upgradePrices[MathUtil.min(player.weapons[materialUnit].grade, 9)];
                            slotCount++;
                        }
                        if (player.weapons[selected].defense < player.weapons[selected].maxDefense) {
                            slots[slotCount].attribute = 22;
                            slots[slotCount].socket = 0;
                            slots[slotCount].amount = (byte) (player.weapons[materialUnit].grade + 1);
                            slots[slotCount].chosen = 0;
                            slots[slotCount].price = upgradePrices[MathUtil.min(player.weapons[materialUnit].grade, 9)];
                            slotCount++;
                        }
                        if (player.weapons[materialUnit].socketCount > 0 && player.weapons[selected].socketCount < 8) {
                            slots[slotCount].attribute = 20;
                            slots[slotCount].socket = 0;
                            slots[slotCount].amount = 1;
                            slots[slotCount].chosen = 0;
                            slots[slotCount].price = slotPrices[player.weapons[selected].socketCount];
                            slotCount++;
                        }
                        if (slotCount == 0) {
                            showMessage(25, false);
                            return;
                        }
                        if (Game.saveState.synthesisTutorialSeen == 0) {
                            showMessage(24, false);
                        }
                        menu.mode = 2;
                        menu.pickCount = 0;
                        return;
                    }
                    break;
                }
                if (menu.mode == 2) {
                    if (slots[menu.scroll + menu.cursor].chosen != 0) {
                        if (slots[menu.scroll + menu.cursor].attribute != 21 && slots[menu.scroll + menu.cursor].attribute != 22 && slots[menu.scroll + menu.cursor].attribute != 20) {
                            break;
                        }
                        slots[menu.scroll + menu.cursor].chosen = 0;
                        return;
                    }
                    slots[menu.scroll + menu.cursor].chosen = 1;
                    menu.pickCount++;
                    int total = 0;
                    for (int index = 0; index < slotCount; index++) {
                        if (slots[index].chosen != 0) {
                            total += slots[index].price;
                        }
                    }
                    if (Game.saveState.money - total < 0) {
                        slots[menu.scroll + menu.cursor].chosen = 0;
                        menu.pickCount--;
                        showMessage(6, false);
                        return;
                    }
                    slots[menu.scroll + menu.cursor].chosen = 0;
                    menu.pickCount--;
                    if (slots[menu.scroll + menu.cursor].chosen == 0) {
                        // Skills below id 20 need a target slot to be chosen first
                        if (slots[menu.scroll + menu.cursor].attribute < 20) {
                            menu.mode = 3;
                            menu.subCursor = 0;
                            slots[menu.scroll + menu.cursor].chosen = 1;
                            return;
                        }
                        slots[menu.scroll + menu.cursor].chosen = 1;
                        menu.pickCount++;
                        return;
                    }
                    break;
                }
                if (menu.mode == 3) {
                    if ((player.weapons[selected].sockets[menu.subCursor] & 0xff) == slots[menu.scroll + menu.cursor].attribute && player.weapons[selected].sockets[menu.subCursor] >> 8 == 10) {
                        showMessage(17, false);
                        return;
                    }
                    slots[menu.scroll + menu.cursor].socket = (byte) menu.subCursor;
                    slots[menu.scroll + menu.cursor].chosen = 1;
                    menu.mode = 2;
                    menu.pickCount++;
                    return;
                }
                break;
            case -4:
            case 54:
                if (menu.mode == 3) {
                    if (++menu.subCursor > player.weapons[selected].socketCount - 1) {
                        menu.subCursor = player.weapons[selected].socketCount - 1;
                    }
                    slots[menu.scroll + menu.cursor].socket = (byte) menu.subCursor;
                    return;
                }
                break;
            case -3:
            case 52:
                if (menu.mode == 3) {
                    menu.subCursor = 0;
                    slots[menu.scroll + menu.cursor].socket = (byte) menu.subCursor;
                    return;
                }
                break;
            case -2:
            case 56:
                if (menu.mode == 3) {
                    if (menu.subCursor + 4 <= player.weapons[selected].socketCount - 1) {
                        menu.subCursor += 4;
                    }
                    slots[menu.scroll + menu.cursor].socket = (byte) menu.subCursor;
                    return;
                }
                if (menu.mode == 2) {
                    if (slotCount <= 3) {
                        if (++menu.cursor > slotCount - 1) {
                            menu.cursor = slotCount - 1;
                            return;
                        }
                        break;
                    }
                    if (++menu.cursor > 2) {
                        menu.cursor = 2;
                        if (menu.scroll < slotCount - 3) {
                            menu.scroll++;
                            return;
                        }
                    }
                    break;
                }
                if (player.weaponCount <= 3) {
                    if (++menu.cursor > player.weaponCount - 1) {
                        menu.cursor = player.weaponCount - 1;
                        return;
                    }
                    break;
                }
                if (++menu.cursor > 2) {
                    menu.cursor = 2;
                    if (menu.scroll < player.weaponCount - 3) {
                        menu.scroll++;
                        return;
                    }
                }
                break;
            case -1:
            case 50:
                if (menu.mode == 3) {
                    if (menu.subCursor - 4 >= 0) {
                        menu.subCursor -= 4;
                    }
                    slots[menu.scroll + menu.cursor].socket = (byte) menu.subCursor;
                    return;
                }
                if (--menu.cursor < 0) {
                    menu.cursor = 0;
                    if (menu.scroll > 0) {
                        menu.scroll--;
                        return;
                    }
                }
                break;
            case 42:
                if (player.weaponCount < 2) {
                    showMessage(16, false);
                    return;
                }
                if (menu.pickCount > 0) {
                    showMessage(18, true);
                    return;
                }
                showMessage(19, false);
                return;
            default:
                break;
        }
    }

    private void handleOptionKey(int key) {
        switch (key) {
            case -7:
                Game.saveRecord();
                if ((Game.screenId = Game.pop(true)) == 4) {
                    MusicPlayer.play(0, true);
                } else {
                    MusicPlayer.play(MusicPlayer.g_nCurPlayNo, true);
                }
                menu.progress = 0;
                break;
            case -5:
            case -4:
            case 53:
            case 54:
                if (menu.cursor == 0) {
                    if (++Game.saveState.volume > 5) {
                        Game.saveState.volume = 0;
                        return;
                    }
                    break;
                }
                if (menu.cursor == 1) {
                    Game.saveState.gameSpeed++;
                    if (Game.saveState.gameSpeed > 5) {
                        Game.saveState.gameSpeed = 1;
                        return;
                    }
                    break;
                }
                if (menu.cursor == 2 && (key == -5 || key == 53)) {
                    showMessage(10, true);
                    return;
                }
                break;
            case -3:
            case 52:
                if (menu.cursor == 0) {
                    if (--Game.saveState.volume < 0) {
                        Game.saveState.volume = 5;
                        return;
                    }
                    break;
                }
                if (menu.cursor == 1) {
                    Game.saveState.gameSpeed--;
                    if (Game.saveState.gameSpeed <= 0) {
                        Game.saveState.gameSpeed = 5;
                        return;
                    }
                }
                break;
            case -2:
            case 56:
                if (Game.pop(false) == 4) {
                    if (++menu.cursor > 2) {
                        menu.cursor = 0;
                    }
                } else if (++menu.cursor > 1) {
                    menu.cursor = 0;
                }
                menu.progress = 0;
                return;
            case -1:
            case 50:
                if (Game.pop(false) == 4) {
                    if (--menu.cursor < 0) {
                        menu.cursor = 2;
                    }
                } else if (--menu.cursor < 0) {
                    menu.cursor = 1;
                }
                menu.progress = 0;
                return;
            default:
                break;
        }
    }

    private void handleRewardKey(int key) {
        short[][] rows = new short[4][];
        short[] firstRow = new short[8];
        firstRow[0] = 1;
        firstRow[1] = 4;
        firstRow[2] = 7;
        firstRow[3] = 10;
        rows[0] = firstRow;
        short[] secondRow = new short[8];
        secondRow[0] = 2;
        secondRow[1] = 5;
        secondRow[2] = 8;
        secondRow[3] = 11;
        rows[1] = secondRow;
        short[] thirdRow = new short[8];
        thirdRow[0] = 12;
        thirdRow[1] = 13;
        thirdRow[2] = 14;
        thirdRow[3] = 15;
        rows[2] = thirdRow;
        rows[3] = new short[]{16, 17, 18, 19, 20, 21, 22, 23};
        switch (key) {
            case -7:
                menu.viewMode = 0;
                menu.cursor = 0;
                menu.scroll = 0;
                break;
            case -5:
            case 53:
                if (menu.mode == 0 && menu.viewMode == 0) {
                    menu.cursor = 0;
                    menu.mode = 1;
                    return;
                }
                if (menu.mode == 1) {
                    if (menu.cursor == 0) {
                        player.slots[player.accessoryCount].slotId = rows[stage.difficulty][menu.selection] + 1;
                        if (player.slots[player.accessoryCount].slotId < 25) {
                            player.accessoryCount++;
                            Game.commitStats();
                            menu.mode = 2;
                            return;
                        }
                        break;
                    }
                    menu.cursor = 0;
                    menu.mode = 0;
                    return;
                }
                if (menu.mode != 2 && (menu.mode != 0 || menu.viewMode != 1)) {
                    if (menu.mode == 3 && ++menu.selection >= menu.unlockedCount) {
                        endingImage = MathUtil.loadImage("/resource/illust.res", player.type);
                        splitTextLines(player.type, 220);
                        menu.scroll = 0;
                        nextScreen = 66;
                        Game.screenId = Game.pop(true);
                        Game.screenId = nextScreen;
                        return;
                    }
                    break;
                }
                menu.unlockedCount = 0;
                if (!Game.saveState.heroUnlocked[0] && player.type == 3 && stage.difficulty == 2) {
                    Game.saveState.heroUnlocked[0] = true;
                    menu.unlockedIds[menu.unlockedCount++] = 0;
                    Game.saveRecord();
                }
                if (!Game.saveState.heroUnlocked[3] && player.type == 1) {
                    Game.saveState.heroUnlocked[3] = true;
                    menu.unlockedIds[menu.unlockedCount++] = 3;
                    Game.saveRecord();
                }
                if (stage.difficulty == 1 && player.maxDifficulty == 1) {
                    player.maxDifficulty = 2;
                    Game.commitStats();
                    menu.unlockedIds[menu.unlockedCount++] = 8;
                } else if (stage.difficulty == 2 && player.maxDifficulty == 2) {
                    player.maxDifficulty = 3;
                    Game.commitStats();
                    menu.unlockedIds[menu.unlockedCount++] = 9;
                }
                if (menu.unlockedCount > 0) {
                    menu.mode = 3;
                    menu.selection = 0;
                    return;
                }
                endingImage = MathUtil.loadImage("/resource/illust.res", player.type);
                splitTextLines(player.type, 220);
                menu.scroll = 0;
                nextScreen = 66;
                Game.screenId = Game.pop(true);
                Game.screenId = nextScreen;
                return;
            case -4:
            case 54:
                if (menu.mode == 1) {
                    menu.cursor = menu.cursor == 0 ? 1 : 0;
                    return;
                }
                break;
            case -3:
            case 52:
                if (menu.mode == 1) {
                    menu.cursor = menu.cursor == 0 ? 1 : 0;
                    return;
                }
                break;
            case -2:
            case 56:
                if (menu.mode == 0 && menu.viewMode == 0) {
                    if (++menu.selection > menu.level) {
                        menu.selection = 0;
                        return;
                    }
                    break;
                }
                if (menu.mode == 1) {
                    menu.cursor = menu.cursor == 0 ? 1 : 0;
                    return;
                }
                break;
            case -1:
            case 50:
                if (menu.mode == 0 && menu.viewMode == 0) {
                    if (--menu.selection < 0) {
                        menu.selection = menu.level;
                        return;
                    }
                    break;
                }
                if (menu.mode == 1) {
                    menu.cursor = menu.cursor == 0 ? 1 : 0;
                    return;
                }
                break;
            default:
                break;
        }
    }

    private void handleResultKey(int key) {
        switch (key) {
            case -7:
                if (menu.mode == 3) {
                    menu.mode = 2;
                }
                break;
            case -5:
            case 53:
                {
                    if (menu.progress < 6) {
                        menu.progress = 6;
                        return;
                    }
                    if (menu.progress >= 6 && menu.progress <= 7) {
                        break;
                    }
                    if (menu.progress > 7 && menu.progress < 12) {
                        menu.progress = 12;
                        if (stage.deathCount > 0) {
                            bonusScore = player.level * 1000;
                            return;
                        }
                        bonusScore = (stage.difficulty + 1) * stage.generalKills * 500;
                        return;
                    }
                    if (menu.progress >= 12 && menu.progress < 19) {
                        break;
                    }
                    if (stage.slotCount > 0) {
                        int done = 0;
                        if (menu.mode == 0) {
                            menu.burnTime = 4;
                            menu.mode = 1;
                        } else if (menu.mode == 1) {
                            if (player.weaponCount >= Game.saveState.maxUnits) {
                                menu.mode = 2;
                                menu.selection = 0;
                            } else {
                                player.weapons[player.weaponCount].copyFrom(stage.slots[stage.slotCount - 1]);
                                player.weaponCount++;
                                player.newWeapon = 1;
                                stage.slotCount--;
                                if (stage.slotCount == 0) {
                                    done = 1;
                                } else {
                                    menu.mode = 1;
                                    menu.burnTime = 4;
                                }
                            }
                        } else if (menu.mode == 2) {
                            if (menu.selection == 0) {
                                menu.mode = 3;
                                menu.scroll = 0;
                                menu.cursor = 0;
                                world.weaponPanel.loadSprite(2);
                                world.idleAnim.loadSprite(3);
                            } else {
                                stage.slotCount--;
                                if (stage.slotCount == 0) {
                                    done = 1;
                                } else {
                                    menu.mode = 1;
                                    menu.burnTime = 4;
                                }
                            }
                        } else if (menu.mode == 3) {
                            if (menu.scroll + menu.cursor == player.weaponIndex) {
                                menu.mode = 4;
                            } else {
                                player.weapons[menu.scroll + menu.cursor].copyFrom(stage.slots[stage.slotCount - 1]);
                                stage.slotCount--;
                                menu.mode = 5;
                            }
                        } else if (menu.mode == 4) {
                            menu.mode = 3;
                        } else if (menu.mode == 5) {
                            if (stage.slotCount == 0) {
                                done = 1;
                            } else {
                                menu.mode = 1;
                                menu.burnTime = 4;
                            }
                        }
                        if (done == 0) {
                            break;
                        }
                    }
                    int carried = menu.animTick;
                    menu.reset();
                    Game.stackTop = 0;
                    player.experience += stage.expReward;
                    Game.commitStats();
                    if (stage.deathCount > 0) {
                        Game.saveState.money += bonusScore;
                    } else {
                        Game.saveState.money += stage.goldFound + bonusScore;
                    }
                    if (stage.stageId < 30) {
                        Game.saveState.unlocked[stage.stageId] = true; // 自由模式开放此关
                    } else {
                        player.tutorialDone = 1; // 教学关已通过
                    }
                    Game.saveRecord();
                    weaponIcons = null;
                    if (stage.gameMode == 0) {
                        player.routeIndex++;
                        Game.commitStats();
                        stage.stageId = storyRoutes[player.type][player.routeIndex];
                        if (stage.stageId == 0 && storyRoutes[player.type][player.routeIndex + 1] == 0) {
                            if (stage.difficulty < 3) {
                                menu.level = 3;
                            } else {
                                menu.level = 7;
                            }
                            if (player.accessoryCount >= 32) {
                                menu.viewMode = 1;
                            }
                            player.routeIndex = 0;
                            Game.commitStats();
                            Game.push(Game.screenId);
                            menu.progress = 20;
                            menu.animTick = carried;
                            world.rewardPanel.loadSprite(0);
                            Game.screenId = 29;
                            return;
                        }
                        if (hasRouteChange()) {
                            menu.progress = categoryOf(stage.stageId);
                            wrapText(menu.progress, 220);
                            background = ResourceUtil.loadImage(new StringBuffer("/resource/b").append(menu.progress).append(".png").toString());
                            loadMenuSprites();
                            world.storyPanel.loadSprite(102);
                            menu.pixelScroll = 0;
                            menu.burnTime = 0;
                            Game.screenId = 11;
                            menu.scroll = -5;
                        } else {
                            loadMenuSprites();
                            startBattleIntro();
                        }
                    } else if (stage.gameMode == 1) {
                        loadMenuSprites();
                        menu.scroll = 0;
                        menu.selection = 0;
                        background = ResourceUtil.loadImage("/resource/b0.png");
                        world.stageSprite.loadSprite(104);
                        Game.screenId = 9;
                        MusicPlayer.play(1, true);
                    }
                    startSelectedMode();
                    world.resultPanel.unload();
                    return;
                }
            case -4:
            case -3:
            case 52:
            case 54:
                if (menu.mode == 2) {
                    if (menu.selection == 0) {
                        menu.selection = 1;
                        return;
                    }
                    menu.selection = 0;
                    return;
                }
                break;
            case -2:
            case 56:
                if (menu.mode == 3) {
                    if (player.weaponCount <= 3) {
                        if (++menu.cursor > player.weaponCount - 1) {
                            menu.cursor = player.weaponCount - 1;
                            return;
                        }
                        break;
                    }
                    if (++menu.cursor > 2) {
                        menu.cursor = 2;
                        if (menu.scroll < player.weaponCount - 3) {
                            menu.scroll++;
                            return;
                        }
                    }
                }
                break;
            case -1:
            case 50:
                if (menu.mode == 3 && --menu.cursor < 0) {
                    menu.cursor = 0;
                    if (menu.scroll > 0) {
                        menu.scroll--;
                        return;
                    }
                }
                break;
            default:
                break;
        }
    }


    public final void handleKey(int keyCode) {
        switch (Game.screenId) {
            case 1: {
                GameResources popup = GameCanvas.instance.resources;
                if (popup.ready) {
                    if (keyCode == -6) {
                        popup.unload();
                        popup.loadBackground();
                        popup.count = 40;
                        Game.saveState.volume = 4;
                        GameResources.prepareSound();
                    } else if (keyCode == -7) {
                        popup.unload();
                        popup.loadBackground();
                        popup.count = 40;
                        Game.saveState.volume = 0;
                    }
                }
                break;
            }

            case 3:
                if (keyCode == -5) {
                    background = null;
                    menu.pixelScroll = 5;
                    menu.scroll = 0;
                    menu.selection = 0;
                    loadMenuSprites();
                    Game.screenId = 4;
                }
                break;

            case 4: {
                int hasSave = Game.hasSave ? 1 : 0;
                System.out.println("g_menu.cursor =========" + menu.selection);

                if (keyCode == -5 || keyCode == 53) {
                    if (hasSave == 1 && menu.selection <= 2) {
                        if (menu.selection == 0) {
                            stage.gameMode = 0;
                            loadGame();
                        } else if (menu.selection == 2) {
                            stage.gameMode = 1;
                            int index;
                            for (index = 0; index < 30 && !Game.saveState.unlocked[index]; index++) {
                            }
                            if (index < 30) {
                                Game.push(Game.screenId);
                                menu.cursor = 0;
                                Game.screenId = 5;
                            } else {
                                showMessage(26, false);
                            }
                        } else {
                            stage.gameMode = 0;
                            Game.push(Game.screenId);
                            menu.cursor = 0;
                            Game.screenId = 5;
                        }
                    } else if (hasSave == 0 && menu.selection <= 1) {
                        if (menu.selection == 1) {
                            int index;
                            for (index = 0; index < 30 && !Game.saveState.unlocked[index]; index++) {
                            }
                            if (index < 30) {
                                titleFrames[0] = null;
                                titleFrames[1] = null;
                                titleFrames[2] = null;
                                buttonImages2[1] = null;
                                buttonImages2[2] = null;
                                world.effectImages[0] = null;
                                world.effectImages[1] = null;
                                stage.gameMode = menu.selection;
                                player.type = 1;
                                menu.scroll = player.type / 3;
                                menu.selection = 0;
                                menu.mode = 0;
                                world.heroSelectPanel.loadSprite(100);
                                Game.updateStats();
                                MusicPlayer.stop();
                                Game.screenId = 8;
                            } else {
                                showMessage(26, false);
                            }
                        } else {
                            titleFrames[0] = null;
                            titleFrames[1] = null;
                            titleFrames[2] = null;
                            buttonImages2[1] = null;
                            buttonImages2[2] = null;
                            world.effectImages[0] = null;
                            world.effectImages[1] = null;
                            stage.gameMode = menu.selection;
                            player.type = 1;
                            menu.scroll = player.type / 3;
                            menu.selection = 0;
                            menu.mode = 0;
                            world.heroSelectPanel.loadSprite(100);
                            Game.updateStats();
                            MusicPlayer.stop();
                            Game.screenId = 8;
                        }
                    } else if (menu.selection == hasSave + 2) {
                        openMoreGames();
                    } else if (menu.selection == hasSave + 3) {
                        openHelpScreen();
                    } else if (menu.selection == hasSave + 4) {
                        openSettings();
                    } else if (menu.selection == hasSave + 5) {
                        menu.cursor = 0;
                        Game.screenId = 60;
                    } else if (menu.selection == hasSave + 6) {
                        openExitConfirm();
                    }
                } else if (keyCode == -4 || keyCode == 54) {
                    menu.selection++;
                    if (menu.selection > 6 + hasSave) {
                        menu.selection = 0;
                    }
                } else if (keyCode == -3 || keyCode == 52) {
                    menu.selection--;
                    if (menu.selection < 0) {
                        menu.selection = 6 + hasSave;
                    }
                }
                break;
            }

            case 5:
                if (keyCode == -7) {
                    Game.screenId = Game.pop(true);
                } else if (keyCode == -5 || keyCode == 53) {
                    if (menu.cursor == 0) {
                        titleFrames[0] = null;
                        titleFrames[1] = null;
                        titleFrames[2] = null;
                        buttonImages2[1] = null;
                        buttonImages2[2] = null;
                        world.effectImages[0] = null;
                        world.effectImages[1] = null;
                        world.effectImages[2] = null;

                        stage.gameMode = menu.selection - 1;
                        player.type = 1;
                        menu.scroll = player.type / 3;
                        menu.selection = 0;
                        menu.mode = 0;
                        world.heroSelectPanel.loadSprite(100);
                        Game.updateStats();
                        MusicPlayer.stop();
                        Game.screenId = 8;
                        Game.pop(true);

                        ResourceUtil.deleteRecord(0);

                        Game.hasSave = false;
                        computeStats(player.type);
                    } else {
                        Game.pop(true);
                        loadGame();
                    }
                } else if (keyCode == -4 || keyCode == -3 || keyCode == 52 || keyCode == 54) {
                    if (menu.cursor == 0) {
                        menu.cursor = 1;
                    } else {
                        menu.cursor = 0;
                    }
                }
                break;

            case 6:
                handleNavigateKey(keyCode);
                break;

            case 7:
                handleOptionKey(keyCode);
                break;

            case 8: {
                int type = 0;
                if (keyCode == -7) {
                    if (menu.mode == 0) {
                        arrowIcon = null;
                        MathUtil.loadImages("/resource/_240/title.res", titleFrames);
                        menu.progress = 0;
                        menu.selection = 0;
                        menu.pixelScroll = 5;
                        Game.screenId = 4;
                        MusicPlayer.play(0, true);
                    }
                } else if (keyCode == -5 || keyCode == 53) {
                    if (menu.mode == 0) {
                        if (!Game.saveState.heroUnlocked[player.type]) {
                            menu.mode = 1;
                            menu.subCursor = 1;
                        } else {
                            startSelectedMode();
                        }
                    } else if (menu.mode == 1) {
                        menu.mode = 2;
                        menu.subCursor = 1;
                    } else if (menu.mode == 2) {
                        if (menu.subCursor == 0) {
                            if (Game.saveState.money < 100000) {
                                showMessage(6, false);
                            } else {
                                Game.saveState.money -= 100000;
                                showMessage(41, false);
                                Game.saveState.heroUnlocked[player.type] = true;
                                menu.unlockedIds[menu.unlockedCount++] = player.type;
                                Game.saveRecord();
                            }
                        }
                        menu.mode = 0;
                    }
                } else if (keyCode == -4 || keyCode == 54) {
                    if (findHardModeCharacter() <= 0) {
                        if (menu.mode == 0) {
                            menu.selection++;
                            if (menu.selection > 2) {
                                menu.selection = 0;
                            }
                            switch (menu.selection) {
                                case 0:
                                    type = 1;
                                    break;
                                case 1:
                                    type = 0;
                                    break;
                                case 2:
                                    type = 3;
                                    break;
                                default:
                                    break;
                            }
                            player.type = type;
                            Game.updateStats();
                        } else if (menu.mode == 2) {
                            if (menu.subCursor == 0) {
                                menu.subCursor = 1;
                            } else {
                                menu.subCursor = 0;
                            }
                        }
                    }
                } else if (keyCode == -3 || keyCode == 52) {
                    if (findHardModeCharacter() == 0) {
                        if (menu.mode == 0) {
                            menu.selection--;
                            if (menu.selection < 0) {
                                menu.selection = 2;
                            }
                            switch (menu.selection) {
                                case 0:
                                    type = 1;
                                    break;
                                case 1:
                                    type = 0;
                                    break;
                                case 2:
                                    type = 3;
                                    break;
                                default:
                                    break;
                            }
                            player.type = type;
                            Game.updateStats();
                        } else if (menu.mode == 2) {
                            if (menu.subCursor == 0) {
                                menu.subCursor = 1;
                            } else {
                                menu.subCursor = 0;
                            }
                        }
                    }
                } else if (keyCode == 42) {// '*' key
                    if (findHardModeCharacter() > 0) {
                        menu.dialogId = 6;
                        menu.subCursor = 1;
                        Game.push(Game.screenId);
                        Game.screenId = 62;

                        if (Game.saveState.level > 1) {
                            Game.saveState.level = 1;
                            Game.saveRecord();
                        }
                    }
                }
                break;
            }

            case 9:
                if (keyCode == -7) {
                    background = null;
                    MathUtil.loadImages("/resource/_240/title.res", titleFrames);
                    menu.progress = 0;
                    menu.selection = 1;
                    menu.pixelScroll = 5;
                    Game.screenId = 4;
                    MusicPlayer.play(0, true);
                } else if (keyCode == -5 || keyCode == 53) {
                    int offset = 0;
                    if (menu.mode == 1) {
                        offset = 5;
                    } else if (menu.mode == 2) {
                        offset = 8;
                    } else if (menu.mode == 3) {
                        offset = 21;
                    }
                    if (Game.saveState.unlocked[menu.scroll + menu.selection + offset]) {
                        stage.stageId = menu.scroll + menu.selection + offset;
                        if (stageFactions[stage.stageId][0] > 1) {
                            menu.cursor = 0;
                            Game.push(Game.screenId);
                            Game.screenId = 10;
                        } else {
                            stage.faction = stageFactions[stage.stageId][1];
                            stage.factionIndex = stage.faction / 2;
                            if (stage.factionIndex == 4) {
                                stage.factionIndex--;
                            }
                            startBattleIntro();
                        }
                    } else {
                        showMessage(27, false);
                    }
                } else if (keyCode == -4 || keyCode == 54) {
                    menu.mode++;
                    if (menu.mode > 3) {
                        menu.mode = 0;
                    }
                    background = null;
                    background = ResourceUtil.loadImage("/resource/b" + menu.mode + ".png");
                    menu.scroll = 0;
                    menu.selection = 0;
                } else if (keyCode == -3 || keyCode == 52) {
                    menu.mode--;
                    if (menu.mode < 0) {
                        menu.mode = 3;
                    }
                    background = null;
                    background = ResourceUtil.loadImage("/resource/b" + menu.mode + ".png");
                    menu.scroll = 0;
                    menu.selection = 0;
                } else if (keyCode == -2 || keyCode == 56) {
                    if (menu.mode == 0) {
                        if (++menu.selection > 3) {
                            menu.selection = 3;
                            if (menu.scroll <= 0) {
                                menu.scroll++;
                            }
                        }
                    } else if (menu.mode == 1) {
                        if (++menu.selection > 2) {
                            menu.selection = 2;
                        }
                    } else if (menu.mode == 2) {
                        if (++menu.selection > 3) {
                            menu.selection = 3;
                            if (menu.scroll < 9) {
                                menu.scroll++;
                            }
                        }
                    } else {
                        if (++menu.selection > 3) {
                            menu.selection = 3;
                            if (menu.scroll < 5) {
                                menu.scroll++;
                            }
                        }
                    }
                } else if (keyCode == -1 || keyCode == 50) {
                    if (--menu.selection < 0) {
                        menu.selection = 0;
                        if (menu.scroll > 0) {
                            menu.scroll--;
                        }
                    }
                }
                break;

            case 10:
                if (keyCode == -7) {
                    Game.screenId = Game.pop(true);
                } else if (keyCode == -5 || keyCode == 53) {
                    stage.faction = stageFactions[stage.stageId][menu.cursor + 1];
                    stage.factionIndex = stage.faction / 2;
                    if (stage.factionIndex == 4) {
                        stage.factionIndex--;
                    }
                    Game.pop(true);
                    startBattleIntro();
                } else if (keyCode == -2 || keyCode == 56) {
                    if (++menu.cursor > stageFactions[stage.stageId][0] - 1) {
                        menu.cursor = 0;
                    }
                } else if (keyCode == -1 || keyCode == 50) {
                    if (--menu.cursor < 0) {
                        menu.cursor = stageFactions[stage.stageId][0] - 1;
                    }
                }
                break;

            case 11:
                if (keyCode == 35) {
                    background = null;
                    startBattleIntro();
                } else if (keyCode == -5 || keyCode == 53) {
                    menu.burnTime = 1;
                }
                break;

            case 13:
                if ((keyCode == -5 || keyCode == 53) && menu.progress >= 10) {
                    diffImage = null;
                    diffArrowImage = null;

                    stage.difficulty = menu.selection;
                    player.lastDifficulty = stage.difficulty;
                    Game.commitStats();

                    if (stage.gameMode == 0) {
                        startStory();
                    } else {
                        enter();
                    }
                } else if (keyCode == -3 || keyCode == 52) {
                    menu.selection--;
                    if (menu.selection < 0) {
                        menu.selection = player.maxDifficulty;
                    }
                } else if (keyCode == -4 || keyCode == 54) {
                    menu.selection++;
                    if (menu.selection > player.maxDifficulty) {
                        menu.selection = 0;
                    }
                }
                break;

            case 14:
                if (keyCode == 35) {
                    enter();
                } else if (keyCode == -5 || keyCode == 53) {
                    menu.burnTime = 1;
                }
                break;

            case 15:
                handleMainKey(keyCode);
                break;

            case 16:
                if (keyCode == -7) {
                    Game.screenId = Game.pop(true);
                    if (Game.screenId == 26) {
                        world.missionPanel.unload();
                    }
                }
                break;

            case 17:
                handleActionKey(keyCode);
                break;

            case 18:
                handleDeckKey(keyCode);
                break;

            case 19:
                handleItemKey(keyCode);
                break;

            case 20:
                if (keyCode == -4 || keyCode == 54) {
                    if (menu.mode == 0) {
                        menu.cursor++;
                        if (menu.cursor > 6) {
                            menu.cursor = 6;
                        }
                    } else if (menu.mode == 2) {
                        if (menu.subCursor == 0) {
                            menu.subCursor = 1;
                        } else {
                            menu.subCursor = 0;
                        }
                    }
                } else if (keyCode == -3 || keyCode == 52) {
                    if (menu.mode == 0) {
                        menu.cursor--;
                        if (menu.cursor < 0) {
                            menu.cursor = 0;
                        }
                    } else if (menu.mode == 2) {
                        if (menu.subCursor == 0) {
                            menu.subCursor = 1;
                        } else {
                            menu.subCursor = 0;
                        }
                    }
                } else if (keyCode == -2 || keyCode == 56) {
                    if (menu.mode == 0) {
                        if (menu.cursor >= 0 && menu.cursor <= 2) {
                            menu.cursor += 3;
                        } else if (menu.cursor >= 3 && menu.cursor <= 5) {
                            menu.cursor = 6;
                        }
                    } else if (menu.mode == 1) {
                        if (menu.subCursor == 0) {
                            menu.subCursor = 1;
                        } else {
                            menu.subCursor = 0;
                        }
                    }
                } else if (keyCode == -1 || keyCode == 50) {
                    if (menu.mode == 0) {
                        if (menu.cursor >= 3 && menu.cursor <= 5) {
                            menu.cursor -= 3;
                        } else if (menu.cursor == 6) {
                            menu.cursor = 3;
                        }
                    } else if (menu.mode == 1) {
                        if (menu.subCursor == 0) {
                            menu.subCursor = 1;
                        } else {
                            menu.subCursor = 0;
                        }
                    }
                } else if (keyCode == -5 || keyCode == 53) {
                    if (menu.mode == 0) {
                        menu.mode = 1;
                        menu.subCursor = 0;
                    } else if (menu.mode == 1) {
                        if (menu.subCursor == 0) {
                            if (player.skillPoints <= 0) {
                                showMessage(9, false);
                            } else {
                                if (menu.cursor == 0 && player.skillLevels[0] >= 20) {
                                    showMessage(22, false);
                                } else if (menu.cursor == 1 && player.defenseSkillLevel >= 20) {
                                    showMessage(22, false);
                                } else if (menu.cursor == 2 && player.skillLevels[9] >= 20) {
                                    showMessage(22, false);
                                } else if ((menu.cursor >= 3 && menu.cursor <= 6) && player.skillLevels[menu.cursor + 2] >= 20) {
                                    showMessage(22, false);
                                } else {
                                    menu.mode = 2;
                                    menu.subCursor = 0;
                                }
                            }
                        } else if (menu.subCursor == 1) {
                            menu.mode = 3;
                        }
                    } else if (menu.mode == 2) {
                        if (menu.subCursor == 0) {
                            applyUpgrade();
                            computeStats(player.type);
                            menu.mode = 0;
                        } else {
                            menu.subCursor = 0;
                            menu.mode = 0;
                        }
                    } else if (menu.mode == 3) {
                        menu.mode = 1;
                    }
                } else if (keyCode == -7) {
                    if (menu.mode == 1) {
                        menu.mode = 0;
                        menu.subCursor = 0;
                    } else if (menu.mode == 2) {
                        menu.subCursor = 0;
                        menu.mode = 1;
                    } else if (menu.mode == 0) {
                        Game.screenId = Game.pop(true);
                        skillImage = null;
                        if (Game.screenId == 26) {
                            world.skillPanel = null;
                            world.dialogPanel = null;
                            world.skillPanel = new SpriteSheet();
                            world.dialogPanel = new SpriteSheet();
                        }
                    }
                }
                break;

            case 21:
                handleMenuKey(keyCode);
                break;

            case 23:
                if (!(player.state == 9 && player.modeStep != 0)) {
                    world.handleKey(keyCode);
                }
                break;

            case 24:
                world.handleVictoryKey(keyCode);
                break;

            case 26:
                if (keyCode == -7) {
                    Game.stackTop = 0;
                    world.menuPanel.unload();
                    Game.screenId = 23;
                    menu.mode = 0;
                } else if (keyCode == -2 || keyCode == 56) {
                    menu.selection++;
                    if (menu.selection > 5) {
                        menu.selection = 0;
                    }
                    menu.progress = 0;
                    menu.mode = 0;
                } else if (keyCode == -1 || keyCode == 50) {
                    menu.selection--;
                    if (menu.selection < 0) {
                        menu.selection = 5;
                    }
                    menu.progress = 0;
                    menu.mode = 0;
                } else if (keyCode == -5 || keyCode == 53) {
                    if (menu.selection == 0) {
                        menu.cursor = 0;
                        menu.pickCount = 0;
                        menu.mode = 0;
                        Game.push(Game.screenId);

                        world.dialogPanel.loadSprite(6);
                        world.generalInfoPanel.loadSprite(8);

                        Game.screenId = 17;
                    } else if (menu.selection == 1) {
                        menu.mode = 0;
                        menu.cursor = 0;
                        menu.subCursor = 0;
                        Game.push(Game.screenId);
                        world.dialogPanel.loadSprite(6);
                        skillImage = ResourceUtil.loadImage("/resource/skill.png");
                        world.skillPanel.loadSprite(9);
                        Game.screenId = 20;
                    } else if (menu.selection == 2) {
                        Game.push(Game.screenId);
                        world.missionPanel.loadSprite(1);
                        loadPortraitText();
                        Game.screenId = 16;
                    } else if (menu.selection == 3) {
                        openHelpScreen();
                    } else if (menu.selection == 4) {
                        openSettings();
                    } else if (menu.selection == 5) {
                        world.dialogPanel.loadSprite(6);
                        showMessage(23, true);
                    }
                }
                break;

            case 28:
                handleResultKey(keyCode);
                break;

            case 29:
                handleRewardKey(keyCode);
                break;

            case 30:
                if (menu.viewMode == 0) {
                    if (!world.timedOut) {
                        if (keyCode == -2 || keyCode == 56) {
                            menu.selection++;
                            if (menu.selection > 2) menu.selection = 0;
                        } else if (keyCode == -1 || keyCode == 50) {
                            menu.selection--;
                            if (menu.selection < 0) menu.selection = 2;
                        } else if (keyCode == -5 || keyCode == 53) {
                            if (menu.selection == 0 && Game.saveState.revives > 0) {
                                resetPlayer();
                                Game.stackTop = 0;
                                Game.screenId = 23;
                                world.dialogPanel.unload();
                                Game.saveState.revives--;
                                Game.saveRecord();
                            } else if (menu.selection == 1) {
                                world.dialogPanel.unload();
                                world.resetState();
                                if (stage.difficulty < 2) {
                                    stage.timeLeft = 1800000;//30min
                                } else if (stage.difficulty == 2) {
                                    stage.timeLeft = 1200000;//20min
                                } else {
                                    stage.timeLeft = 900000;//15min
                                }
                                Game.commitStats();
                                world.loadSprites();
                                world.loadTiles();
                                world.updateCamera();
                                world.loadEvents();
                                MathUtil.loadImages("/resource/gi.res", world.digitImages);

                                world.buffIcons = ResourceUtil.loadImage("/resource/buficon.png");
                                world.flagSheet = ResourceUtil.loadImage("/resource/plus.png");

                                Game.screenId = 27;
                                computeStats(player.type);
                            } else if (menu.selection == 2) {
                                if (!ResourceUtil.hasRecord(0))
                                    Game.hasSave = false;
                                else
                                    Game.hasSave = true;

                                world.dialogPanel.unload();
                                world.resetState();
                                MathUtil.loadImages("/resource/_240/title.res", titleFrames);
                                loadMenuSprites();
                                Game.screenId = 4;
                                menu.selection = 0;
                                menu.scroll = 0;
                                menu.pixelScroll = 5;
                                Game.stackTop = 0;
                                stage.reset();
                                MusicPlayer.play(0, true);
                            }
                        }
                    } else {
                        if (keyCode == -2 || keyCode == 56) {
                            menu.selection++;
                            if (menu.selection > 1) menu.selection = 0;
                        } else if (keyCode == -1 || keyCode == 50) {
                            menu.selection--;
                            if (menu.selection < 0) menu.selection = 1;
                        } else if (keyCode == -5 || keyCode == 53) {
                            if (menu.selection == 0) {
                                world.dialogPanel.unload();
                                world.resetState();
                                if (stage.difficulty < 2) {
                                    stage.timeLeft = 1800000;//30min
                                } else if (stage.difficulty == 2) {
                                    stage.timeLeft = 1200000;//20min
                                } else {
                                    stage.timeLeft = 900000;//15min
                                }
                                Game.commitStats();

                                world.loadSprites();
                                world.loadTiles();
                                world.updateCamera();
                                world.loadEvents();
                                MathUtil.loadImages("/resource/gi.res", world.digitImages);

                                world.buffIcons = ResourceUtil.loadImage("/resource/buficon.png");
                                world.flagSheet = ResourceUtil.loadImage("/resource/plus.png");

                                Game.screenId = 27;
                                computeStats(player.type);
                            } else if (menu.selection == 1) {
                                if (!ResourceUtil.hasRecord(0))
                                    Game.hasSave = false;
                                else
                                    Game.hasSave = true;

                                world.dialogPanel.unload();
                                world.resetState();
                                MathUtil.loadImages("/resource/_240/title.res", titleFrames);
                                loadMenuSprites();
                                Game.screenId = 4;
                                menu.selection = 0;
                                menu.scroll = 0;
                                menu.pixelScroll = 5;
                                Game.stackTop = 0;
                                stage.reset();
                                MusicPlayer.play(0, true);
                            }
                        }
                    }
                } else if (menu.viewMode == 1) {
                    if (keyCode == -7) {
                        menu.viewMode = 0;
                    } else if (keyCode == -4 || keyCode == -3 || keyCode == 52 || keyCode == 54) {
                        if (menu.cursor == 0) menu.cursor = 1;
                        else menu.cursor = 0;
                    } else if (keyCode == -5 || keyCode == 53) {
                        if (menu.cursor == 0) {
                            Game.push(Game.screenId);
                            Game.screenId = 31;
                        } else if (menu.cursor == 1) {
                            menu.cursor = 0;
                            menu.viewMode = 0;
                        }
                    }
                } else if (menu.viewMode == 2) {
                    if (keyCode == -4 || keyCode == -3 || keyCode == 52 || keyCode == 54) {
                        if (menu.subCursor == 0) menu.subCursor = 1;
                        else menu.subCursor = 0;
                    } else if (keyCode == -7) {
                        menu.subCursor = 0;
                        menu.viewMode = 1;
                    } else if (keyCode == -5 || keyCode == 53) {
                        if (menu.subCursor == 0 || menu.subCursor == 1) {
                            menu.subCursor = 0;
                            menu.viewMode = 1;
                        }
                    }
                }
                break;

            case 35:
                break;

            case 36:
                handleCommand(keyCode);
                break;

            case 60:
                if (keyCode == -7) {
                    Game.screenId = 4;
                    menu.progress = 0;
                } else if (keyCode == -4 || keyCode == 54) {
                    if (page == 3) {
                        page = 0;
                    } else {
                        page++;
                    }
                } else if (keyCode == -3 || keyCode == 52) {
                    if (page == 0) {
                        page = 3;
                    } else {
                        page--;
                    }
                }
                break;

            case 62: {
                int[] statusA = {
                        12, 13, 14, 15, 17, 18, 19
                };
                if (keyCode == -7) {
                    if (menu.dialogId == 5) {
                        Game.screenId = Game.pop(true);
                    }
                } else if (keyCode == -5 || keyCode == 53) {
                    if (menu.dialogId == 0) {
                        Game.screenId = Game.pop(true);
                    } else if (menu.dialogId == 1) {
                        if (menu.subCursor == 0) {
                            if (player.maxDifficulty == 1) {
                                world.rewardPanel.loadSprite(0);
                                menu.dialogId = 2;
                                menu.cursor = 0;
                                player.slots[0].slotId = 24;
                                player.slots[0].active = true;
                                player.accessoryCount = 1;
                            } else {
                                Game.pop(true);
                                enter();
                            }
                        } else {
                            Game.screenId = Game.pop(true);
                            menu.subCursor = 0;
                        }
                    } else if (menu.dialogId == 2) {
                        menu.subCursor = 0;
                        menu.dialogId = 3;
                    } else if (menu.dialogId == 3) {
                        if (menu.subCursor == 0) {
                            menu.dialogId = 4;
                        } else {
                            menu.dialogId = 2;
                        }
                    } else if (menu.dialogId == 4) {
                        player.slots[player.accessoryCount].slotId = statusA[menu.cursor] + 1;
                        if (player.slots[player.accessoryCount].slotId < 25) {
                            player.slots[player.accessoryCount].active = true;
                            player.accessoryCount++;
                            player.maxDifficulty = 2;

                            Game.commitStats();
                        }

                        world.rewardPanel.unload();
                        Game.pop(true);
                        arrowIcon = null;
                        enter();
                    } else if (menu.dialogId == 5) {
                        if (menu.subCursor == 0) {
                            Game.pop(true);
                            loadGame();
                        } else {
                            ResourceUtil.deleteRecord(1);
                            Game.musicOn = false;
                            Game.pop(true);
                        }
                    } else if (menu.dialogId == 6) {
                        if (menu.subCursor == 0) {
                            int recordId = findHardModeCharacter() - 1 + 7 + 3;
                            ResourceUtil.deleteRecord(recordId);

                            player.type = 1;
                            menu.selection = 0;
                            menu.scroll = player.type / 3;
                            menu.mode = 0;

                            Game.updateStats();
                            menu.dialogId = 7;
                        } else {
                            Game.screenId = Game.pop(true);
                        }
                    } else if (menu.dialogId == 7) {
                        Game.screenId = Game.pop(true);
                    } else if (menu.dialogId == 8) {
                        Game.screenId = Game.pop(true);
                        Game.saveState.level = 1;
                        Game.saveRecord();
                    }
                } else if (keyCode == -2 || keyCode == 56) {
                    if (menu.dialogId == 2) {
                        menu.cursor++;
                        if (menu.cursor > 6) {
                            menu.cursor = 0;
                        }
                    }
                } else if (keyCode == -1 || keyCode == 50) {
                    if (menu.dialogId == 2) {
                        menu.cursor--;
                        if (menu.cursor < 0) {
                            menu.cursor = 6;
                        }
                    }
                } else if (keyCode == -4 || keyCode == -3 || keyCode == 52 || keyCode == 54) {
                    if (menu.dialogId == 1 || menu.dialogId == 3 || menu.dialogId == 5 || menu.dialogId == 6) {
                        if (menu.subCursor == 0) {
                            menu.subCursor = 1;
                        } else {
                            menu.subCursor = 0;
                        }
                    }
                }
                break;
            }

            case 65: {
                GameResources popup = GameCanvas.instance.resources;
                if (keyCode == -7) {
                    if (popup.state == 0) {
                        popup.state = 1;
                    } else if (popup.state == 1) {
                        torvotix_2.instance.destroyApp(true);
                        torvotix_2.instance.notifyDestroyed();
                    }
                } else if (keyCode == -6) {
                    if (popup.state == 0) {
                        Game.screen.showTitle();
                        Game.screen.menu.selection = Game.hasSave ? 7 : 6;
                        popup.unloadUi();
                    } else if (popup.state == 1) {
                        GameCanvas.running = false;
                    }
                }
                break;
            }

            case 66:
                if (menu.scroll >= scroller.count) {
                    if (keyCode == -5) {
                        menu.scroll = 0;
                        menu.selection = 0;
                        menu.pixelScroll = 5;
                        weaponIcons = null;
                        world.rewardPanel.unload();
                        loadMenuSprites();
                        MathUtil.loadImages("/resource/_240/title.res", titleFrames);
                        nextScreen = 4;
                        Game.screenId = Game.pop(true);
                        Game.screenId = nextScreen;
                        stage.deathCount = 0;
                        menu.progress = 0;
                        world.endingAnim.unload();
                        menu.animTick = 0;
                        Game.stackTop = 0;
                        MusicPlayer.play(0, true);
                    }
                } else if (keyCode == -5 || keyCode == 53) {
                    menu.burnTime = 1;
                }
                break;

            case 67: {
                GameResources popup = GameCanvas.instance.resources;
                if (keyCode == -7) {
                    Game.screen.showTitle();
                    Game.screen.menu.selection = Game.hasSave ? 3 : 2;
                    popup.unloadUi();
                } else if (keyCode == -6) {
                    GameCanvas.running = false;
                }
                break;
            }

            default:
                break;
        }
    }


    public final void releaseKey(int keyCode) {
        world.paused = false;
        if (Game.screenId == 23 && player.state == 4) {
            player.state = 3;
            return;
        }
        if (Game.screenId == 24 && player.state == 4) {
            player.state = 3;
            return;
        }
        if ((Game.screenId == 11 || Game.screenId == 14 || Game.screenId == 66) && (keyCode == -5 || keyCode == 53)) {
            menu.burnTime = 0;
            return;
        }
    }

    private void handleCommand(int keyId) {
        SaveData tempSave = new SaveData();
        int bestIndex = 0;
        switch (keyId) {
            case -5: 
            case 53: //ok
                // a question dialog answered with "yes"
                if (world.messageBox.isQuestion && !world.messageBox.noSelected){
                    if (world.messageBox.messageId == 3) {
                        menu.pickCount = 0;
                        ArrayUtils.clear(menu.spentPerStat, 0);
                        menu.mode = 0;
                        menu.cursor = 0;
                        Game.commitStats();
                        Game.screenId = Game.pop(true);
                        return;
                    } else if (world.messageBox.messageId == 10) { /* 重置游戏 */
                        for (int i = 0; i < 14; i++) {
                            ResourceUtil.deleteRecord(i + 3);
                        }
                        ResourceUtil.deleteRecord(0);
                        Game.hasSave = false;
                        ResourceUtil.deleteRecord(1);
                        Game.musicOn = false;
                        short sq = Game.saveState.volume;
                        Game.saveState.reset();
                        Game.saveState.level = 1;
                        Game.saveState.gameSpeed = 4;
                        Game.saveState.volume = sq;
                        Game.saveState.money = 0;
                        Game.saveState.revives = 3;
                        Game.saveState.maxUnits = 8;
                        Game.saveState.heroUnlocked[1] = true;
                        Game.saveRecord();
                        Game.screenId = Game.pop(true);
                        return;
                    } else if (world.messageBox.messageId == 18) {
                        int soul_weight = 0;
                        for (int i = 0; i < slotCount; i++) {
                            if (slots[i].chosen != 0) {
                                soul_weight += slots[i].price;
                            }
                        }
                        if (soul_weight > Game.saveState.money) {
                            showMessage(6, false);
                            return;
                        }
                        Game.saveState.money -= soul_weight;
                        Game.saveRecord();
                        if (!MathUtil.chance(100 - (player.weapons[selected].grade << 1))) {
                            Game.screenId = Game.pop(true);
                            showMessage(48, false);
                            return;
                        }
                        for (int i = 0; i < slotCount; i++) {
                            if (slots[i].chosen != 0) {
                                if (slots[i].attribute < 20) {
                                    // skill entry: low byte is the skill, high byte its level
                                    byte kind = slots[i].socket;
                                    int level;
                                    int tempt;
                                    if ((player.weapons[selected].sockets[kind] & 0xff) == slots[i].attribute) {
                                        level = slots[i].attribute;
                                        tempt = (player.weapons[selected].sockets[kind] >> 8) + (slots[i].amount);
                                    } else {
                                        level = slots[i].attribute;
                                        tempt = slots[i].amount;
                                    }
                                    tempt = MathUtil.min(10, tempt);
                                    player.weapons[selected].sockets[kind] = (short) (tempt << 8 | level);
                                } else if (slots[i].attribute == 20) {
                                    player.weapons[selected].socketCount += slots[i].amount;
                                } else if (slots[i].attribute == 21) {
                                    player.weapons[selected].attack += slots[i].amount;
                                    if (player.weapons[selected].attack > player.weapons[selected].maxAttack) {
                                        player.weapons[selected].attack = player.weapons[selected].maxAttack;
                                    }
                                } else if (slots[i].attribute == 22) {
                                    player.weapons[selected].defense += slots[i].amount;
                                    if (player.weapons[selected].defense > player.weapons[selected].maxDefense) {
                                        player.weapons[selected].defense = player.weapons[selected].maxDefense;
                                    }
                                }
                            }
                        }
                        if (materialUnit == player.weaponIndex) {
                            tempSave.reset();
                            tempSave.copyFrom(player.weapons[selected]);
                            player.weapons[selected].copyFrom(player.weapons[materialUnit]);
                            player.weapons[materialUnit].copyFrom(tempSave);
                            player.weaponIndex = 0;
                            int previous = selected;
                            selected = materialUnit;
                            materialUnit = previous;
                        }
                        for (int n = materialUnit; n < player.weaponCount - 1; n++) {
                            player.weapons[n].attack = player.weapons[n + 1].attack;
                            player.weapons[n].maxAttack = player.weapons[n + 1].maxAttack;
                            player.weapons[n].defense = player.weapons[n + 1].defense;
                            player.weapons[n].maxDefense = player.weapons[n + 1].maxDefense;
                            player.weapons[n].grade = player.weapons[n + 1].grade;
                            player.weapons[n].socketCount = player.weapons[n + 1].socketCount;
                            ArrayUtils.copyShorts(player.weapons[n].sockets, player.weapons[n + 1].sockets, 8);
                            if (n + 1 == player.weaponIndex) {
                                player.weaponIndex = n;
                            }
                        }
                        player.weaponCount--;
                        applyEquipmentBonuses();
                        menu.mode = 0;
                        menu.cursor = 0;
                        menu.scroll = 0;
                        menu.pickCount = 0;
                        Game.commitStats();
                        Game.screenId = Game.pop(true);
                        return;
                    } else if (world.messageBox.messageId == 21) {
                        Game.saveState.money += goldPrices[player.weapons[menu.scroll + menu.cursor].grade];
                        for (int i = menu.scroll + menu.cursor; i < player.weaponCount - 1; i++) {
                            player.weapons[i].attack = player.weapons[i + 1].attack;
                            player.weapons[i].maxAttack = player.weapons[i + 1].maxAttack;
                            player.weapons[i].defense = player.weapons[i + 1].defense;
                            player.weapons[i].maxDefense = player.weapons[i + 1].maxDefense;
                            player.weapons[i].grade = player.weapons[i + 1].grade;
                            player.weapons[i].socketCount = player.weapons[i + 1].socketCount;
                            ArrayUtils.copyShorts(player.weapons[i].sockets, player.weapons[i + 1].sockets, 8);
                            if (i + 1 == player.weaponIndex) {
                                player.weaponIndex = i;
                            }
                        }
                        player.weaponCount--;
                        Game.saveRecord();
                        Game.commitStats();
                        menu.cursor = 0;
                        menu.scroll = 0;
                        Game.screenId = Game.pop(true);
                        return;
                    } else if (world.messageBox.messageId == 23) { /* 返回标题 */
                        Game.screenId = Game.pop(true);
                        if (Game.screenId == 15) {
                            arrowIcon = null;
                            nameImages[0] = null;
                            nameImages[1] = null;
                            background = null;
                            MathUtil.loadImages("/resource/_240/title.res", titleFrames);

                            menu.progress = 0;
                            menu.selection = 0;
                            menu.pixelScroll = 5;
                            Game.screenId = 4;
                            stage.deathCount = 0;
                            MusicPlayer.play(0, true);
                            return;
                        } else if (Game.screenId == 26) {
                            if (!ResourceUtil.hasRecord(0)) {
                                Game.hasSave = false;
                            } else {
                                Game.hasSave = true;
                            }
                            if (!ResourceUtil.hasRecord(1)) {
                                Game.musicOn = false;
                            } else {
                                Game.musicOn = true;
                            }
                            world.menuPanel.unload();
                            world.releaseResources();
                            loadMenuSprites();
                            MathUtil.loadImages("/resource/_240/title.res", titleFrames);

                            menu.progress = 0;
                            menu.selection = 0;
                            menu.pixelScroll = 5;
                            Game.stackTop = 0;
                            stage.deathCount = 0;
                            Game.screenId = 4;
                            MusicPlayer.play(0, true);
                            return;
                        }
                    } else if (world.messageBox.messageId == 13) {
                        Game.screenId = 56;
                        return;
                    }
                    return;
                }
                Game.screenId = Game.pop(true);
                if (world.messageBox.messageId == 3) {
                    // undo the stat points handed out in the menu
                    player.statPoints += menu.pickCount;
                    player.statHp -= menu.spentPerStat[0];
                    player.statAtk -= menu.spentPerStat[1];
                    player.statRage -= menu.spentPerStat[2];
                    player.statDef -= menu.spentPerStat[3];
                    menu.pickCount = 0;
                    ArrayUtils.clear(menu.spentPerStat, 0);
                } if (world.messageBox.messageId == 24) {
                    Game.saveState.synthesisTutorialSeen = 1;
                    Game.saveRecord();
                } else if (world.messageBox.messageId == 6) {
                    if (Game.screenId == 36) {
                        Game.screenId = Game.pop(true);
                    }
                } else if (world.messageBox.messageId == 23) {
                    if (Game.screenId == 26) {
                        world.dialogPanel.unload();
                    }
                } else if (world.messageBox.messageId == 11) {
                    if (Game.screenId == 29) {
                        menu.cursor = 0;
                        menu.mode = 1;
                    }
                } else if (world.messageBox.messageId == 32) {
                    menu.pixelScroll = 5;
                    menu.scroll = 0;
                    menu.selection = 0;
                    Game.screenId = 4;
                    MusicPlayer.play(0, true);
                    return;
                } else if (world.messageBox.messageId == 33) {
                    Game.screenId = 4;
                    MusicPlayer.play(0, true);
                    return;
                } else if (world.messageBox.messageId == 34) {
                    Game.screenId = nextScreen;
                    stage.deathCount = 0;
                    menu.progress = 0;
                    if (Game.screenId == 4) {
                        world.resultPanel.unload();
                        menu.animTick = 0;
                        Game.stackTop = 0;
                        MusicPlayer.play(0, true);
                        return;
                    } else if (Game.screenId == 15) {
                        world.resultPanel.unload();
                        startSelectedMode();
                        MusicPlayer.play(9, true);
                    }
                } else if (world.messageBox.messageId == 36 || world.messageBox.messageId == 37) {
                    if (Game.screenId == 55) {
                        Game.screenId = Game.pop(true);
                    }
                } else if (world.messageBox.messageId == 38 || world.messageBox.messageId == 2) {
                    if (Game.screenId == 3 || Game.screenId == 4) {
                        Game.screenId = 4;
                        MusicPlayer.play(0, true);
                    } else if (Game.screenId == 15) {
                        MusicPlayer.play(9, true);
                    }
                } else if (world.messageBox.messageId == 46) {
                    menu.progress = 0;
                    if (Game.screenId == 4) {
                        menu.selection = 0;
                    }
                } else if (world.messageBox.messageId == 48) {
                    // lower the highest skill level by one, but not below 1
                    int maxLevel = 999;
                    for (int i = 0; i < player.weapons[selected].socketCount; i++) {
                        int level = player.weapons[selected].sockets[i] & 0xff;
                        int tempt = player.weapons[selected].sockets[i] >> 8;
                        if (level > 0) {
                            if (maxLevel == 999) {
                                maxLevel = tempt;
                                bestIndex = i;
                            } else if (tempt > maxLevel) {
                                maxLevel = tempt;
                                bestIndex = i;
                            }
                        }
                    }
                    if (maxLevel != 999) {
                        maxLevel = MathUtil.max(1, maxLevel - 1);
                        int tempt = maxLevel << 8;
                        player.weapons[selected].sockets[bestIndex] &= 0xff;
                        player.weapons[selected].sockets[bestIndex] |= tempt;
                        Game.commitStats();
                    }
                }
                return;
            case -4:
            case -3:
            case 52:
            case 54:
                if (world.messageBox.isQuestion) {
                    if (world.messageBox.noSelected) {
                        world.messageBox.noSelected = false;
                    } else {
                        world.messageBox.noSelected = true;
                    }
                }
                return;
            default:
                break;
        }
    }

    private void handleMenuKey(int keyId) {
        if (menu.viewMode == 0) {
            switch (keyId) {
                case -7:
                    Game.screenId = Game.pop(true);
                    world.itemIcons = null;
                    iconCursor = null;
                    break;
                case -5:
                case 53:
                    if (menu.cursor == 0) {
                        menu.viewMode = 1;
                        menu.scroll = 0;
                        return;
                    }
                    if (menu.cursor == 1) {
                        menu.cursor = 0;
                        menu.viewMode = 3;
                        menu.scroll = 0;
                        menu.progress = 0;
                        return;
                    }
                    break;
                case -2:
                case -1:
                case 50:
                case 56:
                    if (menu.cursor == 0) {
                        menu.cursor = 1;
                    } else {
                        menu.cursor = 0;
                    }
                    menu.animTick = 0;
                    break;
                default:
                    break;
            }
        } else if (menu.viewMode == 1) {
            int index;
            switch (keyId) {
                case -7:
                    menu.viewMode = 0;
                    menu.cursor = 0;
                    menu.scroll = 0;
                    break;
                case -5:
                case 53:
                    if (player.accessoryCount >= 32) {
                        showMessage(11, false);
                        return;
                    }
                    if (Game.saveState.money < world.effects[menu.scroll + menu.cursor].price) {
                        menu.progress = 0;
                        menu.viewMode = 4;
                        return;
                    }
                    // entries from 28 on may be bought more than once
                    index = 0;
                    for (; index < player.accessoryCount; index++) {
                        if (menu.scroll + menu.cursor + 1 < 28 && player.slots[index].slotId == menu.scroll + menu.cursor + 1) {
                            break;
                        }
                    }
                    if (index < player.accessoryCount) {
                        showMessage(42, false);
                        return;
                    }
                    menu.progress = 0;
                    menu.viewMode = 2;
                    return;
                case -2:
                case 56:
                    if (++menu.cursor > 3) {
                        menu.cursor = 3;
                        if (menu.scroll < 26) {
                            menu.scroll++;
                            return;
                        }
                    }
                    break;
                case -1:
                case 50:
                    if (--menu.cursor < 0) {
                        menu.cursor = 0;
                        if (menu.scroll > 0) {
                            menu.scroll--;
                            return;
                        }
                    }
                    break;
                default:
                    break;
            }
        } else if (menu.viewMode == 2) {
            switch (keyId) {
                case -5:
                case 53:
                    if (menu.progress == 0) {
                        menu.viewMode = 1;
                        menu.progress = 0;
                        Game.saveState.money -= world.effects[menu.scroll + menu.cursor].price;
                        Game.saveRecord();
                        player.slots[player.accessoryCount].slotId = menu.scroll + menu.cursor + 1;
                        if (player.slots[player.accessoryCount].slotId < 25) {
                            player.accessoryCount++;
                        }
                        switch (menu.scroll + menu.cursor + 1) {
                            case 25:
                                if (countFreeWeaponSlots(player.type) > 0) {
                                    world.awardItem(7);
                                    player.weapons[player.weaponCount].copyFrom(stage.slots[stage.slotCount - 1]);
                                    player.weaponCount++;
                                    player.newWeapon = 1;
                                    stage.slotCount--;
                                    Game.commitStats();
                                    showMessage(12, false);
                                    return;
                                } else {
                                    Game.saveState.money += world.effects[menu.scroll + menu.cursor].price;
                                    Game.saveRecord();
                                    menu.progress = 0;
                                    menu.viewMode = 5;
                                    return;
                                }
                            case 26:
                                if (countFreeWeaponSlots(player.type) > 0) {
                                    world.awardItem(8);
                                    player.weapons[player.weaponCount].copyFrom(stage.slots[stage.slotCount - 1]);
                                    player.weaponCount++;
                                    player.newWeapon = 1;
                                    stage.slotCount--;
                                    Game.commitStats();
                                    showMessage(12, false);
                                    return;
                                } else {
                                    Game.saveState.money += world.effects[menu.scroll + menu.cursor].price;
                                    Game.saveRecord();
                                    menu.progress = 0;
                                    menu.viewMode = 5;
                                    return;
                                }
                            case 27:
                                if (countFreeWeaponSlots(player.type) > 0) {
                                    world.awardItem(9);
                                    player.weapons[player.weaponCount].copyFrom(stage.slots[stage.slotCount - 1]);
                                    player.weaponCount++;
                                    player.newWeapon = 1;
                                    stage.slotCount--;
                                    Game.commitStats();
                                    showMessage(12, false);
                                    return;
                                } else {
                                    Game.saveState.money += world.effects[menu.scroll + menu.cursor].price;
                                    Game.saveRecord();
                                    menu.progress = 0;
                                    menu.viewMode = 5;
                                    return;
                                }
                            case 28: //属性重置
                                player.statHp = Hero.baseStats[player.type][0];
                                player.statDef = Hero.baseStats[player.type][1];
                                player.statAtk = Hero.baseStats[player.type][2];
                                player.statRage = Hero.baseStats[player.type][3];
                                Game.commitStats();
                                menu.progress = 0;
                                menu.viewMode = 6;
                                return;
                            case 29: //结晶增加
                                Game.saveState.revives += 5;
                                Game.saveRecord();
                                menu.progress = 0;
                                menu.viewMode = 7;
                                return;
                            case 30:
                                if (Game.saveState.maxUnits < 32) {
                                    Game.saveState.maxUnits += 8;
                                    Game.saveRecord();
                                    menu.progress = 0;
                                    menu.viewMode = 8;
                                    showMessage(12, false);
                                    return;
                                } else {
                                    Game.saveState.money += world.effects[menu.scroll + menu.cursor].price;
                                    Game.saveRecord();
                                    menu.progress = 0;
                                    menu.viewMode = 9;
                                    return;
                                }
                            default:
                                Game.commitStats();
                                showMessage(12, false);
                                return;
                        }
                    } else {
                        menu.progress = 0;
                        menu.viewMode = 1;
                        return;
                    }
                case -4:
                case -3:
                case 52:
                case 54:
                    if (menu.progress == 0) {
                        menu.progress = 1;
                        return;
                    } else {
                        menu.progress = 0;
                        return;
                    }
                default:
                    break;
            }
        } else if (menu.viewMode == 3) {
            switch (keyId) {
                case -7:
                    if (menu.mode == 0) {
                        menu.cursor = 0;
                        menu.progress = 0;
                        menu.scroll = 0;
                        menu.viewMode = 0;
                    } else {
                        menu.mode = 0;
                        menu.progress = 0;
                        return;
                    }
                    break;
                case -5:
                case 53:
                    if (menu.mode == 0 && player.accessoryCount > 0) {
                        menu.mode = 1;
                    } else if (menu.mode == 1) {
                        if (menu.progress == 0) {
                            if (player.slots[menu.scroll + menu.cursor].active) {
                                player.slots[menu.scroll + menu.cursor].active = false;
                                player.equippedCount--;
                                applyEquipmentBonuses();
                            } else {
                                if (!player.slots[menu.scroll + menu.cursor].active && player.equippedCount >= 5) {
                                    showMessage(11, false);
                                    return;
                                }
                                player.slots[menu.scroll + menu.cursor].active = true;
                                player.slots[menu.scroll + menu.cursor].slotValue = player.equippedCount;
                                player.equippedCount++;
                                applyEquipmentBonuses();
                            }
                        } else if (menu.progress == 1) {
                            menu.mode = 2;
                            menu.progress = 0;
                            return;
                        }
                        menu.progress = 0;
                        menu.mode = 0;
                    } else if (menu.mode == 2) {
                        if (menu.progress == 0) {
                            if (player.slots[menu.scroll + menu.cursor].active) {
                                player.equippedCount--;
                            }
                            int i;
                            for (i = menu.scroll + menu.cursor; i < player.accessoryCount - 1; i++) {
                                player.slots[i].slotId = player.slots[i + 1].slotId;
                                player.slots[i].active = player.slots[i + 1].active;
                                player.slots[i].slotValue = player.slots[i + 1].slotValue;
                            }
                            player.slots[i].slotId = 0;
                            player.slots[i].active = false;
                            player.slots[i].slotValue = 0;
                            player.accessoryCount--;
                            menu.mode = 0;
                            menu.progress = 0;
                            if (menu.cursor > 0) {
                                menu.cursor--;
                            }
                            applyEquipmentBonuses();
                        } else if (menu.progress == 1) {
                            menu.mode = 1;
                            menu.progress = 0;
                        }
                    }
                    return;
                case -4:
                case -3:
                case 52:
                case 54:
                    if (menu.mode == 2) {
                        if (menu.progress == 0) {
                            menu.progress = 1;
                        } else {
                            menu.progress = 0;
                        }
                    }
                    return;
                case -2:
                case 56:
                    if (menu.mode == 0) {
                        if (menu.cursor < player.accessoryCount - 1) {
                            if (++menu.cursor > 5) {
                                menu.cursor = 5;
                                if (menu.scroll < player.accessoryCount - 6) {
                                    menu.scroll++;
                                }
                            }
                        }
                        return;
                    } else if (menu.progress == 0) {
                        menu.progress = 1;
                        return;
                    } else {
                        menu.progress = 0;
                        return;
                    }
                case -1:
                case 50:
                    if (menu.mode == 0) {
                        if (--menu.cursor < 0) {
                            menu.cursor = 0;
                            if (menu.scroll > 0) {
                                menu.scroll--;
                            }
                        }
                        return;
                    } else if (menu.progress == 0) {
                        menu.progress = 1;
                        return;
                    } else {
                        menu.progress = 0;
                        return;
                    }
                default:
                    return;
            }
        } else {
            if (menu.viewMode >= 4 && (keyId == 53 || keyId == -5)) {
                menu.viewMode = 1;
                menu.progress = 0;
            }
        }
    }

    private static int findHardModeCharacter() {
        Hero hero = new Hero();
        for (int i = 0; i < 7; i++) {
            if (i != 2 && i <= 3) {
                int sq = i + 7;
                sq += 3;
                if (ResourceUtil.hasRecord(sq)) {
                    hero.loadSlot(sq);
                    if (hero.maxDifficulty > 1) {
                        return hero.type + 1;
                    }
                }
            }
        }
        return 0;
    }

    private boolean hasRouteChange() {
        if (player.routeIndex == 0) {
            return true;
        }
        if (categoryOf(storyRoutes[player.type][player.routeIndex - 1]) != categoryOf(storyRoutes[player.type][player.routeIndex])) {
            return true;
        }
        return false;
    }

    private void copyStrings(int start, int count) {
        for (int i = 0; i < count; i++) {
            scroller.entries[i] = helper.strings[start + i];
        }
        scroller.count = count;
    }

    public final void loadMenuSprites() {
        world.missionPanel.loadSprite(1);
        world.weaponPanel.loadSprite(2);
        world.idleAnim.loadSprite(3);
        world.shopPanel.loadSprite(4);
        world.menuPanel.loadSprite(5);
        world.dialogPanel.loadSprite(6);
        world.generalInfoPanel.loadSprite(8);
        world.skillPanel.loadSprite(9);
    }

    public final void splitMessage(int textIdx) {
        world.messageBox.lineCount = 0;
        String text = helper.messages[textIdx];
        char[] arr = text.toCharArray();
        int end = 0;
        int start = 0;
        int w = 0;
        int size = arr.length;
        String sub = "";
        // break the message into lines of at most 125 pixels
        do {
            if (w >= 125) {
                world.messageBox.lines[world.messageBox.lineCount] = sub;
                world.messageBox.lineCount++;
                start = end;
            }
            end++;
            if (end > size) {
                end = size;
            }
            sub = text.substring(start, end);
            w = TextLayout.getTextWidthLimited(sub, -1);
        } while (end < size);

        if (w > 0) {
            world.messageBox.lines[world.messageBox.lineCount] = sub;
            world.messageBox.lineCount++;
        }
    }

    private void loadPortraitText() {
        for (int i = 0; i < 5; i++) {
            scroller.entries[i] = helper.conditionTexts[stage.entryIndex * 5 + i];
        }
        scroller.count = 5;
    }

    private void wrapText(int stid, int limit) {
        String text = helper.paragraphs[stid];
        char[] chars = text.toCharArray();
        scroller.count = 0;
        int width = 0;
        int end = 0;
        int start = 0;
        int size = chars.length;
        String sub = "";
        int spIdx = -1;
        // wrap at 214 pixels, preferring the last space; '\n' forces a break, '$' skips the next char
        do {
            if (chars[end] == ' ') {
                spIdx = end;
            }
            if (chars[end] == '\n') {
                scroller.entries[scroller.count] = sub;
                scroller.count++;
                width = 0;
                start = end;
            } else if (chars[end] == '$') {
                end++;
            }
            if (width >= 214) {
                int ku;
                if (spIdx != -1) {
                    ku = spIdx;
                } else {
                    ku = end;
                }
                scroller.entries[scroller.count] = text.substring(start, ku);
                scroller.count++;
                if (spIdx != -1) {
                    spIdx = -1;
                    ku++;
                }
                end = ku;
                start = ku;
            }
            end++;
            if (end > size) {
                end = size;
            }
            sub = text.substring(start, end);
            width = TextLayout.getTextWidthLimited(sub, -1);
        } while (end < size);

        if (width > 0) {
            scroller.entries[scroller.count] = sub;
            scroller.count++;
        }
    }

    private void loadWeaponIcons() {
        weaponIcons = ResourceUtil.loadImage(new StringBuffer("/resource/w").append(player.type).append("_0.png").toString());
    }

    private void releaseImages() {
        world.missionPanel.unload();
        world.weaponPanel.unload();
        world.idleAnim.unload();
        world.shopPanel.unload();
        world.menuPanel.unload();
        world.dialogPanel.unload();
        world.generalInfoPanel.unload();
        world.skillPanel.unload();
        world.heroSelectPanel.unload();
        world.effectAnim.unload();
        world.storyPanel.unload();
        world.stageTitlePanel.unload();
        world.shadowAnim.unload();
    }


    public final void render() {
        world.lastRenderTime = System.currentTimeMillis();
        switch (Game.screenId) {
            case 1: {
                // Splash and animated title intro, then switch to the title menu
                GameResources res = GameCanvas.instance.resources;
                Graphics gfx = Painter.graphics;
                if (res.count < 40) {
                    gfx.setColor(0);
                    gfx.fillRect(0, 0, res.width, res.height);
                    gfx.drawImage(res.titleImage, (res.width - res.titleImage.getWidth()) / 2, 30, 0);
                    gfx.drawImage(res.strips[0], res.centerX - res.strips[0].getWidth() / 2, res.height - 55, 20);
                    gfx.drawImage(res.strips[1], res.centerX - res.strips[1].getWidth() / 2, res.height - 100, 20);
                    break;
                }
                res.ready = false;
                res.count++;
                gfx.drawImage(res.bgImage, res.centerX, res.centerY, 3);
                if (res.count == 45 && Game.saveState.volume != 0) {
                    try {
                        MusicPlayer.g_Player.start();
                    } catch (MediaException ex) {
                        ex.printStackTrace();
                    }
                }
                if (res.count < 55) {
                    gfx.drawImage(res.frames[0], res.centerX - res.frames[0].getWidth() - 2, res.centerY + 12, 3);
                    gfx.drawImage(res.frames[1], res.centerX + 2, res.centerY + 12, 3);
                    gfx.drawImage(res.frames[2], res.centerX + res.frames[2].getWidth() + 6, res.centerY + 12, 3);
                    break;
                }
                if (res.count < 75) {
                    gfx.drawImage(res.effects[res.leftFlash], res.centerX - res.effects[0].getWidth() - 2, res.centerY + 12, 3);
                    gfx.drawImage(res.effects[res.middleFlash], res.centerX + 2, res.centerY + 12, 3);
                    gfx.drawImage(res.effects[res.rightFlash], res.centerX + res.effects[0].getWidth() + 6, res.centerY + 12, 3);
                    res.leftFlash = (res.leftFlash + 1) % 3;
                    res.middleFlash = (res.middleFlash + 1) % 3;
                    res.rightFlash = (res.rightFlash + 1) % 3;
                } else {
                    if (res.count < 95) {
                        gfx.drawImage(res.frames[3], res.centerX - res.frames[3].getWidth() - 20, res.centerY + 12, 3);
                        gfx.drawImage(res.frames[0], res.centerX + 2, res.centerY + 12, 3);
                        gfx.drawImage(res.frames[4], res.centerX + res.frames[4].getWidth() + 26, res.centerY + 12, 3);
                        break;
                    }
                    GameResources.stopSound();
                    res.bgImage = null;
                    res.frames = null;
                    res.effects = null;
                    GameScreen screen = Game.screen;
                    MathUtil.loadImages("/resource/_240/title.res", screen.titleFrames);
                    screen.menu.progress = 0;
                    screen.menu.selection = 0;
                    Game.screenId = 3;
                    MusicPlayer.play(0, true);
                    screen.stage.wipeTimer = 8;
                }
                return;
            }
            case 3:
            case 4:
                drawTitleMenu();
                return;
            case 5:
                drawSaveOverwriteDialog();
                return;
            case 6:
                drawMenu();
                return;
            case 7:
                drawOptions();
                return;
            case 8:
                drawMainPanel();
                return;
            case 9:
                drawCampaignTitle();
                return;
            case 10:
                drawFactionSelect();
                return;
            case 11:
                if (menu.burnTime != 0) {
                    menu.pixelScroll += 8;
                } else {
                    menu.pixelScroll++;
                }
                if (menu.pixelScroll > 16) {
                    menu.pixelScroll = 0;
                    menu.scroll++;
                }
                if (menu.scroll == scroller.count) {
                    background = null;
                    startBattleIntro();
                    return;
                }
                drawStoryScroll();
                return;
            case 13:
                drawDifficulty();
                return;
            case 14:
                if (menu.progress == 12) {
                    if (menu.burnTime != 0) {
                        menu.pixelScroll += 8;
                    } else {
                        menu.pixelScroll++;
                    }
                    if (menu.pixelScroll > 16) {
                        menu.pixelScroll = 0;
                        menu.scroll++;
                    }
                }
                if (menu.scroll == scroller.count) {
                    background = null;
                    enter();
                    return;
                }
                drawDialog();
                return;
            case 15: {
                String text;
                if (this.stage.stageId > 29) {
                    text = "";
                } else {
                    int index = this.stageNames[this.stage.stageId].indexOf(32);
                    text = this.stageNames[this.stage.stageId].substring(index + 1);
                }
                Painter.fillRect(0, 0, Painter.screenWidth, Painter.screenHeight, 0);
                if (this.menu.progress < 13) {
                    this.menu.progress = this.world.titleSprite.stepAndDrawLooped(Painter.centerX, Painter.centerY, 0, 0, this.menu.progress);
                } else {
                    this.world.titleSprite.drawFrame(Painter.centerX, Painter.centerY, 0, 0, this.menu.selection + 13);
                }
                Painter.drawImageAt(this.nameImages[0], 25, 65);
                Painter.drawImageAt(this.nameImages[1], 155, 130);
                TextLayout.setColor(255, 255, 255);
                TextLayout.drawText(text, Painter.centerX, 10, 4);
                this.drawTime(178, 14);
                if (this.player.statPoints > 0) {
                    this.world.titleSprite.drawFrame(Painter.centerX - 44, Painter.centerY + 34, 0, 1, this.stage.animTick / 2);
                }
                if (this.player.newWeapon != 0) {
                    this.world.titleSprite.drawFrame(Painter.centerX - 14 + 8, Painter.centerY + 34, 0, 2, this.stage.animTick / 2);
                }
                if (this.player.skillPoints > 0) {
                    this.world.titleSprite.drawFrame(Painter.centerX + 43 + 15, Painter.centerY + 34, 0, 1, this.stage.animTick / 2);
                }
                this.stage.animTick++;
                if (this.stage.animTick / 2 == this.stage.animFrameLimit) {
                    this.stage.animTick = 0;
                }
                if (this.menu.progress < 15) {
                    this.menu.progress++;
                }
                if (stage.wipeTimer > 0) {
                    stage.wipeTimer--;
                    return;
                }
                break;
            }
            case 16: {
                Painter.clearRectClip(0, 0, Painter.screenWidth, Painter.screenHeight, 16);
                this.world.missionPanel.drawFrame(Painter.centerX, Painter.centerY, 0, 0, 0);
                TextLayout.drawText(this.scroller.entries[0], Painter.centerX - 70, Painter.centerY + 12, 1);
                TextLayout.drawText(this.scroller.entries[1], Painter.centerX - 70, Painter.centerY + 54, 1);
                TextLayout.drawText(this.scroller.entries[2], Painter.centerX, Painter.centerY - 68, 4);
                TextLayout.drawText(this.scroller.entries[3], Painter.centerX, Painter.centerY - 50, 4);
                TextLayout.drawText(this.scroller.entries[4], Painter.centerX, Painter.centerY - 32, 4);
                return;
            }
            case 17: {
                Painter.clearRectClip(0, 0, Painter.screenWidth, Painter.screenHeight, 16);
                this.world.generalInfoPanel.drawFrame(Painter.centerX, Painter.centerY, 0, 0, this.menu.cursor + 1);
                Painter.drawClippedImage(Painter.centerX - 50 + 5, Painter.centerY - 41, this.world.digitStrip, this.player.level / 10 * 7, 0, 7, 8);
                Painter.drawClippedImage(Painter.centerX - 43 + 5, Painter.centerY - 41, this.world.digitStrip, this.player.level % 10 * 7, 0, 7, 8);
                TextLayout.setColor(0, 0, 0);
                TextLayout.drawText(this.world.unitSprites[this.player.type].label, Painter.centerX - 14, Painter.centerY - 44, 1);
                TextLayout.drawText(new StringBuffer(String.valueOf(this.player.killCount)).append("斩").toString(), Painter.centerX - 14, Painter.centerY - 24, 1);
                this.drawNumber(Painter.centerX - 14, Painter.centerY - 2, this.player.statPoints, 0);
                int barWidth1 = MathUtil.min(this.player.statHp * 93 / 200, 93);
                Painter.fillRect(Painter.centerX - 35, Painter.centerY + 17, barWidth1, 7, Painter.packRgb(213, 32, 29));
                Painter.fillRect(Painter.centerX - 35, Painter.centerY + 18, barWidth1, 5, Painter.packRgb(253, 0, 0));
                this.drawSmallDigits(Painter.centerX, Painter.centerY + 17, this.player.statHp, 1);
                if (this.player.hpBonus > 0) {
                    Painter.drawClippedImage(Painter.centerX + 1, Painter.centerY + 17, this.world.digitStrip, 133, 0, 7, 7);
                    this.drawLeftAlignedDigits(Painter.centerX + 9, Painter.centerY + 17, this.player.hpBonus, 0);
                }
                int barWidth2 = MathUtil.min(this.player.statAtk * 93 / 200, 93);
                Painter.fillRect(Painter.centerX - 35, Painter.centerY + 31, barWidth2, 7, Painter.packRgb(248, 156, 0));
                Painter.fillRect(Painter.centerX - 35, Painter.centerY + 32, barWidth2, 5, Painter.packRgb(255, 231, 66));
                this.drawSmallDigits(Painter.centerX, Painter.centerY + 31, this.player.statAtk, 1);
                if (this.player.attackBonus > 0) {
                    Painter.drawClippedImage(Painter.centerX + 1, Painter.centerY + 31, this.world.digitStrip, 133, 0, 7, 7);
                    this.drawLeftAlignedDigits(Painter.centerX + 9, Painter.centerY + 31, this.player.attackBonus, 0);
                }
                int barWidth3 = MathUtil.min(this.player.statRage * 93 / 200, 93);
                Painter.fillRect(Painter.centerX - 35, Painter.centerY + 45, barWidth3, 7, Painter.packRgb(14, 177, 11));
                Painter.fillRect(Painter.centerX - 35, Painter.centerY + 46, barWidth3, 5, Painter.packRgb(173, 239, 82));
                this.drawSmallDigits(Painter.centerX, Painter.centerY + 45, this.player.statRage, 1);
                if (this.player.rageBonus > 0) {
                    Painter.drawClippedImage(Painter.centerX + 1, Painter.centerY + 45, this.world.digitStrip, 133, 0, 7, 7);
                    this.drawLeftAlignedDigits(Painter.centerX + 9, Painter.centerY + 45, this.player.rageBonus, 0);
                }
                int barWidth4 = MathUtil.min(this.player.statDef * 93 / 200, 93);
                Painter.fillRect(Painter.centerX - 35, Painter.centerY + 59, barWidth4, 7, Painter.packRgb(33, 173, 165));
                Painter.fillRect(Painter.centerX - 35, Painter.centerY + 60, barWidth4, 5, Painter.packRgb(82, 239, 231));
                this.drawSmallDigits(Painter.centerX, Painter.centerY + 59, this.player.statDef, 1);
                if (this.player.defenseBonus > 0) {
                    Painter.drawClippedImage(Painter.centerX + 1, Painter.centerY + 59, this.world.digitStrip, 133, 0, 7, 7);
                    this.drawLeftAlignedDigits(Painter.centerX + 9, Painter.centerY + 59, this.player.defenseBonus, 0);
                }
                Painter.setColorRgb(255, 30, 0);
                Painter.drawRect(Painter.centerX + 60, Painter.centerY + 13 + this.menu.cursor * 14, 13, 13);
                return;
            }
            case 18: {
                drawWeaponList(); return;
            }

            case 19: {
                drawWeaponSelect();
                return;
            }
            case 20: {
                drawSkillDetail();
                return;
            }
            case 21: { drawShopMenu(); return;
            }

            case 23: {
                world.update(); return;
            }

            case 24: {
                world.updateScene();
                return;
            }
            case 25: {
                world.updateTransition();
                return;
            }
            case 26: {
                drawPauseMenu(); return;
            }

            case 27: {
                world.updateAll();
                world.showMissionBanner(); return;
            }

            case 28: {
                drawResult(); return;
            }

            case 29: {
                drawRewardDialog();
                return;
            }
            case 30:
                drawReviveMenu();
                break;
            case 36:
                drawConfirm();
                return;
            case 60:
                drawAbout();
                return;

            case 62: {
                int[] ids = {12, 13, 14, 15, 17, 18, 19};
                String[] names = {"关羽", "张飞", "赵云", "夏侯惇", "周瑜", "貂蝉", "吕布"};
                int baseY = (Painter.screenHeight - 188) / 2;
                this.drawDialogUnderlay();
                Painter.clearRectClip(0, 0, Painter.screenWidth, Painter.screenHeight, 16);
                if (this.menu.dialogId == 0) {
                    this.world.dialogPanel.drawFrame(Painter.centerX, Painter.centerY, 0, 0, 0);
                    TextLayout.setColor(250, 119, 77);
                    TextLayout.drawText("打开高难度模式的条件", Painter.centerX, Painter.centerY - 58, 4);
                    TextLayout.setColor(255, 255, 255);
                    TextLayout.drawText("需要将所有主人公", Painter.centerX - 70, Painter.centerY - 30, 1);
                    TextLayout.drawText("全部开启。", Painter.centerX - 70, Painter.centerY - 15, 1); return;
                }

                if (this.menu.dialogId == 1) {
                    this.world.dialogPanel.drawFrame(Painter.centerX, Painter.centerY, 0, 0, 1 + this.menu.subCursor);
                    TextLayout.setColor(255, 255, 255);
                    TextLayout.drawText("在高难度模式中，主人", Painter.centerX, Painter.centerY - 39, 4);
                    TextLayout.drawText("公死亡后高难模式中角", Painter.centerX, Painter.centerY - 24, 4);
                    TextLayout.drawText("色数据清空要进行吗？", Painter.centerX, Painter.centerY - 9, 4);
                    if (this.menu.subCursor == 1) {
                        TextLayout.setColor(255, 255, 255); } else {
                        TextLayout.setColor(255, 255, 90);
                    }
                    TextLayout.drawText("是", Painter.centerX - 40, Painter.centerY + 43, 1);
                    if (this.menu.subCursor == 1) {
                        TextLayout.setColor(255, 255, 90); } else {
                        TextLayout.setColor(255, 255, 255);
                    }
                    TextLayout.drawText("否", Painter.centerX + 19 + 10, Painter.centerY + 43, 1); return;
                }

                if (this.menu.dialogId == 2) {
                    this.world.rewardPanel.drawFrame(Painter.centerX, Painter.centerY, 0, 0, 1);
                    TextLayout.setColor(255, 255, 255);
                    TextLayout.drawText("选择奖励物品。", Painter.centerX, Painter.centerY - 87, 4);
                    for (int i2 = 0; i2 < 7; i2++) {
                        if (i2 == this.menu.cursor) {
                            TextLayout.setColor(255, 0, 0); } else {
                            TextLayout.setColor(105, 105, 105);
                        }
                        TextLayout.drawText(this.world.effects[ids[i2]].label, Painter.centerX, Painter.centerY - 64 + i2 * 17, 4);
                    }
                    return;
                }

                if (this.menu.dialogId == 3) {
                    this.world.dialogPanel.drawFrame(Painter.centerX, Painter.centerY, 0, 0, 1 + this.menu.subCursor);
                    TextLayout.setColor(140, 140, 240);
                    TextLayout.drawText(this.world.effects[ids[this.menu.cursor]].label, Painter.centerX, baseY + 44, 4);
                    TextLayout.setColor(0, 255, 0);
                    drawWrappedText(this.world.effects[ids[this.menu.cursor]].text, Painter.centerX, baseY + 70, 4, 125);
                    TextLayout.setColor(255, 255, 255);
                    TextLayout.drawText("要选择吗？", Painter.centerX, baseY + 104, 4);
                    if (this.menu.subCursor == 0) {
                        TextLayout.setColor(255, 255, 255); } else {
                        TextLayout.setColor(127, 127, 127);
                    }
                    TextLayout.drawText("是", Painter.centerX - 40, baseY + 137, 1);
                    if (this.menu.subCursor == 1) {
                        TextLayout.setColor(255, 255, 255); } else {
                        TextLayout.setColor(127, 127, 127);
                    }
                    TextLayout.drawText("否", Painter.centerX + 19 + 10, baseY + 137, 1); return;
                }

                if (this.menu.dialogId == 4) {
                    this.world.dialogPanel.drawFrame(Painter.centerX, Painter.centerY, 0, 0, 0);
                    TextLayout.setColor(255, 255, 255);
                    TextLayout.drawText("获得了", Painter.centerX, baseY + 46, 4);
                    TextLayout.drawText("高难度模式", Painter.centerX, baseY + 64, 4);
                    TextLayout.drawText("的奖励", Painter.centerX, baseY + 80, 4);
                    TextLayout.drawText("物品。", Painter.centerX, baseY + 96, 4); return;
                }

                if (this.menu.dialogId == 5) {
                    this.world.dialogPanel.drawFrame(Painter.centerX, Painter.centerY, 0, 0, 1 + this.menu.subCursor);
                    TextLayout.setColor(255, 255, 255);
                    TextLayout.drawText("在高难度模式里有保", Painter.centerX, baseY + 46, 4);
                    TextLayout.drawText("存的游戏，要继续游", Painter.centerX, baseY + 64, 4);
                    TextLayout.drawText("戏吗？", Painter.centerX, baseY + 80, 4);
                    TextLayout.drawText("按否时游戏重新开始", Painter.centerX, baseY + 96, 4);
                    TextLayout.drawText("继续吗？", Painter.centerX, baseY + 112, 4);
                    if (this.menu.subCursor == 0) {
                        TextLayout.setColor(255, 255, 255); } else {
                        TextLayout.setColor(127, 127, 127);
                    }
                    TextLayout.drawText("是", Painter.centerX - 40, baseY + 137, 1);
                    if (this.menu.subCursor == 1) {
                        TextLayout.setColor(255, 255, 255); } else {
                        TextLayout.setColor(127, 127, 127);
                    }
                    TextLayout.drawText("否", Painter.centerX + 19 + 10, baseY + 137, 1); return;
                }

                if (this.menu.dialogId == 6) {
                    this.world.dialogPanel.drawFrame(Painter.centerX, Painter.centerY, 0, 0, 1 + this.menu.subCursor);
                    String s2 = new StringBuffer("初始化$2").append(names[findHardModeCharacter() - 1]).append("$7 的").toString();
                    TextLayout.setColor(255, 255, 255);
                    TextLayout.drawText(s2, Painter.centerX, baseY + 46, 4);
                    TextLayout.drawText("信息吗？", Painter.centerX, baseY + 64, 4);
                    if (this.menu.subCursor == 0) {
                        TextLayout.setColor(255, 255, 255); } else {
                        TextLayout.setColor(127, 127, 127);
                    }
                    TextLayout.drawText("是", Painter.centerX - 40, baseY + 137, 1);
                    if (this.menu.subCursor == 1) {
                        TextLayout.setColor(255, 255, 255); } else {
                        TextLayout.setColor(127, 127, 127);
                    }
                    TextLayout.drawText("否", Painter.centerX + 19 + 10, baseY + 137, 1); return;
                }

                if (this.menu.dialogId == 7) {
                    this.world.dialogPanel.drawFrame(Painter.centerX, Painter.centerY, 0, 0, 0);
                    TextLayout.setColor(255, 255, 255);
                    TextLayout.drawText("初始化完毕。", Painter.centerX, baseY + 46, 4); return;
                }
                if (this.menu.dialogId == 8) {
                    this.world.dialogPanel.drawFrame(Painter.centerX, Painter.centerY, 0, 0, 0);
                    TextLayout.setColor(255, 255, 255);
                    TextLayout.drawText("强制关闭奖励关卡，", Painter.centerX, baseY + 46, 4);
                    TextLayout.drawText("到下一个关卡。", Painter.centerX, baseY + 64, 4);
                    TextLayout.drawText("", Painter.centerX, baseY + 82, 4);
                }
                return;
            }

            case 65: {
                GameResources res = GameCanvas.instance.resources;
                Graphics gfx = Painter.graphics;
                gfx.setColor(0);
                gfx.fillRect(0, 0, res.width, res.height);
                switch (res.state) {
                    case 0:
                        gfx.setColor(16777215);
                        gfx.drawString("确认退出", res.width / 2, res.height / 2 - 10, 17);
                        gfx.drawImage(res.softKeyImages[0], 0, res.height, 36);
                        gfx.drawImage(res.softKeyImages[1], res.width, res.height, 40); return;
                    case 1:
                        gfx.drawImage(res.exitImage, res.width / 2, res.height / 2, 3);
                        gfx.drawImage(res.softKeyImages[3], 0, res.height, 36);
                        gfx.drawImage(res.softKeyImages[2], res.width, res.height, 40); break;
                    default:
                        break;
                }
                return;
            }

            case 66: {
                // Scrolling text with faded top and bottom edges
                if (menu.burnTime != 0) {
                    menu.pixelScroll += 8;
                } else {
                    menu.pixelScroll++;
                }
                if (menu.pixelScroll > 16) {
                    menu.pixelScroll = 0;
                    menu.scroll++;
                }
                pageCount++;
                Painter.fillRect(0, 0, Painter.screenWidth, Painter.screenHeight, 0);
                if (this.menu.scroll < this.scroller.count) {
                    TextLayout.setColor(255, 255, 255);
                    for (int i = 0; i < 6; i++) {
                        if (this.menu.scroll + i >= 0 && this.menu.scroll + i < this.scroller.count) {
                            TextLayout.drawText(this.scroller.entries[this.menu.scroll + i], Painter.centerX, 200 + (i << 4) - this.menu.pixelScroll, 4);
                        }
                    }
                    for (int i = 0; i < 16; i++) {
                        Painter.clearRectClip(0, 150 + (i << 1), Painter.screenWidth, 2, i << 1);
                        Painter.clearRectClip(0, 316 - (i << 1), Painter.screenWidth, 2, i << 1);
                    }
                } else {
                    TextLayout.setColor(255, 255, 255);
                    TextLayout.drawText("按确认键返回主菜单", Painter.centerX, 220, 4);
                }
                Painter.drawImageAt(this.endingImage, 0, 15);
                return;
            }
            case 67: {
                GameResources res = GameCanvas.instance.resources;
                Graphics gfx = Painter.graphics;
                gfx.setColor(0);
                gfx.fillRect(0, 0, res.width, res.height);
                gfx.setColor(16777215);
                gfx.drawImage(res.exitImage, res.width / 2, res.height / 2, 3);
                gfx.drawImage(res.softKeyImages[1], 0, res.height, 36);
                gfx.drawImage(res.softKeyImages[0], res.width, res.height, 40);
                return;
            }
            default:
                break;
        }
    }


   final void tick() {
      long currentTimeMillis = System.currentTimeMillis();
      this.frameDelta = (int)(currentTimeMillis - this.world.startTime);
      this.world.startTime = currentTimeMillis;
      // frames counted within the current second
      this.secondMillis = this.secondMillis + (currentTimeMillis - this.world.lastTick);
      if (this.secondMillis > 1000L) {
         this.world.framesThisSecond = 0;
         this.secondMillis = 0L;
      } else {
         this.world.framesThisSecond++;
      }

      if (Game.screenId == 23 && this.stage.pendingArg == 0) {
         this.stage.timeLeft -= this.world.startTime - this.world.lastTick;
         if (this.stage.timeLeft < 0) {
            this.stage.timeLeft = 0;
         }
      }

      this.world.lastTick = this.world.startTime;
   }

   private void drawEquipPanel() {
      int unitIndex;
      if (this.menu.mode >= 2) {
         unitIndex = this.selected;
      } else {
         unitIndex = this.menu.scroll + this.menu.cursor;
      }

      for(int row = 0; row < 3 && row < this.player.weaponCount; ++row) {
         if (this.menu.cursor == row) {
            TextLayout.setColor(230, 230, 230);
         } else {
            TextLayout.setColor(64, 64, 64);
         }

         if (this.menu.mode == 1 && this.menu.scroll + row == this.selected) {
            this.world.weaponPanel.drawFrame(Painter.centerX - 72, Painter.centerY - 70 + row * 13, 0, 1, 4);
         }

         if (this.player.weapons[this.menu.scroll + row].grade > 9) {
            if (this.menu.cursor == row) {
               TextLayout.setColor(0, 255, 255);
            } else {
               TextLayout.setColor(0, 0, 255);
            }

            TextLayout.drawText(weaponNames[this.player.type * 10 + this.player.weapons[this.menu.scroll + row].grade % 10], Painter.centerX - 48, Painter.centerY - 69 + row * 13, 1);
         } else {
            if (this.menu.cursor == row) {
               TextLayout.setColor(230, 230, 230);
            } else {
               TextLayout.setColor(64, 64, 64);
            }

            TextLayout.drawText(weaponNames[this.player.type * 10 + this.player.weapons[this.menu.scroll + row].grade], Painter.centerX - 60, Painter.centerY - 69 + row * 13, 1);
         }

         if (this.menu.scroll + row == this.player.weaponIndex) {
            TextLayout.setColor(255, 255, 0);
            TextLayout.drawText("已装备", Painter.centerX + 60, Painter.centerY - 69 + row * 13 - 1, 2);
         }
      }

      // scrollbar when more than three entries
      if (this.player.weaponCount > 3) {
         int scrollOffset = 28 * (this.menu.scroll + this.menu.cursor) / (this.player.weaponCount - 1);
         Painter.fillRect(Painter.centerX + 69, Painter.centerY - 69 + scrollOffset, 3, 9, Painter.packRgb(64, 40, 36));
      }

      Painter.fillRect(Painter.centerX - 20, Painter.centerY + 73, 100, 13, Painter.packRgb(220, 140, 10));
      this.world.weaponPanel.drawFrame(Painter.centerX - 74, Painter.centerY + 74, 0, 1, 5);
      TextLayout.setColor(0, 0, 0);
      TextLayout.drawText("等级", Painter.centerX - 2, Painter.centerY + 74, 1);
      TextLayout.setColor(255, 255, 255);
      TextLayout.drawText("/", Painter.centerX + 42, Painter.centerY + 87, 1);
      TextLayout.drawText("/", Painter.centerX + 42, Painter.centerY + 100, 1);
      TextLayout.drawText("攻击力", Painter.centerX - 15, Painter.centerY + 87, 1);
      TextLayout.drawText("防御力", Painter.centerX - 15, Painter.centerY + 100, 1);
      if (this.player.type != 0 && this.player.type != 6) {
         this.drawIcon(Painter.centerX - 71, Painter.centerY + 76, this.player.weapons[unitIndex].grade % 10);
      } else {
         this.drawIcon(Painter.centerX - 71, Painter.centerY + 76, this.player.weapons[unitIndex].grade % 10);
      }

      this.drawNumber(Painter.centerX - 4, Painter.centerY + 75, this.player.weapons[unitIndex].grade + 1, 1);
      this.drawNumber(Painter.centerX + 41, Painter.centerY + 90, this.player.weapons[unitIndex].attack, 1);
      this.drawNumber(Painter.centerX + 48, Painter.centerY + 90, this.player.weapons[unitIndex].maxAttack, 0);
      this.drawNumber(Painter.centerX + 41, Painter.centerY + 102, this.player.weapons[unitIndex].defense, 1);
      this.drawNumber(Painter.centerX + 48, Painter.centerY + 102, this.player.weapons[unitIndex].maxDefense, 0);

      for(int slot = 0; slot < 8 && slot < this.player.weapons[this.menu.scroll + this.menu.cursor].socketCount; ++slot) {
         int x = Painter.centerX - 72 + slot * 18;
         int y = Painter.centerY + 113;
         if (this.player.weapons[this.menu.scroll + this.menu.cursor].sockets[slot] != 0) {
            this.world.weaponPanel.drawFrame(x, y, 0, 1, 3);
            int skillId = this.player.weapons[this.menu.scroll + this.menu.cursor].sockets[slot] & 255;
            String label = attributeNames[skillId].substring(0, 1);
            TextLayout.setColor(0, 0, 0);
            TextLayout.drawText(label, x + 8, y + 1, 4);
         } else {
            this.world.weaponPanel.drawFrame(x, y + 1, 0, 1, 2);
         }
      }
   }



	
	private void handleNavigateKey(int key) {
		switch (key) {

		case -7: // right soft key

			if (this.menu.mode == 1) {
				this.menu.mode = 0;
				return;
			}
			if (this.menu.mode == 0) {
				Game.screenId = Game.pop(true);
				this.menu.progress = 0;
			}
			break;

		case -5: // center
		case 53: // 5

			if (this.menu.mode == 0) {
				if (this.menu.cursor == 0) {
					this.menu.mode = 1;
					this.menu.subCursor = 0;
					copyStrings(0, 9);
					this.menu.scroll = 0;
					this.menu.viewMode = 225;
					this.menu.pickCount = 25;
					return;
				}
				if (this.menu.cursor == 1) {
					this.menu.mode = 1;
					this.menu.subCursor = 0;
					copyStrings(225, 9);
					this.menu.scroll = 225;
					this.menu.viewMode = 45;
					this.menu.pickCount = 5;
					return;
				}
				if (this.menu.cursor == 2) {
					if (Game.pop(false) == 26) {
						this.world.menu.start(6);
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
				if (Game.pop(false) == 26) {
					this.world.menu.stop();
				}
				this.menu.mode = 0; // back to menu
				return;
			}
			break;

		case -4: // right
		case 54: // 6

			// next page, wrapping; the last page may hold fewer than 9 lines
			if (this.menu.mode == 1) {
				this.menu.subCursor++;
				if (this.menu.subCursor > this.menu.pickCount - 1) {
					this.menu.subCursor = 0;
				}
				if (this.menu.subCursor == this.menu.pickCount - 1 && this.menu.viewMode % 9 > 0) {
					copyStrings(this.menu.scroll + this.menu.subCursor * 9, this.menu.viewMode % 9);
					return;
				}
				copyStrings(this.menu.scroll + this.menu.subCursor * 9, 9);
				return;
			}
			break;

		case -3: // left
		case 52: // 4

			// previous page, wrapping
			if (this.menu.mode == 1) {
				this.menu.subCursor--;
				if (this.menu.subCursor < 0) {
					this.menu.subCursor = this.menu.pickCount - 1;
				}
				if (this.menu.subCursor == this.menu.pickCount - 1 && this.menu.viewMode % 9 > 0) {
					copyStrings(this.menu.scroll + this.menu.subCursor * 9, this.menu.viewMode % 9);
					return;
				}
				copyStrings(this.menu.scroll + this.menu.subCursor * 9, 9);
				return;
			}
			break;

		case -2: // down
		case 56: // 8

			if (this.menu.mode == 0) {
				this.menu.cursor++;
				if (this.menu.cursor > 1) {
					this.menu.cursor = 0;
				}
				this.menu.progress = 0;
				return;
			}
			break;

		case -1: // up
		case 50: // 2

			if (this.menu.mode == 0) {
				this.menu.cursor--;
				if (this.menu.cursor < 0) {
					this.menu.cursor = 1;
				}
				this.menu.progress = 0;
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
					this.menu.cursor--;
					if (this.menu.cursor < 0) {
						this.menu.cursor = 3;
					}
				}
				else {
					this.menu.cursor++;
					if (this.menu.cursor >= 4) {
						this.menu.cursor = 0;
					}
				}
				break;
				
			case -5: // center
			case 53: // 5

				// spend one point on the selected stat, each capped at 200
				if (this.player.statPoints > 0) {
					if (this.menu.cursor == 0) {
						this.player.statHp++;
						if (this.player.statHp > 200) {
							this.player.statHp = 200;
							return;
						}
						this.player.statPoints--;
						this.menu.pickCount++;
						this.menu.spentPerStat[this.menu.cursor]++;
					} else if (this.menu.cursor == 1) {
						this.player.statAtk++;
						if (this.player.statAtk > 200) {
							this.player.statAtk = 200;
							return;
						}
						this.player.statPoints--;
						this.menu.pickCount++;
						this.menu.spentPerStat[this.menu.cursor]++;
					} else if (this.menu.cursor == 2) {
						this.player.statRage++;
						if (this.player.statRage > 200) {
							this.player.statRage = 200;
							return;
						}
						this.player.statPoints--;
						this.menu.pickCount++;
						this.menu.spentPerStat[this.menu.cursor]++;
					} else {
						this.player.statDef++;
						if (this.player.statDef > 200) {
							this.player.statDef = 200;
							return;
						}
						this.player.statPoints--;
						this.menu.pickCount++;
						this.menu.spentPerStat[this.menu.cursor]++;
					}
				} else {
					if( this.menu.pickCount > 0)
						showMessage( 3, true);
					else
						showMessage(9, false);
				}

				break;

			case -7: // right soft key

				if (this.menu.pickCount > 0) {
					showMessage(3, true);
				} else {
					Game.screenId = Game.pop(true);
					this.menu.pickCount = 0;
					this.menu.cursor = 0;

					if (Game.screenId == 26) {
						this.world.generalInfoPanel.unload();
						this.world.menu.stop();
					}
				}
				break;
			default:
				break;
		}
	}
}
