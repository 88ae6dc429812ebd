/*
 * Shows a ten-row high-score table for one of six score sets, three classic and three modern, and
 * lets the user cycle through them. handleInput moves the mode by an action code or a tap, steps
 * the particle sprite, then reads the selected set's stored record as ten ints into the matching
 * static array on MainMenuScreen3. paint only reads those shared arrays, so a set shows stored
 * numbers once handleInput has run in that mode, and otherwise shows whatever the arrays already
 * held. Layout reuses the static background and mark images of MainMenuScreen, which must be
 * loaded before either method runs. Every position is an offset from that centred panel.
 */
package com.zalneza;

import anim.Sprite;
import com.GameCanvas;
import com.PathFinder;
import com.ui.GraphicsUtil;
import com.ui.ScreenLayer;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HighScoreScreen extends ScreenLayer {
    // 0-2: classic easy/normal/hard, 3-5: modern easy/normal/hard
    private int mode;
    
    /**
     * Supplies the canvas size and font used for every layout sum, and goBack for leaving this
     * screen.
     */
    private GameCanvas canvas;
    
    /**
     * Holds two labels stacked vertically: paint draws the top half for the classic modes and the
     * bottom half for the modern ones.
     */
    private Image titleImage;
    
    /**
     * Shared by classic and modern modes: the same band serves modes 0 and 3, 1 and 4, 2 and 5.
     */
    private Image difficultyImage;
    
    private Image markImage;
    
    /**
     * Index i labels rank i+1. The loops run i from 0 to 9, so this array and each score table
     * must hold at least ten entries.
     */
    private String[] rankLabels = {"第一名", "第二名", "第三名", "第四名", "第五名", "第六名", "第七名", "第八名", "第九名", "第十名"};
    
    /**
     * May be null: handleInput and paint both check it before use. Its animation steps in
     * handleInput, not in paint.
     */
    private Sprite particles;

    /**
     * Keeps the canvas and loads the three images and the particle sprite once. The image fields
     * are still null when passed to the IfNull helper.
     */
    public HighScoreScreen(GameCanvas canvas) {
        this.canvas = canvas;
        
        this.titleImage       = GraphicsUtil.loadImageIfNull(this.titleImage, "/image/words/words02.png");
        this.difficultyImage  = GraphicsUtil.loadImageIfNull(this.difficultyImage, "/image/words/words03.png");
        this.markImage        = GraphicsUtil.loadImageIfNull(this.markImage, "/image/marks/mark02.png");
        this.particles        = Sprite.load("s5_0");
    }

    /**
     * Runs on every input event. It may change the mode, advances the particle animation, then
     * reloads the current mode's record into its score table, even when nothing changed.
     */
    public final void handleInput(int action, int x, int y) {
        // The close area is the drawn frame: its top-left sits at the panel's bottom-right corner,
        // minus one frame of the buttons image. For example, with a 240-wide canvas, a 200-wide
        // panel and a 96-wide image, the panel's right edge is 240 - 20 = 220, so x = 220 - 32 =
        // 188.
        boolean closeHit = GraphicsUtil.isInRect(x, y, this.canvas.getWidth() 
                                                - (this.canvas.getWidth() - MainMenuScreen.backgroundImage.getWidth()) / 2 
                                                - MainMenuScreen.markImage.getWidth() / 3, 
                                          this.canvas.getHeight() 
                                                - (this.canvas.getHeight() - MainMenuScreen.backgroundImage.getHeight()) / 2 
                                                - MainMenuScreen.markImage.getHeight(),
                                          MainMenuScreen.markImage.getWidth() / 3, 
                                          MainMenuScreen.markImage.getHeight());
        // A 20-by-20 box 160 px right of and 5 px below the panel's top-left corner. With a
        // 240-wide canvas and a 200-wide panel, the left offset is 20, so the box spans x 180 to
        // 200.
        boolean nextHit = GraphicsUtil.isInRect(x, y, (this.canvas.getWidth() - MainMenuScreen.backgroundImage.getWidth()) / 2 + 160, (this.canvas.getHeight() - MainMenuScreen.backgroundImage.getHeight()) / 2 + 5, 20, 20);
        boolean prevHit = GraphicsUtil.isInRect(x, 
                                           y, 
                                           (this.canvas.getWidth() - MainMenuScreen.backgroundImage.getWidth()) / 2 + 160, 
                                           (this.canvas.getHeight() - MainMenuScreen.backgroundImage.getHeight()) / 2 + 5, 
                                           20, 
                                           20);
        // Action codes are checked before taps, and only the first matching branch runs, so one
        // event moves the mode by at most one step or leaves the screen, never both.
        if(action == 8 || nextHit) {
            ++this.mode;
            // Wraps forward, so from mode 5 the next step returns to 0.
            if(this.mode > 5) {
                this.mode = 0;
            }
        } else if(action == 4 || prevHit) {
            this.mode--;
            // Wraps backward, so from mode 0 the previous step goes to 5.
            if(this.mode < 0) {
                this.mode = 5;
            }
        } else if(action == 64 || closeHit) {
            // The method does not return here. The sprite still steps and the current mode's
            // record is still reloaded after goBack.
            this.canvas.goBack();
        }

        // Each input event advances the particle animation by one step, so with no input the
        // particles hold still between paints.
        if(this.particles != null) {
            this.particles.update();
        }

        // Any IOException raised while reading is printed and swallowed, so the screen stays up
        // and the tables keep whatever was read before the failure.
        try {
            byte[] rData = null;

            // The mode only changes through the wrapping above and starts at 0, so it stays in 0
            // to 5 and exactly one case sets rData. The mode picks one of six record names.
            if(this.mode <= 2) {
                switch(this.mode) {
                    case 0: {
                        rData = PathFinder.loadRecord("classicEazyScore");
                        break;
                    }
                    case 1: {
                        rData = PathFinder.loadRecord("classicNormalScore");
                        break;
                    }
                    case 2: {
                        rData = PathFinder.loadRecord("classicHardScore");
                        break;
                    }
                }
            }
            else {
                switch(this.mode) {
                    case 3: {
                        rData = PathFinder.loadRecord("modernEazyScore");
                        break;
                    }
                    case 4: {
                        rData = PathFinder.loadRecord("modernNormalScore");
                        break;
                    }
                    case 5: {
                        rData = PathFinder.loadRecord("modernHardScore");
                        break;
                    }
                }
            }

            // With no stored record, the score tables keep whatever they already held.
            if(rData != null) {
                // The record is read as ten consecutive 4-byte big-endian ints, 40 bytes in all.
                // If it is shorter, readInt throws EOFException, an IOException, at the first
                // missing int. Slots read before that keep their new values and the rest keep old
                // ones, so a 12-byte record updates ranks 1 to 3 only. Bytes past the fortieth are
                // ignored.
                ByteArrayInputStream byteStream = new ByteArrayInputStream(rData);
                DataInputStream dataStream = new DataInputStream(byteStream);
                // i is both the read order and the rank index, so the first int in the record
                // becomes rank 1 and the tenth becomes rank 10.
                for(int i = 0; i < 10; ++i) {
                    // The mode does not change inside the loop, so every iteration takes the same
                    // branch and fills a single array.
                    if(this.mode <= 2) {
                        switch(this.mode) {
                            case 0: {
                                MainMenuScreen3.classicEasyScores[i] = dataStream.readInt();
                                break;
                            }
                            case 1: {
                                MainMenuScreen3.classicNormalScores[i] = dataStream.readInt();
                                break;
                            }
                            case 2: {
                                MainMenuScreen3.classicHardScores[i] = dataStream.readInt();
                                break;
                            }
                        }
                    }
                    else {
                        switch(this.mode) {
                            case 3: {
                                MainMenuScreen3.modernEasyScores[i] = dataStream.readInt();
                                break;
                            }
                            case 4: {
                                MainMenuScreen3.modernNormalScores[i] = dataStream.readInt();
                                break;
                            }
                            case 5: {
                                MainMenuScreen3.modernHardScores[i] = dataStream.readInt();
                                break;
                            }
                        }
                    }
                }
            }

        }
        catch(IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws in a fixed order so later layers cover earlier ones: fill, panel, close frame,
     * particles, header, title half, difficulty band, then ten rank rows with scores aligned to
     * the right. It reads the score arrays and never loads them.
     */
    public final void paint(Graphics g) {
        // Set first because the header and score x positions use stringWidth, and the band y uses
        // getHeight, all of this same font.
        g.setFont(this.canvas.getFont()); 
        // The colour fills the whole canvas before the panel.
        g.setColor(0x2B0511); 
        g.fillRect(0, 0, this.canvas.getWidth(), this.canvas.getHeight());
        // The panel is centred on the canvas. All other
        // positions are offsets from this panel's edges, (canvas - panel) / 2.
        g.drawImage(MainMenuScreen.backgroundImage, 
                    this.canvas.getWidth() >> 1, 
                    this.canvas.getHeight() >> 1, 
                    Graphics.HCENTER | Graphics.VCENTER);
        // Source x is (w / 3) << 1, because / binds tighter than <<. That is the third of three
        // equal frames: with w = 96 it starts at 64 and is 32 wide. It lands on the spot that
        // handleInput tests for a close tap.
        g.drawRegion(MainMenuScreen.markImage, 
                     MainMenuScreen.markImage.getWidth() / 3 << 1, 
                     0, 
                     MainMenuScreen.markImage.getWidth() / 3, 
                     MainMenuScreen.markImage.getHeight(), 
                     0, 
                     this.canvas.getWidth() 
                           - (this.canvas.getWidth() - MainMenuScreen.backgroundImage.getWidth()) / 2 
                           - MainMenuScreen.markImage.getWidth() / 3,
                     this.canvas.getHeight() 
                           - (this.canvas.getHeight() - MainMenuScreen.backgroundImage.getHeight()) / 2 
                           - MainMenuScreen.markImage.getHeight(), 
                     0); 
        
        // Particles are centred horizontally and sit 10 px below the panel's top edge.
        if(this.particles != null) { 
            this.particles.draw(this.canvas.getWidth() >> 1,
                            (this.canvas.getHeight() - MainMenuScreen.backgroundImage.getHeight()) / 2 + 10,
                            g); 
        }       

        // The header's x is the panel's right edge minus 25 and minus the width of the text
        // between the brackets. Its y is the panel top plus 40, above the first rank row at plus
        // 60.
        GraphicsUtil.drawWhiteOutlinedText(g, 
                                           "<得分>", 
                                           0, 
                                           16777215, 
                                           this.canvas.getWidth() 
                                                 - (this.canvas.getWidth() - MainMenuScreen.backgroundImage.getWidth()) / 2 
                                                 - g.getFont().stringWidth("得分") 
                                                 - 25,
                                           (this.canvas.getHeight() - MainMenuScreen.backgroundImage.getHeight()) / 2 + 40, 
                                           0);

        // Title source rows: modes 0 to 2 take the top half, and the else branch takes the bottom
        // half. With a 40-px-tall image these are rows 0 to 19 and 20 to 39. On an odd height, >>
        // 1 rounds down and the last row is never drawn.
        if(this.mode <= 2) {
            // TOP | HCENTER makes the given x the image's horizontal centre, so the label is
            // centred 4 px below the panel's top edge.
            g.drawRegion(this.titleImage, 
                         0, 
                         0, 
                         this.titleImage.getWidth(), 
                         this.titleImage.getHeight() >> 1, 
                         0, 
                         this.canvas.getWidth() >> 1, 
                         (this.canvas.getHeight() - MainMenuScreen.backgroundImage.getHeight()) / 2 + 4, 
                         Graphics.TOP | Graphics.HCENTER); 
            // The difficulty image is three equal bands stacked vertically. Band mode % 3 is
            // drawn, at source y 0, h/3 or (h/3) << 1. With h = 60, those are 0, 20 and 40, each
            // 20 tall. The band goes one font height plus 4 px below
            // the panel's top, under the title.
            switch(this.mode) {
                case 0: {
                    g.drawRegion(this.difficultyImage, 
                                 0, 
                                 0, 
                                 this.difficultyImage.getWidth(), 
                                 this.difficultyImage.getHeight() / 3, 
                                 0, 
                                 this.canvas.getWidth() >> 1,
                                 (this.canvas.getHeight() - MainMenuScreen.backgroundImage.getHeight()) / 2 + g.getFont().getHeight() + 4, 
                                 Graphics.TOP | Graphics.HCENTER);
                    // Rows are 20 px apart from the panel top plus 60, so rank 10 sits at plus
                    // 240. Labels start 20 px inside the panel's left edge.
                    for(int i = 0; i < 10; ++i) {
                        GraphicsUtil.drawWhiteOutlinedText(g, 
                                                           this.rankLabels[i], 
                                                           0, 
                                                           16777215, 
                                                           (this.canvas.getWidth() - MainMenuScreen.backgroundImage.getWidth()) / 2 + 20, 
                                                           (this.canvas.getHeight() - MainMenuScreen.backgroundImage.getHeight()) / 2 + 60 + i * 20, 
                                                           0);
                        // Scores are aligned to the right: x is the panel's right edge minus the
                        // text width minus 20. With a 240 canvas, a 200 panel and a 28-px-wide
                        // score, x = 240 - 20 - 28 - 20 = 172, so the text ends at 200, 20 px
                        // inside the edge.
                        GraphicsUtil.drawWhiteOutlinedText(g, 
                                                           String.valueOf(MainMenuScreen3.classicEasyScores[i]), 
                                                           0,
                                                           16777215, 
                                                           this.canvas.getWidth() 
                                                                 - (this.canvas.getWidth() - MainMenuScreen.backgroundImage.getWidth()) / 2 
                                                                 - g.getFont().stringWidth(String.valueOf(MainMenuScreen3.classicEasyScores[i])) 
                                                                 - 20, 
                                                           (this.canvas.getHeight() - MainMenuScreen.backgroundImage.getHeight()) / 2 + 60 + i * 20, 
                                                           0);
                    }

                    break;
                }
                // Same layout as case 0, with the middle band at source y h / 3 and the classic
                // normal array.
                case 1: {
                    g.drawRegion(this.difficultyImage, 
                                 0, 
                                 this.difficultyImage.getHeight() / 3, 
                                 this.difficultyImage.getWidth(), 
                                 this.difficultyImage.getHeight() / 3, 
                                 0, 
                                 this.canvas.getWidth() >> 1,
                                 (this.canvas.getHeight() - MainMenuScreen.backgroundImage.getHeight()) / 2 + g.getFont().getHeight() + 4, 
                                 Graphics.TOP | Graphics.HCENTER);
                    // Same row spacing and margins as case 0. Only the array read for the score
                    // column differs.
                    for(int i = 0; i < 10; ++i) {
                        GraphicsUtil.drawWhiteOutlinedText(g, 
                                                           this.rankLabels[i], 
                                                           0, 
                                                           16777215, 
                                                           (this.canvas.getWidth() - MainMenuScreen.backgroundImage.getWidth()) / 2 + 20,
                                                           (this.canvas.getHeight() - MainMenuScreen.backgroundImage.getHeight()) / 2 + 60 + i * 20, 
                                                           0);
                        GraphicsUtil.drawWhiteOutlinedText(g, 
                                                           String.valueOf(MainMenuScreen3.classicNormalScores[i]), 
                                                           0,
                                                           16777215,
                                                           this.canvas.getWidth() 
                                                                 - (this.canvas.getWidth() - MainMenuScreen.backgroundImage.getWidth()) / 2 
                                                                 - g.getFont().stringWidth(String.valueOf(MainMenuScreen3.classicNormalScores[i])) 
                                                                 - 20,
                                                           (this.canvas.getHeight() - MainMenuScreen.backgroundImage.getHeight()) / 2 + 60 + i * 20, 
                                                           0);
                    }

                    break;
                }
                // Same layout again, with the bottom band at source y (h / 3) << 1 and the classic
                // hard array.
                case 2: {
                    g.drawRegion(this.difficultyImage, 
                                 0, 
                                 this.difficultyImage.getHeight() / 3 << 1, 
                                 this.difficultyImage.getWidth(), 
                                 this.difficultyImage.getHeight() / 3, 
                                 0, 
                                 this.canvas.getWidth() >> 1,
                                 (this.canvas.getHeight() - MainMenuScreen.backgroundImage.getHeight()) / 2 + g.getFont().getHeight() + 4, 
                                 Graphics.TOP | Graphics.HCENTER);
                    // Ten rows from the panel top plus 60, 20 px apart, each score ending 20 px
                    // inside the panel's right edge.
                    for(int i = 0; i < 10; ++i) {
                        GraphicsUtil.drawWhiteOutlinedText(g, 
                                                           this.rankLabels[i], 
                                                           0, 
                                                           16777215, 
                                                           (this.canvas.getWidth() - MainMenuScreen.backgroundImage.getWidth()) / 2 + 20, 
                                                           (this.canvas.getHeight() - MainMenuScreen.backgroundImage.getHeight()) / 2 + 60 + i * 20, 
                                                           0);
                        GraphicsUtil.drawWhiteOutlinedText(g, 
                                                           String.valueOf(MainMenuScreen3.classicHardScores[i]), 
                                                           0,
                                                           16777215,
                                                           this.canvas.getWidth() 
                                                                 - (this.canvas.getWidth() - MainMenuScreen.backgroundImage.getWidth()) / 2 
                                                                 - g.getFont().stringWidth(String.valueOf(MainMenuScreen3.classicHardScores[i])) 
                                                                 - 20, 
                                                           (this.canvas.getHeight() - MainMenuScreen.backgroundImage
                                                                    .getHeight()) / 2 + 60 + i * 20, 
                                                           0);
                    }

                    break;
                }
            }
        }
        else {
            // Modern modes take the bottom half of the title image, starting at source y h >> 1
            // and h >> 1 tall. Its anchor and position match the classic branch.
            g.drawRegion(this.titleImage, 
                         0, 
                         this.titleImage.getHeight() >> 1, 
                         this.titleImage.getWidth(), 
                         this.titleImage.getHeight() >> 1, 
                         0, 
                         this.canvas.getWidth() >> 1, 
                         (this.canvas.getHeight() - MainMenuScreen.backgroundImage.getHeight()) / 2 + 4, 
                         Graphics.TOP | Graphics.HCENTER);
            // Band choice repeats the classic order with the mode shifted by three: modes 3, 4 and
            // 5 draw bands 0, 1 and 2.
            switch(this.mode) {
                // Top band and the modern easy array, with the same positions as case 0.
                case 3: {
                    g.drawRegion(this.difficultyImage, 
                                 0, 
                                 0, 
                                 this.difficultyImage.getWidth(), 
                                 this.difficultyImage.getHeight() / 3, 
                                 0, 
                                 this.canvas.getWidth() >> 1,
                                 (this.canvas.getHeight() - MainMenuScreen.backgroundImage.getHeight()) / 2 + g.getFont().getHeight() + 4, 
                                 Graphics.TOP | Graphics.HCENTER);
                    // Rank labels and scores use the panel-relative positions shared by all six
                    // cases. The score column reads the modern easy array.
                    for(int i = 0; i < 10; ++i) {
                        GraphicsUtil.drawWhiteOutlinedText(g, 
                                                           this.rankLabels[i], 
                                                           0, 
                                                           16777215, 
                                                           (this.canvas.getWidth() - MainMenuScreen.backgroundImage.getWidth()) / 2 + 20, 
                                                           (this.canvas.getHeight() - MainMenuScreen.backgroundImage.getHeight()) / 2 + 60 + i * 20, 
                                                           0);
                        GraphicsUtil.drawWhiteOutlinedText(g, 
                                                           String.valueOf(MainMenuScreen3.modernEasyScores[i]), 
                                                           0,
                                                           16777215,
                                                           this.canvas.getWidth() 
                                                                 - (this.canvas.getWidth() - MainMenuScreen.backgroundImage.getWidth()) / 2 
                                                                 - g.getFont().stringWidth(String.valueOf(MainMenuScreen3.modernEasyScores[i])) 
                                                                 - 20, 
                                                           (this.canvas.getHeight() - MainMenuScreen.backgroundImage.getHeight()) / 2 + 60 + i * 20, 
                                                           0);
                    }

                    break;
                }
                // Middle band at source y h / 3, paired with the modern normal array.
                case 4: {
                    g.drawRegion(this.difficultyImage, 
                                 0, 
                                 this.difficultyImage.getHeight() / 3, 
                                 this.difficultyImage.getWidth(), 
                                 this.difficultyImage.getHeight() / 3, 
                                 0, 
                                 this.canvas.getWidth() >> 1,
                                 (this.canvas.getHeight() - MainMenuScreen.backgroundImage.getHeight()) / 2 + g.getFont().getHeight() + 4, 
                                 Graphics.TOP | Graphics.HCENTER);
                    // Same ten-row layout. The score width is measured per row, so each number
                    // ends at the same right margin however many digits it has.
                    for(int i = 0; i < 10; ++i) {
                        GraphicsUtil.drawWhiteOutlinedText(g, 
                                                           this.rankLabels[i], 
                                                           0, 
                                                           16777215, 
                                                           (this.canvas.getWidth() - MainMenuScreen.backgroundImage.getWidth()) / 2 + 20, 
                                                           (this.canvas.getHeight() - MainMenuScreen.backgroundImage.getHeight()) / 2 + 60 + i * 20, 
                                                           0);
                        GraphicsUtil.drawWhiteOutlinedText(g, 
                                                           String.valueOf(MainMenuScreen3.modernNormalScores[i]), 
                                                           0,
                                                           16777215,
                                                           this.canvas.getWidth() 
                                                                 - (this.canvas.getWidth() - MainMenuScreen.backgroundImage.getWidth()) / 2 
                                                                 - g.getFont().stringWidth(String.valueOf(MainMenuScreen3.modernNormalScores[i])) 
                                                                 - 20,
                                                           (this.canvas.getHeight() - MainMenuScreen.backgroundImage.getHeight()) / 2 + 60 + i * 20, 
                                                           0);
                    }

                    break;
                }
                // Bottom band at source y (h / 3) << 1, paired with the modern hard array.
                case 5: {
                    g.drawRegion(this.difficultyImage, 
                                 0, 
                                 this.difficultyImage.getHeight() / 3 << 1, 
                                 this.difficultyImage.getWidth(),
                                 this.difficultyImage.getHeight() / 3, 
                                 0, 
                                 this.canvas.getWidth() >> 1,
                                 (this.canvas.getHeight() - MainMenuScreen.backgroundImage.getHeight()) / 2 + g.getFont().getHeight() + 4, 
                                 Graphics.TOP | Graphics.HCENTER);
                    // Last table: the rows read the modern hard array, which handleInput fills
                    // from its own record when mode is 5.
                    for(int i = 0; i < 10; ++i) {
                        GraphicsUtil.drawWhiteOutlinedText(g, 
                                                           this.rankLabels[i], 
                                                           0, 
                                                           16777215, 
                                                           (this.canvas.getWidth() - MainMenuScreen.backgroundImage.getWidth()) / 2 + 20, 
                                                           (this.canvas.getHeight() - MainMenuScreen.backgroundImage.getHeight()) / 2 + 60 + i * 20, 
                                                           0);
                        GraphicsUtil.drawWhiteOutlinedText(g, 
                                                           String.valueOf(MainMenuScreen3.modernHardScores[i]), 
                                                           0,
                                                           16777215,
                                                           this.canvas.getWidth() 
                                                                 - (this.canvas.getWidth() - MainMenuScreen.backgroundImage.getWidth()) / 2 
                                                                 - g.getFont().stringWidth(String.valueOf(MainMenuScreen3.modernHardScores[i])) 
                                                                 - 20,
                                                           (this.canvas.getHeight() - MainMenuScreen.backgroundImage.getHeight()) / 2 + 60 + i * 20, 
                                                           0);
                    }

                    break;
                }
            }
        }
    }
}
