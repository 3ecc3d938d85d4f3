import static org.junit.Assert.assertSame;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;

import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator's headless host and presses its keys, as a player would. Test
 * classes that extend it begin at the main menu.
 */
public abstract class Phone {
    protected static captdefuser midlet;
    protected static LevelCanvas board;

    public static captdefuser start() {
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "captdefuser"});
        return (captdefuser) MIDletBridge.getCurrentMIDlet();
    }

    @BeforeClass
    public static void startAtMenu() throws Exception {
        midlet = start();
        board = midlet.levelCanvas;
        shown(midlet, board);
        keys(board, -5);
    }

    // captdefuser keeps its score canvas private
    public static HighScoreCanvas scoreCanvas(captdefuser midlet) throws Exception {
        Field field = captdefuser.class.getDeclaredField("scoreCanvas");
        field.setAccessible(true);
        return (HighScoreCanvas) field.get(midlet);
    }

    // Display.setCurrent takes effect on the emulator's thread, so wait for it
    public static void shown(captdefuser midlet, Displayable screen) throws InterruptedException {
        for (int i = 0; i < 100 && midlet.display.getCurrent() != screen; i++) {
            Thread.sleep(50);
        }
        assertSame(screen, midlet.display.getCurrent());
    }

    // Each canvas makes keyPressed public
    public static void keys(Canvas canvas, int... codes) throws Exception {
        for (int code : codes) {
            canvas.getClass().getMethod("keyPressed", int.class).invoke(canvas, code);
        }
    }

    // Moves the selection box to a square with the given down and right keys
    public static void select(LevelCanvas board, int row, int column, int down, int right) {
        while (board.selY != row) {
            board.keyPressed(down);
        }
        while (board.selX != column) {
            board.keyPressed(right);
        }
    }

    // Uncovers every square without a mine
    public static void win(LevelCanvas board) {
        for (int r = 0; r < board.size; r++) {
            for (int c = 0; c < board.size; c++) {
                if (!board.squares[r][c].revealed && board.squares[r][c].value != 9) {
                    select(board, r, c, -2, -4);
                    board.keyPressed(-5);
                }
            }
        }
    }
}
