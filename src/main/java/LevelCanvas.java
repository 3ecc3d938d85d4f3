/*
 * Runs every screen of the game on one full-screen canvas and switches between them by the string
 * in midlet.screenName. keyPressed reads that name and either moves a menu selection and hands the
 * choice to midlet.handleCommand or handleLevelSelect, or drives the board through uncover and
 * reveal. paint reads the same fields to draw the matching screen. A thread started in the
 * constructor counts elapsedTime once a second and repaints. startGame must run before the
 * "canvas" screen is shown, because keyPressed and drawBoard index squares.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Main screen: the splash, the main and pause menus, the level choice and the minesweeper board,
 * picked by midlet.screenName.
 */
public final class LevelCanvas extends FullCanvas implements Runnable {
    // A square's value: the mines among its 8 neighbours, or MINE for a mine
    private static final int MINE = 9;

    /**
     * menuSelection is passed to midlet.handleCommand as an index into whichever list is showing,
     * so reordering these arrays changes what each index does.
     */
    private static final String[] MENU = {"Play", "About", "Instructions", "Sound", "High Scores", "Exit"};
    private static final String[] PAUSE_MENU = {"Resume", "New Game", "About", "Instructions", "Sound", "High Scores", "Exit"};
    /**
     * The level screen flips between exactly two entries with 1 - menuSelection, so a third entry
     * could never be selected.
     */
    private static final String[] LEVELS = {"10 Mines", "40 Mines"};

    public captdefuser midlet;
    public boolean running = true;
    /**
     * While true, the menu accepts only -6 to exit and -7 to cancel, and paint draws the exit
     * question over the list.
     */
    public boolean optionToggled;
    public int menuSelection;
    /**
     * Checked right after handleCommand. When it is set, keyPressed clears both it and paused, so
     * the same board carries on.
     */
    public boolean resumed;
    /**
     * Chooses PAUSE_MENU and the "Paused" title over the main menu. startGame clears it.
     */
    public boolean paused;
    public boolean gameEnded;
    public boolean won;
    /**
     * Read only by startGame, both to lay the mines and to set covered.
     */
    public int mineCount = 10;
    /**
     * Seconds counted by run, reset by startGame and checked against the score table in leaveGame.
     */
    public int elapsedTime;

    public Image javaLogo, logo;
    // tiles[v] is the art of an uncovered square of value v
    public Image[] tiles = new Image[10];

    // The board: squares[row][column], each square's x and y in pixels
    public ItemState[][] squares;
    /**
     * size is the number of squares per side (8 or 16), and cell is the side of one square in
     * pixels.
     */
    public int size, cell;
    /**
     * selX is the column and selY the row of the selection box. Moves wrap modulo size, so both
     * stay in 0..size-1.
     */
    public int selX, selY;
    // Squares without a mine that are still covered
    public int covered;

    /**
     * Unseeded, so each new board places its mines differently.
     */
    private Random random = new Random();

    public LevelCanvas(captdefuser midlet) {
        this.midlet = midlet;
        // If either image fails to load, that field stays null, and paint checks for null before
        // drawing it.
        try {
            javaLogo = Image.createImage("/javalogo.png");
            logo = Image.createImage("/logo.png");
        } catch (Exception e) {
            System.out.println("error loading logos");
        }
        // The tick thread starts as soon as the canvas exists and loops until running is false.
        new Thread(this).start();
    }

    // Loads the remaining images, showing the progress on the "logo" screen
    public final void loadResources() {
        // Each tile that loads raises midlet.loadProgress, which paint's progress bar reads. A
        // tile that fails leaves tiles[i] null and does not advance the progress, and drawBoard
        // then draws only the plain square.
        for (int i = 0; i < tiles.length; i++) {
            try {
                tiles[i] = Image.createImage("/tile" + i + ".png");
                midlet.loadProgress++;
                repaint();
                // Waits for the repaint to finish, so every step of the bar is actually drawn
                // during loading.
                serviceRepaints();
            } catch (Exception e) {
                System.out.println("error loading tile " + i);
            }
        }
    }

