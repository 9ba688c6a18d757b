package se.talvonix.crazycoloredcards;

import java.util.List;

public class ComputerPlayer {

	/*Returns the id of a card in hand that may be played on the discard pile, or 0 if none.
	 * The 8s (wild cards) are kept for when nothing else can be played*/
	public int makePlay(List<Card> hand, int validColor, int validRank) {
		int play=0;
		for (int i=0;i<hand.size();i++) {
			Card tempCard=hand.get(i);
			if (tempCard.getRank()==8) {
				if (play==0) {
					play=tempCard.getId();
				}
			} else if (tempCard.getColor()==validColor || tempCard.getRank()==validRank) {
				return tempCard.getId();
			}
		}
		return play;
	}

	/*Returns the color (100-400) that the hand holds most of besides its 8s, so the next play can follow it*/
	public int chooseColor(List<Card> hand) {
		int[] colorCount=new int[4];
		for (int i=0;i<hand.size();i++) {
			if (hand.get(i).getRank()!=8) {
				colorCount[hand.get(i).getColor()/100-1]++;
			}
		}
		int bestColor=100;
		for (int i=1;i<4;i++) {
			if (colorCount[i]>colorCount[bestColor/100-1]) {
				bestColor=(i+1)*100;
			}
		}
		return bestColor;
	}
}
