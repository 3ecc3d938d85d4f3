/*
 * Shows one of two five-entry high score tables held by the midlet's score store. loadScores,
 * called from the level menu, or checkScore, called after a name is submitted, points playerNames
 * and scores at table 1 or 2, and paint lists each non-null name with its score. showNotify
 * restarts sound 0 on entry, and hideNotify stops all sounds on exit unless skipStopSound was
 * raised before the switch.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// High score screen
public final class HighScoreCanvas extends FullCanvas {
    private captdefuser midlet;
    private String[] playerNames;
    private int[] scores;
    /**
     * Set only by checkScore; the constructor and loadScores reset it to false.
     */
    public boolean isHighScore = false;

    public HighScoreCanvas(captdefuser midlet) {
        this.midlet = midlet;
        isHighScore = false;
    }

    /**
     * Paints at once, then stops every player and starts sound 0, which plays only while the
     * midlet's soundOn is set.
     */
    public final void showNotify() {
        repaint();
        serviceRepaints();
        midlet.stopSounds();
        System.out.println("score shownotify");
        midlet.playSound((byte)0);
    }

    public final void hideNotify() {
        System.out.println("score hidenotify");
        // A raised flag is consumed here, so it spares the sounds for one screen switch only.
        if(midlet.skipStopSound) {
            midlet.skipStopSound = false;
            return;
        }
        midlet.stopSounds();
    }

    // Checks whether the submitted name and time made it into the score table
    // If it did, shows the score table
    public final void checkScore(LevelCanvas levelCanvas, int mode) {

        // If mode is neither 1 nor 2 these empty arrays stay in use, nothing matches and the menu
        // path runs.
        playerNames = new String[5];
        scores = new int[5];

        if(mode == 1){
           // The store's own arrays are referenced, so later changes in the store show on the next
           // paint.
           playerNames = midlet.scoreStore.names;
           scores = midlet.scoreStore.scores;
        } else if(mode == 2){
           playerNames = midlet.scoreStore.names2;
           scores = midlet.scoreStore.scores2;
        }
        
        String name = midlet.selectedName;
        int time = levelCanvas.elapsedTime;
        // Is it a high score?
        isHighScore = false;

        // Succeeds only if the submitted name and time sit in one of the five slots after
        // addEntry; an older entry with the same name and time also counts.
        for (byte b = 0; b < 5; b++) {
            if ((playerNames[b] != null) && (playerNames[b].equals(name)) && (scores[b] == time)){
                isHighScore = true;
                break;
            }
        }

        // Yes, show the scores screen
        if(isHighScore){
            midlet.display.setCurrent(this);
            repaint();
        }
        // No, just change back to the menu screen
        else {
            // No display switch happens on this path; only screenName and the sound flag change.
            midlet.screenName = "menu";
            midlet.skipStopSound = true;
            repaint();
        }
    }

    // Loads and displays high scores screen
    public final void loadScores(int mode) {
        // handleLevelSelect makes this canvas current right after this call.
        isHighScore = false;
        playerNames = new String[5];
        scores = new int[5];
        
        if(mode == 1){
           playerNames = midlet.scoreStore.names;
           scores = midlet.scoreStore.scores;
        } else if(mode == 2){
           playerNames = midlet.scoreStore.names2;
           scores = midlet.scoreStore.scores2;
        }
        repaint();
    }

    public final void keyPressed(int keyCode) {
        switch (keyCode) {
            case -10:
                return;
            case -7:
                // Back to the score table selection
                midlet.skipStopSound = true;
                midlet.screenName = "level";
                // With levelMenu at levelMenuScores the level menu opens score tables instead of
                // starting a game.
                midlet.levelMenu = midlet.levelMenuScores;
                midlet.display.setCurrent(midlet.levelCanvas);
                break;
            case -6:
                // Return to menu
                midlet.skipStopSound = true;
                midlet.screenName = "menu";
                midlet.levelMenu = midlet.levelMenuScores;                
                midlet.display.setCurrent(midlet.levelCanvas);
                break;
        }
    }

    /**
     * Needs loadScores or checkScore to have run first, so that playerNames is set.
     */
    public final void paint(Graphics g) {
        // Display background
        g.setColor(0x004400);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0x558800);
        g.fillRect(0, 0, getWidth(), 25);

        g.setColor(0xAA99AA);
        g.drawString("Menu", 2, getHeight() - 1, Graphics.BOTTOM | Graphics.LEFT);
        g.drawString("Back", getWidth() - 2, getHeight() - 1, Graphics.BOTTOM | Graphics.RIGHT);

        // Display title
        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
        int x = (getWidth() - font.stringWidth("High Score")) / 2;
        g.setFont(font);
        g.drawString("High Score", x, 5, Graphics.TOP | Graphics.LEFT);

        // Display the 5 scores
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        // Rows start below the 25-pixel title bar and step 25 pixels; null slots leave no gap, so
        // three filled slots draw at y 35, 60 and 85.
        int y = 35;

        for (byte b = 0; b < 5; b++) {
            if (playerNames[b] != null) {
                g.drawString(playerNames[b], 5, y, Graphics.TOP | Graphics.LEFT);
                g.drawString(": " + scores[b], getWidth() * 2 / 3, y, Graphics.TOP | Graphics.LEFT);

                y += 25;
            }
        }

    }
}
