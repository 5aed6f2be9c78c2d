/*
 * Four parallel 64-entry short arrays plus a short count; the constructor adds nothing beyond
 * these allocations.
 */
package torvotix;

final class Mesh {
   short count;
   short[] xs = new short[64];
   short[] ys = new short[64];
   short[] zs = new short[64];
   short[] us = new short[64];

   Mesh(BattleScreen screen) {
   }
}
