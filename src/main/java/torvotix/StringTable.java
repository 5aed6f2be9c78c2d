/*
 * Fixed 32-slot string array plus a separate entry count; the constructor ignores its screen.
 */
package torvotix;

// 字符串表类，用于存储字符串表的条目
final class StringTable {
   String[] entries = new String[32]; // 存放字符串表的所有条目
   int count;  // 存放字符串表的条目数量

   StringTable(GameScreen screen) {
   }
}
