/*
 * Loads animated sprite sheets from packed binary resources and draws their frames. Decoded sprite
 * images are shared between sheets through a static, reference-counted cache. loadIndex must run
 * first, because it builds the cache entries and the table of id ranges that maps a sprite id to
 * its sprite<n>.res file. loadSprite then parses one .spd file into three linked tables: a
 * sequence picks a run of frame ranges, and each frame range picks a run of draw commands. It also
 * takes a reference on every sprite the sheet names, and unload gives those references back. The
 * draw and step methods find a sequence by type and variant, and keep the animation clock either
 * inside the sequence or in a packed int owned by the caller.
 */
package torvotix;

public final class SpriteSheet {

    /**
     * Number of sequences parsed. It also acts as the loaded flag: loadSprite returns early while
     * it is above zero, and unload does nothing while it is zero.
     */
    public int sequenceCount;
    /**
     * Sequences from the .spd file, each naming its first entry in frameRanges and how many frames
     * follow it.
     */
    private ArrayUtils[] sequences;
    private int frameRangeCount;
    /**
     * Per-frame entries, each holding a display duration in ticks and a run of commandCount draw
     * commands starting at firstCommand.
     */
    private Bullet[] frameRanges;
    private int drawCommandCount;
    /**
     * Each command draws one cached sprite at the anchor minus its offset, with its flags.
     */
    private Rect[] drawCommands;
    private int spriteIdCount;
    /**
     * Sprite ids this sheet holds references on. There are 64 fixed slots, so a file may list at
     * most 64 ids.
     */
    private short[] spriteIds = new short[64];

    /**
     * Shared across all sheets and indexed directly by sprite id, so ids must lie in 0..543.
     * refCount counts the references sheets hold, and the image is dropped when it reaches zero.
     */
    public static ImageData[] spriteCache = new ImageData[544];

    private static int resourceCount;
    /**
     * Up to 16 inclusive low/high sprite-id ranges, where row n belongs to resource file
     * sprite<n>.res.
     */
    private static int[][] resourceRanges = new int[16][2];


    /**
     * Must run before any sheet is loaded, since the cache slots are created here. Calling it
     * again drops every cached image regardless of references. The index holds an int count at
     * byte 0, then a pair of ints per range, so range 2 reads its bounds from bytes 20 and 24.
     */
    public static void loadIndex() {
        for (int i = 0; i < 544; i++) {
            spriteCache[i] = new ImageData();
            spriteCache[i].refCount = 0;
            spriteCache[i].data = null;
            spriteCache[i].image = null;
        }
        byte[] data = ResourceUtil.readResource("/resource/_240/sprite.lst");
        resourceCount = ArrayUtils.readInt(data, 0);
        for (int i = 0; i < resourceCount; i++) {
            resourceRanges[i][0] = ArrayUtils.readInt(data, (i << 3) + 4);
            resourceRanges[i][1] = ArrayUtils.readInt(data, (i << 3) + 8);
        }
    }

