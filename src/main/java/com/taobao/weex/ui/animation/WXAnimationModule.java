/*
 * Runs view animations described by a WXAnimationBean on a component's host view, and exposes a
 * JS-callable transition that hands the request to the DOM manager. startAnimation is the central
 * path: it builds one ObjectAnimator from the bean's styles, then adds an optional end callback,
 * an optional timing interpolator and the duration before starting it. When the component has no
 * host view yet, the request is parked on the component as an AnimationHolder, whose execute
 * replays startAnimation with the same bean and callback.
 */
package com.taobao.weex.ui.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.dom.WXDomTask;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.view.border.BorderDrawable;
import com.taobao.weex.utils.SingleFunctionParser;
import com.taobao.weex.utils.WXLogUtils;
import com.taobao.weex.utils.WXResourceUtils;
import com.taobao.weex.utils.WXUtils;
import com.taobao.weex.utils.WXViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WXAnimationModule extends WXModule {

  /**
   * Keeps a bean and its callback together so an animation requested before the view exists can be
   * started later through execute; the private constructor means only this class creates holders.
   */
  public static class AnimationHolder {
    private WXAnimationBean wxAnimationBean;
    private String callback;

    private AnimationHolder(WXAnimationBean wxAnimationBean, String callback) {
      this.wxAnimationBean = wxAnimationBean;
      this.callback = callback;
    }

    public void execute(WXSDKInstance instance, WXComponent component) {
      startAnimation(instance, component, wxAnimationBean, callback);
    }
  }

  /**
   * support specified timing function and other method support by {@link PathInterpolatorCompat}
   */
  @Nullable
  private static Interpolator createTimeInterpolator(@NonNull WXAnimationBean wxAnimationBean) {
    // Stays null for an empty timing function or one that no case matches, and startAnimation then
    // leaves the animator's interpolator unchanged.
    Interpolator timeInterpolator = null;
    String timingFunction = wxAnimationBean.timingFunction;
    if (!TextUtils.isEmpty(timingFunction)) {
      switch (timingFunction) {
        case "ease-in":
          timeInterpolator = new AccelerateInterpolator();
          break;
        case "ease-out":
          timeInterpolator = new DecelerateInterpolator();
          break;
        case "ease-in-out":
          timeInterpolator = new AccelerateDecelerateInterpolator();
          break;
        case "linear":
          timeInterpolator = new LinearInterpolator();
          break;
        default:
          //cubic-bezier(0.0,0.0,1.0,1.0)
          try {

            // Any other value is read as cubic-bezier with float arguments, so
            // "cubic-bezier(0.25,0.1,0.25,1)" yields [0.25, 0.1, 0.25, 1.0] and a path
            // interpolator with control points (0.25,0.1) and (0.25,1); any other argument count
            // gives no interpolator, and a RuntimeException thrown while parsing is caught below.
            List<Float> params = new SingleFunctionParser<>(wxAnimationBean.timingFunction, new SingleFunctionParser.FlatMapper<Float>() {
              @Override
              public Float map(String raw) {
                return Float.parseFloat(raw);
              }
            }).parse("cubic-bezier");
            if (params != null && params.size() == 4) {
              timeInterpolator = PathInterpolatorCompat.create(params.get(0), params.get(1), params.get(2), params.get(3));
            }
          }catch (RuntimeException e){
            // malformed timing function: no interpolator
          }
      }
    }
    return timeInterpolator;
  }

  @Nullable
  public static Animator.AnimatorListener createAnimatorListener(final WXSDKInstance mWXSDKInstance, @Nullable final String callBack) {
    // No listener is built for an empty callback id; otherwise the JS callback fires with an empty
    // map when the animation ends, or an error is logged if the instance was null.
    if (!TextUtils.isEmpty(callBack)) {
      Animator.AnimatorListener mAnimatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animator) {
          if(mWXSDKInstance == null){
            WXLogUtils.e("WXRenderStatement-onAnimationEnd mWXSDKInstance == null NPE");
            return;
          }
          WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(),
                  callBack,
                  new HashMap<String, String>());
        }
      };
      return mAnimatorListener;
    } else {
      return null;
    }
  }

  /**
   * main logic for starting an animation.
   */
  public static void startAnimation(WXSDKInstance mWXSDKInstance, WXComponent component, @NonNull WXAnimationBean wxAnimationBean, @Nullable String callBack) {
    if (component == null) {
      return;
    }
    // Without a host view there is nothing to animate yet, so the request is queued on the
    // component instead of being dropped.
    if (component.getHostView() == null) {
      component.postAnimation(new AnimationHolder(wxAnimationBean, callBack));
    } else {
      try {
        // The SDK viewport width is used to convert width and height targets to pixels; a null
        // animator (no target or no styles) returns here, and the callback never fires.
        Animator animatorSet = createAnimator(wxAnimationBean, component.getHostView(), WXSDKInstance.getViewPortWidth());
        if (animatorSet == null) {
          return;
        }
        Animator.AnimatorListener listener = createAnimatorListener(mWXSDKInstance, callBack);
        // Only below API 18 is the host view given a hardware layer before the animator starts.
        if (Build.VERSION.SDK_INT < 18) {
          component.getHostView().setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        Interpolator timeInterpolator = createTimeInterpolator(wxAnimationBean);
        if (listener != null) {
          animatorSet.addListener(listener);
        }
        if (timeInterpolator != null) {
          animatorSet.setInterpolator(timeInterpolator);
        }
        // The duration applies to the whole animator, after the start delay set in createAnimator;
        // any RuntimeException from building or starting is logged and the animation is skipped.
        animatorSet.setDuration(wxAnimationBean.duration);
        animatorSet.start();
      } catch (RuntimeException e) {
        e.printStackTrace();
        WXLogUtils.e("", e);
      }
    }
  }

  @Nullable
  private static ObjectAnimator createAnimator(@NonNull WXAnimationBean wxAnimationBean, View target, int width) {
    // Stays null when the target or the bean's styles are null; otherwise every property holder
    // from the styles goes into one animator on the target.
    ObjectAnimator objectAnimator = null;
    if (target != null) {
      WXAnimationBean.Style styles = wxAnimationBean.styles;
      if (styles != null) {
        List<PropertyValuesHolder> holderList = styles.getHolders();
        // The view's backgroundColor property is animated with ArgbEvaluator, starting from the
        // border drawable's colour when there is one, else from a plain ColorDrawable background;
        // any other background gets no colour animation.
        if (!TextUtils.isEmpty(styles.backgroundColor)) {
          BorderDrawable borderDrawable = WXViewUtils.getBorderDrawable(target);
          if (borderDrawable != null) {
            holderList.add(PropertyValuesHolder.ofObject("backgroundColor", new ArgbEvaluator(), borderDrawable.getColor(), WXResourceUtils.getColor(styles.backgroundColor)));
          } else {
            if (target.getBackground() instanceof ColorDrawable) {
              holderList.add(PropertyValuesHolder.ofObject("backgroundColor", new ArgbEvaluator(), ((ColorDrawable) target.getBackground()).getColor(), WXResourceUtils.getColor(styles.backgroundColor)));
            }
          }
        }
        // The pivot is set on the view before the animator starts, so scaling and rotation use it
        // from the first frame.
        if (styles.getPivot() != null) {
          Pair<Float, Float> pair = styles.getPivot();
          target.setPivotX(pair.first);
          target.setPivotY(pair.second);
        }
        objectAnimator = ObjectAnimator.ofPropertyValuesHolder(target, holderList.toArray(new PropertyValuesHolder[holderList.size()]));
        objectAnimator.setStartDelay(wxAnimationBean.delay);
        // Width and height are layout params, not view properties, so a DimensionUpdateListener
        // changes them on each update, from the current layout size to the style value scaled by
        // viewport width; this happens only when the view already has layout params.
        if (target.getLayoutParams() != null && (!TextUtils.isEmpty(styles.width) || !TextUtils.isEmpty(styles.height))) {
          DimensionUpdateListener dimensionUpdateListener = new DimensionUpdateListener(target);
          ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
          if (!TextUtils.isEmpty(styles.width)) {
            dimensionUpdateListener.setWidth(layoutParams.width, (int) WXViewUtils.getRealPxByWidth(WXUtils.getFloat(styles.width), width));
          }
          if (!TextUtils.isEmpty(styles.height)) {
            dimensionUpdateListener.setHeight(layoutParams.height, (int) WXViewUtils.getRealPxByWidth(WXUtils.getFloat(styles.height), width));
          }
          objectAnimator.addUpdateListener(dimensionUpdateListener);
        }

      }
    }
    return objectAnimator;
  }

  @JSMethod
  public void transition(@Nullable String ref, @Nullable String animation, @Nullable String callback) {
    // A missing ref or animation description is ignored, and the callback is then never invoked.
    if (TextUtils.isEmpty(ref) || TextUtils.isEmpty(animation)) {
      return;
    }
    Message message = Message.obtain();
    WXDomTask wxDomTask = new WXDomTask();
    wxDomTask.instanceId = mWXSDKInstance.getInstanceId();
    wxDomTask.args = new ArrayList<>();
    wxDomTask.args.add(ref);
    wxDomTask.args.add(animation);
    wxDomTask.args.add(callback);
    // animation message for the DOM manager
    message.what = 12;
    message.obj = wxDomTask;
    // The task is posted to the DOM manager's handler after 16 ms; this method does not start the
    // animation itself.
    WXSDKManager.getInstance().getWXDomManager().sendMessageDelayed(message, 16);
  }

}
