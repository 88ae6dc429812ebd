package com.zalneza;

import com.GameCanvas;
import com.GameMIDlet;
import com.ui.GraphicsUtil;
import com.ui.ScreenLayer;
import com.ui.TextSegment;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/* 文本信息界面（帮助、关于、退出） */
public final class MenuScreen extends ScreenLayer {
  private GameCanvas canvas;// 游戏画布				
  private Image titleImage, itemImage; 		// 菜单标题
  private Font font; 						// 字体
  private int height, width;                // 屏幕的宽高
  private int firstLineY; 					// 第一行菜单的Y坐标
  private int lineHeight; 					// 行高
  private int lineGap; 						// 行间距
  private int wrapWidth; 					// 包装宽度
  private int scrollRow; 					// 滚动条
  private int savedScroll; 					// 保存的滚动条
  private String text; 						// 文本信息
  private String type; 						// 菜单种类（可选） "help" ，"about" ，"first" 和  "exit" 
  private boolean scrollable; 				//可移动
  private Vector lines; 					//分行后的文本

  /**
   * type must not be null, because paint and handleInput call equalsIgnoreCase on it. With null
   * text, lines stays null and scrolling is off; paint checks text before it reads lines.
   */
  public MenuScreen(GameCanvas canvas, String text, int width, int height,String type) {
    this.canvas = canvas;
    this.text = text; 
    this.width = width; 
    this.height = height; 
    this.type = type; 
    font = canvas.getFont(); // 设置字体
    titleImage = GraphicsUtil.loadImageIfNull(titleImage, "/image/words/words09.png"); // 加载标题图片
    itemImage= GraphicsUtil.loadImageIfNull(itemImage,"/image/words/words01.png");
    // Lay out the text
    firstLineY = 40; 
    lineHeight = 24; 
    lineGap = 6; 
    wrapWidth = 160; 
    // 判断菜单项目是否需要滚动
    if (this.text != null) { 
      scrollable = true; 
      lines = GraphicsUtil.splitRichText(font, this.text, wrapWidth); 
    } 
  } 
		
  public final void paint(Graphics g) {
    // 设置字体
    g.setFont(canvas.getFont()); 
    g.setColor(0x2B0511); 				// 设置背景色
    g.fillRect(0, 0, width, height); 	// 填充背景
    g.drawImage(MainMenuScreen.backgroundImage, width >> 1, height >> 1, Graphics.HCENTER | Graphics.VCENTER);

  
    // 绘制菜单项
    if (text != null) {
      // Rows from scrollRow on, as many as fit above the buttons by handleInput's rule
      for (int i = scrollRow; i < lines.size(); i++) {
        if ((((height - MainMenuScreen.backgroundImage.getHeight()) / 2) + firstLineY + (lineHeight + lineGap) * (i - scrollRow + 1)) > canvas.getHeight() - 30) {
          break;
        }
        Vector line = (Vector) lines.elementAt(i);
        for (int j = 0; j < line.size(); j++) {
          TextSegment segment = (TextSegment) line.elementAt(j); 
          String string = segment.getText();
          if (type.equalsIgnoreCase("exit")){
            GraphicsUtil.drawWhiteOutlinedText(g, string, 0, 0xFFFFFF, width >> 1, height >> 1, Graphics.HCENTER | Graphics.TOP);
          } else {
            // Line i is drawn 40 + (i - scrollRow)*30 px below the background's top edge, so with
            // no scroll line 2 lands at 100. Every segment of a line is centred at the same x. For
            // "exit", all text is centred on the screen middle.
            GraphicsUtil.drawWhiteOutlinedText(g, string, 0, 0xFFFFFF, width >> 1, ((height - MainMenuScreen.backgroundImage.getHeight())/2)+firstLineY + (i - scrollRow) * (lineHeight + lineGap), Graphics.HCENTER | Graphics.TOP);
          }
        }
      }
    }

  	if (type.equalsIgnoreCase("help")) {
    	GraphicsUtil.drawWhiteOutlinedText(g, "游戏帮助", 0, 0xFFFFFF, width >> 1, (height - MainMenuScreen.backgroundImage.getHeight())/2, Graphics.HCENTER | Graphics.TOP);
  	} else if (type.equalsIgnoreCase("about")) {
    	GraphicsUtil.drawWhiteOutlinedText(g, "游戏关于", 0, 0xFFFFFF, width >> 1, (height - MainMenuScreen.backgroundImage.getHeight())/2, Graphics.HCENTER | Graphics.TOP);
  	}
    
    // 绘制選擇
    g.drawRegion(MainMenuScreen.markImage, (MainMenuScreen.markImage.getWidth() / 3) * 2, 0, (MainMenuScreen.markImage.getWidth() / 3), MainMenuScreen.markImage.getHeight(), Sprite.TRANS_NONE, width - (width - MainMenuScreen.backgroundImage.getWidth()) / 2 - MainMenuScreen.markImage.getWidth() / 3, height - (height - MainMenuScreen.backgroundImage.getHeight()) / 2 - MainMenuScreen.markImage.getHeight(), 0);
    // 绘制返回
    if (type.equalsIgnoreCase("exit")) {
    	 // Only the exit dialog shows the left button, and exit is the only type that acts on it
    	 // below.
    	 g.drawRegion(MainMenuScreen.markImage, MainMenuScreen.markImage.getWidth() / 3, 0, (MainMenuScreen.markImage.getWidth() / 3), MainMenuScreen.markImage.getHeight(), Sprite.TRANS_NONE, (width - MainMenuScreen.backgroundImage.getWidth()) / 2, height - (height - MainMenuScreen.backgroundImage.getHeight()) / 2 - MainMenuScreen.markImage.getHeight(), 0);
    }
  }

