/*
 * Runs the game on a full-screen canvas. start loads the records, sprite index and title images,
 * opens the first screen, then starts a thread that loops. Each pass hands the latest pressed and
 * released key codes to the current screen, sleeps for a time set by the game speed, then repaints
 * and waits for it; paint ticks and renders the screen. Hiding the canvas pauses it and stops
 * sound. Clearing running ends the loop and destroys the app.
 */
package torvotix;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas implements Runnable {
   public static GameCanvas instance;
   GameResources resources;
   public static boolean running = true;
   /**
    * Latest key codes stored by the event callbacks and consumed by the loop. Zero means no key,
    * and a newer key overwrites one that has not been handled yet.
    */
   private int pendingKey = 0;
   private int releasedKey = 0;
   private static boolean paused = false;

   public GameCanvas() {
       instance = this;
   }

   public void start() {
      this.setFullScreenMode(true);
      Painter.init(240, 320);
      Game.initGame();
      Game.loadRecord();
      SpriteSheet.loadIndex();
      this.resources = new GameResources(this);

      try {
         this.resources.titleImage = MathUtil.loadImage("/resource/_240/title.res", 1);

         // Loads strips "s0" and "s1". Any exception is swallowed, so images that failed to load
         // stay unset.
         for(int i = 0; i < 2; ++i) {
            this.resources.strips[i] = GameResources.loadImage("s" + i);
         }
      } catch (Exception e) {
      }

      this.resources.state = 0;
      Game.screenId = 1;
      Game.checkSaves();
      Game.screen.init();
      new Thread(this).start();
   }

   public void run() {
      while (true) {
         try {
            if (pendingKey != 0 || releasedKey != 0) {
               int pressed = pendingKey;
               int released = releasedKey;
               if (pressed != 0) {
                  Game.screen.handleKey(pressed);
               }

               if (released != 0) {
                  Game.screen.releaseKey(released);
               }

               // A field is cleared only if it still holds the handled code, so a key that arrives
               // while the screen is busy is kept for the next pass.
               synchronized (this) {
                  if (pendingKey == pressed) pendingKey = 0;
                  if (releasedKey == released) releasedKey = 0;
               }
            }

            try {
               // For example, speed 0 sleeps 180 ms and speed 3 sleeps 90 ms.
               Thread.sleep(180 - Game.saveState.gameSpeed * 30);
            } catch (InterruptedException e) {
            }
         } catch (Exception e) {
             e.printStackTrace();
         }

         this.repaint();
         this.serviceRepaints();
         if (!running) {
            try {
               torvotix_2.instance.platformRequest("http://portal.example/gamecms/go/jpgd");
            } catch (Exception e) {
            }

            torvotix_2.instance.destroyApp(true);
            torvotix_2.instance.notifyDestroyed();
            running = true;
            return;
         }
      }
   }

   public void keyPressed(int keyCode) {
      if (paused) {
         // While paused, only key code -5 resumes, and no key is queued for the screen.
         if (keyCode == -5) {
            paused = false;
            // Music restarts only when the volume is nonzero and neither the current track nor the
            // screen is one of the excluded ids.
            if (Game.saveState.volume != 0 && MusicPlayer.g_nCurPlayNo != 7 && MusicPlayer.g_nCurPlayNo != 8 && Game.screenId != 7 && Game.screenId != 1) {
               MusicPlayer.play(MusicPlayer.g_nCurPlayNo, MusicPlayer.g_bLoop);
            }
         }
      } else {
         synchronized (this) {
            this.pendingKey = keyCode;
         }
      }
   }

   public synchronized void keyReleased(int keyCode) {
      this.releasedKey = keyCode;
   }

   protected void paint(Graphics graphics) {
      Painter.graphics = graphics;
      if (paused) {
         // Both world times stay at the current time for as long as the pause lasts.
         Game.world.startTime = System.currentTimeMillis();
         Game.world.lastTick = Game.world.startTime;
         graphics.setColor(0);
         graphics.fillRect(0, 0, Painter.screenWidth, Painter.screenHeight);
         graphics.setColor(16777215);
         BitmapFont.getInstance().drawString(graphics, "按确认键继续游戏", Painter.screenWidth / 2, Painter.screenHeight / 2, 3);
      } else {
         if (Game.screen != null) {
            Game.screen.tick();
            Game.screen.render();
         }

      }
   }

   protected void hideNotify() {
      paused = true;
      if (Game.screenId == 1) {
         GameResources.stopSound();
      } else if (MusicPlayer.g_Player != null) {
         MusicPlayer.stop();
      }

   }

   protected void showNotify() {
   }
}
