/*
 * Runs a brick-breaking game on its own thread. The constructor builds the paddle, the first ball
 * and a starting board, then starts run(). Each frame, run() handles start requests, the idle
 * switch into self-play, paddle steering, rocket fire, ball motion and collisions, power-up
 * pickup, level changes and lost balls, then repaints and sleeps to hold the frame delay.
 * handleKey only records the action or sets flags for run() to act on, so the game thread is the
 * one that rebuilds the board and balls. The balls, effects, rockets, level and speed values are
 * static, so any class can reach them.
 */
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

public final class GameLoop implements Runnable {

    /**
     * The ball made by resetBall. During the serve it is moved together with the paddle, while
     * ball physics work through the balls vector.
     */
    private Ball ball;
    private Paddle paddle;
    private Board bricks;
    private GameScreen canvas;
    /**
     * Points gained from board strikes, rocket hits and the two point power-ups.
     */
    public int score;
    /**
     * Highest score reached while the player is in control (state 1). Scores made in self-play
     * never raise it.
     */
    private int bestScore;
    /**
     * Index into levels of the board in play. It is static but also written through this, so every
     * instance shares one value.
     */
    public static int level;
    private int livesLeft;
    /**
     * 0 after construction, 1 while the player plays, 2 after the last life is lost, 3 for
     * self-play after the idle time-out, and 4 while serving, with the ball riding on the paddle
     * until FIRE.
     */
    private int state;
    /**
     * Last game action passed to handleKey, or the steering choice made in self-play. run()
     * applies it on every frame until resetInput clears it.
     */
    private int action;
    private boolean paused;
    /**
     * Time of the last key, used by run() for the 7-second idle check.
     */
    private long lastInputTime;
    /**
     * Set under this object's lock by resetBall, and read and cleared by consumeRedraw.
     */
    private boolean redrawPending;
    private boolean stopped;
    /**
     * Set by handleKey and consumed at the top of the next run() iteration.
     */
    private boolean startRequested;
    /**
     * Falling power-ups not yet caught. applyPowerUps removes each one the paddle touches, and
     * resetRound clears them all.
     */
    public static Vector effects;
    /**
     * Rockets in firing order. The last element's fireTime spaces shots 300 ms apart.
     */
    public static Vector rockets = new Vector();
    /**
     * Element 0 is the main ball: only it costs a life, and power-ups 2 and 4 act on it.
     */
    public static Vector balls;
    private int paddleSpeed = 0;
    public MusicPlayer sound;
    /**
     * Cannon power-ups caught this round. Above 0, FIRE shoots rockets; above 1, each shot fires
     * two.
     */
    public int cannons = 0;
    public static boolean ufoSpawned = false;
    public static UfoSprite ufo;
    public boolean superballUsed = false;
    public boolean multiballUsed = false;
    /**
     * Level index at which nextLevel checks for the "verify" record store.
     */
    public int demoLevelLimit = 5;
    public TextField nameField;
    public int finalLevel = 0;
    public int finalScore = 0;
    /**
     * Minimum milliseconds per frame, recomputed each frame as 20 minus speedLevel.
     */
    public static int frameDelay = 0;
    /**
     * Cleared by nextLevel so that run() counts at most one speed step per level.
     */
    public boolean tickCounted = false;
    /**
     * Starts at -1 and becomes 0 on the first frame or in startGame. It grows by one on entering
     * each level whose index is a multiple of 4.
     */
    public int speedLevel = -1;
    /**
     * Lower bound for each speed component of a served ball. startGame sets it to 1.
     */
    public static int speedBoost = 0;
    public BrickSmash midlet;
    /**
     * Layout handed to Board with level -1 for the board shown before a game starts; games take
     * their layouts from levels.
     */
    private int[] levelPattern = new int[]{
        1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 1, 1, 1, 1, 1, 2,
        2, 1, 1, 2, 1, 2, 1, 1, 1, 2, 1, 1, 1, 1, 2, 1, 2, 1, 3, 1,
        2, 1, 1, 1, 1, 2, 1, 2, 1, 3, 1, 2, 1, 1, 1, 1, 2, 2, 1, 1,
        3, 1, 1, 2, 1, 1, 1, 2, 1, 2, 1, 3, 1, 1, 1, 2, 1, 1, 2, 1,
        2, 1, 3, 1, 1, 1, 2, 1, 1, 2, 1, 2, 1, 1, 1, 1, 1, 2, 1, 1,
        2, 2, 1, 1, 1, 1, 2, 2, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1
    };
    private int[][] levels;

