/*
 * Plays BrickSmash through the phone's keys: the attract screen, the held and launched ball,
 * bricks and the UFO, every bonus, levels, lost lives and the end of the unpaid demo. The tests
 * read state from Phone.game snapshots and GameLoop's static fields. They wait with
 * Phone.waitUntil because the game moves on between checks. Each test starts its own Phone, and
 * @After turns it off.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class PlayTest {
    private final Phone phone = new Phone();

    @After
    public void off() {
        phone.off();
    }

    /**
     * Counts the tiles of types 1, 4 and 5, the types that RulesTest shows keep a level uncleared,
     * so a lower count means a hit broke something.
     */
    private static int bricks(Board board) {
        int bricks = 0;
        for (Tile tile : Phone.tiles(board)) {
            bricks += tile.type == 1 || tile.type == 4 || tile.type == 5 ? 1 : 0;
        }
        return bricks;
    }

    @Test
    public void attractScreenThenTheGamePlaysItselfUntilAKeyStartsAGame() {
        phone.choose("Play Game");
        Phone.waitUntil("the game screen", () -> phone.current() instanceof GameScreen);
        assertEquals(0, phone.game().state);
        assertEquals(120, Phone.tiles(phone.game().board).length);
        assertTrue(phone.drawn().contains("PRESS FIRE TO PLAY!"));

        phone.waitForState(3);
        int x = Phone.ball().x, y = Phone.ball().y;
        // Both coordinates must change, so a ball moving along only one axis does not count as
        // moving by itself.
        Phone.waitUntil("the ball to move by itself", () -> Phone.ball().x != x && Phone.ball().y != y);

        phone.key(Phone.FIRE);
        phone.waitForState(4);
        assertEquals(0, GameLoop.level);
        assertEquals(5, phone.game().lives);
        assertEquals(0, phone.game().score);
        assertTrue(phone.drawn().containsAll(Arrays.asList("E: |||||", "L: 1", "S:0")));
    }

    @Test
    public void theHeldBallMovesWithThePaddleAndFireLaunchesIt() {
        phone.newGame();
        Paddle paddle = phone.game().paddle;
        // The ball-to-paddle offset is checked after moves both left and right, which shows the
        // held ball is carried by the paddle.
        int offset = Phone.ball().x - paddle.x;
        int x = paddle.x;
        phone.hold(Phone.LEFT, 200);
        assertTrue(paddle.x < x);
        assertEquals(offset, Phone.ball().x - paddle.x);
        x = paddle.x;
        phone.hold(Phone.RIGHT, 200);
        assertTrue(paddle.x > x);
        assertEquals(offset, Phone.ball().x - paddle.x);
        assertEquals(4, phone.game().state);

        phone.launch();
        int y = Phone.ball().y;
        Phone.waitUntil("the ball to fly up", () -> Phone.ball().y < y - 10);
    }

    @Test
    public void theBallBreaksBricksAndBouncesBackWhileTheUfoCrossesTheTop() {
        phone.newGame();
        // A new game places the UFO at y 0. Once the ball has scored and turned down, the UFO is
        // either gone or further right than where it started.
        assertTrue(GameLoop.ufoSpawned);
        assertEquals(0, GameLoop.ufo.y);
        int ufoX = GameLoop.ufo.x;
        int bricks = bricks(phone.game().board);
        phone.launch();
        Phone.waitUntil("a brick to score", () -> phone.game().score > 0);
        assertTrue(bricks(phone.game().board) < bricks);
        Phone.waitUntil("the ball to come back down", () -> Phone.ball().dy > 0);
        assertTrue(GameLoop.ufo == null || GameLoop.ufo.x > ufoX);
    }

    @Test
    public void bonusesActWhenThePaddleCatchesThem() {
        phone.newGame();
        GameLoop game = phone.midlet.gameController;
        // Each caught call returns how far its measure moved. Types 8 and 9 add points, 3 adds a
        // life and 7 takes one, and 0 widens the paddle. Type 2 raises the ball's dx by 1, type 1
        // adds one ball and type 6 adds four. Type 4 gives ball type 2, and type 5 gives one
        // cannon.
        assertTrue(phone.caught(8, () -> game.score) >= 10);
        assertTrue(phone.caught(9, () -> game.score) >= 20);
        assertEquals(1, phone.caught(3, () -> phone.game().lives));
        assertEquals(-1, phone.caught(7, () -> phone.game().lives));
        assertTrue(phone.caught(0, () -> phone.game().paddle.width) > 0);
        assertEquals(1, phone.caught(2, () -> Math.abs(Phone.ball().dx)));
        assertEquals(1, phone.caught(1, () -> GameLoop.balls.size()));
        assertEquals(4, phone.caught(6, () -> GameLoop.balls.size()));
        assertEquals(2, phone.caught(4, () -> Phone.ball().type));
        assertEquals(1, phone.caught(5, () -> game.cannons));

        // with Rockets, FIRE shoots a rocket that flies up until it strikes a brick
        int bricks = bricks(phone.game().board);
        phone.hold(Phone.FIRE, 100);
        assertTrue(GameLoop.rockets.size() > 0);
        Phone.waitUntil("the rockets to strike", () -> GameLoop.rockets.isEmpty());
        assertTrue(bricks(phone.game().board) < bricks);
        // one above every brick flies off the top and is gone, while the next ball is held
        phone.loseBall();
        GameLoop.rockets.addElement(new Rocket(0, 0, 0, 0));
        Phone.waitUntil("the rocket to leave", () -> GameLoop.rockets.isEmpty());
    }

    @Test
    public void withSeveralBallsInPlayABallBouncesOffThePaddleOnceAndGoesUp() {
        phone.newGame();
        phone.launch();
        Paddle paddle = phone.game().paddle;
        Ball ball = Phone.ball();
        Phone.waitUntil("the ball to fly up", () -> ball.y < paddle.y - 20);
        GameLoop.balls.addElement(new Ball(0, 0, 1, 1, 2));
        // straight down, already 4 pixels into the paddle
        ball.setVelocity(0, 2);
        ball.setPosition(paddle.x + paddle.width / 2, paddle.y - ball.height + 4);
        long end = System.currentTimeMillis() + 1000;
        // The loop ends once the ball is moving up with its bottom above the paddle top. A ball
        // still bouncing inside the paddle after one second fails the test.
        while (ball.dy > 0 || ball.y + ball.height >= paddle.y) {
            assertTrue("the ball is stuck on the paddle", System.currentTimeMillis() < end);
            Phone.pause(10);
        }
    }

    @Test
    public void aClearedLevelLoadsTheNextAndLostBallsEndTheGame() {
        phone.newGame();
        phone.launch();
        Board first = phone.game().board;
        phone.clearLevel();
        assertEquals(1, GameLoop.level);
        assertNotSame(first, phone.game().board);
        assertTrue(phone.drawn().contains("L: 2"));

        // One level is already cleared, so each lost ball takes a life, from 4 down to 0, and the
        // ball is held again. A sixth loss at zero lives gives state 2 and GAME OVER.
        for (int lives = 4; lives >= 0; lives--) {
            phone.launch();
            phone.loseBall();
            assertEquals(4, phone.game().state);
            assertEquals(lives, phone.game().lives);
        }
        phone.launch();
        phone.loseBall();
        assertEquals(2, phone.game().state);
        assertTrue(phone.drawn().contains("GAME OVER"));

        // FIRE on the game-over screen starts a fresh game at level 0 with five lives.
        phone.key(Phone.FIRE);
        phone.waitForState(4);
        assertEquals(5, phone.game().lives);
        assertEquals(0, GameLoop.level);
    }

    @Test
    public void theUnpaidDemoEndsAtTheSixthLevelAndExitEndsTheMidlet() {
        phone.newGame();
        phone.launch();
        // Clearing takes the game to level 4. Clearing that board then shows the Demo Game form,
        // and half a second later the level is still 5, the sixth.
        for (int level = 1; level < 5; level++) {
            phone.clearLevel();
            assertEquals(level, GameLoop.level);
            phone.launch();
        }
        phone.clearBoard();
        phone.waitFor("Demo Game");
        assertTrue(phone.texts().get(0).startsWith("Thank you for playing the demo!"));
        Phone.pause(500);
        assertEquals("the demo goes no further", 5, GameLoop.level);

        GameLoop game = phone.midlet.gameController;
        // Exit keeps the same GameLoop but sets its private stopped flag, read here by reflection,
        // and the MIDlet is no longer current.
        phone.command("Exit");
        assertSame(game, phone.midlet.gameController);
        assertTrue((Boolean) Phone.get(game, "stopped"));
        assertTrue(MIDletBridge.getCurrentMIDlet() != phone.midlet);
    }
}
