/*
 * Shows a dialog whose text combines a nickname and a VIP day count, both stored in the fragment
 * arguments by newInstance. initContentView defers showRewardText until the text view has been
 * measured. At that point the nickname is cut with "..." so the filled text fits a budget of three
 * view widths, and both inserted pieces are styled through TextSpanUtil. The close button
 * dismisses the dialog. The account link starts a JumpUtils destination and then dismisses. Both
 * clicks pass through MediaPlayAspect.aroundMediaPlayApply with their MediaPlayApply annotation
 * before the closure runs the action.
 */
package com.evronia.yayagushi.module.account.ui.dialog;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;

import com.evronia.lib.common.utils.StringUtil;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.base.dialog.BaseDialogFragment;
import com.evronia.yayagushi.cfglib.Cfg;
import com.evronia.yayagushi.pt.JumpUtils;
import com.evronia.yayagushi.utils.TextSpanUtil;
import com.evronia.yayagushi.view.font.FontTextView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

/**
 * desc:注册赠送Vip弹窗
 */
public class RegisterRewardDialogFragment extends BaseDialogFragment {

  /**
   * Prefixing the keys with Cfg.getPackageName() ties them to the app package; newInstance and
   * showRewardText must use the same constants.
   */
  private static final String nickNameExtraKey = Cfg.getPackageName() + ".EXTRA_NICK_NAME";
  private static final String vipDayExtraKey = Cfg.getPackageName() + ".EXTRA_VIP_DAY";

  /**
   * Finds the room left for the nickname by measuring the content template with an empty nickname
   * and subtracting that from three times the view's width. Example: a width of 300 px gives 900,
   * and a template of 700 leaves 200. A 260 px name exceeds that, so with "..." at 20 px,
   * characters are dropped from the end until the name fits in 180.
   */
  private String ellipsizeNickName(FontTextView contentTextView, String nickName,
      String dayStr) {
    if (StringUtil.isEmpty(nickName)) {
      return "";
    }
    Paint paint = contentTextView.getPaint();
    // Formatting with an empty nickname makes the measured width cover only the fixed text and the
    // day phrase.
    String fullText = getString(R.string.register_reward_content, "", dayStr);
    // If the view had not been measured yet, the width would be 0 and the budget negative; any
    // non-empty name would then shrink to a bare "...".
    float availableWidth =
        (contentTextView.getMeasuredWidth() * 3) - paint.measureText(fullText);
    //昵称超过限定的3行的时候需要添加省略号
    float nickNameWidth = paint.measureText(nickName);
    if (nickNameWidth > availableWidth) {
      String limitString = "...";
      float limitWidth = paint.measureText(limitString);
      float remainWidth = availableWidth - limitWidth;

      // Safe to cut one character because the empty case returned above. Starting one shorter
      // guarantees that at least one character is removed before "..." is added.
      String tempName = nickName.substring(0, nickName.length() - 1);
      // If the loop empties the name, the length test stops it and the result is "..." alone.
      while (paint.measureText(tempName) > remainWidth && tempName.length() > 0) {
        tempName = tempName.substring(0, tempName.length() - 1);
      }
      nickName = tempName + limitString;
    }
    return nickName;
  }

  private void showRewardText(final FontTextView contentTextView) {
    Bundle args = getArguments();
    // Without arguments the text is never set and the layout's own text stays.
    if (args == null) {
      return;
    }
    // Queued on the view's handler so it runs after initContentView returns and the view has been
    // laid out; ellipsizeNickName depends on getMeasuredWidth being real.
    contentTextView.post(new Runnable() {

      @Override
      public void run() {
        String nickName = args.getString(nickNameExtraKey);
        String dayStr = args.getString(vipDayExtraKey);
        // The day count is wrapped into its phrase first, so the template measured for ellipsizing
        // holds exactly the day text that is shown.
        dayStr = getString(R.string.register_reward_vip, dayStr);
        nickName = ellipsizeNickName(contentTextView, nickName, dayStr);

        String fullText = getString(R.string.register_reward_content, nickName, dayStr);
        // The shortened nickname and the day phrase are the substrings located in fullText and
        // styled with color_e78e6b and dimen_16.
        TextSpanUtil.applyColoredTextSpans(contentTextView, new String[]{nickName, dayStr},
            fullText,
            getResources().getColor(R.color.color_e78e6b), getResources().getDimensionPixelSize(R.dimen.dimen_16), false, null);
      }
    });
  }

  @Override
  protected boolean cancelTouchOutSide() {
    // Returns false for the base dialog's touch-outside setting, so the close button and the
    // account link are the exits shown here.
    return false;
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.account_dlg_register_reward;
  }

  @Override
  protected void initContentView(View contentView) {
    FontTextView contentTextView = contentView.findViewById(R.id.content_tv);
    FontTextView accountTextView = contentView.findViewById(R.id.ftv_account);
    showRewardText(contentTextView);

    contentView.findViewById(R.id.ib_close).setOnClickListener(new CloseClickListener(this));
    accountTextView.setOnClickListener(new AccountClickListener(this));
  }

  /**
   * Both values go into the arguments Bundle, so they are still available to showRewardText after
   * the fragment is recreated.
   */
  public static RegisterRewardDialogFragment newInstance(String nickName, String vipDay) {
    RegisterRewardDialogFragment fragment = new RegisterRewardDialogFragment();
    Bundle bundle = new Bundle();
    bundle.putString(nickNameExtraKey, nickName);
    bundle.putString(vipDayExtraKey, vipDay);
    fragment.setArguments(bundle);
    return fragment;
  }