    /**
     * Wires this controller into the canvas and centres the paddle one cell height plus 4 pixels
     * above the buffer's bottom. The thread starts last, so run() sees every field set.
     */
    public GameLoop(final GameScreen canvas, final MusicPlayer sound, final BrickSmash midlet) {
        this.midlet = midlet;
        this.levels = new LevelData().levels;
        this.sound = sound;
        this.canvas = canvas;
        canvas.gameController = this;
        this.paddle = new Paddle(GameScreen.screenWidth / 2 - Tile.cellWidth / 2, GameScreen.bufferHeight - Tile.cellHeight - 4);
        this.paddle.color = Colour.SILVER;
        this.paddle.width = GameScreen.screenWidth / 8;
        this.paddle.height = Tile.cellHeight;
        // The velocity passed here is replaced on the next line. With a 240-pixel-wide screen and
        // speedBoost 0 it becomes (3, -3).
        this.ball = new Ball(GameScreen.screenWidth / 2 - Tile.cellWidth / 4, this.paddle.y - 2 * Ball.size, 2 * Math.max(1, GameScreen.screenWidth / 80), 2 * -Math.max(1, GameScreen.screenWidth / 80), 1);
        this.ball.setVelocity(Math.max(GameLoop.speedBoost, GameScreen.screenWidth / 80), -Math.max(GameLoop.speedBoost, GameScreen.screenWidth / 80));
        (balls = new Vector()).addElement(this.ball);
        effects = new Vector();
        this.level = 0;
        this.state = 0;
        this.stopped = false;
        this.bricks = new Board(this.levelPattern, 11, -1, this);
        this.lastInputTime = System.currentTimeMillis();
        new Thread(this).start();
    }

    /**
     * Begins a new game at level 0 with 5 lives and score 0; loadLevel then builds the board and
     * serves. Only run() calls it.
     */
    private void startGame() {
        this.level = 0;
        this.livesLeft = 5;
        this.score = 0;
        GameLoop.speedBoost = 1;
        this.speedLevel = 0;
        this.loadLevel();
    }

    /**
     * Clears what power-ups leave behind: falling items, paddle size, the main ball's type (back
     * to 1), cannons, rockets, and the once-per-round superball and multiball flags.
     */
    private void resetRound() {
        effects.removeAllElements();
        this.paddle.reset();
        ((Ball)balls.elementAt(0)).type = 1;
        this.cannons = 0;
        rockets.removeAllElements();
        this.superballUsed = false;
        this.multiballUsed = false;
    }

    /**
     * Starts a new serve. From state 1 it moves to state 4 and waits for FIRE; in self-play the
     * ball is launched at once. Replacing balls with a one-ball vector drops any extra balls.
     */
    private void resetBall() {
        this.resetRound();
        if (this.state == 1) {
            this.state = 4;
            this.paused = true;
        }
        synchronized (this) {
            this.redrawPending = true;
        }
        this.paddle.setPosition(GameScreen.screenWidth / 2 - Tile.cellWidth / 2, GameScreen.bufferHeight - Tile.cellHeight - 4);
        this.ball = new Ball(GameScreen.screenWidth / 2 - Tile.cellWidth / 4, this.paddle.y - 2 * Ball.size, GameLoop.speedBoost, -GameLoop.speedBoost, 1);
        this.ball.setPosition(GameScreen.screenWidth / 2 - Tile.cellWidth / 4, this.paddle.y - 2 * Ball.size);
        // Example: on a 176-pixel screen with speedBoost 1, the step is max(1, 2) = 2, so the ball
        // leaves at (2, -2), up and to the right.
        this.ball.setVelocity(Math.max(GameLoop.speedBoost, GameScreen.screenWidth / 80), -Math.max(GameLoop.speedBoost, GameScreen.screenWidth / 80));
        (GameLoop.balls = new Vector()).addElement(this.ball);
        // serviceRepaints blocks until the new layout is drawn, before the game loop moves on.
        this.canvas.repaint();
        this.canvas.serviceRepaints();
    }

    /**
     * Builds the board for the current level and serves. Music only starts in states 1 and 4, so
     * self-play loads levels silently.
     */
    private void loadLevel() {
        this.bricks = new Board(this.levels[this.level], 11, level, this);
        final int track = RandomUtil.nextInRange(0, 7);
        if (this.state == 1 || this.state == 4) {
            this.sound.play("loop" + track + ".mid");
        }
        this.resetBall();
    }

