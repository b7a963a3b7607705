/*
 * Represents a ball sprite whose velocity is applied each step by move(), together with a
 * one-pixel nudge that the bounce methods may queue. bounceX and bounceY flip one velocity
 * component. bounceOff works out which side of another sprite was struck from the ball's leading
 * corner and the direction of travel. All three bounce methods may add a random nudge, so paths do
 * not repeat exactly. paint draws the image scaled from a resource chosen by type.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Ball extends Sprite {
    public int type;
    public Image image;
    public int dx;
    public int dy;
    /** Set while the ball overlaps the paddle, so that it bounces off once. */
    public boolean touchingPaddle;

    private int pendingDx;
    private int pendingDy; // extra one-pixel nudge applied on the next move

    /**
     * Half the collision box edge, at least 2; e.g. a 240-pixel-wide screen gives 240/55 = 4, so
     * the ball box is 8x8, and an 80-pixel screen gives 1, clamped to 2.
     */
    public static final int size = Math.max(2, GameScreen.screenWidth / 55);
    private int frameCounter;
    private int frame;

    /**
     * The collision box comes from size, while the drawn image is scaled to a 25th of the screen;
     * if loading or scaling throws, the trace is printed and image stays null.
     */
    public Ball(int x, int y, int dx, int dy, int type) {
        setPosition(x, y);
        setVelocity(dx, dy);

        frame = 0;
        width = 2 * size;
        height = 2 * size;

        this.dx = dx;
        this.dy = dy;
        pendingDy = 0;
        pendingDx = 0;

        this.type = type;

        try {
            image = Image.createImage("/ball" + type + ".png");
            image = GameScreen.scaleImage(image, GameScreen.screenWidth / 25, GameScreen.screenHeight / 25);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void setVelocity(int dx, int dy) {
        this.dx = dx;
        this.dy = dy;
    }

    /**
     * Pending nudges are cleared after use, so each one shifts the ball only on the next move.
     */
    public final void move() {
        x += dx + pendingDx;
        y += dy + pendingDy;
        pendingDy = 0;
        pendingDx = 0;
    }

    /**
     * The queued nudge takes the sign of the already reversed dx, so it pushes further along the
     * new direction.
     */
    public final void bounceX() {
        dx = -dx;
 
        if (RandomUtil.nextInRange(0, 1000) < 70) {
            pendingDx = (dx<0)?-1:1;
        }
    }

    public final void bounceY() {
        dy = -dy;

        if (RandomUtil.nextInRange(0, 1000) < 70) {
            pendingDy = (dy<0)?-1:1;
        }
    }

    /**
     * (x, y) is a point a quarter of the box toward the direction of travel; e.g. centre (50,50),
     * width 10 and moving right-down gives (52,52). q is 4 in the final else, which also covers a
     * zero dx or dy.
     */
    public final void bounceOff(Sprite object) {
        int tilt = 0;
        int x = 0, y = 0, q;
        if (dx > 0 && dy > 0) {
            x = getCenterX() + width / 4;
            y = getCenterY() + height / 4;
            q = 1;
        } else if (dx > 0 && dy < 0) {
            x = getCenterX() + width / 4;
            y = getCenterY() - height / 4;
            q = 2;
        } else if (dx < 0 && dy > 0) {
            x = getCenterX() - width / 4;
            y = getCenterY() + height / 4;
            q = 3;
        } else {
            x = getCenterX() - width / 4;
            y = getCenterY() - height / 4;
            q = 4;
        }
        // For tiles, a down-moving ball whose leading y is below the tile top hit a side; e.g.
        // leading y 52 and tile top 53 gives a top hit, so dy turns negative.
        if (object instanceof Tile) {
            
            if (dx > 0 && dy > 0) {
                if (y > object.y) {
                    // hit on the left side
                    dx = -Math.abs(dx);
                } else {
                    // hit on top side
                    dy = -Math.abs(dy);
                }
            } else if (dx > 0 && dy < 0) {
               
                // For an upward ball, only the upper three quarters count as a side hit; a tile
                // height of 16 gives ti = 12, so leading y from top+1 to top+11 reverses dx, and
                // any other value reverses dy.
                int ti = object.height / 4 * 3;
                if (y > object.y && y  < object.y + ti) {
                    // hit on the left side
                    dx = -Math.abs(dx);
                } else {
                    // hit on bottom side
                    dy = Math.abs(dy);
                }
            } else if (dx < 0 && dy > 0) {
                if (y > object.y) {
                    // hit on the right side
                    dx = Math.abs(dx);
                } else {
                    // hit on top side
                    dy = -Math.abs(dy);
                }
            } else if (dx < 0 && dy < 0) {
              
                int ti = object.height / 4 * 3;
                if (y > object.y && y  < object.y + ti) {
                    // hit on the right side
                    dx = Math.abs(dx);
                } else {
                    // hit on bottom side
                    dy = Math.abs(dy);
                }
            } else {
                System.out.println("?????????");
            }
        }else{
        // Each horizontal flip needs the leading y inside the object's rows and the ball edge
        // still overlapping it; q 4 (up-left) and q 2 (up-right) suppress the flip.
        if (dx < 0) {
            if (y >= object.y && y < object.y + object.height) {
                // hit on the right side
                if(this.x < object.x + object.width && q != 4)
                dx = Math.abs(dx);
            }
        } else {
            if (y >= object.y && y < object.y + object.height) {
                // hit on the left side
                if(this.x + width >= object.x && q != 2)
                dx = -Math.abs(dx);
            }
        }

        // The vertical check runs after the horizontal one and uses the same leading point, so a
        // corner hit can reverse both components.
        if (dy < 0) {
            if (x  >= object.x && x < object.x + object.width) {
                // hit on bottom side
                if(this.y < object.y + object.height)
                dy = Math.abs(dy);
            }
        } else {
            if (x  >= object.x && x < object.x + object.width) {
                // hit on top side
                if(this.y + height >= object.y)
                dy = -Math.abs(dy);
            }
        }
        }
        // adds a little randomness to the ball's path
                if (RandomUtil.nextInRange(0, 1000) < 70) {
                    // Each nudge follows the sign of the final velocity, after all side decisions
                    // above.
                    pendingDx = (dx < 0) ? -1 : 1;
                }

                if (RandomUtil.nextInRange(0, 1000) < 70) {
                    pendingDy = (dy < 0) ? -1 : 1;
                }
    }

    /**
     * frame flips between 0 and 1 on every sixth paint call.
     */
    public final void paint(Graphics g) {
        frameCounter++;
        if (frameCounter == 6) {
            frameCounter = 0;
            frame = 1 - frame;
        }

        try {
        g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
