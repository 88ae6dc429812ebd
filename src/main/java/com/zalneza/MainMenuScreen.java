/*
 * Runs a menu screen in two layouts: mode 0 is a seven-row start menu, and mode 1 is an eight-row
 * in-game menu whose first row goes back. The constructor loads the shared images once into static
 * fields, derives the menu origin from the canvas and background sizes, and sets row height and
 * spacing for the mode. handleInput moves a wrapping selection, tests taps against the rows, and
 * on a confirm key dispatches through itemOrder. Each action either replaces the screen or appends
 * a layer such as high scores, options, or a help, about or exit text box. paint redraws the
 * background, one mark per row and each row's label cut from the words image.
 */
package com.zalneza;

import com.GameMIDlet;
import com.GameCanvas;
import app.ui.ActivateCanvas;
import com.ui.GraphicsUtil;
import com.ui.ScreenLayer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainMenuScreen extends ScreenLayer
{
	/**
	 * Shared with ResultScreen, which reads backgroundImage and markImage directly. A MainMenuScreen
	 * must be constructed before a ResultScreen, or those reads find null images.
	 */
	public static Image backgroundImage;

	/**
	 * Loaded from mark03.png; ResultScreen cuts it into three equal-width columns and draws the
	 * second and third at the background's bottom corners.
	 */
	public static Image markImage;

	/**
	 * Static like the other images, so loadImageIfNull reads it only on the first construction.
	 */
	private static Image wordsImage;

	// Enables the touch hit tests on the menu screens
	public static boolean touchEnabled;

	private GameCanvas canvas;

	// 0: start menu, 1: in-game menu with an extra first item
	private int mode;

	/**
	 * Highlighted row, kept between 0 and itemOrder.length - 1; each new instance starts on row 0.
	 */
	private int selectedIndex;

	/**
	 * Left edge of the tap rows, 10 px inside the centred background; with a 240x320 canvas and a
	 * 220x300 background it is 10 + 10 = 20.
	 */
	private int menuX;

	/**
	 * Top edge of the centred background; in the same example it is (320 - 300) / 2 = 10.
	 */
	private int menuY;

	/**
	 * Distance from menuY to row 0's centre; row i is centred at menuY + menuOffset + i *
	 * (itemHeight + itemSpacing), so mode 0's row 6 sits at 10 + 30 + 6 * 30 = 220.
	 */
	private int menuOffset;

	/**
	 * Maps each displayed row to an action id; both modes fill it with 0, 1, 2 and so on, so row i
	 * runs action i.
	 */
	private int[] itemOrder;

	/**
	 * Also sets the height of each tap rectangle and the side of mode 1's exit tap square.
	 */
	private int itemHeight;

	private int itemSpacing;

	/**
	 * Body of the help layer, one instruction per newline-separated line.
	 */
	private String helpText = "上键或2键:向上移动选框\n下键或8键:向下移动选框\n左键或4键:向左移动选框\n右键或6键:向右移动选框\n确认键或5键:确认选择\n左软键:左功能菜单\n右软键:右功能菜单";

	/**
	 * Body of the about layer, split into lines at each newline.
	 */
	private String aboutText = "策划:李明\n美术:陈芳、刘强\n程序:周杰\n客服电话:000-00000000\nEmail:support@studio.example\n开发商:示例工作室";

	/**
	 * Question shown by every exit layer, whether it is opened from the last row or, in mode 1, by
	 * key 64 or the corner tap.
	 */
	private String exitPrompt = "你确定要退出游戏吗?";

	public MainMenuScreen(GameCanvas canvas, int mode)
	{
		appendLayer(new FadeScreen(canvas, 1));
		this.canvas = canvas;
		this.mode = mode;
		backgroundImage = GraphicsUtil.loadImageIfNull(backgroundImage, "/image/backgrounds/beginBg05.png");
		wordsImage = GraphicsUtil.loadImageIfNull(wordsImage, "/image/words/words01.png");
		markImage = GraphicsUtil.loadImageIfNull(markImage, "/image/marks/mark03.png");
		menuX = (canvas.getWidth() - backgroundImage.getWidth()) / 2 + 10;
		menuY = (canvas.getHeight() - backgroundImage.getHeight()) / 2;
		// Every construction turns taps on, both for this menu and for ResultScreen, which reads
		// the same flag.
		touchEnabled = true;
		// A mode other than 0 or 1 leaves itemOrder null, and handleInput and paint then do
		// nothing for that mode.
		switch (mode)
		{
		case 0:
			itemOrder = new int[7];
			menuOffset = 30;
			itemHeight = 24;
			itemSpacing = 6;
			for (int i = 0; i < itemOrder.length; i++)
			{
				itemOrder[i] = i;
			}
			break;

		case 1:
			// The rows are tighter here (22 + 4 = 26 instead of 30), so eight rows end near where
			// mode 0's seven do: the last centre is 30 + 7 * 26 = 212 below menuY, against 30 + 6
			// * 30 = 210.
			itemOrder = new int[8];
			menuOffset = 30;
			itemHeight = 22;
			itemSpacing = 4;
			for (int i = 0; i < itemOrder.length; i++)
			{
				itemOrder[i] = i;
			}
			break;
		}
	}

	/**
	 * Key navigation, the tap tests and the confirm dispatch are checked one after another in the
	 * same call, so a tap is handled whatever keyCode holds.
	 */
	public final void handleInput(int keyCode, int x, int y)
	{
		switch (mode)
		{
		case 0:
			// The selection wraps at both ends: moving down from the last row goes to 0, and
			// moving up from 0 goes to the last row.
			if ((keyCode == 2) || (keyCode == Canvas.KEY_NUM8))
			{
				selectedIndex += 1;
				if (selectedIndex > itemOrder.length - 1)
				{
					selectedIndex = 0;
				}
			}
			else if ((keyCode == 1) || (keyCode == Canvas.KEY_NUM2))
			{
				selectedIndex -= 1;
				if (selectedIndex < 0)
				{
					selectedIndex = (itemOrder.length - 1);
				}
			}
			if (touchEnabled)
			{
				// The tap rows use the painted rows' multipliers 0..6, each shifted up by half the
				// mark height.
				if (GraphicsUtil.isInRect(x, y, menuX, menuY + menuOffset + (itemHeight + itemSpacing) * 0 - markImage.getHeight() / 2, backgroundImage.getWidth() - 21, itemHeight))
				{
					canvas.setScreen(new LevelSelectScreen(canvas));
				}
				else if (GraphicsUtil.isInRect(x, y, menuX, menuY + menuOffset + (itemHeight + itemSpacing) * 1 - markImage.getHeight() / 2, backgroundImage.getWidth(), itemHeight))
				{
					// Both outcomes make this canvas current and full-screen again; only a true
					// result also switches to MainMenuScreen3.
					if (ActivateCanvas.runActivation())
					{
						Display.getDisplay(GameMIDlet.instance).setCurrent(canvas);
						canvas.setFullScreenMode(true);
						canvas.setScreen(new MainMenuScreen3(canvas));
					}
					else
					{
						Display.getDisplay(GameMIDlet.instance).setCurrent(canvas);
						canvas.setFullScreenMode(true);
					}
				}
				else if (GraphicsUtil.isInRect(x, y, menuX, menuY + menuOffset + (itemHeight + itemSpacing) * 2 - markImage.getHeight() / 2, backgroundImage.getWidth() - 21, itemHeight))
				{
					// Rows 2 to 6 append a layer to this menu rather than calling setScreen.
					appendLayer(new HighScoreScreen(canvas));
				}
				else if (GraphicsUtil.isInRect(x, y, menuX, menuY + menuOffset + (itemHeight + itemSpacing) * 3 - markImage.getHeight() / 2, backgroundImage.getWidth() - 21, itemHeight))
				{
					appendLayer(new OptionMenuScreen(canvas));
				}
				else if (GraphicsUtil.isInRect(x, y, menuX, menuY + menuOffset + (itemHeight + itemSpacing) * 4 - markImage.getHeight() / 2, backgroundImage.getWidth() - 21, itemHeight))
				{
					appendLayer(new MenuScreen(canvas, helpText, canvas.getWidth(), canvas.getHeight(), "help"));
				}
				else if (GraphicsUtil.isInRect(x, y, menuX, menuY + menuOffset + (itemHeight + itemSpacing) * 5 - markImage.getHeight() / 2, backgroundImage.getWidth() - 21, itemHeight))
				{
					appendLayer(new MenuScreen(canvas, aboutText, canvas.getWidth(), canvas.getHeight(), "about"));
				}
				else if (GraphicsUtil.isInRect(x, y, menuX, menuY + menuOffset + (itemHeight + itemSpacing) * 6 - markImage.getHeight() / 2, backgroundImage.getWidth() - 21, itemHeight))
				{
					appendLayer(new MenuScreen(canvas, exitPrompt, canvas.getWidth(), canvas.getHeight(), "exit"));
				}
			}
			// Keys 16, 32 and 4096 confirm the row. With the identity order, selectedIndex 3 runs
			// case 3 and opens the options layer.
			if ((keyCode == 16) || (keyCode == 32) || (keyCode == 4096))
			{
				switch (itemOrder[selectedIndex])
				{
				case 0:
					canvas.setScreen(new LevelSelectScreen(canvas));
					break;

				case 1:
					if (ActivateCanvas.runActivation())
					{
						Display.getDisplay(GameMIDlet.instance).setCurrent(canvas);
						canvas.setFullScreenMode(true);
						canvas.setScreen(new MainMenuScreen3(canvas));
					}
					else
					{
						Display.getDisplay(GameMIDlet.instance).setCurrent(canvas);
						canvas.setFullScreenMode(true);
					}
					break;

				case 2:
					appendLayer(new HighScoreScreen(canvas));
					break;

				case 3:
					appendLayer(new OptionMenuScreen(canvas));
					break;

				case 4:
					appendLayer(new MenuScreen(canvas, helpText, canvas.getWidth(), canvas.getHeight(), "help"));
					break;

				case 5:
					appendLayer(new MenuScreen(canvas, aboutText, canvas.getWidth(), canvas.getHeight(), "about"));
					break;

				case 6:
					appendLayer(new MenuScreen(canvas, exitPrompt, canvas.getWidth(), canvas.getHeight(), "exit"));
					break;
				}
			}
			break;

		case 1:
			// Navigation wraps across all eight rows here, so moving up from row 0 selects row 7.
			if ((keyCode == 2) || (keyCode == Canvas.KEY_NUM8))
			{
				selectedIndex += 1;
				if (selectedIndex > itemOrder.length - 1)
				{
					selectedIndex = 0;
				}
			}
			else if ((keyCode == 1) || (keyCode == Canvas.KEY_NUM2))
			{
				selectedIndex -= 1;
				if (selectedIndex < 0)
				{
					selectedIndex = (itemOrder.length - 1);
				}
			}
			if (touchEnabled)
			{
				// Tap row i starts at menuY + menuOffset + i * 26 and is 22 px tall; with menuY
				// 10, row 1 covers y 66 to 88.
				if (GraphicsUtil.isInRect(x, y, (canvas.getWidth() - backgroundImage.getWidth()) / 2 + 10, menuY + menuOffset + (itemHeight + itemSpacing) * 0, backgroundImage.getWidth() - 21, itemHeight))
				{
					// Row 0 exists only in this mode and leaves the menu through goBack.
					canvas.goBack();
				}
				else if (GraphicsUtil.isInRect(x, y, (canvas.getWidth() - backgroundImage.getWidth()) / 2 + 10, menuY + menuOffset + (itemHeight + itemSpacing) * 1, backgroundImage.getWidth() - 21, itemHeight))
				{
					canvas.setScreen(new LevelSelectScreen(canvas));
				}
				else if (GraphicsUtil.isInRect(x, y, (canvas.getWidth() - backgroundImage.getWidth()) / 2 + 10, menuY + menuOffset + (itemHeight + itemSpacing) * 2, backgroundImage.getWidth() - 21, itemHeight))
				{
					if (ActivateCanvas.runActivation())
					{
						Display.getDisplay(GameMIDlet.instance).setCurrent(canvas);
						canvas.setFullScreenMode(true);
						canvas.setScreen(new MainMenuScreen3(canvas));
					}
					else
					{
						Display.getDisplay(GameMIDlet.instance).setCurrent(canvas);
						canvas.setFullScreenMode(true);
					}
				}
				else if (GraphicsUtil.isInRect(x, y, (canvas.getWidth() - backgroundImage.getWidth()) / 2 + 10, menuY + menuOffset + (itemHeight + itemSpacing) * 3, backgroundImage.getWidth() - 21, itemHeight))
				{
					appendLayer(new HighScoreScreen(canvas));
				}
				else if (GraphicsUtil.isInRect(x, y, (canvas.getWidth() - backgroundImage.getWidth()) / 2 + 10, menuY + menuOffset + (itemHeight + itemSpacing) * 4, backgroundImage.getWidth() - 21, itemHeight))
				{
					appendLayer(new OptionMenuScreen(canvas));
				}
				else if (GraphicsUtil.isInRect(x, y, (canvas.getWidth() - backgroundImage.getWidth()) / 2 + 10, menuY + menuOffset + (itemHeight + itemSpacing) * 5, backgroundImage.getWidth() - 21, itemHeight))
				{
					appendLayer(new MenuScreen(canvas, helpText, canvas.getWidth(), canvas.getHeight(), "help"));
				}
				else if (GraphicsUtil.isInRect(x, y, (canvas.getWidth() - backgroundImage.getWidth()) / 2 + 10, menuY + menuOffset + (itemHeight + itemSpacing) * 6, backgroundImage.getWidth() - 21, itemHeight))
				{
					appendLayer(new MenuScreen(canvas, aboutText, canvas.getWidth(), canvas.getHeight(), "about"));
				}
				else if (GraphicsUtil.isInRect(x, y, (canvas.getWidth() - backgroundImage.getWidth()) / 2 + 10, menuY + menuOffset + (itemHeight + itemSpacing) * 7, backgroundImage.getWidth() - 21, itemHeight))
				{
					appendLayer(new MenuScreen(canvas, exitPrompt, canvas.getWidth(), canvas.getHeight(), "exit"));
				}
			}
			if ((keyCode == 16) || (keyCode == 32) || (keyCode == 4096))
			{
				// Each case number is one higher than mode 0's case for the same action, because
				// row 0 here is the back row.
				switch (itemOrder[selectedIndex])
				{
				case 0:
					canvas.goBack();
					break;

				case 1:
					canvas.setScreen(new LevelSelectScreen(canvas));
					break;

				case 2:
					if (ActivateCanvas.runActivation())
					{
						Display.getDisplay(GameMIDlet.instance).setCurrent(canvas);
						canvas.setFullScreenMode(true);
						canvas.setScreen(new MainMenuScreen3(canvas));
					}
					else
					{
						Display.getDisplay(GameMIDlet.instance).setCurrent(canvas);
						canvas.setFullScreenMode(true);
					}
					break;

				case 3:
					appendLayer(new HighScoreScreen(canvas));
					break;

				case 4:
					appendLayer(new OptionMenuScreen(canvas));
					break;

				case 5:
					appendLayer(new MenuScreen(canvas, helpText, canvas.getWidth(), canvas.getHeight(), "help"));
					break;

				case 6:
					appendLayer(new MenuScreen(canvas, aboutText, canvas.getWidth(), canvas.getHeight(), "about"));
					break;

				case 7:
					appendLayer(new MenuScreen(canvas, exitPrompt, canvas.getWidth(), canvas.getHeight(), "exit"));
					break;
				}
			}
			else
			if ((keyCode == 64) || GraphicsUtil.isInRect(x, y, canvas.getWidth() - (canvas.getWidth() - backgroundImage.getWidth()) / 2 - itemHeight, canvas.getHeight() - (canvas.getHeight() - backgroundImage.getHeight()) / 2, itemHeight, itemHeight))
			{
				// Only reached when the key was not 16, 32 or 4096. The tap square is itemHeight wide
				// and sits at the background's bottom-right corner.
				appendLayer(new MenuScreen(canvas, exitPrompt, 0, canvas.getWidth() >> 1, "exit"));
			}
			break;
		}
	}

	/**
	 * The whole canvas is first filled with one colour, so any border around a smaller, centred
	 * background shows that colour.
	 */
	public final void paint(Graphics g)
	{
		g.setFont(canvas.getFont());
		g.setColor(0x2B0511);
		g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
		// The background is centred on the canvas.
		g.drawImage(backgroundImage, canvas.getWidth() >> 1, canvas.getHeight() >> 1, Graphics.HCENTER | Graphics.VCENTER);
		// Resets the clip to the full canvas before the rows are drawn.
		g.setClip(0, 0, canvas.getWidth(), canvas.getHeight());
		int i;
		switch (mode)
		{
		case 0:
			for (i = 0; i < itemOrder.length; i++)
			{
				if (i == selectedIndex)
				{
					// The mark and the label of a row share one centre: the canvas mid-x and that
					// row's y.
					GraphicsUtil.drawMark(g, true, canvas.getWidth() >> 1, menuY + menuOffset + i * (itemHeight + itemSpacing));
				}
				else
				{
					GraphicsUtil.drawMark(g, false, canvas.getWidth() >> 1, menuY + menuOffset + i * (itemHeight + itemSpacing));
				}
				// The words image holds 8 rows; the start menu skips the first one
				g.drawRegion(wordsImage, 0, (itemOrder[i] + 1) * wordsImage.getHeight() /8, wordsImage.getWidth(), wordsImage.getHeight() / 8, 0, canvas.getWidth() >> 1, menuY + menuOffset + i * (itemHeight + itemSpacing), Graphics.HCENTER | Graphics.VCENTER);
			}
			break;

		case 1:
			for (i = 0; i < itemOrder.length; i++)
			{
				if (i == selectedIndex)
				{
					GraphicsUtil.drawMark(g, true, canvas.getWidth() >> 1, menuY + menuOffset + i * (itemHeight + itemSpacing));
				}
				else
				{
					GraphicsUtil.drawMark(g, false, canvas.getWidth() >> 1, menuY + menuOffset + i * (itemHeight + itemSpacing));
				}
				// Here the label row is itemOrder[i] itself, so row 0 shows the strip row that
				// mode 0 skips. Rows 1 to 7 show the same labels that mode 0 shows for the same
				// actions.
				g.drawRegion(wordsImage, 0, itemOrder[i] * wordsImage.getHeight() / 8, wordsImage.getWidth(), wordsImage.getHeight() / 8, 0, canvas.getWidth() >> 1, menuY + menuOffset + i * (itemHeight + itemSpacing), Graphics.HCENTER | Graphics.VCENTER);
			}
			break;
		}
	}
}