    /**
     * Clearing tickCounted lets run() count a speed step if the new index is a multiple of 4. At
     * the demo limit, openRecordStore throws when the "verify" store is absent. A message form
     * then takes over the display and the loop is stopped without loading a board.
     */
    private void nextLevel() {
        this.tickCounted = false;
        if (++this.level == this.demoLevelLimit) {
            try {
                // Without the "verify" store this is the demo, which ends here.
                RecordStore.openRecordStore("verify", false);
            } catch (Exception ex) {
                final Form form;
                (form = new Form("Demo Game")).append("Thank you for playing the demo!\nTo update this demo game and get all the levels, please visit http://game-server.example/games and buy the upgrade.");
                form.addCommand(this.midlet.exitCommand);
                form.setCommandListener(this.midlet);
                Display.getDisplay(this.midlet).setCurrent(form);
                this.requestStop();
                return;
            }
        }
        // After the last level, play wraps back to level 0.
        if (this.level == this.levels.length) {
            this.level = 0;
        }
        this.loadLevel();
    }

    /**
     * Star or pound toggles mute, and when toggleMute returns false a random track restarts. Keys
     * 0, 1, GAME_A and GAME_B only update action and the idle time. Other keys request a start in
     * states 0, 2 and 3. In state 4, FIRE ends the serve; in state 1 the stored action steers on
     * the next frame.
     */
    public final void handleKey(final int keyCode, final int gameAction) {
        this.action = gameAction;
        this.lastInputTime = System.currentTimeMillis();
        if (keyCode == Canvas.KEY_STAR || keyCode == Canvas.KEY_POUND) {
            if (!this.sound.toggleMute()) {
                final int track = RandomUtil.nextInRange(0, 7);
                this.sound.play("loop" + track + ".mid");
            }
            return;
        }
        if (keyCode != Canvas.KEY_NUM0 && gameAction != Canvas.GAME_A) {
            if (keyCode != Canvas.KEY_NUM1 && gameAction != Canvas.GAME_B) {
                if (this.state == 0 || this.state == 2 || this.state == 3) {
                    // the game thread starts it, as it alone changes the balls, effects and board
                    this.startRequested = true;
                    return;
                }
                if (this.state == 4 && this.action == Canvas.FIRE) {
                    this.state = 1;
                    this.paused = false;
                    return;
                }
                return;
            }
            return;
        }
    }

    /**
     * Stops steering: without this call, run() keeps applying the last action every frame.
     */
    public final void resetInput() {
        this.action = 0;
    }

    /**
     * Hands the caller references to the live board and paddle, not copies, along with state,
     * score and lives.
     */
    public final void saveState(final GameState gameState) {
        gameState.board = this.bricks;
        gameState.paddle = this.paddle;
        gameState.state = this.state;
        gameState.score = this.score;
        gameState.lives = this.livesLeft;
    }

    /**
     * Reads and clears the flag under the same lock resetBall uses, so a request set between the
     * read and the clear is not lost.
     */
    public final synchronized boolean consumeRedraw() {
        final boolean redrawPending = this.redrawPending;
        this.redrawPending = false;
        return redrawPending;
    }

    /**
     * run() checks this flag only at the top of each iteration, so the current frame still
     * finishes.
     */
    public final void requestStop() {
        this.stopped = true;
    }

    public static void addEffect(final PowerUp powerUp) {
        effects.addElement(powerUp);
    }

