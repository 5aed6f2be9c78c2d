/*
 * Mutable record of one shop item's price, icon number, name and description, all filled by a
 * single set call.
 */
package torvotix;

// 商店条目类，用于存储商品的价格、图标、名称和说明
final class TextEntry {
    int price;      // 商品价格
    int iconIndex;  // 图标编号
    String label;   // 商品名称
    String text;    // 商品说明

    /**
     * The screen argument is not stored, so every field starts at zero or null until set runs.
     */
    TextEntry(BattleScreen screen) {
    }

    // 设置商品的价格、图标、名称和说明
    final void set(int price, int iconIndex, String label, String text) {
        // Values are copied in without checks, and each call overwrites all four fields.
        this.price = price;
        this.iconIndex = iconIndex;
        this.label = label;
        this.text = text;
    }
}
