/*
 * Holds a rectangle's four edges and a flags word as mutable shorts.
 */
package torvotix;

final class RectBox {
    short left;
    short top;
    short right;
    short bottom;
    short flags;

    RectBox(BattleScreen owner) {}
}
