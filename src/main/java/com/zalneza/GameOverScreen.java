/*
 * Game-over prompt that records the finished score and then lets the player replay or leave. The
 * constructor picks one of six static score tables from the mode in MainMenuScreen3.selection and
 * the difficulty in MainMenuScreen2.selectedIndex, and inserts GameScreen.score into it. saveScore
 * then persists that table under a record name chosen from the same two statics, so both switches
 * must stay in step. paint and handleInput share one layout, so the two corner buttons that are
 * drawn are the same rectangles tested for taps.
 */
package com.zalneza;

import com.GameCanvas;
import com.PathFinder;
import com.ui.GraphicsUtil;
import com.ui.ScreenLayer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * Screen displayed when the game ends.
 * Shows a yes/no prompt; restarts the game or returns to the main menu.
 */
public final class GameOverScreen extends ScreenLayer {
	private GameCanvas canvas;
	private Font font;

	/**
	 * Saves the score into the high score table of the current mode and difficulty.
	 * @param parent the game canvas instance
	 */
	public GameOverScreen(GameCanvas parent, String gameMode, String message, int resultMode) {
		canvas = parent;
		
		font = canvas.getFont();
		
		if (gameMode != null) {
			GraphicsUtil.splitRichText(font, message, 220);
		}
		
		// A selection or difficulty outside 0 to 2 matches no case, so no table is updated or
		// saved.
		switch (MainMenuScreen3.selection) {
		case 0:		// 经典模式
			switch (MainMenuScreen2.selectedIndex) {
			case 0:	// 简单难度
				// 保存分数
				saveScore(MainMenuScreen3.classicEasyScores);
				break;
			case 1:	// 中等难度
				saveScore(MainMenuScreen3.classicNormalScores);
				break;
			case 2:	// 困难难度
				saveScore(MainMenuScreen3.classicHardScores);
				break;
			}
			break;
		case 1:		// 创意模式
			switch (MainMenuScreen2.selectedIndex) {
			case 0:	// 简单难度
				saveScore(MainMenuScreen3.modernEasyScores);
				break;
			case 1:	// 中等难度
				saveScore(MainMenuScreen3.modernNormalScores);
				break;
			case 2:	// 困难难度
				saveScore(MainMenuScreen3.modernHardScores);
				break;
			}
			break;
		}
	}
	
	public final void paint(Graphics g) {
		
		g.setFont(canvas.getFont());
		
		g.setColor(0x2B0511);
		g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
		
		g.drawImage(MainMenuScreen.backgroundImage, canvas.getWidth() >> 1, canvas.getHeight() >> 1, Graphics.HCENTER | Graphics.VCENTER);
		
		GraphicsUtil.drawWhiteOutlinedText(g, "游戏结束，是否重新开始？", 0, 0xFFFFFF, canvas.getWidth() >> 1, canvas.getHeight() >> 1, Graphics.HCENTER | Graphics.TOP);
		
		// markImage holds three equal-width frames; the third is drawn at the bottom-right corner
		// of the centered background and the second at its bottom-left, matching the right and
		// left hit boxes in handleInput.
		g.drawRegion(MainMenuScreen.markImage, ((MainMenuScreen.markImage.getWidth() / 3) << 1), 0, MainMenuScreen.markImage.getWidth() / 3, MainMenuScreen.markImage.getHeight(), Sprite.TRANS_NONE, canvas.getWidth() - ((canvas.getWidth() - MainMenuScreen.backgroundImage.getWidth()) / 2) - (MainMenuScreen.markImage.getWidth() / 3), canvas.getHeight() - ((canvas.getHeight() - MainMenuScreen.backgroundImage.getHeight()) / 2) - MainMenuScreen.markImage.getHeight(), 0);
		g.drawRegion(MainMenuScreen.markImage, (MainMenuScreen.markImage.getWidth() / 3), 0, MainMenuScreen.markImage.getWidth() / 3, MainMenuScreen.markImage.getHeight(), Sprite.TRANS_NONE, (canvas.getWidth() - MainMenuScreen.backgroundImage.getWidth()) / 2, canvas.getHeight() - ((canvas.getHeight() - MainMenuScreen.backgroundImage.getHeight()) / 2) - MainMenuScreen.markImage.getHeight(), 0);
	}
	
