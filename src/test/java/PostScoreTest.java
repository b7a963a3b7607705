/*
 * Plays a paid game to a new best score, posts it under a name and checks the post and the listed
 * row. Without a server, posting must show the maintenance notice. The @Before method writes a
 * verify store, which marks the player as paid, and a scores store of 0, so any score beats it.
 */
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PostScoreTest {
    private final Phone phone = new Phone();
    private ScoreServer server;

    @Before
    public void paid() throws Exception {
        Phone.makeStore("verify", "player@example.org");
        Phone.makeStore("scores", "0");
    }

    @After
    public void off() {
        phone.off();
        if (server != null) {
            server.stop();
        }
    }

    /** A game over on the sixth level with a new best score, then the name and Post. */
    private void postNewHighScore(String name) {
        phone.newGame();
        phone.launch();
        // Clearing five boards takes the paid game to level index 5. That is past the point where
        // PlayTest's demo stops, and it is posted as level 6.
        for (int level = 1; level <= 5; level++) {
            phone.clearLevel();
            phone.launch();
        }
        // A caught type-8 bonus adds points, so the final score beats the stored 0.
        phone.caught(8, () -> phone.game().score);
        // Six lost balls use up all five lives and end the game, which brings up the New High
        // Score form.
        for (int lives = 5; lives >= 0; lives--) {
            phone.launch();
            phone.loseBall();
        }
        phone.waitFor("New High Score!");
        ((TextField) ((Form) phone.current()).get(1)).setString(name);
        phone.command("Post");
    }

    @Test
    public void aNewBestScoreIsPostedAndListed() throws Exception {
        server = new ScoreServer();
        synchronized (server.posts) {
            // the stand-in waits to take the post while the test holds its list
            postNewHighScore("ACE");
            phone.waitFor("Posting Score....");
        }
        phone.waitFor("Posting Status");
        assertEquals(Arrays.asList("Posting OK!"), phone.texts());
        Map<String, String> post = new HashMap<String, String>();
        post.put("score", "" + phone.midlet.gameController.finalScore);
        post.put("em_s", "player@example.org");
        post.put("g", "1");
        post.put("level", "6");
        post.put("name", "ACE");
        // The server must hold exactly this one post. em_s carries the address from the verify
        // store, and level is the level index plus one.
        assertEquals(Arrays.asList(post), server.posts);

        phone.command("Back");
        phone.choose("High Scores");
        Phone.waitUntil("the list", () -> phone.current() instanceof HighScoreCanvas);
        assertEquals(Arrays.asList("1", "ACE", "L6", post.get("score")), phone.listed('2'));
    }

    @Test
    public void withNoServerPostingIsMaintenance() {
        postNewHighScore("ACE");
        phone.waitFor("Server Maintenance");
    }
}
