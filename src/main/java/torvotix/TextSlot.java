package torvotix;

final class TextSlot {  
    TextSlot(BattleScreen battleScreen) {

    }

    final void assign(int startPos, int index, int type, String label) {
        this.startPos = startPos;
        this.type = type;
        this.label = label;
    }

    int startPos;
    int type;
    String label;
}
