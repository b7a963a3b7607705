import javax.microedition.lcdui.Graphics;

/**
* The board contains a grid of tiles. It also contains logic for checking collisions
* with balls and rockets.
*
*/

public final class Board {
	public static final int originX =(GameScreen.screenWidth-(Tile.cellWidth*11))/2-1;
	public static final int originY = GameScreen.screenHeight / 8;
	private Tile[] tiles;
	private int columns;
	private int[] directions={0,-1,0,1,-1,0,1,0};
	private int[] cooldowns;
	// added up one pair after another, these walk over the centre cell and its eight neighbours.
	private int[] searchOffsets={0,0,0,-1,1,0,0,1,0,1,-1,0,-1,0,0,-1,0,-1};
	// used to create individual  colours from a palette, rather than using type based ones.
	private Colour[] tileColours=new Colour[]{Colour.PURPLE,Colour.PURPLE,Colour.BLUE,Colour.BLUE,Colour.RED,Colour.RED,Colour.ORANGE,Colour.ORANGE};
	/**
	 *	Loop through the values given and create tiles for them in the board according to the grid size chosen.
	 *  @param1 - array of integers representing the types of tiles we want. 0 for clear, 1 for moving brick, etc.
	 *  @param2 - the number of columns chosen.
	 *  @param3 - in mode 0 bricks are coloured by row.
	 */
	public Board(int[] values, int width, int mode, GameLoop parent) {
		int x = originX;
		int y = originY-Tile.cellHeight; // one row up; the first pass of the loop moves down to originY.
		int rowCount = -1;
		tiles = new Tile[values.length];
		cooldowns = new int[tiles.length];
		for (int i = 0; i < tiles.length; i++) {
			// every 'width' columns, move down a row.
			if (i % width == 0) {
				// find number of columns used
				columns = (x-originX) / Tile.cellWidth;
				// go back to leftmost position
				x = originX;
				// move down to next row
				y += Tile.cellHeight;
				// used to colour blocks in a row.
				rowCount++;
			}
			tiles[i] = new Tile(this,x,y, i, values[i]);
			if (mode == 0 && (tiles[i].type == 1 || tiles[i].type == 4)) {
				tiles[i].setColour(tileColours[rowCount]);
			}
			
			// move right one position.
			x += Tile.cellWidth;
		}
	}
	
	/**
	 *	This moves the tile in tiles[from] to tiles[to], and removes the tile originally there.
	 *  @param1 - the index of the tile that's moving.
	 *  @param2 - the index of the tile it's moving to.
	 */
	public final void moveTile(int from, int to) {
		int tx = tiles[to].x; int ty = tiles[to].y;
		
		tiles[to]=new Tile(tiles[from]);
		tiles[to].setPosition(tx, ty);
		tiles[to].index=to;
		
		tiles[from].drawBackdrop(GameScreen.bufferGraphics);		
		tiles[from].clear();
		tiles[to].draw(GameScreen.bufferGraphics);
		
	}
	
	/**
	 * Checks the tiles around the rocket for a collision, hits the first one found and removes the rocket.
	 * @param1 - The rocket to check.
	 * @return - The score awarded.
	 */
	public final int strike(Rocket r) {
			int rows = tiles.length / 11;
			int rx = (r.getCenterX() - originX) / Tile.cellWidth;
			int ry = (r.getCenterY() - originY) / Tile.cellHeight;
			if (rx < 0 || rx >= 11) return 0;
			if (ry < 0 || ry >= rows) return 0;
			boolean found = false;

			int score = 0;
			for (int t = 0; t < searchOffsets.length / 2; t++) {
				Tile target = null;
				rx += searchOffsets[t*2];
				ry += searchOffsets[t*2+1];
				if (rx < 0 || rx >= 11) continue;
				if (ry < 0 || ry >= rows) continue;
				int pos = ry * 11 + rx;
				target = tiles[pos];
				
				int x1 = r.x;
				int y1 = r.y;
				int x2 = x1 + r.width;
				int y2 = y1 + r.height;
				int b1x1 = target.x;
				int b1y1 = target.y;
				int b1x2 = b1x1+target.width;
				int b1y2 = b1y1+target.height;

				if ((x1 >= b1x1 && x1 < b1x2 &&
					y1 >= b1y1 && y1 < b1y2) || 
					(x2 >= b1x1 && x2 < b1x2 &&
					y1 >= b1y1 && y1 < b1y2) || 
					(x1 >= b1x1 && x1 < b1x2 &&
					y2 >= b1y1 && y2 < b1y2) || 
					(x2 >= b1x1 && x2 < b1x2 &&
					y2 >= b1y1 && y2 < b1y2)) {
					found = true;
				} else {
					found = false;
				}
				if (found) {
					
			          if (target.type != 3) {
		                	if (target.type==5) {
		                		target.hits--;
		                		if (target.hits == 0) target.drawBackdrop(GameScreen.bufferGraphics);
		                	} else {
		                		target.drawBackdrop(GameScreen.bufferGraphics);
		                	}
		                }
		                score += target.hit(0);
		                cooldowns[pos] = 2;
		                GameLoop.rockets.removeElement(r);
		                break;
		        } else {
		        	if (cooldowns[pos] > 0) cooldowns[pos]--;
		        }
		    } 
		return score;
	}
	
