/*
 * Plays one track at a time from a fixed table of resource paths and MIME types through the MIDP
 * media API, stopping and releasing the previous player first. play() multiplies the saved volume
 * by 20 for setLevel, so volume 3 becomes level 60, and records the index and loop flag in static
 * fields that stop() checks.
 */
package torvotix;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class MusicPlayer {
    /**
     * 循环标记，g_bLoop=true表示循环播放
     */
    public static boolean g_bLoop;     
    /**
     * 音乐资源表：资源路径与 MIME 类型
     */
    private static String[][] trackTable = new String[][]{{"/resource/sound/title.mid", "audio/midi"},
                 {"/resource/sound/ch_1.mid", "audio/midi"},
                 {"", ""},
                 {"", ""},
                 {"", ""},
                 {"/resource/sound/playgame.mid", "audio/midi"},
                 {"/resource/sound/boss.mid", "audio/midi"},
                 {"/resource/sound/failure.mid", "audio/midi"},
                 {"/resource/sound/clear.mid", "audio/midi"},
                 {"/resource/sound/gameready.mid", "audio/midi"},
                 {"/resource/sound/playgame2.mid", "audio/midi"}
                 };

    /**
     * 当前播放的音乐下标，-1 表示尚未播放
     */
    public static int g_nCurPlayNo = -1;

    public static Player g_Player = null;

    /**
     * 播放音乐
     * @param index 音乐资源表下标
     * @param loop 循环标记
     */
    public static void play(int index, boolean loop) {
        System.out.println("1111111111111111111111111");
        // With volume 0 nothing starts, and any track already playing is left running.
        if (Game.saveState.volume == 0) {
            return;
        }
        try {
            stop();
            
            try {
                g_Player = Manager.createPlayer("".getClass().getResourceAsStream(trackTable[index][0]),
                        trackTable[index][1]);
            } catch (Exception e) {

            }
            g_Player.prefetch();
            ((VolumeControl) g_Player.getControl("VolumeControl")).setLevel(Game.saveState.volume * 20);
            if (loop) {
                // A loop count of -1 repeats until stopped; 1 plays the track once.
                g_Player.setLoopCount(-1);
            } else {
                g_Player.setLoopCount(1);
            }

            g_Player.start();
        } catch (Exception e) {

        }

        // The index and loop flag are recorded even if a step above threw, because every exception
        // is caught.
        g_nCurPlayNo = index;
        g_bLoop = loop;
        System.out.println(new StringBuffer("g_bLoop =======").append(g_bLoop).toString());
    }

    /**
     * 停止播放
     */
    public static void stop() {
        // Acts only after some play() call has set an index, and does not reset g_nCurPlayNo;
        // stop, deallocate and close release the player before the reference is dropped.
        if (g_nCurPlayNo != -1 && g_Player != null) {
            try {
                g_Player.stop();
                g_Player.deallocate();
                g_Player.close();
                g_Player = null;
            } catch (Exception e) {
            }
        }
    }
}