    /**
     * Parses <index>.spd in this order: an int count, then 7-byte sequence records (type, variant,
     * frame count, first frame). Next comes an int count and 6-byte frame records (duration,
     * command count, first command), then an int count and 8-byte commands of four shorts. It ends
     * with a short id count followed by the ids. Always returns 0.
     */
    public final int loadSprite(int index) {
        int offset = 0;
        // A sheet already holding data is left as it is, so unload must come first to reload.
        if (sequenceCount > 0) {
            return 0;
        }
        byte[] data = ResourceUtil.readResource(new StringBuffer("/resource/_240/").append(index).append(".spd").toString());
        sequenceCount = ArrayUtils.readInt(data, 0); offset += 4;
        sequences = new ArrayUtils[sequenceCount];
        for (int n = 0; n < sequenceCount; n++) {
            sequences[n] = new ArrayUtils(this);
            // Type and variant are read unsigned as 0..255. frameCount stays a signed byte, so
            // readers mask it with 0xff.
            sequences[n].type = (short)(data[offset++] & 0xff);
            sequences[n].variant = (short)(data[offset++] & 0xff);
            sequences[n].frameCount = data[offset++];
            sequences[n].firstFrame = ArrayUtils.readInt(data, offset);
            sequences[n].counter = 0;
            sequences[n].frame = 0;
            offset += 4;
        }
        frameRangeCount = ArrayUtils.readInt(data, offset); offset += 4;
        frameRanges = new Bullet[frameRangeCount];
        for (int n = 0; n < frameRangeCount; n++) {
            frameRanges[n] = new Bullet(this);
            frameRanges[n].duration = (short)(data[offset++] & 0xff);
            frameRanges[n].commandCount = data[offset++];
            frameRanges[n].firstCommand = ArrayUtils.readInt(data, offset);
            offset += 4;
        }
        drawCommandCount = ArrayUtils.readInt(data, offset); offset += 4;
        drawCommands = new Rect[drawCommandCount];
        for (int n = 0; n < drawCommandCount; n++) {
            drawCommands[n] = new Rect(this);
            drawCommands[n].spriteId = ArrayUtils.readShort(data, offset); offset += 2;
            drawCommands[n].offsetX = ArrayUtils.readShort(data, offset); offset += 2;
            drawCommands[n].offsetY = ArrayUtils.readShort(data, offset); offset += 2;
            drawCommands[n].flags = ArrayUtils.readShort(data, offset); offset += 2;
        }
        // The offset is not moved past this count, hence the +2 when reading the ids: id n sits at
        // offset + 2 + 2n.
        spriteIdCount = ArrayUtils.readShort(data, offset);
        // Clears all 64 slots so ids from an earlier load cannot linger past the new count.
        for (int n = 0; n < spriteIds.length; n++) {
            spriteIds[n] = 0;
        }
        for (int n = 0; n < spriteIdCount; n++) {
            spriteIds[n] = ArrayUtils.readShort(data, offset + 2 + (n << 1));
        }
        // Takes a cache reference on each listed id, loading any image not yet cached.
        loadSpriteData();
        return 0;
    }

    /**
     * Releases one reference per listed id. An id listed twice is released twice, which matches
     * loadSpriteData, where it also gains two references.
     */
    public final void unload() {
        if (sequenceCount == 0) {
            return;
        }
        int n;
        for (n = 0; n < drawCommands.length; n++) {
            drawCommands[n] = null;
        }
        for (n = 0; n < frameRanges.length; n++) {
            frameRanges[n] = null;
        }
        for (n = 0; n < sequences.length; n++) {
            sequences[n] = null;
        }
        drawCommands = null;
        frameRanges = null;
        sequences = null;
        for (n = 0; n < spriteIdCount; n++) {
            short spriteId = spriteIds[n];
            if (spriteCache[spriteId].refCount > 0) {
                spriteCache[spriteId].refCount--;
                // No sheet uses this sprite any more, so the image is freed and a later load reads
                // it again from its resource file.
                if (spriteCache[spriteId].refCount == 0) {
                    spriteCache[spriteId].image = null;
                    spriteCache[spriteId].data = null;
                }
            }
        }
        // Zeroing the counts marks the sheet unloaded, so loadSprite will parse again.
        sequenceCount = 0;
        frameRangeCount = 0;
        drawCommandCount = 0;
        spriteIdCount = 0;
        for (n = 0; n < 64; n++) {
            spriteIds[n] = 0;
        }
    }

    /**
     * Linear search for the first range containing the id. When none does, it returns
     * resourceCount, one past the last range.
     */
    private static int findResourceIndex(int spriteId) {
        int n;
        for (n = 0; n < resourceCount; n++) {
            if (resourceRanges[n][0] <= spriteId && resourceRanges[n][1] >= spriteId) {
                return n;
            }
        }
        return n;
    }

    /**
     * For each listed id with no live references, finds its resource file and scans that file's
     * table for the id. Ids already cached just gain a reference. An id missing from its file
     * keeps refCount 0 and a null image.
     */
    private void loadSpriteData() {
        byte[] data = null;
        int resource = -1;
        for (int n = 0; n < spriteIdCount; n++) {
            short spriteId = spriteIds[n];
            if (spriteCache[spriteId].refCount <= 0) {
                // The last file read stays in data, so consecutive ids from the same file cost one
                // read. Ids that alternate between files reread the file each time.
                if (findResourceIndex(spriteId) != resource) {
                    resource = findResourceIndex(spriteId);
                    data = ResourceUtil.readResource(new StringBuffer("/resource/_240/sprite").append(resource).append(".res").toString());
                }
                // The file starts with a short entry count, then 10-byte entries of id (short),
                // offset (int) and size (short) from byte 2. Entry 3 reads them from bytes 32, 34
                // and 38.
                short count = ArrayUtils.readShort(data, 0);
                for (int k = 0; k < count; k++) {
                    short id = ArrayUtils.readShort(data, 2 + k * 10);
                    int offset = ArrayUtils.readInt(data, 4 + k * 10);
                    short size = ArrayUtils.readShort(data, 8 + k * 10);
                    if (id == spriteId) {
                        byte[] scratch = new byte[size];
                        ArrayUtils.copyBytes(scratch, 0, data, offset, size);
                        spriteCache[spriteId].image = ResourceUtil.createImage(data, offset, size);
                        spriteCache[spriteId].data = null;
                        spriteCache[spriteId].refCount++;
                        break;
                    }
                }
            } else {
                spriteCache[spriteId].refCount++;
            }
        }
    }

