/*
 * Difficulty menu for a chosen game mode that starts a game from the highlighted row. The row
 * choice lives in the static selectedIndex and, in mode 0, the matching special-ball queue lives
 * in the static specBallQueue; GameOverScreen later reads both to save scores and to replay.
 * handleInput first applies taps, then reloads the queue, then handles navigation keys and finally
 * confirm or back, so a row changed by a key takes effect on the next call.
 */
package com.zalneza;

import com.GameCanvas;
import com.GameMIDlet;
import com.ui.GraphicsUtil;
import com.ui.ScreenLayer;
import app.ui.ActivateCanvas;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Difficulty selection screen shown after choosing a game mode
 * (e.g. classic or modern play).
 */
public final class MainMenuScreen2 extends ScreenLayer {

	private GameCanvas canvas;
	
	/**
	 * Game mode passed in: 0 builds a LevelLoader and hands the special-ball queue to GameScreen,
	 * while 1 hands over null.
	 */
	private int mode;
	
	/**
	 * Static, so the highlighted difficulty carries over to new instances of this screen and is
	 * read by GameOverScreen; the code keeps it within 0 to 2.
	 */
	public static int selectedIndex;
	
	// 关卡数据加载器
	private LevelLoader levelLoader;
	
	// 当前关卡的特殊球队列
	public static int[] specBallQueue;
		
	private Image wordsImage;
	
	public MainMenuScreen2(GameCanvas parent, int gameMode) {
		canvas = parent;
		
		mode = gameMode;
		wordsImage = GraphicsUtil.loadImageIfNull(wordsImage, "/image/words/words03.png");
		// Only mode 0 gets a LevelLoader, and handleInput touches it only under mode == 0 checks,
		// so in mode 1 it stays null.
		if (gameMode == 0) {
			levelLoader = new LevelLoader();
		}
	}
	
	public final void paint(Graphics g) {
		
		g.setColor(0x2B0511);
		g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
		
		g.drawImage(MainMenuScreen.backgroundImage, canvas.getWidth() >> 1, canvas.getHeight() >> 1, Graphics.HCENTER | Graphics.VCENTER);
		
		// wordsImage is split into three equal horizontal strips, one per difficulty row, drawn 30
		// px apart and centered at height/2 - 10, height/2 + 20 and height/2 + 50.
		for (int i = 0; i < 3; i ++) {
			if (i == selectedIndex) {
				// 绘制选中标记
				GraphicsUtil.drawMark(g, true, canvas.getWidth() >> 1, (canvas.getHeight() >> 1) + (i * 30) - 10);
			} else {
				GraphicsUtil.drawMark(g, false, canvas.getWidth() >> 1, (canvas.getHeight() >> 1) + (i * 30) - 10);
			}
			
			g.drawRegion(wordsImage, 0, i * (wordsImage.getHeight() / 3), wordsImage.getWidth(), wordsImage.getHeight() / 3, Sprite.TRANS_NONE, 
					canvas.getWidth() >> 1, (canvas.getHeight() >> 1) + (i * 30) - 10, Graphics.HCENTER | Graphics.VCENTER);
		}
		
		g.drawRegion(MainMenuScreen.markImage, ((MainMenuScreen.markImage.getWidth() / 3) << 1), 0, MainMenuScreen.markImage.getWidth() / 3, MainMenuScreen.markImage.getHeight(), Sprite.TRANS_NONE, canvas.getWidth() - ((canvas.getWidth() - MainMenuScreen.backgroundImage.getWidth()) / 2) - (MainMenuScreen.markImage.getWidth() / 3), canvas.getHeight() - ((canvas.getHeight() - MainMenuScreen.backgroundImage.getHeight()) / 2) - MainMenuScreen.markImage.getHeight(), 0);
		g.drawRegion(MainMenuScreen.markImage, (MainMenuScreen.markImage.getWidth() / 3), 0, MainMenuScreen.markImage.getWidth() / 3, MainMenuScreen.markImage.getHeight(), Sprite.TRANS_NONE, (canvas.getWidth() - MainMenuScreen.backgroundImage.getWidth()) / 2, canvas.getHeight() - ((canvas.getHeight() - MainMenuScreen.backgroundImage.getHeight()) / 2) - MainMenuScreen.markImage.getHeight(), 0);
	}

