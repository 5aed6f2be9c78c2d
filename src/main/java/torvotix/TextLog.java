package torvotix;

final class TextLog {

    int lineCount;
    boolean visible;
    boolean closable;
    int messageId;
    String[] lines = new String[8];

    TextLog(BattleScreen screen) {
        for (int i = 0; i < lines.length; i++) {
            lines[i] = "";
        }
    }
}