    /**
     * Static listener holding the dialog explicitly; dismissOnClose is the action run once the
     * aspect proceeds.
     */
    static class CloseClickListener implements View.OnClickListener {
      private static JoinPoint.StaticPart onClickStaticPart = null;
      private static Annotation onClickAnnotation;
      final RegisterRewardDialogFragment fragment;

      static {
        // The join-point static part is built once per class load and reused by every click.
        initStaticParts();
      }

      CloseClickListener(RegisterRewardDialogFragment fragment) {
        this.fragment = fragment;
      }

      private static void initStaticParts() {
        Factory factory;
        onClickStaticPart = (factory = new Factory("RegisterRewardDialogFragment.java", CloseClickListener.class))
            .makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                    "com.evronia.yayagushi.module.account.ui.dialog.RegisterRewardDialogFragment$CloseClickListener", "android.view.View",
                    "v", "", "void"), 56);
      }

      static final void dismissOnClose(CloseClickListener listener, View view, JoinPoint joinPoint) {
        listener.fragment.dismiss();
      }

      @Override
      @MediaPlayApply(value = "btn_default_click_voice.mp3")
      public void onClick(View view) {
        try {
          // Join point with this listener as this and target and the clicked view as its argument;
          // AjcClosure1 later routes to dismissOnClose.
          JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
          MediaPlayAspect aspect = MediaPlayAspect.aspectOf();
          Object[] args = {this, view, joinPoint};
          ProceedingJoinPoint proceedingJoinPoint = new AjcClosure1(args)
              .linkClosureAndJoinPoint(69648);
          // 缓存 onClick 上的 MediaPlayApply 注解
          Annotation annotation = onClickAnnotation;
          // The MediaPlayApply annotation is looked up reflectively once and cached statically for
          // later clicks.
          if (annotation == null) {
            annotation = CloseClickListener.class.getDeclaredMethod("onClick", View.class)
                .getAnnotation(MediaPlayApply.class);
            onClickAnnotation = annotation;
          }
          // 交由 MediaPlayAspect 环绕执行点击逻辑
          aspect.aroundMediaPlayApply(proceedingJoinPoint, (MediaPlayApply) annotation);
        } catch (Throwable throwable) {
          // Propagates any failure, checked or not, without wrapping it.
          throw sneakyThrow(throwable);
        }
      }

      private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
      }

        public static class AjcClosure1 extends AroundClosure {
          public AjcClosure1(Object[] args) {
            super(args);
          }

          @Override
          public Object run(Object[] args) {
            // Unpacks the listener, view and join point captured in the closure state.
            CloseClickListener.dismissOnClose((CloseClickListener) state[0],
                (View) state[1], (JoinPoint) state[2]);
            return null;
          }
        }
    }

    static class AccountClickListener implements View.OnClickListener {
      private static JoinPoint.StaticPart onClickStaticPart = null;
      private static Annotation onClickAnnotation;
      final RegisterRewardDialogFragment fragment;

      static {
        initStaticParts();
      }

      AccountClickListener(RegisterRewardDialogFragment fragment) {
        this.fragment = fragment;
      }

      private static void initStaticParts() {
        Factory factory;
        onClickStaticPart = (factory = new Factory("RegisterRewardDialogFragment.java", AccountClickListener.class))
            .makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                    "com.evronia.yayagushi.module.account.ui.dialog.RegisterRewardDialogFragment$AccountClickListener", "android.view.View",
                    "v", "", "void"), 63);
      }

      /**
       * Static counterpart for the account link; onAccountClick runs only through the closure.
       */
      static final void onAccountClick(AccountClickListener listener, View view, JoinPoint joinPoint) {
        // 进入帐户页
        JumpUtils.getInstance().createParameter(34).start(listener.fragment.getActivity());
        listener.fragment.dismiss();
      }

      @Override
      @MediaPlayApply(value = "btn_default_click_voice.mp3")
      public void onClick(View view) {
        try {
          // Same setup as CloseClickListener; AjcClosure1 here ends in onAccountClick.
          JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
          MediaPlayAspect aspect = MediaPlayAspect.aspectOf();
          Object[] args = {this, view, joinPoint};
          ProceedingJoinPoint proceedingJoinPoint = new AjcClosure1(args)
              .linkClosureAndJoinPoint(69648);
          // 缓存 onClick 上的 MediaPlayApply 注解
          Annotation annotation = onClickAnnotation;
          if (annotation == null) {
            annotation = AccountClickListener.class.getDeclaredMethod("onClick", View.class)
                .getAnnotation(MediaPlayApply.class);
            onClickAnnotation = annotation;
          }
          // 交由 MediaPlayAspect 环绕执行点击逻辑
          aspect.aroundMediaPlayApply(proceedingJoinPoint, (MediaPlayApply) annotation);
        } catch (Throwable throwable) {
          // Rethrows whatever the aspect or the reflective lookup raised.
          throw sneakyThrow(throwable);
        }
      }

      private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
      }

        public static class AjcClosure1 extends AroundClosure {
          public AjcClosure1(Object[] args) {
            super(args);
          }

          @Override
          public Object run(Object[] args) {
            // Forwards the captured state to onAccountClick.
            AccountClickListener.onAccountClick((AccountClickListener) state[0],
                (View) state[1], (JoinPoint) state[2]);
            return null;
          }
        }
    }
}
