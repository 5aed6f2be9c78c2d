package torvotix;
import javax.microedition.lcdui.Image;

public final class GameScreen extends GameCanvas {
    private Hero player;
    private SaveState hero;
    private Actor2 resources;
    public Cursor menu;
    private GameUi scroller;
    private Slot[] slots = new Slot[16];
    private int actionCount;
    private int selected;
    private int cursor;
    private int totalGold = 0;
    private int bonusScore = 0;
    private int flag = 0;
    private int anim;
    private long startTime;
    private Image background;
    private Image backgroundImage;
    private Image bannerImage;
    private Image arrowIcon;
    private Image skillImage;
    private Image diffImage;
    private Image diffArrowImage;
    private Image digitSheet;
    private Image[] buttonImages = new Image[2];
    private Image[] titleFrames = new Image[3];
    private Image[] buttonImages2 = new Image[3];
    static Helper helper = new Helper();
    private String[] ranks = {"\u6b66\u5c06", "\u6821\u5c09", "\u7763\u519b\u6821\u5c09", "\u540e\u5c06\u519b",
            "\u524d\u5c06\u519b", "\u536b\u5c06\u519b", "\u9aa0\u9a91\u5c06\u519b", "\u8f66\u9a91\u5c06\u519b",
            "\u5927\u5c06\u519b", "\u5927\u90fd\u7763"};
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
    private String[] attributeNames = {"\u6b66", "\u4f53\u529b", "\u5fc5\u6740", "\u6062\u590d", "\u6012\u6c14", "\u6301\u7eed",
            "\u8d22\u8fd0", "\u5e78\u8fd0", "\u7ecf\u9a8c", "\u5bd2\u51b0", "\u96f7\u51fb", "\u706b\u7130",
            "\u79d2\u6740", "\u5438\u6c14", "\u55dc\u8840"};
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
    private String[] skillNames = {"\u51dd\u5203", "\u70bc\u4f53", "\u65a9\u6708\u52bf", "\u671b\u6708\u65a9",
            "\u66b4\u98ce\u65a9", "\u53cc\u9f99\u51fa\u6d77", "\u51b0\u9f99\u5bd2\u7834", "\u51dd\u5203",
            "\u70bc\u4f53", "\u5de8\u86c7\u52bf", "\u71d5\u4eba\u5486\u54ee", "\u7fa4\u86c7\u4e71\u821e",
            "\u5de8\u708e\u52a8\u5730", "\u70c8\u7130\u4e07\u4e08", "\u51dd\u5203", "\u70bc\u4f53",
            "\u9f99\u80c6\u52bf", "\u767e\u8fde\u7834", "\u9f99\u541f", "\u9010\u6d6a\u8fde\u88ad",
            "\u96f7\u96e8\u72c2\u98ce", "\u51dd\u5203", "\u70bc\u4f53", "\u7834\u519b\u52bf", "\u9b3c\u65a9",
            "\u6a2a\u626b\u5343\u519b", "\u9f99\u817e\u4e5d\u5929", "\u5730\u52a8\u5929\u60ca"};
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
    private int[] goldPrices;
    private String[] conditionDescriptions;
    static short[][] shortTable;
    private String[] dialogTexts;
    static int[][] statTable;
    static int[][] cellTable;
    private byte[][] byteTable;
    private String[] labels;
    private int page;
    private int focus;
    private Image cachedImage;
    private int pageCount;
    private int frameDelta;

    static {
        shortTable = new short[][]{new short[]{118, 0, 0}, new short[]{509, 511, 0}, new short[]{12, 0, 0}, new short[]{33, 36, 0}, new short[]{54, 55, 56}, new short[]{67, 0, 0}, new short[]{531, 532, 0}};
        statTable = new int[][]{new int[]{0, 3, 4, 5, 6, 0, 15, 16, 17, 18, 19, 22, 23, 24, 25, 27, 29, 0, 0, 0}, new int[]{0, 3, 4, 5, 6, 0, 15, 17, 18, 19, 22, 23, 24, 25, 27, 28, 29, 0, 0, 0}, new int[]{22, 23, 24, 25, 27, 28, 29, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, new int[]{1, 2, 5, 7, 0, 10, 11, 17, 18, 19, 22, 23, 24, 25, 26, 28, 29, 0, 0, 0}, new int[]{13, 14, 17, 20, 21, 24, 25, 26, 27, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, new int[]{8, 9, 10, 11, 12, 15, 16, 17, 18, 19, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, new int[]{6, 7, 8, 9, 10, 11, 12, 15, 16, 17, 18, 19, 0, 0, 0, 0, 0, 0, 0, 0}};
        cellTable = new int[][]{new int[]{19, 0, 0, 24, 44, 50, 12, 0, 0, 0, 0, 0, 6, 0, 0, 6, 114, 114, 6, 6, 0, 0, 3, 87, 8, 4, 0, 4, 8, 8, 8, 8}, new int[]{0, 24, 13, 0, 0, 50, 0, 12, 11, 6, 6, 6, 0, 0, 0, 0, 0, 114, 6, 6, 0, 0, 7, 7, 0, 7, 11, 0, 1, 0, 8, 8}, new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 97, 107, 0, 0, 114, 0, 0, 32, 32, 0, 0, 8, 7, 3, 7, 0, 0, 8, 8}, new int[]{0, 0, 0, 0, 0, 0, 8, 8, 12, 8, 8, 8, 7, 0, 0, 7, 114, 114, 7, 8, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 8, 8}};
    }
}
