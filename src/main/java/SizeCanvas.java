import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
*  Used only to find out the screen size
*
*/
public final class SizeCanvas extends Canvas {
	
    /*
     * Constructor
     **/
	public SizeCanvas() {}
	
	/**
	 * Nothing is drawn
	 */
	public final void paint(Graphics g) {}
}
