/*
 * Marks one view as selected and clears the selection on the other TextViews in the list, so a row
 * shows a single active choice.
 */
package com.pelvivex.xpinyin.utils;

import android.view.View;
import android.widget.TextView;

import java.util.List;

public class CommonUtils {

	public static void setBtnTextColor(View v, List<TextView> textViews){
		for(TextView textView : textViews){
			// Matches by view id, so views sharing v's id keep their current state.
			if(v.getId() != textView.getId()){
				textView.setSelected(false);
			}
		}
		v.setSelected(true);
	}

}
