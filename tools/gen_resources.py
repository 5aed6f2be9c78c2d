#!/usr/bin/env python3
"""Writes every resource the game opens into src/main/resources (placeholder art, sprite data,
the bitmap font /asd.kdmf, empty MIDI files). Formats: see the readers in MathUtil, SpriteSheet,
BitmapFont. Needs only Python 3, and for the font Debian's xfonts-wqy and xfonts-base (bitmap fonts).
  python3 tools/gen_resources.py          all files
  python3 tools/gen_resources.py --font   only /asd.kdmf (re-run after adding text to the .java files)
The font holds the 3755 common hanzi of GB2312 level 1, ASCII, CJK punctuation and every other character
of the .java string literals; characters outside it are drawn as its last glyph, a box.
"""
import glob, gzip, os, re, struct, sys, zlib

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
RES = os.path.join(ROOT, 'src', 'main', 'resources')
PCF = '/usr/share/fonts/X11/misc/wenquanyi_9pt.pcf'  # xfonts-wqy: 12-px CJK
PCF_ASCII = '/usr/share/fonts/X11/misc/6x12.pcf.gz'  # xfonts-base: 6x12 fixed, for ASCII
GRAY, EDGE = (176, 176, 176, 255), (110, 90, 60, 255)
STYLE = {'o': (None, GRAY), 'L': ((190, 176, 140, 255), EDGE), 'D': ((52, 44, 80, 255), GRAY),
         'B': ((20, 28, 44, 255), GRAY), 'H': (None, (255, 220, 80, 255)), 'E': (None, (255, 90, 70, 255)),
         'S': ((60, 60, 60, 255), (60, 60, 60, 255)), 'X': (None, (255, 160, 0, 255)),
         'O': ((220, 140, 10, 255), EDGE)}

def write(path, data):
    path = os.path.join(RES, path.lstrip('/'))
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'wb') as f:
        f.write(data)

def png(w, h, style='o', cells=None):
    """A plain rectangle: fill and/or 1-px border; `cells` = sub-rectangles outlined instead of the whole."""
    fill, edge = STYLE[style]
    px = [[fill or (0, 0, 0, 0)] * w for _ in range(h)]
    for cx, cy, cw, ch in cells or [(0, 0, w, h)]:
        for x in range(cx, cx + cw):
            px[cy][x] = px[cy + ch - 1][x] = edge
        for y in range(cy, cy + ch):
            px[y][cx] = px[y][cx + cw - 1] = edge
    raw = b''.join(b'\0' + bytes(c for p in row for c in p) for row in px)
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))

def pack(ids, blob_of, stride=8):
    """MathUtil pack (stride 8) or SpriteSheet spriteK.res (stride 10): count, (id, offset, size) table, blobs."""
    out, table, where = b'', b'', {}
    base = 2 + stride * len(ids)
    for i in ids:
        b = blob_of(i)
        if b not in where:
            where[b] = base + len(out)
            out += b
        table += struct.pack('<hiH', i, where[b], len(b)) + b'\0' * (stride - 8)
    return struct.pack('<H', len(ids)) + table + out