    // No serviceRepaints here: on the first setCurrent the display has no current screen yet
    public final void showNotify() {
        // Whenever the canvas is shown again, any playing sound is stopped and sound 0 is started
        // again.
        midlet.stopSounds();
        midlet.playSound((byte)0);
    }

    public final void hideNotify() {
        // A one-shot flag: it lets the sound keep playing across a single hide, and it is cleared
        // here so the next hide stops it.
        if(midlet.skipStopSound) {
            midlet.skipStopSound = false;
            return;
        }
        midlet.stopSounds();
    }

    // Lays a fresh board: mode 0 is 8x8, mode 1 is 16x16, with mineCount mines
    public final void startGame(int mode) {
        // Any mode other than 0 gives the 16x16 board.
        size = mode == 0 ? 8 : 16;
        // The board is square and must fit the width and the height minus 45 pixels of title and
        // soft-key space. For example, on a 176x208 screen an 8x8 board has min(176, 163) / 8 =
        // 20-pixel squares, and a 16x16 board has 163 / 16 = 10.
        cell = Math.min(getWidth(), getHeight() - 45) / size;
        // Centres the board horizontally. With 20-pixel squares on a 176-wide screen, left is (176
        // - 160) / 2 = 8.
        int left = (getWidth() - cell * size) / 2;
        squares = new ItemState[size][size];
        for (int r = 0; r < size; r++) {
            for (int c = 0; c < size; c++) {
                // Rows start at y 27, just below the 25-pixel title bar that paint fills.
                squares[r][c] = new ItemState(true, left + c * cell, 27 + r * cell);
            }
        }
        // laid only advances when the picked square is not already a mine, so repeated picks are
        // drawn again. The loop can only finish if mineCount is below size * size.
        for (int laid = 0; laid < mineCount; ) {
            ItemState s = squares[random.nextInt(size)][random.nextInt(size)];
            if (s.value != MINE) {
                s.value = MINE;
                laid++;
            }
        }
        // Only squares without a mine get counts. Their own position in the 3x3 scan never adds to
        // the count, and isMine treats positions off the board as empty, so edge and corner
        // squares need no special case.
        for (int r = 0; r < size; r++) {
            for (int c = 0; c < size; c++) {
                if (squares[r][c].value != MINE) {
                    for (int dr = -1; dr <= 1; dr++) {
                        for (int dc = -1; dc <= 1; dc++) {
                            if (isMine(r + dr, c + dc)) {
                                squares[r][c].value++;
                            }
                        }
                    }
                }
            }
        }
        // covered counts the squares without a mine; the game is won when it reaches 0.
        covered = size * size - mineCount;
        // Resetting the selection, the clock and the flags here means a new game started from the
        // pause menu begins unpaused at the top-left square.
        selX = 0;
        selY = 0;
        elapsedTime = 0;
        gameEnded = false;
        won = false;
        paused = false;
        resumed = false;
    }

    private boolean isMine(int r, int c) {
        return r >= 0 && c >= 0 && r < size && c < size && squares[r][c].value == MINE;
    }

    // Uncovers a square and, from a 0, the whole blank area with its border
    private void reveal(int r, int c) {
        // The flood steps past the edges, so positions off the board simply stop.
        if (r < 0 || c < 0 || r >= size || c >= size) {
            return;
        }
        ItemState s = squares[r][c];
        // The revealed check keeps the recursion from visiting a square twice, and flagged squares
        // stop the flood.
        if (s.revealed || s.marked) {
            return;
        }
        s.revealed = true;
        // Only squares without a mine reach this line: uncover stops before a mine, and the
        // neighbours of a 0 have no mines. So covered only ever counts down the safe squares.
        covered--;
        // A 0 opens its eight neighbours. Any of them that are also 0 keep spreading, so the open
        // blank area gets a border of numbered squares.
        if (s.value == 0) {
            for (int dr = -1; dr <= 1; dr++) {
                for (int dc = -1; dc <= 1; dc++) {
                    reveal(r + dr, c + dc);
                }
            }
        }
    }

