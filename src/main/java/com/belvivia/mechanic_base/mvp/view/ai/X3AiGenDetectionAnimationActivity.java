/*
 * Plays a timed, multi-phase "generating" animation and then opens the generated detection result
 * list, passing on the launch extras. The phases are chained through animator end callbacks and a
 * main-thread Handler. First the start icon pulses. A typewriter message follows, and then the
 * opening container fades out. During that fade the stage panel scales in and runs three parallel
 * step sequences across eight stages. A shared wasCancelled flag is set by the cancel button,
 * onDestroy or the progress set's cancel. It stops the later phases from starting, so only a
 * natural end of the progress sequence leads to the result screen.
 */
package com.belvivia.mechanic_base.mvp.view.ai;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.camera.X3DetectionSampleAdapter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.ai.X3AiDetectionResultBean;
import com.belvivia.mechanic_base.bean.ai.X3AiFaultResponseBean;
import com.belvivia.mechanic_base.bean.ai.X3AiGenDetectionListResultBean;
import com.belvivia.mechanic_base.bean.ai.X3AskResponseBean;
import com.belvivia.mechanic_base.bean.ai.X3CreateDetectionResultBean;
import com.belvivia.mechanic_base.bean.ai.X3IssueRecordBean;
import com.belvivia.mechanic_base.bean.processsive.CommonResourceInfoParcelableBean;
import com.belvivia.mechanic_base.bean.report.X3TalkingStreamBean;
import com.belvivia.mechanic_base.bean.report.X3TalkingStreamIdInfoBean;
import com.belvivia.mechanic_base.mvp.contract.ai.X3AiIssueContract;
import com.belvivia.mechanic_base.mvp.presenter.ai.X3AiIssuePresenter;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.widget.ai.X3AiCircleProgressView;
import com.kproduce.roundcorners.RoundTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * This screen only animates. It implements the issue contract and the sample adapter's callbacks
 * with empty bodies, and the order in which the stages animate comes from the index-aligned lists
 * built in secondAnimator.
 */
public class X3AiGenDetectionAnimationActivity extends X3BaseActivity<X3AiIssuePresenter> implements X3AiIssueContract.View, View.OnClickListener, X3DetectionSampleAdapter.ItemCallback, X3DetectionSampleAdapter.OnReferenceSelectListener {
    /**
     * Scroll container of the stage list; secondAnimator also uses it as the timer for its two
     * delayed posts.
     */
    NestedScrollView nsv_progress;
    /**
     * Each stage has a ring (pv_), an image (iv_) made visible when its ring reaches 100, a label
     * (tv_) and a connector (v_); labels and connectors darken during their step, and the last
     * stage, init_done, has no connector.
     */
    X3AiCircleProgressView pv_analyze_problem;
    ImageView iv_analyze_problem;
    TextView tv_analyze_problem;
    View v_analyze_problem;
    X3AiCircleProgressView pv_query_car_database;
    ImageView iv_query_car_database;
    TextView tv_query_car_database;
    View v_query_car_database;
    X3AiCircleProgressView pv_query_question;
    ImageView iv_query_question;
    TextView tv_query_question;
    View v_query_question;
    X3AiCircleProgressView pv_optimization_steps;
    ImageView iv_optimization_steps;
    TextView tv_optimization_steps;
    View v_optimization_steps;
    X3AiCircleProgressView pv_scoring_rules;
    ImageView iv_scoring_rules;
    TextView tv_scoring_rules;
    View v_scoring_rules;
    X3AiCircleProgressView pv_detection_template;
    ImageView iv_detection_template;
    TextView tv_detection_template;
    View v_detection_template;
    X3AiCircleProgressView pv_written_expression;
    ImageView iv_written_expression;
    TextView tv_written_expression;
    View v_written_expression;
    X3AiCircleProgressView pv_init_done;
    ImageView iv_init_done;
    TextView tv_init_done;
    /**
     * Cancel button, wired in initView.
     */
    RoundTextView rtv_cancel;

    /**
     * iv_blur and iv_mask are scaled up from zero in the opening phase and have their drawables
     * cleared 1500 ms into secondAnimator; iv_gen_start is the pulsing start icon.
     */
    ImageView iv_blur;
    ImageView iv_mask;
    ImageView iv_gen_start;

    /**
     * Container of the typewriter text. It is made visible when the start pulse ends and is later
     * scaled from 0 to 50 once typing finishes.
     */
    LinearLayout ll_gen_tips;
    TextView tv_gen_tips;

