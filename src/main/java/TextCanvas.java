/*
 * Shows a title and scrolling body text on a full-screen Nokia canvas. setText word-wraps the text
 * into the lines vector, paint draws the page that starts at scrollOffset, and the up and down
 * keys move that offset one page at a time. showNotify starts a sound through the owner.
 * hideNotify stops sounds unless the right soft key has just switched to the menu, which it
 * signals through the owner's skipStopSound flag.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextCanvas extends FullCanvas {
    /**
     * Wrapped lines in display order. wrapText only appends, so text from every setText call
     * accumulates here.
     */
    public Vector lines;
    public String title;
    /**
     * Index of the first line shown. The key handling never moves it below 0.
     */
    public int scrollOffset;
    public int linesPerPage;
    public int topY;
    public Font titleFont;
    public Font bodyFont;
    public int centerX;
    public int maxWidth;
    public int height;
    /**
     * Chooses how the title is placed. When false, paint centres it by measuring its width.
     */
    public boolean centered;
    public Image upArrow;
    public Image downArrow;
    public captdefuser owner;

    public TextCanvas(String title, captdefuser owner) {
        lines = new Vector(1, 1);
        scrollOffset = 0;
        topY = 35;
        maxWidth = 170;
        centerX = getWidth() / 2;
        this.title = title;
        this.owner = owner;
        height = getHeight();
        bodyFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
        // Lines that fit below topY in bodyFont, less one. For example, height 208 with a
        // 15-pixel font gives (208 - 35) / 15 = 11, then 10.
        linesPerPage = (height - topY) / bodyFont.getHeight();
        --linesPerPage;
        try {
            upArrow = Image.createImage("/up.png");
            downArrow = Image.createImage("/down.png");
        }
        catch (Exception ex) {}
    }

    // Splits the text into lines no wider than maxWidth; words that are too long are broken by character.
    public final void wrapText(String text) {
        String currentLine = "";
        // Each pass handles the first word of text and removes it from text once it is placed,
        // until text is empty.
        while (!text.equals("")) {
            // The added space makes sure indexOf finds a word end, even for the last word.
            text += " ";
            final String firstWord = text.substring(0, text.indexOf(" ")).trim();
            // A word narrower than maxWidth goes on the current line if the line still fits or is
            // empty. Otherwise the line is emitted and the word is tried again on a fresh line in
            // the next pass.
            if (bodyFont.stringWidth(firstWord) < maxWidth) {
                final String candidate = currentLine + text.substring(0, text.indexOf(" ")) + " ";
                if (bodyFont.stringWidth(candidate) <= maxWidth || currentLine.equals("")) {
                    currentLine = candidate;
                    final String rest = text.trim() + " ";
                    text = rest.substring(rest.indexOf(" ")).trim();
                }
                else {
                    lines.addElement(currentLine);
                    currentLine = "";
                }
                text = text.trim();
            }
            else {
                // For a word too wide for one line, the current line is emitted first. Characters
                // are then copied one at a time, each cut from both word and text, and a line is
                // emitted whenever the next character would overflow. Once the rest of the word
                // fits, the loop breaks and the next pass places it as a normal word.
                if (!currentLine.equals("")) {
                    lines.addElement(currentLine);
                }
                currentLine = "";
                String word = firstWord;
                while (!word.equals("")) {
                    final String candidate2 = currentLine + word.substring(0, 1);
                    if (bodyFont.stringWidth(candidate2) <= maxWidth) {
                        currentLine = candidate2;
                        word = word.substring(1, word.length());
                        text = text.substring(1, text.length());
                    }
                    else {
                        lines.addElement(currentLine);
                        currentLine = "";
                        if (bodyFont.stringWidth(word) <= maxWidth) {
                            break;
                        }
                        continue;
                    }
                }
            }
        }
        // Emits the last partial line.
        if (!currentLine.equals("")) {
            lines.addElement(currentLine);
        }
    }

    public final void setText(final String text) {
        wrapText(text);
        this.repaint();
    }

    public final void paint(final Graphics g) {
        g.setColor(0, 68, 0);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        g.setColor(85, 136, 0);
        g.fillRect(0, 0, this.getWidth(), 25);
        g.setColor(170, 153, 170);
        // The label ends at the right edge just above the bottom.
        g.drawString("Back", this.getWidth(), this.getHeight() - 2, Graphics.RIGHT | Graphics.BOTTOM);
        g.setFont(titleFont);
        if (centered) {
            g.drawString(title, centerX, 8, Graphics.TOP | Graphics.HCENTER);
        }
        else {
            final int x = this.getWidth() / 2 - titleFont.stringWidth(title) / 2;
            g.drawString(title, x, 6, Graphics.TOP | Graphics.LEFT);
        }
        g.setFont(bodyFont);
        int yPos = 0;
        // Draws at most linesPerPage lines, starting at scrollOffset, one font height apart.
        for (int i = scrollOffset; i < lines.size() && i <= scrollOffset + linesPerPage - 1; ++i) {
            g.drawString((String)lines.elementAt(i), 10, topY + yPos * bodyFont.getHeight(), Graphics.TOP | Graphics.LEFT);
            ++yPos;
        }

        // The images are only tested for having loaded. The arrow itself is drawn as four
        // rectangles that narrow upward, above the text.
        if (upArrow != null && scrollOffset > 0) {
            final int upArrowX = (this.getWidth() - 8) / 2;
            g.drawRect(upArrowX + 1, 29, 7, 1);
            g.drawRect(upArrowX + 2, 28, 5, 1);
            g.drawRect(upArrowX + 3, 27, 3, 1);
            g.drawRect(upArrowX + 4, 26, 1, 1);
        }

        // Uses the same test as the down key, so the arrow shows exactly when another page step is
        // possible.
        if (downArrow != null && scrollOffset + linesPerPage < lines.size()) {
            final int downArrowX = (this.getWidth() - 8) / 2;
            g.drawRect(downArrowX + 1, 202, 7, 1);
            g.drawRect(downArrowX + 2, 203, 5, 1);
            g.drawRect(downArrowX + 3, 204, 3, 1);
            g.drawRect(downArrowX + 4, 205, 1, 1);
        }
    }

    public final void showNotify() {
        this.repaint();
        // serviceRepaints makes the first paint finish before the theme starts.
        this.serviceRepaints();
        System.out.println("Pform shownotify");
        owner.playSound((byte)0);
    }

    public final void hideNotify() {
        System.out.println("Pform hidenotify");
        // The back key sets this flag to mark the hide as the switch to the menu. It is cleared
        // here so later hides reach stopSounds.
        if (owner.skipStopSound) {
            owner.skipStopSound = false;
        }
        else {
            owner.stopSounds();
        }
    }

    public final void keyPressed(final int key) {
        switch (key) {
            // Key code -10 is ignored without a repaint.
            case -10:
                return;
            case -7: {
                // Right soft key: back to the menu
                owner.screenName = "menu";
                scrollOffset = 0;
                owner.display.setCurrent(owner.levelCanvas);
                // Tells hideNotify to leave the sound playing for this switch. The key still
                // passes through the game-action switch below.
                owner.skipStopSound = true;
                break;
            }
        }
        switch (this.getGameAction(key)) {
            case UP: {
                // UP goes back one page, stopping at 0. Example: with 10 lines per page, offset 20
                // becomes 10 and offset 5 becomes 0.
                if (scrollOffset > 0 && scrollOffset <= lines.size() - 1) {
                    if (scrollOffset - linesPerPage > 0) {
                        scrollOffset -= linesPerPage;
                    }
                    else {
                        scrollOffset = 0;
                    }
                }
                this.repaint();
                break;
            }
            // DOWN moves one page forward while any line lies past the page. With 25 lines and 10
            // per page the offset goes 0, 10, 20, then stays.
            case DOWN: {
                if (scrollOffset + linesPerPage < lines.size()) {
                    scrollOffset += linesPerPage;
                }
                this.repaint();
                break;
            }
            default: {
                this.repaint();
                break;
            }
        }
    }
}
