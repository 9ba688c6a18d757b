/*
 * Holds one playing card whose color and rank are split out of its numeric id, with a fixed score
 * value and an attached bitmap for drawing.
 */
package se.talvonix.crazycoloredcards;

import android.graphics.Bitmap;

public class Card {
	
	private int id;
	private int rank; //ranks 2-14 (8 is the wild card)
	private int color; //100-400, goes in this order: blue, orange, red, green
	private int scoreValue;
	private Bitmap bmp;

	
	public Card (int newId) {

		id = newId;
		// Integer division keeps the hundreds, so id 314 gives color 300 and rank 14.
		color = (id/100) * 100;
		rank = id - color;
		
		if (rank == 8) {
			scoreValue = 20;
		} else {
			scoreValue = 10;
		}
		
	}
	
	public int getScoreValue() {
		return scoreValue;
	}
	
	public void setBitmap(Bitmap newBitmap) {
		bmp = newBitmap;
	}
	
	public Bitmap getBitmap() {
		return bmp;
	}
	
	public int getId() {
		return id;
	}
	
	
	public int getColor() {
		return color;
	}
	
	public int getRank() {
		return rank;
	}

}