	public final void handleInput(int key, int pointerX, int pointerY) {
		// Pointer hit boxes for the two corner frames drawn by paint: left is the bottom-left
		// frame, right the bottom-right one.
		boolean leftAction = GraphicsUtil.isInRect(pointerX, pointerY, (canvas.getWidth() - MainMenuScreen.backgroundImage.getWidth()) / 2, canvas.getHeight() - ((canvas.getHeight() - MainMenuScreen.backgroundImage.getHeight()) / 2) - MainMenuScreen.markImage.getHeight(), MainMenuScreen.markImage.getWidth() / 3, MainMenuScreen.markImage.getHeight());
		boolean rightAction = GraphicsUtil.isInRect(pointerX, pointerY, (canvas.getWidth() - ((canvas.getWidth() - MainMenuScreen.backgroundImage.getWidth()) / 2) - MainMenuScreen.markImage.getWidth() / 3), canvas.getHeight() - ((canvas.getHeight() - MainMenuScreen.backgroundImage.getHeight()) / 2) - MainMenuScreen.markImage.getHeight(), MainMenuScreen.markImage.getWidth() / 3, MainMenuScreen.markImage.getHeight());
		
		// Keys 32, 16, 4096 or a left tap replay; every difficulty builds the same GameScreen,
		// with classic mode (selection 0) getting the stored special-ball queue and the other mode
		// getting null.
		if (key == 32 | key == 16 | key == 4096 | leftAction) {
			switch (MainMenuScreen2.selectedIndex) {
			case 0:
				// 简单难度
				if (MainMenuScreen3.selection == 0) {
					// 经典模式
					canvas.setScreen(new GameScreen(canvas, 0, 0, 5, 3, MainMenuScreen2.specBallQueue, MainMenuScreen3.selection));
				} else {
					// 创意模式
					canvas.setScreen(new GameScreen(canvas, 0, 0, 5, 3, null, MainMenuScreen3.selection));
				}
				break;
			case 1:
				// 中等难度
				if (MainMenuScreen3.selection == 0) {
					// 经典模式
					canvas.setScreen(new GameScreen(canvas, 0, 0, 5, 3, MainMenuScreen2.specBallQueue, MainMenuScreen3.selection));
				} else {
					// 创意模式
					canvas.setScreen(new GameScreen(canvas, 0, 0, 5, 3, null, MainMenuScreen3.selection));
				}
				break;
			case 2:
				// 困难难度
				if (MainMenuScreen3.selection == 0) {
					// 经典模式
					canvas.setScreen(new GameScreen(canvas, 0, 0, 5, 3, MainMenuScreen2.specBallQueue, MainMenuScreen3.selection));
				} else {
					// 创意模式
					canvas.setScreen(new GameScreen(canvas, 0, 0, 5, 3, null, MainMenuScreen3.selection));
				}
				break;
			}
		} else if (key == 64 | rightAction) {
			canvas.setScreen(new MainMenuScreen(canvas, 0));
		}
	}
	
	/**
	 * Inserts GameScreen.score into a table kept in descending order, dropping its last entry,
	 * then writes the first ten entries; the array must hold at least ten ints, or scores[i]
	 * throws while writing.
	 */
	private static void saveScore(int[] scores) {
		for (int i = 0; i < scores.length - 1; i++) {
			// Strict < places a score that ties an existing one below it. Example: [50,40,30,20]
			// with score 35 stops at i=2; the inner swaps carry 30 to index 3 and drop 20, then
			// index 2 becomes 35, giving [50,40,35,30].
			if (scores[i] < GameScreen.score) {
				for (int j = i + 1; j < scores.length; j ++) {
					int temp = scores[j];
					scores[j] = scores[i];
					scores[i] = temp;
				}
				scores[i] = GameScreen.score;
				break;
			}
		}
		// The table is written as ten big-endian ints; any IOException is only printed, and the
		// array already updated in memory keeps the new score either way.
		try {
			// 保存数据
			ByteArrayOutputStream recordStream = new ByteArrayOutputStream();
			DataOutputStream outputStream = new DataOutputStream(recordStream);
			for (int i = 0; i < 10; i ++) {
				outputStream.writeInt(scores[i]);
			}
			
			switch (MainMenuScreen3.selection) {
			case 0:		// 经典模式
				switch (MainMenuScreen2.selectedIndex) {
				case 0:	// 简单难度
					// 保存分数
					PathFinder.saveRecord("classicEazyScore", recordStream.toByteArray());
					break;
				case 1:	// 中等难度
					PathFinder.saveRecord("classicNormalScore", recordStream.toByteArray());
					break;
				case 2:	// 困难难度
					PathFinder.saveRecord("classicHardScore", recordStream.toByteArray());
					break;
				}
				break;
			case 1:		// 创意模式
				switch (MainMenuScreen2.selectedIndex) {
				case 0:	// 简单难度
					PathFinder.saveRecord("modernEazyScore", recordStream.toByteArray());
					break;
				case 1:	// 中等难度
					PathFinder.saveRecord("modernNormalScore", recordStream.toByteArray());
					break;
				case 2:	// 困难难度
					PathFinder.saveRecord("modernHardScore", recordStream.toByteArray());
					break;
				}
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
}
