import static org.junit.Assert.assertEquals;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class UpgradeTest {
    private final Phone phone = new Phone();
    private ScoreServer server;
    private HttpServer shop;

    @After
    public void off() {
        // Stopping whichever server a test left running frees the port that the next test binds
        // again.
        phone.off();
        if (server != null) {
            server.stop();
        }
        if (shop != null) {
            shop.stop(0);
        }
    }

    /** Upgrade, the email typed in, then OK. */
    private void upgrade(String email) {
        phone.choose("Upgrade");
        phone.waitFor("Upgrade");
        // The form's first item is the email field.
        TextField field = (TextField) ((Form) phone.current()).get(0);
        assertEquals("Email Address and click OK:", field.getLabel());
        field.setString(email);
        phone.command("OK");
    }

    @Test
    public void theStandInRefusesAndWithNoServerItIsMaintenance() throws Exception {
        server = new ScoreServer();
        upgrade("player@example.org");
        phone.waitFor("Verify Error");
        phone.command("Back");
        upgrade("");
        phone.waitFor("Verify Error");
        phone.command("Back");

        server.stop();
        // Nulling it keeps off from stopping it a second time.
        server = null;
        upgrade("player@example.org");
        phone.waitFor("Server Maintenance");
        phone.command("Back");
        phone.waitFor("Main Menu");
    }

    @Test
    public void aConfirmedPurchaseUnlocksTheFullGame() throws Exception {
        List<String> queries = new ArrayList<String>();
        CountDownLatch waiting = new CountDownLatch(1);
        shop = HttpServer.create(new InetSocketAddress("127.0.0.1", ScoreServer.PORT), 0);
        shop.createContext("/", exchange -> {
            queries.add(exchange.getRequestURI().getRawQuery());
            try {
                // Holds the reply until the test has seen Please Wait, so that screen cannot
                // vanish before waitFor.
                waiting.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            // Length 2 matches the two bytes of "ok".
            exchange.sendResponseHeaders(200, 2);
            OutputStream out = exchange.getResponseBody();
            out.write("ok".getBytes());
            out.close();
        });
        shop.start();

        upgrade("player+1@example.org");
        phone.waitFor("Please Wait....");
        waiting.countDown();
        phone.waitFor("Congratulations!");
        // In the raw query, + arrives as %2B and @ as %40.
        assertEquals(Arrays.asList("em=player%2B1%40example.org&g=1", "em2=player%2B1%40example.org&g=1"), queries);
        assertEquals("player+1@example.org", new String(RecordStore.openRecordStore("verify", false).getRecord(1)));
        assertEquals("0", new String(RecordStore.openRecordStore("scores", false).getRecord(1)));

        phone.restart();
        assertEquals(Arrays.asList("Play Game", "High Scores", "Guide"), phone.menu());
    }
}
