import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
*  The main BrickSmash class
*  <p>
* Initialisation + setup code goes here.
* This class also handles menu events.
*/
public class BrickSmash extends MIDlet implements CommandListener {

    /** The game loop **/
    public GameLoop gameController;
    
    /** The exit command used by all subsequent screens **/
    public Command exitCommand;
    
    /** The back command used by all subsequent screens **/
    public Command backCommand;
    
    /** OK command on upgrade screen **/
    public Command okCommand;
    
    /** Post command on highscores **/
    public Command postCommand;
    
    /** The first screen the user sees upon application startup **/
    private List mainMenu;

    /** Email on upgrade screen **/
    public TextField emailField;

    /*
     * Called by system to indicate that a new instance of nthe MIDlet must be
     * created and placed into the active state
     **/
    public void startApp() {
        // The constructor only requests a paint, so this thread sleeps 1.3 s to keep the logo
        // visible before the menu replaces it.
        SplashCanvas splash = new SplashCanvas();
    	Display.getDisplay(this).setCurrent(splash);
    	//keep the splash screen up for a moment
		try {Thread.sleep(1300);} catch(Exception e) {}
        splash = null;

    	
    	String[] menuItems;
		// Opening with create=false throws if the store is absent, and the catch builds the
		// four-item menu with "Upgrade". Labels must match the string comparisons in commandAction
		// exactly.
		try {
			//the "verify" record store only exists in the paid version
			RecordStore.openRecordStore("verify", false);
			menuItems = new String[3];
			menuItems[0] = "Play Game";;
			menuItems[1] = "High Scores";
			menuItems[2] = "Guide";

		} 
		catch(Exception e) {
			menuItems = new String[4];
			menuItems[0] = "Play Game";;
			menuItems[1] = "High Scores";
			menuItems[2] = "Guide";
			menuItems[3] = "Upgrade";

		}

    	
        //create the main menu
        mainMenu = new List("Main Menu", List.IMPLICIT, menuItems, null);

        //instantiate the various commands
        exitCommand = new Command("Exit", Command.EXIT, 1);
        backCommand = new Command("Back", Command.EXIT, 0);
        postCommand = new Command("Post",Command.SCREEN,0);
        
        //assign the commands        
        mainMenu.setCommandListener(this);

        //switch to the menu
        Display.getDisplay(this).setCurrent(mainMenu);
        
        
    }

    /*
     * Called by the system to indicate that the application should enter the
     * paused state
     **/
    public void pauseApp() {
    }

    /*
     * Called by the system to indicate that the application should destroy
     * itself and move to the destroyed state
     **/
    public void destroyApp(boolean unconditional) {
        if (gameController != null) {
            gameController.requestStop();
        }
        Display.getDisplay(this).setCurrent(null);
    }
    
