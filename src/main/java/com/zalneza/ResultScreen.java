/*
 * Shows a level's briefing before play. The constructor loads GameScreen.level through LevelLoader
 * and copies the level's name, target score, time, counts, special ids and texts. It also builds a
 * row of sample Cells, one per ball in a clearing chain, plus a special item Cell when the first
 * special id qualifies. paint draws the texts, the cells and two corner buttons cut from
 * MainMenuScreen.markImage. handleInput starts a GameScreen with the loaded values or returns to
 * level selection, and it calls update on the cells each time.
 */
package com.zalneza;

import com.GameCanvas;

import com.service.sdk.data.model.Cell;
import com.ui.GraphicsUtil;
import com.ui.ScreenLayer;
import com.ui.TextSegment;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ResultScreen extends ScreenLayer
{
	private GameCanvas canvas;

	private int seconds;

	private int score;

	/**
	 * Random count read from the level and passed unchanged to GameScreen, as is smallCount.
	 */
	private int bigCount;

	private int smallCount;

	/**
	 * Special ball ids. Element 0 decides whether specialItem is built, and a length of 10 makes
	 * paint show the all-items text instead.
	 */
	private int[] tileOrder;

	private Cell[] tiles;

	private Cell specialItem;

	private LevelLoader condition = new LevelLoader();

	private String description;

	private String conditionText;

	/**
	 * Chain length as text. It is rewritten on each construction and parsed to size tiles.
	 */
	public static String vanishText;

	/**
	 * Set to true in the constructor and never cleared in this class, so the tile branches run
	 * whenever their objects exist.
	 */
	private boolean hasTiles;

	private Random random;

	private Image backgroundImage;

	/**
	 * Wrapped description, one Vector of TextSegment per line. It is only filled when specialItem
	 * is built, so it stays null otherwise.
	 */
	private Vector lines;

	private Font font;

	private int counter;

	private int itemX;

	private int itemY;

	private int tileX;

	private int tileY;

	public ResultScreen(GameCanvas canvas)
	{
		// GameScreen.level must be set before construction, since every later field comes from
		// this load.
		condition.loadLevel(GameScreen.level);
		this.canvas = canvas;
		conditionText = condition.getLevelName();
		score = condition.getTargetScore();
		seconds = condition.getSeconds();
		bigCount = condition.getRandomBigCount();
		smallCount = condition.getRandomSmallCount();
		tileOrder = condition.getSpecBallIds();
		vanishText = condition.getClearInfo();
		description = condition.getSpInfo();
		backgroundImage = GraphicsUtil.loadImageIfNull(backgroundImage, "/image/backgrounds/beginBg02.png");
		appendLayer(new FadeScreen(canvas, 1));
		font = canvas.getFont();
		hasTiles = true;
		counter = 0;
		// These positions are offsets from MainMenuScreen.backgroundImage's top-left corner, not from
		// this screen's own background image.
		itemY = ((canvas.getHeight() - MainMenuScreen.backgroundImage.getHeight()) / 2) + 110;
		itemX = ((canvas.getWidth() - MainMenuScreen.backgroundImage.getWidth()) / 2) + 135;
		tileY = ((canvas.getHeight() - MainMenuScreen.backgroundImage.getHeight()) / 2) + 90;
		// Example with a 240x320 canvas and a 220x300 background: tileX = 10 + 22 = 32 and tileY =
		// 10 + 90 = 100, so a 3-ball chain draws tiles at x 32, 52 and 72.
		tileX = ((canvas.getWidth() - MainMenuScreen.backgroundImage.getWidth()) / 2) + 22;

		if (hasTiles)
		{
			random = new Random();
			// One sample tile per ball needed in a chain
			tiles = new Cell[Integer.parseInt(vanishText)];
			// The remainder of a negative int is negative, so abs keeps the colour in 0..5; for
			// example, -13 % 6 is -1, which gives 1. All sample tiles and the special item share
			// this colour.
			int colorId = Math.abs(random.nextInt() % 6);
			// Ids 0 and 3 to 5 produce no special item. tileOrder must hold at least one element.
			if (tileOrder[0] >= 6 || tileOrder[0] == 1 || tileOrder[0] == 2)
			{
				lines = GraphicsUtil.splitRichText(font, description, 120);
				specialItem = new Cell(colorId, tileOrder[0], false, this.canvas);
				specialItem.setX(itemX);
				specialItem.setY(itemY);
				specialItem.setVisible(true);
			}
			for (int i = 0; i < tiles.length; i++)
			{
				tiles[i] = new Cell(colorId, 0, false, canvas);
				tiles[i].setX(tileX + (i * 20));
				tiles[i].setY(tileY);
				tiles[i].setVisible(true);
			}
		}
	}

	public final void paint(Graphics g)
	{
		g.setFont(canvas.getFont());
		g.setColor(0x2B0511);
		g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
		g.drawImage(backgroundImage, canvas.getWidth() >> 1, canvas.getHeight() >> 1, Graphics.HCENTER | Graphics.VCENTER);
		GraphicsUtil.drawWhiteOutlinedText(g, conditionText, 0, 16777215, canvas.getWidth() >> 1, (canvas.getHeight() - backgroundImage.getHeight()) / 2, Graphics.TOP | Graphics.HCENTER);
		GraphicsUtil.drawWhiteOutlinedText(g, "通关条件：", 0, 16777215, (canvas.getWidth() >> 1) - 58, (canvas.getHeight() >> 1) - 80, 0);
		GraphicsUtil.drawWhiteOutlinedText(g, seconds + "秒内获得" + score + "分", 0, 16777215, (canvas.getWidth() >> 1) - 58, (canvas.getHeight() >> 1) - 60, 0);
		GraphicsUtil.drawWhiteOutlinedText(g, "消失条件:" + vanishText + "连", 0, 16777215, (canvas.getWidth() >> 1) - 58, (canvas.getHeight() >> 1) - 40, 0);
		if (specialItem != null)
		{
			// Ten ids replace the item picture and the description with a single line of text.
			if (tileOrder.length == 10)
			{
				GraphicsUtil.drawWhiteOutlinedText(g, "特殊道具：全部道具", 0, 16777215, (canvas.getWidth() >> 1) - 58, (canvas.getHeight() >> 1) + 5, Graphics.HCENTER);
			}
			else
			{
				GraphicsUtil.drawWhiteOutlinedText(g, "特殊道具:", 0, 16777215, (canvas.getWidth() >> 1) - 58, (canvas.getHeight() >> 1) + 5, 0);
				if (hasTiles)
				{
					specialItem.paint(g);
				}
				if (description != null)
				{
					// Description lines start 25 px below the canvas centre and are 20 px apart. The
					// segments of a line follow one another.
					for (int i = 0; i < lines.size(); i++)
					{
						Vector line = (Vector) lines.elementAt(i);
						int segmentX = (canvas.getWidth() >> 1) - 58;
						for (int j = 0; j < line.size(); j++)
						{
							TextSegment segment = (TextSegment) line.elementAt(j);
							GraphicsUtil.drawWhiteOutlinedText(g, segment.getText(), 0, 16777215, segmentX, ((canvas.getHeight() >> 1) + 25) + (i * 20), 0);
							segmentX += font.stringWidth(segment.getText());
						}
					}
				}
			}
		}
		else if (hasTiles)
		{
			GraphicsUtil.drawWhiteOutlinedText(g, "特殊道具：无", 0, 16777215, (canvas.getWidth() >> 1) - 58, (canvas.getHeight() >> 1) + 5, 0);
		}
		if (hasTiles && tiles != null)
		{
			for (int i = 0; i < tiles.length; i++)
			{
				tiles[i].paint(g);
			}
		}
		// Draws the third column of markImage at the background's bottom-right and the second at
		// its bottom-left. A 90 px wide mark, for example, gives 30 px columns at source x 60 and
		// 30.
		g.drawRegion(MainMenuScreen.markImage, (MainMenuScreen.markImage.getWidth() / 3) << 1, 0, MainMenuScreen.markImage.getWidth() / 3, MainMenuScreen.markImage.getHeight(), 0, canvas.getWidth() - (canvas.getWidth() - backgroundImage.getWidth()) / 2 - MainMenuScreen.markImage.getWidth() / 3, canvas.getHeight() - (canvas.getHeight() - backgroundImage.getHeight()) / 2 - MainMenuScreen.markImage.getHeight(), 0);
		g.drawRegion(MainMenuScreen.markImage, MainMenuScreen.markImage.getWidth() / 3, 0, MainMenuScreen.markImage.getWidth() / 3, MainMenuScreen.markImage.getHeight(), 0, (canvas.getWidth() - backgroundImage.getWidth()) / 2, canvas.getHeight() - (canvas.getHeight() - backgroundImage.getHeight()) / 2 - MainMenuScreen.markImage.getHeight(), 0);
	}

	/**
	 * The Cells are updated on every call, whether or not a key or tap matched.
	 */
	public final void handleInput(int keyCode, int x, int y)
	{
		boolean menuAreaA = false;
		boolean menuAreaB = false;
		if (MainMenuScreen.touchEnabled)
		{
			// Each hit rectangle is one column of markImage, where the matching column is drawn.
			menuAreaA = GraphicsUtil.isInRect(x, y, (canvas.getWidth() - backgroundImage.getWidth()) / 2, canvas.getHeight() - (canvas.getHeight() - backgroundImage.getHeight()) / 2 - MainMenuScreen.markImage.getHeight(), MainMenuScreen.markImage.getWidth() / 3, MainMenuScreen.markImage.getHeight());
			menuAreaB = GraphicsUtil.isInRect(x, y, canvas.getWidth() - (canvas.getWidth() - backgroundImage.getWidth()) / 2 - MainMenuScreen.markImage.getWidth() / 3, canvas.getHeight() - (canvas.getHeight() - backgroundImage.getHeight()) / 2 - MainMenuScreen.markImage.getHeight(), MainMenuScreen.markImage.getWidth() / 3, MainMenuScreen.markImage.getHeight());
		}
		// Keys 16 or 32, or a tap on the bottom-left column, start play with the values loaded in
		// the constructor.
		if ((keyCode == 16) || (keyCode == 32) || menuAreaA)
		{
			canvas.setScreen(new GameScreen(canvas, score, seconds, bigCount, smallCount, tileOrder, -1));
		}
		// Checked separately from the start branch: key 64 or a tap on the bottom-right column
		// returns to level selection.
		if ((keyCode == 64) || menuAreaB)
		{
			canvas.setScreen(new LevelSelectScreen(canvas));
		}
		if (hasTiles)
		{
			if (specialItem != null)
			{
				specialItem.update();
			}
			if (tiles != null)
			{
				for (int i = 0; i < tiles.length; i++)
				{
					tiles[i].update();
				}
			}
		}
	}
}
