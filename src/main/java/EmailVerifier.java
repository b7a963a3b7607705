/*
 * Runs on its own thread to check an entered email address against a score server and unlock the
 * full game. run shows a wait form, sends the URL-encoded address, and reads the reply one byte at
 * a time; the reply's prefix picks the outcome. On "ok" it calls confirmAccount for a second
 * request, then stores the address in the "verify" record store and a "0" in "scores". Every exit
 * path replaces the displayed form with a result form carrying the game's back command and sets
 * finished, which makes any later run return at once.
 */
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;

public final class EmailVerifier extends Thread {
	public boolean finished = false;

	public BrickSmash game;
	public Form form;

	public EmailVerifier(final BrickSmash m) {
		game = m;
	}

	public final void run() {
		// Stops a second run once any outcome has been shown.
		if (finished) return;

		StringBuffer buf = new StringBuffer();

		form = new Form("Please Wait....");
		form.addCommand(game.backCommand);
		form.setCommandListener(game);
		Display.getDisplay(game).setCurrent(form);

		HttpConnection http = null;
		InputStream istrm = null;
		int ibyte = 0;
	
		String url = "";
		try {
			// The address is URL-encoded so characters such as @ or & cannot break the query
			// string.
			url = "http://scores.example:20005/servlet/PostGame?em=" + UrlEncoder.encode(game.emailField.getString()) + "&g=1";
			try {
				http = (HttpConnection) Connector.open(url);
				istrm = http.openInputStream();
			}
			catch (Exception e) {
				// A failure to open returns at once, so the reply check below never runs without a
				// stream.
				form = new Form("Server Maintenance");
				form.append("There was a problem with your connection. Please ensure you have GPRS access and a good reception and try again.");
				form.setCommandListener(game);
				form.addCommand(game.backCommand);
				Display.getDisplay(game).setCurrent(form);
				finished = true;
				
				return;
			}

			// Get the ContentLength
			http.getLength();

			// Each byte becomes one char, so the reply is read as single-byte text; if reading
			// fails part way, the outer catch keeps what was read so far.
			while ((ibyte = istrm.read()) != -1) {
				istrm.available();
				buf.append((char) ibyte + "");
			}
		}
		catch (Exception me) {
			// whatever was read so far is checked below
		}
		finally {
			try {
				istrm.close();
				http.close();
			}
			catch (Exception e) {}
		}

		// The prefixes are tested in this order; "nok" and "aok" do not start with "ok", so only
		// one branch can match.
		String result = buf.toString();
		if (result.startsWith("ok")) {
			try {
				// The second request has to succeed before anything is stored; only a return of 1
				// unlocks the game.
				int w = confirmAccount();
				if (w == 1) {
					// flag ourselves as capable of high scoring
					RecordStore rstore = RecordStore.openRecordStore("verify", true);
					// ScorePoster later reads this address back as record 1 of the same store when
					// posting a score.
					String emailStr = game.emailField.getString();
					byte[] ba = emailStr.getBytes();
					rstore.addRecord(ba, 0, ba.length);
					rstore.closeRecordStore();

					// Seeds the scores store with a text zero.
					rstore = RecordStore.openRecordStore("scores", true);
					ba = "0".getBytes();
					rstore.addRecord(ba, 0, ba.length);
					rstore.closeRecordStore();

					form = new Form("Congratulations!");
					form.append("The full game is now installed. Thank you. Press 'back' to start playing!");
					form.addCommand(game.backCommand);
					form.setCommandListener(game);
					Display.getDisplay(game).setCurrent(form);
				} else {
					form = new Form("Error 3");
					form.append("An unexpected error has occurred.\n\n");
					form.addCommand(game.backCommand);
					form.setCommandListener(game);
					Display.getDisplay(game).setCurrent(form);
				}
			}
			catch (Exception e) {
				form = new Form("Error 1");
				form.append("An unexpected error has occurred.\n\n" + e.toString());
				form.addCommand(game.backCommand);
				form.setCommandListener(game);
				Display.getDisplay(game).setCurrent(form);
			}
			finished = true;

			return;
		} else if (result.startsWith("nok")) {
			form = new Form("Verify Error");
			form.append("We could not verify your email address. Please visit the Playfield website and click \'Games\' at the top. You can buy the game from the website.");
			form.addCommand(game.backCommand);
			form.setCommandListener(game);
			Display.getDisplay(game).setCurrent(form);
			finished = true;

			return;
		} else if (result.startsWith("aok")) {
			form = new Form("Need extra credits");
			form.append(game.emailField.getString() + " is ok but it has no credits on the account. Please visit the Playfield website and click \'Games\' at the top. You can buy another upgrade which will add another credit to your account.");
			form.addCommand(game.backCommand);
			form.setCommandListener(game);
			Display.getDisplay(game).setCurrent(form);
			finished = true;

			return;
		} else {
			form = new Form("Error 2");
			form.append("An unexpected error has occurred. Please contact vendor.");
			form.addCommand(game.backCommand);
			form.setCommandListener(game);
			Display.getDisplay(game).setCurrent(form);
			finished = true;

			return;
		}
	}

	/**
	 * Returns 1 once the second request has been opened, even if reading the reply fails, and
	 * returns -1 if the connection cannot be opened or showing the wait form throws. On the
	 * connection failure it shows its own form and sets finished, but run then shows Error 3 over
	 * that form.
	 */
	private int confirmAccount() {
		try {
			form = new Form("Please Wait....");
			form.addCommand(game.backCommand);
			form.addCommand(game.exitCommand);
			form.setCommandListener(game);
			Display.getDisplay(game).setCurrent(form);

			HttpConnection http = null;
			InputStream istrm = null;
			try {
				String url = "http://scores.example:20005/servlet/PostGame?em2=" + UrlEncoder.encode(game.emailField.getString()) + "&g=1";
				try {
					http = (HttpConnection) Connector.open(url);
					istrm = http.openInputStream();
				}
				catch (Exception e) {
					form = new Form("Connection Problem 2");
					form.append("There was a problem with your connection. Please ensure you have GPRS access and a good reception and try again.");
					form.addCommand(game.backCommand);
					form.setCommandListener(game);
					Display.getDisplay(game).setCurrent(form);
					finished = true;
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
				// a failure while reading still counts as confirmed
			}
			finally {
				try {
					istrm.close();
					http.close();
				}
				catch (Exception e) {}
			}
			return 1;
		}
		catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}
}
