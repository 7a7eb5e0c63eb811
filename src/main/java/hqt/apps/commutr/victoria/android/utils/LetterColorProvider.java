/*
 * Maps a string to one colour from the avatar_colors resource array, so the same string always
 * gets the same colour.
 */
package hqt.apps.commutr.victoria.android.utils;

import android.content.Context;

import hqt.apps.commutr.victoria.R;

public class LetterColorProvider {
	
	public static int getColorForLetter(Context context, String letter) {
		return pickColor(context, letter);
	}

	private static int pickColor(Context context, String letter) {        
		int[] avatarColors = context.getResources().getIntArray(R.array.avatar_colors);        
		// Example: "A" hashes to 65, so with eight colours this picks index 1.
		int color = Math.abs(letter.hashCode()) % avatarColors.length;
	    return avatarColors[color];
	}

}
