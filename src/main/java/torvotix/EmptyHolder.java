/*
 * Holds no state: the constructor takes a BattleScreen and keeps nothing from it.
 */
package torvotix;

final class EmptyHolder {
    EmptyHolder(BattleScreen battleScreen) {
    }
}
