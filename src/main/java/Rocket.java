/*
 * Sprite that draws an image loaded from the resources at its position and keeps the time it was
 * fired.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Rocket extends Sprite
{
  public Image image;
  public long fireTime;

/**
  *  Rocket!
**/
  public Rocket(int colour, int xpos, int ypos, long fireTime)
  {
    this.setPosition(xpos, ypos);
    this.fireTime = fireTime;
    
    try
    {
      image = Image.createImage("/rocket.png");
    }
    catch(Exception e) {}
    // The bounds come from the loaded image, so collision checks match what draw paints.
    width = image.getWidth();
    height = image.getHeight();
    
  }
/**
  *  Draw a rocket
  **/

  public final void draw(Graphics gfx)
  {
    gfx.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
  }
}
