/*
 * Downloads a high-score list over HTTP and shows it one page at a time. The constructor sizes
 * pages from the small proportional font and prepares an off-screen image. loadScores then fetches
 * the entries, measures the widest field of each kind, and draws the first page by calling
 * keyReleased with code 1000. Each later key release redraws the image for the new page, and paint
 * only copies it to the screen. Each entry holds a name, a detail and a score.
 */
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Ticker;

public final class HighScoreCanvas extends Canvas {
    public boolean loaded = false;
    public BrickSmash midlet;
    public Form maintenanceForm = null;
    /**
     * Starts at -1, so the internal keyReleased(1000) moves it to page 0.
     */
    public int page = -1;
    public int firstLine = 0;
    public Font font = null;
    public int lineHeight = 0;
    /**
     * Whole font lines that fit the canvas, minus 4. Example: a 208-pixel canvas with 13-pixel
     * lines gives 16 - 4 = 12 entries per page.
     */
    public int linesPerPage = 0;
    public Vector entries = new Vector();
    public Image buffer;
    public Graphics bufferGraphics;
    /**
     * Widest score, detail and name, measured in loadScores. The first two place the right-hand
     * columns.
     */
    public int maxScoreWidth = 0;
    public int maxDetailWidth = 0;
    public int maxNameWidth = 0;
    public int numberWidth = 0;

    public HighScoreCanvas(BrickSmash midlet) {
        this.midlet = midlet;
        this.font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        this.lineHeight = this.font.getHeight();
        this.linesPerPage = this.getHeight() / this.lineHeight;
        this.linesPerPage -= 4;
        this.buffer = Image.createImage(this.getWidth(), this.getHeight());
        this.bufferGraphics = this.buffer.getGraphics();
        this.bufferGraphics.setFont(this.font);
        this.bufferGraphics.setColor(32, 32, 32);
        this.bufferGraphics.fillRect(0, 0, this.getWidth(), this.getHeight());
        this.setTicker(new Ticker("High Scores - Press 8 to scroll down, 2 to scroll up"));
        this.addCommand(midlet.backCommand);
        this.setCommandListener(midlet);
        System.out.println("lines:" + this.linesPerPage + " (" + this.lineHeight + "/" + this.getHeight() + ")");
        this.loadScores();
    }

    /**
     * Presses are ignored, so a page turns once per key, on release.
     */
    public final void keyPressed(int keyCode) {
    }

    // Key code 1000 is sent internally to draw the first page.
    public final void keyReleased(int keyCode) {
        // Up or 2 moves back unless already on page 0; Down, 8 or 1000 moves forward. direction
        // records which, so the change can be undone when the new page would start past the last
        // entry.
        int direction = 0;
        if (keyCode == Canvas.UP || keyCode == Canvas.KEY_NUM2) {
            if (this.page != 0) {
                --this.page;
                direction = 1;
            }
        }
        if (keyCode == Canvas.DOWN || keyCode == Canvas.KEY_NUM8 || keyCode == 1000) {
            ++this.page;
            direction = 2;
        }
        // Example: page 2 with 12 lines per page starts at entry 24.
        this.firstLine = this.page * this.linesPerPage;
        System.out.println("start=" + this.firstLine);
        if (this.firstLine < this.entries.size()) {
            int y = 0;
            this.bufferGraphics.setColor(32, 32, 32);
            this.bufferGraphics.fillRect(0, 0, this.getWidth(), this.getHeight());
            this.bufferGraphics.setColor(222, 222, 100);
            int index = this.firstLine;
            // Drawing stops at the page end or at the first entry that throws, such as an index
            // past the last entry or a missing separator, so a short last page ends cleanly.
            while (index < this.firstLine + this.linesPerPage) {
                try {
                    // Fields of an entry are separated by ASCII 29.
                    final String entry = this.entries.elementAt(index).toString();
                    final String name = entry.substring(0, entry.indexOf('\u001d'));
                    final String detail = entry.substring(entry.indexOf('\u001d') + 1, entry.lastIndexOf('\u001d'));
                    final String scoreText = entry.substring(entry.lastIndexOf('\u001d') + 1, entry.length());
                    // Rows alternate shades by entry index, so the colour stays with the entry
                    // across pages.
                    if (index % 2 == 0) {
                        this.bufferGraphics.setColor(60, 60, 60);
                    } else {
                        this.bufferGraphics.setColor(80, 80, 80);
                    }
                    this.bufferGraphics.fillRect(0, y, this.getWidth(), this.lineHeight + 1);
                    this.bufferGraphics.setColor(255, 255, 255);
                    this.bufferGraphics.drawString("" + (index + 1), 0, y, Graphics.TOP | Graphics.LEFT);
                    this.bufferGraphics.setColor(170, 170, 255);
                    this.bufferGraphics.drawString(name, this.numberWidth + 2, y, Graphics.TOP | Graphics.LEFT);
                    this.bufferGraphics.setColor(255, 255, 255);
                    // Score starts maxScoreWidth + 2 pixels from the right edge, and detail a
                    // further maxDetailWidth + 2 to its left, so both line up as columns.
                    this.bufferGraphics.drawString(detail, this.getWidth() - this.maxScoreWidth - 2 - this.maxDetailWidth - 2, y, Graphics.TOP | Graphics.LEFT);
                    this.bufferGraphics.setColor(255, 255, 0);
                    this.bufferGraphics.drawString(scoreText, this.getWidth() - this.maxScoreWidth - 2, y, Graphics.TOP | Graphics.LEFT);
                    y += this.lineHeight + 1;
                    ++index;
                } catch (Exception e) {
                    break;
                }
            }
            this.repaint();
        } else {
            // Past the end: undo the page change.
            if (direction == 1) {
                ++this.page;
                return;
            }
            if (direction == 2) {
                --this.page;
            }
        }
    }

