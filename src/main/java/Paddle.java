import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Paddle extends Sprite
{
    
    /**
     * These are read once at class initialisation from GameScreen's statics, e.g. 240x320 gives
     * 40x10. If read before a GameScreen exists, they are 0.
     */
    public final static int defaultWidth = GameScreen.screenWidth / 6;  //defines default width
    public final static int defaultHeight = GameScreen.screenHeight / 30; // defines the default height
    private int level;
    public Colour color;
    private Colour[] colors = {Colour.BLACK, Colour.BLUE, Colour.GREEN, Colour.MID_GREEN, Colour.BLUE, Colour.ORANGE};
    private Image image; //the paddle will be a graphic, not just a colour

    public Paddle(int x, int y) {
    this.setPosition(x, y);

//setup the initial dimensions of the paddle
    width = defaultWidth;
    height = defaultHeight;
    
    //next, we should set the initial colour of the paddle
    color = colors[level];

    //and create the image object used for drawing it onscreen
    image = Image.createImage(defaultWidth, defaultHeight);
    
    //get a graphics object that we can use for drawing onto it
    Graphics g = image.getGraphics();

    //draw the rounded rectangle
    g.setColor(200, 0, 0);
    // The drawn image is always red, whatever color holds.
    g.fillRoundRect(0, 0, defaultWidth, defaultHeight, 10, 10);

    }

    
    //grow the paddle, up to a fifth of the screen width

    public final void grow() {
	// Grows by a quarter while under a fifth of the screen, so the result can pass that limit. At
	// 240 wide, 40 becomes 50, then stops because 50 is not below 48.
	if(this.width < (GameScreen.screenWidth / 5)) {
	    this.width += this.width / 4;
	    //and create the image object used for drawing it onscreen
	    image = Image.createImage(this.width, height);
	    
	    //get a graphics object that we can use for drawing onto it
	    Graphics g = image.getGraphics();
	    
	    //draw the rounded rectangle
	    g.setColor(200, 0, 0);
	    g.fillRoundRect(0, 0, this.width, height, 10, 10);
	}
    }

    //back to the default size

    public final void reset() {
	// Only width needs restoring, because grow never changes height.
	this.width = defaultWidth;

	//and create the image object used for drawing it onscreen
	image = Image.createImage(defaultWidth, defaultHeight);
	
	//get a graphics object that we can use for drawing onto it
	Graphics g = image.getGraphics();
	
	//draw the rounded rectangle
	g.setColor(200, 0, 0);
	g.fillRoundRect(0, 0, defaultWidth, defaultHeight, 10, 10);
    }


//draw the paddle onto the canvas

    public final void draw(Graphics gfx) {
    try {
        //draw the image
        gfx.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
    } catch(Exception e) {
	
    }
    }
}
