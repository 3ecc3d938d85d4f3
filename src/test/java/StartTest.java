/*
 * Starts a fresh MIDlet and checks that every screen and the score store exist once the splash is
 * up, with progress full at totalLevels. Key -10 must leave the splash showing, and key 49 must
 * open the menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class StartTest {
    @Test
    public void splashLoadsEverythingThenMenu() throws Exception {
        captdefuser midlet = Phone.start();
        assertNotNull(midlet.scoreStore);
        assertNotNull(midlet.aboutScreen);
        assertNotNull(midlet.instructionsScreen);
        assertNotNull(midlet.inputCanvas);
        assertNotNull(Phone.scoreCanvas(midlet));
        Phone.shown(midlet, midlet.levelCanvas);
        assertEquals("logo", midlet.screenName);
        assertEquals(midlet.totalLevels, midlet.loadProgress);
        Phone.keys(midlet.levelCanvas, -10);
        assertEquals("logo", midlet.screenName);
        Phone.keys(midlet.levelCanvas, 49);
        assertEquals("menu", midlet.screenName);
    }
}
