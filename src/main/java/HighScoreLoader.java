import javax.microedition.lcdui.Display;

/**
*  Loads highscores
*/
public final class HighScoreLoader extends Thread {
  public HighScoreCanvas scoreScreen;
  public BrickSmash midlet;
  public boolean done;
  
  /*
   * Constructor
   **/
  public HighScoreLoader(BrickSmash midlet)
  {
    done = false;
    this.midlet = midlet;
  }
  
  /**
* Run it!
* Keeps creating the score screen until it reports that it has loaded
  **/
  public final void run()
  {
    // A new HighScoreCanvas is built until one reports loaded. With no delay or limit, this thread
    // spins until a load succeeds.
    while (!this.done)
    {
      scoreScreen = new HighScoreCanvas(midlet);
      System.out.println(scoreScreen.loaded);
      if (scoreScreen.loaded)
      {
        // a failed load leaves its maintenance notice up
        if (scoreScreen.maintenanceForm == null)
          Display.getDisplay(midlet).setCurrent(scoreScreen);
        done = true;
      }
    }
  }
}
