/*
 * Wins 8x8 boards by key presses to check name entry, the five-row score table ordered fastest
 * first, and the table's soft keys. A second test fills the 16x16 table with zero times, so a win
 * there returns straight to the menu.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class WinTest extends Phone {
    @Test
    public void winTypesNameIntoTable() throws Exception {
        // Fire on Play, then fire on "10 Mines".
        keys(board, -5, -5);
        win(board);
        assertTrue(board.gameEnded && board.won);
        keys(board, -5);
        NameEntryCanvas keyboard = midlet.inputCanvas;
        shown(midlet, keyboard);

        keys(keyboard, -5, -4, -5);
        assertEquals("Ab", keyboard.typed);
        keys(keyboard, -2, -2, -4, -4, -4, -4, -4, -4, -5);
        assertEquals("A", keyboard.typed);
        keys(keyboard, -4, -5, -6);
        assertEquals("", keyboard.typed);
        // -6 with an empty name left the table unchanged, and the keyboard stays open.
        assertEquals(null, midlet.scoreStore.names[0]);
        keys(keyboard, -3, -3, -5, -1, -5, -2, -2, -5);
        HighScoreCanvas table = scoreCanvas(midlet);
        shown(midlet, table);
        assertEquals("Q", midlet.scoreStore.names[0]);
        assertEquals(board.elapsedTime, midlet.scoreStore.scores[0]);

        // Five rows at most, fastest first
        for (int time : new int[] {40, 30, 20, 10, 5}) {
            midlet.scoreStore.addEntry("T" + time, time, 1);
        }
        assertArrayEquals(new String[] {"Q", "T5", "T10", "T20", "T30"}, midlet.scoreStore.names);

        // -7 on the table goes back to the level list, where down and fire open the 16x16 table.
        // -6 on the table returns to the menu.
        keys(table, -7);
        shown(midlet, board);
        assertEquals("level", midlet.screenName);
        keys(board, -2, -5);
        shown(midlet, table);
        keys(table, -6);
        shown(midlet, board);
        assertEquals("menu", midlet.screenName);
    }

    @Test
    public void slowWinGoesToMenu() throws Exception {
        for (int i = 0; i < 5; i++) {
            // Five zero times fill table 2, so no 16x16 win can enter it, and leaveGame takes the
            // menu branch.
            midlet.scoreStore.addEntry("Z" + i, 0, 2);
        }
        keys(board, -5, -2, -5);
        win(board);
        assertTrue(board.won);
        keys(board, -5);
        assertEquals("menu", midlet.screenName);
        assertEquals(board, midlet.display.getCurrent());
    }
}
