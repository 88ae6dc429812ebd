package com;

import static org.junit.Assert.fail;

import app.ui.ActivateCanvas;

import com.service.sdk.data.model.Cell;
import com.ui.ScreenLayer;
import com.zalneza.GameScreen;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs GameMIDlet in MicroEmulator's Headless mode, once a JVM, and hands it keys and taps as the
 * emulator does. Each test class gets a JVM of its own (see the pom).
 */
public final class Phone {
    public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
    public static GameCanvas canvas;

    public interface Condition {
        boolean holds() throws Exception;
    }

    public static synchronized void start() throws Exception {
        if (canvas != null) {
            return;
        }
        System.setProperty("java.awt.headless", "true");
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "--resizableDevice", "240", "320", "com.GameMIDlet"});
        waitUntil(new Condition() {
            public boolean holds() {
                return GameMIDlet.instance != null && current() instanceof GameCanvas;
            }
        });
        canvas = (GameCanvas) current();
    }

    public static Displayable current() {
        return Display.getDisplay(GameMIDlet.instance).getCurrent();
    }

    private static DisplayAccess access() {
        return MIDletBridge.getMIDletAccess(GameMIDlet.instance).getDisplayAccess();
    }

    /** Presses a key of the phone, by its key code. */
    public static void key(int keyCode) throws InterruptedException {
        access().keyPressed(keyCode);
        access().keyReleased(keyCode);
        taken();
    }

    public static void tap(int x, int y) throws InterruptedException {
        access().pointerPressed(x, y);
        access().pointerReleased(x, y);
        taken();
    }

    // The loop hands on only the last key or tap of a frame: waits until a frame has taken it.
    private static void taken() throws InterruptedException {
        Thread.sleep(150);
        try {
            waitUntil(new Condition() {
                public boolean holds() throws Exception {
                    if (MIDletBridge.getMIDletContext(GameMIDlet.instance) == null) {
                        // the MIDlet has ended
                        return true;
                    }
                    // the activation page polls its own key
                    Object page = current() instanceof GameCanvas ? null : current();
                    return ((Integer) field(canvas, "key")).intValue() == 0 && ((Integer) field(canvas, "tapX")).intValue() == 999
                            && (page == null || ((Integer) field(page, "keyCode")).intValue() == 0);
                }
            });
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The first layer of the canvas's screen chain. */
    public static ScreenLayer screen() {
        try {
            Field field = GameCanvas.class.getDeclaredField("screen");
            field.setAccessible(true);
            return (ScreenLayer) field.get(canvas);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The last layer, the one that takes input. */
    public static ScreenLayer top() {
        ScreenLayer layer = screen();
        while (layer.getNext() != null) {
            layer = layer.getNext();
        }
        return layer;
    }

    public static void waitUntil(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            Thread.sleep(50);
        }
    }

    /** Waits until the layer that takes input is of the given class. */
    public static ScreenLayer waitForTop(final Class type) throws Exception {
        waitUntil(new Condition() {
            public boolean holds() {
                return type.isInstance(top());
            }
        });
        return top();
    }

    /** Waits until the activation page is on the display. */
    public static void waitForPage() throws Exception {
        waitUntil(new Condition() {
            public boolean holds() {
                return current() instanceof ActivateCanvas;
            }
        });
    }

    /** Waits until the page has handed the display back to the canvas, and a few frames more. */
    public static void waitForCanvas() throws Exception {
        waitUntil(new Condition() {
            public boolean holds() {
                return current() == canvas;
            }
        });
        Thread.sleep(300);
    }

    /** Opens a screen as the game does, and waits until its fade is over. */
    public static ScreenLayer show(ScreenLayer layer) throws Exception {
        canvas.setScreen(layer);
        return waitForTop(layer.getClass());
    }

    /**
     * Lays balls on a board, a string a row: '.' empty, '0' to '5' a plain ball of that colour,
     * 'w' a wildcard (kind 7) and 'p' a preview ball.
     */
    public static Cell[][] board(GameScreen screen, String[] rows) throws Exception {
        Cell[][] cells = (Cell[][]) field(screen, "cells");
        for (int row = 0; row < 7; row++) {
            for (int col = 0; col < 7; col++) {
                char c = rows[row].charAt(col);
                Cell cell = null;
                if (c != '.') {
                    cell = new Cell(c == 'w' || c == 'p' ? 0 : c - '0', c == 'w' ? 7 : 0, c == 'p', canvas);
                    cell.setPosition(row, col);
                }
                cells[row][col] = cell;
            }
        }
        return cells;
    }

    /** Taps the middle of a board square; the board starts 20, 36 from the background's corner. */
    public static void tapSquare(int row, int col) throws InterruptedException {
        tap((240 - GameScreen.backgroundImage.getWidth()) / 2 + 20 + col * 20 + 10, 36 + row * 20 + 10);
    }

    /**
     * Writes a completed activation into the "rms_sendwer" store, in the layout that the
     * activation page saves and reads: the page can send no message here.
     */
    public static void activate() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // record type, completed activations, messages sent
        out.writeByte(1);
        out.writeByte(1);
        out.writeByte(0);
        out.writeInt(3);
        out.writeInt(2);
        out.writeUTF("");
        // no free message, then the number and the text
        out.writeByte(0);
        out.writeUTF("104");
        out.writeUTF("002");
        PathFinder.saveRecord("rms_sendwer", bytes.toByteArray());
    }

    /** A Graphics that draws nothing and keeps each text drawn, in order, with its last x and y. */
    public static final class Recorder extends Graphics {
        public final Vector texts = new Vector();
        public final Hashtable places = new Hashtable();
        private Font font;

        public void drawString(String text, int x, int y, int anchor) {
            if (!texts.contains(text)) {
                texts.addElement(text);
            }
            places.put(text, new int[] {x, y});
        }

        public void setFont(Font font) {
            this.font = font;
        }

        public Font getFont() {
            return font;
        }

        public void setColor(int rgb) {
        }

        public void setColor(int red, int green, int blue) {
        }

        public void setClip(int x, int y, int width, int height) {
        }

        public void fillRect(int x, int y, int width, int height) {
        }

        public void fillArc(int x, int y, int width, int height, int start, int arc) {
        }

        public void drawImage(Image image, int x, int y, int anchor) {
        }

        public void drawRegion(Image image, int sx, int sy, int width, int height, int transform, int x, int y, int anchor) {
        }
    }

    public static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
