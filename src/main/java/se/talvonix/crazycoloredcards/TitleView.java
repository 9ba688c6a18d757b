package se.talvonix.crazycoloredcards;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

/**
 * Title screen that draws three stacked buttons and reacts to taps on them: start the game, show
 * the rules, or toggle the stored sound setting.
 */
public class TitleView extends View {

    // variable to hold context
    private Context myContext;
    
    // variable to know if play button is being pressed
    private boolean playButtonPressed;
    
    // variable to know if about button is being pressed
    private boolean aboutButtonPressed;

    // variable to know if sound settings button is being pressed
    private boolean settingsButtonPressed;
    
    // variable to manage sound
    public boolean soundOn = true;
	
    // variable to hold the play button bitmap
    private Bitmap playButtonUp;
	
    // variable to hold pressed playButton bitmap
    private Bitmap playButtonDown;

    // variable to hold the about button bitmap
    private Bitmap aboutButtonUp;
	
    // variable to hold pressed aboutButton bitmap
    private Bitmap aboutButtonDown;

    // variable to hold the sound settings button bitmap
    private Bitmap settingsButtonUp;
	
    // variable to hold pressed settingsButton bitmap
    private Bitmap settingsButtonDown;

    // variable for title graphic artwork
    private Bitmap titleGraphic;
	
    // varibles for drawing text on canvas
    private Paint paint1, paint2, paint3;
    
    // variable for the display density
    private float scale;
    
    // variable for the screen width
    private int screenW;
    
    // variable for the screen height
    private int screenH;
    
    // constructor for our TitleView class
	public TitleView(Context context) {
		super(context);
		init(context);
	}//end constructor
	
