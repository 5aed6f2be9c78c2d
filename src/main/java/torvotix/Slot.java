/*
 * Integer id, integer value and active flag; clear() resets them to zero and false.
 */
package torvotix;

final class Slot {

    int slotId;
    int slotValue;
    boolean active;

    final void clear() {
        this.slotId = 0;
        this.slotValue = 0;
        this.active = false;
    }
}
