/*
 * Holds a message id, a line count, two flags and eight lines, each initially empty.
 */
package torvotix;

final class TextLog {

    int lineCount;
    boolean noSelected;
    boolean isQuestion;
    int messageId;
    String[] lines = new String[8];

    TextLog(BattleScreen screen) {
        for (int i = 0; i < lines.length; i++) {
            lines[i] = "";
        }
    }
}
