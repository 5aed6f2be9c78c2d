package torvotix;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** Starts the MIDlet once per test JVM in MicroEmulator's headless mode and presses its keys. */
final class Phone {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, OK = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
    private static boolean started;

    /**
     * Synchronized and latched by started: later calls return at once, and a call racing the first
     * one blocks until the canvas and MIDlet are up.
     */
    static synchronized void start() {
        if (started) {
            return;
        }
        // Set before the emulator thread runs, so a start that timed out is not tried again by
        // later calls in this JVM.
        started = true;
        Thread t = new Thread(() -> org.microemu.app.Headless.main(
                new String[] {"--usesystemclassloader", "--rms", "memory", "torvotix.torvotix_2"}));
        // Daemon, so the emulator thread does not keep the test JVM alive once the tests end.
        t.setDaemon(true);
        t.start();
        waitFor("the canvas", () -> GameCanvas.instance != null && Game.screen != null && Game.screenId != 0);
        // the game loop starts inside the MIDlet's constructor; its images load only once the MIDlet is the current one
        waitFor("the MIDlet", () -> org.microemu.MIDletBridge.getCurrentMIDlet() == torvotix_2.instance);
    }

    /** From the MIDlet's start (its sound prompt, screen 1) to the title menu (4): sound off, then a key. */
    static void startToTitle() {
        start();
        waitFor("the sound prompt", () -> Game.screenId == 1 && GameCanvas.instance.resources.ready);
        // Soft right answers the sound prompt with sound off.
        press(SOFT_RIGHT);
        waitFor("press a key", () -> Game.screenId == 3);
        press(OK);
        waitFor("the title menu", () -> Game.screenId == 4);
    }

    /** From the MIDlet's start: a new story game (no save yet) with 张飞, the first general, to the preparation hub (15). */
    static void startStoryToHub() {
        startToTitle();
        press(OK);                 // 故事模式
        waitFor("general select", () -> Game.screenId == 8);
        press(OK);                 // 张飞
        waitFor("the chapter intro", () -> Game.screenId == 11);
        press('#');
        waitFor("the difficulty", () -> Game.screenId == 13 && Game.screen.menu.progress >= 10);
        press(OK);
        waitFor("the stage story", () -> Game.screenId == 14);
        press('#');
        waitFor("the hub", () -> Game.screenId == 15 && Game.screen.menu.progress >= 15);
    }

    /** Quits the MIDlet (the canvas loop's own exit) and starts it anew up to the title (4); the record stores stay. */
    static void restartToTitle() {
        // Kept to tell the new canvas apart from the old one, since instance is replaced on the
        // new start.
        GameCanvas old = GameCanvas.instance;
        GameCanvas.running = false;
        waitFor("the MIDlet to end", () -> GameCanvas.running);
        ((org.microemu.app.Common) org.microemu.MIDletBridge.getMicroEmulator()).initMIDlet(true);
        waitFor("the new MIDlet", () -> GameCanvas.instance != old && Game.screenId == 1
                && org.microemu.MIDletBridge.getCurrentMIDlet() == torvotix_2.instance);
        press(OK);                              // "按确认键继续游戏" after the window was hidden
        // Sound off again, as in startToTitle.
        press(SOFT_RIGHT);
        waitFor("press a key", () -> Game.screenId == 3);
        press(OK);
        waitFor("the title menu", () -> Game.screenId == 4);
    }

    /**
     * Presses and releases a key as a player does: the game loop takes the press, draws a frame with the key down, then
     * takes the release (the loop handles keys, sleeps a frame, then draws).
     */
    static void press(int key) {
        keyDown(key);
        keyUp(key);
    }

    /** Presses a key (and holds it) once the game loop has taken it. */
    static void keyDown(int key) {
        // Captured once so the wait checks the canvas that got the key, even if instance is
        // replaced meanwhile.
        GameCanvas canvas = GameCanvas.instance;
        canvas.keyPressed(key);
        // Polls every 1 ms for up to 5 s until the loop resets pendingKey to 0, so the next key is
        // given only after this one was handled.
        until("the game loop to take key " + key + " (did its handler throw?)", () -> taken(canvas, "pendingKey"), 1, 5000);
    }

    /** Releases a key once the game loop has taken the release. */
    static void keyUp(int key) {
        GameCanvas canvas = GameCanvas.instance;
        canvas.keyReleased(key);
        until("the game loop to take the release of key " + key, () -> taken(canvas, "releasedKey"), 1, 5000);
    }

    /** Whether the game loop has taken the key stored in this field of GameCanvas (it sets it back to 0). */
    private static boolean taken(GameCanvas canvas, String field) {
        try {
            // Read with setAccessible; a renamed field fails at once as an AssertionError rather
            // than as a timeout.
            Field f = GameCanvas.class.getDeclaredField(field);
            f.setAccessible(true);
            return f.getInt(canvas) == 0;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void waitFor(String what, BooleanSupplier condition) {
        // 10 ms polls with a 20 s limit, long enough for screen changes that load images.
        until(what, condition, 10, 20000);
    }

    private static void until(String what, BooleanSupplier condition, long poll, long timeout) {
        long end = System.currentTimeMillis() + timeout;
        while (!condition.getAsBoolean()) {
            // The condition is always checked at least once before the time limit is tested; the
            // message carries the screen id to show where it stopped.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + " (screen " + Game.screenId + ")");
            }
            pause(poll);
        }
    }

    static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Rethrown unchecked so the helpers need no throws clause.
            throw new RuntimeException(e);
        }
    }
}