    /**
     * Finds the first sequence with this type and variant, rewinds its stored clock for
     * advanceSequence and returns its frame count, or 0 when none matches. The count is the raw
     * signed byte, so counts above 127 come back negative.
     */
    public final int getFrameCount(int type, int variant) {
        byte count = 0;
        ArrayUtils[] seqs = sequences;
        for (int n = 0; n < sequenceCount; n++) {
            if (seqs[n].type == type && seqs[n].variant == variant) {
                seqs[n].counter = 0;
                seqs[n].frame = 0;
                count = seqs[n].frameCount;
                break;
            }
        }
        return count;
    }

    /**
     * Draws one frame with no timing, and an out-of-range frame draws frame 0. Unlike the step
     * methods it keeps scanning, so every sequence with this type and variant is drawn.
     */
    public final void drawFrame(int x, int y, int type, int variant, int frame) {
        ArrayUtils[] seqs = sequences;
        Bullet[] ranges = frameRanges;
        Rect[] cmds = drawCommands;
        for (int n = 0; n < sequenceCount; n++) {
            if (seqs[n].type == type && seqs[n].variant == variant) {
                if (frame >= (seqs[n].frameCount & 0xff) || frame < 0) {
                    frame = 0;
                }
                // Frames of a sequence are contiguous in frameRanges, so frame f is entry
                // firstFrame + f.
                int start = seqs[n].firstFrame + frame;
                if (ranges[start].commandCount != 0) {
                    for (int cmd = ranges[start].firstCommand; cmd < ranges[start].firstCommand + (ranges[start].commandCount & 0xff); cmd++) {
                        // Offsets are subtracted from the anchor, and flags are widened unsigned
                        // to 0..65535.
                        Painter.drawSprite(cmds[cmd].spriteId, (x - cmds[cmd].offsetX), (y - cmds[cmd].offsetY), (cmds[cmd].flags & 0xffff));
                    }
                }
            }
        }
    }

    /**
     * Same lookup and frame clamp as drawFrame, but each command goes through
     * Painter.drawSpriteAt.
     */
    public final void drawFrameBlended(int x, int y, int type, int variant, int frame) {
        ArrayUtils[] seqs = sequences;
        Bullet[] ranges = frameRanges;
        Rect[] cmds = drawCommands;
        for (int n = 0; n < sequenceCount; n++) {
            if (seqs[n].type == type && seqs[n].variant == variant) {
                if (frame >= (seqs[n].frameCount & 0xff) || frame < 0) {
                    frame = 0;
                }
                int start = seqs[n].firstFrame + frame;
                if (ranges[start].commandCount != 0) {
                    for (int cmd = ranges[start].firstCommand; cmd < ranges[start].firstCommand + (ranges[start].commandCount & 0xff); cmd++) {
                        Painter.drawSpriteAt(cmds[cmd].spriteId, (x - cmds[cmd].offsetX), (y - cmds[cmd].offsetY), (cmds[cmd].flags & 0xffff));
                    }
                }
            }
        }
    }

