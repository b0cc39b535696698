/*
 * Creates full-width, content-height popups and toggles them. initPopup configures a popup, and
 * openPopUPWindow hides it if it is showing or else shows it.
 */
package com.drametro.parent.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.drametro.parent.unicom.R;

public class PopupTool {


	public PopupWindow initPopup(View view,Context mContext){
		
		System.out.println("initPopup---");
		
		
		PopupWindow pop = new PopupWindow(view,LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		pop.setOutsideTouchable(true); // 可以点掉（点pop外部，pop消失）
		// Focus lets the popup take key input, including back presses that close it.
		pop.setFocusable(true); // 获取焦点
		pop.setBackgroundDrawable(mContext.getResources().getDrawable(
				R.drawable.pop_menu_bg));
		return pop;
	}

	public void openPopUPWindow(View v, PopupWindow pop) {
	
		System.out.println("openPopUPWindow(v, pop);----");
	    if(pop.isShowing())
	    {
	      pop.dismiss();
	    }
	    else
	    {
	      // Gravity.TOP with zero offsets pins it to the top of the window that v belongs to.
	      pop.showAtLocation(v, Gravity.TOP,0, 0);
	    }
	  }
}
