/*
 * Plays a looping MIDI resource through one Player that is held together with its source stream.
 * play releases any existing player before it opens the new file, and it does nothing while muted.
 * toggleMute stops playback when muting, but unmuting only clears the flag, so sound returns at
 * the next play call.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
*  The music player
*  <p>
* Used for sounds and music.
*/
public final class MusicPlayer {
    /** The player **/
    public Player player;
    
    /** Are we muted? **/
    public boolean isMuted = false;
    
    public InputStream musicStream = null;
    
    /**
     *  Toggle it!
     **/
    public final boolean toggleMute()
    {
      // Returns the new state, true once muted.
      if (isMuted)
        isMuted = false;
      else
      {
        stopPlayer();
        isMuted = true;
      }
      
      return isMuted;
    }
    
    public final void play(final String filename) {
    	if (!isMuted)
    	{
    	    try {
    	      if (player != null) {
    	      player.deallocate();
    	      player.stop();
    	      player.close();
    	      player = null;
    	      musicStream.close();
    	      musicStream = null;
    	    System.gc();
    	      }

    	    // The leading "/" resolves the name from the root of the application's resources, and
    	    // any failure here is printed, leaving no sound.
    	    musicStream = this.getClass().getResourceAsStream("/" + filename);
    	    player = Manager.createPlayer(musicStream, "audio/midi");
    	    player.setLoopCount(100);
    	    player.start();
    	    } catch (Exception e) {
    	  e.printStackTrace();
    	    }
    	}
    }

    private void stopPlayer()
    {
    	try {
    	    if (player != null) {
    	          player.deallocate();
    	          player.stop();
    	          player.close();
    	          player = null;
    	          musicStream.close();
    	        System.gc();
    	    }
    	} catch (Exception e) {
    	      e.printStackTrace();
    	}
    }
}
