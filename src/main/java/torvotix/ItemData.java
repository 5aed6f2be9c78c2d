/*
 * Holds four byte fields and a price; the constructor ignores its argument.
 */
package torvotix;

final class ItemData {
    byte attribute;
    byte socket;
    byte amount;
    byte chosen;
    int price;

    ItemData(GameScreen owner) {}
}