    private void uncover() {
        ItemState s = squares[selY][selX];
        // A flagged square ignores fire until it is unflagged.
        if (s.revealed || s.marked) {
            return;
        }
        // Hitting a mine ends the game and shows every mine. covered is left unchanged and sound 3
        // plays.
        if (s.value == MINE) {
            gameEnded = true;
            for (int r = 0; r < size; r++) {
                for (int c = 0; c < size; c++) {
                    if (squares[r][c].value == MINE) {
                        squares[r][c].revealed = true;
                    }
                }
            }
            midlet.playSound((byte)3);
            return;
        }
        reveal(selY, selX);
        // Reaching 0 means every safe square is open. Otherwise sound 2 plays when a blank opened
        // an area and sound 1 when a single number opened.
        if (covered == 0) {
            gameEnded = true;
            won = true;
            midlet.playSound((byte)4);
        } else {
            midlet.playSound((byte)(s.value == 0 ? 2 : 1));
        }
    }

    // After a game ends: the name entry for a time that makes the table, else the menu
    private void leaveGame() {
        // The score table is number mode + 1, so 1 or 2. Only a win whose time the store can still
        // take leads to name entry; every other case returns to the main menu.
        if (won && midlet.scoreStore.canInsert(elapsedTime, midlet.mode + 1)) {
            midlet.inputCanvas.reset();
            midlet.display.setCurrent(midlet.inputCanvas);
        } else {
            gameEnded = false;
            showMenu();
            midlet.playSound((byte)0);
        }
    }

    private void showMenu() {
        // Every return to a menu starts on its first item.
        menuSelection = 0;
        midlet.screenName = "menu";
        repaint();
    }

    // Game action of a key, with 2, 4, 6, 8 and 5 as the arrows and fire
    private int action(int key) {
        // The keypad digits are checked before getGameAction, so both the digits and the device's
        // own arrow mapping work.
        switch (key) {
            case KEY_NUM2: return UP;
            case KEY_NUM4: return LEFT;
            case KEY_NUM6: return RIGHT;
            case KEY_NUM8: return DOWN;
            case KEY_NUM5: return FIRE;
        }
        return getGameAction(key);
    }

    public final void keyPressed(int key) {
        // Key -10 is ignored on every screen and causes no repaint.
        if (key == -10) {
            return;
        }
        String screen = midlet.screenName;
        int action = action(key);
        if (screen.equals("javalogo") || screen.equals("logo")) {
            // Only once showSplash has finished
            if (midlet.inputCanvas != null) {
                // Any key other than -10 leaves the splash, but only after loading has created
                // inputCanvas, which is the same check paint uses for its "Press any key" hint.
                showMenu();
            }
        } else if (screen.equals("menu")) {
            if (optionToggled) {
                // Exit confirmation
                if (key == -6) {
                    // -6 confirms the exit and -7 cancels it. Every other key does nothing while
                    // the question is shown.
                    midlet.destroyApp(true);
                    midlet.notifyDestroyed();
                } else if (key == -7) {
                    optionToggled = false;
                    repaint();
                }
                return;
            }
            // The number of items matches the list on screen, so the selection wraps correctly. On
            // the main menu, UP from 0 gives (0 + 6 - 1) % 6 = 5.
            int items = paused ? PAUSE_MENU.length : MENU.length;
            if (action == UP) {
                menuSelection = (menuSelection + items - 1) % items;
            } else if (action == DOWN) {
                menuSelection = (menuSelection + 1) % items;
            } else if (action == FIRE || key == -6) {
                // paused is passed along because the same index means different items in the two
                // lists: 1 is About in MENU but New Game in PAUSE_MENU.
                midlet.handleCommand(menuSelection, paused);
                // Resume goes back to the same board
                if (resumed) {
                    resumed = false;
                    paused = false;
                }
            }
            repaint();
        } else if (screen.equals("level")) {
            if (key == -7) {
                showMenu();
            } else if (action == UP || action == DOWN) {
                menuSelection = 1 - menuSelection;
                repaint();
            } else if (action == FIRE || key == -6) {
                // midlet.levelMenu decides whether this starts a game or opens a score table, as
                // the level title in paint shows.
                midlet.handleLevelSelect(menuSelection);
            }
        } else if (screen.equals("canvas")) {
            // Once a game is over, any key leaves the board.
            if (gameEnded) {
                leaveGame();
                return;
            }
            // The square is fetched before the key is checked, because the mark keys act on the
            // square under the selection box.
            ItemState s = squares[selY][selX];
            if (key == -6) {
                // Pausing keeps squares and elapsedTime, and the clock stops because screenName is
                // no longer "canvas".
                paused = true;
                showMenu();
                midlet.playSound((byte)0);
                return;
            } else if (key == -7 || key == KEY_NUM1) {
                // Only covered squares can be flagged or unflagged.
                if (!s.revealed) {
                    s.marked = !s.marked;
                }
            } else if (action == UP) {
                // Moves wrap around: UP from row 0 goes to row size - 1.
                selY = (selY + size - 1) % size;
            } else if (action == DOWN) {
                selY = (selY + 1) % size;
            } else if (action == LEFT) {
                selX = (selX + size - 1) % size;
            } else if (action == RIGHT) {
                selX = (selX + 1) % size;
            } else if (action == FIRE) {
                uncover();
            }
            repaint();
        }
    }