    /**
     * Draws the current frame using the clock stored in the matching sequence, then ticks it.
     * Returns the frame after the tick, or 0 when nothing matches. With duration 3 the frame
     * advances on every third call. At the end it wraps to 0 when loop is set, and otherwise stays
     * on the last frame, for example 3 in a 4-frame sequence.
     */
    public final int advanceSequence(int x, int y, int type, int variant, boolean loop) {
        short frame = 0;
        ArrayUtils[] seqs = sequences;
        Bullet[] ranges = frameRanges;
        Rect[] cmds = drawCommands;
        int n = 0;
        while (n < sequenceCount) {
            if (seqs[n].type != type || seqs[n].variant != variant) {
                n++;
                continue;
            }
            int start = seqs[n].firstFrame + seqs[n].frame;
            if ((ranges[start].commandCount & 0xff) > 0) {
                for (int cmd = ranges[start].firstCommand; cmd < ranges[start].firstCommand + (ranges[start].commandCount & 0xff); cmd++) {
                    Painter.drawSprite(cmds[cmd].spriteId, (x - cmds[cmd].offsetX), (y - cmds[cmd].offsetY), (cmds[cmd].flags & 0xffff));
                }
            }
            // The duration of the frame just drawn decides when to move on, so frames can hold for
            // different tick counts.
            if (++seqs[n].counter >= ranges[start].duration) {
                seqs[n].counter = 0;
                seqs[n].frame++;
                if (seqs[n].frame >= (seqs[n].frameCount & 0xff)) {
                    if (loop) {
                        seqs[n].frame = 0;
                    } else {
                        seqs[n].frame = (short)((seqs[n].frameCount & 0xff) - 1);
                    }
                }
            }
            frame = seqs[n].frame;
            break;
        }
        return frame;
    }

    // packed holds the tick counter in the high 16 bits and the frame index in the low 16 bits
    public final int stepAndDraw(int x, int y, int type, int variant, int packed) {
        // The clock lives in the caller's packed value rather than in the sequence, so several
        // callers can share one sheet at different points of the animation.
        int frame = packed & 0xffff;
        int counter = packed >> 16;
        ArrayUtils[] seqs = sequences;
        Bullet[] ranges = frameRanges;
        Rect[] cmds = drawCommands;
        int n = 0;
        while (n < sequenceCount) {
            if (seqs[n].type != type || seqs[n].variant != variant) {
                n++;
                continue;
            }
            if (frame >= (seqs[n].frameCount & 0xff) || frame < 0) {
                frame = 0;
            }
            int start = seqs[n].firstFrame + frame;
            if ((ranges[start].commandCount & 0xff) > 0) {
                for (int cmd = ranges[start].firstCommand; cmd < ranges[start].firstCommand + (ranges[start].commandCount & 0xff); cmd++) {
                    Painter.drawSpriteAt(cmds[cmd].spriteId, (x - cmds[cmd].offsetX), (y - cmds[cmd].offsetY), (cmds[cmd].flags & 0xffff));
                }
            }
            counter++;
            if (counter >= ranges[start].duration) {
                counter = 0;
                // While Game.animationPaused is set, the counter still resets but the frame holds.
                if (!Game.animationPaused) {
                    frame++;
                }
                // The wrap test uses >, so a 4-frame sequence can return frame 4. The range check
                // at the top of the next call maps it back to 0.
                if (frame > (seqs[n].frameCount & 0xff)) {
                    frame = 0;
                }
            }
            break;
        }
        return (counter << 16) | frame;
    }

    /**
     * Steps a caller-held clock like stepAndDraw, but draws the sequence with type 0 and variant 0
     * and ORs 0x12000 into each command's flags.
     */
    public final int stepAndDrawAlpha(int x, int y, int type, int variant, int packed, int extra) {
        int frame = packed & 0xffff;
        int counter = packed >> 16;
        ArrayUtils[] seqs = sequences;
        Bullet[] ranges = frameRanges;
        Rect[] cmds = drawCommands;
        int n = 0;
        while (n < sequenceCount) {
            if (seqs[n].type != 0 || seqs[n].variant != 0) {
                n++;
                continue;
            }
            if (frame >= (seqs[n].frameCount & 0xff) || frame < 0) {
                frame = 0;
            }
            int start = seqs[n].firstFrame + frame;
            if ((ranges[start].commandCount & 0xff) > 0) {
                for (int cmd = ranges[start].firstCommand; cmd < ranges[start].firstCommand + (ranges[start].commandCount & 0xff); cmd++) {
                    Painter.drawSpriteAt(cmds[cmd].spriteId, (x - cmds[cmd].offsetX), (y - cmds[cmd].offsetY), (cmds[cmd].flags & 0xffff | 0x12000));
                }
            }
            counter++;
            if (counter >= ranges[start].duration) {
                counter = 0;
                if (!Game.animationPaused) {
                    frame++;
                }
                if (frame > seqs[n].frameCount) {
                    frame = 0;
                }
            }
            break;
        }
        return (counter << 16) | frame;
    }

