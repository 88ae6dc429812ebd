/*
 * Walks the game from launch to the main menu, then ends it through the exit prompt, on one
 * emulator shared by both tests.
 */
package com;

import com.zalneza.MainMenuScreen;
import com.zalneza.MenuScreen;
import com.zalneza.SoundPromptScreen;
import com.zalneza.SplashScreen2;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * Name order runs a_ first, while Phone.start still launches the game and shows the sound prompt,
 * and b_ last, because it ends the MIDlet.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {
    @Test
    public void a_startsThroughTheSplashAndPromptToTheMainMenu() throws Exception {
        Phone.start();
        Phone.waitForTop(SoundPromptScreen.class);
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitForTop(SplashScreen2.class);
        Phone.key(Phone.FIRE);
        Phone.waitForTop(MainMenuScreen.class);
    }

    @Test
    public void b_exitPromptLeftSoftKeyEndsTheMidlet() throws Exception {
        Phone.start();
        Phone.show(new MainMenuScreen(Phone.canvas, 0));
        // Six downs and fire open the seventh row, the exit prompt; its left soft key ends the
        // MIDlet, and the wait holds once the emulator drops its context.
        for (int row = 0; row < 6; row++) {
            Phone.key(Phone.DOWN);
        }
        Phone.key(Phone.FIRE);
        Phone.waitForTop(MenuScreen.class);
        Phone.key(Phone.LEFT_SOFT);
        Phone.waitUntil(new Phone.Condition() {
            public boolean holds() {
                return MIDletBridge.getMIDletContext(GameMIDlet.instance) == null;
            }
        });
    }
}