    /**
     * Applies each uncaught power-up touching the paddle, then marks it caught and removes it.
     * Stepping i back after removal makes the next check look at the element that shifted into
     * slot i.
     */
    private void applyPowerUps() {
        for (int i = 0; i < effects.size(); ++i) {
            final PowerUp item = (PowerUp)effects.elementAt(i);
            if (item.intersects(this.paddle) && !item.caught) {
                if (item.type == 0) {
                    this.paddle.grow();
                }
                if (item.type == 1) {
                    // Type 1 adds a type-2 ball starting in the top-left corner, moving down and
                    // to the right.
                    final Ball extraBall = new Ball(GameScreen.screenWidth / 2 - Tile.cellWidth / 4, this.paddle.y - 2 * Ball.size, 2 * Math.max(1, GameScreen.screenWidth / 80), 2 * -Math.max(1, GameScreen.screenWidth / 80), 2);
                    extraBall.setPosition(0, 0);
                    extraBall.setVelocity(Math.max(1, GameScreen.screenWidth / 80), Math.max(1, GameScreen.screenWidth / 80));
                    GameLoop.balls.addElement(extraBall);
                }
                if (item.type == 2) {
                    final Ball mainBall = (Ball)GameLoop.balls.elementAt(0);
                    // Type 2 speeds ball 0 up by one in each axis, away from zero. Example: (3,
                    // -2) becomes (4, -3), and a 0 component becomes 1.
                    final int dx = (mainBall.dx < 0) ? (mainBall.dx - 1) : (mainBall.dx + 1);
                    mainBall.setVelocity(dx, (mainBall.dy < 0) ? (mainBall.dy - 1) : (mainBall.dy + 1));
                }
                if (item.type == 3) {
                    ++this.livesLeft;
                }
                // Type 4 swaps ball 0 for a type-3 ball with the same velocity, at most once per
                // round, since resetRound clears superballUsed.
                if (item.type == 4 && !this.superballUsed) {
                    final Ball oldBall = (Ball)GameLoop.balls.elementAt(0);
                    final Ball newBall = new Ball(GameScreen.screenWidth / 2 - Tile.cellWidth / 4, this.paddle.y - 2 * Ball.size, GameLoop.speedBoost * Math.max(1, GameScreen.screenWidth / 80), GameLoop.speedBoost * -Math.max(1, GameScreen.screenWidth / 80), 3);
                    newBall.setPosition(oldBall.x, this.ball.y);
                    newBall.setVelocity(oldBall.dx, oldBall.dy);
                    GameLoop.balls.setElementAt(newBall, 0);
                    this.superballUsed = true;
                }
                if (item.type == 5) {
                    ++this.cannons;
                }
                // Type 6 adds four balls at most once per round, each aimed from its corner toward
                // the middle.
                if (item.type == 6 && !this.multiballUsed) {
                    // One ball from each corner of the screen.
                    for (int corner = 0; corner < 4; ++corner) {
                        final Ball cornerBall = new Ball(GameScreen.screenWidth / 2 - Tile.cellWidth / 4, this.paddle.y - 2 * Ball.size, 2 * Math.max(1, GameScreen.screenWidth / 80), 2 * -Math.max(1, GameScreen.screenWidth / 80), 2);
                        final int step = GameScreen.screenWidth / 80;
                        switch (corner) {
                            case 0: {
                                cornerBall.setPosition(0, 0);
                                cornerBall.setVelocity(Math.max(1, step), Math.max(1, step));
                                break;
                            }
                            case 1: {
                                // The right-hand corners start 10 pixels in from the right edge
                                // and the lower ones 20 pixels up from the bottom, so the balls
                                // begin on screen.
                                cornerBall.setPosition(GameScreen.screenWidth - 10, 0);
                                cornerBall.setVelocity(Math.min(-1, -step), Math.max(1, step));
                                break;
                            }
                            case 2: {
                                cornerBall.setPosition(0, GameScreen.screenHeight - 20);
                                cornerBall.setVelocity(Math.max(1, step), Math.min(-1, -step));
                                break;
                            }
                            case 3: {
                                cornerBall.setPosition(GameScreen.screenWidth - 10, GameScreen.screenHeight - 20);
                                cornerBall.setVelocity(Math.min(-1, -step), Math.min(-1, -step));
                                break;
                            }
                            default:
                                break;
                        }
                        GameLoop.balls.addElement(cornerBall);
                        this.multiballUsed = true;
                    }
                }
                if (item.type == 7) {
                    // Type 7 costs a life, even in self-play.
                    --this.livesLeft;
                }
                if (item.type == 8) {
                    this.score += 10;
                }
                if (item.type == 9) {
                    this.score += 20;
                }
                item.caught = true;
                GameLoop.effects.removeElement(item);
                --i;
            }
        }
    }

