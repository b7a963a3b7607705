/**
*  The base sprite class
* <p>
* Every game entity that moves about is a sub class of this class.
*/
public class Sprite
{
  public int x, y, width, height;


/**
 *  Returns the centre X - used for calculations
 **/
  public final int getCenterX()
  {
    // Integer division rounds down: x=10, width=5 gives 12.
    return x + width / 2;
  }

/**
 *  Returns the centre Y - used for calculations
 **/
  public final int getCenterY()
  {
    return y + height / 2;
  }

/**
 *  Used for translations
 **/
  public final void setPosition(int x, int y) {
    this.x = x;
    this.y = y;
  }

/**
 *  Translations
 **/
  public final void translate(int dx, int dy) {
    x += dx;
    y += dy;
  }

/**
 *  Checks whether any corner of this sprite lies inside the other sprite
 **/
  public final boolean intersects(Sprite s)
  {
    int right = this.x + this.width;
    int bottom = this.y + this.height;
    int otherRight = s.x + s.width;
    int otherBottom = s.y + s.height;

    // Each test includes the other's near edge and excludes its far edge.
    if (x >= s.x && x < otherRight && y >= s.y && y < otherBottom
        || right >= s.x && right < otherRight && y >= s.y && y < otherBottom
        || x >= s.x && x < otherRight && bottom >= s.y && bottom < otherBottom
        || right >= s.x && right < otherRight && bottom >= s.y && bottom < otherBottom)
    {
      return true;
    }
    return false;
  }
}
