/*
 * Static drawing helpers that all paint through the shared graphics field, which must be assigned
 * before any draw call or it throws NullPointerException. init loads the bitmap font and fixes a
 * 240 by 320 screen whose size and centre clearRectClip, drawAlphaMask and showText rely on. Image
 * helpers skip a null image, and the flag-driven draws unpack flip and rotation bits from an int
 * and turn them into a Sprite transform code in drawImageFlipped.
 */
package torvotix;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Painter {
    public static Graphics graphics;
    public static int screenWidth, screenHeight, centerX, centerY, defaultRadius;

    // 初始化字体与屏幕尺寸
    public static void init(int w, int h) {
        BitmapFont.getInstance().loadFont("asd");

        // The screen size is set from constants, giving centerX 120 and centerY 160.
        screenWidth = 240;
        screenHeight = 320;
        centerX = screenWidth / 2;
        centerY = screenHeight / 2;
        defaultRadius = 100;
    }

    public static void setColorRgb(int r, int g, int b) {
        graphics.setColor(r, g, b);
    }

    public static void setColor(int color) {
        graphics.setColor(color);
    }

    public static void drawRect(int x, int y, int w, int h) {
        graphics.drawRect(x, y, w, h);
    }

    /**
     * Copies a w by h block of ARGB pixels from row 0 at column x, using scanlength w so rows pack
     * tightly; a null image, non-positive size or region rejected by getRGB gives null instead of
     * an exception.
     */
    private static int[] captureRgb(Image image, int x, int y, int w, int h) {
        if (image == null) {
            return null;
        } else if (w > 0 && h > 0) {
            int[] pixels = new int[w * h];
            try {
                image.getRGB(pixels, 0, w, x, 0, w, h);
                return pixels;
            } catch (Exception e) {
                System.out.println("Capture Image error = " + e.toString());
                return null;
            }
        } else {
            return null;
        }
    }

    public static void fillRect(int x, int y, int w, int h, int color) {
        graphics.setColor(color);
        graphics.fillRect(x, y, w, h);
    }

    public static void drawRegionClip(Image image, int x, int y, int w, int h, int srcX, int srcY) {
        // Only the source origin is checked; w and h must still keep the region inside the image,
        // since drawRegion throws IllegalArgumentException past the edge. Anchor 20 is TOP | LEFT.
        if (image != null && srcX >= 0 && srcY >= 0) {
            if (srcX < image.getWidth() && srcY < image.getHeight()) {
                graphics.drawRegion(image, srcX, srcY, w, h, 0, x, y, 20);
            }
        }
    }

    /**
     * Draws the fixed 7 by 8 region starting at column srcX on row 0, top-left anchored at x, y.
     */
    public static void drawIconWide(int x, int y, Image image, int srcX, int srcY, int w, int h) {
        if (image != null) {
            int width = image.getWidth();
            int height = image.getHeight();
            if (srcX < width && height > 0) {
                graphics.drawRegion(image, srcX, 0, 7, 8, 0, x, y, 20);
            }
        }
    }

    /**
     * Same as drawIconWide with a 5 by 7 region.
     */
    public static void drawIconNarrow(int x, int y, Image image, int srcX, int srcY, int w, int h) {
        if (image != null) {
            int width = image.getWidth();
            int height = image.getHeight();
            if (srcX < width && height > 0) {
                graphics.drawRegion(image, srcX, 0, 5, 7, 0, x, y, 20);
            }
        }
    }

    public static void fillRectColor(int x, int y, int w, int h, int color) {
        graphics.setColor(color);
        graphics.fillRect(x, y, w, h);
    }

    /**
     * Fills only if part of the rectangle lies on screen: the far edge is trimmed at the border
     * and any part left of or above the origin is subtracted. For x = -10, w = 30 the width goes
     * 30 then 20, so the fill runs; for x = -40 it ends at -10 and nothing is drawn.
     */
    public static void clearRectClip(int x, int y, int w, int h, int color) {
        int visibleW = x + w < screenWidth ? w : screenWidth - x;
        int visibleH = y + h < screenHeight ? h : screenHeight - y;
        visibleW += x >= 0 ? 0 : x;
        visibleH += y >= 0 ? 0 : y;
        if (visibleW > 0) {
            if (visibleH > 0) {
                // The fill uses the untrimmed rectangle with colour 0; Graphics discards what
                // falls off screen.
                fillRect(x, y, w, h, 0);
            }
        }
    }
    public static void drawImageAt(Image image, int x, int y) {
        if (image != null) {
            graphics.drawImage(image, x, y, 20);
        }
    }

    public static void drawImageSafe(Image x, int y, int w) {
        if (x != null) {
            drawImageAt(x, y, w);
        }
    }

    /**
     * MIDP treats anchor 0 as TOP | LEFT, so this places the image like drawImageAt.
     */
    public static void drawImageTopLeft(Image image, int x, int y) {
        if (image != null) {
            graphics.drawImage(image, x, y, 0);
        }
    }

    /**
     * flip 1 mirrors horizontally, 2 vertically and 3 both, and rotate counts quarter turns; the
     * result is a Sprite code, 0 NONE, 1 MIRROR_ROT180, 2 MIRROR, 3 ROT180, 4 MIRROR_ROT270, 5
     * ROT90, 6 ROT270, 7 MIRROR_ROT90. For example flip 2 with rotate 1 gives 7.
     */
    private static void drawImageFlipped(int x, int y, Image image, int srcX, int srcY, int w, int h, int flip, int rotate) {
        if (image != null) {
            int width = image.getWidth();
            int height = image.getHeight();
            if (srcX < width && srcY < height) {
                int transform;
                switch(flip) {
                    case 1:
                        switch (rotate) {
                            case 1:
                                transform = 4;
                                break;
                            case 2:
                                transform = 1;
                                break;
                            case 3:
                                transform = 7;
                                break;
                            default:
                                transform = 2;
                        }
                        break;
                    case 2:
                        switch (rotate) {
                            case 1:
                                transform = 7;
                                break;
                            case 2:
                                transform = 2;
                                break;
                            case 3:
                                transform = 4;
                                break;
                            default:
                                transform = 1;
                        }
                        break;
                    case 3:
                        switch (rotate) {
                            case 1:
                                transform = 5;
                                break;
                            case 2:
                                transform = 0;
                                break;
                            case 3:
                                transform = 6;
                                break;
                            default:
                                transform = 3;
                        }
                        break;
                    default:
                        switch (rotate) {
                            case 1:
                                transform = 6;
                                break;
                            case 2:
                                transform = 3;
                                break;
                            case 3:
                                transform = 5;
                                break;
                            default:
                                transform = 0;
                        }
                }

                graphics.drawRegion(image, srcX, srcY, w, h, transform, x, y, 0);
            }
        }
    }

    /**
     * Bits 0-1 of flags are flip, bits 2-3 rotate and bits 4-7 extra, so flags 6 gives flip 2,
     * rotate 1. Since flags == 0 already implies the rest are zero, any nonzero flags, even extra
     * bits alone, go through drawImageFlipped. index must address an existing spriteCache entry.
     */
    public static void drawSprite(int index, int x, int y, int flags) {
        Image image = SpriteSheet.spriteCache[index].image;
        int flip = flags & 3;
        int rotate = (flags & 12) >> 2;
        int extra = (flags & 240) >> 4;
        if (image != null) {
            if (flags == 0 && flip == 0 && rotate == 0 && extra == 0) {
                drawImageAt(image, x, y);
            } else {
                drawImageFlipped(x, y, image, 0, 0, image.getWidth(), image.getHeight(), flip, rotate);
            }
        }
    }

    /**
     * Same flag handling as drawSprite, shared through drawTransformed.
     */
    public static void drawSpriteAt(int index, int x, int y, int flags) {
        drawTransformed(SpriteSheet.spriteCache[index].image, x, y, flags);
    }

    public static void drawMaskedImage(Image image, byte[] mask, int x, int y, int flags) {
        drawTransformed(image, x, y, flags);
    }

    private static void drawTransformed(Image image, int x, int y, int flags) {
        int flip = flags & 3;
        int rotate = (flags & 12) >> 2;
        int extra = (flags & 240) >> 4;
        if (image != null) {
            if (flags == 0 && flip == 0 && rotate == 0 && extra == 0) {
                drawImageAt(image, x, y);
            } else {
                drawImageFlipped(x, y, image, 0, 0, image.getWidth(), image.getHeight(), flip, rotate);
            }
        }
    }

    public static void drawClippedImage(int x, int y, Image image, int srcX, int srcY, int w, int h) {
        if (image != null) {
            int width = image.getWidth();
            int height = image.getHeight();
            if (srcX < width && srcY < height) {
                graphics.drawRegion(image, srcX, srcY, w, h, 0, x, y, 20);
            }
        }
    }

    /**
     * Draws a w-wide, 20-pixel-high strip from row 0 at column srcX, with no source bounds check.
     */
    public static void drawStripe(int x, int y, Image image, int srcX, int srcY, int w, int h) {
        if (image != null) {
            graphics.drawRegion(image, srcX, 0, w, 20, 0, x, y, 20);
        }
    }

    /**
     * Draws the whole image untransformed with its top-left corner at x, y, since transform 0 and
     * anchor 0 apply no centring.
     */
    public static void drawImageCentered(int x, int y, Image image, int srcX, int srcY, int w, int h) {
        if (image != null) {
            drawFlippedAt(x, y, image, 0, 0, image.getWidth(), image.getHeight(), 0, 0);
        }
    }

    public static void drawFlippedAt(int x, int y, Image image, int srcX, int srcY, int w, int h, int flip, int rotate) {
        if (image != null) {
            drawImageFlipped(x, y, image, srcX, srcY, w, h, flip, rotate);
        }
    }

    /**
     * Builds a w by h ARGB image from mask, one byte per pixel in row order, and draws it against
     * the right screen edge at the top. Bytes with bit 7 clear get the fixed colour constant, the
     * rest 0, which is fully transparent with processAlpha true; mask needs at least w * h bytes.
     */
    public static void drawAlphaMask(byte[] mask, int w, int h) {
        int left = screenWidth - w;
        int[] pixels = new int[w * h];
        boolean hasPixels = false;

        int row;
        int col;
        for(row = 0; row < h; ++row) {
            for(col = 0; col < w; ++col) {
                hasPixels = true;
                if ((mask[row * w + col] & 128) == 0) {
                    pixels[row * w + col] = 2013265919;
                } else {
                    pixels[row * w + col] = 0;
                }
            }
        }

        // hasPixels is true only when w and h are both positive, so createRGBImage never gets a
        // zero size, which it would reject.
        if (hasPixels) {
            graphics.drawImage(Image.createRGBImage(pixels, w, h, true), left, 0, 20);
        }
    }

    /**
     * Each channel is masked to 8 bits, so out-of-range values wrap: packRgb(255, 128, 1) is
     * 0xFF8001 and packRgb(256, 0, 0) is 0.
     */
    public static int packRgb(int r, int g, int b) {
        return (r & 0xFF) << 16 | (g & 0xFF) << 8 | (b & 0xFF);
    }

    /**
     * Anchor 17 is TOP | HCENTER, so the text is centred on centerX at row y.
     */
    public static void showText(String content, int offset, int y, int param) {
        BitmapFont.getInstance().drawString(graphics, content, centerX, y, 17);
    }
}
