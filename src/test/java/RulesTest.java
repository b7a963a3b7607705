/*
 * Checks the board rules directly, without play: bounceBall hits, rocket strikes, the paddle
 * bounce, the cleared test and the level data. One Phone serves the whole class. A GameScreen is
 * constructed first, and GameLoop.effects is replaced with an empty Vector so that dropped bonuses
 * can be counted.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The rules of bounces, hits and levels, on boards of the tests' own. */
public class RulesTest {
    private static Phone phone;

    @BeforeClass
    public static void screen() {
        phone = new Phone();
        new GameScreen();
        GameLoop.effects = new Vector();
    }

    @AfterClass
    public static void off() {
        phone.off();
    }

    /** A ball moving up into the tile from just below it, as bounceBall sees it; returns the score. */
    private static int hitFromBelow(Board board, int index, Ball ball) {
        Tile tile = Phone.tiles(board)[index];
        // Three pixels in from the tile's left edge and two above its bottom edge, a ball with dy
        // -2 overlaps the tile's lower strip while moving up.
        ball.setPosition(tile.x + 3, tile.y + tile.height - 2);
        return board.bounceBall(ball, 0);
    }

    private static Ball ball(int type) {
        return new Ball(0, 0, 2, -2, type);
    }

    @Test
    public void ballsBreakBricksOnceArmourTwiceAndBounceOffWhatStays() {
        Board board = new Board(new int[] {
            1, 5, 0, 3, 0, 4, 0, 2, 0, 1, 3,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, 11, 1, null);
        Tile[] tiles = Phone.tiles(board);

        Ball ball = ball(1);
        assertEquals(1, hitFromBelow(board, 0, ball));
        assertEquals(0, tiles[0].type);
        assertEquals(2, ball.dy);

        // Type 5 takes two hits. The first scores 0 and leaves it at 5, and the second clears it.
        assertEquals(0, hitFromBelow(board, 1, ball(1)));
        assertEquals(5, tiles[1].type);
        hitFromBelow(board, 1, ball(1));
        assertEquals(0, tiles[1].type);

        ball = ball(1);
        // Type 2 never breaks and scores 0, yet it still turns the ball down.
        assertEquals(0, hitFromBelow(board, 7, ball));
        assertEquals(2, tiles[7].type);
        assertEquals(2, ball.dy);

        hitFromBelow(board, 5, ball(1));
        assertEquals(0, tiles[5].type);
        // Breaking type 4 drops one PowerUp at the tile's x, with a type in 0 to 9, the range
        // PowerUp draws.
        assertEquals(1, GameLoop.effects.size());
        PowerUp bonus = (PowerUp) GameLoop.effects.elementAt(0);
        assertTrue(bonus.type >= 0 && bonus.type < 10);
        assertEquals(tiles[5].x, bonus.x);

        // the superball breaks through without bouncing
        ball = ball(3);
        hitFromBelow(board, 9, ball);
        assertEquals(0, tiles[9].type);
        assertEquals(-2, ball.dy);

        // a colour swap pushed from the left slides into the clear tile on its right
        ball = new Ball(tiles[3].x - 4, tiles[3].y + 2, 2, 2, 1);
        board.bounceBall(ball, 0);
        assertEquals(0, Phone.tiles(board)[3].type);
        assertEquals(3, Phone.tiles(board)[4].type);
        assertEquals(-2, ball.dx);
        // one with no clear tile beyond stays
        hitFromBelow(board, 10, ball(1));
        assertEquals(3, Phone.tiles(board)[10].type);
    }

    @Test
    public void aRocketBreaksTheBrickItStrikesAndIsSpent() {
        Board board = new Board(new int[] {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, 11, 1, null);
        Tile brick = Phone.tiles(board)[2];
        // The miss rocket sits three tile heights below the brick, while the hit rocket is 2
        // pixels in and 1 down from the brick's corner. Only the hit rocket breaks the brick and
        // is removed from rockets.
        Rocket miss = new Rocket(0, brick.x, brick.y + 3 * brick.height, 0);
        Rocket hit = new Rocket(0, brick.x + 2, brick.y + 1, 0);
        GameLoop.rockets.addElement(miss);
        GameLoop.rockets.addElement(hit);
        assertEquals(0, board.strike(miss));
        assertEquals(1, board.strike(hit));
        assertEquals(0, brick.type);
        assertEquals(1, GameLoop.rockets.size());
        assertTrue(GameLoop.rockets.contains(miss));
    }

    @Test
    public void theBallGoesBackUpOffThePaddle() {
        Paddle paddle = new Paddle(50, 150);
        Ball ball = new Ball(paddle.x + 10, paddle.y - 4, 2, 2, 1);
        ball.bounceOff(paddle);
        assertTrue(ball.dy < 0);
    }

    @Test
    public void aLevelIsClearedWhenNoBrickArmourOrBonusBrickIsLeft() {
        // Types 2 and 3 alone leave the board cleared. Putting 1, 4 or 5 at index 5 makes it
        // uncleared.
        int[] row = {2, 3, 0, 2, 3, 0, 2, 3, 0, 2, 3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        assertTrue(new Board(row, 11, 1, null).isCleared());
        for (int type : new int[] {1, 4, 5}) {
            row[5] = type;
            assertFalse(new Board(row, 11, 1, null).isCleared());
        }
    }

    @Test
    public void everyLevelFitsTheBoardAndCanBeCleared() {
        int[][] levels = new LevelData().levels;
        // The first level must fit eight rows of eleven. Every level must be whole rows of eleven,
        // use types 0 to 5, and not start cleared.
        assertTrue(levels.length >= 6);
        assertTrue(levels[0].length <= 8 * 11);
        for (int[] level : levels) {
            assertEquals(0, level.length % 11);
            assertFalse(new Board(level, 11, level == levels[0] ? 0 : 1, null).isCleared());
            for (int type : level) {
                assertTrue(type >= 0 && type <= 5);
            }
        }
    }
}
