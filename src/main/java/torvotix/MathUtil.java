/*
 * Static helpers for integer game math: fixed-point trigonometry from two lookup tables, angle and
 * direction bucketing, approximate distance, min/max and rectangle tests, a seeded pseudo-random
 * generator, and decoding of image bundles from resource bytes. Angles are whole degrees with y
 * growing downward, so angleBetween and sinScaled agree that upward movement means negative y.
 * directionIndex and quadrantIndex map those angles into one 0..7 index space. The random helpers
 * share a single seed that the first call fills from the clock.
 */
package torvotix;

import javax.microedition.lcdui.Image;

public final class MathUtil {
    // Sine of 0..90 degrees, scaled by 1000
    private static short[] sinTable = {
            0, 17, 35, 52, 70, 87, 105, 122, 139, 156,
            174, 191, 208, 225, 242, 259, 276, 292, 309, 326,
            342, 358, 375, 391, 407, 423, 438, 454, 469, 485,
            500, 515, 530, 545, 559, 574, 588, 602, 616, 629,
            643, 656, 669, 682, 695, 707, 719, 731, 743, 755,
            766, 777, 788, 799, 809, 819, 829, 839, 848, 857,
            866, 875, 883, 891, 899, 906, 914, 921, 927, 934,
            940, 946, 951, 956, 961, 966, 970, 974, 978, 982,
            985, 988, 990, 993, 995, 996, 998, 999, 999, 1000, 1000
    };

    // Tangent of 0..89 degrees, scaled by 1000
    private static int[] thresholdTable = {
            0, 17, 35, 52, 70, 87, 105, 123, 141, 158,
            176, 194, 213, 231, 249, 268, 287, 306, 325, 344,
            364, 384, 404, 424, 445, 466, 488, 510, 532, 554,
            577, 601, 625, 649, 675, 700, 727, 754, 781, 810,
            839, 869, 900, 933, 966, 1000, 1036, 1072, 1111, 1150,
            1192, 1235, 1280, 1327, 1376, 1428, 1483, 1540, 1600, 1664,
            1732, 1804, 1881, 1963, 2050, 2145, 2246, 2356, 2475, 2605,
            2747, 2904, 3078, 3271, 3487, 3732, 4011, 4331, 4705, 5145,
            5671, 6314, 7115, 8144, 9514, 11430, 14301, 19081, 28636, 57289
    };

    public static int abs(int value) {
        if (value < 0) return -value;
        return value;
    }

    /**
     * Linear scan for the bracket that holds a tangent ratio scaled by 1000, giving whole degrees
     * 0..88; ratios at or beyond the last entry yield 90.
     */
    private static int findTableIndex(int value) {
        for (int i = 0; i < 89; ++i) {
            if (value >= thresholdTable[i] && value < thresholdTable[i + 1]) return i;
        }
        return 90;
    }

    // Octagonal approximation of the euclidean distance
    public static int approxDistance(int x1, int y1, int x2, int y2) {
        int dx = abs(x2 - x1);
        int dy = abs(y2 - y1);
        int min = (dx > dy) ? dy : dx;
        // For dx = dy = 100: min = 100, giving 200 - 50 - 25 + 12 = 137, against a true 141.
        return dx + dy - min / 2 - min / 4 + min / 8;
    }

    /**
     * Returns degrees counterclockwise from +x with y growing downward. For dx = 10, dy = -10 the
     * ratio is 1000, which is index 45. Coincident points fall into the dx == 0 branch and give
     * 270.
     */
    public static int angleBetween(int x1, int y1, int x2, int y2) {
        int angle = 0;
        int dx = x2 - x1;
        int dy = y2 - y1;

        if (dx > 0) {
            if (dy < 0) {
                angle = findTableIndex(dy * -1000 / dx);
            } else if (dy > 0) {
                angle = 360 - findTableIndex(dy * 1000 / dx);
            } else if (dy == 0) {
                angle = 0;
            }
        } else if (dx == 0) {
            angle = (dy >= 0) ? 270 : 90;
        } else if (dy < 0) {
            angle = 180 - findTableIndex(dy * 1000 / dx);
        } else if (dy > 0) {
            angle = 180 + findTableIndex(dy * -1000 / dx);
        } else if (dy == 0) {
            angle = 180;
        }

        return angle;
    }

    public static int directionIndex(int angle) {
        // The extra 23 centres each 45-degree bucket on a multiple of 45: angle 337 gives 720 %
        // 360 = 0, bucket 0; angle 23 gives 46, bucket 1.
        return ((angle + 383) % 360) / 45;
    }

