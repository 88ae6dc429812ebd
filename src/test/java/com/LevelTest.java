/*
 * Plays the timed level mode through Phone. It covers the level files, the countdown of time and
 * score, unlocking the next level, the end after the last level, running out of time, the
 * activation gate above level three and the layout of marked briefing text. Progress is shared
 * through GameScreen statics and a stored record, so tests run in name order.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ui.GraphicsUtil;
import com.ui.TextSegment;
import com.zalneza.GameScreen;
import com.zalneza.LevelClearScreen;
import com.zalneza.LevelLoader;
import com.zalneza.LevelSelectScreen;
import com.zalneza.MainMenuScreen;
import com.zalneza.MenuScreen;
import com.zalneza.ResultScreen;
import com.zalneza.RetryScreen;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LevelTest {
    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    /** From the main menu's first row: level select, the briefing, then the timed board. */
    private static GameScreen playLevelOne() throws Exception {
        Phone.show(new MainMenuScreen(Phone.canvas, 0));
        Phone.key(Phone.FIRE);
        Phone.waitForTop(LevelSelectScreen.class);
        Phone.key(Phone.FIRE);
        Phone.waitForTop(ResultScreen.class);
        Phone.key(Phone.FIRE);
        // the intro text shows while only level 1 is unlocked
        Phone.waitForTop(MenuScreen.class);
        Phone.key(Phone.RIGHT_SOFT);
        return (GameScreen) Phone.waitForTop(GameScreen.class);
    }

    @Test
    public void a_everyLevelFileLoadsWithEachKey() {
        LevelLoader loader = new LevelLoader();
        for (int level = 1; level <= 20; level++) {
            loader.loadLevel(level);
            assertEquals("第" + level + "关", loader.getLevelName());
            assertTrue(loader.getTargetScore() > 0 && loader.getSeconds() > 0);
            assertTrue(loader.getRandomBigCount() > 0 && loader.getRandomBigCount() + loader.getRandomSmallCount() <= 49);
            assertTrue(loader.getSpecBallIds().length > 0);
            int chain = Integer.parseInt(loader.getClearInfo());
            assertTrue(chain >= 4 && chain <= 6);
            assertNotNull(loader.getSpInfo());
        }
    }

    @Test
    public void b_levelOneCountsItsTimeAndScoreDown() throws Exception {
        final GameScreen screen = playLevelOne();
        assertEquals(10, GameScreen.score);
        Phone.waitUntil(new Phone.Condition() {
            public boolean holds() throws Exception {
                // The time left must drop below 120 once the loop runs.
                return ((Integer) Phone.field(screen, "turnsLeft")).intValue() < 120;
            }
        });
    }

    /** Lays a line one ball short of the chain and walks the last ball into it. */
    private static void clearALine(GameScreen screen, int chain) throws Exception {
        // For chain 4 the rows are "000...." and "...0...", so moving the ball from 1,3 up to 0,3
        // makes four in a row.
        String line = "000000".substring(0, chain - 1) + ".......".substring(chain - 1);
        String row = ".......".substring(0, chain - 1) + "0" + ".......".substring(chain);
        Phone.board(screen, new String[] {line, row, ".......", ".......", ".......", ".......", "......."});
        Phone.tapSquare(1, chain - 1);
        Phone.tapSquare(0, chain - 1);
    }

    @Test
    public void c_clearingLevelOneUnlocksLevelTwoAndTheLastLevelGoesToTheMainMenu() throws Exception {
        GameScreen screen = playLevelOne();
        // Level 1 starts at a score of 10; removing four balls takes off 1+2+3+4 and leaves 0,
        // after which the level clear screen is expected.
        clearALine(screen, 4);
        Phone.waitForTop(LevelClearScreen.class);
        assertEquals(2, GameScreen.level);
        // a new level select reads the progress back from its record
        GameScreen.unlockedLevel = 1;
        new LevelSelectScreen(Phone.canvas);
        assertEquals(2, GameScreen.unlockedLevel);

        GameScreen.level = 20;
        GameScreen.unlockedLevel = 20;
        Phone.show(new ResultScreen(Phone.canvas));
        Phone.key(Phone.FIRE);
        screen = (GameScreen) Phone.waitForTop(GameScreen.class);
        // A score of 1 reaches zero with any clear, and after level 20 play goes back to the main
        // menu.
        GameScreen.score = 1;
        clearALine(screen, 6);
        Phone.waitForTop(MainMenuScreen.class);
    }

    @Test
    public void d_runningOutOfTimeOffersTheBriefingAgain() throws Exception {
        Phone.show(new LevelSelectScreen(Phone.canvas));
        Phone.key(Phone.FIRE);
        Phone.waitForTop(ResultScreen.class);
        Phone.key(Phone.FIRE);
        GameScreen screen = (GameScreen) Phone.waitForTop(GameScreen.class);
        java.lang.reflect.Field turnsLeft = GameScreen.class.getDeclaredField("turnsLeft");
        turnsLeft.setAccessible(true);
        // turnsLeft is private; setting it to 1 makes the time run out almost at once.
        turnsLeft.setInt(screen, 1);
        Phone.waitForTop(RetryScreen.class);
        // a tap between the two drawn buttons, then one on the left button
        Phone.tap(120, 310);
        // 300 ms is about six 50 ms frames, enough for the loop to act on the tap, which must
        // leave the retry screen up.
        Thread.sleep(300);
        assertTrue(Phone.screen() instanceof RetryScreen);
        // The left button goes back to the briefing.
        Phone.tap(25, 310);
        Phone.waitForTop(ResultScreen.class);
    }

    @Test
    public void e_levelsAboveThreeWaitForTheActivationPage() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Level select reads its highest unlocked level from the mapId record, here 5.
        new DataOutputStream(bytes).writeInt(5);
        PathFinder.saveRecord("mapId", bytes.toByteArray());
        Phone.show(new LevelSelectScreen(Phone.canvas));
        // level 5, the highest unlocked, is highlighted
        Phone.key(Phone.FIRE);
        Phone.waitForPage();
        // Without activation, level 5 opens the page, and its right soft key returns to level
        // select.
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitForCanvas();
        assertTrue(Phone.top() instanceof LevelSelectScreen);
        Phone.activate();
        Phone.key(Phone.FIRE);
        Phone.waitForTop(ResultScreen.class);
        assertEquals(5, GameScreen.level);
    }

    @Test
    public void f_aBriefingLineShowsItsMarkedSegmentsOneAfterAnother() throws Exception {
        Font font = Phone.canvas.getFont();
        // a line that fills the wrap width exactly keeps its text
        int width = font.charWidth('a') + font.charWidth('b') + font.charWidth('c');
        Vector lines = GraphicsUtil.splitRichText(font, "abc", width);
        assertEquals(1, lines.size());
        assertEquals("abc", ((TextSegment) ((Vector) lines.elementAt(0)).elementAt(0)).getText());

        GameScreen.level = 2;
        ResultScreen briefing = new ResultScreen(Phone.canvas);
        java.lang.reflect.Field field = ResultScreen.class.getDeclaredField("lines");
        field.setAccessible(true);
        // '#' and the character after it open a marked segment, the next '#' closes it
        field.set(briefing, GraphicsUtil.splitRichText(font, "消除#1同色#球", 120));
        // The recorder's places map each drawn text to its position, x first.
        Phone.Recorder g = new Phone.Recorder();
        briefing.paint(g);
        int x = ((int[]) g.places.get("消除"))[0];
        // Each segment starts where the text before it ends, so the marker characters take no
        // width: 同色 starts at x plus the width of 消除, and 球 at x plus the width of 消除同色.
        assertEquals(x + font.stringWidth("消除"), ((int[]) g.places.get("同色"))[0]);
        assertEquals(x + font.stringWidth("消除同色"), ((int[]) g.places.get("球"))[0]);
    }
}
