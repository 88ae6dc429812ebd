/*
 * Serves as the base for screens linked into a single chain through next. Input goes only to the
 * last layer in the chain. Painting runs from this layer through every following one, so later
 * layers draw on top. appendLayer adds a layer at the tail, and clearNext drops everything after
 * this layer.
 */
package com.ui;

import javax.microedition.lcdui.Graphics;

public abstract class ScreenLayer {
    private ScreenLayer next;

    public final void dispatchInput(int keyCode, int x, int y) {
        if (this.next != null) {
            this.next.dispatchInput(keyCode, x, y);
        } else {
            this.handleInput(keyCode, x, y);
        }
    }

    public abstract void handleInput(int keyCode, int x, int y);

    public abstract void paint(Graphics g);

    public final ScreenLayer getNext() {
        return this.next;
    }

    public final void clearNext() {
        this.next = null;
    }

    public final void paintChain(Graphics graphics) {

        ScreenLayer screenLayer = this;
        do {
            screenLayer.paint(graphics);
        } while ((screenLayer = screenLayer.next) != null);
    }

    public final void appendLayer(ScreenLayer layer) {
        ScreenLayer last = this;

        while (last.next != null) {
            last = last.next;
        }

        last.next = layer;
    }
}
