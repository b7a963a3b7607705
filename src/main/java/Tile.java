import javax.microedition.lcdui.Graphics;

/**
* There are a bunch of types of tiles. Colours are predefined.
* Types:
* 0 - Clear
* 1 - Brick
* 2 - Empty
* 3 - Colour Swap
* 4 - Brick that releases an effect when hit
* 5 - Armoured Brick
* Levels are made up of individual Tile instances. Events can cause tiles to move, change colour and be destroyed.
*
*/
public final class Tile extends Sprite {
	public int index, type;
	public static final int cellWidth = GameScreen.screenWidth/13;
	public static final int cellHeight = GameScreen.screenHeight/20;
	public static final int margin = GameScreen.screenWidth/30;
	private Colour colour, lightColour, shadowColour;
	private Colour[] typeColours = {Colour.BLACK,Colour.BLUE,Colour.GREEN,Colour.MID_GREEN,Colour.BLUE,Colour.GREY};
	private int scoreValue;
	public int hits=2;
	private Board board;
	public Tile(Board board, int x, int y, int index, int initialType) {
		this.index = index;
		this.board = board;
		this.setPosition(x,y);
		if (initialType == 0) {
			width = 0;
			height = 0;
		} else {
			width = cellWidth;
			height = cellHeight;
		}
		type = initialType;
		
		colour = typeColours[initialType];
		lightColour = colour.highlight;
		shadowColour = colour.shadow;
		if (initialType == 1) {
			scoreValue = 1;
		}
	}
	
	/**
	 *	Creates a new tile that's identical to the last.
	 *  @param1 - The tile to copy.
	 */
	public Tile(Tile t) {
		this.index = t.index;
		this.board = t.board;
		this.setPosition(t.x,t.y);
		
		type = t.type;
		width = t.width;
		height = t.height;
		
		colour = t.colour;
		lightColour = t.lightColour;
		shadowColour = t.shadowColour;
		scoreValue = t.scoreValue;
	}
	
	public final void setColour(Colour c) {
		colour = c;
		lightColour = colour.highlight;
		shadowColour = colour.shadow;
	}
	
	/**
	 *	Gets rid of the tile, making it invisible.
	 */
	public final void clear() {
		type=0;
		width=0;
		height=0;
	}
	
	/**
	 *	Hits the tile. The direction is used by colour swap tiles to find the neighbour to move into.
	 *  @param1 - The direction of the hit.
	 *  @return - The score awarded 
	 */
	public final int hit(int direction) {
		if ((type == 1) || (type == 5 && hits == 0)) {
			clear();
		} else if (type == 4) {
			try {
				int r = RandomUtil.nextInRange(0,10);
				GameLoop.addEffect(new PowerUp(r,x,y));
			} catch (Exception e){
				// the brick is cleared even if no effect could be added
			}
			clear();
		} else {
			// The following is for colour swap:
	    	// get the next one from this direction
			if (type == 3) {
				Tile next = board.neighbour(this,direction);
				// move into the neighbouring tile if it is clear.
				if (next != null && next.type == 0) board.moveTile(this.index,next.index);
			}
		}
		return scoreValue;
	}

	
	private boolean isIdle() {
		if (type == 0 || type == 2) {
			return true;
		} else {
			return false;
		}
	}
	
	public final void draw(Graphics g) {
		if (type == 0) return;
		g.setColor(colour.rgb);
        g.fillRect(x, y, width, height);
        g.setColor(lightColour.rgb);
        g.drawLine(x,y,x+width,y);
        if (GameScreen.screenWidth >= 150) g.drawLine(x,y+1,x+width-1,y+1);
        g.drawLine(x,y,x,y+height);
        if (GameScreen.screenHeight >= 150) g.drawLine(x+1,y,x+1,y+height-1);
        g.setColor(shadowColour.rgb);
        g.drawLine(x+width,y,x+width,y+height);
        if (GameScreen.screenHeight >= 150) g.drawLine(x+width-1,y+1,x+width-1,y+height);
        g.drawLine(x,y+height,x+width,y+height);
        if (GameScreen.screenWidth >= 150) g.drawLine(x+1,y+height-1,x+width,y+height-1);
	}
	
	public final void drawBackdrop(Graphics g) {
		if (isIdle()) return;
		g.setColor(GameScreen.backgroundColor);
		g.fillRect(x, y, width+1, height+1);
	}
	
}
