/*
 * A sprite that draws the "/ufo.png" image at its position and takes its size from that image.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class UfoSprite extends Sprite {

    public Image image;
    public long spawnTime = 0;

    public UfoSprite(int spawnTime, int x, int y) {
        // The arguments come in the order spawn time, x, then y.
        this.setPosition(x, y);
        this.spawnTime = spawnTime;
        try {
            this.image = Image.createImage("/ufo.png");
        }
        catch (Exception ex) {
        }
        this.width = this.image.getWidth();
        this.height = this.image.getHeight();
    }

    public final void draw(final Graphics graphics) {
        graphics.drawImage(this.image, this.x, this.y, Graphics.TOP | Graphics.LEFT);
    }
}
