/*
 * Static helpers that build translate, scale and alpha animations and make the target view VISIBLE
 * first. Most start the animation at once and return it, so callers can add listeners or cancel
 * it. The goInAndOutMultiple methods stagger one translate per view and can also schedule a sound
 * per view through Sound.playDelayed.
 */
package com.belmerel.tools.views;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.belmerel.tools.sound.Sound;

import java.util.List;

public class AnimationMine {

	/**
	 * animacion de traslacion del objeto view, relativa a su propio tamaño,
	 * sin iniciarla
	 */
	public static Animation goInAndGoOutNotStartAnimation(View view, float initX, float finishX, float initY, float finishY, int duration, int startOffset, boolean repeat){
		view.setVisibility(View.VISIBLE);
		// RELATIVE_TO_SELF means the values are fractions of the view's own size: initX -1 to
		// finishX 0 slides in from one width to the left.
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, initX,
				Animation.RELATIVE_TO_SELF, finishX,
				Animation.RELATIVE_TO_SELF, initY,
				Animation.RELATIVE_TO_SELF, finishY);
		animation.setDuration(duration);
		// With repeat the animation runs forward and then reverses once, ending where it began.
		// Without it the repeat count stays 0 and REVERSE has no effect. fillAfter keeps the final
		// position.
		if (repeat)
			animation.setRepeatCount(1);
		animation.setStartOffset(startOffset);
		animation.setRepeatMode(Animation.REVERSE);
		animation.setFillAfter(true);
		return animation;
	}

	/**
	 * animacion de traslacion del objeto view, relativa a su propio tamaño,
	 * que se inicia al momento
	 */
	public static Animation goInAndGoOut(View view, float initX, float finishX, float initY, float finishY, int duration, int startOffset, boolean repeat){
		view.setVisibility(View.VISIBLE);
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, initX,
				Animation.RELATIVE_TO_SELF, finishX,
                Animation.RELATIVE_TO_SELF, initY,
                Animation.RELATIVE_TO_SELF, finishY);
		animation.setDuration(duration);
		if (repeat)
			animation.setRepeatCount(1);
		animation.setStartOffset(startOffset);
		animation.setRepeatMode(Animation.REVERSE);
		animation.setFillAfter(true);
		view.startAnimation(animation);
		return animation;
	}

	public static Animation scaleOut(View view, int fromX, int toX, int fromY, int toY, int duration, int delay){
		view.setVisibility(View.VISIBLE);
		// The pivot is the view's centre, so it grows or shrinks in place. The factors are ints,
		// e.g. 1 to 0 shrinks the view to nothing.
		Animation animation = new ScaleAnimation(fromX, toX, fromY, toY, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
		animation.setDuration(duration);
		animation.setStartOffset(delay);
		animation.setFillAfter(true);
		view.startAnimation(animation);
		return animation;
	}

	public static Animation goInAndOutMultiple(List<View> listView, int initX, int finishX, int initY, int finishY, int duration, int delayBetweenViews, boolean repeat){
		Animation animationMine = null;
		int delayActual = 0;
		for(View view : listView){
			// Each view starts delayBetweenViews after the previous one: with 200 the offsets are
			// 0, 200 and 400. Returns the last view's animation, or null for an empty list.
			animationMine = goInAndGoOut(view, initX, finishX, initY, finishY, duration, delayActual, repeat);
			delayActual +=  delayBetweenViews;
			view.startAnimation(animationMine);
		}
		return animationMine;
	}

	public static Animation goInAndOutMultiple(List<View> listView, int initX, int finishX, int initY, int finishY, int duration, int delayBetweenViews, boolean repeat, int[] arraySounds){
		Animation animationMine = null;
		int delayActual = 0;
		int i = 0;
		for(View view : listView){
			animationMine = goInAndGoOut(view, initX, finishX, initY, finishY, duration, delayActual, repeat);
			// Each view's sound plays when its first pass ends, at offset plus duration: with
			// duration 500 and delay 200, at 500, 700 and 900 ms. arraySounds needs at least as
			// many entries as listView.
			Sound.playDelayed(arraySounds[i], false, delayActual + duration, view);
			delayActual +=  delayBetweenViews;
			view.startAnimation(animationMine);
			i++;
		}
		return animationMine;
	}

	/**
	 * @param botoniIn true para aparecer, false para desaparecer
	 */
	public static Animation alphaAnimationIn(View view, boolean botoniIn, int duration, int delay){
		view.setVisibility(View.VISIBLE);
		Animation animation;
		if(botoniIn)
		{
			animation = new AlphaAnimation(0.0f, 1.0f);
		}else{
			animation = new AlphaAnimation(1.0f, 0.0f);
		}
		animation.setDuration(duration);
		animation.setStartOffset(delay);
		animation.setFillAfter(true);
		// fillAfter holds the final alpha, so a fade-out leaves the view unseen even though its
		// visibility stays VISIBLE.
		view.startAnimation(animation);
		return animation;
	}

	public static Animation alphaAnimation(List<View> listView){
		Animation animation;
		animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setDuration(1000);
		// Repeats forever, fading out and back in until cleared. One Animation instance is
		// shared by all views.
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.REVERSE);
		for(final View view : listView) {
			view.startAnimation(animation);
		}
		return animation;
	}

	public static Animation alphaAnimation(List<View> listView, int numRepets){
		Animation animation;
		animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setDuration(1000);
		// The animation plays numRepets+1 times, alternating fade-out and fade-in. With no
		// fillAfter the view returns to full opacity at the end, e.g. 2 gives out, in, out and
		// then a jump back to opaque.
		animation.setRepeatCount(numRepets);
		animation.setRepeatMode(Animation.REVERSE);
		for(final View view : listView) {
			view.startAnimation(animation);
		}
		return animation;
	}

	public static Animation alphaAnimation(View view, float alpha){
		Animation animation;
		animation = new AlphaAnimation(1.0f, alpha);
		animation.setDuration(1000);
		animation.setFillAfter(true);
		view.startAnimation(animation);
		return animation;
	}
}
