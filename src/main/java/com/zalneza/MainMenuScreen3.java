/*
 * Draws a two-row menu over the shared MainMenuScreen background and opens MainMenuScreen2 with
 * the chosen index, or leaves for a new MainMenuScreen on back. paint and handleInput use the same
 * geometry: rows are 30 pixels apart around the canvas center, and two buttons cut from
 * MainMenuScreen.markImage sit at the bottom corners of the background. selection is static, so
 * the highlighted row survives when a new instance is built.
 */
package com.zalneza;

import com.GameCanvas;
import com.ui.GraphicsUtil;
import com.ui.ScreenLayer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainMenuScreen3 extends ScreenLayer {
    private Image wordsImage;
    private GameCanvas canvas;
    /**
     * Shared by every instance and kept between visits; handleInput keeps it at 0 or 1.
     */
    public static int selection;
    /**
     * Each of the six arrays starts with ten values that halve from 5120 down to 10. They are
     * separate arrays, so changing one does not affect the others.
     */
    public static int[] classicEasyScores = { 5120, 2560, 1280, 640, 320, 160, 80, 40, 20, 10 };
    public static int[] classicNormalScores = { 5120, 2560, 1280, 640, 320, 160, 80, 40, 20, 10 };
    public static int[] classicHardScores = { 5120, 2560, 1280, 640, 320, 160, 80, 40, 20, 10 };
    public static int[] modernEasyScores = { 5120, 2560, 1280, 640, 320, 160, 80, 40, 20, 10 };
    public static int[] modernNormalScores = { 5120, 2560, 1280, 640, 320, 160, 80, 40, 20, 10 };
    public static int[] modernHardScores = { 5120, 2560, 1280, 640, 320, 160, 80, 40, 20, 10 };

    public MainMenuScreen3(GameCanvas canvas) {
        this.canvas = canvas;
        // wordsImage is still null here, so words02.png is always loaded; the result is null if
        // the load fails.
        this.wordsImage = GraphicsUtil.loadImageIfNull(this.wordsImage, "/image/words/words02.png");
    }

    public final void paint(Graphics g) {
        g.setColor(0x2b0511);
        g.fillRect(0, 0, this.canvas.getWidth(), this.canvas.getHeight());
        // Centering the background sets the margin (canvas width - background width) / 2 that the
        // corner buttons below use.
        g.drawImage(MainMenuScreen.backgroundImage, this.canvas.getWidth() >> 1, this.canvas.getHeight() >> 1, Graphics.HCENTER | Graphics.VCENTER);

        // Row i is centered at canvas center + 30i - 10, which puts the rows at center - 10 and
        // center + 20. Each row shows one half of wordsImage: the top half for row 0 and the
        // bottom half for row 1.
        for (int i = 0; i < 2; i++) {
            if (i == selection) {
                GraphicsUtil.drawMark(g, true, this.canvas.getWidth() >> 1, (this.canvas.getHeight() >> 1) + i * 30 - 10);
            } else {
                GraphicsUtil.drawMark(g, false, this.canvas.getWidth() >> 1, (this.canvas.getHeight() >> 1) + i * 30 - 10);
            }

            g.drawRegion(this.wordsImage, 0, i * this.wordsImage.getHeight() / 2, this.wordsImage.getWidth(),
                    this.wordsImage.getHeight() >> 1, 0, this.canvas.getWidth() >> 1, (this.canvas.getHeight() >> 1) + i * 30 - 10, Graphics.HCENTER | Graphics.VCENTER);
        }

        // markImage is cut into three equal columns, and the third one goes at the background's
        // bottom-right corner. For a 240-pixel canvas, a 176-pixel background and a 120-pixel
        // mark, the margin is 32 and the column width 40, so x = 240 - 32 - 40 = 168.
        g.drawRegion(MainMenuScreen.markImage, (MainMenuScreen.markImage.getWidth() / 3) << 1, 0, MainMenuScreen.markImage.getWidth() / 3,
                MainMenuScreen.markImage.getHeight(), 0,
                this.canvas.getWidth() - (this.canvas.getWidth() - MainMenuScreen.backgroundImage.getWidth()) / 2 - MainMenuScreen.markImage.getWidth() / 3,
                this.canvas.getHeight() - (this.canvas.getHeight() - MainMenuScreen.backgroundImage.getHeight()) / 2 - MainMenuScreen.markImage.getHeight(), 0);
        // The second column goes at the bottom-left, with x equal to the margin; both buttons use
        // y = background bottom - mark height.
        g.drawRegion(MainMenuScreen.markImage, MainMenuScreen.markImage.getWidth() / 3, 0, MainMenuScreen.markImage.getWidth() / 3,
                MainMenuScreen.markImage.getHeight(), 0, (this.canvas.getWidth() - MainMenuScreen.backgroundImage.getWidth()) / 2,
                this.canvas.getHeight() - (this.canvas.getHeight() - MainMenuScreen.backgroundImage.getHeight()) / 2 - MainMenuScreen.markImage.getHeight(), 0);
    }

    public final void handleInput(int keyCode, int x, int y) {
        // okHit tests the bottom-left button and backHit the bottom-right one, using the same
        // rectangles paint draws, so changing the layout means changing both places.
        boolean okHit = GraphicsUtil.isInRect(x, y, (this.canvas.getWidth() - MainMenuScreen.backgroundImage.getWidth()) / 2,
                this.canvas.getHeight() - (this.canvas.getHeight() - MainMenuScreen.backgroundImage.getHeight()) / 2 - MainMenuScreen.markImage.getHeight(),
                MainMenuScreen.markImage.getWidth() / 3, MainMenuScreen.markImage.getHeight());
        boolean backHit = GraphicsUtil.isInRect(x, y,
                this.canvas.getWidth() - (this.canvas.getWidth() - MainMenuScreen.backgroundImage.getWidth()) / 2 - MainMenuScreen.markImage.getWidth() / 3,
                this.canvas.getHeight() - (this.canvas.getHeight() - MainMenuScreen.backgroundImage.getHeight()) / 2 - MainMenuScreen.markImage.getHeight(),
                MainMenuScreen.markImage.getWidth() / 3, MainMenuScreen.markImage.getHeight());
        // The tap boxes are 100x20, start 60 pixels inside the background's left edge, and cover y
        // from center - 20 and from center + 10. This matches the 20-pixel rows drawn centered at
        // center - 10 and center + 20.
        boolean option1Hit = GraphicsUtil.isInRect(x, y, (this.canvas.getWidth() - MainMenuScreen.backgroundImage.getWidth()) / 2 + 60,
                (this.canvas.getHeight() >> 1) - 20, 100, 20);
        boolean option2Hit = GraphicsUtil.isInRect(x, y, (this.canvas.getWidth() - MainMenuScreen.backgroundImage.getWidth()) / 2 + 60,
                (this.canvas.getHeight() >> 1) + 10, 100, 20);

        // A row tap replaces the screen, but the method keeps running, so the key handling below
        // still acts on the same keyCode.
        if (option1Hit) {
            this.canvas.setScreen(new MainMenuScreen2(this.canvas, 0));
        } else if (option2Hit) {
            this.canvas.setScreen(new MainMenuScreen2(this.canvas, 1));
        }

        System.out.println(selection);

        // keyCode 1 or 512 moves up and wraps from 0 to 1, and 2 or 32768 moves down and wraps
        // from 1 to 0. Because | binds tighter than &&, ++selection runs only when one of those
        // two keys matched.
        if ((keyCode == 1) | (keyCode == 512)) {
            if (--selection < 0)
                selection = 1;
        } else if ((keyCode == 2) | (keyCode == 32768) && ++selection > 1) {
            selection = 0;
        }

        // Both cases open MainMenuScreen2 with the current selection, 0 or 1. With the
        // non-short-circuit |, all four tests are evaluated.
        if (keyCode == 16 | keyCode == 32 | keyCode == 4096 | okHit) {
            switch (selection) {
                case 0:
                    this.canvas.setScreen(new MainMenuScreen2(this.canvas, selection));
                    break;
                case 1:
                    this.canvas.setScreen(new MainMenuScreen2(this.canvas, selection));
                    break;
                default:
                    break;
            }
        } else if (keyCode == 64 | backHit) {
            this.canvas.setScreen(new MainMenuScreen(this.canvas, 0));
        }
    }
}
