/*
 * Shows a topic screen: a header with title, description, colours and cover image above a paged
 * list of topic resources loaded through SpecialTopicPresenter. onCreateView binds the views,
 * reads the topic key from the arguments and builds the presenter. Each loadData call passes that
 * key to the presenter, and results arrive through showSpecialTopic, which either appends a page
 * or rebinds the header and replaces the list. After each delivery with a non-empty key, a
 * one-second RxJava timer plays a prompt tone through SoundPoolManager. The back button routes
 * through MediaPlayAspect.playClickSound with finishing the host activity as the wrapped action,
 * and onDestroy releases the presenter, the timer and any playing sound.
 */
package com.evronia.yayagushi.module.label.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.base.BaseRecyclerAdapter;
import com.evronia.yayagushi.base.BaseRecyclerFragment;
import com.evronia.yayagushi.model.label.SpecialTopicInfo;
import com.evronia.yayagushi.module.label.mvp.contract.SpecialTopicContract;
import com.evronia.yayagushi.module.label.mvp.model.SpecialTopicDataModel;
import com.evronia.yayagushi.module.label.mvp.presenter.SpecialTopicPresenter;
import com.evronia.yayagushi.module.label.ui.adapter.SpecialTopicAdapter;
import com.evronia.yayagushi.module.label.ui.decoration.SpecialTopicDecoration;
import com.evronia.yayagushi.utils.CoverUtils;
import com.evronia.yayagushi.utils.FrescoUtils;
import com.evronia.yayagushi.utils.SoundPoolManager;
import com.evronia.yayagushi.utils.Utils;
import com.evronia.yayagushi.view.CircleTextView;
import com.evronia.yayagushi.view.RoundDraweeView;
import com.evronia.yayagushi.view.font.FontTextView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.annotation.Annotation;
import java.util.concurrent.TimeUnit;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

