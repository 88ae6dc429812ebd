/*
 * Checks both outcomes of the main menu's activation row through Phone. With no activation record,
 * the row opens the activation page, where the left soft key or a tap on its label leaves the sent
 * count at zero and stores no send record, and the right soft key goes back to the main menu.
 * After Phone.activate, the same row opens the mode choice. Tests run in name order, so the a_
 * case runs before b_ activates.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.ui.ActivateCanvas;
import app.ui.ObjectList;

import com.zalneza.MainMenuScreen;
import com.zalneza.MainMenuScreen3;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ActivationTest {
    /**
     * Starts from the main menu on row 0 and fires on the next row down.
     */
    private static void openActivationRow() throws Exception {
        Phone.start();
        Phone.show(new MainMenuScreen(Phone.canvas, 0));
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE);
    }

    @Test
    public void a_noMessageCanBeSentHereSoThePageCountsNoneAndBackReturns() throws Exception {
        openActivationRow();
        Phone.waitForPage();
        ActivateCanvas page = (ActivateCanvas) Phone.current();
        Phone.key(Phone.LEFT_SOFT);
        // a tap on the left soft label sends as the key does
        Phone.tap(10, 310);
        assertEquals(0, ((Byte) Phone.field(page, "sentCount")).intValue());
        assertNull(PathFinder.loadRecord("rms_sendwer"));
        ObjectList lines = (ObjectList) Phone.field(page, "list");
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < lines.size(); i++) {
            text.append(lines.get(i));
        }
        assertTrue(text.toString().indexOf("您已经发送0条短信") >= 0);
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitForCanvas();
        assertTrue(Phone.top() instanceof MainMenuScreen);
    }

    @Test(timeout = 60000)
    public void b_aCompletedRecordIsReadBackAndTheRowOpensTheModeChoice() throws Exception {
        Phone.activate();
        openActivationRow();
        Phone.waitForTop(MainMenuScreen3.class);
    }
}
