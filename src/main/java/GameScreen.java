import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
*  The actual drawing canvas
*  <p>
* This makes good use of off screen buffers
*/
public final class GameScreen extends GameCanvas
{
  /** Font details **/
  private Font smallFont, mediumFont, largeFont, font;
    
  /** The screen width + height **/
  public static int screenWidth, screenHeight;
    
  /** The OFOB Image - used for speed **/
  private Image buffer;
    
  /** The offscreen buffer graphics **/
  public static Graphics bufferGraphics;
  public static int bufferHeight;
    
  /** The colour of the background **/
  public static final int backgroundColor = Colour.BLACK.rgb;
  
  /** Text position used for shading text on start **/
  private int textY;
  
  /** Keep track of last state **/
  private int lastState;
  
  /** The game loop **/
  public GameLoop gameController;
  
  /** The gamestate - used by the local offscreen buffer **/
  private GameState gameState;
  
  private long lastSecondTime;
  
  private int frameCount;

  private int fontHeight;
  
  private String fpsText;
  //to turn on and off fps displays
  private boolean showDebug;

  /*
   * Setup, get screen width and store it in a variable along with height
   * Create OFOB and set the background colour
   */
  public GameScreen()
  {
    // Passing false keeps key events flowing to keyPressed and keyReleased.
    super(false);
    setFullScreenMode(true);

    //defines the screen width and height
    screenWidth = getWidth();
    screenHeight = getHeight();

    //instantiate the different fonts we require
    smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    mediumFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    largeFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_LARGE);
    
    // Screens under 150 px high use the small font, and its height sizes the status strip.
    font = (screenHeight < 150) ? smallFont : mediumFont;
    
    fontHeight = font.getHeight();
    
    //Instantiate the Image used for OFOB
    //it covers the screen above the status bar

    buffer = Image.createImage(screenWidth, (screenHeight - (fontHeight + 5)));
    bufferHeight = buffer.getHeight();
    //Get the graphics for the OFOB
    bufferGraphics = buffer.getGraphics();

    
    //Create the game state
    gameState = new GameState();
   
    // Starts below the screen at 4/3 of the height and slides up 4 px per start-screen paint until
    // it reaches 3/4.
    textY = screenHeight + screenHeight / 3;
    lastState = -1;
    fpsText = "0";
    