    /**
     * One frame per iteration until requestStop. The order within a frame is: start and idle
     * checks, self-play steering, then (in states 1 and 3 when not paused) paddle, rockets, balls,
     * board and power-ups, then the serve movement, repaint and frame timing.
     */
    public final void run() {
        // 1 when the last ball pair checked overlapped. A ball-to-ball bounce happens only while
        // it is 0.
        int touching = 0;
        long currentTimeMillis = System.currentTimeMillis();
        while (!this.stopped) {
            if (this.startRequested) {
                this.startRequested = false;
                // Setting state 4 before startGame lets loadLevel start music and leaves the serve
                // waiting for FIRE.
                this.state = 4;
                this.startGame();
            }
            if (!GameLoop.ufoSpawned && this.state == 4) {
                // Made once, placed at x -100, to the left of the screen.
                GameLoop.ufo = new UfoSprite(0, -100, 0);
                GameLoop.ufoSpawned = true;
            }
            // Start the self-playing demo after 7 seconds without input.
            if ((this.state == 0 || this.state == 2) && System.currentTimeMillis() - this.lastInputTime > 7000L) {
                // Self-play is set before startGame, so loadLevel starts no music and resetBall
                // launches the ball at once.
                this.state = 3;
                this.startGame();
            }
            final int x = this.paddle.x;
            final int width = this.paddle.width;
            // Self-play holds still while the ball's x plus Ball.size is within the middle half of
            // the paddle, and otherwise steers toward it. Example: with paddle x 100, width 40 and
            // quarter 10, values from 110 to 130 hold still, and 95 steers left.
            if (this.state == 3) {
                final int ballCenter = ((Ball)GameLoop.balls.elementAt(0)).x + Ball.size;
                final int paddleCenter = x + Tile.cellWidth / 2;
                final int quarter = width / 4;
                if (ballCenter >= x + quarter && ballCenter <= x + width - quarter) {
                    this.action = 0;
                }
                else if (ballCenter < paddleCenter) {
                    this.action = Canvas.LEFT;
                }
                else {
                    this.action = Canvas.RIGHT;
                }
                this.applyPowerUps();
            }
            if ((this.state == 1 || this.state == 3) && !this.paused) {
                if (this.action == Canvas.LEFT || this.action == Canvas.KEY_NUM4) {
                    // Self-play moves at a third of Tile.margin per frame, but never less than one
                    // pixel.
                    this.paddleSpeed = Math.min(-1, -Tile.margin / ((this.state == 3) ? 3 : 1));
                }
                else if (this.action == Canvas.RIGHT || this.action == Canvas.KEY_NUM6) {
                    this.paddleSpeed = Math.max(1, Tile.margin / ((this.state == 3) ? 3 : 1));
                }
                else {
                    this.paddleSpeed = 0;
                }
                // A shot needs a cannon and FIRE or key 5. The first shot always fires from the
                // paddle's centre. Later shots wait 300 ms after the newest rocket; with two or
                // more cannons they come from the paddle's quarter points.
                if (this.cannons > 0 && (this.action == Canvas.FIRE || this.action == Canvas.KEY_NUM5)) {
                    final long time = new Date().getTime();
                    if (GameLoop.rockets.size() > 0) {
                        if (time - ((Rocket)GameLoop.rockets.elementAt(GameLoop.rockets.size() - 1)).fireTime > 300L) {
                            if (this.cannons > 1) {
                                GameLoop.rockets.addElement(new Rocket(0, this.paddle.x + this.paddle.width / 4, this.paddle.y, time));
                                GameLoop.rockets.addElement(new Rocket(0, this.paddle.x + this.paddle.width - this.paddle.width / 4, this.paddle.y, time));
                            }
                            else {
                                GameLoop.rockets.addElement(new Rocket(0, this.paddle.x + this.paddle.width / 2, this.paddle.y, time));
                            }
                        }
                    }
                    else {
                        GameLoop.rockets.addElement(new Rocket(0, this.paddle.x + this.paddle.width / 2, this.paddle.y, time));
                    }
                }
                for (int i = 0; i < GameLoop.rockets.size(); ++i) {
                    final Rocket rocket = (Rocket)GameLoop.rockets.elementAt(i);
                    // Each rocket is tested against the board every frame, and strike's return is
                    // added to the score.
                    this.score += this.bricks.strike(rocket);
                }
                // Moves only while the paddle is not already at the edge it is heading for. x and
                // width were read before this frame's move.
                if ((this.paddleSpeed < 0 && x > 0) || (this.paddleSpeed > 0 && x + width < GameScreen.screenWidth)) {
                    this.paddle.translate(this.paddleSpeed, 0);
                }
                for (int j = 0; j < GameLoop.balls.size(); ++j) {
                    final Ball current = (Ball)GameLoop.balls.elementAt(j);
                    current.move();
                    if (current.x <= 0 || current.x >= GameScreen.screenWidth - current.width - 1) {
                        current.bounceX();
                    }
                    if (current.y <= 0) {
                        current.bounceY();
                    }
                    // touchingPaddle limits the paddle bounce to one per contact. While the ball
                    // stays overlapped on later frames, it is not reflected again.
                    if (current.intersects(this.paddle)) {
                        if (!current.touchingPaddle) {
                            current.bounceOff(this.paddle);
                        }
                        current.touchingPaddle = true;
                    }
                    else {
                        current.touchingPaddle = false;
                    }
                    for (int k = 0; k < GameLoop.balls.size(); ++k) {
                        if (k != j) {
                            final Ball other = (Ball)GameLoop.balls.elementAt(k);
                            if (other.intersects(current)) {
                                if (touching == 0) {
                                    other.bounceOff(current);
                                }
                                touching = 1;
                            }
                            else {
                                touching = 0;
                            }
                        }
                    }
                    this.score += this.bricks.bounceBall(current, j);
                    if (this.state == 1 && this.score >= this.bestScore) {
                        this.bestScore = this.score;
                    }
                    // loadLevel replaces balls with a one-ball vector, so the rest of this loop
                    // sees only that ball.
                    if (this.bricks.isCleared()) {
                        this.nextLevel();
                    }
                    // Only ball 0 dropping below the paddle's bottom ends the serve, and only
                    // state 1 loses a life for it.
                    if (current.y >= this.paddle.y + this.paddle.height && j == 0) {
                        if (this.state == 1) {
                            --this.livesLeft;
                        }
                        // With no life power-ups, a game started with 5 lives ends on the sixth
                        // lost ball, when livesLeft reaches -1.
                        if (this.livesLeft < 0) {
                            this.state = 2;
                            // A result is offered only from level index 5 up. A non-zero return
                            // from recordScore, meaning a new best or a failure reading the store,
                            // stops the loop so its form stays on screen.
                            if (GameLoop.level >= 5) {
                                this.finalLevel = GameLoop.level;
                                this.finalScore = this.score;
                                if (this.recordScore() != 0) {
                                    this.requestStop();
                                }
                            }
                            GameLoop.level = 0;
                        }
                        this.resetBall();
                    }
                }
                this.applyPowerUps();
            }
            if (this.state == 4) {
                // While serving, the ball moves with the paddle by Tile.margin per frame, so it
                // stays on top.
                if (this.action == Canvas.LEFT) {
                    if (this.paddle.x > 0) {
                        this.paddle.translate(-Tile.margin, 0);
                        this.ball.translate(-Tile.margin, 0);
                    }
                }
                else if (this.action == Canvas.RIGHT && this.paddle.x + this.paddle.width < GameScreen.screenWidth) {
                    this.paddle.translate(Tile.margin, 0);
                    this.ball.translate(Tile.margin, 0);
                }
            }
            this.canvas.repaint();
            final int elapsed = (int)(System.currentTimeMillis() - currentTimeMillis);
            // Every fourth level shortens the frame delay once.
            if (GameLoop.level % 4 == 0 && !this.tickCounted) {
                ++this.speedLevel;
                this.tickCounted = true;
            }
            // Example: after levels 4 and 8, speedLevel is 2 and frameDelay is 18, so a frame that
            // took 5 ms sleeps for 13.
            GameLoop.frameDelay = 20 - this.speedLevel;
            if (elapsed < GameLoop.frameDelay) {
                try {
                    Thread.sleep(GameLoop.frameDelay - elapsed);
                }
                catch (InterruptedException ex) {}
            }
            // Timing restarts after the sleep, so elapsed covers only the next frame's work.
            currentTimeMillis = System.currentTimeMillis();
        }
    }

    /**
     * Compares the score with the number stored as text in record 1 of the "scores" store. If the
     * stored value is not lower, it returns 0. Otherwise it writes the new score, shows a form
     * with an 8-character name field and the midlet's post and exit commands, and returns 1. Any
     * exception, such as a missing store or a non-numeric record, is printed and also returns 1.
     */
    private int recordScore() {
        RecordStore open = null;
        try {
            final byte[] record = (open = RecordStore.openRecordStore("scores", false)).getRecord(1);
            final int best = Integer.parseInt(new String(record));
            if (best >= this.score) {
                open.closeRecordStore();
                return 0;
            }
            final String s = this.score + "";
            final byte[] bytes = s.getBytes();
            open.setRecord(1, bytes, 0, bytes.length);
            open.closeRecordStore();
            final Form form;
            (form = new Form("New High Score!")).append("Enter you name:\n");
            this.nameField = new TextField("", "", 8, 0);
            form.append(this.nameField);
            form.addCommand(this.midlet.postCommand);
            form.addCommand(this.midlet.exitCommand);
            form.setCommandListener(this.midlet);
            Display.getDisplay(this.midlet).setCurrent(form);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            try { open.closeRecordStore(); } catch (Exception e) {}
        }
        return 1;
    }
}
