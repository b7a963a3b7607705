/*
 * Represents a falling power-up sprite whose icon is drawn once, at construction, into a mutable
 * image the size of a tile cell. type selects one of ten colour patterns (0 to 9); any other type
 * keeps the image as created. fallSpeed starts at 1 and caught starts false; paint blits the
 * prepared icon at the sprite position.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PowerUp extends Sprite {
    public int fallSpeed;

    public boolean caught = false;
    public int type;
    public Image image;
    public PowerUp(int type, int x, int y) {
        setPosition(x, y);
        this.type = type;
        fallSpeed = 1;

        // A mutable MIDP image starts all white, and every pattern below paints over it through
        // its Graphics.
        image = Image.createImage(Tile.cellWidth, Tile.cellHeight);
        Graphics g = image.getGraphics();
        // Types 0, 1, 2 and 6 draw a two-quarter checker: the top-left and bottom-right quarters
        // in the second colour.
        if (type == 0) {
            g.setColor(0xffffff);
            g.fillRect(0, 0, Tile.cellWidth, Tile.cellHeight);
            
            g.setColor(0xff0000);
            g.fillRect(0, 0, Tile.cellWidth / 2, Tile.cellHeight / 2);
            // This rectangle runs past the image edge and is clipped, filling the bottom-right
            // quarter; e.g. a 20x10 cell fills from (10,5) to the corner.
            g.fillRect(Tile.cellWidth / 2, Tile.cellHeight / 2, Tile.cellWidth, Tile.cellHeight);
        } else if (type == 1) {
            g.setColor(0xffffff);
            g.fillRect(0, 0, Tile.cellWidth, Tile.cellHeight);
            
            g.setColor(0x0000ff);
            g.fillRect(0, 0, Tile.cellWidth / 2, Tile.cellHeight / 2);
            g.fillRect(Tile.cellWidth / 2, Tile.cellHeight / 2, Tile.cellWidth, Tile.cellHeight);
        } else if (type == 2) {
            g.setColor(0xffff00);
            g.fillRect(0, 0, Tile.cellWidth, Tile.cellHeight);
            
            g.setColor(0x0000ff);
            g.fillRect(0, 0, Tile.cellWidth / 2, Tile.cellHeight / 2);
            g.fillRect(Tile.cellWidth / 2, Tile.cellHeight / 2, Tile.cellWidth, Tile.cellHeight);
        } else if (type == 3) {
            g.setColor(0xffffff);
            g.fillRect(0, 0, Tile.cellWidth, Tile.cellHeight);
            g.setColor(0xff0000);
            // A centred cross inset 2 pixels from each edge.
            g.drawLine(Tile.cellWidth / 2, 2, Tile.cellWidth / 2, Tile.cellHeight - 2);
            g.drawLine(2, Tile.cellHeight / 2, Tile.cellWidth - 2, Tile.cellHeight / 2);
        } else if (type == 4) {
            g.setColor(0xffd016);
            g.fillRect(0, 0, Tile.cellWidth, Tile.cellHeight);
            
            g.setColor(0x000000);
            g.drawRect(0, 0, Tile.cellWidth - 1, Tile.cellHeight - 1);
        } else if (type == 5) {
            g.setColor(0x0000ff);
            g.fillRect(0, 0, Tile.cellWidth, Tile.cellHeight);

            g.setColor(0xffff00);
            g.drawLine(Tile.cellWidth / 2, 2, Tile.cellWidth / 2, Tile.cellHeight - 2);
        } else if (type == 6) {
            g.setColor(0x0000ff);
            g.fillRect(0, 0, Tile.cellWidth, Tile.cellHeight);

            g.setColor(0xff0000);
            g.fillRect(0, 0, Tile.cellWidth / 2, Tile.cellHeight / 2);
            g.fillRect(Tile.cellWidth / 2, Tile.cellHeight / 2, Tile.cellWidth, Tile.cellHeight);
        } else if (type == 7) {
            g.setColor(0xc0c0c0);
            g.fillRect(0, 0, Tile.cellWidth, Tile.cellHeight);

            g.setColor(0x000000);
            // Both diagonals draw an X from corner to corner.
            g.drawLine(0, 0, Tile.cellWidth, Tile.cellHeight);
            g.drawLine(Tile.cellWidth, 0, 0, Tile.cellHeight);
        } else if (type == 8) {
            g.setColor(0x0000ff);
            g.fillRect(0, 0, Tile.cellWidth, Tile.cellHeight);

            g.setColor(0xff0000);
            // A centred square of half the cell size; e.g. a width of 20 gives x = 10 - 5 = 5 and
            // a width of 10.
            g.fillRect(Tile.cellWidth / 2 - Tile.cellWidth / 4, Tile.cellHeight / 2 - Tile.cellHeight / 4, Tile.cellWidth / 2, Tile.cellHeight / 2);
        } else if (type == 9) {
            g.setColor(0x0000ff);
            g.fillRect(0, 0, Tile.cellWidth, Tile.cellHeight);

            g.setColor(0xffff00);
            g.fillRect(Tile.cellWidth / 2 - Tile.cellWidth / 4, Tile.cellHeight / 2 - Tile.cellHeight / 4, Tile.cellWidth / 2, Tile.cellHeight / 2);
        }
    }
 
    /**
     * Draws the prebuilt icon with its top-left corner at the sprite position.
     */
    public final void paint(Graphics g) {
             g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
