/*
 * A ViewPager whose touch handling catches and drops any IllegalArgumentException thrown by the
 * base class.
 */
package com.belvivio.dogoodsoftjiami.photoalbum.bean;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CFixedViewPager extends ViewPager { 
	   
    public CFixedViewPager(Context context, AttributeSet attrs) { 
        super(context, attrs); 
    } 

    public CFixedViewPager(Context context) { 
        super(context); 
    } 
   
    /** 
     * 忽略触摸处理中抛出的illegalArgumentException 异常
     */ 
    @Override 
    public boolean onTouchEvent(MotionEvent ev) { 
        // Stays false if the base call throws, so the event is reported as unhandled.
        boolean ret=false; 
        try { 
            ret=super.onTouchEvent(ev); 
        } catch (IllegalArgumentException e) { 
        	
        } 
        return ret; 
    } 
   
    @Override 
    public boolean onInterceptTouchEvent(MotionEvent ev) { 
        // False after an exception means the event is not intercepted and goes on to the children.
        boolean ret=false; 
        try { 
            ret=super.onInterceptTouchEvent(ev); 
        } catch (IllegalArgumentException e) { 
        	
        } 
        return ret; 
    } 
}
