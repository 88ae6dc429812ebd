/*
 * Level-complete prompt that saves progress as soon as it is built and then routes the player
 * onward. The constructor stores the higher of the cleared level id and GameScreen.unlockedLevel
 * as one int in the "mapId" record, so this write never records a level below
 * GameScreen.unlockedLevel. paint draws the message with two corner buttons, and handleInput maps
 * keys and taps on those buttons to the next screen.
 */
package com.zalneza;

import com.GameCanvas;
import com.PathFinder;
import com.ui.GraphicsUtil;
import com.ui.ScreenLayer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * Screen shown after clearing a level.
 * Prompts the player to continue to the next level.
 */
public final class LevelClearScreen extends ScreenLayer {
	private GameCanvas canvas;
	// 解锁到的关卡
	private int levelId;
	
	public LevelClearScreen(GameCanvas parent, int lvl) {
		
		canvas = parent;
		levelId = lvl;
		
		// 保存数据
		try {
			// Keeps the larger of the two values: lvl 7 over unlockedLevel 5 writes 7, while lvl 4
			// under unlockedLevel 6 still writes 6. GameScreen.unlockedLevel itself is not changed
			// here, and levelId is not read after this constructor.
			ByteArrayOutputStream recordStream = new ByteArrayOutputStream();
			DataOutputStream outputStream = new DataOutputStream(recordStream);
			// 保存到达的关卡
			if (levelId > GameScreen.unlockedLevel) {
				outputStream.writeInt(levelId);
			} else {
				outputStream.writeInt(GameScreen.unlockedLevel);
			}
			PathFinder.saveRecord("mapId", recordStream.toByteArray());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public final void paint(Graphics g) {
		
		g.setFont(canvas.getFont());
		
		g.setColor(0x2B0511);
		g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
		
		g.drawImage(MainMenuScreen.backgroundImage, canvas.getWidth() >> 1, canvas.getHeight() >> 1, Graphics.HCENTER | Graphics.VCENTER);
		
		GraphicsUtil.drawWhiteOutlinedText(g, "闯关成功", 0, 0xFFFFFF, canvas.getWidth() >> 1, canvas.getHeight() >> 1, Graphics.HCENTER | Graphics.TOP);
		GraphicsUtil.drawWhiteOutlinedText(g, "是否进行下一关?", 0, 0xFFFFFF, canvas.getWidth() >> 1, (canvas.getHeight() >> 1) + 20, Graphics.HCENTER | Graphics.TOP);
		
		// Third frame of markImage at the background's bottom-right corner, second frame at its
		// bottom-left; handleInput tests taps against these same rectangles.
		g.drawRegion(MainMenuScreen.markImage, ((MainMenuScreen.markImage.getWidth() / 3) << 1), 0, MainMenuScreen.markImage.getWidth() / 3, MainMenuScreen.markImage.getHeight(), Sprite.TRANS_NONE, canvas.getWidth() - ((canvas.getWidth() - MainMenuScreen.backgroundImage.getWidth()) / 2) - (MainMenuScreen.markImage.getWidth() / 3), canvas.getHeight() - ((canvas.getHeight() - MainMenuScreen.backgroundImage.getHeight()) / 2) - MainMenuScreen.markImage.getHeight(), 0);
		g.drawRegion(MainMenuScreen.markImage, (MainMenuScreen.markImage.getWidth() / 3), 0, MainMenuScreen.markImage.getWidth() / 3, MainMenuScreen.markImage.getHeight(), Sprite.TRANS_NONE, (canvas.getWidth() - MainMenuScreen.backgroundImage.getWidth()) / 2, canvas.getHeight() - ((canvas.getHeight() - MainMenuScreen.backgroundImage.getHeight()) / 2) - MainMenuScreen.markImage.getHeight(), 0);
	}
	
	public final void handleInput(int key, int pointerX, int pointerY) {
		boolean leftAction = GraphicsUtil.isInRect(pointerX, pointerY, (canvas.getWidth() - MainMenuScreen.backgroundImage.getWidth()) / 2, canvas.getHeight() - ((canvas.getHeight() - MainMenuScreen.backgroundImage.getHeight()) / 2) - MainMenuScreen.markImage.getHeight(), MainMenuScreen.markImage.getWidth() / 3, MainMenuScreen.markImage.getHeight());
		boolean rightAction = GraphicsUtil.isInRect(pointerX, pointerY, (canvas.getWidth() - ((canvas.getWidth() - MainMenuScreen.backgroundImage.getWidth()) / 2) - MainMenuScreen.markImage.getWidth() / 3), canvas.getHeight() - ((canvas.getHeight() - MainMenuScreen.backgroundImage.getHeight()) / 2) - MainMenuScreen.markImage.getHeight(), MainMenuScreen.markImage.getWidth() / 3, MainMenuScreen.markImage.getHeight());
		
		// Keys 32, 16, 4096 or a tap on the bottom-left button open level selection; key 64 or the
		// bottom-right button returns to the main menu.
		if (key == 32 | key == 16 | key == 4096 | leftAction) {
			canvas.setScreen(new LevelSelectScreen(canvas));
		} else if (key == 64 | rightAction) {
			canvas.setScreen(new MainMenuScreen(canvas, 0));
		}
	}
}
