/*
 * Shows one dot view per page of a ViewPager and marks the current page's dot as selected.
 * setViewPager must come before any page events, because it registers this view as listener and
 * builds the dots once from the adapter's count at that moment. onPageSelected then moves the
 * selection, which is tracked in selectedIndex. The reveal and fade methods animate the whole
 * indicator and do not touch the dots.
 */
package fenladex.wms.widget.sweetsheet;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import fenladex.wms.R;

import android.animation.ObjectAnimator;
import android.view.ViewAnimationUtils;
import android.animation.Animator;

/**
 * Page indicator for a ViewPager, one dot per page, with a reveal effect.
 */
public class IndicatorView
        extends
        LinearLayout
        implements
        ViewPager.OnPageChangeListener {

    /**
     * A value of -1 means no dot is selected, as before any page or right after a rebuild.
     */
    private int selectedIndex = -1;
    /**
     * Kept in step with the child views, so index i is the dot for page i.
     */
    private List<View> dots = new ArrayList<View>();
    private ViewPager viewPager;

    public void setViewPager(ViewPager viewPager){
        this.viewPager = viewPager;
        this.viewPager.addOnPageChangeListener(this);
        rebuildDots();
    }

    private void addDot() {
        View view = new View(getContext());
        view.setBackgroundResource(R.drawable.indicator);
        // Sizes come from the AutoUtils percent helpers, so each dot scales with the screen. The
        // margin goes on both sides, which leaves a gap of twice the margin between dots.
        int lpWidth = AutoUtils.getPercentWidthSize(18);
        int lpHeight = AutoUtils.getPercentHeightSize(4);
        int lpMargin = AutoUtils.getPercentWidthSize(3);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(lpWidth, lpHeight);
        params.leftMargin = lpMargin;
        params.rightMargin = lpMargin;
        addView(view, params);
        dots.add(view);
    }


    private void initHelper() {
    }


    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHelper();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public IndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHelper();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initHelper();
    }

    public IndicatorView(Context context) {
        super(context);
        initHelper();
    }

    public void setRevealClip(int x, int y, float startRadius, float endRadius) {
        // Clips to the square around (x, y) with half-side endRadius. For x 50, y 20 and endRadius
        // 10 that gives left 40, top 10, right 60 and bottom 30.
        setClipBounds(new android.graphics.Rect(x - (int) endRadius, y - (int) endRadius, x + (int) endRadius, y + (int) endRadius));
    }

    @SuppressLint("WrongCall")
    public void onDrawSuper(Canvas canvas) {
        // Lets a caller run the plain LinearLayout drawing directly.
        super.onDraw(canvas);
    }

    public void startReveal(int x, int y, float startRadius, float endRadius, long duration, Interpolator interpolator) {
        Animator reveal = ViewAnimationUtils.createCircularReveal(this, x, y, startRadius, endRadius); reveal.setDuration(duration); reveal.setInterpolator(interpolator); reveal.start();
    }

    public void fadeOut(boolean animator) {
        if (animator) {
            // Both fades last 300 ms. Without animation, the alpha is set at once.
            ObjectAnimator fade = ObjectAnimator.ofFloat(this, "alpha", new float[]{1, 0});
            fade.setDuration(300);
            fade.start();
        } else {
            setAlpha(0);
        }
    }

    public void fadeIn(boolean animator) {
        if (animator) {
            ObjectAnimator fade = ObjectAnimator.ofFloat(this, "alpha", new float[]{0, 1});
            fade.setDuration(300);
            fade.start();
        } else {
            setAlpha(1);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        setSelect(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void rebuildDots(){
        removeAllViews();
        dots.clear();
        // the old dots are gone, so the previous selection no longer applies
        selectedIndex = -1;

        // With no adapter the indicator is left empty.
        if (viewPager.getAdapter()==null){
            return;
        }

        int size = viewPager.getAdapter().getCount();

        for (int i = 0 ;i < size ;i++  ){
            addDot();
        }

        // No pages means there is no dot to select, so setSelect is skipped.
        if (size == 0) {
            return;
        }

        int currentItem = viewPager.getCurrentItem();
        setSelect(currentItem);
    }

    private void setSelect(int i){
        // i must be a valid index into dots, or get throws.
        dots.get(i).setSelected(true);
        if (selectedIndex!=-1) {
            dots.get(selectedIndex).setSelected(false);
        }
        this.selectedIndex=i;
    }
}
