/*
 * Builds Android property animators for views: a horizontal slide, a vertical slide with fade-out,
 * scale-in and scale-out, and a fade in-then-out pulse. Each factory only configures and returns
 * an ObjectAnimator without starting it. startAnimation chains two such animators in an
 * AnimatorSet and starts it at once. The scale-out animator also detaches its view from the parent
 * when it ends.
 */
package com.belvivia.mechanic_base.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.view.View;
import android.view.ViewGroup;

public class X3AnimationUtils {

    /**
     * Only translationX is animated, from start to end over durition milliseconds; alpha is not
     * touched.
     */
    public static ObjectAnimator createFadesInFromLtoR(View target,float start,float end,int durition,TimeInterpolator timeInterpolator){
        ObjectAnimator  tranY=ObjectAnimator.ofFloat(target,"translationX",start,end);
        tranY.setInterpolator(timeInterpolator);
        tranY.setDuration(durition);
        return tranY;
    }

    public static ObjectAnimator createFadesOutAnimator(View target
            ,float start,float end
            ,int durition,int delay){

        PropertyValuesHolder tranY= PropertyValuesHolder.ofFloat("translationY",start,end);
        // Alpha always runs from 1 to 0 whatever start and end are, so the view ends invisible but
        // stays attached.
        PropertyValuesHolder alphaaa=PropertyValuesHolder.ofFloat("alpha",1,0);
        ObjectAnimator  objectAnimator=ObjectAnimator.ofPropertyValuesHolder(target,tranY,alphaaa);
        objectAnimator.setStartDelay(delay);
        objectAnimator.setDuration(durition);
        return objectAnimator;
    }


    public static AnimatorSet startAnimation(ObjectAnimator x1,ObjectAnimator x2){
        AnimatorSet animatorSet=new AnimatorSet();
        // x2 begins only after x1 ends, so the total time is about the sum of both durations plus
        // any start delays.
        animatorSet.play(x1).before(x2);
        animatorSet.start();
        return animatorSet;
    }

    public static ObjectAnimator scaleXY(View target){
        PropertyValuesHolder sx=PropertyValuesHolder.ofFloat("scaleX",0,1);
        PropertyValuesHolder sy=PropertyValuesHolder.ofFloat("scaleY",0,1);
        ObjectAnimator objectAnimator =ObjectAnimator.ofPropertyValuesHolder(target,sx,sy);
        objectAnimator.setDuration(300);
        return objectAnimator;
    }

    public static ObjectAnimator scaleCloseXY(View target){
        PropertyValuesHolder sx=PropertyValuesHolder.ofFloat("scaleX",1,0);
        PropertyValuesHolder sy=PropertyValuesHolder.ofFloat("scaleY",1,0);
        ObjectAnimator objectAnimator =ObjectAnimator.ofPropertyValuesHolder(target,sx,sy);
        objectAnimator.setDuration(300);
        // When the animation ends the view is removed from its parent, so a closed view does not
        // stay in the layout at zero scale; a view with no parent is left as it is.
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if(target!=null){
                    ViewGroup viewParent= (ViewGroup) target.getParent();
                    if(viewParent!=null){
                        viewParent.removeView(target);
                    }
                }
            }
        });
        return objectAnimator;
    }

    public static ObjectAnimator alphaXY(View target,int duration){
        // Three keyframes make alpha rise from 0 to 1 in the first half and fall back to 0 in the
        // second, so with a duration of 600 it peaks at 300 ms.
        PropertyValuesHolder alphaa=PropertyValuesHolder.ofFloat("alpha",0,1f,0);
        ObjectAnimator  objectAnimator=ObjectAnimator.ofPropertyValuesHolder(target,alphaa);
        objectAnimator.setDuration(duration);
        return objectAnimator;
    }



}
