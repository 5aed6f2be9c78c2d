/*
 * Static helpers that zero byte, int and nested byte arrays, copy bounded ranges between arrays,
 * count decimal digits, decode little-endian integers from a byte buffer and print a stack trace
 * when a check fails; the instance fields and constructors hold no logic of their own.
 */
package torvotix;

public class ArrayUtils {

    public short type;
    public short variant;
    public short counter;
    public short frame;

    public byte frameCount;

    public int firstFrame;

    public ArrayUtils(SpriteSheet sheet) {
    }

    public ArrayUtils() {
    }

    /**
     * Writes 0 into every element whatever the second argument is; a null array is a no-op.
     */
    public static void clear(byte[] arr, byte zero) {
        if (arr == null) {
            return;
        }
        for (int i = 0; i < arr.length; i++) {
            arr[i] = 0;
        }
    }

    public static void clear(int[] arr, int zero) {
        if (arr == null) {
            return;
        }
        for (int i = 0; i < arr.length; i++) {
            arr[i] = 0;
        }
    }

    /**
     * Null rows are skipped, so ragged or partly allocated tables are accepted.
     */
    public static void clearTable(byte[][] table, byte zero) {
        if (table == null) {
            return;
        }
        for (int i = 0; i < table.length; i++) {
            if (table[i] != null) {
                for (int j = 0; j < table[i].length; j++) {
                    table[i][j] = 0;
                }
            }
        }
    }

    public static void copyBytes(byte[] dst,
            int dstOfs,
            byte[] src,
            int srcOfs,
            int count) {
        // 任一越界直接返回
        if (dstOfs >= dst.length)
            return;
        if (srcOfs >= src.length)
            return;
        // Copies the smallest of count and the room left in either array. For example, dst length
        // 10 at offset 8 and src length 5 at offset 0 give min(2,5)=2, and with count 4 that stays
        // 2 bytes.
        int available = Math.min(dst.length - dstOfs, src.length - srcOfs);
        int copyLen = Math.min(available, count);
        for (int i = 0; i < copyLen; i++) {
            dst[dstOfs + i] = src[srcOfs + i];
        }
    }

    public static void copyShorts(short[] dst,
            short[] src,
            int count2) {
        int count = Math.min(dst.length, src.length);
        count = Math.min(count, count2);
        for (int i = 0; i < count; i++) {
            dst[i] = src[i];
        }
    }

    public static int digitCount(int num) {
        if (num == 0)
            return 1;
        int n = num;
        int c = 0;
        while (n != 0) {
            n /= 10;
            c++;
        }
        return c;
    }

    /**
     * Little-endian order: the bytes 0x01, 0x02, 0x00, 0x00 starting at o give 0x0201, which is
     * 513.
     */
    public static int readInt(byte[] b, int o) {
        return ((b[o + 3] & 0xff) << 24) | ((b[o + 2] & 0xff) << 16) | ((b[o + 1] & 0xff) << 8) | (b[o] & 0xff);
    }

    public static short readShort(byte[] b, int o) {
        return (short) (((b[o + 1] & 0xff) << 8) | (b[o] & 0xff));
    }

    public static void fail(boolean cond) {
        if (cond)
            return;
        try {
            throw new Exception("ASSERT");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
