/*
 * Lazily created singleton that plays a short scale-up or scale-down on a given view. Each call
 * builds a new AnimatorSet of scaleX and scaleY animators, which play together for 50 ms. The
 * enter call grows the view from 1.0 to 1.1, and the exit call takes it from 1.1 back to 1.0. Both
 * calls do nothing for a null view.
 */
package com.selrabex.video.animation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.selrabex.video.detail.inter.OpBorderInterface;

/**
 * 详情页动画控制器
 */
public class OpDetailAnimator implements OpBorderInterface {
	
	private static OpDetailAnimator mInstance = null;
	
	/**
	 * 获取单例
	 * @return 单例
	 */
	public static OpDetailAnimator getInstance() {
		// The instance is created on first use and then returned on every later call.
		if(mInstance == null) {
			mInstance = new OpDetailAnimator();
		} 
		return mInstance;
	}
	
	private OpDetailAnimator() {
		// 私有构造方法
	}
	
	/**
	 * The child animators have no target of their own. The set's setTarget gives them the view
	 * before start.
	 */
	public void startEnterAnimSingle(View view) {
		// 按键放大动画
		if(view != null)  {
	        // 创建动画集合
	        AnimatorSet set = new AnimatorSet();
	        // 设置动画的播放时间
	        set.setDuration(50L);
	        // 创建属性X动画
	        ObjectAnimator scaleXAnimator = new ObjectAnimator();
	        scaleXAnimator.setPropertyName("scaleX");
	        scaleXAnimator.setFloatValues(1.0f, 1.1f);
	        // 创建属性Y动画
	        ObjectAnimator scaleYAnimator = new ObjectAnimator();
	        scaleYAnimator.setPropertyName("scaleY");
	        scaleYAnimator.setFloatValues(1.0f, 1.1f);
	        // 将两个动画添加到set中，并同时执行
	        set.playTogether(scaleXAnimator, scaleYAnimator);
	        // 设置属性动画的作用对象
	        set.setTarget(view);
	        // 启动动画
	        set.start();
		}
	}

	/**
	 * The animation always starts from 1.1, whatever the view's current scale. So if the enter
	 * animation is still running, the scale jumps to 1.1 first.
	 */
	public void startExitAnimSingle(View view) {
		// 创建缩小还原动画
		if (view != null) {
	        // 创建动画集合
	        AnimatorSet set = new AnimatorSet();
	        // 设置动画的播放时间
	        set.setDuration(50L);
	        // 创建属性X动画
	        ObjectAnimator scaleXAnimator = new ObjectAnimator();
	        scaleXAnimator.setPropertyName("scaleX");
	        scaleXAnimator.setFloatValues(1.1f, 1.0f);
	        // 创建属性Y动画
	        ObjectAnimator scaleYAnimator = new ObjectAnimator();
	        scaleYAnimator.setPropertyName("scaleY");
	        scaleYAnimator.setFloatValues(1.1f, 1.0f);
	        // 将两个动画添加到set中，并同时执行
	        set.playTogether(scaleXAnimator, scaleYAnimator);
	        // 设置属性动画的作用对象
	        set.setTarget(view);	        
	        // 启动动画
	        set.start();
		}
	}
}
