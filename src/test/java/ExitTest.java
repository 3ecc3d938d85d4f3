/*
 * Checks that confirming Exit writes the store to disk, so a freshly built HighScores instance
 * reads back both tables and the sound setting.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

public class ExitTest extends Phone {
    @Test
    public void exitSavesStoreForNextStart() throws Exception {
        midlet.scoreStore.addEntry("Ann", 7, 1);
        midlet.scoreStore.addEntry("Bob", 9, 2);
        // Three downs reach Sound and fire turns it off, then two downs reach Exit and fire asks
        // for confirmation.
        keys(board, -2, -2, -2, -5, -2, -2, -5);
        assertTrue(board.optionToggled);
        keys(board, -6);
        assertFalse(board.running);

        // The next start reads the store afresh
        Field instance = HighScores.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the static instance makes getInstance read the store again.
        instance.set(null, null);
        HighScores loaded = HighScores.getInstance(midlet);
        assertEquals("Ann", loaded.names[0]);
        assertEquals(7, loaded.scores[0]);
        assertEquals("Bob", loaded.names2[0]);
        assertEquals(1, loaded.soundSetting);
    }
}