    /*
     * Called when an comand is activated
     **/
    public void commandAction(Command command, Displayable displayable) {
        
        //now lets see what selection was made
        int index = mainMenu.getSelectedIndex();
        System.out.println(command);
        
        // check exit command
        if (command == this.exitCommand) {
            this.destroyApp(true);
            this.notifyDestroyed();
            return;
        }
        
        // okCommand stays null until the Upgrade form is first built. It is replaced on every
        // visit, and the identity test matches the latest one.
        if(command == this.okCommand) {
        	new EmailVerifier(this).start();
        	return;
        }
        
        // check back command
        if (command == this.backCommand) {
            //clean up the old game
            try {
                gameController = null;
            } catch (Exception e) {
            }
            
            //run the garbage collector
            System.gc();
            
            // set the current displayable to the main menu
            Display.getDisplay(this).setCurrent(mainMenu);
            return;
        }
        
        // The listener is attached to the menu and to the screens built here. Commands are told
        // apart by identity, not by label or type.
        if(command == postCommand) {
        	ScorePoster p = new ScorePoster(this);
        	p.start();
        	return;
        }
        
        // Selecting an item in the IMPLICIT list sends List.SELECT_COMMAND, which matches none of
        // the fields above and so reaches this label dispatch.
        if (mainMenu.getString(index).equals("Play Game")) {
            MusicPlayer musicPlayer = null;
            // A failed player is tolerated, and GameLoop then receives a null player.
            try {
                musicPlayer = new MusicPlayer();
                musicPlayer.play("theme.mid");
            } catch (Exception e) {
                System.out.println("no sound player available");
            }
            
            //create the new game
            GameScreen gameScreen = new GameScreen();
            
            //add the exit button which will get us out of here
            gameScreen.setCommandListener(this);
            // The screen must have its listener and Exit command before it is shown, so Exit works
            // during play.
            gameScreen.addCommand(this.exitCommand);
            
            gameController = new GameLoop(gameScreen, musicPlayer, this);
            
            //switch to the game screen
            Display.getDisplay(this).setCurrent(gameScreen);
        }
        else if (mainMenu.getString(index).equals("Upgrade")) {
			Form f = new Form("Upgrade");
			// Input is limited to 100 characters with the email constraint. The field is read
			// later through the public emailField.
			emailField = new TextField("Email Address and click OK:","",100,TextField.EMAILADDR);
			f.append(emailField);
			okCommand = new Command("OK",Command.SCREEN,0);
			f.addCommand(backCommand);
			f.addCommand(okCommand);
			f.setCommandListener(this);
			Display.getDisplay(this).setCurrent(f);
		}
        else if (mainMenu.getString(index).equals("High Scores")) {
			// This placeholder with Back is shown at once. The loader thread replaces it once
			// scores are in, so the event thread never waits on loading.
			Form f = new Form("Getting High Scores..");
			f.addCommand(backCommand);
			f.setCommandListener(this);
			Display.getDisplay(this).setCurrent(f);
			
			HighScoreLoader loader = new HighScoreLoader(this);
			loader.start();
		}
        else if (mainMenu.getString(index).equals("Guide")) {
			Form f = new Form("Guide");
			f.append("The aim of the game is to hit as many bricks as possible while trying to keep the red ball (or gold if superball) in the air. Below are the instructions.\n\n");
			f.append("Move left: < or 4\n");
			f.append("Move right: > or 6\n");
			f.append("Fire Cannon: Select or 5\n");
			f.append("Music on/off: * or #\n\n");
			
			// The canvas is only measured. Each icon is a 13th of the width by a 20th of the
			// height, e.g. 240x320 gives 18x16.
			SizeCanvas sz = new SizeCanvas();
			int width = sz.getWidth() / 13;
			int height = sz.getHeight() / 20;
			//draw a sample square for each of the 10 bonus types
			for(int i = 0; i < 10; i++) {
				Image img = Image.createImage(width, height);
				String text = "";
				Graphics g = img.getGraphics();
				if(i == 0) {
					g.setColor(255, 255, 255);
					g.fillRect(0, 0, width, height);
					g.setColor(255, 0, 0);
					// With the rect above, this paints the top-left and bottom-right quarters as a
					// checker. The second rect runs past the image edge and is clipped.
					g.fillRect(0, 0, width / 2, height / 2);
					g.fillRect(width / 2, height / 2, width, height);
					text = "Double Pad";
				}
				else if(i == 1) {
					g.setColor(255, 255, 255);
					g.fillRect(0, 0, width, height);
					g.setColor(0, 0, 255);
					g.fillRect(0, 0, width / 2, height / 2);
					g.fillRect(width / 2, height / 2, width, height);
					text = "Extra Ball";
				}
				else if(i == 2) {
					g.setColor(255, 255, 0);
					g.fillRect(0, 0, width, height);
					g.setColor(0, 0, 255);
					g.fillRect(0, 0, width / 2, height / 2);
					g.fillRect(width / 2, height / 2, width, height);
					text = "Speed Increase";
				}
				else if(i == 3) {
					g.setColor(255, 255, 255);
					g.fillRect(0, 0, width, height);
					g.setColor(255, 0, 0);
					g.drawLine(width / 2, 2, width / 2, height - 2);
					g.drawLine(2, height / 2, width - 2, height / 2);
					text = "Extra Life";
				}
				else if(i == 4) {
					g.setColor(255, 208, 22);
					g.fillRect(0, 0, width, height);
					g.setColor(0, 0, 0);
					g.drawRect(0, 0, width - 1, height - 1);
					text = "Superball";
				}
				else if(i == 5) {
					g.setColor(0, 0, 255);
					g.fillRect(0, 0, width, height);
					g.setColor(255, 255, 0);
					g.drawLine(width / 2, 2, width / 2, height - 2);
					text = "Rockets";
				}
				else if(i == 6) {
					g.setColor(0, 0, 255);
					g.fillRect(0, 0, width, height);
					g.setColor(255, 0, 0);
					g.fillRect(0, 0, width / 2, height / 2);
					g.fillRect(width / 2, height / 2, width, height);
					text = "4 Ball";
				}
				else if(i == 7) {
					g.setColor(192, 192, 192);
					g.fillRect(0, 0, width, height);
					g.setColor(0, 0, 0);
					g.drawLine(0, 0, width, height);
					g.drawLine(width, 0, 0, height);
					text = "Lose Life";
				}
				else if(i == 8) {
					g.setColor(0, 0, 255);
					g.fillRect(0, 0, width, height);
					g.setColor(255, 0, 0);
					// A half-size square is centred. For 18x16 it starts at 9-4=5, 8-4=4 and is
					// 9x8.
					g.fillRect(width / 2 - (width / 4), height / 2 - (height / 4), width / 2, height / 2);
					text = "10 points";
				}
				else if(i == 9) {
					g.setColor(0, 0, 255);
					g.fillRect(0, 0, width, height);
					g.setColor(255, 255, 0);
					g.fillRect(width / 2 - (width / 4), height / 2 - (height / 4), width / 2, height / 2);
					text = "20 points";
				}
				// Label, icon and line break are appended in that order, once per bonus, in index
				// order 0 to 9.
				f.append(text);
				f.append(img);
				f.append("\n");
			}
			f.addCommand(backCommand);
			f.setCommandListener(this);
			Display.getDisplay(this).setCurrent(f);
		}
        
        
        
        
    }
}
