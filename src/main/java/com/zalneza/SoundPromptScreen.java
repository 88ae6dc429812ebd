/*
 * Asks on a plain blue screen whether to turn music on, with the two choice labels in the bottom
 * corners. Key 32 or a tap near the bottom-left enables the shared soundPlayer, loads track 0 and
 * starts it; key 64 or a tap at the bottom-right skips sound. Both choices continue to
 * SplashScreen2.
 */
package com.zalneza;

import com.GameCanvas;
import com.ui.GraphicsUtil;
import com.ui.ScreenLayer;

import javax.microedition.lcdui.Graphics;

public final class SoundPromptScreen extends ScreenLayer {
    private GameCanvas canvas;

    public SoundPromptScreen(GameCanvas canvas) {
        this.canvas = canvas;
    }

    public final void paint(Graphics g) {
        g.setFont(canvas.getFont());
        g.setColor(79, 164, 222);
        g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
        
        GraphicsUtil.drawWhiteOutlinedText(g, "是否开启音乐？", 0, 0xFFFFFF, 
                canvas.getWidth() >> 1, canvas.getHeight() >> 1, Graphics.HCENTER | Graphics.TOP);
        GraphicsUtil.drawWhiteOutlinedText(g, "是", 0, 0xFFFFFF, 
                0, canvas.getHeight() - g.getFont().getHeight(), 0);
        GraphicsUtil.drawWhiteOutlinedText(g, "否", 0, 0xFFFFFF, 
                canvas.getWidth() - g.getFont().stringWidth("否"), 
                canvas.getHeight() - g.getFont().getHeight(), 0);
    }

    public final void handleInput(int keyCode, int x, int y) {
        // The left hit box is 32 pixels square and starts 16 pixels above the bottom edge, so only
        // its top half lies on screen.
        if (keyCode == 32 || GraphicsUtil.isInRect(x, y, 0, 
                canvas.getHeight() - 16, 32, 32)) {
            // If any sound call throws, the stack trace is printed and the screen stays, so the
            // prompt can be answered again.
            try {
                GameCanvas.soundPlayer.setEnabled(true);
                GameCanvas.soundPlayer.loadTrack((byte)0, (byte)-1);
                GameCanvas.soundPlayer.play();

                canvas.setScreen(new SplashScreen2(canvas));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (keyCode == 64 || GraphicsUtil.isInRect(x, y, canvas.getWidth() - 16, 
                canvas.getHeight() - 16, 16, 16)) {
            canvas.setScreen(new SplashScreen2(canvas));
        }
    }
}