	public final void handleInput(int key, int pointerX, int pointerY) {
		boolean item0 = false, item1 = false, item2 = false;
		boolean leftAction = GraphicsUtil.isInRect(pointerX, pointerY, (canvas.getWidth() - MainMenuScreen.backgroundImage.getWidth()) / 2, canvas.getHeight() - ((canvas.getHeight() - MainMenuScreen.backgroundImage.getHeight()) / 2) - MainMenuScreen.markImage.getHeight(), MainMenuScreen.markImage.getWidth() / 3, MainMenuScreen.markImage.getHeight());
		boolean rightAction = GraphicsUtil.isInRect(pointerX, pointerY, (canvas.getWidth() - ((canvas.getWidth() - MainMenuScreen.backgroundImage.getWidth()) / 2) - MainMenuScreen.markImage.getWidth() / 3), canvas.getHeight() - ((canvas.getHeight() - MainMenuScreen.backgroundImage.getHeight()) / 2) - MainMenuScreen.markImage.getHeight(), MainMenuScreen.markImage.getWidth() / 3, MainMenuScreen.markImage.getHeight());
		// Each row's tap box is 100 by 20, starts 60 px into the background and is vertically
		// centered on the row paint draws; row 0 spans height/2 - 20 to height/2.
		item0 = GraphicsUtil.isInRect(pointerX, pointerY, ((canvas.getWidth() - MainMenuScreen.backgroundImage.getWidth()) / 2) + 60, ((canvas.getHeight() >> 1) - 20), 100, 20);
		item1 = GraphicsUtil.isInRect(pointerX, pointerY, ((canvas.getWidth() - MainMenuScreen.backgroundImage.getWidth()) / 2) + 60, ((canvas.getHeight() >> 1) + 10), 100, 20);
		item2 = GraphicsUtil.isInRect(pointerX, pointerY, ((canvas.getWidth() - MainMenuScreen.backgroundImage.getWidth()) / 2) + 60, ((canvas.getHeight() >> 1) + 40), 100, 20);
		// A tapped row becomes the selected difficulty, which the game and its score table read.
		if (item0 | item1 | item2) {
			selectedIndex = item0 ? 0 : item1 ? 1 : 2;
		}
		
		// 加载当前关卡的特殊球队列
		if (mode == 0) {
			// Runs on every input call and uses the difficulty highlighted before this call's
			// navigation, or the tapped one, so the queue follows the selected row.
			levelLoader.loadSpecBallQueue(selectedIndex);
			specBallQueue = levelLoader.getSpecBallQueue();
		}
		
		// Any of the three rows starts a game with the same arguments, at the tapped difficulty.
		if (item0) {
			switch (mode) {
			case 0:
				// 经典模式
				canvas.setScreen(new GameScreen(canvas, 0, 0, 5, 3, specBallQueue, mode));
				break;
			case 1:
				// 创意模式
				canvas.setScreen(new GameScreen(canvas, 0, 0, 5, 3, null, mode));
				break;
			}
		} else if (item1) {
			switch (mode) {
			case 0:
				// 经典模式
				canvas.setScreen(new GameScreen(canvas, 0, 0, 5, 3, specBallQueue, mode));
				break;
			case 1:
				// 创意模式
				canvas.setScreen(new GameScreen(canvas, 0, 0, 5, 3, null, mode));
				break;
			}
		} else if (item2) {
			switch (mode) {
			case 0:
				// 经典模式
				canvas.setScreen(new GameScreen(canvas, 0, 0, 5, 3, specBallQueue, mode));
				break;
			case 1:
				// 创意模式
				canvas.setScreen(new GameScreen(canvas, 0, 0, 5, 3, null, mode));
				break;
			}
		}
		
		// Keys 2 or 32768 move down and keys 1 or 512 move up, wrapping within 0 to 2; e.g. up
		// from 0 gives 2.
		if (key == 2 | key == 32768) {
			selectedIndex ++;
			if (selectedIndex > 2) {
				selectedIndex = 0;
			}
		} else if (key == 1 | key == 512) {
			// This reload uses the row before the move, and its result is only copied to
			// specBallQueue by the next call's reload.
			if (mode == 0) {
				// 经典模式
				levelLoader.loadSpecBallQueue(selectedIndex);
			}
			selectedIndex --;
			if (selectedIndex < 0) {
				selectedIndex = 2;
			}
		}
		
		// Keys 16, 32, 4096 or a tap on the bottom-left button start the game at the current row;
		// all three rows use the same GameScreen arguments.
		if (key == 16 | key == 32 | leftAction | key == 4096) {
			// 启动游戏
			switch (selectedIndex) {
			case 0:
				// 简单难度
				if (mode == 0) {
					// 经典模式
					canvas.setScreen(new GameScreen(canvas, 0, 0, 5, 3, specBallQueue, mode));
				} else {
					// 创意模式
					canvas.setScreen(new GameScreen(canvas, 0, 0, 5, 3, null, mode));
				}
				break;
			case 1:
				// 中等难度
				if (mode == 0) {
					// 经典模式
					canvas.setScreen(new GameScreen(canvas, 0, 0, 5, 3, specBallQueue, mode));
				} else {
					// 创意模式
					canvas.setScreen(new GameScreen(canvas, 0, 0, 5, 3, null, mode));
				}
				break;
			case 2:
				// 困难难度
				if (mode == 0) {
					// 经典模式
					canvas.setScreen(new GameScreen(canvas, 0, 0, 5, 3, specBallQueue, mode));
				} else {
					// 创意模式
					canvas.setScreen(new GameScreen(canvas, 0, 0, 5, 3, null, mode));
				}
				break;
			}
		} else if (key == 64 | rightAction) {
			// 返回选择界面
			if (ActivateCanvas.runActivation()) {
			    // Either result of runActivation() makes the canvas current and full screen again;
			    // only a true result moves on to MainMenuScreen3, otherwise this menu stays.
			    Display display = Display.getDisplay(GameMIDlet.instance);
			    //显示
			    display.setCurrent(canvas);
			    //全屏
				canvas.setFullScreenMode(true);
				canvas.setScreen(new MainMenuScreen3(canvas));
			}else{
			    Display display = Display.getDisplay(GameMIDlet.instance);
			    //显示
			    display.setCurrent(canvas);
			    //全屏
				canvas.setFullScreenMode(true);
			}
		}
	} 
}
