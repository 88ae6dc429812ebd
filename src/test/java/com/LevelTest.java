package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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
            assertTrue(loader.getTargetScore() > 0 && loader.getPoints() > 0);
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
                return ((Integer) Phone.field(screen, "turnsLeft")).intValue() < 120;
            }
        });
    }

    @Test
    public void c_clearingLevelOneUnlocksLevelTwo() throws Exception {
        GameScreen screen = playLevelOne();
        Phone.board(screen, new String[] {"000....", "...0...", ".......", ".......", ".......", ".......", "......."});
        Phone.tapSquare(1, 3);
        Phone.tapSquare(0, 3);
        Phone.waitForTop(LevelClearScreen.class);
        // a new level select reads the progress back from its record
        GameScreen.unlockedLevel = 1;
        new LevelSelectScreen(Phone.canvas);
        assertEquals(2, GameScreen.unlockedLevel);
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
        turnsLeft.setInt(screen, 1);
        Phone.waitForTop(RetryScreen.class);
        Phone.key(Phone.LEFT_SOFT);
        Phone.waitForTop(ResultScreen.class);
    }

    @Test
    public void e_levelsAboveThreeWaitForTheActivationPage() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new DataOutputStream(bytes).writeInt(5);
        PathFinder.saveRecord("mapId", bytes.toByteArray());
        Phone.show(new LevelSelectScreen(Phone.canvas));
        // level 5, the highest unlocked, is highlighted
        Phone.key(Phone.FIRE);
        Phone.waitForPage();
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitForCanvas();
        assertTrue(Phone.top() instanceof LevelSelectScreen);
        Phone.activate();
        Phone.key(Phone.FIRE);
        Phone.waitForTop(ResultScreen.class);
        assertEquals(5, GameScreen.level);
    }
}
