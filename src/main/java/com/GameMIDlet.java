package com;

import com.zalneza.SplashScreen;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: one GameCanvas, opened on the splash screen. startApp runs again after pauseApp,
 * so the canvas is made only once.
 */
public final class GameMIDlet extends MIDlet {
    public static GameMIDlet instance;
    private GameCanvas canvas;

    public GameMIDlet() {
        instance = this;
    }

    protected void startApp() {
        if (canvas == null) {
            canvas = new GameCanvas(this);
            canvas.setScreen(new SplashScreen(canvas));
            Display.getDisplay(this).setCurrent(canvas);
            canvas.start();
        } else {
            Display.getDisplay(this).setCurrent(canvas);
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        if (canvas != null) {
            canvas.running = false;
        }
    }
}
