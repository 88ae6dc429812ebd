/*
 * Shows a two-row sound option over the shared MainMenuScreen background and turns the shared
 * MusicPlayer on or off. Row 0 turns music on and row 1 turns it off, either by tapping the row or
 * by moving the highlight and confirming; back leaves through GameCanvas.goBack. selected belongs
 * to each instance and starts at 0 every time the screen is built. The layout matches
 * MainMenuScreen3: rows 30 pixels apart around the canvas center and two buttons cut from
 * MainMenuScreen.markImage.
 */
package com.zalneza;

import com.GameCanvas;
import com.ui.GraphicsUtil;
import com.ui.MusicPlayer;
import com.ui.ScreenLayer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class OptionMenuScreen extends ScreenLayer {
    private Image wordsImage;
    private int selected;
    private GameCanvas canvas;
    /**
     * Comes from MusicPlayer.getInstance, so a change made here affects the player every other
     * screen uses.
     */
    private MusicPlayer music;

    public OptionMenuScreen(GameCanvas canvas) {
        this.canvas = canvas;
        // The top half of words04.png labels row 0 (on) and the bottom half labels row 1 (off).
        this.wordsImage = GraphicsUtil.loadImageIfNull(this.wordsImage, "/image/words/words04.png");
        this.music = MusicPlayer.getInstance();
    }

    public final void paint(Graphics g) {
        g.setColor(0x2b0511);
        g.fillRect(0, 0, this.canvas.getWidth(), this.canvas.getHeight());
        g.drawImage(MainMenuScreen.backgroundImage, this.canvas.getWidth() >> 1, this.canvas.getHeight() >> 1, Graphics.HCENTER | Graphics.VCENTER);

        // The rows are centered at canvas center - 10 and center + 20, 30 pixels apart.
        for (int i = 0; i < 2; i++) {
            if (i == this.selected) {
                GraphicsUtil.drawMark(g, true, this.canvas.getWidth() >> 1, (this.canvas.getHeight() >> 1) + i * 30 - 10);
            } else {
                GraphicsUtil.drawMark(g, false, this.canvas.getWidth() >> 1, (this.canvas.getHeight() >> 1) + i * 30 - 10);
            }

            g.drawRegion(this.wordsImage, 0, i * this.wordsImage.getHeight() / 2, this.wordsImage.getWidth(),
                    this.wordsImage.getHeight() >> 1, 0, this.canvas.getWidth() >> 1, (this.canvas.getHeight() >> 1) + i * 30 - 10, Graphics.HCENTER | Graphics.VCENTER);
        }

        // markImage is cut into three equal columns. The third column goes at the bottom-right
        // corner of the background and the second at its bottom-left.
        g.drawRegion(MainMenuScreen.markImage, (MainMenuScreen.markImage.getWidth() / 3) << 1, 0, MainMenuScreen.markImage.getWidth() / 3,
                MainMenuScreen.markImage.getHeight(), 0,
                this.canvas.getWidth() - (this.canvas.getWidth() - MainMenuScreen.backgroundImage.getWidth()) / 2 - MainMenuScreen.markImage.getWidth() / 3,
                this.canvas.getHeight() - (this.canvas.getHeight() - MainMenuScreen.backgroundImage.getHeight()) / 2 - MainMenuScreen.markImage.getHeight(), 0);
        // This button's left edge is the background margin. For a 240-pixel canvas and a 176-pixel
        // background, x = 32.
        g.drawRegion(MainMenuScreen.markImage, MainMenuScreen.markImage.getWidth() / 3, 0, MainMenuScreen.markImage.getWidth() / 3,
                MainMenuScreen.markImage.getHeight(), 0, (this.canvas.getWidth() - MainMenuScreen.backgroundImage.getWidth()) / 2,
                this.canvas.getHeight() - (this.canvas.getHeight() - MainMenuScreen.backgroundImage.getHeight()) / 2 - MainMenuScreen.markImage.getHeight(), 0);
    }

    public final void handleInput(int keyCode, int x, int y) {
        // okHit tests the bottom-left button and backHit the bottom-right one, the same rectangles
        // paint draws, so a layout change must be made in both methods.
        boolean okHit = GraphicsUtil.isInRect(x, y, (this.canvas.getWidth() - MainMenuScreen.backgroundImage.getWidth()) / 2,
                this.canvas.getHeight() - (this.canvas.getHeight() - MainMenuScreen.backgroundImage.getHeight()) / 2 - MainMenuScreen.markImage.getHeight(),
                MainMenuScreen.markImage.getWidth() / 3, MainMenuScreen.markImage.getHeight());
        boolean backHit = GraphicsUtil.isInRect(x, y,
                this.canvas.getWidth() - (this.canvas.getWidth() - MainMenuScreen.backgroundImage.getWidth()) / 2 - MainMenuScreen.markImage.getWidth() / 3,
                this.canvas.getHeight() - (this.canvas.getHeight() - MainMenuScreen.backgroundImage.getHeight()) / 2 - MainMenuScreen.markImage.getHeight(),
                MainMenuScreen.markImage.getWidth() / 3, MainMenuScreen.markImage.getHeight());
        // The 100x20 boxes start 60 pixels inside the background and span y from center - 20 to
        // center and from center + 10 to center + 30, covering the rows drawn centered at center -
        // 10 and center + 20; the edges are excluded.
        boolean soundOn = GraphicsUtil.isInRect(x, y, (this.canvas.getWidth() - MainMenuScreen.backgroundImage.getWidth()) / 2 + 60,
                (this.canvas.getHeight() >> 1) - 20, 100, 20);
        boolean soundOff = GraphicsUtil.isInRect(x, y, (this.canvas.getWidth() - MainMenuScreen.backgroundImage.getWidth()) / 2 + 60,
                (this.canvas.getHeight() >> 1) + 10, 100, 20);

        // A tap switches music at once but leaves selected unchanged, so the highlight can differ
        // from the state just chosen.
        if (soundOn) {
            this.music.setEnabled(true);
        } else if (soundOff) {
            this.music.setEnabled(false);
        }

        // With only two rows, up and down both just flip the selection. They
        // return early, so a touch handled above still takes effect.
        if ((keyCode == 1) | (keyCode == Canvas.KEY_NUM2)) {
            if (this.selected == 1) {
                this.selected = 0;
            } else {
                this.selected = 1;
            }
            return;
        }

        if ((keyCode == 2) | (keyCode == Canvas.KEY_NUM8)) {
            if (this.selected == 0) {
                this.selected = 1;
            } else {
                this.selected = 0;
            }
            return;
        }

        // Confirm applies the highlighted row. setEnabled(true) goes through play, which closes
        // the old player and opens a new one each time, so confirming "on" restarts the track even
        // if music is already playing.
        if (keyCode == 32 | keyCode == 16 | keyCode == 4096 | okHit) {
            if (this.selected == 1) {
                this.music.setEnabled(false);
            } else if (this.selected == 0) {
                this.music.setEnabled(true);
            }
        } else if (keyCode == 64 | backHit) {
            // Back leaves through goBack rather than building a new menu screen.
            this.canvas.goBack();
        }
    }
}
