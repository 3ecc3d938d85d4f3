import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class WinTest {
    private static captdefuser midlet;
    private static LevelCanvas board;

    @BeforeClass
    public static void start() throws Exception {
        midlet = Phone.startAtMenu();
        board = midlet.levelCanvas;
    }

    @Test
    public void winTypesNameIntoTable() throws Exception {
        Phone.keys(board, -5, -5);
        Phone.win(board);
        assertTrue(board.gameEnded && board.won);
        Phone.keys(board, -5);
        NameEntryCanvas keyboard = midlet.inputCanvas;
        Phone.shown(midlet, keyboard);

        Phone.keys(keyboard, -5, -4, -5);
        assertEquals("Ab", keyboard.typed);
        Phone.keys(keyboard, -2, -2, -4, -4, -4, -4, -4, -4, -5);
        assertEquals("A", keyboard.typed);
        Phone.keys(keyboard, -4, -5, -6);
        assertEquals("", keyboard.typed);
        assertEquals(null, midlet.scoreStore.names[0]);
        Phone.keys(keyboard, -3, -3, -5, -1, -5, -2, -2, -5);
        HighScoreCanvas table = Phone.scoreCanvas(midlet);
        Phone.shown(midlet, table);
        assertEquals("Q", midlet.scoreStore.names[0]);
        assertEquals(board.elapsedTime, midlet.scoreStore.scores[0]);

        // Five rows at most, fastest first
        for (int time : new int[] {40, 30, 20, 10, 5}) {
            midlet.scoreStore.addEntry("T" + time, time, 1);
        }
        assertArrayEquals(new String[] {"Q", "T5", "T10", "T20", "T30"}, midlet.scoreStore.names);

        Phone.keys(table, -7);
        Phone.shown(midlet, board);
        assertEquals("level", midlet.screenName);
        Phone.keys(board, -2, -5);
        Phone.shown(midlet, table);
        Phone.keys(table, -6);
        Phone.shown(midlet, board);
        assertEquals("menu", midlet.screenName);
    }

    @Test
    public void slowWinGoesToMenu() throws Exception {
        for (int i = 0; i < 5; i++) {
            midlet.scoreStore.addEntry("Z" + i, 0, 2);
        }
        Phone.keys(board, -5, -2, -5);
        Phone.win(board);
        assertTrue(board.won);
        Phone.keys(board, -5);
        assertEquals("menu", midlet.screenName);
        assertEquals(board, midlet.display.getCurrent());
    }
}