	/**
	 * Key 4096 is the 5 key. Together with keys 32 and 16 and the left button, it ends the
	 * MIDlet, but only for the exit type.
	 */
	public final void handleInput(int keyPressed, int pointerX, int pointerY) {
		boolean leftAction = false, rightAction = false;
		leftAction = GraphicsUtil.isInRect(pointerX, pointerY,
				(width - MainMenuScreen.backgroundImage.getWidth()) / 2, height
						- (height - MainMenuScreen.backgroundImage.getHeight()) / 2
						- MainMenuScreen.markImage.getHeight(), MainMenuScreen.markImage.getWidth() / 3,
				MainMenuScreen.markImage.getHeight());
		rightAction = GraphicsUtil.isInRect(pointerX, pointerY,
				width - (width - MainMenuScreen.backgroundImage.getWidth()) / 2
						- MainMenuScreen.markImage.getWidth() / 3, height
						- (height - MainMenuScreen.backgroundImage.getHeight()) / 2
						- MainMenuScreen.markImage.getHeight(), MainMenuScreen.markImage.getWidth() / 3,
				MainMenuScreen.markImage.getHeight());

		// Scrolling

		// 扩展到下一行菜单
		if (scrollable) {
			// Rows are counted while the first row's top plus n+1 row steps stays at most the canvas
			// height minus 30, as paint draws them. When rows are left below, scrollRow moves to
			// the first row that does not fit, and the old start is kept in savedScroll for the up
			// key.
			if (keyPressed == 2) {
				if (scrollRow == lines.size()) {
				} // 到底部
				else {
					int paintedRows = 0;
					int row;
					for (row = scrollRow; row < lines.size(); row++) {
						if ((((height - MainMenuScreen.backgroundImage.getHeight()) / 2) + firstLineY + (lineHeight + lineGap) * (paintedRows + 1)) > canvas
								.getHeight() - 30) 
						{
							break;
						}
						// Increment rows painted.
						paintedRows++;
					} 
					// 未超出屏幕时不再滚动
					if (row < lines.size()) {
						savedScroll = scrollRow;
						scrollRow = row;
					}
				} 

			} else
			// 滚动到之前的菜单
			if (keyPressed == 1) {
				// Up is ignored on the first row. Otherwise scrollRow returns to savedScroll, and
				// savedScroll walks back by the same rule, floored at 0.
				if (scrollRow == 0) {
					System.out.println("hasuprows");
				} // 到最高了
				else {
					scrollRow = savedScroll;

					int paintedRows = 0;
					int row;
					for (row = scrollRow; row >= 0; row--) {
						if ((((height - MainMenuScreen.backgroundImage.getHeight()) / 2) + firstLineY + (lineHeight + lineGap) * (paintedRows + 1)) > canvas
								.getHeight() - 30) {
							break;
						}
						// Increment rows painted.
						paintedRows++;
					} 
					// 未超出屏幕时回到顶部
					savedScroll = row < 0 ? 0 : row; 
				} 
			} 
		} 

		// Action menu item.
		if ((keyPressed == 64) | rightAction) {

			// Key 64 or the right button calls canvas.goBack() for the four known types; any
			// other type ignores it.
			if (type.equalsIgnoreCase("about")) {
				canvas.goBack();
				return;
			} else if (type.equalsIgnoreCase("help")) {
				canvas.goBack();
				return;
			} else if (type.equalsIgnoreCase("exit")) {
				canvas.goBack();
				return;
			} else if (type.equalsIgnoreCase("first")) {
				canvas.goBack();
				return;
			}

		} else if ((keyPressed == 32 || keyPressed == 16 || leftAction || keyPressed == 4096)
				&& type.equalsIgnoreCase("exit")) {
			GameMIDlet.instance.notifyDestroyed();
		} 
	} 
}
