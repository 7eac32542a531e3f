/*
 * Shows a dialog with a multiplication question whose answer the user must key in, two digits in
 * order, on a 0–9 keypad before an unlock callback fires. initContentView picks two random factors
 * whose product always has two digits and stores those digits in answer. Each keypad tap goes
 * through NumClickListener to onNumberClicked, which checks the tapped digit against the next
 * expected digit. Keypad taps and wrong answers are each handed to MediaPlayAspect.playClickSound
 * as a ProceedingJoinPoint, with a closure that holds the real work. A wrong answer shakes an icon
 * and gives a new question, and the animating flag ignores taps until the shake ends.
 */
package com.evronia.yayagushi.module.setting.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.smallestwidth.ConvertUtils;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.base.dialog.BaseDialogFragment;
import com.evronia.yayagushi.utils.DialogFragmentManager;

import java.lang.annotation.Annotation;
import java.util.Random;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

public class SafeLockFragment extends BaseDialogFragment {

    /**
     * Join point descriptors and cached MediaPlayApply annotations for the two error methods; the
     * static parts are set once in the static block and the annotations are read lazily on first
     * use.
     */
    private static JoinPoint.StaticPart secondErrorVoiceStaticPart;
    private static Annotation secondErrorVoiceAnnotation;
    private static JoinPoint.StaticPart oneErrorVoiceStaticPart;
    private static Annotation oneErrorVoiceAnnotation;

    static {
        // Runs when the class loads, so both static parts exist before any instance can call
        // secondErrorVoice or OneErrorVoice.
        initJoinPoints();
    }

    private TextView numOne ;
    private TextView numTwo ;
    TextView resultOne ;
    TextView resultTwo ;
    /**
     * The two digits of the current product, tens first, rebuilt by every refreshNumbers call.
     */
    private int[] answer;
    /**
     * Digits entered so far; a zero in slot 0 means the first digit is still pending, which works
     * because the product is at least 10, so answer[0] is never 0.
     */
    int[] entered = new int[2];

    public SafeLockFragment() {
    }

    public interface OnUnLockListeners {
        void onUnLockSuccess();
    }

    /**
     * Optional; onNumberClicked skips it when null but still dismisses.
     */
    private OnUnLockListeners unLockListener ;

    public static SafeLockFragment newInstance(OnUnLockListeners listeners) {
        SafeLockFragment fragment = new SafeLockFragment() ;
        fragment.setUnLockListener(listeners);
        return fragment ;
    }


    @Override
    public void show(FragmentManager manager, String tag) {
        // super.show runs only when isDialogShowing returns false for this manager and tag.
        if (!DialogFragmentManager.isDialogShowing(manager,tag)){
            super.show(manager, tag);
        }
    }

    public void setUnLockListener(OnUnLockListeners listener) {
        this.unLockListener = listener;
    }

    @Override
    protected int getStyle() {
        return R.style.dialog;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.setting_act_safe_lock;
    }

    @Override
    protected int getWidth() {
        // Converts a fixed width of 366 dp to pixels for the current activity.
        return ConvertUtils.dp2px(getActivity(), 366);
    }

    @Override
    protected void initContentView(View view) {
        numOne = view.findViewById(R.id.num_one_tv) ;
        numTwo = view.findViewById(R.id.num_two_tv) ;
        iconOne = view.findViewById(R.id.icon_one_iv) ;
        iconTwo = view.findViewById(R.id.icon_two_iv) ;
        resultOne = view.findViewById(R.id.result_one_tv) ;
        resultTwo = view.findViewById(R.id.result_two_tv) ;
        initRecycler(view);
        // Needs numOne and numTwo already bound, since it writes the new factors into them.
        refreshNumbers();
    }

    //数字随机刷新
    final void refreshNumbers(){
        // Example: one = 7 and two = 8 give 56, so answer becomes {5, 6} and the labels read 7 and
        // 8.
        int one = randomFirstFactor();
        int two = randomSecondFactor(one) ;
        answer = splitDigits(one * two);
        numOne.setText(String.valueOf(one));
        numTwo.setText(String.valueOf(two));
    }

