/**
*  Snapshot of the game state used by the screen for drawing
  **/
public final class GameState
{
  /**
   * Filled by gameController.saveState before drawing.
   */
  public Board board;
  public Paddle paddle;
  public int state;
  public int score;
  public int lives;
}
