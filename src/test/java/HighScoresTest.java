/*
 * Drives the high-score screen through the phone. One test fills the ScoreServer with twelve posts
 * over HTTP and pages through the strings the list canvas draws. The other runs with no server and
 * checks that the maintenance notice stays up and the loader thread ends. Each test gets a fresh
 * Phone, and the @After method turns it off and stops any server the test started.
 */
import static org.junit.Assert.assertEquals;

import java.net.URL;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class HighScoresTest {
    private final Phone phone = new Phone();
    private ScoreServer server;

    @After
    public void off() {
        phone.off();
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void highScoresListsThePostedScoresHighestFirstAPageAtATime() throws Exception {
        server = new ScoreServer();
        // Scores run from 10 to 120, levels from 6 to 17 and names from P1 to P12, so the top row
        // is P12 with 120 on level 17 and the last row is P1 with 10 on level 6.
        for (int i = 1; i <= 12; i++) {
            new URL("http://scores.example:20005/servlet/PostGame?score=" + i * 10 + "&em_s=p%40example.org&g=1&level="
                    + (i + 5) + "&name=P" + i).openStream().close();
        }
        synchronized (server.posts) {
            // the stand-in waits to answer while the test holds its list
            phone.choose("High Scores");
            phone.waitFor("Getting High Scores..");
        }
        Phone.waitUntil("the list", () -> phone.current() instanceof HighScoreCanvas);
        assertEquals("High Scores - Press 8 to scroll down, 2 to scroll up", phone.current().getTicker().getString());

        // Each row draws four strings: rank, name, level after L, and score. Forty strings
        // therefore make a ten-row first page, which leaves ranks 11 and 12 for the page that 8
        // reaches.
        List<String> first = phone.listed('2');
        assertEquals(40, first.size());
        assertEquals(Arrays.asList("1", "P12", "L17", "120", "2", "P11", "L16", "110"), first.subList(0, 8));
        assertEquals(Arrays.asList("11", "P2", "L7", "20", "12", "P1", "L6", "10"), phone.listed('8'));
        // A further 8 past the last page records no strings, and 2 brings back the same first page
        // each time it is pressed.
        assertEquals(Arrays.asList(), phone.listed('8'));
        assertEquals(first, phone.listed('2'));
        assertEquals(first, phone.listed('2'));

        phone.command("Back");
        phone.waitFor("Main Menu");
    }

    @Test
    public void withNoServerTheMaintenanceNoticeStaysAndTheLoaderEnds() {
        phone.choose("High Scores");
        phone.waitFor("Server Maintenance");
        // The test passes only once no live thread is a HighScoreLoader, so a failed load must end
        // its thread, not leave it running.
        Phone.waitUntil("the loader to end", () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> thread instanceof HighScoreLoader));
        assertEquals("Server Maintenance", phone.title());
        phone.command("Back");
        phone.waitFor("Main Menu");
    }
}
