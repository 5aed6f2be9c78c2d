/*
 * One frame's short source rectangle, offset, pivot and flags, plus two int durations;
 * construction sets nothing.
 */
package torvotix;

final class SpriteFrame {
   short frameX;
   short frameY;
   short frameW;
   short frameH;
   short offsetX;
   short offsetY;
   short pivotX;
   short pivotY;
   int durationA;
   int durationB;
   short flags;

   SpriteFrame(BattleScreen screen) {
   }
}