public class SpecialTopicFragment extends BaseRecyclerFragment<SpecialTopicInfo.SpecialTopicResource> implements
    SpecialTopicContract.View {

  /**
   * Static join-point description for finishActivity, filled by initJoinPoints from the static
   * initializer before any instance can exist.
   */
  private static JoinPoint.StaticPart finishActivityPoint = null;

  /**
   * The arguments may carry the string "publish_value", which initData reads as the topic key.
   */
  public static SpecialTopicFragment newInstance(Bundle args) {
    SpecialTopicFragment fragment = new SpecialTopicFragment();
    fragment.setArguments(args);
    return fragment;
  }

  private View rootView;
  private RoundDraweeView ipImage;
  private FontTextView titleView;
  private FontTextView contentView;
  private ConstraintLayout containerLayout;
  private CircleTextView buttonBgView;
  /**
   * Topic key: empty when there are no arguments, null when the key is absent; TextUtils.isEmpty
   * treats both alike, and either one turns off the delayed tone.
   */
  private String publishValue;

  private SpecialTopicPresenter presenter;
  /**
   * Timer from the latest schedulePlayback call; each new call overwrites this reference, and
   * onDestroy disposes whatever it holds.
   */
  private Disposable timerDisposable;

  @Override
  protected View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container) {
    rootView = inflater.inflate(R.layout.special_topic_fragment, container, false);
    // Views are bound and the presenter is created here. loadData uses presenter, so it must not
    // run before this method.
    bindViews();
    initData();
    return rootView;
  }

  @Override
  protected void loadData(int loadType) {
    presenter.loadTopic(loadType, publishValue, 20);
  }

  @Override
  public void showSpecialTopic(SpecialTopicInfo data, int loadType) {
    // 2 means a further page is appended to the list
    if (loadType == 2) {
      adapter.addData(data.topicResourceList);
    } else {
      bindHeader(data);
      adapter.setData(data.topicResourceList);
    }
    // Runs for every delivery, appended pages included, so each one schedules another delayed
    // tone.
    schedulePlayback();
  }

  /**
   * Any exception stops binding at the failing step and is only logged, so later views keep their
   * old values; for example, a malformed backgroundColor makes Color.parseColor throw
   * IllegalArgumentException, which skips the button colour and the cover image.
   */
  private void bindHeader(SpecialTopicInfo info) {
    try {
      titleView.setText(info.topicName);
      contentView.setText(info.description);
      // An empty or null colour falls back to the resource colour; otherwise a string such as
      // "#FFAA00" is parsed.
      containerLayout.setBackgroundColor(TextUtils.isEmpty(info.backgroundColor) ? getResources().getColor(
          R.color.color_topic_bg_color) : Color.parseColor(info.backgroundColor));
      // With no button colour, the CircleTextView keeps whatever colour it already has.
      if (!TextUtils.isEmpty(info.buttonColor)) {
        buttonBgView.setColor(info.buttonColor);
      }
      FrescoUtils.loadImage(ipImage, CoverUtils.withSize472x408(info.backgroundCover));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Factory hooks of BaseRecyclerFragment that supply the list decoration and the adapter for
   * SpecialTopicResource items.
   */
  @Override
  protected RecyclerView.ItemDecoration createItemDecoration() {
    return new SpecialTopicDecoration();
  }

  @Override
  protected BaseRecyclerAdapter<SpecialTopicInfo.SpecialTopicResource> createAdapter() {
    return new SpecialTopicAdapter();
  }

  /**
   * Needs rootView to be inflated first; recyclerView is the field inherited from
   * BaseRecyclerFragment, set here from this layout.
   */
  private void bindViews() {
    RoundDraweeView backView = (RoundDraweeView) rootView.findViewById(R.id.iv_back);
    ipImage = (RoundDraweeView) rootView.findViewById(R.id.iv_ip_image);
    titleView = (FontTextView) rootView.findViewById(R.id.tv_title);
    contentView = (FontTextView) rootView.findViewById(R.id.tv_content);
    containerLayout = (ConstraintLayout) rootView.findViewById(R.id.fl_container);
    buttonBgView = (CircleTextView) rootView.findViewById(R.id.tv_btn_bg);
    recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_list);
    backView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Goes through finishActivity so the MediaPlayApply advice wraps the finish.
        finishActivity();
      }
    });
  }

  private void initData() {
    publishValue = getArguments() == null ? "" : getArguments().getString("publish_value");
    // The presenter gets this fragment as its contract view.
    presenter = new SpecialTopicPresenter(new SpecialTopicDataModel(), this);
  }

  // Woven by AspectJ: the click sound aspect runs around finishHost
  @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
  private void finishActivity() {
    // Builds a join point for this call and wraps finishHost in AjcClosure1, with this fragment
    // and the join point as its state. It hands the closure and the method's MediaPlayApply
    // annotation to MediaPlayAspect.playClickSound, so finishHost runs only when that advice
    // proceeds through the closure.
    try {
      JoinPoint joinPoint = Factory.makeJP(finishActivityPoint, this, this);
      MediaPlayAspect aspectOf = MediaPlayAspect.getInstance();
      ProceedingJoinPoint aroundClosure =
          new AjcClosure1(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648);
      // The annotation is found by reflection on first use and cached in a static field, so later
      // clicks skip getDeclaredMethod.
      Annotation annotation = finishActivityAnnotation;
      if (annotation == null) {
        annotation = SpecialTopicFragment.class.getDeclaredMethod("finishActivity").getAnnotation(MediaPlayApply.class);
        finishActivityAnnotation = annotation;
      }
      aspectOf.playClickSound(aroundClosure, (MediaPlayApply) annotation);
    } catch (Throwable throwable) {
      throw sneakyThrow(throwable);
    }
  }

  static final void finishHost(SpecialTopicFragment fragment, JoinPoint filler) {
    // getActivity is null once the fragment is detached, and then nothing is finished.
    if (fragment.getActivity() != null) {
      fragment.getActivity().finish();
    }
  }

  @Override
  public View getContainerView() {
    return containerLayout;
  }

  private void schedulePlayback() {
    // With a non-empty key, waits one second on the io scheduler, then on the main thread plays
    // the prompt tone for the key converted by Utils.parseLongOrZero.
    if (!TextUtils.isEmpty(publishValue)) {
      timerDisposable = Observable.timer(1000L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
              SoundPoolManager.getInstance()
                  .playPromptTone(Utils.parseLongOrZero(publishValue), 12);
            }
          });
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Presenter and timer are null-checked because onCreateView or a delivery may never have
    // happened; disposing the timer keeps a pending tone from playing after destruction.
    if (presenter != null) {
      presenter.onDestroy();
    }

    if (timerDisposable != null) {
      timerDisposable.dispose();
    }
    SoundPoolManager.getInstance().stopSound();
  }

  static {
    // Runs once when the class loads, so finishActivityPoint is set before Factory.makeJP reads
    // it.
    initJoinPoints();
  }

  private static void initJoinPoints() {
    Factory factory = new Factory("SpecialTopicFragment.java", SpecialTopicFragment.class);
    // Describes finishActivity as a method-execution join point in this class, with no parameters
    // and a void return.
    finishActivityPoint = factory.makeSJP("method-execution",
        factory.makeMethodSig("2", "finishActivity", "com.evronia.yayagushi.module.label.ui.fragment.SpecialTopicFragment", "",
            "", "", "void"), 110);
  }

  /**
   * Cache for the MediaPlayApply annotation of finishActivity, filled on its first call.
   */
  private static Annotation finishActivityAnnotation;

  // Rethrows any throwable without declaring it
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // T is erased, so the cast checks nothing and the original throwable propagates; the
    // RuntimeException return type only lets callers write throw sneakyThrow(...).
    throw (T) thrown;
  }

  /**
   * Around-closure whose state is [fragment, joinPoint]; run ignores its argument, calls
   * finishHost with the stored pair and returns null for the void method.
   */
  public static class AjcClosure1 extends AroundClosure {
    public AjcClosure1(Object[] objArr) {
      super(objArr);
    }

    @Override
    public Object run(Object[] state) {
      SpecialTopicFragment.finishHost((SpecialTopicFragment) this.state[0], (JoinPoint) this.state[1]);
      return null;
    }
  }
}
