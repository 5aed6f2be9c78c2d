package torvotix;

import java.util.function.BooleanSupplier;

/** Starts the MIDlet once per test JVM in MicroEmulator's headless mode and presses its keys. */
final class Phone {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, OK = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
    private static boolean started;

    static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        Thread t = new Thread(() -> org.microemu.app.Headless.main(
                new String[] {"--usesystemclassloader", "--rms", "memory", "torvotix.torvotix_2"}));
        t.setDaemon(true);
        t.start();
        waitFor("the canvas", () -> GameCanvas.instance != null && Game.battle != null && Game.frameCount != 0);
    }

    /** Presses and releases a key, then lets the game loop take both. */
    static void press(int key) {
        GameCanvas.instance.keyPressed(key);
        pause(400);
        GameCanvas.instance.keyReleased(key);
        pause(400);
    }

    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + " (screen " + Game.frameCount + ")");
            }
            pause(50);
        }
    }

    static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
