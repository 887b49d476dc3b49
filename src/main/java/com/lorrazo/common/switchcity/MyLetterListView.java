/*
 * Vertical index bar that draws 27 labels, '#' then A to Z, each in an equal slice of the view's
 * height. A touch is mapped to the slice under it, and on down or move into a new slice other than
 * '#' the registered listener gets that letter and the slice is drawn highlighted. Lifting the
 * finger clears the highlight and the pressed shading. The city picker registers a listener that
 * scrolls its list to the letter.
 */
package com.lorrazo.common.switchcity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MyLetterListView extends View {

	public interface OnLetterChangedListener
    {
        void onLetterChanged(String letter);
    }

    /**
     * The order fixes the touch mapping: slice i of the height belongs to letters[i].
     */
    private String[] letters = new String[]{"#","A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};
    /**
     * -1 means no letter is highlighted.
     */
    private int selectedIndex = -1;
    private Paint paint = new Paint();
    private OnLetterChangedListener listener;
    /**
     * True from a down or move until the next up; picks the background shade in onDraw.
     */
    private boolean pressed = false;
    public MyLetterListView(Context context) {
        super(context);
    }

    public MyLetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyLetterListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) 
    {
        super.onDraw(canvas);

        if (pressed){
        	// A translucent dark backdrop while the finger is on the bar, otherwise a fully
        	// transparent one.
        	canvas.drawColor(Color.parseColor("#40000000"));
        }else{
        	canvas.drawColor(Color.parseColor("#00ffffff"));
        }
        
        int height = getHeight();
        int width = getWidth();
        // Integer division, so a 600 px view gives 22 px slices and leaves 6 px unused at the
        // bottom.
        int singleHeight = height / letters.length;

        for (int i = 0; i < letters.length; i++)
        {
            paint.setColor(Color.parseColor("#666666"));
            float textSize = getResources().getDimension(com.lorrazo.common.ResourceIds.Dimens.letterTextSize);  
            paint.setTextSize(textSize);  
            paint.setTypeface(Typeface.DEFAULT_BOLD);            
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setAntiAlias(true); 
            
            if (i == selectedIndex)
            {
                paint.setColor(Color.parseColor("#3399ff"));
                paint.setFakeBoldText(true);
            }
            float xPos = width / 2;
            // The text baseline sits at the bottom of slice i; with 22 px slices, i = 2 gives y =
            // 66.
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(letters[i], xPos, yPos, paint);
            // reset drops the highlight colour and fake bold, which is why every style setting is
            // applied again on each pass.
            paint.reset();
        }
    }    
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) 
    {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldSelectedIndex = selectedIndex;
        final OnLetterChangedListener _listener = listener;
        // index of the letter under the touch point
        final int selectIndex = (int) (y / getHeight() * letters.length);
        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
            {
            	pressed = true;
                if (oldSelectedIndex != selectIndex)
                {
                    // Index 0 ('#'), indices past Z from touches below the view, and any touch
                    // while no listener is set are ignored. Example: y = 150 in a 540 px view
                    // gives (int)(150 / 540 * 27) = 7, which is 'G'.
                    if (_listener != null && selectIndex > 0 && selectIndex < letters.length)
                    {
                    	_listener.onLetterChanged(letters[selectIndex]);
                        selectedIndex = selectIndex;
                        invalidate();
                    }
                }
                break;
            }
            case MotionEvent.ACTION_MOVE:
            {
            	pressed = true;
                if (oldSelectedIndex != selectIndex)
                {
                    if (_listener != null && selectIndex > 0 && selectIndex < letters.length)
                    {
                    	_listener.onLetterChanged(letters[selectIndex]);
                        selectedIndex = selectIndex;
                        invalidate();
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            {
                pressed = false;
                // Back to -1, so the next touch reports its letter again even if it is the same
                // one.
                selectedIndex = -1;
                invalidate();
                break;
            }
        }
        // Returning true for every event, down included, keeps the move and up events of the
        // gesture coming to this view.
        return true;
    }
    
  
    @Override
    public boolean onTouchEvent (MotionEvent event){
		 // Plain default behaviour: dispatchTouchEvent above handles touches itself and never
		 // passes them on to this method.
		 return super.onTouchEvent(event);
	}    
    
    
    public final void setOnLetterChangedListener(OnLetterChangedListener listener)
    {
        this.listener = listener;
    }
}
