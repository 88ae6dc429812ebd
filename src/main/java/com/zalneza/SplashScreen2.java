/*
 * Title splash that lays a FadeScreen in mode 0 over itself when built, then leaves for the main
 * menu after a count of input calls or on the first real input.
 */
package com.zalneza;

import com.GameCanvas;
import com.ui.GraphicsUtil;
import com.ui.ScreenLayer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Splash screen showing the title image.
 * Moves on to the main menu after a delay or on any input.
 */
public final class SplashScreen2 extends ScreenLayer {
	
	private GameCanvas canvas;
	
	private Image bgImage;
	private Image titleImage;
	
	private int timer = 0;
	
	public SplashScreen2(GameCanvas parent) {
		canvas = parent;
		
		bgImage = GraphicsUtil.loadImageIfNull(bgImage, "/image/backgrounds/beginBg01.png");
		titleImage = GraphicsUtil.loadImageIfNull(titleImage, "/image/words/words07.png");
		
		appendLayer(new FadeScreen(canvas, 0));
	}
	
	public final void handleInput(int key, int pointerX, int pointerY) {
		// timer counts handleInput calls, so the 201st call switches to the main menu.
		if (timer ++ >= 200) {
			canvas.setScreen(new MainMenuScreen(canvas, 0));
			return;
		}
		
		// Any key, or pointer coordinates other than 999,999, set timer to 200, so the next call
		// switches screens.
		if ((key != 0) || pointerX != 999 || pointerY != 999) {
			timer = 200;
		 }
	}
	
	public final void paint(Graphics g) {
		g.setFont(canvas.getFont());
		
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
		
		// 绘制背景
		g.drawImage(bgImage, canvas.getWidth() >> 1, canvas.getHeight() >> 1, Graphics.HCENTER | Graphics.VCENTER);
		
		// 绘制标题
		g.drawImage(titleImage, canvas.getWidth() >> 1, canvas.getHeight() - ((canvas.getHeight() - bgImage.getHeight()) / 2) - 30, Graphics.HCENTER | Graphics.VCENTER);
	}
}
