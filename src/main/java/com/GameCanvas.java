package com;

import com.calnodor.TextUtils;
import com.ui.MusicPlayer;
import com.ui.ScreenLayer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Full-screen canvas that runs the game loop. Each frame the current screen chain gets the key
 * pressed since the last frame (0 for none) and the last tap (999, 999 for none), then it is
 * painted. Keys reach the screens as 1, 2, 4, 8, 16 for up, down, left, right and fire, 32 and 64
 * for the left and right soft keys, and 1 << (7 + n) for number key n.
 */
public final class GameCanvas extends Canvas implements Runnable {
    public static final int baseWidth = 240;
    public static final int baseHeight = 320;
    public static MusicPlayer soundPlayer = MusicPlayer.getInstance();
    public boolean running;
    private GameMIDlet midlet;
    private ScreenLayer screen;
    private int key;
    private int tapX = 999, tapY = 999;

    public GameCanvas(GameMIDlet midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
    }

    public final Font getFont() {
        return TextUtils.font;
    }

    /**
     * The given layer becomes the whole chain; the old chain is dropped.
     */
    public final void setScreen(ScreenLayer layer) {
        screen = layer;
    }

    /**
     * Removes the last layer of the chain, so input goes back to the layer below it.
     */
    public final void goBack() {
        ScreenLayer layer = screen;
        if (layer.getNext() == null) {
            return;
        }
        while (layer.getNext().getNext() != null) {
            layer = layer.getNext();
        }
        layer.clearNext();
    }

    public final void exitApp() {
        midlet.notifyDestroyed();
    }

    public final void start() {
        running = true;
        new Thread(this).start();
    }

    public final void run() {
        while (running) {
            int k, x, y;
            synchronized (this) {
                k = key;
                x = tapX;
                y = tapY;
                key = 0;
                tapX = tapY = 999;
            }
            screen.dispatchInput(k, x, y);
            repaint();
            serviceRepaints();
            try {
                // about 20 frames a second
                Thread.sleep(50);
            } catch (InterruptedException ignored) {
            }
        }
    }

    protected final void paint(Graphics g) {
        screen.paintChain(g);
    }

    protected final synchronized void keyPressed(int keyCode) {
        if (keyCode == -6 || keyCode == -21 || keyCode == 21) {
            key = 32;
        } else if (keyCode == -7 || keyCode == -22 || keyCode == 22) {
            key = 64;
        } else if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
            key = 1 << (7 + keyCode - KEY_NUM0);
        } else {
            switch (getGameAction(keyCode)) {
                case UP:
                    key = 1;
                    break;
                case DOWN:
                    key = 2;
                    break;
                case LEFT:
                    key = 4;
                    break;
                case RIGHT:
                    key = 8;
                    break;
                case FIRE:
                    key = 16;
                    break;
            }
        }
    }

    protected final synchronized void pointerPressed(int x, int y) {
        tapX = x;
        tapY = y;
    }
}
