/*
 * Loads a one-bit bitmap font from a .kdmf resource and draws strings with it, one pixel at a
 * time, through MIDP Graphics. loadFont must run before drawString or charWidth, because both read
 * the arrays and widths it fills. getInstance creates one shared instance on first use. TextLayout
 * also reads that instance through the public instance field. For each character, drawString
 * copies the glyph's bytes from bin into glyphBufer, and drawGlyph plots the set bits in the
 * current Graphics color.
 */
package torvotix;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

public final class BitmapFont {
    public BitmapFont() {
    }

    public static BitmapFont getInstance() {
        if (instance == null) {
            instance = new BitmapFont();
        }
        return instance;
    }

    public final void loadFont(String filename) {
        try {
            InputStream is = getClass().getResourceAsStream("/" + filename + ".kdmf");
            DataInputStream ips = new DataInputStream(is);
            // The header holds one byte for rows per glyph and one byte for bytes per row (8
            // pixels each), then a big-endian 16-bit glyph count.
            glyph_height = is.read();
            glyph_width = is.read();
            glyphByteLength = glyph_height * glyph_width;
            glyphBufer = new int[glyphByteLength];
            glyphNum = (is.read() << 8) + is.read();
            gl_length = glyphNum * glyph_height * glyph_width;
            glyphStr = "";
            for (int i = 0; i < glyphNum; i++) {
                // Each glyph's character is read as a two-byte char, and its position in glyphStr
                // is its glyph index in bin.
                glyphStr += ips.readChar();
            }

            asciiCharWidth = is.read();
            // cfWidth[0] is the advance for characters at or above 0x7f, and drawString uses
            // cfWidth[1] as the vertical size for anchoring.
            cfWidth = new int[2];
            for (int i = 0; i < 2; i++) {
                cfWidth[i] = is.read();
            }

            bin = new int[gl_length];
            for (int i = 0; i < gl_length; i++) {
                bin[i] = is.read();
            }

            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void drawString(Graphics graphics, String strings, int x, int y, int anchor) {
        int length = strings.length();
        int x_off = 0;
        int str_length = 0;
        for (int i = 0; i < length; i++) {
            if (strings.charAt(i) < 0x7f) {
                str_length = str_length + asciiCharWidth;
            } else {
                str_length = str_length + cfWidth[0];
            }
        }

        // Anchor bits follow the Graphics constants. RIGHT (8) moves left by the full width,
        // BOTTOM (32) moves up by cfWidth[1], and HCENTER (1), VCENTER (2) or BASELINE (64) shift
        // by half.
        if ((anchor & 8) != 0) {
            x -= str_length;
        }
        if ((anchor & 32) != 0) {
            y -= (cfWidth[1]);
        }
        if ((anchor & 1) != 0) {
            x -= (str_length >> 1);
        }
        if (((anchor & 2) != 0) || ((anchor & 64) != 0)) {
            y -= (cfWidth[1] >> 1);
        }
        for (int i = 0; i < length; i++) {
            char c = strings.charAt(i);
            int index = glyphStr.indexOf(c);
            // Characters not found in glyphStr are drawn with the last glyph in the file.
            if (index == -1) {
                System.arraycopy(bin, glyphBufer.length * (glyphNum - 1),
                        glyphBufer, 0, glyphBufer.length);
            } else {
                System.arraycopy(bin, index * glyphBufer.length, glyphBufer, 0,
                        glyphBufer.length);
            }
            if (c < 0x7f) {
                drawGlyph(graphics, x + x_off, y);
                x_off = x_off + asciiCharWidth;
            } else {
                drawGlyph(graphics, x + x_off, y);
                x_off = x_off + cfWidth[0];
            }
        }
    }

    private void drawGlyph(Graphics graphics, int x, int y) {
        for (int i = 0; i < glyph_height; i++) {
            for (int j = 0; j < glyph_width; j++) {
                for (int k = 0; k < 8; k++) {
                    // Each byte covers 8 pixels, most significant bit leftmost. With glyph_width
                    // 2, row byte j=1 with bit k=3 set plots the pixel at x+11.
                    if ((glyphBufer[i * glyph_width + j] & (0x80 >> k)) != 0) {
                        graphics.drawLine(x + (j << 3) + k, y + i, x + (j << 3)
                                + k, y + i);
                    }
                }
            }
        }
    }

    public final int charWidth(char c) {
        if (c < 0x7f) {
            return asciiCharWidth;
        } else {
            return cfWidth[0];
        }
    }

    private int glyph_width;
    private int glyph_height;
    private int glyphNum;
    private String glyphStr = "";
    private int[] glyphBufer;
    private int[] bin;
    private int glyphByteLength;
    private int asciiCharWidth;
    private int[] cfWidth;
    private int gl_length;
    public static BitmapFont instance = null;
}
