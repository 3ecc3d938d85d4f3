/*
 * Lets the player type a name on an on-screen keyboard after a game ends and hands it to the
 * midlet's submitScore. Key presses move a selection (ix, iy) over a 4-by-10 grid whose bottom row
 * ends in four function keys; updateCursor turns that selection into a cursor rectangle, and
 * typeSelected applies the selected key to typed. A thread started by the constructor repaints
 * every 200 ms while animating is set. paint composes the keyboard, cursor and name in an
 * off-screen buffer, then centers it below the title and elapsed time. reset prepares animation,
 * capitalisation and the cursor for a new entry.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Name entry screen


public final class NameEntryCanvas extends FullCanvas implements Runnable {

    /**
     * Stays null if loading fails; paint then draws the key labels without the keyboard art.
     */
    public Image keyboardImage;
    // Column to return to when leaving the OK key
    public int ind;
    /**
     * Holds at most limit characters; the OK key and key code -6 submit it only when it is
     * non-empty.
     */
    public String typed = "";



    /**
     * upperCase picks the case of the next letter; first marks that nothing has been typed or
     * shifted since reset, so only the first letter is capitalised automatically.
     */
    public boolean upperCase, first;

    // Maximum # of characters to allow
    public int limit = 8;

    // Gap between each key in the keyboard image
    public int hgap = 1,
                vgap = 5;

    // Current cursor position and dimensions
    public int cx, cy, cw, ch;

    // Default cursor dimensions

    public int cw_d = 12,
                ch_d = 12;

    // Starting point
    public int sx = 8,
                sy = 5;

    // Cursor blink counter
    public int cc;

    // Selected key co-ordinates
    public int ix, iy;

    // Bitmap graphics buffer
    public Image bufferImage;
    /**
     * Created on the first paint with size bufferWidth by bufferHeight; all keyboard and cursor
     * coordinates in this class are in this buffer.
     */
    public Graphics bufferGraphics;
    public int bufferWidth, bufferHeight;

    // Positions and sizes of the special keys

    public int shift_x = 86;
    public int shift_y = 56;
    public int shift_w = 12;
    public int shift_h = 12;

    /**
     * Each special key has a fixed rectangle in the buffer, used both for its cursor and for
     * placing its label.
     */
    public int delete_x = 99;
    public int delete_y = 56;
    public int delete_w = 12;
    public int delete_h = 12;

    public int clear_x = 114;
    public int clear_y = 56;
    public int clear_w = 20;
    public int clear_h = 12;

    public int submit_x = 118;
    public int submit_y = 73;
    public int submit_w = 20;
    public int submit_h = 20;
    

    // Thread for continuous animation of cursor
    public Thread t;
    public boolean animating;
    /**
     * Cleared by the midlet's destroyApp; the repaint thread's outer loop checks it.
     */
    public boolean running =  true;

    // Reference to parent midlet
    public captdefuser midlet;

    /**
     * Row 3 holds the letters u to z in columns 0 to 5; its columns 6 to 9 are SHIFT, DEL, CLEAR
     * and OK, so the strings stored there are neither typed nor drawn by this class.
     */
    public String[][] keys = {
        {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0"},
        {"a", "b", "c", "d", "e", "f", "g", "h", "i", "j"},
        {"k", "l", "m", "n", "o", "p", "q", "r", "s", "t"},
        {"u", "v", "w", "x", "y", "z", "~", "@", "#", "$"}
    };

    // Constructor & Constructor Helpers
    public NameEntryCanvas(captdefuser midlet) {
        this.midlet = midlet;
        typed = "";
        bufferWidth = 146;
        bufferHeight = 98;                
        // Until animating becomes true the thread only sleeps, so starting it here draws nothing
        // yet.
        t = new Thread(this);
        t.start();
        animating = false;
        // Needs midlet.levelCanvas to exist already, because loading repaints it.
        loadKeyboardImage();
    }

    public final void showNotify() {
        repaint();
        serviceRepaints();
        midlet.stopSounds();
        System.out.println("input shownotify");
        midlet.playSound((byte)0);
    }

    public final void hideNotify() {
        System.out.println("input hidenotify");
        if(midlet.skipStopSound) {
            midlet.skipStopSound = false;
            return;
        }
        midlet.stopSounds();
    }

    // Loads the keyboard image
    public final void loadKeyboardImage() {
        try {
            keyboardImage = Image.createImage("/keyboard.png");

            // Counts this image in the midlet's loadProgress and repaints the level canvas at
            // once; on failure neither happens.
            midlet.loadProgress++;
            midlet.levelCanvas.repaint();
            midlet.levelCanvas.serviceRepaints();
        } catch (IOException ioe) {
            System.err.println("Failed loading images!");
        }
    }

    // Animation
    public final void startAnimating() {
        animating = true;
    }

    public final void stopAnimating() {
        animating = false;
    }

    // Resets cursor
    public final void reset() {
        startAnimating();
        upperCase = true;
        first = true;
        
        // Set cursor position
        cx = sx;
        cy = sy;
        
        // The selection starts on row 1, column 0 (the letter a), while cx and cy start at row 0;
        // updateCursor below recomputes them from ix and iy.
        ix = 0;
        iy = 1;
        ind = 0;
        
        // Set cursor size
        cw = cw_d;
        ch = ch_d;
        
        // Perform GUI updates
        updateCursor();
    }
                
    // Types the selected character/does requested action
    public final void typeSelected() {
        // Add the selected character to the string display
        if (((ix <= 5) && (iy == 3)) || (iy < 3)) {
            // Characters past limit are dropped silently.
            if (typed.length() < limit) {
                if (!upperCase) {
                    typed += keys[iy][ix];
                } else {
                    typed += keys[iy][ix].toUpperCase();
                    // Only the automatic first capital turns upperCase off; once SHIFT is used
                    // first is false, so upper case stays on like a lock. Example: reset, a,
                    // SHIFT, b, c gives "ABC". A digit typed first also uses up the capital.
                    if (first) {
                        upperCase = false;
                    }
                    first = false;
                }
            }
        }

        // Check for functional keys
        if (iy == 3) {
            if (ix == 6) { // SHIFT
                if (upperCase) {
                    upperCase = false;
                } else {
                    upperCase = true;
                }
                // Pressing SHIFT ends automatic capitalisation even before anything is typed.
                first = false;

            } else if (ix == 7) { // DEL
                if (typed.length() > 0) {
                    typed = typed.substring(0, typed.length() - 1);
                }

            } else if (ix == 8) { // CLEAR
                typed = "";

            } else if (ix == 9) { // OK
                // Stops the repaint thread before handing the name over, like the -6 case in
                // keyPressed, which also raises skipStopSound.
                if (typed.length() > 0) {
                    stopAnimating();
                    midlet.submitScore(typed);
                }
            }
        }
    }
    
    // Updates cursor position and dimensions
    public final void updateCursor() {
        // Grid keys sit on a pitch of cw+hgap by ch+vgap from (sx, sy). Example: ix 3, iy 2 gives
        // cx 8+36+3 = 47 and cy 5+24+10 = 39.
        if (iy != 3) {
            cw = cw_d;
            ch = ch_d;
            cx = sx + cw * ix + ix * hgap;
            cy = sy + ch * iy + iy * vgap;

        } else {

            if (ix == 6) { // SHIFT
                cx = shift_x;
                cw =  shift_w;
                cy = shift_y;
                ch = shift_h;

            } else if (ix == 7) { // DELETE
                cx = delete_x;
                cw =  delete_w;
                cy = delete_y;
                ch = delete_h;

            } else if (ix == 8) { // CLEAR
                cx = clear_x;
                cw =  clear_w;
                cy = clear_y;
                ch = clear_h;

            } else if (ix == 9) { // OK
                cx = submit_x;
                cw =  submit_w;
                cy = submit_y;
                ch = submit_h;

            } else {
                // Row 3 columns 0 to 5 are ordinary letter keys and use the grid formula.
                cw = cw_d;
                ch = ch_d;
                cx = sx + cw * ix + ix * hgap;
                cy = sy + ch * iy + iy * vgap;
            }
        }
    }

    // Receives key events
    public final void keyPressed(final int keyCode) {
        // Handle key press based on key code
        switch (keyCode) {
            case -10:
                return;

            // Cancels entry: clears gameEnded and returns to the level canvas with screenName
            // "menu", keeping the current sound.
            case -7:
               midlet.levelCanvas.gameEnded = false;
               midlet.screenName = "menu";
               midlet.skipStopSound = true;
               midlet.display.setCurrent(midlet.levelCanvas);
               break;

            case -6: 
                if (typed.length() > 0) {
                   stopAnimating();
                   midlet.submitScore(typed);
                   midlet.skipStopSound = true;
               }
               break;
        }

        // Every key except -10 also goes through this game-action switch, -6 and -7 included, and
        // updateCursor then runs.
        int action = getGameAction(keyCode);
        
        // Handle direction commands
        switch (action) {

            case LEFT:
                if (ix > 0) {
                    ix--;

                } else {
                    // Wrapping left from column 0 lands on column 9, or on CLEAR in row 3, so OK
                    // is not reached sideways.
                    ix = 9;
                    if ((iy == 3) && (ix == 9)) {
                        ix = 8;
                    }
                }
                break;

            case RIGHT:
                if (ix < 9) {
                    ix++;
                    // Moving right onto OK in row 3 wraps to column 0 instead; from OK itself (ix
                    // 9) right also goes to column 0.
                    if ((iy == 3) && (ix == 9)) {
                        ix = 0;
                    }
                } else {
                        ix = 0;
                }
                break;

            case UP:
                if (iy > 0) {
                    // UP from OK stays on row 3 and returns to the remembered column, or to CLEAR
                    // if that column is 9. Example: DOWN from row 2 column 9 stores ind 9 and
                    // lands on OK, so UP then goes to CLEAR.
                    if ((iy == 3) && (ix == 9)) { // OK
                        if (ind == 9) {
                            ix = 8;
                            ind = 8;
                        } else {
                            ix = ind;
                        }
                    } else {
                        iy--;
                    }

                } else if (iy == 0) {
                        // UP from the top row jumps to OK, remembering the column.
                        ind = ix;
                        ix = 9;
                        iy = 3;
                }
                break;

            case DOWN:
                if (iy < 3) {
                    ind = ix;
                    iy++;
                } else if ((iy == 3) && (ix == 9)) {
                    // DOWN from OK wraps to the top row at the remembered column.
                    iy = 0;
                    ix = ind;

                } else if ((iy == 3) && (ix <= 8)) {
                    // DOWN from any other bottom-row key moves to OK and remembers the column so
                    // UP can return to it.
                    ind = ix;
                    ix = 9;
                }
                break;

            case FIRE:
                typeSelected();
                break;

            default:break;
        }
            
        updateCursor();
    }
    
    // Runs a thread to repaint
    public final void run() {
        try {
            // Delay slightly before starting
            Thread.sleep(500);
        } catch (Exception e) {}

        while (running) {
            // Repaint at a fixed interval while animating
            while (animating) {
                try {
                    Thread.sleep(200); // 5 frames a second
                } catch (Exception e) {}

                repaint();
            }
                
            try {
                Thread.sleep(500); // Pause here
            } catch (Exception e) {}
        }
    }

    // GUI paint method
    public final void paint(final Graphics graphics) {
        // Create the buffered image if it hasn't been created yet
        if (bufferGraphics == null) {
            // Built once and kept, so each frame redraws the keyboard art over the previous
            // frame's cursor.
            bufferImage = Image.createImage(bufferWidth, bufferHeight);
            bufferGraphics = bufferImage.getGraphics();
        }

        // Draw the keyboard image
        if (keyboardImage != null) {
            bufferGraphics.drawImage(keyboardImage, 0, 0, Graphics.LEFT | Graphics.TOP);
        }

        // The keyboard art is a blank placeholder, so the key labels are drawn over it
        bufferGraphics.setColor(0, 0, 0);
        bufferGraphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < (row < 3 ? 10 : 6); col++) {
                // Labels use the same pitch as updateCursor, shifted 3 pixels right; row 3 draws
                // only its six letters.
                bufferGraphics.drawString(keys[row][col], sx + col * (cw_d + hgap) + 3, sy + row * (ch_d + vgap), Graphics.TOP | Graphics.LEFT);
            }
        }
        bufferGraphics.drawString("^", shift_x + 3, shift_y, Graphics.TOP | Graphics.LEFT);
        bufferGraphics.drawString("<", delete_x + 3, delete_y, Graphics.TOP | Graphics.LEFT);
        bufferGraphics.drawString("CLR", clear_x, clear_y, Graphics.TOP | Graphics.LEFT);
        bufferGraphics.drawString("OK", submit_x + 2, submit_y + 4, Graphics.TOP | Graphics.LEFT);

        // Display the cursor
        cc += 2;

        if (cc == 6) {
            bufferGraphics.setColor(0, 0, 0);
            // Blink the cursor
            cc = 0;
            bufferGraphics.drawRect(cx, cy, cw, ch);
        }

        // Display the shift indicator
        if (upperCase) {
            bufferGraphics.setColor(0x0000ff);
            bufferGraphics.fillRect(shift_x + 6, shift_y + 2, 1, 1);
            bufferGraphics.fillRect(shift_x + 4, shift_y + 4, 5, 1);
            bufferGraphics.fillRect(shift_x + 5, shift_y + 3, 3, 8);
        }

        // Display the name
        bufferGraphics.setColor(0x0000ff);
        bufferGraphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        // The name is drawn inside the buffer with its bottom edge at y 90.
        bufferGraphics.drawString(typed, 11, 90, Graphics.BOTTOM | Graphics.LEFT);

        // Set helpful variable
        int x = (getWidth() - bufferWidth) / 2;

        // Draw the background
        graphics.setColor(0x955819);
        graphics.fillRect(0, 0, getWidth(), getHeight());

        // Draw the title etc.
        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
        graphics.setFont(font);
        graphics.setColor(0xffffff);

        String s = "Time To Clear";
        graphics.drawString(s, (getWidth()/2)-(font.stringWidth(s)/2), 10, Graphics.TOP | Graphics.LEFT);        

        // Shows levelCanvas.elapsedTime, the same value that submitScore stores.
        s = midlet.levelCanvas.elapsedTime + " " + "sec.";

        graphics.drawString(s, (getWidth()/2)-(font.stringWidth(s)/2), 34, Graphics.TOP | Graphics.LEFT);
        s = "Enter Your Name";
        graphics.drawString(s, (getWidth()/2)-(font.stringWidth(s)/2), 56, Graphics.TOP | Graphics.LEFT);

        // Draw contents of image buffer
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        graphics.drawImage(bufferImage, x, 75, Graphics.TOP | Graphics.LEFT);

        // Draw the softkeys
        graphics.drawString("Submit", 0, getHeight(), Graphics.BOTTOM | Graphics.LEFT);
        graphics.drawString("Cancel", getWidth(), getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
    }
}