    // Adds a second to the time while a game is on screen, neither paused nor ended
    public final void run() {
        while (running) {
            try {
                // The sleep is cut short if the thread is interrupted, and that is ignored, so a
                // tick can come early.
                Thread.sleep(1000);
            } catch (Exception e) {}
            // The clock runs only on the board screen, while the canvas is actually displayed (so
            // the About screen or another screen stops it), and until the game ends.
            if (midlet.screenName.equals("canvas") && isShown() && !gameEnded) {
                elapsedTime++;
            }
            // Repaints every second on every screen, which keeps the time in the title current.
            repaint();
        }
    }

    public final void paint(Graphics g) {
        int w = getWidth(), h = getHeight();
        String screen = midlet.screenName;
        Font small = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        Font large = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
        g.setColor(0x004400);
        g.fillRect(0, 0, w, h);
        g.setFont(large);

        // The "javalogo" stage shows only its image and caption. The "logo" stage adds the
        // progress bar.
        if (screen.equals("javalogo") || screen.equals("logo")) {
            g.setColor(0xFFFFFF);
            if (screen.equals("javalogo")) {
                if (javaLogo != null) {
                    g.drawImage(javaLogo, w / 2, h / 2, Graphics.HCENTER | Graphics.VCENTER);
                }
                g.drawString("Java", w / 2, h / 2, Graphics.HCENTER | Graphics.BASELINE);
                return;
            }
            if (logo != null) {
                g.drawImage(logo, w / 2, h / 3, Graphics.HCENTER | Graphics.VCENTER);
            }
            g.drawString("Capt. Defuser 2", w / 2, h / 3, Graphics.HCENTER | Graphics.BASELINE);
            g.drawRect(20, h * 2 / 3, w - 40, 8);
            // Multiplying before dividing keeps integer precision. For example, with w = 176 and a
            // progress of 5 out of 10, the fill is 136 * 5 / 10 = 68 pixels.
            g.fillRect(20, h * 2 / 3, (w - 40) * midlet.loadProgress / midlet.totalLevels, 8);
            if (midlet.inputCanvas != null) {
                g.setFont(small);
                g.drawString("Press any key", w / 2, h * 2 / 3 + 14, Graphics.HCENTER | Graphics.TOP);
            }
            return;
        }

        // The title bar is 25 pixels high; the board starts at y 27, below it.
        g.setColor(0x558800);
        g.fillRect(0, 0, w, 25);
        String title, leftKey = "Select", rightKey = "";
        String[] items = null;
        if (screen.equals("canvas")) {
            title = (gameEnded ? (won ? "You Won! " : "Game Over ") : "Time: ") + elapsedTime;
            // After a game ends the soft-key labels are blank, since any key now leaves the board.
            leftKey = gameEnded ? "" : "Pause";
            rightKey = gameEnded ? "" : "Mark";
            drawBoard(g, small);
        } else if (screen.equals("level")) {
            title = midlet.levelMenu == midlet.levelMenuPlay ? "Play" : "High Scores";
            rightKey = "Back";
            items = LEVELS;
        } else {
            title = paused ? "Paused" : "Capt. Defuser";
            items = paused ? PAUSE_MENU : MENU;
        }

        g.setColor(0xFFFFFF);
        g.setFont(large);
        g.drawString(title, w / 2, 3, Graphics.HCENTER | Graphics.TOP);
        g.setFont(small);

        if (items != null) {
            // Rows are the small font's height plus 6 pixels apart, starting at y 35, below the
            // title bar.
            int pitch = small.getHeight() + 6;
            int y = 35;
            for (int i = 0; i < items.length; i++) {
                String item = items[i];
                if (item.equals("Sound")) {
                    // The Sound entry shows its current state instead of its plain name.
                    item = midlet.soundOn ? "Sound: On" : "Sound: Off";
                }
                if (i == menuSelection) {
                    g.setColor(0x558800);
                    g.fillRect(20, y - 2, w - 40, pitch - 2);
                }
                g.setColor(0xFFFFFF);
                g.drawString(item, w / 2, y, Graphics.HCENTER | Graphics.TOP);
                y += pitch;
            }
            // The exit question appears only on the menu screen, and it also relabels the soft
            // keys as Yes and No.
            if (optionToggled && screen.equals("menu")) {
                g.setColor(0x000000);
                g.fillRect(10, h / 2 - 20, w - 20, 40);
                g.setColor(0xFFFFFF);
                g.drawString("Exit game?", w / 2, h / 2 - small.getHeight() / 2, Graphics.HCENTER | Graphics.TOP);
                leftKey = "Yes";
                rightKey = "No";
            }
        }

        g.setColor(0xAA99AA);
        // The soft-key labels are drawn last, so they stay visible on top of the board or list.
        g.drawString(leftKey, 2, h - 1, Graphics.BOTTOM | Graphics.LEFT);
        g.drawString(rightKey, w - 2, h - 1, Graphics.BOTTOM | Graphics.RIGHT);
    }