    /**
     * rl_first_animator holds the opening phase and is faded out and set GONE;
     * rl_progress_animator holds the stage list and is shown and scaled in during that fade.
     */
    RelativeLayout rl_progress_animator;
    RelativeLayout rl_first_animator;
    ImageView iv_dot_bg;

    /**
     * Length in ms of every step in all three sequences, so eight progress steps take 24000 ms and
     * seven connector steps take 21000 ms.
     */
    private int duration = 3000;

    /**
     * Start and end colours shared by the label text and the connector backgrounds.
     */
    private int greyColor = Color.parseColor("#D7D7DB");
    private int blackColor = Color.parseColor("#313340");

    @Override
    protected int getLayoutId() {
        // Called before the layout id is returned, so it runs before any view is bound; it reads
        // the launch extras without keeping them.
        initParams();
        return R.layout.x3_activity_ai_gen_animation;
    }

    @Override
    protected void initializationViews() {
        super.initializationViews();
        nsv_progress =getFindView(R.id.nsv_progress);
        iv_blur = getFindView(R.id.iv_blur);
        iv_gen_start = getFindView(R.id.iv_gen_start);

        ll_gen_tips = getFindView(R.id.ll_gen_tips);

        iv_mask = getFindView(R.id.iv_mask);

        tv_gen_tips = getFindView(R.id.tv_gen_tips);

        rl_first_animator = getFindView(R.id.rl_first_animator);
        rl_progress_animator = getFindView(R.id.rl_progress_animator);

        iv_dot_bg = getFindView(R.id.iv_dot_bg);

        pv_analyze_problem = getFindView(R.id.pv_analyze_problem);
        iv_analyze_problem = getFindView(R.id.iv_analyze_problem);
        tv_analyze_problem = getFindView(R.id.tv_analyze_problem);
        v_analyze_problem = getFindView(R.id.v_analyze_problem);
        pv_query_car_database = getFindView(R.id.pv_query_car_database);
        iv_query_car_database = getFindView(R.id.iv_query_car_database);
        tv_query_car_database = getFindView(R.id.tv_query_car_database);
        v_query_car_database = getFindView(R.id.v_query_car_database);
        pv_query_question = getFindView(R.id.pv_query_question);
        iv_query_question = getFindView(R.id.iv_query_question);
        tv_query_question = getFindView(R.id.tv_query_question);
        v_query_question = getFindView(R.id.v_query_question);
        pv_optimization_steps = getFindView(R.id.pv_optimization_steps);
        iv_optimization_steps = getFindView(R.id.iv_optimization_steps);
        tv_optimization_steps = getFindView(R.id.tv_optimization_steps);
        v_optimization_steps = getFindView(R.id.v_optimization_steps);
        pv_scoring_rules = getFindView(R.id.pv_scoring_rules);
        iv_scoring_rules = getFindView(R.id.iv_scoring_rules);
        tv_scoring_rules = getFindView(R.id.tv_scoring_rules);
        v_scoring_rules = getFindView(R.id.v_scoring_rules);
        pv_detection_template = getFindView(R.id.pv_detection_template);
        iv_detection_template = getFindView(R.id.iv_detection_template);
        tv_detection_template = getFindView(R.id.tv_detection_template);
        v_detection_template = getFindView(R.id.v_detection_template);
        pv_written_expression = getFindView(R.id.pv_written_expression);
        iv_written_expression = getFindView(R.id.iv_written_expression);
        tv_written_expression = getFindView(R.id.tv_written_expression);
        v_written_expression = getFindView(R.id.v_written_expression);
        pv_init_done = getFindView(R.id.pv_init_done);
        iv_init_done = getFindView(R.id.iv_init_done);
        tv_init_done = getFindView(R.id.tv_init_done);
        rtv_cancel = getFindView(R.id.rtv_cancel);
    }

    /**
     * Adapter callbacks required by the implemented interfaces; they do nothing here.
     */
    @Override
    public void iOnCameraShow(int position) {

    }

    @Override
    public void iOnCameraSelectShow(String path, boolean isFlag) {

    }

    @Override
    protected X3AiIssuePresenter createPresenter() {
        return new X3AiIssuePresenter();
    }

