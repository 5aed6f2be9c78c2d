/*
 * Measures and draws single lines of text with the shared BitmapFont, one character at a time. It
 * handles '$' macros for a literal dollar, a wide space and eight preset colors. The clip span and
 * the current color are static and persist between calls, so init or setClipRect must set the span
 * first. A color chosen by a macro stays in effect for later calls. drawText uses
 * getTextWidthLimited's spacing rules to align text before drawing it.
 */
package torvotix;

public final class TextLayout {

    /**
     * second holds the left x and first holds the width of the horizontal span in which characters
     * are drawn. y is never clipped.
     */
    private static IntPair clip = new IntPair();

    private static int textColor;

    /**
     * 初期化
     */
    public static void init() {
        setClipRect(0, 0, Painter.screenWidth, Painter.screenHeight);
    }

    /**
     * テキスト描画
     *
     * @param text   テキスト
     * @param x      表示位置x
     * @param y      表示位置y
     * @param anchor アンカー
     * @return 文字列長さ （マクロ展開状態）
     */
    public static int drawText(String text, int x, int y, int anchor) {
        if (text == null) {
            return 0;
        }

        // Text from the first '|' onward is discarded before measuring or drawing.
        int mIndex = text.indexOf("|");
        if (mIndex != -1) {
            text = text.substring(0, mIndex);
        }

        // マクロ処理と意識して文字列の長さをチェックする
        int textLen = text.length();

        // Anchor 1 draws from x, 4 centers on x and 2 ends at x. For example, a 40-pixel string at
        // x=100 with anchor 4 starts at 80.
        if (anchor != 1) {
            int width = getTextWidthLimited(text, textLen);
            if (anchor == 4) {
                x -= width >> 1;
            } else if (anchor == 2) {
                x -= width;
            }
        }

        char[] c = text.toCharArray();
        int i;
        for (i = 0; i < textLen; i++) {
            // 半角スペースは＋２ドット
            if (c[i] == ' ') {
                x += 2;
            } else if (c[i] == '$') {
                // マクロ
                if (i + 1 < c.length) {
                    if (c[i + 1] == '$') {
                        // 半角 $
                        Painter.setColor(textColor);

                        // A character is drawn only when its start x lies strictly inside the clip
                        // span, but x always advances so later characters stay aligned.
                        if (x > clip.second && x < clip.second + clip.first) {
                            // Show in window
                            BitmapFont.getInstance().drawString(Painter.graphics, c[i] + "", x, y, 0);
                        }
                        x += BitmapFont.instance
                                .charWidth(c[i]);
                    } else if (c[i + 1] == ' ') {
                        // 全角スペース　半角の４倍
                        x += 8;
                    } else if (c[i + 1] == '0' || c[i + 1] == '1'
                            || c[i + 1] == '2' || c[i + 1] == '3'
                            || c[i + 1] == '4' || c[i + 1] == '5'
                            || c[i + 1] == '6' || c[i + 1] == '7') { // カラー変更
                        // Digit 0 falls to the default, black, and the other digits pick fixed RGB
                        // values. The choice is kept in textColor for all following characters and
                        // calls.
                        int color;
                        switch (c[i + 1]) {
                            default:
                                color = 0x000000;
                                break;
                            case '1': { color = 0xff0000; } break;
                            case '2': { color = 0x00ff00; } break;
                            case '3': { color = 0x0000ff; } break;
                            case '4': { color = 0xffdf39; } break;
                            case '5': { color = 0xff1f00; } break;
                            case '6': { color = 0x00ffff; } break;
                            case '7': { color = 0xffffff; } break;
                        }
                        textColor = color;
                    }
                }
                // Skips the character after '$', so every macro consumes two characters, and an
                // unrecognized one is simply dropped.
                i++; // skip macro char
            } else if (c[i] == '|') {
                // デリミタ処理
                i++;
                break;
            } else if (c[i] < 32) {
                // 表示対象外文字（ＳＪＩＳ半角制御コードは表示しない）
            } else {
                Painter.setColor(textColor);

                if (x > clip.second && x < clip.second + clip.first) {
                    // Show in window
                    BitmapFont.getInstance().drawString(Painter.graphics, c[i] + "", x, y, 0);
                }
                x += BitmapFont.instance.charWidth(c[i]);
            }
        }

        // Returns the index reached, which is the number of characters consumed, not a pixel
        // width.
        return i;
    }

    /**
     * テキスト長さ取得
     *
     * @param text
     * @return 文字列長さ
     */
    public static int getTextWidth(String text) {
        return getTextWidthLimited(text, -1);
    }

    /**
     * テキスト長さ取得
     *
     * @param text
     * @param textLen 文字列長さ
     * @return 文字列長さ
     */
    public static int getTextWidthLimited(String text, int textLen) {
        int i;
        int width = 0;
        char[] c = text.toCharArray();

        // A length of zero, a negative length or one past the end means the whole string.
        if (textLen <= 0 || textLen > text.length()) {
            textLen = text.length();
        }

        // With a per-character width w, "A$$ B" measures w for A, w for the literal dollar, 2 for
        // the space and w for B, giving 3w+2. Color macros add nothing.
        for (i = 0; i < textLen; i++) {
            // 半角スペースは＋２ドット
            if (c[i] == ' ') {
                width += 2;
            } else if (c[i] == '$') {
                // マクロ
                if (i + 1 < c.length) {
                    if (c[i + 1] == '$') {
                        // 半角 $
                        width += BitmapFont.instance
                                .charWidth(c[i]);
                    } else if (c[i + 1] == ' ') {
                        width += 8;
                    }
                }
                i++; // マクロ文字をスキップ
            } else if (c[i] == ' ') {
                // 全角スペース　半角の４倍の８
                width += 8;
            } else if (c[i] > 32) { // 制御文字以外に限定
                width += BitmapFont.instance.charWidth(c[i]);
            }
        }

        return width;
    }

    /**
     * クリップ矩形設定
     *
     * @param dx
     * @param dy
     * @param width
     * @param height
     */
    public static void setClipRect(int dx, int dy, int width, int height) {
        // Only the horizontal bounds are stored, and dy and height have no effect on drawing.
        clip.second = dx;
        clip.first = width;
    }

    /**
     * 色設定
     *
     * @param red
     * @param green
     * @param blue
     */
    public static void setColor(int red, int green, int blue) {
        textColor = Painter.packRgb(red, green, blue);
    }

}