    /**
     * numberWidth is sized for a three-digit rank. With no entries, the first page is not drawn,
     * page falls back to -1, and the screen keeps the dark fill from the constructor.
     */
    private void loadScores() {
        this.fetchScores();
        System.out.println("vec:" + this.entries.size());
        this.numberWidth = this.font.stringWidth("100");
        for (int i = 0; i < this.entries.size(); ++i) {
            final String entry = this.entries.elementAt(i).toString();
            final String name = entry.substring(0, entry.indexOf('\u001d'));
            final String detail = entry.substring(entry.indexOf('\u001d') + 1, entry.lastIndexOf('\u001d'));
            final String scoreText = entry.substring(entry.lastIndexOf('\u001d') + 1, entry.length());
            int n;
            if ((n = this.font.stringWidth(scoreText)) > this.maxScoreWidth) {
                this.maxScoreWidth = n;
            }
            if ((n = this.font.stringWidth(detail)) > this.maxDetailWidth) {
                this.maxDetailWidth = n;
            }
            if ((n = this.font.stringWidth(name)) > this.maxNameWidth) {
                this.maxNameWidth = n;
            }
        }
        this.keyReleased(1000);
        this.loaded = true;
    }

    /**
     * Reads the response one byte at a time, casting each byte to a char, and ends an entry at
     * each byte 30; bytes after the last 30 are dropped. A failure shows the maintenance form and
     * sets loaded. The stream and connection are closed in finally.
     */
    private void fetchScores() {
        HttpConnection httpConnection = null;
        InputStream stream = null;
        try {
            try {
                httpConnection = (HttpConnection)Connector.open("http://game-server.example:20005/servlet/PostGame?highm=1");
                stream = httpConnection.openInputStream();
                httpConnection.getLength();
                String str = "";
                int read;
                // Entries are terminated by ASCII 30.
                while ((read = stream.read()) != -1) {
                    stream.available();
                    if (read == 30) {
                        this.entries.addElement(str);
                        str = "";
                    } else {
                        str += (char)read;
                    }
                }
            }
            catch (Exception ex) {
                this.maintenanceForm = new Form("Server Maintenance");
                this.maintenanceForm.append("The server is currently undergoing maintenance and will be up shortly. Please try again soon.");
                this.maintenanceForm.addCommand(this.midlet.backCommand);
                this.maintenanceForm.setCommandListener(this.midlet);
                Display.getDisplay(this.midlet).setCurrent(this.maintenanceForm);
                this.loaded = true;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            try {
                if (stream != null) stream.close();
                if (httpConnection != null) httpConnection.close();
            }
            catch (Exception e) {}
        }
    }

    /**
     * All drawing happens in keyReleased; this only copies the finished image.
     */
    public final void paint(final Graphics graphics) {
        graphics.drawImage(this.buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    }
}
