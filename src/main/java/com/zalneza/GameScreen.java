/*
 * Runs a 7x7 board of Cell objects in which the player picks a cell with keys or touch, then
 * presses it again to fire its special effect or picks a free square to move it to. Each
 * handleInput call is one step: it advances a tick timer, eases the shown score toward score,
 * drops cells flagged as removed, waits for animations before rescanning for runs, finishes a
 * pending move, and only then reads input and updates every cell. A move that clears nothing turns
 * preview cells into placed ones and spawns new previews, and the game ends when only one empty
 * square remains. Mode -1 counts score and turnsLeft down, while other modes add score and count
 * turns up. The static instance, score, level and images are shared with other screens such as
 * HelpScreen.
 */
package com.zalneza;

import com.GameCanvas;
import com.service.sdk.data.model.Cell;
import com.ui.GraphicsUtil;
import com.ui.ScreenLayer;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen extends ScreenLayer {
    private GameCanvas canvas;
    /**
     * Set to the newest GameScreen by the constructor.
     */
    public static GameScreen instance;
    private Image rectImage, markImage;
    /**
     * Rule set: -1 lowers score against a turn timer and ends the level at zero score, while 0 and
     * 1 raise score; mode 1 also spawns only kind-0 cells.
     */
    private int mode;
    private Cell[][] cells;
    private Random random;
    /**
     * How many preview cells to spawn after a move that clears nothing; also the preview count at
     * start.
     */
    private int pendingCount;
    /**
     * Kinds a special cell may be drawn from in spawnCell; it must be non-empty whenever mode is
     * not 1.
     */
    private int[] typePool;
    /**
     * Mode -1 countdown, lowered once every 22 handleInput calls.
     */
    private int turnsLeft;
    /**
     * Counter for the other modes, raised at the same rate and shown where mode -1 shows
     * turnsLeft.
     */
    private int turns = 0;
    /**
     * Board offset in pixels from the background's top-left corner; the constructor sets 36 and
     * 20.
     */
    private int boardTop = 40;
    private int boardLeft = 20;
    private int cols;
    private int rows;
    /**
     * Square size in pixels; the touch mapping divides by a literal 20 that must stay equal to it.
     */
    private int cellSize = 20;
    /**
     * Cell picked by the first press; a second press on it activates it, and a press on another
     * square tries to move it there.
     */
    private Cell selected;
    /**
     * Cell whose move is still running; while it is set, handleInput only finishes the move and
     * ignores input.
     */
    private Cell pending;
    /**
     * Counts handleInput calls toward the 22-call timer step.
     */
    private int tick;
    /**
     * Shortest run, start cell included, that collectMatches removes.
     */
    private int minGroup;
    /**
     * Set after a move that cleared nothing, so later calls wait for animations to end and then
     * rescan the board.
     */
    private boolean hasMatches;
    public static int score;
    /**
     * Score as shown on screen, stepped one point per call toward score.
     */
    private int displayScore;
    /**
     * Shown through MenuScreen only while unlockedLevel is 1.
     */
    private String intro = "欢迎冒险家们来到海浪之峰,你即将踏上冒险的征程;那些海洋生物很有趣,你只能交叉或水平、垂直放好才可以避免它们攻击你,还有一些特殊的生物,我会在后面告诉你!";
    /**
     * Bounds for random squares in spawnCell; both must match the 7x7 array.
     */
    private int rowCount;
    private int colCount;
    /**
     * Horizontal offset into rectImage for the cursor frame, stepped by paint.
     */
    private byte shineOffset;
    private int cursorCol, cursorRow;
    public static Image wordsImage;
    public static Image backgroundImage;
    /**
     * Level being played; 20 is treated as the last one.
     */
    public static int level = 1;
    /**
     * Highest level reached; level advances past a cleared level only when the two are equal.
     */
    public static int unlockedLevel = 1;

    /**
     * Fills the board with normalCount placed cells and previewCount preview cells at random free
     * spots. The two counts together must not exceed 49, because each spawn loop only ends once
     * every requested cell has found a free spot.
     */
    public GameScreen(GameCanvas canvas, int initialScore, int initialTurns, int normalCount, int previewCount, int[] types, int mode) {
        instance = this;
        this.canvas = canvas;
        appendLayer(new FadeScreen(canvas, 0));
        score = initialScore;
        displayScore = score;
        this.turnsLeft = initialTurns;
        this.pendingCount = previewCount;
        typePool = types;
        this.mode = mode;
        final int width = canvas.getWidth(), height = canvas.getHeight();
        rectImage = GraphicsUtil.loadImageIfNull(rectImage, "/image/rect.png");
        backgroundImage = GraphicsUtil.loadImageIfNull(backgroundImage, "/image/backgrounds/beginBg04.png");
        wordsImage = GraphicsUtil.loadImageIfNull(wordsImage, "/image/words/words06.png");
        markImage = GraphicsUtil.loadImageIfNull(markImage, "/image/marks/mark05.png");
        random = new Random();
        // The board is fixed at 7 by 7; rows, cols, rowCount and colCount below must agree with
        // it.
        cells = new Cell[7][7];
        boardLeft = 20;
        boardTop = 36;
        rowCount = 7;
        colCount = 7;
        rows = 7;
        cols = 7;
        // Mode -1 reads minGroup from ResultScreen.vanishText, which must parse as an integer or
        // parseInt throws NumberFormatException; modes 0 and 1 map menu choices 0, 1 and 2 to runs
        // of 4, 5 and 6, and leave minGroup at 0 for any other choice.
        switch(mode) {
            case -1:
                minGroup = Integer.parseInt(ResultScreen.vanishText);
                break;
            case 0:
                switch(MainMenuScreen2.selectedIndex) {
                    case 0:
                        minGroup = 4;
                        break;
                    case 1:
                        minGroup = 5;
                        break;
                    case 2:
                        minGroup = 6;
                        break;
                    default:
                        break;
                }
                break;
            case 1:
                switch(MainMenuScreen2.selectedIndex) {
                    case 0:
                        minGroup = 4;
                        break;
                    case 1:
                        minGroup = 5;
                        break;
                    case 2:
                        minGroup = 6;
                        break;
                    default:
                        break;
                }
                break;
        }
        if(unlockedLevel == 1) {
            appendLayer(new MenuScreen(canvas, intro, width, height, "first"));
        }

        // Every square starts empty, which the spawn loops below rely on to find free spots.
        for(int row = 0; row < cells.length; ++row) {
            for(int col = 0; col < cells[row].length; ++col) {
                cells[row][col] = null;
            }
        }

        int spawned = 0;

        // Placed cells are spawned before previews; a failed attempt, from an occupied square or a
        // rejected kind 6, is simply retried.
        while(spawned < normalCount) {
            if(spawnCell(false)) {
                ++spawned;
            }
        }

        spawned = 0;

        while(spawned < previewCount) {
            if(spawnCell(true)) {
                ++spawned;
            }
        }

    }

    public final void handleInput(int key, int x, int y) {
        // tick is tested before it is incremented and reset to 0 when the test passes, so the step
        // fires on every 22nd call: values 0 to 20 fail and 21 passes. In mode -1, running out of
        // turns while score is still above zero sends the player to RetryScreen.
        if(mode == -1) {
            if(tick++ > 20) {
                turnsLeft--;
                if(turnsLeft <= 0 && score > 0) {
                    resetCounters();
                    canvas.setScreen(new RetryScreen(canvas));
                }

                tick = 0;
            }
        } else if(tick++ > 20) {
            ++turns;
            tick = 0;
        }

        // displayScore moves one point per call and is clamped so it never passes score: with
        // score 10 and displayScore 13 in mode -1 it shows 12, 11, then 10.
        if(mode == -1) {
            if(score < displayScore) {
                displayScore--;
                if(score > displayScore) {
                    displayScore = score;
                }
            }

            // Mode -1 never keeps a negative score.
            if(score < 0) {
                score = 0;
            }
        } else if(score > displayScore) {
            displayScore++;
            if(score < displayScore) {
                displayScore = score;
            }
        }

        // Cells flagged as removed are dropped here. In mode -1, a drop while score is zero and
        // turns remain ends the level: the last level goes back to the main menu, any other opens
        // the clear screen with the next level when this one was the newest.
        for(int row = 0; row < cells.length; ++row) {
            for(int col = 0; col < cells[row].length; ++col) {
                if(cells[row][col] != null && cells[row][col].isRemoved()) {
                    if(mode == -1 && turnsLeft != 0 && score <= 0) {
                        resetCounters();
                        if(level == 20) {
                            canvas.setScreen(new MainMenuScreen(canvas, 0));
                        } else {
                            if(level == unlockedLevel) {
                                level++;
                            }
                            canvas.setScreen(new LevelClearScreen(canvas, level));
                        }
                    }

                    cells[row][col] = null;
                }
            }
        }

        // Waits until no live cell is still animating, then rescans for runs; runs found here are
        // only flagged, and the removal loop above drops them on a later call.
        if(hasMatches) {
            boolean animating = false;
            search:
            for(int row = 0; row < cells.length; ++row) {
                for(int col = 0; col < cells[row].length; ++col) {
                    if(cells[row][col] != null && !cells[row][col].removing && cells[row][col].animating) {
                        animating = true;
                        break search;
                    }
                }
            }

            hasMatches = animating;
            if(!hasMatches) {
                collectMatches();
            }
        }

        // The non-short-circuit | makes collectMatches run even when the moved cell's special
        // effect has already fired.
        if(pending != null) {
            if(pending.isMoveDone()) {
                if(!(activateCell(pending) | collectMatches())) {
                    // a move without any match turns the preview cells into real ones
                    for(int row = 0; row < cells.length; ++row) {
                        for(int col = 0; col < cells[row].length; ++col) {
                            if(cells[row][col] != null && cells[row][col].preview) {
                                cells[row][col].mature();
                            }
                        }
                    }

                    // Preview cells occupy squares, so only truly empty squares are counted.
                    int emptyCount = 0;

                    for(int row = 0; row < cells.length; ++row) {
                        for(int col = 0; col < cells[row].length; ++col) {
                            if(cells[row][col] == null) {
                                ++emptyCount;
                            }
                        }
                    }

                    // Exactly one empty square left ends the game: RetryScreen in mode -1, a
                    // restart prompt otherwise.
                    if(emptyCount - 1 == 0) {
                        if(mode == -1) {
                            canvas.setScreen(new RetryScreen(canvas));
                        } else {
                            canvas.setScreen(new GameOverScreen(canvas, "游戏结束", "游戏结束，是否重新开始？", canvas.getHeight() >> 1));
                        }
                    } else {
                        // toSpawn is the smaller of pendingCount and emptyCount, except that 1
                        // becomes 0: pendingCount 3 with 2 empty squares spawns 2, and
                        // pendingCount 1 spawns none. Keeping toSpawn at most emptyCount lets the
                        // retry loop below always find free squares.
                        int toSpawn;
                        if((toSpawn = pendingCount > emptyCount ? emptyCount : pendingCount) == 1) {
                            toSpawn = 0;
                        }

                        int spawned = 0;
                        while(spawned < toSpawn) {
                            if(spawnCell(true)) {
                                ++spawned;
                            }
                        }
                    }

                    // Makes the following calls wait for animations and rescan, since matured
                    // cells may now form runs.
                    hasMatches = true;
                }

                pending = null;
            }

            // Returning here skips input handling and the per-cell update for this call.
            return;
        }

        handled:
        {
            // Keys 16 and 4096 skip cursor movement and act directly on the cell under the cursor.
            if(key != 16) {
                boolean touched = false;
                if(MainMenuScreen.touchEnabled) {
                    // A touch inside the board sets the cursor. The board origin is the centred
                    // background's corner plus boardLeft and boardTop, with 20-pixel cells. For
                    // example, canvas 240 and background 180 wide give origin x 50, so x=95 maps
                    // to column 2.
                    if(x > (canvas.getWidth() - backgroundImage.getWidth()) / 2 + boardLeft && x < canvas.getWidth() - (canvas.getWidth() - backgroundImage.getWidth()) / 2 - boardLeft && y > (canvas.getHeight() - backgroundImage.getHeight()) / 2 + boardTop && y < canvas.getHeight() - (canvas.getHeight() - backgroundImage.getHeight()) / 2 - (backgroundImage.getHeight() - boardTop - cellSize * rows)) {
                        // The touched square becomes the cursor, and the touch then falls through
                        // to act on that cell like a select key.
                        cursorRow = (y - ((canvas.getHeight() - backgroundImage.getHeight()) / 2 + boardTop)) / 20;
                        cursorCol = (x - ((canvas.getWidth() - backgroundImage.getWidth()) / 2 + boardLeft)) / 20;
                        touched = true;
                    }
                }

                if(!touched && key != 4096) {
                    // Key 64 or a tap on the bottom-right mark frame opens HelpScreen as a layer.
                    if(key == 64 | GraphicsUtil.isInRect(x, y, canvas.getWidth() - MainMenuScreen.markImage.getWidth() / 3 - 3 - (canvas.getWidth() - backgroundImage.getWidth()) / 2, canvas.getHeight() - (canvas.getHeight() - backgroundImage.getHeight()) / 2 - MainMenuScreen.markImage.getHeight(), MainMenuScreen.markImage.getWidth() / 3, MainMenuScreen.markImage.getHeight())) {
                        appendLayer(new HelpScreen(canvas));
                        break handled;
                    }

                    // Any other key, or a tap outside the bottom-left mark frame, moves the
                    // cursor; key 32 or a tap on that frame falls through and opens MainMenuScreen
                    // as a layer.
                    if(key != 32 && !GraphicsUtil.isInRect(x, y, (canvas.getWidth() - backgroundImage.getWidth()) / 2 + 3, canvas.getHeight() - (canvas.getHeight() - backgroundImage.getHeight()) / 2 - MainMenuScreen.markImage.getHeight(), MainMenuScreen.markImage.getWidth() / 3, MainMenuScreen.markImage.getHeight())) {
                        if(key == 1 || key == 512) {
                            --cursorRow;
                        } else if(key == 2 || key == 32768) {
                            ++cursorRow;
                        } else if(key == 4 || key == 2048) {
                            --cursorCol;
                        } else if(key == 8 || key == 8192) {
                            ++cursorCol;
                        }

                        // The cursor wraps around each edge: column -1 becomes 6 and column 7
                        // becomes 0.
                        if(cursorCol < 0) {
                            cursorCol = cols - 1;
                        } else if(cursorCol >= cols) {
                            cursorCol = 0;
                        }

                        if(cursorRow < 0) {
                            cursorRow = rows - 1;
                        } else if(cursorRow >= rows) {
                            cursorRow = 0;
                        }
                        break handled;
                    }

                    appendLayer(new MainMenuScreen(canvas, 1));
                    break handled;
                }
            }

            Cell cell;
            // Only a placed cell that is neither removing nor animating can be selected or
            // activated; otherwise the press serves as a move target.
            if((cell = cells[cursorRow][cursorCol]) != null && !cell.preview && !cell.removing && !cell.animating) {
                int counter = 1;
                boolean cleared;
                // kind 6 clears every cell of its target colour at once
                if(cell.getKind() == 6) {
                    // counter grows with each cleared cell, so the nth cell is worth n points:
                    // three cleared cells give 1 + 2 + 3 = 6, added in modes 0 and 1 and
                    // subtracted, floored at 0, in mode -1. A false isWalkable guarantees the
                    // square holds a placed cell.
                    int targetColor = cell.getTargetColor();
                    cell.setRemoving(true);

                    for(int row = 0; row < cells.length; ++row) {
                        for(int col = 0; col < cells[row].length; ++col) {
                            if(!isWalkable(col, row) && cells[row][col].getColor() == targetColor) {
                                if(mode == -1) {
                                    score -= counter++;
                                    if(score < 0) {
                                        score = 0;
                                    }
                                } else {
                                    score += counter++;
                                }

                                cells[row][col].setRemoving(true);
                            }
                        }
                    }

                    cleared = true;
                } else {
                    cleared = false;
                }

                // Pressing the selected cell again fires its effect and rescans; pressing another
                // live cell moves the selection to it.
                if(!cleared) {
                    if(selected == cell) {
                        activateCell(cell);
                        collectMatches();
                    } else {
                        if(selected != null) {
                            selected.setSelected(false);
                        }

                        selected = cell;
                        cell.setSelected(true);
                    }
                } else if(selected != null) {
                    selected.setSelected(false);
                    selected = null;
                }
            } else if(selected != null) {
                selected.setSelected(false);
                if(selected.moveTo(cursorRow, cursorCol, cells)) {
                    pending = selected;
                }

                selected = null;
            }
        }

        // Each cell advances its own state once per call.
        for(int row = 0; row < cells.length; ++row) {
            for(int col = 0; col < cells[row].length; ++col) {
                if(cells[row][col] != null) {
                    cells[row][col].update();
                }
            }
        }

    }

    public final void paint(Graphics g) {
        g.setFont(canvas.getFont());
        // Clears the whole screen, including the area around the centred background.
        g.setColor(0x2B0511);
        g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
        // The background is centred, and everything else is placed relative to its corner.
        g.drawImage(backgroundImage, canvas.getWidth() >> 1, canvas.getHeight() >> 1, Graphics.HCENTER | Graphics.VCENTER);
        
        for (int i = 0; i < cells.length; ++i) {
            for (int j = 0; j < cells[i].length; ++j) {
                if (cells[i][j] != null) {
                    cells[i][j].paint(g);
                }
            }
        }
        
        // shineOffset walks a window cellSize+1 wide along rectImage by a quarter of the image
        // width per paint; once it reaches the width, one paint draws no cursor and the offset
        // restarts. An 84-pixel image gives offsets 0, 21, 42 and 63, then a reset.
        if (shineOffset < rectImage.getWidth()) {
            g.drawRegion(rectImage, shineOffset, 0, cellSize + 1, cellSize + 1, 0,
                (canvas.getWidth() - backgroundImage.getWidth()) / 2 + cursorCol * cellSize + boardLeft + rectImage.getWidth() / 8,
                (canvas.getHeight() - backgroundImage.getHeight()) / 2 + cursorRow * cellSize + boardTop + rectImage.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
            shineOffset += rectImage.getWidth() / 4;
        } else {
            shineOffset = 0;
        }
        
        // Mode -1 shows the remaining turnsLeft left of centre and other modes show the counted
        // turns there; the eased displayScore sits at the right.
        if (mode == -1) {
            GraphicsUtil.drawNumber(g, String.valueOf(turnsLeft), 
                (canvas.getWidth() >> 1) - g.getFont().stringWidth(String.valueOf(turnsLeft)) - 30, 
                (canvas.getHeight() - backgroundImage.getHeight()) / 2 + 5);
            GraphicsUtil.drawNumber(g, String.valueOf(displayScore), 
                canvas.getWidth() - (canvas.getWidth() - backgroundImage.getWidth()) / 2 - 
                g.getFont().stringWidth(String.valueOf(score)) - 10, 
                (canvas.getHeight() - backgroundImage.getHeight()) / 2 + 5);
        } else {
            GraphicsUtil.drawNumber(g, String.valueOf(turns), 
                (canvas.getWidth() >> 1) - g.getFont().stringWidth(String.valueOf(turns)) - 30, 
                (canvas.getHeight() - backgroundImage.getHeight()) / 2 + 5);
            GraphicsUtil.drawNumber(g, String.valueOf(displayScore), 
                canvas.getWidth() - (canvas.getWidth() - backgroundImage.getWidth()) / 2 - 
                g.getFont().stringWidth(String.valueOf(score)) - 10, 
                (canvas.getHeight() - backgroundImage.getHeight()) / 2 + 5);
        }
        
        g.drawImage(markImage, (canvas.getWidth() - backgroundImage.getWidth()) / 2 + 7,
            (canvas.getHeight() - backgroundImage.getHeight()) / 2 + 5, 0);
        
        // MainMenuScreen.markImage holds three equal frames side by side: the third is drawn
        // bottom-left and the first bottom-right, matching the hit boxes handleInput tests for the
        // menu and help.
        g.drawRegion(MainMenuScreen.markImage, 
            (MainMenuScreen.markImage.getWidth() / 3) << 1, 0,
            MainMenuScreen.markImage.getWidth() / 3, MainMenuScreen.markImage.getHeight(), 0,
            (canvas.getWidth() - backgroundImage.getWidth()) / 2 + 3,
            canvas.getHeight() - (canvas.getHeight() - backgroundImage.getHeight()) / 2 - 
            MainMenuScreen.markImage.getHeight(), 0);
            
        g.drawRegion(MainMenuScreen.markImage, 0, 0,
            MainMenuScreen.markImage.getWidth() / 3, MainMenuScreen.markImage.getHeight(), 0,
            canvas.getWidth() - MainMenuScreen.markImage.getWidth() / 3 - 3 - 
            (canvas.getWidth() - backgroundImage.getWidth()) / 2,
            canvas.getHeight() - (canvas.getHeight() - backgroundImage.getHeight()) / 2 - 
            MainMenuScreen.markImage.getHeight(), 0);
    }

    /**
     * Fires a cell's special effect and returns true when its kind has one (1, 2 and 8 to 13);
     * other kinds, and cells already removing, return false with no change. Scoring uses the same
     * rising counter as the kind-6 clear.
     */
    private boolean activateCell(Cell cell) {
        int counter = 1;
        if(cell.removing) {
            return false;
        } else {
            int i;
            int j;
            switch(cell.getKind()) {
                case 1:
                    // Kind 1 removes every placed cell of its colour in its own row or column,
                    // itself included.
                    cell.setRemoving(true);

                    for(i = 0; i < cells.length; ++i) {
                        for(j = 0; j < cells[i].length; ++j) {
                            if(!isWalkable(j, i)) {
                                int color = cells[i][j].getColor();
                                if(color == cell.getColor() && (i == cell.getRow() || j == cell.getCol())) {
                                    if(mode == -1) {
                                        score -= counter++;
                                        if(score < 0) {
                                            score = 0;
                                        }
                                    } else {
                                        score += counter++;
                                    }

                                    cells[i][j].setRemoving(true);
                                }
                            }
                        }
                    }
                    break;
                case 2:
                    // Kind 2 does the same along both diagonals through the cell, where the row
                    // and column distances are equal.
                    cell.setRemoving(true);

                    for(i = 0; i < cells.length; ++i) {
                        for(j = 0; j < cells[i].length; ++j) {
                            if(!isWalkable(j, i)) {
                                int color = cells[i][j].getColor();
                                if(color == cell.getColor() && Math.abs(i - cell.getRow()) == Math.abs(j - cell.getCol())) {
                                    if(mode == -1) {
                                        score -= counter++;
                                        if(score < 0) {
                                            score = 0;
                                        }
                                    } else {
                                        score += counter++;
                                    }

                                    cells[i][j].setRemoving(true);
                                }
                            }
                        }
                    }
                    break;
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                default:
                    return false;
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                    // Kinds 8 to 13 score nothing; they recolour the placed cells in the 3x3 block
                    // around the cell to its colour, provided its own square holds a placed cell.
                    cell.setRemoving(true);

                    for(i = 0; i < cells.length; ++i) {
                        for(j = 0; j < cells[i].length; ++j) {
                            if(!isWalkable(j, i) && !isWalkable(cell.getCol(), cell.getRow()) && Math.abs(cell.getRow() - i) <= 1 && Math.abs(cell.getCol() - j) <= 1) {
                                cells[i][j].setColor(cell.getColor());
                            }
                        }
                    }
            }

            return true;
        }
    }

    /**
     * Flags every straight run of at least minGroup fitting cells, scanning from each live cell in
     * four directions, then scores the flagged cells once each; returns whether any run was found.
     */
    private boolean collectMatches() {
        boolean found = false;
        Vector matched = new Vector();
        Vector line = new Vector();

        for(int row = 0; row < cells.length; ++row) {
            for(int col = 0; col < cells[row].length; ++col) {
                Cell start = cells[row][col];
                // Cells flagged earlier in this pass are not used as starts, and they end any
                // later run that reaches them.
                if(start != null && !start.removing && !start.preview) {
                    // (dx, dy) pairs: right, down, down-left, down-right
                    byte[] directions = {1, 0, 0, 1, -1, 1, 1, 1};
                    for(int d = 0; d < directions.length; d += 2) {
                        byte dx = directions[d];
                        byte dy = directions[d + 1];
                        line.removeAllElements();
                        // kind 7 is a wildcard that takes the colour of its line
                        int color = start.getKind() == 7 ? -1 : start.getColor();
                        int nextCol = col + dx;
                        Cell next;

                        // The run grows while live cells exist and fit; previews and removing cells
                        // end it. A wildcard always fits, and any cell fits while the colour is
                        // still -1; the first non-wildcard then fixes the colour.
                        for(int nextRow = row + dy; nextRow < cells.length && nextCol >= 0 && nextCol < cells[row].length
                                && (next = cells[nextRow][nextCol]) != null
                                && !next.removing && !next.preview && (next.getKind() == 7 || color == -1 || next.getColor() == color); nextRow += dy, nextCol += dx) {
                            line.addElement(next);
                            if(color == -1 && next.getKind() != 7) {
                                color = next.getColor();
                            }
                        }

                        // A run counts only once its colour is fixed, so all-wildcard runs never
                        // match; with minGroup 4, the start plus three fitting cells is enough.
                        if(color != -1 && line.size() + 1 >= minGroup) {
                            for(int k = 0; k < line.size(); ++k) {
                                Cell member = (Cell)line.elementAt(k);
                                if(member.getKind() == 7) {
                                    member.setColor(color);
                                }

                                member.setRemoving(true);
                                matched.addElement(member);
                            }

                            if(start.getKind() == 7) {
                                start.setColor(color);
                            }

                            start.setRemoving(true);
                            matched.addElement(start);
                        }
                    }
                }
            }
        }

        if(matched.size() > 0) {
            found = true;
            int order = 1;

            for(int k = 0; k < matched.size(); ++k) {
                Cell cell;
                // a cell found in several lines is scored only once
                if(matched.indexOf(cell = (Cell)matched.elementAt(k), k + 1) <= 0) {
                    cell.setRemoving(true);
                    // Scoring happens at each cell's last occurrence in matched: in [A, B, A], B
                    // gets combo index 1 and A gets 2; applyScore returns the new total for the
                    // mode.
                    cell.setComboIndex(order++);
                    score = cell.applyScore(score, mode);
                }
            }
        }

        return found;
    }

    /**
     * Tries one random square and returns false when it is taken, including by a preview, so
     * callers loop until it succeeds.
     */
    private boolean spawnCell(boolean preview) {
        int row = Math.abs(random.nextInt() % rowCount);
        int col = Math.abs(random.nextInt() % colCount);
        // A remainder by n lies strictly between -n and n, so Math.abs yields 0 to n-1; colours
        // run from 0 to 5.
        int color = Math.abs(random.nextInt() % 6);
        int kind = 0;
        // Outside mode 1, a roll of 8 or 9 out of 0 to 9 (one in five) draws the kind from
        // typePool; a drawn kind 6 is kept only on a roll of 0 to 2 (three in ten), otherwise the
        // attempt fails.
        if(mode != 1) {
            if(Math.abs(random.nextInt() % 10) > 7) {
                kind = typePool[Math.abs(random.nextInt() % typePool.length)];
            }

            if(kind == 6 && Math.abs(random.nextInt() % 10) > 2) {
                return false;
            }
        }

        if(cells[row][col] == null) {
            Cell cell = new Cell(color, kind, preview, canvas);
            cell.setPosition(row, col);
            cells[row][col] = cell;
            return true;
        } else {
            return false;
        }
    }

    /**
     * True for an empty or preview square, false for a placed cell or any square off the board, so
     * a false result on board coordinates means cells[row][col] is non-null.
     */
    public final boolean isWalkable(int col, int row) {
        if(col >= 0 && row >= 0 && row < cells.length && col < cells[0].length) {
            return !(cells[row][col] != null && !cells[row][col].preview);
        } else {
            return false;
        }
    }

    /**
     * Zeroes the turn counters and score before the level is left.
     */
    private void resetCounters() {
        turnsLeft = 0;
        turns = 0;
        score = 0;
    }
}