    @Override
    protected void initView() {
        // Status bar is set to dark mode before the animation chain starts.
        X3StatusBarUtil.darkMode(this);

        // Cancel before finishing. This sets wasCancelled, which stops the remaining phases from
        // starting and the progress set's end callback from opening the result screen.
        rtv_cancel.setOnClickListener(v -> {
            cancelAnimator();
            finish();
        });

        // Entry point of the whole chain; every later phase is started from an animator or Handler
        // callback.
        firstAnimator();
    }

    private void firstAnimator() {
        // Posted so the scaling runs after the view is attached and laid out, when its size and
        // default centre pivot are known.
        iv_blur.post(() -> {
            // The blur layer grows from 0 to 15x over 2200 ms and the mask from 0 to 25x over 1400
            // ms, both linearly, while the 1900 ms icon pulse runs alongside; only the pulse has a
            // listener, so it alone decides when typing begins.
            animateExpand(iv_blur, 15, 2200);
            animateExpand(iv_mask, 25, 1400);
            startStartAnimation(iv_gen_start);
        });
    }

    /**
     * Next prefix length for the typewriter. It is never reset, and startTypewriterEffect is
     * reached only from the single start pulse.
     */
    private int index = 0;
    /**
     * Main-looper handler, so the text updates run on the UI thread; cancelAnimator clears all of
     * its pending posts.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Delay in ms before each typed character.
     */
    private long delayMillis = 150;
    private String fullText = "";

    /**
     * Loads the message text and schedules the first tick. It returns early if cancel has already
     * happened, so no typing and no later phase starts.
     */
    private void startTypewriterEffect() {
        if (wasCancelled) return;
        fullText = X3StringUtils.getInstance().getResourcesString(R.string.x3_detection_gening);
        handler.postDelayed(typeRunnable, delayMillis);
    }

    /**
     * Shows prefixes of length 0 through fullText.length(), one per tick, and one more tick then
     * enters the finish branch. For a 10-character string that is 12 posts, about 1800 ms, before
     * the exit phase.
     */
    private final Runnable typeRunnable = new Runnable() {
        @Override
        public void run() {
            // The bound is inclusive so the last tick shows the whole string; substring with an
            // end index equal to the length is valid.
            if (index <= fullText.length()) {
                tv_gen_tips.setText(fullText.substring(0, index));
                index++;
                handler.postDelayed(this, delayMillis);
            } else {
                // The finish branch starts three things at once: the tip container grows from 0 to
                // 50x over 800 ms, the opening container fades, and the text blurs.
                animateExpand(ll_gen_tips, 50, 800);
                alphaTxt();
                startBlurAnimation();
            }
        }
    };