    private void drawBoard(Graphics g, Font font) {
        g.setFont(font);
        // Each square is filled at cell - 1 pixels, leaving a 1-pixel grid line between squares. A
        // flag is a triangle pointing right to the square's middle.
        int mid = cell / 2;
        for (int r = 0; r < size; r++) {
            for (int c = 0; c < size; c++) {
                ItemState s = squares[r][c];
                if (!s.revealed) {
                    g.setColor(0x888888);
                    g.fillRect(s.x, s.y, cell - 1, cell - 1);
                    if (s.marked) {
                        g.setColor(0xFF0000);
                        g.fillTriangle(s.x + 2, s.y + 2, s.x + cell - 3, s.y + mid, s.x + 2, s.y + cell - 3);
                    }
                    continue;
                }
                g.setColor(0xCCCCCC);
                g.fillRect(s.x, s.y, cell - 1, cell - 1);
                // Values run from 0 to 9, matching the ten tiles. A tile that failed to load is
                // skipped, and the mine disk or the number is still drawn over the plain fill.
                if (tiles[s.value] != null) {
                    g.drawImage(tiles[s.value], s.x, s.y, Graphics.TOP | Graphics.LEFT);
                }
                if (s.value == MINE) {
                    g.setColor(0x000000);
                    g.fillArc(s.x + 2, s.y + 2, cell - 5, cell - 5, 0, 360);
                } else if (s.value > 0) {
                    g.setColor(0x0000AA);
                    // The digit is centred vertically at (cell - font height) / 2 from the
                    // square's top.
                    g.drawString("" + s.value, s.x + mid, s.y + (cell - font.getHeight()) / 2, Graphics.HCENTER | Graphics.TOP);
                }
            }
        }
        // The selection frame is drawn after all the squares, so it sits on top. It starts one
        // pixel before the square and is cell wide, so it also covers the grid gap.
        ItemState sel = squares[selY][selX];
        g.setColor(0xFFFF00);
        g.drawRect(sel.x - 1, sel.y - 1, cell, cell);
    }
}
