/*
 * Plays the classic and creative boards through Phone and checks the board rules directly. The
 * play helpers reach a live GameScreen through the menus, Phone.board lays fixed rows on it, and
 * the tests send keys or taps, then poll private fields until the game loop has acted. Rule tests
 * build a detached GameScreen and call its private collectMatches, so no frame timing is involved.
 * Activation happens once for the class, and name order keeps the test that stops the loop last.
 */
package com;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.service.sdk.data.model.Cell;
import com.zalneza.GameOverScreen;
import com.zalneza.GameScreen;
import com.zalneza.HelpScreen;
import com.zalneza.MainMenuScreen;
import com.zalneza.MainMenuScreen2;
import com.zalneza.MainMenuScreen3;
import com.zalneza.MenuScreen;
import com.zalneza.ResultScreen;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Method;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BoardTest {
    /**
     * Seven empty rows of seven squares. In board rows, going by what the tests assert, a digit is
     * a ball of that colour, '.' is empty, 'p' is a preview and 'w' is a wildcard.
     */
    private static final String[] EMPTY = {".......", ".......", ".......", ".......", ".......", ".......", "......."};

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
        Phone.activate();
    }

    private static GameScreen play(boolean creative, int difficulty) throws Exception {
        return play(creative, difficulty, false);
    }

    /**
     * Opens a board as the menus do: the main menu's second row, past the activation page, the
     * mode and the difficulty, by keys or by a tap on its row; then closes the intro text.
     */
    private static GameScreen play(boolean creative, int difficulty, boolean tap) throws Exception {
        Phone.show(new MainMenuScreen(Phone.canvas, 0));
        // the menus keep the last highlighted rows: start from the first ones
        MainMenuScreen3.selection = 0;
        MainMenuScreen2.selectedIndex = 0;
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE);
        Phone.waitForTop(MainMenuScreen3.class);
        if (creative) {
            Phone.key(Phone.DOWN);
        }
        Phone.key(Phone.FIRE);
        Phone.waitForTop(MainMenuScreen2.class);
        if (tap) {
            // the rows are centred at 150, 180 and 210
            Phone.tap(120, 150 + 30 * difficulty);
        } else {
            for (int i = 0; i < difficulty; i++) {
                // Each down moves one row, so difficulty 2 lands on the third row.
                Phone.key(Phone.DOWN);
            }
            Phone.key(Phone.FIRE);
        }
        Phone.waitForTop(MenuScreen.class);
        Phone.key(Phone.RIGHT_SOFT);
        return (GameScreen) Phone.waitForTop(GameScreen.class);
    }

    /** A board that is not on the screen, for the rules. */
    private static GameScreen detached(int score, int mode) {
        // Only score and mode vary between the rule tests; the other arguments stay fixed.
        return new GameScreen(Phone.canvas, score, 100, 0, 0, new int[] {0}, mode);
    }

    private static boolean collectMatches(GameScreen screen) throws Exception {
        // collectMatches is private, so it is called by reflection; the tests expect true after a
        // board with a clearing line.
        Method method = GameScreen.class.getDeclaredMethod("collectMatches", new Class[0]);
        method.setAccessible(true);
        return ((Boolean) method.invoke(screen, new Object[0])).booleanValue();
    }

    private static int count(GameScreen screen, boolean preview) throws Exception {
        Cell[][] cells = (Cell[][]) Phone.field(screen, "cells");
        int n = 0;
        for (int row = 0; row < 7; row++) {
            for (int col = 0; col < 7; col++) {
                if (cells[row][col] != null && cells[row][col].preview == preview) {
                    n++;
                }
            }
        }
        return n;
    }

    @Test
    public void a_classicOpensFiveBallsAndThreePreviewsWithChainFour() throws Exception {
        GameScreen screen = play(false, 0);
        assertEquals(5, count(screen, false));
        assertEquals(3, count(screen, true));
        assertEquals(4, ((Integer) Phone.field(screen, "minGroup")).intValue());
    }

    @Test
    public void b_creativeHardSpawnsPlainBallsOnlyWithChainSix() throws Exception {
        GameScreen screen = play(true, 2);
        assertEquals(6, ((Integer) Phone.field(screen, "minGroup")).intValue());
        Cell[][] cells = (Cell[][]) Phone.field(screen, "cells");
        for (int row = 0; row < 7; row++) {
            for (int col = 0; col < 7; col++) {
                // Every ball on a creative hard board must be of kind 0.
                assertTrue(cells[row][col] == null || cells[row][col].getKind() == 0);
            }
        }
    }

    @Test
    public void c_fireWalksABallToTheCursorAndAMoveWithoutALineGrowsThePreviews() throws Exception {
        final GameScreen screen = play(false, 0);
        // One ball at 0,0 and one preview at 6,6; the first fire is expected to pick the ball
        // under the cursor at 0,0.
        final Cell[][] cells = Phone.board(screen, new String[] {"1......", EMPTY[1], EMPTY[2], EMPTY[3], EMPTY[4], EMPTY[5], "......p"});
        final Cell ball = cells[0][0];
        Phone.key(Phone.FIRE);
        Phone.key(Phone.RIGHT);
        // number key 6 moves right too
        Phone.key(54);
        // Right, then number key 6, which GameCanvas turns into 1 << (7 + 54 - 48) = 8192, put the
        // cursor on 0,2, where fire sends the ball.
        Phone.key(Phone.FIRE);
        Phone.waitUntil(new Phone.Condition() {
            public boolean holds() {
                // isMoveDone walks one step each call, so polling it also moves the ball along;
                // the condition holds once the ball stands on 0,2.
                return cells[0][2] == ball && ball.isMoveDone();
            }
        });
        // a new preview may land there
        assertTrue(cells[0][0] == null || cells[0][0].preview);
        Phone.waitUntil(new Phone.Condition() {
            public boolean holds() throws Exception {
                return count(screen, true) == 3;
            }
        });
        // The moved ball plus the matured preview make two full balls.
        assertEquals(2, count(screen, false));
    }

    @Test
    public void d_pathGoesAroundBallsAndIsRefusedWhenWalledInOrTaken() throws Exception {
        Phone.show(new MainMenuScreen(Phone.canvas, 0));
        GameScreen screen = detached(0, 1);
        // The ball at 0,1 blocks the straight way from 0,0 to 0,2, and the balls at 6,5 and 5,6
        // hem in 6,6.
        Cell[][] cells = Phone.board(screen, new String[] {"02.....", ".......", ".......", ".......", ".......", "......3", ".....34"});
        Cell ball = cells[0][0];
        assertTrue(ball.moveTo(0, 2, cells));
        int[][] path = (int[][]) Phone.field(ball, "path");
        for (int i = 0; i < path.length - 1; i++) {
            // Path entries hold column then row, as Cell.paint reads them, so 1,0 is row 0, column
            // 1: the blocking ball. Every entry but the last is checked.
            assertTrue("walked through a ball", !(path[i][0] == 1 && path[i][1] == 0));
        }
        assertSame(ball, cells[0][2]);
        assertNull(cells[0][0]);
        // the ball at 6,6 is walled in, and 0,1 holds a ball
        assertFalse(cells[6][6].moveTo(0, 0, cells));
        assertFalse(cells[6][5].moveTo(0, 1, cells));
        // The refused moves leave the ball where it was, with its colour 4.
        assertEquals(4, cells[6][6].getColor());
    }

    @Test
    public void e_aLineOfTheChainLengthClearsAndAShorterOneStays() throws Exception {
        // Difficulty row 0 gives a chain of four, as the classic easy test shows.
        MainMenuScreen2.selectedIndex = 0;
        GameScreen screen = detached(0, 0);
        // Row 0 holds four balls of colour 2, row 2 only three, and row 4 three balls with a
        // preview as the fourth.
        Cell[][] cells = Phone.board(screen, new String[] {"2222...", ".......", "111....", ".......", "000p...", ".......", "......."});
        assertTrue(collectMatches(screen));
        for (int col = 0; col < 4; col++) {
            assertTrue(cells[0][col].removing);
        }
        assertFalse(cells[2][0].removing);
        // a preview ball does not make a line
        assertFalse(cells[4][0].removing || cells[4][3].removing);
        // From a score of 0, the four removed balls add 1, 2, 3 and 4, in line with
        // Cell.applyScore adding each ball's combo index.
        assertEquals(1 + 2 + 3 + 4, GameScreen.score);
    }

    @Test
    public void f_aWildcardTakesTheColourOfItsLine() throws Exception {
        MainMenuScreen2.selectedIndex = 0;
        GameScreen screen = detached(0, 0);
        // The wildcard at 0,2 sits among balls of colour 3 and completes a line of four.
        Cell[][] cells = Phone.board(screen, new String[] {"33w3...", ".......", ".......", ".......", ".......", ".......", "......."});
        assertTrue(collectMatches(screen));
        assertTrue(cells[0][2].removing);
        assertEquals(3, cells[0][2].getColor());
    }

    @Test
    public void g_levelModeScoresDownToZeroAndNoLower() throws Exception {
        ResultScreen.vanishText = "4";
        // Mode -1 from a score of 3 takes off 1, 2, 3 and 4 under Cell.applyScore: 3 goes to 2,
        // then 2 to 0. After that the score stays at 0, because each later result would be below
        // zero.
        GameScreen screen = detached(3, -1);
        Phone.board(screen, new String[] {"5555...", ".......", ".......", ".......", ".......", ".......", "......."});
        assertTrue(collectMatches(screen));
        assertEquals(0, GameScreen.score);
    }

    @Test
    public void h_leftSoftKeyOpensTheInGameMenuWhoseFirstRowResumes() throws Exception {
        play(false, 0);
        // The in-game menu is a MainMenuScreen, and fire on its first row returns to the board.
        Phone.key(Phone.LEFT_SOFT);
        Phone.waitForTop(MainMenuScreen.class);
        Phone.key(Phone.FIRE);
        Phone.waitForTop(GameScreen.class);
    }

    @Test
    public void i_aFullBoardEndsTheGameAndSavesTheScoreInItsTable() throws Exception {
        GameScreen screen = play(false, 0);
        // no two neighbours share a colour, and only 6,6 is free
        String[] rows = new String[7];
        for (int row = 0; row < 7; row++) {
            StringBuffer line = new StringBuffer();
            for (int col = 0; col < 7; col++) {
                // The colour (row + 2 * col) % 6 changes by 2 or 4 along a row, by 1 or 5 down a
                // column and by 1, 3 or 5 on a diagonal, so row 0 reads 0,2,4,0,2,4,0.
                line.append(row == 6 && col == 6 ? '.' : (char) ('0' + (row + 2 * col) % 6));
            }
            rows[row] = line.toString();
        }
        Phone.board(screen, rows);
        GameScreen.score = 3000;
        // The ball at 6,5 is moved into the last free square, and the test expects the game to end
        // after that turn.
        Phone.tapSquare(6, 5);
        Phone.tapSquare(6, 6);
        Phone.waitForTop(GameOverScreen.class);
        // 3000 ranks second, between 5120 and 2560, in the ten-entry descending table.
        int[] expected = {5120, 3000, 2560, 1280, 640, 320, 160, 80, 40, 20};
        // The saved record, under its name as written, must hold the same ten ints in table order.
        DataInputStream saved = new DataInputStream(new ByteArrayInputStream(PathFinder.loadRecord("classicEazyScore")));
        for (int i = 0; i < 10; i++) {
            assertEquals(expected[i], MainMenuScreen3.classicEasyScores[i]);
            assertEquals(expected[i], saved.readInt());
        }
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitForTop(MainMenuScreen.class);
    }

    @Test
    public void j_aTapOnTheLastColumnMovesTheCursorAndOneRightOfTheBoardIsLeftAlone() throws Exception {
        final GameScreen screen = play(false, 0);
        Phone.tapSquare(3, 6);
        waitForCursorColumn(screen, 6);
        // 200,100 lies right of the board. The wrap from column 6 to 0 below shows that the cursor
        // stayed put.
        Phone.tap(200, 100);
        // the loop still runs: right from the last column wraps to the first
        Phone.key(Phone.RIGHT);
        waitForCursorColumn(screen, 0);
    }

    @Test
    public void k_aTappedDifficultyRowIsTheOneThatIsPlayed() throws Exception {
        // Tapping the third difficulty row picks index 2, whose chain is six and whose special
        // queue is {6}.
        GameScreen screen = play(false, 2, true);
        assertEquals(2, MainMenuScreen2.selectedIndex);
        assertEquals(6, ((Integer) Phone.field(screen, "minGroup")).intValue());
        assertArrayEquals(new int[] {6}, MainMenuScreen2.specBallQueue);
    }

    private static void waitForCursorColumn(final GameScreen screen, final int col) throws Exception {
        Phone.waitUntil(new Phone.Condition() {
            public boolean holds() throws Exception {
                return ((Integer) Phone.field(screen, "cursorCol")).intValue() == col;
            }
        });
    }

    /**
     * Named z_ so that it runs last: ending the game stops the canvas loop that every other test
     * needs.
     */
    @Test
    public void z_theHelpOverlaysRightSoftKeyEndsTheGame() throws Exception {
        play(false, 0);
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitForTop(HelpScreen.class);
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitUntil(new Phone.Condition() {
            public boolean holds() {
                return !Phone.canvas.running;
            }
        });
    }
}