    private void initRecycler(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        // Five columns over the ten digits gives two rows, 0–4 and 5–9.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            int itemOffset = getResources().getDimensionPixelSize(R.dimen.dimen_15);
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Positions 5 to 9 are the second row, so only they get a top gap, which puts
                // space between the rows but none above the first.
                if (parent.getChildAdapterPosition(view) > 4) {
                    outRect.top = itemOffset;
                }
            }
        });
        // Every digit view shares one NumClickListener, which calls back into onNumberClicked on
        // this fragment.
        recyclerView.setAdapter(new NumAdapter(getActivity(), new NumClickListener(this)));
    }

    void onNumberClicked(View view) {
        // Taps are dropped while an error shake runs, so a digit can't be checked against an
        // answer that is about to be replaced.
        if (animating){
            return;
        }
        // The tag was set to the item position by NumAdapter.bindNumber, so it equals the digit
        // shown.
        int digit = (Integer) view.getTag();
        if (entered[0] == 0) {
            if (digit == answer[0]) {
                resultOne.setText(String.valueOf(digit));
                entered[0] = digit;
            } else {
                //震动和声音提示
                OneErrorVoice();
            }
        } else {
            // Reached only after the first digit matched; with answer {5, 6}, tapping 5 then 6
            // fills both results, fires the listener and closes the dialog.
            if (digit == answer[1]) {
                resultTwo.setText(String.valueOf(digit));
                entered[1] = digit;
                if (unLockListener != null) {
                    unLockListener.onUnLockSuccess();
                }
                // Called after the listener, so the callback runs while the dialog is still
                // attached.
                dismiss();
            } else {
                //震动和声音提示
                secondErrorVoice();
            }
        }
    }

    /**
     * Builds the method-execution join point descriptors that secondErrorVoice and OneErrorVoice
     * hand to the aspect.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("SafeLockFragment.java", SafeLockFragment.class);
        secondErrorVoiceStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "secondErrorVoice",
                "com.evronia.yayagushi.module.setting.ui.fragment.SafeLockFragment", "", "", "", "void"), 143);
        oneErrorVoiceStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "OneErrorVoice", "com.evronia.yayagushi.module.setting.ui.fragment.SafeLockFragment",
                "", "", "", "void"), 161);
    }

    //交给MediaPlayAspect处理,再执行showIconTwo
    @MediaPlayApply(sounds = "safe_lock_wrong_voice.mp3")
    private void secondErrorVoice() {
        try {
            // Target and this are both the fragment, and the method takes no arguments.
            JoinPoint joinPoint = Factory.makeJP(secondErrorVoiceStaticPart, this, this);
            MediaPlayAspect aspect = MediaPlayAspect.getInstance();
            Object[] args = {this, joinPoint};
            // The closure keeps the fragment and join point in its state array; when the aspect
            // proceeds, it runs showIconTwo instead of any code in this body.
            ProceedingJoinPoint proceedingJoinPoint = new SecondErrorClosure(args).linkClosureAndJoinPoint(69648);
            // The annotation is looked up by reflection once and then reused from the static
            // field.
            Annotation annotation = secondErrorVoiceAnnotation;
            if (annotation == null) {
                annotation = SafeLockFragment.class.getDeclaredMethod("secondErrorVoice").getAnnotation(MediaPlayApply.class);
                secondErrorVoiceAnnotation = annotation;
            }
            // The sounds value of the annotation is passed along with the join point, so the
            // aspect decides when, or whether, showIconTwo runs.
            aspect.playClickSound(proceedingJoinPoint, (MediaPlayApply) annotation);
        } catch (Throwable throwable) {
            // Passes any Throwable on unchanged, checked ones included, without wrapping it.
            throw rethrow(throwable);
        }
    }

    //交给MediaPlayAspect处理,再执行showIconOne
    @MediaPlayApply(sounds = "safe_lock_wrong_voice.mp3")
    private void OneErrorVoice(){
        try {
            // Mirrors secondErrorVoice but uses the first-digit descriptor and a closure that runs
            // showIconOne, leaving resultOne empty and entered untouched.
            JoinPoint joinPoint = Factory.makeJP(oneErrorVoiceStaticPart, this, this);
            MediaPlayAspect aspect = MediaPlayAspect.getInstance();
            Object[] args = {this, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new OneErrorClosure(args).linkClosureAndJoinPoint(69648);
            Annotation annotation = oneErrorVoiceAnnotation;
            if (annotation == null) {
                annotation = SafeLockFragment.class.getDeclaredMethod("OneErrorVoice").getAnnotation(MediaPlayApply.class);
                oneErrorVoiceAnnotation = annotation;
            }
            aspect.playClickSound(proceedingJoinPoint, (MediaPlayApply) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * 分解数字
     */
    private int[] splitDigits(int num) {
        // Fixed at two slots; the factor ranges keep the product between 10 and 64, so the string
        // always has exactly two characters and no index goes out of range.
        int[] rs = new int[2];
        char[] chars = String.valueOf(num).toCharArray();
        for (int i = 0; i < chars.length; i++) {
            try {
                rs[i] = Integer.parseInt(String.valueOf(chars[i]));
            }catch(NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return rs ;
    }

    /**
     * The error icons, bound in initContentView and used by the static showIcon methods through
     * the fragment reference.
     */
    ImageView iconOne ;
    ImageView iconTwo ;
    /**
     * Set to true by shakeView and back to false in each error listener's onAnimationEnd.
     */
    boolean animating ;

    static final void showIconTwo(final SafeLockFragment fragment, JoinPoint joinPoint){
        // The second-digit error shows the icon, shakes it, and only when the shake ends hides it,
        // asks a new question and clears both entered digits and result labels.
        fragment.iconTwo.setVisibility(View.VISIBLE);
        fragment.shakeView(fragment.iconTwo, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                fragment.iconTwo.setVisibility(View.GONE);
                fragment.animating = false ;
                // A new question is needed because the old answer's first digit is already on
                // screen in resultOne.
                fragment.refreshNumbers();
                fragment.resultOne.setText("");
                fragment.resultTwo.setText("");
                fragment.entered[0] = 0 ;
                fragment.entered[1] = 0 ;
            }
        });
    }

    static final void showIconOne(final SafeLockFragment fragment, JoinPoint joinPoint){
        fragment.iconOne.setVisibility(View.VISIBLE);
        fragment.shakeView(fragment.iconOne, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Only the question changes here; resultOne is still empty and entered[0] still 0,
                // so the next tap is checked against the new first digit.
                fragment.animating = false ;
                fragment.refreshNumbers();
                fragment.iconOne.setVisibility(View.GONE);
            }
        });
    }

    private int randomFirstFactor(){
       // nextInt(7) yields 0 to 6, so the factor ranges from 2 to 8.
       return new Random().nextInt(7) + 2 ;
    }

    //保证乘积为两位数
    private int randomSecondFactor(int firstFactor){
        int bottom ;
        // The lower bound keeps the product at 10 or more: firstFactor 2 gives 5..8, 3 gives 4..8, 4
        // gives 3..8, and 5..8 gives 2..8. The upper bound of 8 keeps the maximum at 8 × 8 = 64.
        if (firstFactor < 5) {
            bottom = 7 - firstFactor ;
        }else{
            bottom = 2 ;
        }
        // nextInt returns 0 to n − 1, so the result runs from bottom to 8; for firstFactor 4,
        // bottom is 3, nextInt(6) gives 0 to 5, and the factor is 3 to 8, which gives a product of
        // at least 12.
        return new Random().nextInt(9 - bottom) + bottom ;
    }

    /**
     * Sets animating before the animation starts; only the caller's listener clears it, so that
     * listener must reset the flag or taps stay blocked.
     */
    private void shakeView(View view, Animator.AnimatorListener listener) {
        animating = true ;
        // Rotation swings between −15 and 15 degrees at each tenth of the run and ends at 0,
        // leaving the view unrotated afterwards.
        PropertyValuesHolder valuesHolder = PropertyValuesHolder.ofKeyframe(
                "rotation",
                Keyframe.ofFloat(0f, 0f),
                Keyframe.ofFloat(.1f, -15f),
                Keyframe.ofFloat(.2f, 15f),
                Keyframe.ofFloat(.3f, -15f),
                Keyframe.ofFloat(.4f, 15f),
                Keyframe.ofFloat(.5f, -15f),
                Keyframe.ofFloat(.6f, 15f),
                Keyframe.ofFloat(.7f, -15f),
                Keyframe.ofFloat(.8f, 15f),
                Keyframe.ofFloat(.9f, -15f),
                Keyframe.ofFloat(1f, 0f)
        );
        // The whole shake lasts 500 ms, which is how long taps are ignored.
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, valuesHolder).setDuration(500);
        objectAnimator.addListener(listener);
        objectAnimator.start();
    }

    /**
     * The unchecked cast to the type variable T lets a checked Throwable leave a method that
     * declares none, and the RuntimeException return type lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * A fixed keypad of ten items in which each position is also the digit it shows.
     */
    private class NumAdapter extends RecyclerView.Adapter {

        private Context context;
        private View.OnClickListener clickListener ;

        NumAdapter(Context context,View.OnClickListener onClickListener) {
            this.context = context;
            this.clickListener = onClickListener ;
        }

        @Override
        public int getItemCount() {
            // Ten items, one for each digit from 0 to 9.
            return 10;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createNumViewHolder(parent, viewType);
        }



        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindNumber((NumViewHolder) holder, position);
        }


        public void bindNumber(@NonNull NumViewHolder holder, int position) {
            holder.numText.setText(String.valueOf(position));
            // The tag is autoboxed to an Integer, which onNumberClicked unboxes to read the digit.
            holder.itemView.setTag(position);
            if (clickListener != null){
                holder.itemView.setOnClickListener(clickListener);
            }
        }

        @NonNull
        public NumViewHolder createNumViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new NumViewHolder(LayoutInflater.from(context).inflate(R.layout.setting_item_num, parent, false));
        }

        class NumViewHolder extends RecyclerView.ViewHolder {

            TextView numText;

            NumViewHolder(View itemView) {
                super(itemView);
                numText = itemView.findViewById(R.id.num_tv);
            }
        }
    }

    /**
     * Static, so it holds the fragment in a field; each click is passed to MediaPlayAspect with
     * the click-sound annotation before onNumberClicked runs.
     */
    static class NumClickListener implements View.OnClickListener {

        private static JoinPoint.StaticPart onClickStaticPart;
        private static Annotation onClickAnnotation;

        final SafeLockFragment fragment;

       static {
          // Sets onClickStaticPart before any click can build a join point from it.
          initJoinPoints();
       }

           NumClickListener(SafeLockFragment fragment) {
              this.fragment = fragment;
           }

       private static void initJoinPoints() {
          Factory factory = new Factory("SafeLockFragment.java", NumClickListener.class);
          onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.module.setting.ui.fragment.SafeLockFragment$NumClickListener", "android.view.View", "view", "", "void"), 100);
       }

       /**
        * The body the click closure runs once the aspect proceeds; the join point argument is not
        * used here.
        */
       static final void runOnClick(NumClickListener listener, View view, JoinPoint joinPoint) {
           listener.fragment.onNumberClicked(view);
       }

       @Override
       @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
       public void onClick(View view) {
          try {
                // Records the listener as target and this, with the clicked view as the single
                // argument.
                JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this,view);
                MediaPlayAspect aspect = MediaPlayAspect.getInstance();
                Object[] args = {this, view, joinPoint};
                // State order {listener, view, joinPoint} must match the casts in
                // OnClickClosure.run.
                ProceedingJoinPoint proceedingJoinPoint = new OnClickClosure(args).linkClosureAndJoinPoint(69648);
                Annotation annotation = onClickAnnotation;
                if (annotation == null) {
                   annotation = NumClickListener.class.getDeclaredMethod("onClick", View.class).getAnnotation(MediaPlayApply.class);
                   onClickAnnotation = annotation;
                }
                aspect.playClickSound(proceedingJoinPoint, (MediaPlayApply) annotation);
          } catch (Throwable throwable) {
             throw rethrow(throwable);
          }
        }

       /**
        * Works like the outer class's rethrow, so onClick can re-raise any Throwable while still
        * declaring none.
        */
       private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
          throw (T) thrown;
       }

        public static class OnClickClosure extends AroundClosure {

           public OnClickClosure (Object[] args) {
              super(args);
           }

           @Override
           public Object run(Object[] args) {
              // Reads from the state array saved at construction, not from the args parameter.
              NumClickListener.runOnClick((NumClickListener) state[0],(android.view.View) state[1], (JoinPoint) state[2]);
              return null;
           }
        }
    }

    /**
     * Closure for OneErrorVoice: state[0] is the fragment and state[1] the join point, in the
     * order that method builds them.
     */
    public static class OneErrorClosure extends AroundClosure {

       public OneErrorClosure (Object[] args) {
          super(args);
       }

       @Override
       public Object run(Object[] args) {
          SafeLockFragment.showIconOne((SafeLockFragment) state[0],(JoinPoint) state[1]);
          return null;
       }
    }

    /**
     * Closure for secondErrorVoice, with the same state layout, which leads to the reset of both
     * digits in showIconTwo.
     */
    public static class SecondErrorClosure extends AroundClosure {

       public SecondErrorClosure (Object[] args) {
          super(args);
       }

       @Override
       public Object run(Object[] args) {
          SafeLockFragment.showIconTwo((SafeLockFragment) state[0],(JoinPoint) state[1]);
          return null;
       }
    }

}