# ---- sprite sheets (.spd) ---------------------------------------------------------------
COUNT = [16, 4, 6, 12, 4, 8, 4, 4, 8, 5, 6, 5, 9, 4, 4, 10, 8, 24, 4, 8, 14] + [4] * 7  # per type 0..27
PANEL = [(-90, -100, 180, 200, 'o')]
BOX = [(-6, -6, 12, 12, 'o')]
# a light list of n 13-px rows, the selected row k (none if k < 0) as a dark bar, for dark row text
ROWS = lambda x, y, w, k, n=4: [(x, y, w, 13 * n + 1, 'L')] + [(x, y + 1 + 13 * (k % n), w, 13, 'D')] * (k >= 0)
UI = {  # sheet -> {(type, variant): frame -> rects (x, y, w, h, style) relative to the draw point}
    0: {(0, 0): lambda k: PANEL + [(-56, -66, 112, 134, 'L')] * (k == 1)},  # reward / bonus item list
    1: {(0, 0): lambda k: PANEL},
    2: {(0, 0): lambda k: PANEL + [(36, 4, 64, 16, 'L')] + ROWS(-68, 21, 90, k),  # armory list
        (0, 1): lambda k: [(0, 0, 34, 14, 'L')] if k < 4 else [(0, 0, 144, 13, 'O')] if k == 4 else [(0, 0, 148, 30, 'o')]},
    3: {(3, 0): lambda k: BOX if k > 7 else  # synthesis / weapon swap list (blinking bar), swap sockets
        PANEL + ROWS(-74, -50, 148, k % 4 - 1, 3) + [(-72, 44, 144, 27, 'L')] * (k > 3)},
    4: {(0, 0): lambda k: PANEL + ROWS(-72, 20, 144, k), (1, 1): lambda k: PANEL,
        (2, 0): lambda k: PANEL + ROWS(-74, -45, 92, k, 6) + [(-66, 40, 132, 58, 'L')]},
    5: {(1, 0): lambda k: PANEL, (1, 2): lambda k: PANEL, (2, 0): lambda k: PANEL + [(-76, -74, 152, 150, 'L')],
        (4, 0): lambda k: PANEL + [(-70, -54, 140, 122, 'L')]},  # help text, about
    6: {(0, 0): lambda k: [(-90, -100, 180, 200, 'B')] + [(-72, -10, 144, 27, 'L')] * (k == 3)},  # opaque dialog box
    7: {(0, 0): lambda k: [(-120, -100, 240, 232, 'D')]},  # stage result: opaque under its rows and the captured weapon
    8: {(0, 0): lambda k: PANEL + [(-18, -48, 96, 40, 'L')]},
    9: {(0, 0): lambda k: PANEL + [(-66, 43, 132, 58, 'L')]},
    100: {(0, 0): lambda k: PANEL + [(-66, 44, 100, 18, 'L')]},
    101: {(0, 0): lambda k: PANEL},
    102: {(0, 0): lambda k: [(-108, -129, 220, 142, 'o')], (0, 1): lambda k: [(-100, -136, 200, 18, 'L')]},
    103: {(0, v): (lambda k: [(-80, -14, 160, 20, 'L')]) for v in range(8)},
    104: {(0, v): (lambda k: PANEL + [(-60, 44 + 19 * k, 120, 17, 'O')]) for v in range(2)},  # free-mode stage list: row k
    3003: {(3, 0): lambda k: PANEL},
}

def sheet_rects(n, t, v, k):
    if 1000 <= n <= 1012:  # battle sheets: a general / soldier as a 24x40 box standing on (x, y)
        return [(-12, -40, 24, 40, 'H' if n <= 1006 else 'E')]
    if n == 3000:  # battle effects: (0,0) the shadow, others a hit spark
        return [(-10, -2, 20, 4, 'S')] if t == 0 else [(-5, -25, 10, 10, 'X')]
    return UI.get(n, {}).get((t, v), lambda k: BOX)(k)

SPRITES = {}  # (w, h, style) -> global sprite id (all kept in sprite0.res)