    /**
     * Plays once and stops: after the last frame's duration, the returned frame becomes
     * frameCount, one past the last, and stays there. Callers can test that value for completion
     * while the draw keeps showing the last frame. For a 5-frame sequence it returns 5 and draws
     * frame 4 on later calls. The pause flag is not consulted.
     */
    public final int stepAndDrawClamped(int x, int y, int type, int variant, int packed) {
        int frame = packed & 0xffff;
        int counter = packed >> 16;
        ArrayUtils[] seqs = sequences;
        Bullet[] ranges = frameRanges;
        Rect[] cmds = drawCommands;
        int n = 0;
        while (n < sequenceCount) {
            if (seqs[n].type != type || seqs[n].variant != variant) {
                n++;
                continue;
            }
            if (frame >= (seqs[n].frameCount & 0xff)) {
                frame = (seqs[n].frameCount & 0xff) - 1;
            }
            int start = seqs[n].firstFrame + frame;
            if ((ranges[start].commandCount & 0xff) > 0) {
                for (int cmd = ranges[start].firstCommand; cmd < ranges[start].firstCommand + (ranges[start].commandCount & 0xff); cmd++) {
                    Painter.drawSpriteAt(cmds[cmd].spriteId, (x - cmds[cmd].offsetX), (y - cmds[cmd].offsetY), (cmds[cmd].flags & 0xffff));
                }
            }
            counter++;
            if (counter >= ranges[start].duration) {
                counter = 0;
                frame++;
                if (frame >= (seqs[n].frameCount & 0xff)) {
                    frame = seqs[n].frameCount & 0xff;
                }
            }
            break;
        }
        return (counter << 16) | frame;
    }

    /**
     * Loops without pausing. Because the wrap test uses >=, the returned frame is always below
     * frameCount, and each command's flags get 0xe000 ORed in.
     */
    public final int stepAndDrawLooped(int x, int y, int type, int variant, int packed) {
        int frame = 0xffff & packed;
        // Clearing the low half first yields the same counter as packed >> 16.
        int counter = (~0xffff & packed) >> 16;
        ArrayUtils[] seqs = sequences;
        Bullet[] ranges = frameRanges;
        Rect[] cmds = drawCommands;
        int n = 0;
        while (n < sequenceCount) {
            if (seqs[n].type != type || seqs[n].variant != variant) {
                n++;
                continue;
            }
            if (frame >= (seqs[n].frameCount & 0xff)) {
                frame = 0;
            }
            int start = seqs[n].firstFrame + frame;
            if ((ranges[start].commandCount & 0xff) > 0) {
                for (int cmd = ranges[start].firstCommand; cmd < ranges[start].firstCommand + (ranges[start].commandCount & 0xff); cmd++) {
                    Painter.drawSpriteAt(cmds[cmd].spriteId, (x - cmds[cmd].offsetX), (y - cmds[cmd].offsetY), (cmds[cmd].flags & 0xffff | 0xe000));
                }
            }
            counter++;
            if (counter >= ranges[start].duration) {
                counter = 0;
                frame++;
                if (frame >= (seqs[n].frameCount & 0xff)) {
                    frame = 0;
                }
            }
            break;
        }
        return (counter << 16) | frame;
    }

    /**
     * Draws the first frame of the type 0, variant 1 sequence with flags fixed at 4096, and
     * returns a packed clock one tick in. The result is 0x10000 when that frame lasts 2 or more
     * ticks and 1 when its duration is 1 or less. It is 0 if no such sequence exists, or if the
     * duration is 1 or less and the sequence has no frames.
     */
    public final int drawFirstFrame(int x, int y, int type, int variant, int packed, short extra) {
        int frame = 0;
        int counter = 0;
        ArrayUtils[] seqs = sequences;
        Bullet[] ranges = frameRanges;
        Rect[] cmds = drawCommands;
        int n = 0;
        while (n < sequenceCount) {
            if (seqs[n].type != 0 || seqs[n].variant != 1) {
                n++;
                continue;
            }
            int start = seqs[n].firstFrame;
            if ((ranges[start].commandCount & 0xff) > 0) {
                for (int cmd = ranges[start].firstCommand; cmd < ranges[start].firstCommand + (ranges[start].commandCount & 0xff); cmd++) {
                    Painter.drawSprite(cmds[cmd].spriteId, (x - cmds[cmd].offsetX), (y - cmds[cmd].offsetY), 4096);
                }
            }
            counter++;
            if (1 >= ranges[start].duration) {
                counter = 0;
                frame++;
                if (1 > (seqs[n].frameCount & 0xff)) {
                    frame = 0;
                }
            }
            break;
        }
        return (counter << 16) | frame;
    }
}
