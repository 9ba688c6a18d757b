package se.talvonix.crazycoloredcards;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class GameView extends View {

	private int screenH;
	private int screenW;
	private int scaledCardW;
	private int scaledCardH;

	/**
	 * Card ids are color*100 + rank, so each color holds ids x02 to x14.
	 */
	private List<Card> deck = new ArrayList<Card>(); //the deck of 52 cards
	private List<Card> myHand = new ArrayList<Card>(); //cards in my 'hand'
    private List<Card> eightCards = new ArrayList<Card>(); //list of 8s
	private List<Card> oppHand = new ArrayList<Card>(); //cards in opponent's 'hand' (that I can't see, but I keep track of their cards)
	private long currentTime;
	private int myScore=0;
	private int oppScore=0;
	private int highScore=0;
	private boolean myTurn; //tells if it is my turn to play
	private List<Card> discardPile = new ArrayList<Card>(); //discard pile
	private Bitmap cardBack; //'card back'
	private int movingCardIdx=-1; //the index of the card from my hand being moved
	private int movingX; //x coordinate of the movingCard
	private int movingY; //y coordinate of the movingCard
	/**
	 * Both placeholders are replaced from the first discard when a hand is set up.
	 */
	private int validColor=0; //color a played card may match
    private int validRank=8; //rank a played card may match
	private Context myContext;
	private int nbrOfPlays=0;
	private Bitmap nextCardButton;
	/**
	 * These are static, so every GameView shares one SoundPool, and each new GameView releases it
	 * and replaces it.
	 */
	private static SoundPool sounds; //game sounds
	private static int playedSound;
	private static int missSound;
	private Paint textPaint; //paint used for the texts
	boolean gameEnded=false;
    private float scale;
	/*Key of the saved view state*/
	private static final String VIEW_STATE = "viewState";
	/*COMPUTER PLAYER OBJECT*/
	private ComputerPlayer computerPlayer = new ComputerPlayer();
	/* Sound Settings */
	public boolean soundOn=true;
	SharedPreferences preferences;
	/**
	 * This is the earliest time the computer may move; onDraw compares it with the clock.
	 */
	private long nextTime=0;
	Toast myToast;

	public GameView(Context context) {
		super(context);
		myContext=context;
		/*screen density*/
		scale=myContext.getResources().getDisplayMetrics().density;
		Log.d("TAG", "scale:"+scale);
		textPaint=new Paint();	
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.MAGENTA);
	    textPaint.setStyle(Paint.Style.STROKE);
	    textPaint.setTextAlign(Paint.Align.LEFT);
	    textPaint.setStrokeWidth((float) (2.5*scale));
	    textPaint.setShadowLayer(5, 5, 0, Color.BLACK);
	    textPaint.setTextSize(23*scale);
	    
	    /*Register to preferences*/
	    preferences=PreferenceManager.getDefaultSharedPreferences(context);
	}

	/*Wraps the superclass state in a bundle*/
	@Override
	protected Parcelable onSaveInstanceState() {
		// Only the superclass state goes in the bundle; hands, deck and scores are not saved.
		Parcelable superState = super.onSaveInstanceState();
		Log.d("TAG", "onSaveInstanceState");
		
		Bundle bundle = new Bundle();
		bundle.putParcelable(VIEW_STATE, superState);
		return bundle;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		Log.d("TAG", "onRestoreInstanceState");
		// The cast expects the Bundle built in onSaveInstanceState.
		super.onRestoreInstanceState(((Bundle) state).getParcelable(VIEW_STATE));
	}
	
	/**
	 * The first call sets up a new hand and counts it as a round; a later call only stores the
	 * new size. Card bitmaps are sized from screenW, so the size must be stored before initCards
	 * runs.
	 */
	@Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
       	super.onSizeChanged(w, h, oldw, oldh);
    	screenW=w;
    	screenH=h;
       	// A later size change keeps the game in play, with its cards at their size.
       	if (oldw!=0 || oldh!=0) {
       		return;
       	}
       	
    	/*Makes cardBack by scaling down the 'card back' bitmap picture*/
    	Bitmap tempBitmap = BitmapFactory.decodeResource(myContext.getResources(), R.drawable.card_back);
    	// Cards are an eighth of the screen width and 1.28 times as tall, e.g. 800 px gives
    	// 100x128.
    	scaledCardW=(screenW/8);
    	scaledCardH=(int)(scaledCardW*1.28);
    	cardBack = Bitmap.createScaledBitmap(tempBitmap, scaledCardW, scaledCardH, false);
    	nextCardButton = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_next);
       	
       	nbrOfPlays++;
    	/*Initializes the deck*/
    	initCards();
    	/*Deals the cards from the deck*/
    	dealCards();
    	/*Initializes the eightCards list*/
    	initEightCards();
    	/*Chooses the first card of the discard pile*/
    	drawCard(discardPile);
    	/*Set the highscore from sharedpreferences*/
    	highScore=preferences.getInt("highScore", 0);
    	/*Sets the first valid color and rank*/
    	validColor=discardPile.get(0).getColor();
    	// The first discard sets the color and rank that the next play must match.
    	validRank=discardPile.get(0).getRank();
    	/*Initializes the sounds for when the opponent plays and to alert when you try to draw*/
		if (sounds!=null) {
			sounds.release();
		}
		sounds = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		playedSound = sounds.load(myContext, R.raw.played, 1);
		missSound = sounds.load(myContext, R.raw.error, 1);

		myTurn=true; 
		if (!myTurn) {
			currentTime=System.currentTimeMillis();
			if (currentTime >= nextTime) {
				makeComputerPlay();
				nextTime=0;
			}
		}
		myToast=Toast.makeText(myContext,"Make your move", Toast.LENGTH_SHORT); 
		myToast.setGravity(Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
		myToast.show(); 
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// The computer's turn is driven from here: each frame checks whether its delay has passed.
		if (!myTurn) {
			currentTime=System.currentTimeMillis();
			if (currentTime >= nextTime) {
				makeComputerPlay();
				nextTime=0;
			}
		}
		canvas.drawText("Opponent: " + Integer.toString(oppScore), 10, textPaint.getTextSize()+10, textPaint);
		canvas.drawText("Your score: " + Integer.toString(myScore), 10, screenH-textPaint.getTextSize()-10, textPaint);
		// Denser screens get the wider layout, with high score and round on the top line.
		if (scale > 1.0) {
			canvas.drawText("High Score: " + Integer.toString(highScore), screenW/2-3*textPaint.getTextSize(), textPaint.getTextSize()+10, textPaint);
			canvas.drawText("Round: " + Integer.toString(nbrOfPlays) + " of 3", screenW-6*textPaint.getTextSize()-10, textPaint.getTextSize()+10, textPaint);
			if (!myTurn) {
				canvas.drawText("Opponent's turn...", screenW-9*textPaint.getTextSize(), screenH-textPaint.getTextSize()-10, textPaint);
			}
		} else {
			canvas.drawText("High Score: " + Integer.toString(highScore), screenW-9*textPaint.getTextSize(), textPaint.getTextSize()+10, textPaint);
			if (myTurn) {
				canvas.drawText("Round: " + Integer.toString(nbrOfPlays) + " of 3", screenW-9*textPaint.getTextSize(), screenH-textPaint.getTextSize()-10, textPaint);
			} else {
				canvas.drawText("Opponent's turn...", screenW-9*textPaint.getTextSize(), screenH-textPaint.getTextSize()-10, textPaint);
			}
		}
		//Displays the back cards of the opponent hand 
		for (int i=0;i<oppHand.size();i++) {
			// The opponent's card backs overlap, 15 dp apart.
			canvas.drawBitmap(cardBack, 10+i*(15*scale), textPaint.getTextSize()+40*scale, null);
		}
		//Displays the card back of the deck
		canvas.drawBitmap(cardBack, screenW-cardBack.getWidth()*4, screenH/3-cardBack.getHeight()/2, null);
		//displays the top discard card; an 8 shows the face of the color to match
		if (!discardPile.isEmpty()) {
			Card topCard = validRank==8 ? eightCards.get(validColor/100-1) : discardPile.get(0);
			canvas.drawBitmap(topCard.getBitmap(), screenW-cardBack.getWidth()*3+10, screenH/3-cardBack.getHeight()/2, null);
		}
		//displays arrow button (for next card list)
		if (myHand.size()>7) {
			canvas.drawBitmap(nextCardButton,screenW-nextCardButton.getWidth()-30*scale,screenH-nextCardButton.getHeight()-scaledCardH-85*scale,null);
		}
		//Displays the current player hand cards in a dynamic way (i.e. with the 'movingcard' being moved by player touch move/scroll)
        for (int i=0;i<myHand.size();i++) {
            // The dragged card follows the finger and is not drawn in its slot.
            if (i==movingCardIdx) {
            	canvas.drawBitmap(myHand.get(i).getBitmap(), movingX, movingY, null);
            } else if (i<7) {
            	canvas.drawBitmap(myHand.get(i).getBitmap(), (scaledCardW+5)*i+10, screenH-scaledCardH-textPaint.getTextSize()-45*scale, null);
            }
        }
        
		// Requesting a redraw every frame keeps onDraw polling nextTime for the computer's move.
		invalidate();
	}
	
    //catches the players moves and update the screen accordingly
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int eventaction = event.getAction(); 
        int X = (int)event.getX();
        int Y = (int)event.getY(); 
     
        switch (eventaction ) { 
            
            case MotionEvent.ACTION_DOWN: // touch down so check if my turn and if the player has touched a card in her hand
		                		if (myTurn) {
					                for (int i=0;i<myHand.size();i++) {
					                	// The columns are one card wide with a 5 px gap. Any Y
					                	// below the hand's top counts, and the last matching index
					                	// wins.
					                	if (X>(scaledCardW+5)*i && X<(scaledCardW+5)*i+scaledCardW && Y>screenH-scaledCardH-textPaint.getTextSize()-50*scale) {
					                		movingCardIdx=i;
					                		// The card is offset up and to the left so the finger
					                		// does not hide it.
					                		movingX=X-(int)(30*scale);
					                		movingY=Y-(int)(70*scale);
					                	}
					                }
				
		                		}
                		            
	        	            	break;
	        	            	
            case MotionEvent.ACTION_MOVE:	movingX=X-(int)(30*scale);
											movingY=Y-(int)(70*scale);
    										break;
            
            // A cancelled gesture puts the dragged card back in the hand.
            case MotionEvent.ACTION_CANCEL:	movingCardIdx=-1;
    										break;
            
            case MotionEvent.ACTION_UP: 
            								Log.d("TAG","movingCardIdx: "+movingCardIdx);
            								//if it is my turn (implicitely) and if I play a card on the discard pile
                                    		if (movingCardIdx>-1 && X>screenW-cardBack.getWidth()*3-100*scale && X<screenW-cardBack.getWidth()*3+100*scale && Y>screenH/3-100*scale && Y<screenH/3+100*scale) {

	                                    		//if the card I play is valid then make play (remove card from hand, put on top of discard pile and all other till opponent)
	                                    		if (myHand.get(movingCardIdx).getRank()==8 || myHand.get(movingCardIdx).getRank()==validRank || myHand.get(movingCardIdx).getColor()==validColor) {

	                                    			// The card is read by index before it is removed, so
	                                    			// removal must come last.
	                                    			validRank = myHand.get(movingCardIdx).getRank();
	                                    			validColor = myHand.get(movingCardIdx).getColor();
	                                    			discardPile.add(0, myHand.get(movingCardIdx));
	                                    			updateMyScores(myHand.get(movingCardIdx).getScoreValue());
	                                    			myHand.remove(movingCardIdx);
	                                    			
	                                    			// An empty hand ends the hand first, so a final 8
	                                    			// skips the color choice.
	                                    			if (myHand.isEmpty()) {
	                                    				endHand();
	                                    			} else if (validRank==8) {
	                                    				showChooseColorDialog();   
	                                    			} else {
	                                    				// The turn passes with a 700 to 1500 ms delay, and
	                                    				// onDraw triggers the move after it.
	                                    				myTurn=false;
	                                    				currentTime=System.currentTimeMillis();
	                                    				nextTime=currentTime + randomWait();
	                                    			}
	                                    		}
                                    		} 
                                    		
                            				//if it is my turn, then draw on click "Card deck" (only if I can't play)
                                    		if (movingCardIdx==-1 && myTurn && X>screenW/2-100*scale && X<screenW/2+100*scale && Y>screenH/3-100*scale && Y<screenH/3+100*scale) {
                                    			// A draw is allowed only when no card in hand can be
                                    			// played, and it costs 10 points.
                                    			if (checkForValidDraw()) {
                                    				updateMyScores(-10);
                                    				if (soundOn) {
                            							final AudioManager mgr = (AudioManager)myContext.getSystemService(Context.AUDIO_SERVICE);
                            							float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
                            							// play() takes 0 to 1, the stream volume's share
                            							// of its maximum.
                            							streamVolumeCurrent/=mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                               							sounds.play(playedSound, streamVolumeCurrent, streamVolumeCurrent, 1, 0, 1f); 
                                    				}
                                    				// Drawing does not pass the turn; the player may
                                    				// then play or draw again.
                                    				drawCard(myHand);
                                    			} else {
                                    				if (soundOn) {
                                    					final AudioManager mgr = (AudioManager)myContext.getSystemService(Context.AUDIO_SERVICE);
                                    					float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC); 
                                    					streamVolumeCurrent/=mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                                    					sounds.play(missSound, streamVolumeCurrent, streamVolumeCurrent, 1, 0, 1f); 
                                    				}
                                    				myToast=Toast.makeText(myContext,"You have a valid play (of same color or same figure or Star)",Toast.LENGTH_SHORT); 
                                    				myToast.setGravity(Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
                                    				myToast.show(); 
                                    			}
                                    		}
                                    		
                                    		// Rotating by one moves the last card to index 0, into
                                    		// the seven visible slots.
                                    		if (myHand.size()>7 && X>screenW-nextCardButton.getWidth()-30*scale && Y>screenH-nextCardButton.getHeight()-scaledCardH-90*scale && Y<screenH-nextCardButton.getHeight()-scaledCardH-60*scale) {
                                    			Collections.rotate(myHand, 1);
                                    		}
		                	                // The drag is cleared on every release, whether or not
		                	                // a card was played.
		                	                movingCardIdx=-1;

            								break;
            								
            								
	            } 
       invalidate();
       return true; 
   }
 
    
    /**
	 * Shows the 'Choose Color' dialog window
	 */
	private void showChooseColorDialog() {
		final Dialog chooseColorDialog = new Dialog(myContext);
		chooseColorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		chooseColorDialog.setContentView(R.layout.choose_color_dialog); 
		
		final Spinner ColorSpinner = chooseColorDialog.findViewById(R.id.colorSpinner);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(myContext,R.array.colors, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ColorSpinner.setAdapter(adapter);
		
		final Button okButton = chooseColorDialog.findViewById(R.id.okButton);
		okButton.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
                // Spinner positions 0 to 3 map to colors 100 to 400. The R.array.colors order must
                // therefore match the Card color order.
                validColor=(ColorSpinner.getSelectedItemPosition()+1)*100;
    			chooseColorDialog.dismiss();
                // The opponent's turn starts only after a color is chosen.
                myTurn=false;
				currentTime=System.currentTimeMillis();
				nextTime=currentTime + randomWait();
    		}
		});
    	chooseColorDialog.show();
	}
	
    
	/* Initializes the deck: ranks 2-14 in four colors (rank 8 being the wild card)*/
	private void initCards() {
        for (int i = 0;i<4;i++) {
            // j from 102 to 114 gives ranks 2 to 14, so there are 13 cards per color and 52 in
            // all. Drawables are looked up by name, e.g. card312.
            for (int j = 102;j<115;j++) {
            	int tempId=j+i*100;
                Card tempCard = new Card(tempId);
        		int resourceId = getResources().getIdentifier("card"+tempId, "drawable", myContext.getPackageName());
            	Bitmap tempBitmap = BitmapFactory.decodeResource(myContext.getResources(), resourceId);
    	    	scaledCardW=(screenW/8);
    	    	scaledCardH=(int)(scaledCardW*1.28);
            	Bitmap scaledBitmap = Bitmap.createScaledBitmap(tempBitmap, scaledCardW, scaledCardH, false);
                tempCard.setBitmap(scaledBitmap);            	
                deck.add(tempCard);
            }
        }
	}
	
	/*Initializes the eightCards list*/
	private void initEightCards() {	   
		for (int i = 0;i<4;i++) {
             // These ids are 108, 208, 308 and 408, one 8 per color. They are used as the discard
             // face when the computer plays an 8.
             int tempId=i*100+108;
             Card tempCard = new Card(tempId);
        	 int resourceId = getResources().getIdentifier("card"+tempId, "drawable", myContext.getPackageName());
        	 Bitmap tempBitmap = BitmapFactory.decodeResource(myContext.getResources(), resourceId);
	    	 scaledCardW=(screenW/8);
	    	 scaledCardH=(int)(scaledCardW*1.28);
        	 Bitmap scaledBitmap = Bitmap.createScaledBitmap(tempBitmap, scaledCardW, scaledCardH, false);
             tempCard.setBitmap(scaledBitmap);            	
             eightCards.add(tempCard);
		}
	}
	
    /*Draws one card from the deck into the handToDraw param*/
	private void drawCard(List<Card> handToDraw) {
		// Cards come off the top (index 0) and go to the front of the receiving list.
		handToDraw.add(0,deck.get(0));
		deck.remove(0);
		// When the deck runs out, every discard except the top card at index 0 goes back into the
		// deck and the deck is shuffled.
		if (deck.isEmpty()) {
			for (int i=discardPile.size()-1; i>0; i--) {
				deck.add(discardPile.get(i));
				discardPile.remove(i);
				Collections.shuffle(deck, new Random());
			}
		}
	}
	
	
	/*Deals the seven first cards for each player*/
	private void dealCards() {
		// The shuffled deck deals seven cards to each player alternately, 14 cards in all.
		Collections.shuffle(deck, new Random()); //shuffles the deck
		for (int i=0; i<7; i++){
			drawCard(myHand);
			drawCard(oppHand);
		}
	}


	/*Checks if the player can play on top of the discard pile, 
	 * by checking if he has a card with either same color, same number or an 8*/
	private boolean checkForValidDraw() {
		int tempId;
		int tempRank;
		int tempSuit;
		boolean drawOK=true;
		for (int i=0;i<myHand.size();i++) {
			tempId=myHand.get(i).getId();
			tempRank=myHand.get(i).getRank();
			tempSuit=myHand.get(i).getColor();
			// This returns true only when no card matches the color or rank and none is an 8.
			if (validColor==tempSuit || validRank==tempRank || tempId==108 || tempId==208 || tempId==308 || tempId==408) {
				drawOK=false;
			}
		}
		return drawOK;
	}
    
	/*Updates the opponent hand (and discard pile) to reflect the computer player's move (draw, draw+play, play)*/
	private void makeComputerPlay() {
		int tempPlay=0;
		
		// A result of 0 is taken as no playable card. The computer then draws, losing 10 points,
		// and asks again.
		while (tempPlay==0){ //if there are no valid plays in hand, draw card(s)
            tempPlay = computerPlayer.makePlay(oppHand,validColor,validRank);
			if (tempPlay == 0) {
    			updateOppScores(-10);
    			drawCard(oppHand);
            }    			
		}
		
		// The non-short-circuit | gives the same result as || here.
		if (tempPlay==108 | tempPlay==208 | tempPlay==308 | tempPlay==408 ) {
			validRank=8;
			// Only colors 100 to 400 set a label. Any other value leaves the text empty.
			validColor=computerPlayer.chooseColor(oppHand);
			String ColorText = "";
			if (validColor==100) {
				ColorText = "Blue";
			} else if (validColor==200) {
				ColorText = "Orange";
			} else if (validColor==300) {
				ColorText = "Red";
			} else if (validColor==400) {
				ColorText = "Green";
			}
			myToast=Toast.makeText(myContext,"Opponent chose " + ColorText, Toast.LENGTH_SHORT); 
			myToast.setGravity(Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
			myToast.show(); 
		} else {
	        //takes the color and number from the numerical value of the card
	        validColor = (tempPlay/100) * 100;
			validRank= tempPlay-validColor;
		}
		//updates discard pile and opp hand
		for (int i=0;i<oppHand.size();i++) {
			Card tempCard=oppHand.get(i);
			if (tempPlay == tempCard.getId()) {
				updateOppScores(oppHand.get(i).getScoreValue());
	   			// The played card itself goes on the pile; onDraw shows an 8 in the chosen color.
	   			discardPile.add(0, oppHand.get(i));
				oppHand.remove(i);
			}
		}

		if (oppHand.isEmpty()) {
			endHand();
		}
		// Plays the sound at the current music stream volume, as its share of the maximum
        if (soundOn) {
			final AudioManager mgr = (AudioManager)myContext.getSystemService(Context.AUDIO_SERVICE);
			float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);   
			streamVolumeCurrent/=mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
   			sounds.play(playedSound, streamVolumeCurrent, streamVolumeCurrent, 1, 0, 1f); 
        }
        // The turn returns to the player after every computer move, including the one that ends
        // the hand.
        myTurn=true;
	}
	
    //this method sort of handles ending the game as well
	/*Handles the end of each hand, updates correspond scores->end of round, end of game, next game*/
	private void endHand() {
		Log.d("TAG", "nbrOfPlays: " + nbrOfPlays);
		final Dialog endHandDialog = new Dialog(myContext);
		endHandDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		endHandDialog.setContentView(R.layout.end_hand_dialog); 
		Button nextHandButton = endHandDialog.findViewById(R.id.nextHandButton);
		Button exitButton = endHandDialog.findViewById(R.id.exitButton);
		TextView endHandText = endHandDialog.findViewById(R.id.endHandText);
		
		// In round 3, emptying the hand adds 50 and the totals decide the game. A tie also records
		// the high score.
		if ((myHand.isEmpty() || oppHand.isEmpty()) && nbrOfPlays==3) {
			if (myHand.isEmpty()) {
				updateMyScores(50);
			} else if (oppHand.isEmpty()) {
    			updateOppScores(50);
			} 
			if (myScore>oppScore) {
				endHandText.setText("End of Game.\nYou reached " + myScore + " points. You won! Would you like to play again?");
				highScore=Math.max(myScore, highScore);
				updatePreferenceValue(highScore);
			} else if (oppScore>myScore) {
				endHandText.setText("End of Game.\nThe opponent reached " + oppScore + " points. Sorry, you lost. Would you like to play again?");
			} else if (oppScore==myScore) {
				endHandText.setText("End of Game.\nIt's a draw! Would you like to play again?");
				highScore=Math.max(myScore, highScore);
				updatePreferenceValue(highScore);
			}
			nextHandButton.setText("New Game");
			exitButton.setVisibility(View.VISIBLE);
			exitButton.setText("Quit");
			gameEnded=true;
		}
		Log.d("TAG", "nbrOfPlays: " + nbrOfPlays);
		// In rounds 1 and 2, the winner gets 50 and the round counter advances.
		if (myHand.isEmpty() && nbrOfPlays<3) {
			updateMyScores(50);
			endHandText.setText("You won this round and got " + myScore + " points.");
			nbrOfPlays++;
			nextHandButton.setText("Next Round");
			exitButton.setVisibility(View.INVISIBLE);
		} else if (oppHand.isEmpty() && nbrOfPlays<3) {
			updateOppScores(50);
			endHandText.setText("The opponent won this round and got " + oppScore + " points.");
			nbrOfPlays++;
			nextHandButton.setText("Next Round");
			exitButton.setVisibility(View.INVISIBLE);
		}
		Log.d("TAG", "nbrOfPlays: " + nbrOfPlays);
		nextHandButton.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			// A new game restarts at round 1 with both scores zeroed.
    			if (gameEnded) {
    				nbrOfPlays=1;
    				oppScore=0;
    				myScore=0;
    				gameEnded=false;
    			}       	
    			if (nbrOfPlays<=3) {
                	initNewHand();
                }
    			endHandDialog.dismiss();
    		}
		});
		exitButton.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			endHandDialog.dismiss();
				// This ends the whole process, not just the dialog.
				System.exit(0);
    		}
		});
    	endHandDialog.show();
	}
		
	/*Updates the player (me) score*/
	private void updateMyScores(int points) {
		myScore+=points;
	}
	
	/*Updates the opponent's scores*/
	private void updateOppScores(int points) {
		oppScore+=points;
	}
	
	/*Starts a new hand*/
	private void initNewHand() {
		
		// Whoever emptied their hand leads the next one. An opponent lead waits for its random
		// delay.
		if (myHand.isEmpty()) {
			myTurn=true;
		} else if (oppHand.isEmpty()) {
			myTurn=false;
			currentTime=System.currentTimeMillis();
			nextTime=currentTime + randomWait();
		}
		
		// All cards are gathered back into the deck before the lists are cleared and dealt again.
		deck.addAll(discardPile);
		deck.addAll(myHand);
		deck.addAll(oppHand);
		
		discardPile.clear();
		myHand.clear();
		oppHand.clear();
		dealCards();
		drawCard(discardPile);
		validColor=discardPile.get(0).getColor();
    	validRank=discardPile.get(0).getRank();
		
		if (!myTurn) {
			currentTime=System.currentTimeMillis();
			if (currentTime >= nextTime) {
				makeComputerPlay();
				nextTime=0;
			}
		}
		myToast=Toast.makeText(myContext,"Make your move", Toast.LENGTH_LONG); 
		myToast.setGravity(Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
		myToast.show(); 
	}
	
	private void updatePreferenceValue(int highScore) {
		SharedPreferences.Editor edit = preferences.edit();
		// commit() writes before returning, so the high score is stored before the dialog acts.
		edit.putInt("highScore", highScore);
		edit.commit();
	}

	/*Random delay before the opponent plays, 700-1500 ms*/
	private int randomWait() {
		Random rnd = new Random();
		int min=700;
		// nextInt(801) gives 0 to 800, so the result is 700 to 1500 inclusive.
		return rnd.nextInt((1500-min)+1)+min;
	}
	
}
