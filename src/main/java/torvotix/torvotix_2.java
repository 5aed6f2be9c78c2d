/*
 * Application entry point: the constructor records the instance, shows a new GameCanvas and starts
 * it, while the lifecycle callbacks do nothing.
 */
package torvotix;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class torvotix_2 extends MIDlet {

    static torvotix_2 instance;
    private static GameCanvas canvas;

    public torvotix_2() {
        instance = this;
        final Display display = Display.getDisplay(this);
        canvas = new GameCanvas();
        display.setCurrent(canvas);
        canvas.start();
    }

    public void startApp() {
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }
}
