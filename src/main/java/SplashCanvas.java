import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
*  The splash screen canvas
 *  
 */
public final class SplashCanvas extends Canvas {
	
	public Image logo;
	
    /*
     * Constructor - requests the first paint
     **/
	public SplashCanvas() {
		this.repaint();
	}
	
	/**
	 * Display the logo
	 */
	public final void paint(Graphics g) {
		try {
			g.setColor(73,73,73); //grey
			g.fillRect(0,0,this.getWidth(),this.getHeight()); //grey

			// Loaded on every paint. If loading fails, only the grey background shows, since
			// exceptions are swallowed.
			logo = Image.createImage("/logo.png");
			g.drawImage(logo, this.getWidth()/2, this.getHeight()/2, Graphics.HCENTER | Graphics.VCENTER);
		}
		catch(Exception e) {
			
		}
	}
}
