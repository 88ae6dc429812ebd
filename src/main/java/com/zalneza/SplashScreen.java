/*
 * Shows a centred logo on white, swaps to a second image, then hands over to SoundPromptScreen,
 * using handleInput calls as its clock and ignoring keys. frameCount is tested before it is
 * incremented, so the 51st call loads the second image and the 86th call opens the prompt.
 */
package com.zalneza;

import com.GameCanvas;
import com.ui.GraphicsUtil;
import com.ui.ScreenLayer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 贴图开场动画。
 */
public final class SplashScreen extends ScreenLayer {
    private int frameCount = 0;
    private Image logoImage;
    private GameCanvas canvas;

    public SplashScreen(GameCanvas c) {
        canvas = c;
        logoImage = GraphicsUtil.loadImageIfNull(logoImage, "/splogo.png");
    }

    public final void handleInput(int keyCode, int x, int y) {
        if (frameCount++ == 50) {
            logoImage = null;
            logoImage = GraphicsUtil.loadImageIfNull(logoImage, "/image/logo.png");
        } else if (frameCount > 85) {
            canvas.setScreen(new SoundPromptScreen(canvas));
        }
    }

    public final void paint(Graphics g) {
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
        g.drawImage(logoImage, canvas.getWidth() >> 1, canvas.getHeight() >> 1,
                Graphics.HCENTER | Graphics.VCENTER);
    }
}