	/**
	 * Bounces the ball off the first tile around it that it overlaps, and hits that tile.
	 * @param1 - The ball to check.
	 * @param2 - The index of the ball; not used.
	 * @return - The score awarded.
	 */
	public final int bounceBall(Ball b, int ballIndex) {
		int rows = tiles.length / 11;
		int rx = (b.getCenterX() - originX) / Tile.cellWidth;
		int ry = (b.getCenterY() - originY) / Tile.cellHeight;
		if (rx < 0 || rx >= 11) return 0;
		if (ry < 0 || ry >= rows) return 0;
		int pos;
		Tile target;
		int bounce = 0;
		int score = 0;
		for (int t = 0; t < searchOffsets.length / 2; t++) {

			rx += searchOffsets[t*2];
			ry += searchOffsets[t*2+1];
			if (rx < 0 || rx >= 11) continue;
			if (ry < 0 || ry >= rows) continue;
			pos = ry * 11 + rx;
			target = tiles[pos];
			if (b.intersects(target)) {
				if (b.type != 3) {
					if (cooldowns[pos]<2) b.bounceOff(target);
					if (b.getCenterX() < target.x) {
						bounce = 3;
					} 
					if (b.getCenterX() > target.x + Tile.cellWidth)  {
						bounce = 2;
					}
					if (b.getCenterY() < target.y) {
						bounce = 1;
					} 
					if (b.getCenterY() > target.y + Tile.cellHeight) {
						bounce = 0;
					}
				}
				if (target.type != 3) {
		        	if (target.type==5) {
		        		target.hits--;
		        		if (target.hits == 0) target.drawBackdrop(GameScreen.bufferGraphics);
		        	} else {
		        		target.drawBackdrop(GameScreen.bufferGraphics);
		        	}
		        }
		        score += target.hit(bounce);
		        cooldowns[pos] = 2;
		        break;
		     } else {
		        if (cooldowns[pos] > 0) cooldowns[pos]--;
		     }
		        
		}
		return score;
	}
	/**
	 * @return - returns true if no bricks of type 1, 4 or 5 are left.
	 */
	public final boolean isCleared() {
		for (int i=0;i<tiles.length;i++) {
			if (tiles[i].type==1||tiles[i].type==4||tiles[i].type==5) return false;
		}
		return true;
	}
	
	
	/**
	 *	Returns the tile to the direction given.
	 *  @param1 - The tile who's neighbour we are to seek.
	 *  @param2 - The direction in question (from directions list)
	 *  @return - The tile in the direction, or if out of bounds, null.
	 */
	public final Tile neighbour(Tile t, int direction) {
		if (t == null) return null;
		for (int i=0;i<tiles.length;i++) {
			if (tiles[i] == t) {
				int x = i % columns;
				int y = i / columns;
				int dx=directions[direction*2];
				int dy=directions[direction*2+1];
				int xp = x + dx;
				int yp = y + dy;
				if (xp < 0 || xp >= columns) return null;
				if (yp < 0 || yp >= tiles.length/columns) return null;
				int ai = yp * columns + xp;
				return tiles[ai];
			}
		}
		return null;
	}
	
	/**
	 *	Draws the tiles in the board.
	 *  @param1 - The graphics context to draw on.
	 */
	public final void draw(Graphics g) {
		for (int i = 0; i < tiles.length; i++) {
				tiles[i].draw(g);
		}
	}
}
