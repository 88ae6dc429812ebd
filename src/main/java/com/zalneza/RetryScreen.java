/*
 * Shows a failure message with two buttons and routes the player's choice: key 32 or the left
 * button opens a ResultScreen, and key 64 or the right button returns to the main menu. Drawing
 * and hit testing both read the background and button images from MainMenuScreen's static fields,
 * so those images must be loaded before this screen is painted or handles input.
 */
package com.zalneza;

import com.GameCanvas;
import com.ui.GraphicsUtil;
import com.ui.ScreenLayer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/* 重新挑战的提示*/

public final class RetryScreen extends ScreenLayer {

	private GameCanvas canvas;

	public RetryScreen(GameCanvas canvas) {

		this.canvas = canvas;
	}
 
	/**
	 * markImage holds three equal frames side by side. Frame 1 goes bottom-left and frame 2
	 * bottom-right, both flush with the bottom edge of the background image.
	 */
	public final void paint(Graphics g) { 
		// 设置屏幕字体
		g.setFont(canvas.getFont());
		// 给屏幕赋予一个色值
		 
		g.setColor(0x2B0511);
		// 用这个色值填充屏幕
		g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
		// 给屏幕加入背景
		g.drawImage(MainMenuScreen.backgroundImage, canvas.getWidth() >> 1, canvas
				.getHeight() >> 1, Graphics.HCENTER | Graphics.VCENTER);
		// 屏幕中间添加文本
		GraphicsUtil.drawWhiteOutlinedText(g, "闯关失败", 0, 0xFFFFFF, canvas
				.getWidth() >> 1, canvas.getHeight() >> 1, Graphics.HCENTER
				| Graphics.TOP);
		// The first line is top-anchored at the vertical centre, and this second line sits 20 px
		// below it.
		GraphicsUtil.drawWhiteOutlinedText(g, "是否重新开始？", 0, 0xFFFFFF, canvas
				.getWidth() >> 1, (canvas.getHeight() >> 1) + 20,
				Graphics.HCENTER | Graphics.TOP);
		
		// 绘制按钮
		g.drawRegion(MainMenuScreen.markImage, (MainMenuScreen.markImage.getWidth() / 3) * 2, 0,
				(MainMenuScreen.markImage.getWidth() / 3), MainMenuScreen.markImage.getHeight(),
				Sprite.TRANS_NONE, canvas.getWidth()
						- (canvas.getWidth() - MainMenuScreen.backgroundImage.getWidth()) / 2
						- MainMenuScreen.markImage.getWidth() / 3, canvas.getHeight()
						- (canvas.getHeight() - MainMenuScreen.backgroundImage.getHeight())
						/ 2 - MainMenuScreen.markImage.getHeight(), 0);
		g.drawRegion(MainMenuScreen.markImage, MainMenuScreen.markImage.getWidth() / 3, 0,
				(MainMenuScreen.markImage.getWidth() / 3), MainMenuScreen.markImage.getHeight(),
				Sprite.TRANS_NONE, (canvas.getWidth() - MainMenuScreen.backgroundImage
						.getWidth()) / 2, canvas.getHeight()
						- (canvas.getHeight() - MainMenuScreen.backgroundImage.getHeight())
						/ 2 - MainMenuScreen.markImage.getHeight(), 0);
	}

	/**
	 * When confirm matches, the method returns before the back branch is checked. With a 240x320
	 * canvas and a 176x208 background, both buttons have their top edge at 320 - 56 - markImage
	 * height.
	 */
	public final void handleInput(int keyPressed, int pointerX, int pointerY) {
		boolean leftAction = false, rightAction = false;
		// The tap rectangles match the frames drawn in paint: each is one third of markImage wide,
		// its full height, and flush with the background's bottom edge and its left or right side.
		leftAction = GraphicsUtil.isInRect(pointerX, pointerY,
				(canvas.getWidth() - MainMenuScreen.backgroundImage.getWidth()) / 2, canvas
						.getHeight()
						- (canvas.getHeight() - MainMenuScreen.backgroundImage.getHeight())
						/ 2 - MainMenuScreen.markImage.getHeight(), MainMenuScreen.markImage.getWidth() / 3,
				MainMenuScreen.markImage.getHeight());
		rightAction = GraphicsUtil
				.isInRect(pointerX, pointerY, canvas.getWidth()
						- (canvas.getWidth() - MainMenuScreen.backgroundImage.getWidth()) / 2
						- MainMenuScreen.markImage.getWidth() / 3, canvas.getHeight()
						- (canvas.getHeight() - MainMenuScreen.backgroundImage.getHeight())
						/ 2 - MainMenuScreen.markImage.getHeight(), MainMenuScreen.markImage.getWidth() / 3,
						MainMenuScreen.markImage.getHeight());
		// 确认键
		if ((keyPressed == 32) | leftAction) {
			 
			// 跳转到游戏画面选择界面
			canvas.setScreen(new ResultScreen(canvas));
			return;
		} else if ((keyPressed == 64) // 右软键
				| rightAction) {
			// 跳转到主菜单界面
			canvas.setScreen(new MainMenuScreen(canvas, 0));
		}
	}
}