def spd(n):
    seqs, frames, cmds, blocks, cmd_at, used = b'', b'', b'', {}, {}, set()
    for t, cnt in enumerate(COUNT):
        for v in range(8):
            block = tuple(tuple(sheet_rects(n, t, v, k)) for k in range(cnt))
            if block not in blocks:
                blocks[block] = len(frames) // 6
                for rects in block:
                    if rects not in cmd_at:
                        cmd_at[rects] = len(cmds) // 8
                        for x, y, w, h, s in rects:
                            sid = SPRITES.setdefault((w, h, s), len(SPRITES))
                            used.add(sid)
                            cmds += struct.pack('<hhhh', sid, -x, -y, 0)
                    frames += struct.pack('<Bbi', 1, len(rects), cmd_at[rects])  # delay 1 on every frame
            seqs += struct.pack('<BBbi', t, v, cnt, blocks[block])
    ids = sorted(used)
    assert len(ids) <= 64 and len(SPRITES) <= 544
    return (struct.pack('<i', len(seqs) // 7) + seqs + struct.pack('<i', len(frames) // 6) + frames
            + struct.pack('<i', len(cmds) // 8) + cmds + struct.pack('<h', len(ids))
            + b''.join(struct.pack('<h', i) for i in ids))

# ---- font (/asd.kdmf) -------------------------------------------------------------------
def pcf_font(path):
    d = (gzip.open if path.endswith('.gz') else open)(path, 'rb').read()
    toc = {}
    for i in range(struct.unpack_from('<i', d, 4)[0]):
        t, _, _, off = struct.unpack_from('<iiii', d, 8 + 16 * i)
        toc[t] = off
    def table(t):
        fmt = struct.unpack_from('<i', d, toc[t])[0]
        return fmt, toc[t] + 4, '>' if fmt & 4 else '<'
    fmt, o, e = table(4)
    if fmt & 0x100:
        cnt = struct.unpack_from(e + 'h', d, o)[0]
        mets = [tuple(b - 0x80 for b in d[o + 2 + 5 * i:o + 7 + 5 * i]) for i in range(cnt)]
    else:
        cnt = struct.unpack_from(e + 'i', d, o)[0]
        mets = [struct.unpack_from(e + '5h', d, o + 4 + 12 * i) for i in range(cnt)]
    fmt, o, e = table(8)
    cnt = struct.unpack_from(e + 'i', d, o)[0]
    offs = struct.unpack_from(e + '%di' % cnt, d, o + 4)
    bits, pad, msbit = o + 4 + 4 * cnt + 16, 1 << (fmt & 3), fmt & 8
    assert (fmt >> 4) & 3 == 0 or bool(fmt & 4) == bool(msbit), 'unsupported PCF scan unit'
    _, eo, ee = table(0x20)
    min2, max2, min1, max1, _ = struct.unpack_from(ee + '5h', d, eo)
    def glyph(ch):  # -> set of (x, y) pixels, y relative to the baseline, or None
        b1, b2 = ch >> 8, ch & 255
        if not (min1 <= b1 <= max1 and min2 <= b2 <= max2):
            return None
        gi = struct.unpack_from(ee + 'H', d, eo + 10 + 2 * ((b1 - min1) * (max2 - min2 + 1) + b2 - min2))[0]
        if gi == 0xFFFF:
            return None
        lsb, rsb, _, asc, desc = mets[gi][:5]
        stride = ((rsb - lsb + 7) // 8 + pad - 1) // pad * pad
        px = set()
        for r in range(asc + desc):
            for c in range(rsb - lsb):
                byte = d[bits + offs[gi] + r * stride + c // 8]
                if byte & ((0x80 >> (c % 8)) if msbit else (1 << (c % 8))):
                    px.add((lsb + c, r - asc))
        return px
    return glyph

def text_chars():
    """Every character in the string and char literals of src/main/java (\\uXXXX decoded)."""
    chars = set()
    for f in sorted(glob.glob(os.path.join(ROOT, 'src', 'main', 'java', '**', '*.java'), recursive=True)):
        s = open(f, encoding='utf-8', errors='replace').read()
        s = re.sub(r'(?<!\\)\\u+([0-9a-fA-F]{4})', lambda m: chr(int(m.group(1), 16)), s)
        for m in re.finditer(r'//[^\n]*|/\*.*?\*/|"(?:\\.|[^"\\\n])*"|\'(?:\\.|[^\'\\\n])+\'', s, re.S):
            if m.group(0)[0] in '"\'':
                chars.update(c for c in m.group(0)[1:-1] if c.isprintable() and c != '\ufffd')
    return chars

PUNCT = ('，。、；：？！“”‘’（）【】《》〈〉「」『』—…·～￥％＋－＝／＊＃＆＠　'
         + ''.join(chr(c) for c in range(0xFF10, 0xFF1A)) + ''.join(chr(c) for c in range(0xFF21, 0xFF3B))
         + ''.join(chr(c) for c in range(0xFF41, 0xFF5B)) + '×÷±°←↑→↓★☆○●□■◆◇△▲▽▼')
COMMON = bytes(b for r in range(0xB0, 0xD8) for c in range(0xA1, 0xFF) for b in (r, c)).decode('gb2312', 'ignore')  # GB2312 level 1
H, W, BASE, ADV_ASCII, ADV_WIDE = 12, 2, 10, 6, 12  # rows, bytes per row (16 px), baseline row, advances

def font():
    wide, narrow = pcf_font(PCF), pcf_font(PCF_ASCII)
    glyph = lambda c: (c < 0x7F and narrow(c)) or wide(c)
    chars = sorted((text_chars() | set(map(chr, range(0x20, 0x7F))) | set(PUNCT) | set(COMMON)) - {'□'}) + ['□']
    missing = [c for c in chars if glyph(ord(c)) is None]
    chars = [c for c in chars if c not in missing]  # the last glyph (□) stands in for any other char
    body = b''
    for c in chars:
        rows = [0] * H
        for x, y in glyph(ord(c)):
            y += BASE
            if 0 <= x < 8 * W and 0 <= y < H:
                rows[y] |= 1 << (8 * W - 1 - x)
        body += b''.join(r.to_bytes(W, 'big') for r in rows)
    head = bytes([H, W]) + struct.pack('>H', len(chars)) + ''.join(chars).encode('utf-16-be')
    write('/asd.kdmf', head + bytes([ADV_ASCII, ADV_WIDE, H]) + body)
    print('asd.kdmf: %d glyphs%s' % (len(chars), ', not in the font: ' + ''.join(missing) if missing else ''))

# ---- everything else --------------------------------------------------------------------
MIDI = bytes.fromhex('4D546864000000060000000100604D54726B0000000400FF2F00')

def main():
    font()
    if '--font' in sys.argv:
        return
    for name, (w, h) in dict(bg=(200, 80), exit=(160, 60), s0=(120, 16), s1=(120, 16),
                             **{str(i): (32, 32) for i in range(8)}, **{'0%d' % i: (40, 16) for i in range(4)}).items():
        write('/logo/%s.png' % name, png(w, h))
    write('/resource/_240/title.res', pack([0, 1, 2], lambda i: [png(240, 320, 'B'), png(226, 120), png(120, 16)][i]))
    names = list(range(9)) + [11, 12, 13, 19, 24, 32, 44, 50, 87, 97, 107, 114]
    write('/resource/name.res', pack(names, lambda i: png(60, 20)))
    write('/resource/illust.res', pack(list(range(7)), lambda i: png(120, 120)))
    write('/resource/gi.res', pack(list(range(13)), lambda i: png(16, 16)))
    write('/resource/arrow.res', pack([0], lambda i: png(16, 16)))
    strip = lambda w, h, cells: png(w, h, 'o', cells)
    lv = [(7 * d, 0, 7, 8) for d in range(10)] + [(83 + 5 * d, 0, 5, 7) for d in range(10)] + [(133, 0, 7, 7), (140, 0, 8, 6)]
    for f, data in {'lvnum.png': strip(148, 8, lv), 'lvnums.png': strip(148, 8, lv),
                    'timenum.png': strip(89, 12, [(8 * d, 0, 8, 12) for d in range(10)] + [(80, 0, 4, 12), (84, 0, 5, 12)]),
                    'giarrow.png': strip(22, 17, [(0, 0, 11, 17), (11, 0, 11, 17)]),
                    'diff.png': strip(400, 20, [(x, 0, w, 20) for x, w in zip([0, 30, 66, 99, 132, 162, 198, 231, 266, 296, 332, 365], [30, 36, 33, 34] * 3)]),
                    'diff_arrow.png': png(17, 15), 'skill.png': strip(105, 15, [(15 * k, 0, 15, 15) for k in range(7)]),
                    'icon.png': strip(624, 19, [(24 * k, 0, 24, 19) for k in range(26)]), 'icon_cursor.png': png(28, 23),
                    'fire1.png': png(4, 4, 'X'), 'facemask.png': png(120, 120),
                    **{'b%d.png' % n: png(240, 160, 'B') for n in range(4)},
                    **{f: png(256, 32) for f in ['door0.png', 'door1.png', 'skip.png', 'button.png']},
                    'buficon.png': png(416, 32), 'plus.png': png(416, 32),  # crops not known yet: generous
                    **{'w%d_0.png' % t: strip(320, 32, [(32 * k, 0, 32, 32) for k in range(10)]) for t in range(7)}}.items():
        write('/resource/' + f, data)
    for n in list(range(10)) + list(range(100, 105)) + list(range(1000, 1013)) + list(range(3000, 3004)):
        write('/resource/_240/%d.spd' % n, spd(n))
    write('/resource/_240/sprite.lst', struct.pack('<iii', 1, 0, 543))
    by_id = {i: key for key, i in SPRITES.items()}
    write('/resource/_240/sprite0.res', pack(sorted(by_id), lambda i: png(*by_id[i]), stride=10))
    for f in ['title', 'ch_1', 'playgame', 'boss', 'failure', 'clear', 'gameready', 'playgame2', 'G+']:
        write('/resource/sound/%s.mid' % f, MIDI)

if __name__ == '__main__':
    main()
