/*
 * GridView that measures itself at the full height of all its rows, so it can sit inside another
 * scrolling list without a scroll area of its own.
 */
package com.lorrazo.weixun.msgview.bbs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class NoScrollGridView extends GridView {
	  /**
     * 屏蔽滑动
     */
	 public NoScrollGridView(Context context) {
	        super(context);
	    }
	    
	    public NoScrollGridView(Context context, AttributeSet attrs) {
	        super(context, attrs);
	    }
	    
	    public NoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
	        super(context, attrs, defStyle);
	    }
	    
	    @Override
	    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	        // Height is AT_MOST a huge value, so the grid asks for every row. MAX_VALUE is shifted
	        // right by two because the top two bits of a MeasureSpec hold the mode.
	        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);  
	        super.onMeasure(widthMeasureSpec, expandSpec);
	    }
}
