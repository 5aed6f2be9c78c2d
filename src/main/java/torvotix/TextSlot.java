/*
 * Holds a faction, sprite id and label, which assign sets together. Its index argument is not
 * stored.
 */
package torvotix;

final class TextSlot {  
    TextSlot(BattleScreen battleScreen) {

    }

    final void assign(int faction, int index, int spriteId, String label) {
        this.faction = faction;
        this.spriteId = spriteId;
        this.label = label;
    }

    int faction;
    int spriteId;
    String label;
}
