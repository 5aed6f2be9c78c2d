/*
 * Loads and holds the images for a logo or menu screen and its soft-key UI, and provides static
 * helpers that set up and tear down the shared MIDI player in MusicPlayer.g_Player. Images are
 * read by name from /logo/ in the jar. A missing image becomes null instead of an error, so any
 * slot may be empty. prepareSound creates the player only while g_Player is null, and stopSound
 * sets it back to null so the next prepareSound builds a fresh one.
 */
package torvotix;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.control.VolumeControl;

public final class GameResources {
    private GameCanvas canvas;
    Image titleImage;
    /**
     * Screen size is read from Painter when the object is built. The centre below is half of it.
     */
    int width = Painter.screenWidth;
    int height = Painter.screenHeight;
    public int state = 0;
    boolean ready = true;
    int centerX;
    int centerY;
    Image bgImage;
    Image[] frames;
    Image[] effects;
    Image[] strips = new Image[2];
    int leftFlash = 0;
    int middleFlash = 1;
    int rightFlash = 2;
    int count;
    Image exitImage;
    Image[] softKeyImages;

    public GameResources(GameCanvas canvas) {
        this.centerX = this.width / 2;
        this.centerY = this.height / 2;
        this.canvas = canvas;
    }

    /**
     * Prefetches the player, sets volume to 100 and sets loop count 1 so the tune plays once. Any
     * failure is only logged, which can leave the player partly set up.
     */
    public static void prepareSound() {
        try {
            if (MusicPlayer.g_Player == null) {
                MusicPlayer.g_Player = Manager.createPlayer(
                        "".getClass().getResourceAsStream("/resource/sound/G+.mid"),
                        "audio/midi");
            }

            MusicPlayer.g_Player.prefetch();
            ((VolumeControl) MusicPlayer.g_Player.getControl("VolumeControl")).setLevel(100);
            MusicPlayer.g_Player.setLoopCount(1);
        } catch (Exception e) {
            System.out.println("G+.mid,声音文件没有导入11111111111");
        }

    }

    /**
     * Stops, deallocates and closes the player in that order before clearing the reference. Errors
     * in these steps are ignored.
     */
    public static void stopSound() {
        try {
            if (MusicPlayer.g_Player != null) {
                try {
                    MusicPlayer.g_Player.stop();
                    MusicPlayer.g_Player.deallocate();
                    MusicPlayer.g_Player.close();
                    MusicPlayer.g_Player = null;
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void unload() {

        this.titleImage = null;
        this.strips = null;
    }

    /**
     * Resolves to /logo/<name>.png and returns null when loading fails.
     */
    public static Image loadImage(String name) {
        try {
            return Image.createImage("/logo/" + name + ".png");
        } catch (Exception e) {
            System.out.println("load_Image:" + name + " don't exist!");
            return null;
        }
    }

    public void loadUi() {
        this.exitImage = loadImage("exit");
        this.softKeyImages = new Image[4];

        for (int i = 0; i < 4; ++i) {
            // Loads images named 00 to 03.
            this.softKeyImages[i] = loadImage("0" + i);
        }

    }

    public void unloadUi() {
        this.exitImage = null;
        this.softKeyImages = null;
    }

    public void loadBackground() {
        try {
            this.bgImage = loadImage("bg");
            int imageNo = 0;
            this.frames = new Image[5];

            int i;
            for (i = 0; i < this.frames.length; ++i) {
                // One counter numbers images across both arrays: frames get 0 to 4 and effects get
                // 5 to 7.
                this.frames[i] = loadImage(imageNo + "");
                ++imageNo;
            }

            this.effects = new Image[3];

            for (i = 0; i < this.effects.length; ++i) {
                this.effects[i] = loadImage(imageNo + "");
                ++imageNo;
            }
        } catch (Exception e) {
        }

    }
}
