/*
 * Draws a text panel and a frame over the game, and quits the whole application when key 64 is
 * pressed or that frame is tapped. The panel is the top third of GameScreen.wordsImage, placed
 * with its top edge at mid-screen, and the frame is the middle third of MainMenuScreen.markImage
 * in the bottom-right corner. Both images must already be loaded before this layer paints.
 */
package com.zalneza;

import com.GameCanvas;
import com.ui.GraphicsUtil;
import com.ui.ScreenLayer;

import javax.microedition.lcdui.Graphics;

public final class HelpScreen extends ScreenLayer {
    private GameCanvas canvas;

    public HelpScreen(GameCanvas canvas) {
        this.canvas = canvas;
    }

    public final void paint(Graphics g) {
        g.drawRegion(GameScreen.wordsImage, 0, 0, GameScreen.wordsImage.getWidth(), GameScreen.wordsImage.getHeight() / 3, 0,
                canvas.getWidth() >> 1, canvas.getHeight() >> 1, Graphics.HCENTER | Graphics.TOP);
        g.drawRegion(MainMenuScreen.markImage, MainMenuScreen.markImage.getWidth() / 3, 0, 
                MainMenuScreen.markImage.getWidth() / 3, 23, 0, 
                canvas.getWidth() - MainMenuScreen.markImage.getWidth() / 3 - 3 - 
                (canvas.getWidth() - MainMenuScreen.backgroundImage.getWidth()) / 2, 
                canvas.getHeight() - (canvas.getHeight() - GameScreen.backgroundImage.getHeight()) / 2 - 
                MainMenuScreen.markImage.getHeight(), 0);
    }

    public final void handleInput(int keyCode, int x, int y) {
        // This hit box covers the drawn frame, a third of the strip width.
        if (keyCode == 64 | GraphicsUtil.isInRect(x, y, 
                canvas.getWidth() - (canvas.getWidth() - MainMenuScreen.backgroundImage.getWidth()) / 2 - 
                MainMenuScreen.markImage.getWidth() / 3 - 3, 
                canvas.getHeight() - (canvas.getHeight() - MainMenuScreen.backgroundImage.getHeight()) / 2 - 
                MainMenuScreen.markImage.getHeight(), 
                MainMenuScreen.markImage.getWidth() / 3, MainMenuScreen.markImage.getHeight())) {
            // Stops the canvas and then exits the application, not just this layer.
            canvas.running = false;
            canvas.exitApp();
        }
    }
}