    // constructor for our TitleView class
	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);

	}//end constructor

	
	// determine size of screen
    @Override
	public void onSizeChanged (int w, int h, int oldw, int oldh){
		super.onSizeChanged(w, h, oldw, oldh);
		
		// The layout and hit tests read these sizes; they stay 0 until the first layout pass calls
		// this.
		screenW = w;
		screenH = h;
		
		System.out.println("SCREEN W: " + screenW);
		System.out.println("SCREEN H: " + screenH);

	}//end onSizeChanged
	
	// runs on screen refresh
    @Override
	protected void onDraw(Canvas canvas){
		
		// Every row is positioned from the bottom edge in steps of the about button's height, so
		// all buttons are assumed to share that height. With screenH 800 and height 100, the play,
		// rules and sound rows start at y 500, 600 and 700, and this title sits one text size
		// above y 500.
		canvas.drawText("CRAZY COLORED CARDS",(float) (screenW / 2 - paint1.getTextSize() * 9.5),(int) (screenH - paint1.getTextSize() - aboutButtonUp.getHeight() * 3), paint3);
		
		if(playButtonPressed){
			// The x position centres the bitmap: (screenW - width) / 2, so a 1080 px screen and
			// 400 px bitmap give 340.
			canvas.drawBitmap(playButtonDown, (screenW - playButtonUp.getWidth()) / 2, screenH - aboutButtonUp.getHeight() * 3, null);

		}//end if
		else{
			canvas.drawBitmap(playButtonUp, (screenW - playButtonUp.getWidth()) / 2, screenH - aboutButtonUp.getHeight() * 3, null);
			
			// The x offset is the text size times a factor picked for this word, which roughly
			// centres it. With a 52 px size, "PLAY" starts 78 px left of the middle.
			canvas.drawText("PLAY",(float) (screenW / 2 - paint1.getTextSize() * 1.5),(int) (screenH - paint1.getTextSize() - aboutButtonUp.getHeight() * 2), paint1);			 

		}//end else
		
		if(aboutButtonPressed){
			canvas.drawBitmap(aboutButtonDown, (screenW - aboutButtonUp.getWidth()) / 2, screenH - aboutButtonUp.getHeight() * 2, null);

		}//end if
		else{
			canvas.drawBitmap(aboutButtonUp, (screenW - aboutButtonUp.getWidth()) / 2, screenH - aboutButtonUp.getHeight() * 2, null);
			
			canvas.drawText("RULES",(float) (screenW / 2 - paint1.getTextSize() * 1.7),(int) (screenH - paint1.getTextSize() - aboutButtonUp.getHeight()), paint1);			 

		}//end else

		if(settingsButtonPressed){
			canvas.drawBitmap(aboutButtonDown, (screenW - aboutButtonUp.getWidth()) / 2, screenH - aboutButtonUp.getHeight(), null);

		}//end if
		else{
			canvas.drawBitmap(aboutButtonUp, (screenW - aboutButtonUp.getWidth()) / 2, screenH - aboutButtonUp.getHeight(), null);
			
			canvas.drawText("SOUND ON/OFF",(float) (screenW / 2 - paint1.getTextSize() * 3.5),(int) (screenH - paint1.getTextSize()), paint1);			 

		}//end else

	}//end onDraw

	
	// detect touch event
	public boolean onTouchEvent(MotionEvent event){
		
		// Only DOWN, UP and CANCEL are handled. Any other action just redraws, and returning true
		// keeps this view receiving the rest of the gesture.
		int eventaction = event.getAction();
		
		int X = (int)event.getX();
		int Y = (int)event.getY();
		
		switch(eventaction){
		
		case MotionEvent.ACTION_DOWN:

			//check for touch on play button
			if(X > (screenW - playButtonUp.getWidth())/2 &&

				X < (screenW - playButtonUp.getWidth())/2 + playButtonUp.getWidth() &&
				Y > screenH - aboutButtonUp.getHeight() * 3 &&
				Y < screenH - aboutButtonUp.getHeight() * 3 + playButtonUp.getHeight()){
		
				playButtonPressed = true;

			}//end if
            
			//check for touch on about button
			if(X > (screenW - aboutButtonUp.getWidth())/2 &&

				X < (screenW - aboutButtonUp.getWidth())/2 + aboutButtonUp.getWidth() &&
				Y > screenH - aboutButtonUp.getHeight() * 2 &&
				Y < screenH - aboutButtonUp.getHeight() * 2 + aboutButtonUp.getHeight()){
		
				aboutButtonPressed = true;

			}//end if

			//check for touch on sound settings button
			if(X > (screenW - settingsButtonUp.getWidth())/2 &&

				X < (screenW - settingsButtonUp.getWidth())/2 + settingsButtonUp.getWidth() &&
				Y > screenH - settingsButtonUp.getHeight() &&
				Y < screenH - settingsButtonUp.getHeight() + settingsButtonUp.getHeight()){
		
				settingsButtonPressed = true;

			}//end if
			


			
			break;
		
		// A button acts on release only if the preceding DOWN landed on it. The release point
		// itself is not checked.
		case MotionEvent.ACTION_UP:
            
			//check to see if button was originally pressed
			if(playButtonPressed){

                // play the game
                Toast myToast = Toast.makeText(myContext, 
                	"Loading...", Toast.LENGTH_SHORT);
                myToast.setGravity(Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
                myToast.show();

                // create intent to invoke new activity
                Intent gameIntent = new Intent(myContext, GameActivity.class);

                // start new activity/screen
                myContext.startActivity(gameIntent);

			}//end if
			
			// Each flag is cleared on every UP, so a press never carries over into the next
			// gesture.
			playButtonPressed = false;
			
        	if(aboutButtonPressed){
      		
                // create AlertDialog to show the instructions
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(myContext);
        		    
                // Set title for alert dialog
                alertDialog.setTitle("Crazy Colored Cards");
      		    
      		    // Set message for alert dialog
                alertDialog.setMessage(Html.fromHtml("<u>Rules:</u><br>" +
                		"This game is similar to the classic card game Crazy Eights.<br>" +
                		"You play against an opponent.<br>" +
                		"Each player gets 7 cards. <br>" +
                		"The opponent's cards are on top left. <br>" +
                		"Your hand of 7 cards are at the bottom. <br>" +
                		"Only you can see your own cards. <br>" +
                		"Initially, there is a colored card drawn and placed on the center right.<br>" +
                		"You start playing by selecting a card from your hand of 7 cards that matches the color or the figure of the colored card above.<br>" +
                		"Once you have selected your card to play with, drag and drop it on top of the colored card.<br><br>" +
                		"If you have a card with a star, you can select any color of your choice (green, red, blue or orange) from a drop-down list.<br><br>" +
                		"Next to the colored card, there is a pile of cards with green back (where only the top one can be seen).<br>" +
                		"From here you (and your opponent) draw a card when you don't have a matching card or a card with a star to play with.<br>" +
                		"If you don't have any matching card, click on the green card pile next to the left of the colored card to get a new card.<br><br>" +
                		"When you have more than 7 cards click on the arrow to traverse through your cards. <br><br>" +
                		"There are three rounds in total. <br>" +
                		"In order to win a round you need to get rid of all your cards before your opponent. <br>" +
                		"The winner of each round gets a bonus of 50 points. <br>" +
                		"Each time you have a valid card to play with you get 10 points. <br>" +
                		"Each time you need to pick a card from the green pile, you get a penalty of 10 points. <br>" +
                		"The winner of the game after the three rounds is the one with the highest score. <br><br>" +
                		"You may toggle off/on the game sounds by selecting your device's menu button. <br><br>" +
                		"Good Luck!"
                		));
      		                     
                // A null listener means the OK button only dismisses the dialog.
                alertDialog.setNeutralButton("OK", null);
                alertDialog.setIcon(R.drawable.ic_launcher);
	       
                alertDialog.show();

        	}//end if
			aboutButtonPressed = false;
			
        	if(settingsButtonPressed){
        		Toast myToast;
                SharedPreferences settings = myContext.getSharedPreferences(GameActivity.PREFERENCES_NAME, Context.MODE_PRIVATE);
                // When nothing is stored yet, sound counts as on, so the first press turns it off.
                boolean soundSetting = settings.getBoolean("soundSetting", true);

                SharedPreferences.Editor editor = settings.edit();

                // The toast names the new state, which is the opposite of the value just read.
                if (soundSetting) {
                    myToast = Toast.makeText(myContext, "Sound is off", Toast.LENGTH_SHORT);
                } else {
                    myToast = Toast.makeText(myContext, "Sound is on", Toast.LENGTH_SHORT);
                }
            	// Storing the negation makes each press flip the setting.
            	editor.putBoolean("soundSetting", !soundSetting);
            	myToast.setGravity(Gravity.BOTTOM | Gravity.LEFT, 0, 0);
            	myToast.show();
                    
                // commit writes the change before returning, so a screen opened straight after
                // this sees the new value.
                editor.commit();
              
        	}//end if
			settingsButtonPressed = false;
			
			break;
		
		// A cancelled gesture presses no button.
		case MotionEvent.ACTION_CANCEL:
			playButtonPressed = false;
			aboutButtonPressed = false;
			settingsButtonPressed = false;
			break;
		}//end switch
	    
		// redraw the canvas
		invalidate();
		
		return true;
	}//end onTouchEvent


	/**
	 * Shared setup for both constructors. It loads bitmaps and builds the paints, and these must
	 * exist before the first draw or touch.
	 */
	private void init(Context context){
		
		// get the variable to context variable so we can use it to create views
		myContext = context;
	
        // get the display density
        scale = myContext.getResources().getDisplayMetrics().density;
        
		//initialize playButtonUp with bitmap graphic
        playButtonUp = BitmapFactory.decodeResource(getResources(), R.drawable.about_button_up_no_text);
        // All three buttons use the same pair of bitmaps, which keeps their sizes equal, as the
        // bottom-up layout expects.
        playButtonDown = BitmapFactory.decodeResource(getResources(), R.drawable.about_button_down_no_text);

		//initialize aboutButtonUp with bitmap graphic
        aboutButtonUp = BitmapFactory.decodeResource(getResources(), R.drawable.about_button_up_no_text);
        aboutButtonDown = BitmapFactory.decodeResource(getResources(), R.drawable.about_button_down_no_text);
        
		//initialize settingsButtonUp with bitmap graphic
        settingsButtonUp = BitmapFactory.decodeResource(getResources(), R.drawable.about_button_up_no_text);
        settingsButtonDown = BitmapFactory.decodeResource(getResources(), R.drawable.about_button_down_no_text);
        
        //setup paint
        paint1 = new Paint();
        paint1.setAntiAlias(true);
        paint1.setColor(Color.MAGENTA);
        paint1.setStyle(Paint.Style.FILL_AND_STROKE);
        paint1.setTextAlign(Paint.Align.LEFT);
        paint1.setStrokeWidth(2 * scale);
        paint1.setShadowLayer(2, 2, 0, Color.BLACK);
        // 26 dp times the density, so on a density 2 screen this is 52 px. The text offsets in
        // onDraw scale with this value.
        paint1.setTextSize(26 * scale);
        
        //setup paint
        paint2 = new Paint();
        paint2.setAntiAlias(true);
        paint2.setColor(Color.MAGENTA);
        paint2.setStyle(Paint.Style.FILL_AND_STROKE);
        paint2.setTextAlign(Paint.Align.LEFT);
        paint2.setStrokeWidth(2 * scale);
        paint2.setShadowLayer(2, 2, 0, Color.BLACK);
        paint2.setTextSize(32 * scale);

        //setup paint
        paint3 = new Paint();
        paint3.setAntiAlias(true);
        paint3.setColor(Color.CYAN);
        paint3.setStyle(Paint.Style.FILL_AND_STROKE);
        paint3.setTextAlign(Paint.Align.LEFT);
        paint3.setStrokeWidth(2 * scale);
        // A larger, offset magenta shadow than the button text, used for the cyan title.
        paint3.setShadowLayer(10, 10, 10, Color.MAGENTA);
        paint3.setTextSize(45 * scale);
	  
    }//end init
	
}//end class
