/*
 * Shows one marker per unlocked level over a centred background and lets the player pick a level
 * with keys or touch. The constructor reads the unlock count from the "mapId" record into the
 * static GameScreen.unlockedLevel, and paint and handleInput use that as the marker count.
 * currentLevel is the highlighted marker. Confirming stores the choice in GameScreen.level and,
 * after an activation check for levels above 3, sets a ResultScreen on the canvas.
 */
package com.zalneza;

import com.GameCanvas;
import com.GameMIDlet;
import com.PathFinder;
import com.ui.BallPositionTable;
import com.ui.GraphicsUtil;
import com.ui.ScreenLayer;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import app.ui.ActivateCanvas;

/* 用于玩家选择关卡 */
public final class LevelSelectScreen extends ScreenLayer {
  private GameCanvas canvas; 				// 游戏画布
  private BallPositionTable layout; 		// 游戏关卡按钮的位置表
  private int[] levelPositions; 			// 游戏关卡按钮初始化后的位置
  /**
   * The up and down keys keep this within 1..unlockedLevel.
   */
  private int currentLevel = 1; 			// 当前关卡
  private Image background; 				// 游戏背景图片
  private Image marker; 					// 游戏标志图片

  public LevelSelectScreen(GameCanvas canvas) {
    this.canvas = canvas; 

    layout = new BallPositionTable(); 		// 初始化关卡按钮位置
    background = GraphicsUtil.loadImageIfNull(background,"/image/backgrounds/beginBg03.png");	// 加载游戏背景图片
    marker = GraphicsUtil.loadImageIfNull(marker, "/image/marks/mark04.png");					// 加载游戏标志图片

    // 加载游戏进度，获知解锁的关卡数
    DataInputStream in;
    try {
      // With no record, unlockedLevel keeps its existing value and currentLevel stays 1.
      byte[] data = PathFinder.loadRecord("mapId");
      if (data != null) { 
        in = new DataInputStream(new ByteArrayInputStream(data));
        // DataInputStream reads the record's first four bytes as a big-endian int.
        GameScreen.unlockedLevel = in.readInt(); 
        currentLevel = GameScreen.unlockedLevel;
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    // 初始化参数
    levelPositions = new int[GameScreen.unlockedLevel << 1];
    for (int i = 1; i <= GameScreen.unlockedLevel; i++) {
          levelPositions = layout.loadBallPositions(i);
    }
    // 加入渐隐画面的效果
    appendLayer(new FadeScreen(canvas, 0));
  }

  /**
   * Offsets in levelPositions are relative to the background's top-left corner at (canvas width -
   * background width)/2; a 240 px canvas with a 176 px background puts that corner at x 32. The
   * marker's left half marks the highlighted level and its right half marks the others.
   */
  public final void paint(Graphics g) {
	// 设置屏幕绘图时的背景色
    g.setColor(0x2B0511); 
    // 填充背景
    g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight()); 
    // 绘制背景
    g.drawImage(background, canvas.getWidth() >> 1, canvas.getHeight() >> 1, Graphics.HCENTER | Graphics.VCENTER);
    // 绘制确认和返回按钮
    g.drawRegion(MainMenuScreen.markImage, MainMenuScreen.markImage.getWidth() / 3, 0, MainMenuScreen.markImage.getWidth() / 3, MainMenuScreen.markImage.getHeight(), Sprite.TRANS_NONE, (canvas.getWidth() - background.getWidth()) / 2+3, canvas.getHeight() - (canvas.getHeight() - background.getHeight()) / 2 - MainMenuScreen.markImage.getHeight(), 0);
    g.drawRegion(MainMenuScreen.markImage, (MainMenuScreen.markImage.getWidth() / 3) * 2,0 , MainMenuScreen.markImage.getWidth() / 3, 23, Sprite.TRANS_NONE, canvas.getWidth() - MainMenuScreen.markImage.getWidth() / 3 - 3 - (canvas.getWidth() - background.getWidth()) / 2, canvas.getHeight() - (canvas.getHeight() - background.getHeight()) / 2 - MainMenuScreen.markImage.getHeight(), 0);
    // 绘制关卡项
    for (int i = 1; i <= GameScreen.unlockedLevel; i++) {
      if (i == currentLevel) {
        // 绘制选中了的关卡项
        g.drawRegion(marker, 0, 0, marker.getWidth() / 2, marker.getHeight(), Sprite.TRANS_NONE, (canvas.getWidth() - background.getWidth()) / 2 + levelPositions[(i - 1) << 1], (canvas.getHeight() - background.getHeight()) / 2 + levelPositions[((i - 1) << 1) + 1], Graphics.HCENTER | Graphics.VCENTER);
      } else {
        // 绘制未选中的关卡项
        g.drawRegion(marker, marker.getWidth() / 2, 0, marker.getWidth() / 2, marker.getHeight(), Sprite.TRANS_NONE, (canvas.getWidth() - background.getWidth()) / 2 + levelPositions[(i - 1) << 1], (canvas.getHeight() - background.getHeight()) / 2 + levelPositions[((i - 1) << 1) + 1], Graphics.HCENTER | Graphics.VCENTER);
      }
    }
  }

  /**
   * The touch block and the key chain run independently, so a single call can act on both. Keys
   * 32, 16 and 4096 confirm, 64 goes back, 1 or 512 move up, and 2 or 32768 move down.
   */
  public final void handleInput(int keyPressed, int pointerX, int pointerY) {
	    boolean leftAction = false, rightAction = false;
	    if (MainMenuScreen.touchEnabled) {
	      leftAction = GraphicsUtil.isInRect(pointerX, pointerY, (canvas.getWidth() - background.getWidth()) / 2 + 3, canvas.getHeight() - (canvas.getHeight() - background.getHeight()) / 2 - MainMenuScreen.markImage.getHeight(), MainMenuScreen.markImage.getWidth() / 3, MainMenuScreen.markImage.getHeight());
	      rightAction = GraphicsUtil.isInRect(pointerX, pointerY, canvas.getWidth() - (canvas.getWidth() - background.getWidth()) / 2 - MainMenuScreen.markImage.getWidth() / 3 - 3, canvas.getHeight() - (canvas.getHeight() - background.getHeight()) / 2 - MainMenuScreen.markImage.getHeight(), MainMenuScreen.markImage.getWidth() / 3, MainMenuScreen.markImage.getHeight());
	      for (int i = 1; i <= GameScreen.unlockedLevel; i++) {
	         // The hit box is one marker half wide, centred on the level's x, so a 40 px marker
	         // spans x-10 to x+10. Vertically it starts half a marker height above y.
	         if (GraphicsUtil.isInRect(pointerX, pointerY, (canvas.getWidth() - background.getWidth()) / 2 + levelPositions[(i - 1) << 1] - marker.getWidth() / 4, (canvas.getHeight() - background.getHeight()) / 2 + levelPositions[((i - 1) << 1) + 1] - marker.getHeight() / 2, marker.getWidth() >> 1, marker.getHeight())) {
	           GameScreen.level = i; 
				// The gate tests currentLevel, not the tapped i. When runActivation returns false,
				// the canvas is shown full screen but its screen is not changed, so no level
				// starts.
				if( currentLevel > 3){
           			if(ActivateCanvas.runActivation() == false)
					{
						Display.getDisplay( GameMIDlet.instance ).setCurrent( canvas );
				    	// 设置全屏模式
						canvas.setFullScreenMode( true );
           			}
					else
					{
           				Display display = Display.getDisplay( GameMIDlet.instance );
           				display.setCurrent( canvas );
           				canvas.setFullScreenMode( true );
           				canvas.setScreen(new ResultScreen(canvas));
           			}
           		}
           		else
           		{
	           	Display display = Display.getDisplay( GameMIDlet.instance );
				display.setCurrent( canvas );
				canvas.setFullScreenMode( true );
				canvas.setScreen(new ResultScreen(canvas));	
       			}
	         }
	      }
	    }
	    // 【确定】或【confirm按钮】或【确认触屏】
	    if (keyPressed == 32 || keyPressed == 16 || leftAction || keyPressed == 4096) {
	      GameScreen.level = currentLevel;
	      // This applies the same activation gate as the touch path: a level above 3 reaches
	      // ResultScreen only when runActivation returns true.
	      if( currentLevel > 3){
      			if(ActivateCanvas.runActivation() == false)
				{
					Display.getDisplay( GameMIDlet.instance ).setCurrent( canvas );
			    	// 设置全屏模式
					canvas.setFullScreenMode( true );
      			}
				else
				{
      				Display display = Display.getDisplay( GameMIDlet.instance );
      				display.setCurrent( canvas );
      				canvas.setFullScreenMode( true );
      				canvas.setScreen(new ResultScreen(canvas));
      			}
      		}
      		else
      		{
       			Display display = Display.getDisplay( GameMIDlet.instance );
				display.setCurrent( canvas );
				canvas.setFullScreenMode( true );
				canvas.setScreen(new ResultScreen(canvas));
      		}
	      	
	      // 【返回】或【返回触屏】
	    } else if (keyPressed == 64 || rightAction) {
	      // 跳转到主菜单画面
	      canvas.setScreen(new MainMenuScreen(canvas, 0));
	      // 【向上】
	    } else if (keyPressed == 1 || keyPressed == 512) {
	      if (currentLevel > 1) { 
	        currentLevel--; 
	      } 
	      // 【向下】
	    } else if (keyPressed == 2 || keyPressed == 32768) {
	      if (currentLevel < GameScreen.unlockedLevel) {
	        currentLevel++; 
	      } 
	    }
	  }
    
    
    
}
