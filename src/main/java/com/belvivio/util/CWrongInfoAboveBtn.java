/*
 * Shows a message in a TextView that fades in and then out, and keeps a button unclickable while
 * that happens. showInfo sets the text and makes the view visible, then plays an animation set;
 * its listener disables the button when the set starts, and hides the text and re-enables the
 * button when it ends.
 */
package com.belvivio.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.TextView;

/**
 * 根据错误信息让其出现在输入框的上方并闪忽一下。
 * 
 * 如果需要在输入框(final EditText et)上检测错误则需要：
 * CWrongInfoAboveBtn.showInfo(textViewOfEditText,etBtn,infoString); 
 * 其中textViewOfEditText用来显示错误信息, etBtn在错误的时候需要显示错误信息类似setClickable(false),正确的时候需要设置为setClickable(true).
 */
public class CWrongInfoAboveBtn {
    public static void showInfo(final TextView textView, final Button btn, String info) {
        textView.setText(info);
        textView.setVisibility(View.VISIBLE);

        // Passing false lets each child animation keep its own interpolator instead of sharing the
        // set's.
        AnimationSet animationSet = new AnimationSet(false);
        AlphaAnimation alphaAnimation1 = new AlphaAnimation(0, 1);
        alphaAnimation1.setDuration(800);

        AlphaAnimation alphaAnimation2 = new AlphaAnimation(1, 0);
        // The fade-out waits 800 ms, the length of the fade-in, so the two play back to back over
        // 1600 ms in total.
        alphaAnimation2.setStartOffset(800);
        alphaAnimation2.setDuration(800);

        animationSet.addAnimation(alphaAnimation1);
        animationSet.addAnimation(alphaAnimation2);

        animationSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                btn.setClickable(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                textView.setVisibility(View.INVISIBLE);
                btn.setClickable(true);
            }
        });

        textView.startAnimation(animationSet);
    }
}
