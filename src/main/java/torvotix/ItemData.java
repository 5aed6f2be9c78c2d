package torvotix;

final class ItemData {
    byte level;
    byte kind;
    byte state;
    byte facing;
    int price;

    ItemData(GameScreen owner) {}
}
