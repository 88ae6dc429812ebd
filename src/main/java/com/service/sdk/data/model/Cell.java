package com.service.sdk.data.model;

import com.GameCanvas;
import com.PathFinder;
import com.zalneza.GameScreen;

import javax.microedition.lcdui.Graphics;

/**
 * One ball of the 7x7 board. Kind 0 is plain; GameScreen applies what the special kinds do, and
 * the ball only carries its kind. A preview ball is a small one that shows where a ball will grow.
 */
public final class Cell {
    // one clearly different colour for each of the six ball colours
    private static final int[] COLORS = {0xE02020, 0x20B020, 0x2060E0, 0xE0C020, 0xA030D0, 0x20C0C0};
    // frames a removal or a growth takes
    private static final int ANIMATION_FRAMES = 6;

    public boolean removing;
    public boolean animating;
    public boolean preview;
    private GameCanvas canvas;
    private int color;
    private int kind;
    private int targetColor;
    private int row, col;
    // set by setX and setY for a ball shown off the board
    private int x = -1, y = -1;
    private boolean visible = true;
    private boolean selected;
    private int frame;
    private int comboIndex;
    // the squares still to walk, from beside the end back to the start
    private int[][] path;
    private int step = -1;

    public Cell(int color, int kind, boolean preview, GameCanvas canvas) {
        this.color = color;
        this.targetColor = color;
        this.kind = kind;
        this.preview = preview;
        this.canvas = canvas;
    }

    /**
     * Stand-in for the SMS billing service, which is not rebuilt here. It answers unpaid: pricing
     * only, price / 2 messages at 2 each to a number made from the first argument with a text made
     * from the second, and no free message.
     */
    public static ProductInfo query(String service, String code, String userId, String channel, String price) {
        ProductInfo info = new ProductInfo();
        info.setVersionCode(Integer.parseInt(price) / 2);
        info.setBuildNumber(2);
        info.setCopyright("激活后可继续游戏。");
        info.setVersionName(service);
        info.setHomepage(code);
        return info;
    }

    public final void setPosition(int row, int col) {
        this.row = row;
        this.col = col;
    }

    public final int getRow() {
        return row;
    }

    public final int getCol() {
        return col;
    }

    public final void setX(int x) {
        this.x = x;
    }

    public final void setY(int y) {
        this.y = y;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final int getColor() {
        return color;
    }

    public final void setColor(int color) {
        this.color = color;
    }

    public final int getKind() {
        return kind;
    }

    /**
     * The colour that a kind 6 ball clears: the one it was made with.
     */
    public final int getTargetColor() {
        return targetColor;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final void setRemoving(boolean removing) {
        if (removing && !this.removing) {
            frame = 0;
        }
        this.removing = removing;
    }

    public final boolean isRemoved() {
        return removing && frame >= ANIMATION_FRAMES;
    }

    /**
     * The preview grows into a full ball.
     */
    public final void mature() {
        preview = false;
        animating = true;
        frame = 0;
    }

    /**
     * Moves this ball to row, col in cells along a free path, or returns false when there is none
     * or the square holds a ball that is not a preview; a preview there gives way.
     */
    public final boolean moveTo(int row, int col, Cell[][] cells) {
        if (cells[row][col] != null && !cells[row][col].preview) {
            return false;
        }
        int[][] found = new PathFinder(canvas).findPath(this.row, this.col, row, col);
        if (found == null) {
            return false;
        }
        cells[this.row][this.col] = null;
        cells[row][col] = this;
        setPosition(row, col);
        path = found;
        step = found.length - 1;
        return true;
    }

    /**
     * Steps one square along the path a call; true once the ball stands on its target.
     */
    public final boolean isMoveDone() {
        if (step >= 0) {
            step--;
        }
        return step < 0;
    }

    public final void update() {
        if (removing || animating) {
            if (++frame >= ANIMATION_FRAMES) {
                animating = false;
            }
        } else if (selected) {
            frame++;
        }
    }

    public final void paint(Graphics g) {
        if (!visible) {
            return;
        }
        int px = x, py = y;
        if (x < 0) {
            // read once: the game loop walks the ball while it is painted
            int s = step;
            int c = s >= 0 ? path[s][0] : col;
            int r = s >= 0 ? path[s][1] : row;
            px = (canvas.getWidth() - GameScreen.backgroundImage.getWidth()) / 2 + 20 + c * 20 + 10;
            py = (canvas.getHeight() - GameScreen.backgroundImage.getHeight()) / 2 + 36 + r * 20 + 10;
        }
        int size = preview ? 8 : 16;
        if (removing) {
            size = size * (ANIMATION_FRAMES - frame) / ANIMATION_FRAMES;
        } else if (animating) {
            size = 8 + 8 * frame / ANIMATION_FRAMES;
        } else if (selected && (frame & 4) != 0) {
            // a selected ball bounces
            py -= 3;
        }
        g.setColor(COLORS[color]);
        g.fillArc(px - size / 2, py - size / 2, size, size, 0, 360);
        if (kind != 0 && !preview && !removing) {
            g.setColor(0xFFFFFF);
            g.setFont(canvas.getFont());
            g.drawString(String.valueOf(kind), px, py - canvas.getFont().getHeight() / 2, Graphics.HCENTER | Graphics.TOP);
        }
    }

    public final void setComboIndex(int comboIndex) {
        this.comboIndex = comboIndex;
    }

    /**
     * In mode -1 the score counts down with a floor of 0; other modes add the combo index.
     */
    public final int applyScore(int score, int mode) {
        if (mode == -1) {
            return score - comboIndex < 0 ? 0 : score - comboIndex;
        }
        return score + comboIndex;
    }
}
