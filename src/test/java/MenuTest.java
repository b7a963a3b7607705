/*
 * Checks the start-up screens and the Upgrade item, which shows until a verify store exists. Also
 * checks the Guide form, with its key help, its ten bonus labels and one icon per label.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;

import org.junit.After;
import org.junit.Test;

public class MenuTest {
    private final Phone phone = new Phone();

    @After
    public void off() {
        phone.off();
    }

    @Test
    public void startShowsTheLogoThenTheMenuWithUpgradeUntilPaid() throws Exception {
        assertTrue(phone.first instanceof SplashCanvas);
        assertEquals(64, ((SplashCanvas) phone.first).logo.getWidth());
        assertEquals(Arrays.asList("Play Game", "High Scores", "Guide", "Upgrade"), phone.menu());

        // The verify store is written before restart so that startApp finds it and builds the menu
        // without Upgrade.
        Phone.makeStore("verify", "player@example.org");
        phone.restart();
        assertEquals(Arrays.asList("Play Game", "High Scores", "Guide"), phone.menu());
    }

    @Test
    public void guideShowsTheKeysAndTheTenBonusesThenBackReturns() {
        phone.choose("Guide");
        phone.waitFor("Guide");
        List<String> texts = phone.texts();
        assertTrue(texts.toString(), texts.contains("Music on/off: * or #\n\n"));
        List<String> labels = Arrays.asList("Double Pad", "Extra Ball", "Speed Increase", "Extra Life", "Superball",
                "Rockets", "4 Ball", "Lose Life", "10 points", "20 points");
        assertTrue(texts.toString(), texts.containsAll(labels));
        Form guide = (Form) phone.current();
        int icons = 0;
        for (int i = 0; i < guide.size(); i++) {
            // Icons are told apart by width: 176 / 13 is 13 in integer division. Only images
            // exactly 13 wide count, and ten of them are expected.
            if (guide.get(i) instanceof ImageItem && ((ImageItem) guide.get(i)).getImage().getWidth() == 176 / 13) {
                icons++;
            }
        }
        assertEquals(10, icons);

        phone.command("Back");
        phone.waitFor("Main Menu");
    }
}
