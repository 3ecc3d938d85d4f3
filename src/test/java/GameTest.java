/*
 * Plays both board sizes through the real key handlers and checks the pause menu. Each board is
 * checked for its mine count and every neighbour count, then for flagging, opening a number, flood
 * opening and a loss. Both tests share one MIDlet started at the menu, so each leaves it in a
 * state the next key sequence expects.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GameTest extends Phone {
    // The first covered square of a kind, -1 for any number, else the value itself (9 a mine)
    private static int[] find(int kind) {
        for (int r = 0; r < board.size; r++) {
            for (int c = 0; c < board.size; c++) {
                ItemState s = board.squares[r][c];
                // Kind -1 matches any value from 1 to 8, and other kinds match that exact value.
                // Only covered squares count, so after a loss find(9) returns null.
                if (!s.revealed && (kind < 0 ? s.value > 0 && s.value < 9 : s.value == kind)) {
                    return new int[] {r, c};
                }
            }
        }
        return null;
    }

    // Moves there with 8 and 6, as on the phone's keypad
    private static ItemState select(int[] at) throws Exception {
        // 56 and 54 are the key codes for '8' and '6', so this also tests the keypad mapping in
        // action().
        select(board, at[0], at[1], 56, 54);
        return board.squares[at[0]][at[1]];
    }

    @Test
    public void eachLevelPlaysToALoss() throws Exception {
        for (int mode = 0; mode < 2; mode++) {
            int size = mode == 0 ? 8 : 16, mines = mode == 0 ? 10 : 40;
            // Fire on Play opens the level list. For the second mode one down selects "40 Mines",
            // and the next fire starts the game.
            keys(board, -5);
            if (mode == 1) {
                keys(board, -2);
            }
            keys(board, -5);
            assertEquals("canvas", midlet.screenName);
            assertEquals(size, board.squares.length);
            int laid = 0;
            for (int r = 0; r < size; r++) {
                for (int c = 0; c < size; c++) {
                    // Recounts the mines around each square independently of startGame and
                    // compares the count with the stored value.
                    int around = 0;
                    for (int dr = -1; dr <= 1; dr++) {
                        for (int dc = -1; dc <= 1; dc++) {
                            int y = r + dr, x = c + dc;
                            around += y >= 0 && x >= 0 && y < size && x < size && board.squares[y][x].value == 9 ? 1 : 0;
                        }
                    }
                    if (board.squares[r][c].value == 9) {
                        laid++;
                    } else {
                        assertEquals(around, board.squares[r][c].value);
                    }
                }
            }
            assertEquals(mines, laid);

            ItemState number = select(find(-1));
            // Key 49 ('1') flags the square, and while it is flagged '5' leaves it covered. -7
            // unflags it, and then '5' opens it.
            keys(board, 49);
            assertTrue(number.marked);
            keys(board, 53);
            assertFalse(number.revealed);
            keys(board, -7, 53);
            assertTrue(number.revealed);
            // A number opens only itself, so covered drops by exactly one.
            assertEquals(size * size - mines - 1, board.covered);

            if (mode == 1) {
                // On the 16x16 board, opening a blank must also open every neighbour that lies on
                // the board.
                int[] blank = find(0);
                select(blank);
                keys(board, -5);
                int r = blank[0], c = blank[1];
                for (int dr = -1; dr <= 1; dr++) {
                    for (int dc = -1; dc <= 1; dc++) {
                        if (r + dr >= 0 && c + dc >= 0 && r + dr < size && c + dc < size) {
                            assertTrue(board.squares[r + dr][c + dc].revealed);
                        }
                    }
                }
            }

            select(find(9));
            keys(board, -5);
            assertTrue(board.gameEnded);
            assertFalse(board.won);
            assertEquals(null, find(9));
            // Any key after a loss returns to the menu, so the next mode starts from Play.
            keys(board, -5);
            assertEquals("menu", midlet.screenName);
        }
    }

    @Test
    public void pauseKeepsBoardAndTime() throws Exception {
        keys(board, -5, -5);
        ItemState[][] squares = board.squares;
        // Sleeping over two seconds guarantees at least one tick of run.
        Thread.sleep(2200);
        assertTrue(board.elapsedTime >= 1);
        keys(board, -6);
        assertEquals("menu", midlet.screenName);
        int time = board.elapsedTime;

        // In the pause list, four downs reach Sound, which is toggled off and on again. Two ups
        // reach About, and the clock must not move while About is on screen.
        keys(board, -2, -2, -2, -2, -5);
        assertFalse(midlet.soundOn);
        keys(board, -5);
        assertTrue(midlet.soundOn);
        keys(board, -1, -1, -5);
        shown(midlet, midlet.aboutScreen);
        keys(midlet.aboutScreen, -7);
        shown(midlet, board);
        Thread.sleep(1200);
        assertEquals(time, board.elapsedTime);

        // Two ups reach Resume, which must continue the same squares array with the clock running
        // again.
        keys(board, -1, -1, -5);
        assertEquals("canvas", midlet.screenName);
        assertSame(squares, board.squares);
        Thread.sleep(1200);
        assertTrue(board.elapsedTime > time);
    }
}
