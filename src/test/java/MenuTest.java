/*
 * Walks the main menu, the exit question, the instructions pager, text wrapping and the sound
 * toggle through key presses. All tests share one MIDlet, so each starts from the first menu item.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class MenuTest extends Phone {
    @Before
    public void toFirstItem() {
        assertEquals("menu", midlet.screenName);
        // Presses UP until the selection wraps back to 0, undoing wherever an earlier test left
        // it.
        while (board.menuSelection != 0) {
            board.keyPressed(-1);
        }
    }

    @Test
    public void selectionWrapsAndPicks() throws Exception {
        keys(board, -1);
        assertEquals(5, board.menuSelection);
        keys(board, -2);
        assertEquals(0, board.menuSelection);
        // Index 4 is High Scores, which opens the level list in score mode. -7 returns to the menu
        // at index 0, where -6 picks Play.
        keys(board, -2, -2, -2, -2, -5);
        assertEquals("level", midlet.screenName);
        assertEquals(midlet.levelMenuScores, midlet.levelMenu);
        keys(board, -7, -6);
        assertEquals("level", midlet.screenName);
        assertEquals(midlet.levelMenuPlay, midlet.levelMenu);
        keys(board, -7, -1, -5);
        assertTrue(board.optionToggled);
        // Fire is ignored while the exit question is shown, and -7 dismisses it.
        keys(board, -5, -7);
        assertFalse(board.optionToggled);
        assertEquals("menu", midlet.screenName);
    }

    @Test
    public void instructionsPageAndGoBack() throws Exception {
        keys(board, -2, -2, -5);
        TextCanvas text = midlet.instructionsScreen;
        shown(midlet, text);
        // The text must run past one page for the scroll checks to mean anything.
        assertTrue(text.lines.size() > text.linesPerPage + 1);
        keys(text, -2);
        assertEquals(text.linesPerPage, text.scrollOffset);
        keys(text, -1);
        assertEquals(0, text.scrollOffset);
        keys(text, -7);
        shown(midlet, board);
        assertEquals("menu", midlet.screenName);
    }

    @Test(timeout = 10000)
    public void wrapsAWordThatFitsOnlyWithoutItsSpaceAndScrollsToTheLastLine() throws Exception {
        TextCanvas text = new TextCanvas("About", midlet);
        String word = "i";
        // Grows a word until it fits only without its trailing space. The wrapper must keep it on
        // one line.
        while (text.bodyFont.stringWidth(word + " ") <= text.maxWidth) {
            word += "i";
        }
        assertTrue(text.bodyFont.stringWidth(word) < text.maxWidth);
        text.setText(word);
        assertEquals(1, text.lines.size());
        // Sets text until there is more than one page, then one DOWN must scroll by exactly
        // linesPerPage. The timeout bounds both loops.
        while (text.lines.size() <= text.linesPerPage) {
            text.setText("Line");
        }
        keys(text, -2);
        assertEquals(text.linesPerPage, text.scrollOffset);
    }

    @Test
    public void soundTogglesAndIsStored() throws Exception {
        // Three downs reach Sound. Turning it off stores 1, and turning it on stores 0.
        keys(board, -2, -2, -2, -5);
        assertFalse(midlet.soundOn);
        assertEquals(1, midlet.scoreStore.soundSetting);
        keys(board, -5);
        assertTrue(midlet.soundOn);
        assertEquals(0, midlet.scoreStore.soundSetting);
    }
}
