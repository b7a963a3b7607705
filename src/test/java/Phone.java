import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** The phone of the tests: BrickSmash in MicroEmulator with no window, worked by its keys and soft keys. */
public class Phone {
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, STAR = 42, HASH = 35;

    public final BrickSmash midlet;
    /** What the phone showed first, as the MIDlet started. */
    public final Displayable first;
    private final DisplayAccess display;

    /** Starts the MIDlet and waits, past the splash, for the main menu. */
    public Phone() {
        new Thread(() -> Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "BrickSmash"})).start();
        waitUntil("the MIDlet", () -> MIDletBridge.getCurrentMIDlet() instanceof BrickSmash
                && MIDletBridge.getMIDletAccess().getDisplayAccess() != null);
        midlet = (BrickSmash) MIDletBridge.getCurrentMIDlet();
        display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        waitUntil("the splash", () -> current() instanceof SplashCanvas);
        first = current();
        waitFor("Main Menu");
    }

    /** The phone starts the MIDlet again, as it does after a pause. */
    public void restart() throws Exception {
        MIDletBridge.getMIDletAccess(midlet).startApp();
        waitUntil("the menu", () -> current() instanceof javax.microedition.lcdui.List);
    }

    public List<String> menu() {
        javax.microedition.lcdui.List menu = (javax.microedition.lcdui.List) current();
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < menu.size(); i++) {
            items.add(menu.getString(i));
        }
        return items;
    }

    public Displayable current() {
        return display.getCurrent();
    }

    public String title() {
        Displayable d = current();
        return d == null ? null : d.getTitle();
    }

    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            pause(10);
        }
    }

    public void waitFor(String title) {
        waitUntil("\"" + title + "\", showing \"" + title() + "\"", () -> title.equals(title()));
    }

    public static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Presses and releases a key, held long enough for a frame of the game to see it. */
    public void key(int code) {
        hold(code, 60);
    }

    public void hold(int code, long ms) {
        display.keyPressed(code);
        pause(ms);
        display.keyReleased(code);
        pause(30);
    }

    /** Moves down the main menu to the item and selects it. */
    public void choose(String item) {
        waitFor("Main Menu");
        javax.microedition.lcdui.List menu = (javax.microedition.lcdui.List) current();
        while (!menu.getString(menu.getSelectedIndex()).equals(item)) {
            int was = menu.getSelectedIndex();
            key(DOWN);
            waitUntil("the menu to move", () -> menu.getSelectedIndex() != was);
        }
        key(FIRE);
    }

    /** Presses the soft key that carries the command with this label on the current screen. */
    public void command(String label) {
        Displayable d = current();
        for (Object c : commands(d)) {
            if (((Command) c).getLabel().equals(label)) {
                display.commandAction((Command) c, d);
                return;
            }
        }
        throw new AssertionError("no " + label + " on " + d.getTitle());
    }

    /** The strings of the current form. */
    public List<String> texts() {
        List<String> texts = new ArrayList<String>();
        Form form = (Form) current();
        for (int i = 0; i < form.size(); i++) {
            if (form.get(i) instanceof StringItem) {
                texts.add(((StringItem) form.get(i)).getText());
            }
        }
        return texts;
    }

    /** The strings that the game screen draws in one paint. */
    public List<String> drawn() {
        Recorder recorder = new Recorder();
        ((GameScreen) current()).paint(recorder);
        return recorder.strings;
    }

    /** The strings that the high-score list draws into its page when a key turns or keeps the page. */
    public List<String> listed(int key) {
        Recorder recorder = new Recorder();
        ((HighScoreCanvas) current()).bufferGraphics = recorder;
        key(key);
        return recorder.strings;
    }

    /** A snapshot of the game, as the game screen takes it to draw. */
    public GameState game() {
        GameState state = new GameState();
        midlet.gameController.saveState(state);
        return state;
    }

    public static Tile[] tiles(Board board) {
        return (Tile[]) get(board, "tiles");
    }

    public static Ball ball() {
        return (Ball) GameLoop.balls.elementAt(0);
    }

    public void waitForState(int state) {
        waitUntil("state " + state + ", in " + game().state, () -> game().state == state);
    }

    /** Play Game, then a key: a new game with the ball held on the paddle. */
    public void newGame() {
        choose("Play Game");
        waitUntil("the game screen", () -> current() instanceof GameScreen);
        key(RIGHT);
        waitForState(4);
    }

    /** FIRE launches the held ball. */
    public void launch() {
        key(FIRE);
        waitForState(1);
    }

    /** Breaks every brick of the board by hand. */
    public void clearBoard() {
        for (Tile tile : tiles(game().board)) {
            tile.clear();
        }
    }

    /** Clears the board and waits for the next level, its ball held. */
    public void clearLevel() {
        int level = GameLoop.level;
        clearBoard();
        waitUntil("the level after " + level, () -> GameLoop.level != level && game().state == 4);
    }

    /** The first ball falls past the paddle. */
    public void loseBall() {
        Paddle paddle = game().paddle;
        ball().setPosition(ball().x, paddle.y + paddle.height + 10);
        waitUntil("the ball to be lost", () -> game().state != 1);
    }

    /** Drops a bonus onto the paddle in play; returns how far the measure moved when it was caught. */
    public int caught(int type, IntSupplier measure) {
        while (true) {
            if (game().state != 1) {
                launch();
            }
            Vector<?> balls = GameLoop.balls;
            int before = measure.getAsInt();
            Paddle paddle = game().paddle;
            PowerUp bonus = new PowerUp(type, paddle.x + paddle.width / 2, paddle.y);
            GameLoop.addEffect(bonus);
            waitUntil("bonus " + type + " to be caught", () -> !GameLoop.effects.contains(bonus));
            // a ball lost meanwhile takes the bonus with it: drop it again
            if (bonus.caught && GameLoop.balls == balls) {
                return measure.getAsInt() - before;
            }
        }
    }

    public static void makeStore(String name, String record) throws Exception {
        RecordStore store = RecordStore.openRecordStore(name, true);
        store.addRecord(record.getBytes(), 0, record.length());
        store.closeRecordStore();
    }

    /** Ends the MIDlet as the phone would, with its game loop. */
    public void off() {
        if (MIDletBridge.getCurrentMIDlet() == midlet) {
            midlet.destroyApp(true);
            midlet.notifyDestroyed();
        }
    }

    static Object get(Object target, String field) {
        try {
            Field f = target.getClass().getDeclaredField(field);
            f.setAccessible(true);
            return f.get(target);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** The commands on a screen, whose soft keys carry them. */
    private static Vector<?> commands(Displayable d) {
        for (Class<?> c = d.getClass(); ; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod("getCommands");
                m.setAccessible(true);
                return (Vector<?>) m.invoke(d);
            } catch (NoSuchMethodException e) {
                // declared further up
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Graphics that keeps the strings drawn and draws nothing. */
    private static class Recorder extends Graphics {
        public final List<String> strings = new ArrayList<String>();

        public void drawString(String s, int x, int y, int anchor) {
            strings.add(s);
        }

        public void drawImage(Image image, int x, int y, int anchor) {
        }

        public void setColor(int rgb) {
        }

        public void setColor(int r, int g, int b) {
        }

        public void setFont(Font font) {
        }

        public void fillRect(int x, int y, int width, int height) {
        }
    }
}
