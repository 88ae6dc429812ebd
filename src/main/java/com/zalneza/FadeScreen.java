/*
 * Transition layer that covers the screen with a grid of black rounded squares that shrink about
 * fixed centers. handleInput advances the frame counter once per call and ends the effect through
 * the canvas's goBack(). paint sizes and places every square from that counter, so the length of
 * the animation is counted in input calls.
 */
package com.zalneza;

import com.GameCanvas;
import com.ui.ScreenLayer;

import javax.microedition.lcdui.Graphics;

/**
 * Transition layer drawing a grid of shrinking rounded rectangles,
 * then advancing the canvas.
 */
public final class FadeScreen extends ScreenLayer {
	private GameCanvas canvas;
	private int frame;
	private int mode;
	
	public FadeScreen(GameCanvas parent, int transitionMode) {
		canvas = parent;
		mode = transitionMode;
	}
	
	public final void handleInput(int key, int pointerX, int pointerY) {
		switch (mode) {
		case 0:
			// frame++ > 35 first holds on the 37th call. goBack() then removes this layer.
			if (frame ++ > 35) {
				canvas.goBack();
				return;
			}
			break;
		case 1:
			if (frame ++ > 35) {
				canvas.goBack();
			}
			break;
		}
	}

	public final void paint(Graphics g) {
		
		g.setFont(canvas.getFont());
		
		g.setColor(0x8C8C8C);
		
		switch (mode) {
		case 0:
			for (int i = 0; i <= 20; i ++) {
				for (int j = 0; j <= 20; j ++) {
					g.setColor(0x000000);
					// A square starts 40 - 2j wide, loses one pixel per frame and shifts by
					// frame/2, so its center stays at i*30+10, j*30+10 from the centered origin;
					// e.g. j=5 at frame 10 is 20 wide.
					g.fillRoundRect(((canvas.getWidth() - GameCanvas.baseWidth) / 2) + (i * 30) + (frame >> 1) + j - 10, ((canvas.getHeight() - GameCanvas.baseHeight) / 2) + (j * 30) + (frame >> 1) + j - 10, 30 - frame - (j << 1) + 10, 30 - frame - (j << 1) + 10, 15, 15);
				}
			}
			break;
		case 1:
			for (int i = 0; i < 14; i ++) {
				for (int j = 0; j < 10; j ++) {
					g.setColor(0x000000);
					// Here the size follows the column j, so column 9 starts 22 wide and is the
					// first to reach zero width.
					g.fillRoundRect(((canvas.getWidth() - GameCanvas.baseWidth) / 2) + (j * 30) + (frame >> 1) + j - 10, ((canvas.getHeight() - GameCanvas.baseHeight) / 2) + (i * 30) + (frame >> 1) + j - 10, 30 - frame - (j << 1) + 10, 30 - frame - (j << 1) + 10, 15, 15);
				}
			}
			break;
		}
	}
}
