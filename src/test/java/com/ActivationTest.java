package com;

import static org.junit.Assert.assertTrue;

import app.ui.ActivateCanvas;

import com.zalneza.MainMenuScreen;
import com.zalneza.MainMenuScreen3;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ActivationTest {
    private static void openActivationRow() throws Exception {
        Phone.start();
        Phone.show(new MainMenuScreen(Phone.canvas, 0));
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE);
    }

    private static void waitForPage() throws Exception {
        Phone.waitUntil(new Phone.Condition() {
            public boolean holds() {
                return Phone.current() instanceof ActivateCanvas;
            }
        });
    }

    @Test
    public void a_threeSendsActivateAndOpenTheModeChoice() throws Exception {
        openActivationRow();
        waitForPage();
        Phone.key(Phone.LEFT_SOFT);
        Phone.key(Phone.LEFT_SOFT);
        // a tap on the left soft label sends as the key does
        Phone.tap(10, 310);
        Phone.key(Phone.LEFT_SOFT);
        Phone.waitForTop(MainMenuScreen3.class);
        assertTrue(Phone.current() == Phone.canvas);
    }

    @Test(timeout = 60000)
    public void b_aSecondStartReadsTheRecordAndSkipsThePage() throws Exception {
        assertTrue(ActivateCanvas.runActivation());
        openActivationRow();
        Phone.waitForTop(MainMenuScreen3.class);
    }
}
