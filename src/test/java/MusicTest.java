/*
 * Checks through the game's MusicPlayer that Play Game, starting a game and clearing a level each
 * leave a new player in the started state. Also checks that star and hash each mute the music and
 * unmute it again.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import javax.microedition.media.Player;

import org.junit.After;
import org.junit.Test;

public class MusicTest {
    private final Phone phone = new Phone();

    @After
    public void off() {
        phone.off();
    }

    private MusicPlayer music() {
        return phone.midlet.gameController.sound;
    }

    private void assertPlaying() {
        assertNotNull(music().player);
        assertEquals(Player.STARTED, music().player.getState());
    }

    @Test
    public void playGameStartsTheThemeAndEachGameAndLevelALoopTune() {
        phone.choose("Play Game");
        Phone.waitUntil("the game", () -> phone.midlet.gameController != null);
        assertPlaying();
        Player theme = music().player;

        phone.key(Phone.FIRE);
        phone.waitForState(4);
        // assertNotSame compares by identity, so the tune after FIRE must come from a new Player
        // object, not from the theme player restarted.
        assertNotSame(theme, music().player);
        assertPlaying();
        Player first = music().player;

        phone.launch();
        phone.clearLevel();
        assertNotSame(first, music().player);
        assertPlaying();
    }

    @Test
    public void starAndHashSwitchTheMusicOffAndOn() {
        phone.choose("Play Game");
        Phone.waitUntil("the game", () -> phone.midlet.gameController != null);
        for (int key : new int[] {Phone.STAR, Phone.HASH}) {
            phone.key(key);
            Phone.waitUntil("the music to stop", () -> music().isMuted);
            assertNull(music().player);
            // play is called directly while muted and must still leave player null, so muting
            // blocks new tunes as well as stopping the current one.
            music().play("loop0.mid");
            assertNull(music().player);

            phone.key(key);
            Phone.waitUntil("the music to start", () -> !music().isMuted);
            assertPlaying();
        }
    }
}
