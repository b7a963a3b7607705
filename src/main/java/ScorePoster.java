/*
 * Posts the finished game's score to a score server on a separate thread, showing a wait form and
 * then a result form. postScore reads the email stored as record 1 of the "verify" record store,
 * which must already exist because it is opened without create. It sends that email in one query
 * together with the final score, the level plus one, and the player's name. It returns 1 on
 * success, -1 when connecting fails or the status is not OK, -2 when the request or read fails,
 * and -3 when reading the store fails; run only prints this code.
 */
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;

public final class ScorePoster extends Thread {
    public BrickSmash game;
    public boolean done = false;

    public Form statusForm;

    public ScorePoster(final BrickSmash m) {
        game = m;

    }

    public final void run() {

        // The body runs once, because done is set after the first post.
        while (!done) {

            Form form = new Form("Posting Score....");

            form.addCommand(game.backCommand);
            form.addCommand(game.exitCommand);
            form.setCommandListener(game);
            Display.getDisplay(game).setCurrent(form);


            int cd = postScore();
            System.out.println("post code:" + cd);
            done = true;
        }
    }

    private int postScore() {
        RecordStore rstore = null;
        try {
            rstore = RecordStore.openRecordStore("verify", false);
            byte[] ba = rstore.getRecord(1);
            String emailStr = new String(ba);
            rstore.closeRecordStore();

            HttpConnection http = null;
            InputStream istrm = null;
            try {
                // The level is sent one-based; for example, a finalLevel of 0 goes as level=1.
                String url = "http://scores.example:20005/servlet/PostGame?score=" + game.gameController.finalScore + "&em_s=" + UrlEncoder.encode(emailStr) + "&g=1&level=" + (game.gameController.finalLevel + 1) + "&name=" + UrlEncoder.encode(game.gameController.nameField.getString());
                try {
                    http = (HttpConnection) Connector.open(url);
                    istrm = http.openInputStream();
                    // an error status is a failed post
                    if (http.getResponseCode() != HttpConnection.HTTP_OK) throw new Exception();
                }
                catch (Exception e) {

                    // A non-OK status is thrown into this same handler, so server errors and
                    // connection failures show the same form.
                    statusForm = new Form("Server Maintenance");
                    statusForm.append("The server is currently undergoing maintenance and will be up shortly. Please try again soon.");
                    statusForm.addCommand(game.backCommand);
                    statusForm.setCommandListener(game);
                    Display.getDisplay(game).setCurrent(statusForm);

                    return -1;
                }

                // Get the ContentLength
                http.getLength();

                // the reply is read and discarded
                while (istrm.read() != -1) {
                    istrm.available();
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                return -2;
            }
            finally {
                try {
                    // Either stream or connection may be null if opening failed part way.
                    if (istrm != null) istrm.close();
                    if (http != null) http.close();
                }
                catch (Exception e) {}
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            // Any error while closing, including when the store was never opened, is ignored, so
            // -3 is still returned and the posting form stays shown.
            try { rstore.closeRecordStore(); } catch (Exception ex) {}
            return -3;
        }

        // Reached only when the whole reply was read without error.
        statusForm = new Form("Posting Status");
        statusForm.append("Posting OK!");
        statusForm.addCommand(game.backCommand);
        statusForm.addCommand(game.exitCommand);
        statusForm.setCommandListener(game);
        Display.getDisplay(game).setCurrent(statusForm);

        return 1;
    }
}
