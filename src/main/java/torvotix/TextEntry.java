package torvotix;

// 文本条目类，用于存储文本条目的类型、索引、标签和文本内容
final class TextEntry {
    int type;       // 文本条目类型
    int index;      // 文本条目索引
    String label;   // 文本条目标签
    String text;    // 文本条目内容

    TextEntry(BattleScreen screen) {
    }

    // 设置文本条目的类型、索引、标签和文本内容
    final void set(int type, int index, String label, String text) {
        this.type = type;
        this.index = index;
        this.label = label;
        this.text = text;
    }
}