    public static int quadrantIndex(int angle) {
        // The extra 45 centres each 90-degree quadrant, and the shift doubles the result to 0, 2,
        // 4 or 6 to match directionIndex values.
        return ((angle + 405) % 360) / 90 << 1;
    }

    /**
     * Bundle layout: a count at offset 0, then 8-byte records with an offset int at 4 + 8i and a
     * size short at 8 + 8i. The array must hold count entries.
     */
    public static void loadImages(String resourceName, Image[] imageArray) {
        byte[] data = ResourceUtil.readResource(resourceName);
        if (data == null) {
            ArrayUtils.fail(false);
            return;
        }
        short count = ArrayUtils.readShort(data, 0);
        for (int i = 0; i < (count & 0xFFFF); ++i) {
            imageArray[i] = ResourceUtil.createImage(
                    data,
                    ArrayUtils.readInt(data, 4 + (i << 3)),
                    ArrayUtils.readShort(data, 8 + (i << 3)) & 0xFFFF);
        }
    }

    public static Image loadImage(String resourceName, int targetId) {
        byte[] data = ResourceUtil.readResource(resourceName);
        if (data == null) {
            ArrayUtils.fail(false);
            return null;
        }
        short count = ArrayUtils.readShort(data, 0);
        for (int i = 0; i < (count & 0xFFFF); ++i) {
            // A record id is a signed short compared to an int, so ids above 32767 never match.
            short recordId = ArrayUtils.readShort(data, 2 + (i << 3));
            int offset = ArrayUtils.readInt(data, 4 + (i << 3));
            short size = ArrayUtils.readShort(data, 8 + (i << 3));
            if (recordId == targetId) {
                return ResourceUtil.createImage(data, offset, size & 0xFFFF);
            }
        }
        // Returns null when no record matches targetId.
        return null;
    }

    public static int max(int a, int b) {
        if (a > b) return a;
        return b;
    }

    public static int min(int a, int b) {
        if (a > b) return b;
        return a;
    }

    public static boolean inRect(int x, int y, int left, int top, int right, int bottom) {
        return x >= left && x < right && y >= top && y < bottom;
    }

    public static int cosScaled(int angle, int scale) {
        // Normalises only angles from -360 upward. Adding 500 rounds to the nearest value:
        // cosScaled(60, 100) reads sinTable[30] = 500 and gives 50.
        int a = (angle + 360) % 360;
        if (a <= 90) {
            return (scale * sinTable[90 - a] + 500) / 1000;
        }
        if (a <= 180) {
            return -(scale * sinTable[90 - (180 - a)] + 500) / 1000;
        }
        if (a <= 270) {
            return -(scale * sinTable[90 - (a - 180)] + 500) / 1000;
        }
        return (scale * sinTable[90 - (360 - a)] + 500) / 1000;
    }

    public static int sinScaled(int angle, int scale) {
        int a = (angle + 360) % 360;
        if (a <= 90) {
            // Negative over 0..180 because screen y grows downward; sinScaled(30, 100) gives -50.
            return -(scale * sinTable[a] + 500) / 1000;
        }
        if (a <= 180) {
            return -(scale * sinTable[180 - a] + 500) / 1000;
        }
        if (a <= 270) {
            return (scale * sinTable[a - 180] + 500) / 1000;
        }
        return (scale * sinTable[360 - a] + 500) / 1000;
    }

    private static long seed = 0L;

    // Linear congruential step, seeded once from the current time
    public static int randomInt(int max) {
        if (seed == 0L) {
            seed = System.currentTimeMillis();
        }
        // Returns before advancing the seed.
        if (max <= 1) return 0;
        seed = seed * 214013L + 2531011L;
        // Only 15 bits survive, so results lie in 0..32767, and a max above 32768 can never reach
        // its top values.
        return (int) ((seed >> 16 & 0x7FFFL) % max);
    }

    public static int randomRange(int min, int max) {
        if (min >= max) return min;
        // Both ends are inclusive: randomRange(2, 5) draws randomInt(4) and gives 2..5.
        return min + randomInt(max - min + 1);
    }

    public static boolean chance(int percent) {
        // A percent of 0 never succeeds; 100 or more always does.
        return randomInt(100) < percent;
    }

    public static int oppositeAngle(int angle) {
        return (angle + 180) % 360;
    }
}