    //debugging is off
    showDebug = false;
  }

  /**
 *  This talks directly to the GameLoop
  **/
  public final void keyPressed(int keyCode)
  {
    // gameController must be assigned before any key arrives.
    gameController.handleKey(keyCode, getGameAction(keyCode));
  }
    
  public final void keyReleased(int keyCode)
  {
    // Releasing any key clears all input.
    gameController.resetInput();
  }


  /**
   * Scaling
   */
  public static Image scaleImage(Image src, int w, int h)
    {
        if (src == null)
            return Image.createImage(w,h);


        int iw = src.getWidth();
        int ih = src.getHeight();

        // Same size returns the source object itself, not a copy.
        if (iw == w && ih == h) return src;

        int[] data = new int[iw*ih];
        src.getRGB(data,0,iw,0,0,iw,ih);

        int[] sdata = new int[w*h];

        for (int y=0;y<h;y++) {
            for (int x=0;x<w;x++) {
                // Nearest-neighbour sampling with integer maths. Scaling 100 to 50 wide maps x=10
                // to source column 20.
                sdata[(y*w)+x] = data[(((y*ih)/h)*iw)+((x*iw)/w)];
            }
        }
        // true keeps each pixel's alpha.
        src = Image.createRGBImage(sdata,w,h,true);

        return src;
    }
  
  /**
 *  Clear the screen to the background colour
  **/
  private static void clearScreen(Graphics gfx)
  {
    System.gc();
    gfx.setColor(backgroundColor);
    gfx.fillRect(0, 0, screenWidth, screenHeight);
  }

  /**
 *  This is the start screen
  **/
  private void drawStartScreen(Graphics gfx)
  {
    //save local state
    gameController.saveState(gameState);
    
    if(textY > (screenHeight / 4) * 3)
        textY -= 4;
    
    //if we were not already on the start screen, redraw the static stuff
    if (lastState != 0)
    {
      clearScreen(bufferGraphics);
      gameState.board.draw(bufferGraphics);
    }
    
    //copy the buffer into the display
    gfx.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    
    //draw the message
    gfx.setColor(backgroundColor);
    // The strip below the buffer is cleared so the sliding text leaves no trail.
    gfx.fillRect(0, (screenHeight - (fontHeight + 5)), screenWidth, fontHeight + 5);
    gfx.setFont(mediumFont);
    gfx.setColor(Colour.BLACK.rgb);
    // The black copy 1 px right and down is drawn first as a shadow under the yellow text.
    gfx.drawString("PRESS FIRE TO PLAY!", screenWidth / 2 + 1, textY + 1, Graphics.HCENTER | Graphics.TOP);
    gfx.setColor(Colour.YELLOW.rgb);
    gfx.drawString("PRESS FIRE TO PLAY!", screenWidth / 2, textY, Graphics.HCENTER | Graphics.TOP);
    
   

    
  }

  /**
 *  The game over message
  **/
  private void drawGameOver(Graphics gfx)
  {
    gfx.setFont(largeFont);
    gfx.setColor(Colour.BLACK.rgb);
    gfx.drawString("GAME OVER", screenWidth / 2 + 1, (screenHeight / 3) * 2, Graphics.HCENTER | Graphics.TOP);
    gfx.setColor(Colour.RED.rgb);
    gfx.drawString("GAME OVER", screenWidth / 2, (screenHeight / 3) * 2 + 1, Graphics.HCENTER | Graphics.TOP);
  }
  

  
  /**
  *  A synchronized method that paints
  *  This is the heart of the game
*/
  public synchronized final void paint(final Graphics gfx)
  {
    //determine if the background has changed - avoids redrawing the static objects every time
    boolean backgroundChanged = gameController.consumeRedraw();
    
    //save local state
    gameController.saveState(gameState);
    //set the font incase we dont do a fullscreen redraw
    gfx.setFont(font);
    
    //if we are at the start (state 0) or game over (state 2), draw the appropriate screens
    if (gameState.state == 0)
      drawStartScreen(gfx);
    else if (gameState.state == 2)
      drawGameOver(gfx);
    else
    {
      //do other screen stuff
      
      // if we should draw the main screen contents...
      // draw the static stuff
      if (backgroundChanged)
      {
        clearScreen(bufferGraphics);
        gameState.board.draw(bufferGraphics);
      }
      
      //copy the buffer into the display
      gfx.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
      
      //the status bar is shown in states 1 and 4
      if ((gameState.state == 1) || (gameState.state == 4))
      {
        gfx.setColor(80, 80, 80);
        // This bar is fontHeight+4 high, inside the fontHeight+5 strip the buffer leaves free.
        gfx.fillRect(0, (screenHeight - (fontHeight + 4)), screenWidth, fontHeight + 4);
        //score draw
        gfx.setColor(Colour.BLACK.rgb);
        String score = "S:" + gameState.score;
        gfx.setFont(smallFont);
        int width = smallFont.stringWidth(score);
        gfx.setColor(Colour.YELLOW.rgb);
        gfx.drawString(score, (screenWidth - width - (2)), (screenHeight - (fontHeight + 3)), Graphics.TOP | Graphics.LEFT);

        //level + lives draw
        gfx.setColor(Colour.WHITE.rgb);
        // Level is stored zero-based and shown one-based.
        gfx.drawString("L: " + (GameLoop.level + 1), screenWidth / 2, (screenHeight - (fontHeight + 3)), Graphics.HCENTER | Graphics.TOP);
        String lives = "";
        // One bar per life, so zero lives shows an empty string.
        for(int i = 0; i < gameState.lives; i++)lives += "|";
        gfx.setFont(smallFont);
        String sl = "E: " + lives;
        gfx.setColor(Colour.ORANGE.rgb);
        gfx.drawString(sl, 2, (screenHeight - (fontHeight + 3)), Graphics.LEFT | Graphics.TOP);
        

      }
     
      //draw the power effects
      if (GameLoop.effects.size() > 0)
      {
        for (int i = 0; i < GameLoop.effects.size(); i++)
        {
          PowerUp effect = (PowerUp) GameLoop.effects.elementAt(i);
          //move the effect down
          effect.y = effect.y +effect.fallSpeed;
          effect.translate(0, effect.fallSpeed);
          
          //only draw it while it is above the paddle top
          if (effect.y < gameState.paddle.y - 1)
          {
            effect.paint(gfx);
          }
          
          if (effect.y > getHeight())
          {
            GameLoop.effects.removeElementAt(i);
            i--;
          }
        }
      }
      
      //rocket draw
      if ((GameLoop.rockets != null) && (GameLoop.rockets.size() > 0))
      {
        for (int i = 0; i < GameLoop.rockets.size(); i++)
        {
          Rocket r = (Rocket) GameLoop.rockets.elementAt(i);
          r.y = r.y - 3;
          r.translate(0, -3);
          r.draw(gfx);
          if (r.y + r.height < 0)
          {
            GameLoop.rockets.removeElementAt(i);
            i--;
          }
        }
      }
      
      //ufo
      if (GameLoop.ufoSpawned)
      {
        GameLoop.ufo.x = GameLoop.ufo.x + 1;
        GameLoop.ufo.translate(1, 0);
        GameLoop.ufo.draw(gfx);
        if (GameLoop.ufo.x > screenWidth)
        {
          GameLoop.ufo = null;
          GameLoop.ufoSpawned = false;
        }
      }

      //the paddle draw
      gameState.paddle.draw(gfx);
      
      //if necessary the ball draw
     for (int i = 0; i < (GameLoop.balls.size()); i++)
    	{	
	    	Ball ball = ((Ball) GameLoop.balls.elementAt(i));
	   	// Balls at or below the paddle top are not drawn.
	   	if(ball.y < gameState.paddle.y - 1)
	    	    ball.paint(gfx);    
    	    }
    }
    
    //if we are debugging we can check the fps easily
    if(showDebug) {
        frameCount++;
        long time = System.currentTimeMillis()/1000;
        // Frames are counted per wall-clock second, and the shown value is the previous second's
        // count.
        if (time != lastSecondTime)
        {
          fpsText = "" + frameCount;
          frameCount = 0;
          lastSecondTime = time;
        }
        String memory = "" + Runtime.getRuntime().totalMemory() + "-" + Runtime.getRuntime().freeMemory() + "=" + (Runtime.getRuntime().totalMemory()-Runtime.getRuntime().freeMemory()) + "";
        gfx.setColor(0xffffff);
        gfx.drawString(fpsText, 5, 3, Graphics.TOP | Graphics.LEFT);
        gfx.drawString(memory,20, 3, Graphics.TOP | Graphics.LEFT);
    }
    
      // Remembered so the start screen knows whether it was just entered.
      lastState = gameState.state;
  }
}