    private void startStartAnimation(ImageView gen_start) {

        // Peak scale of the pulse.
        float target = 1.8F;
        ObjectAnimator scaleUpX = ObjectAnimator.ofFloat(gen_start, "scaleX", 1.0f, target);
        ObjectAnimator scaleUpY = ObjectAnimator.ofFloat(gen_start, "scaleY", 1.0f, target);
        AnimatorSet scaleUpSet = new AnimatorSet();
        scaleUpSet.playTogether(scaleUpX, scaleUpY);
        scaleUpSet.setDuration(800);
        scaleUpSet.setInterpolator(new AccelerateDecelerateInterpolator());

        ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(gen_start, "scaleX", target, 1.0f);
        ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(gen_start, "scaleY", target, 1.0f);
        AnimatorSet scaleDownSet = new AnimatorSet();
        scaleDownSet.playTogether(scaleDownX, scaleDownY);
        scaleDownSet.setDuration(1100);
        scaleDownSet.setInterpolator(new AccelerateDecelerateInterpolator());

        // Up for 800 ms and back for 1100 ms, 1900 ms in total.
        AnimatorSet fullAnimation = new AnimatorSet();
        fullAnimation.playSequentially(scaleUpSet, scaleDownSet);
        fullAnimation.start();

        // Added after start() but still fires, because the end callback is only delivered later on
        // the main thread when the set finishes.
        fullAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The tip container is only made visible here, so the typing appears after the
                // pulse.
                ll_gen_tips.setVisibility(View.VISIBLE);
                startTypewriterEffect();
            }
        });
    }

    /**
     * Fades the opening container over 800 ms and starts the next phase partway through instead of
     * waiting for the fade to end.
     */
    private void alphaTxt() {
        ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(rl_first_animator, "alpha", 1f, 0f);
        fadeAnimator.setDuration(800);
        fadeAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        fadeAnimator.start();
        fadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Set GONE after the fade so the faded container no longer takes layout space.
                rl_first_animator.setVisibility(View.GONE);
            }
        });

        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                float animatedFraction = valueAnimator.getAnimatedFraction();

                // A fraction above 0.7, about 560 ms into the fade, brings in the stage panel;
                // hasStartScaleSecond makes sure the many update frames past that point start it
                // only once.
                if (animatedFraction > 0.7 && !hasStartScaleSecond) {
                    hasStartScaleSecond = true;
                    rl_progress_animator.setVisibility(View.VISIBLE);
                    scaleSecond();
                }
            }
        });
    }

    private void startBlurAnimation() {
        // The blur radius goes from 0.001 to 0.1 rather than from 0, because BlurMaskFilter needs
        // a radius greater than zero.
        ValueAnimator animator = ValueAnimator.ofFloat(0.001f, 0.1f);
        animator.setDuration(800);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            float radius = (float) animation.getAnimatedValue();
            // A new filter is built on each frame and set on the text paint; invalidate is needed
            // because changing the paint alone does not redraw the view.
            BlurMaskFilter filter = new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL);
            tv_gen_tips.getPaint().setMaskFilter(filter);
            tv_gen_tips.invalidate();
        });
        animator.start();
    }


    /**
     * Guard so that scaleSecond starts only once from alphaTxt's update listener.
     */
    private boolean hasStartScaleSecond = false;
    /**
     * Held in fields so cancelAnimator can stop the three stage sequences; they stay null until
     * the delayed post in secondAnimator runs.
     */
    AnimatorSet progressAnimatorSet;
    AnimatorSet textColorAnimatorSet;
    AnimatorSet backgroundColorAnimatorSet;

    /**
     * Grows the stage panel from 0.3 to full size over 500 ms, then hands over to secondAnimator.
     */
    private void scaleSecond() {
        ObjectAnimator scaleUpX = ObjectAnimator.ofFloat(rl_progress_animator, "scaleX", 0.3f, 1.0f);
        ObjectAnimator scaleUpY = ObjectAnimator.ofFloat(rl_progress_animator, "scaleY", 0.3f, 1.0f);
        AnimatorSet scaleUpSet = new AnimatorSet();
        scaleUpSet.playTogether(scaleUpX, scaleUpY);
        scaleUpSet.setDuration(500);
        scaleUpSet.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleUpSet.start();

        scaleUpSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                secondAnimator();
            }
        });
    }

    /**
     * Scales a view uniformly from 0 to scaleFactor over the given time on a linear curve. No
     * reference to the set is kept, so cancelAnimator does not stop these animations.
     */
    private void animateExpand(View targetView, float scaleFactor, int duration) {
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(targetView, "scaleX", 0f, scaleFactor);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(targetView, "scaleY", 0f, scaleFactor);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
        animatorSet.setDuration(duration);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.start();
    }

    /**
     * Builds four lists whose positions line up, so index i is the same stage in each. The
     * connector list has seven entries against eight stages: stage i's connector darkens during
     * step i, and the last step has none.
     */
    private void secondAnimator() {
        /** 进度相关动画**/
        List<X3AiCircleProgressView> circleProgressViewList = new ArrayList<>();
        circleProgressViewList.add(pv_analyze_problem);
        circleProgressViewList.add(pv_query_car_database);
        circleProgressViewList.add(pv_query_question);
        circleProgressViewList.add(pv_optimization_steps);
        circleProgressViewList.add(pv_scoring_rules);
        circleProgressViewList.add(pv_detection_template);
        circleProgressViewList.add(pv_written_expression);
        circleProgressViewList.add(pv_init_done);

        /** 进度结束后显示对应图片的集合**/
        List<ImageView> imgList = new ArrayList<>();
        imgList.add(iv_analyze_problem);
        imgList.add(iv_query_car_database);
        imgList.add(iv_query_question);
        imgList.add(iv_optimization_steps);
        imgList.add(iv_scoring_rules);
        imgList.add(iv_detection_template);
        imgList.add(iv_written_expression);
        imgList.add(iv_init_done);

        /** 形成一开始灰色，一会儿颜色加深问题相关集合**/
        List<TextView> textViewList = new ArrayList<>();
        textViewList.add(tv_analyze_problem);
        textViewList.add(tv_query_car_database);
        textViewList.add(tv_query_question);
        textViewList.add(tv_optimization_steps);
        textViewList.add(tv_scoring_rules);
        textViewList.add(tv_detection_template);
        textViewList.add(tv_written_expression);
        textViewList.add(tv_init_done);

        /** 形成逐渐变黑的集合**/
        List<View> viewList = new ArrayList<>();
        viewList.add(v_analyze_problem);
        viewList.add(v_query_car_database);
        viewList.add(v_query_question);
        viewList.add(v_optimization_steps);
        viewList.add(v_scoring_rules);
        viewList.add(v_detection_template);
        viewList.add(v_written_expression);

        // After 500 ms the three sequences start together. Because each step lasts duration, they
        // stay in step, and stage i's ring, label and connector all animate in the same 3000 ms
        // window.
        nsv_progress.postDelayed(() -> {
            // Skips all three sequences if cancel happened during the panel scale-in or during
            // this delay.
            if (wasCancelled) return;
            /** 开始进度动画**/
            startSequentialProgressAnimation(circleProgressViewList, imgList);

            /** 开始文字慢慢加黑颜色**/
            startSequentialTextColorAnimation(textViewList);

            /** 开始背景色由灰色逐渐变黑**/
            startSequentialBackgroundColorAnimation(viewList);
        }, 500);

        // Background drawables are dropped 1500 ms after the panel finishes scaling; this post
        // does not check wasCancelled.
        nsv_progress.postDelayed(() -> {
            /** 清除背景图片**/
            iv_dot_bg.setImageDrawable(null);
            iv_mask.setImageDrawable(null);
            iv_blur.setImageDrawable(null);
        }, 1500);

    }

    private void startSequentialProgressAnimation(List<X3AiCircleProgressView> animatedViews, List<ImageView> imgList) {
        List<Animator> animators = new ArrayList<>();
        for (int i = 0; i < animatedViews.size(); i++) {
            X3AiCircleProgressView progressView = animatedViews.get(i);
            // Images are matched by position; if the image list is shorter, the extra rings get
            // none.
            ImageView imageView = i < imgList.size() ? imgList.get(i) : null;

            if (progressView != null) {
                // Animates a "progress" property from 0 to 100, which needs a matching setter on
                // the view; the update listener also calls setProgress with the same value.
                ObjectAnimator animator = ObjectAnimator.ofFloat(progressView, "progress", 0f, 100f);
                animator.setDuration(duration);
                animator.setInterpolator(new LinearInterpolator());

                animator.addUpdateListener(animation ->
                        progressView.setProgress((float) animation.getAnimatedValue())
                );

                // Each ring reveals its image when its own step ends, not when the whole set ends.
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (imageView != null) {
                            imageView.setVisibility(View.VISIBLE);
                        }
                    }
                });

                // Null ring views are skipped, so their step takes no time in the sequence.
                animators.add(animator);
            }
        }

        if (!animators.isEmpty()) {
            progressAnimatorSet = new AnimatorSet();
            // playSequentially chains the steps, so 8 x 3000 ms gives 24000 ms before the end
            // callback runs.
            progressAnimatorSet.playSequentially(animators);
            progressAnimatorSet.start();

            progressAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    wasCancelled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Only a natural finish navigates; a cancelled set also ends, but the flag
                    // stops it here.
                    if (!wasCancelled) {
                        aiGenLoading();
                    }
                }
            });

        }
    }

    /**
     * Darkens each label from grey to black in turn, with one duration-long step per label.
     */
    private void startSequentialTextColorAnimation(List<TextView> animatedViews) {
        List<Animator> animators = new ArrayList<>();
        for (TextView textView : animatedViews) {
            if (textView != null) {
                // ArgbEvaluator interpolates each colour channel separately; animating the packed
                // int directly would pass through unrelated colours.
                ObjectAnimator colorAnimator = ObjectAnimator.ofObject(textView, "textColor",
                        new ArgbEvaluator(), greyColor, blackColor);
                colorAnimator.setDuration(duration);
                animators.add(colorAnimator);
            }
        }

        if (!animators.isEmpty()) {
            textColorAnimatorSet = new AnimatorSet();
            textColorAnimatorSet.playSequentially(animators);
            textColorAnimatorSet.start();

        }
    }

    /**
     * Uses the same stepping as the labels, applied to the connector backgrounds through
     * setBackgroundColor.
     */
    private void startSequentialBackgroundColorAnimation(List<View> animatedViews) {
        List<Animator> animators = new ArrayList<>();
        for (View view : animatedViews) {
            if (view != null) {
                ObjectAnimator colorAnimator = ObjectAnimator.ofObject(view, "backgroundColor",
                        new ArgbEvaluator(), greyColor, blackColor);
                colorAnimator.setDuration(duration);
                animators.add(colorAnimator);
            }
        }

        if (!animators.isEmpty()) {
            backgroundColorAnimatorSet = new AnimatorSet();
            backgroundColorAnimatorSet.playSequentially(animators);
            backgroundColorAnimatorSet.start();

        }
    }

    /**
     * Set by cancelAnimator and the progress set's cancel callback, and never cleared.
     */
    boolean wasCancelled = false;

    /**
     * Opens the result list with every extra this screen was launched with, then finishes so that
     * back does not return to the animation.
     */
    private void aiGenLoading() {
        Intent mIntent = new Intent(this, X3AiGenDetectionResultListActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putAll(getIntent().getExtras());
        mIntent.putExtras(mBundle);
        startActivity(mIntent);

        // The enter animation applies to the next screen opening; the second call, after finish,
        // removes any animation for this screen closing.
        overridePendingTransition(R.anim.activity_enter, 0);
        finish();
        overridePendingTransition(0, 0);

    }

    @Override
    public void onReferenceSelectListener(List<CommonResourceInfoParcelableBean> list) {

    }

    /**
     * Reads the extras but keeps nothing, so it has no effect on the screen.
     */
    private void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            intent.getExtras();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending typewriter posts and the stage sequences, so they cannot update views or
        // open the result screen once this screen is gone.
        cancelAnimator();

    }


    /**
     * Stops the pending typewriter ticks and cancels the three step sequences. The flag keeps
     * later phases from starting and the screen from navigating.
     */
    private void cancelAnimator() {
        // Set first so that the nsv_progress post in secondAnimator, which the handler removal
        // below does not reach, still sees it.
        wasCancelled = true;
        // A null token removes every pending callback and message on this handler, which includes
        // the next typewriter tick.
        handler.removeCallbacksAndMessages(null);
        if (backgroundColorAnimatorSet != null) backgroundColorAnimatorSet.cancel();
        if (textColorAnimatorSet != null) textColorAnimatorSet.cancel();
        if (progressAnimatorSet != null) progressAnimatorSet.cancel();
    }


    /**
     * Presenter contract callbacks; nothing in this class calls the presenter, so they are left
     * empty.
     */
    @Override
    public void aiConsultationSuc(X3AskResponseBean objectBean) {

    }

    @Override
    public void aiConsultationFail(String msg) {

    }

    @Override
    public void getAiIssueSuc(X3IssueRecordBean objectBean) {

    }

    @Override
    public void getAiIssueFail(String msg) {

    }

    @Override
    public void getStreamRspSuc(X3AiFaultResponseBean responseBean) {

    }

    @Override
    public void getStreamRspFail() {

    }

    @Override
    public void generateTemplateAIInspectionTemplatesSuc(X3AiGenDetectionListResultBean streamBean) {

    }

    @Override
    public void generateTemplateAIInspectionTemplatesFail() {

    }

    @Override
    public void getAiDetectionStreamRspSuc(X3AiDetectionResultBean responseBean) {

    }

    @Override
    public void getAiDetectionStreamRspFail() {

    }

    @Override
    public void removeAIQuestionBaseSuc(Boolean objectBean, int deleteIndex) {

    }

    @Override
    public void removeAIQuestionBaseFail() {

    }

    @Override
    public void confirmAIInspectionTemplatesSuc(X3CreateDetectionResultBean resultBean) {

    }

    @Override
    public void confirmAIInspectionTemplatesFail() {

    }

    @Override
    public void listAICheckpointSampleImagesSuc(List<CommonResourceInfoParcelableBean> picList) {

    }

    @Override
    public void listAICheckpointSampleImagesFail() {

    }

    @Override
    public void generateCommunicationScriptSuc(X3TalkingStreamIdInfoBean streamResponseBean, String source) {

    }

    @Override
    public void generateCommunicationScriptFail() {

    }

    @Override
    public void getCommunicationScriptStreamRspSuc(X3TalkingStreamBean responseBean, String source) {

    }

    @Override
    public void getCommunicationScriptStreamRspFail() {

    }

    /**
     * Required by View.OnClickListener; the cancel button uses its own lambda, so this does
     * nothing.
     */
    @Override
    public void onClick(View v) {

    }
}
