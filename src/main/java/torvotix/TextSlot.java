package torvotix;

final class TextSlot {  
    TextSlot(BattleScreen battleScreen) {

    }

    final void assign(int startPos, int index, int endPos, String label) {
        this.startPos = startPos;
        this.endPos = endPos;
        this.label = label;
    }

    int startPos;
    int endPos;
    String label;
}
