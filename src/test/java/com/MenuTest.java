/*
 * Drives the game's menus through the emulated phone: each test starts from a new main menu,
 * presses keys or taps, then waits until the expected screen takes input or a game value changes.
 * Each key or tap waits until a frame has taken it, so presses can follow one another without
 * sleeps. The tests share one emulator started once per JVM, the stored score record and the music
 * player.
 */
package com;

import static org.junit.Assert.assertEquals;

import com.ui.MusicPlayer;
import com.zalneza.HighScoreScreen;
import com.zalneza.LevelSelectScreen;
import com.zalneza.MainMenuScreen;
import com.zalneza.MainMenuScreen3;
import com.zalneza.MenuScreen;
import com.zalneza.OptionMenuScreen;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Before;
import org.junit.Test;

public class MenuTest {
    /**
     * Phone.start launches the emulator only on its first call in the JVM; showing a new main menu
     * puts each test back on that menu, whatever screen the previous test left on top.
     */
    @Before
    public void mainMenu() throws Exception {
        Phone.start();
        Phone.show(new MainMenuScreen(Phone.canvas, 0));
    }

    /**
     * Rows count from zero, starting at the row the menu opens on: openRow(2) presses down twice,
     * then fire, and opens the third row.
     */
    private static void openRow(int row) throws Exception {
        for (int i = 0; i < row; i++) {
            Phone.key(Phone.DOWN);
        }
        Phone.key(Phone.FIRE);
    }

    @Test
    public void tapOnTheFirstRowOpensLevelSelect() throws Exception {
        // rows are painted centred at 30, 60, 90 … on the 240x320 background
        Phone.tap(120, 30);
        Phone.waitForTop(LevelSelectScreen.class);
    }

    @Test
    public void highScoresPageBackToTheLastTableAndClose() throws Exception {
        // Ten big-endian ints, 100 down to 91, are saved as the stored hard-score table before the
        // menu opens; the wait below sees 91 in the last slot only once the page has loaded these
        // bytes.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (int i = 0; i < 10; i++) {
            out.writeInt(100 - i);
        }
        PathFinder.saveRecord("modernHardScore", bytes.toByteArray());
        openRow(2);
        Phone.waitForTop(HighScoreScreen.class);
        // left from the first table (classic easy) wraps to the sixth (creative hard)
        Phone.key(Phone.LEFT);
        Phone.waitUntil(new Phone.Condition() {
            public boolean holds() {
                return MainMenuScreen3.modernHardScores[9] == 91;
            }
        });
        // The first int written becomes the first entry, so the record's order is kept.
        assertEquals(100, MainMenuScreen3.modernHardScores[0]);
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitForTop(MainMenuScreen.class);
    }

    @Test
    public void optionsSwitchMusicOnAndOff() throws Exception {
        openRow(3);
        Phone.waitForTop(OptionMenuScreen.class);
        // Fire on the first option row turns music on; down, then fire on the second row, turns it
        // off.
        Phone.key(Phone.FIRE);
        waitForMusic(true);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE);
        waitForMusic(false);
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitForTop(MainMenuScreen.class);
    }

    private static void waitForMusic(final boolean on) throws Exception {
        Phone.waitUntil(new Phone.Condition() {
            public boolean holds() throws Exception {
                // musicOn is read by reflection, which boxes the boolean, so it is compared as a
                // Boolean; the wait fails the test after 20 seconds.
                return Phone.field(MusicPlayer.getInstance(), "musicOn").equals(Boolean.valueOf(on));
            }
        });
    }

    @Test
    public void helpPageClosesWithTheRightSoftKey() throws Exception {
        openRow(4);
        Phone.waitForTop(MenuScreen.class);
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitForTop(MainMenuScreen.class);
    }

    @Test
    public void aPageLongerThanTheScreenScrollsDownAndBack() throws Exception {
        // Twelve lines, "0" to "11", so the text of each row is its own number.
        StringBuffer text = new StringBuffer("0");
        for (int row = 1; row < 12; row++) {
            text.append('\n').append(row);
        }
        MenuScreen page = new MenuScreen(Phone.canvas, text.toString(), 240, 320, "help");
        // Appending the page makes it the last layer of the screen chain, the one that takes keys.
        Phone.screen().appendLayer(page);
        Phone.waitForTop(MenuScreen.class);
        // eight rows fit above the buttons
        assertRows(page, 0, 7);
        Phone.key(Phone.DOWN);
        assertRows(page, 8, 11);
        // the rest already shows
        Phone.key(Phone.DOWN);
        assertRows(page, 8, 11);
        Phone.key(Phone.UP);
        assertRows(page, 0, 7);
    }

    private static void assertRows(MenuScreen page, int first, int last) throws Exception {
        // A new Recorder for each check means only this paint's texts count; contains compares
        // whole strings, so "1" does not match "10" or "11".
        Phone.Recorder g = new Phone.Recorder();
        page.paint(g);
        for (int row = 0; row < 12; row++) {
            assertEquals("row " + row, row >= first && row <= last, g.texts.contains(String.valueOf(row)));
        }
    }
}
