/*
 * Hosts the game as a full-screen activity whose only content is a GameView with the screen kept
 * on. The sound setting lives in private preferences under "soundSetting" and defaults to on. It
 * is read once at creation and copied into the view's public soundOn flag. The options menu's
 * single item flips that flag in both places, writes it back and shows a toast, so the choice
 * survives restarts.
 */
package se.talvonix.crazycoloredcards;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

public class GameActivity extends Activity {

    private GameView gView;
    /**
     * Item id given to the menu entry in onCreateOptionsMenu and matched in onOptionsItemSelected.
     */
    private static final int TOGGLE_SOUND = 1;
    private Toast myToast;
    private boolean soundEnabled=true;
    public static final String PREFERENCES_NAME = "MyPreferences";

    @Override
    public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    gView = new GameView(this);

    gView.setKeepScreenOn(true);
    gView.setBackgroundResource(R.drawable.back_1024);

    // Window features must be requested before setContentView below, or Android throws.
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);    
	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
			WindowManager.LayoutParams.FLAG_FULLSCREEN);   

	setContentView(gView);

	SharedPreferences settings = getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	soundEnabled=settings.getBoolean("soundSetting", true);
	gView.soundOn=soundEnabled;
	
	// Volume keys then adjust the music stream, the one the view's SoundPool plays on.
	setVolumeControlStream(AudioManager.STREAM_MUSIC);
	

    }
    
    /*Creates the menu items*/
    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    { menu.add(0, TOGGLE_SOUND, 0, "TOGGLE SOUND"); 
    return true; }
    
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    { switch (item.getItemId()) 
      { case TOGGLE_SOUND: 
    	  			String text;
					if (soundEnabled) { 
						soundEnabled=false;
						gView.soundOn=false;
						text="Sound Off"; 
    	  			} else {
    	  				soundEnabled=true;
    	  				gView.soundOn=true;
    	  				text="Sound On";
    	  			}       
					
					SharedPreferences settings = getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					editor.putBoolean("soundSetting", soundEnabled);
					// commit writes synchronously, so the next onCreate reads the new value.
					editor.commit();
					myToast=Toast.makeText(this, text, Toast.LENGTH_LONG); 
					myToast.setGravity(Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
					myToast.show(); 
					break; 
      } 
      return false; 
    }
    
    
    @Override
    protected void onResume() {
      super.onResume(); 
   }
    
    @Override
    protected void onPause() {
      super.onPause();
      
      Log.d("TAG", "onPause");
   }
}
