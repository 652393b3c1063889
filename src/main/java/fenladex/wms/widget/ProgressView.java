/*
 * Shows up to eight workflow steps in a horizontal strip, each step an icon above a label, inside
 * a scroll view whose scroll bar and overscroll effect are turned off. initViews inflates the
 * strip and loads eight light and eight dark icons, picked by step position. addStepWithScroll
 * appends a step, resizes the divider view and records a pending scroll. The container's next
 * layout pass then calls onLayoutChange, which runs that scroll once and clears it. Steps are only
 * ever appended; updateStepIcon swaps one step's icon in place.
 */
package fenladex.wms.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

import fenladex.wms.R;

public class ProgressView extends HorizontalScrollView implements View.OnLayoutChangeListener{
    /**
     * container holds the step items, and divider is resized as steps are added; both come from
     * the inflated layout.
     */
    private LinearLayout container = null ;
    private View divider = null ;
    /**
     * Icon lists are indexed by step position, so step i uses entry i. Both lists must stay eight
     * entries long and in step order.
     */
    private ArrayList<Integer> lightIcons = null ;
    private ArrayList<Integer> darkIcons = null ;
    /**
     * Pending scroll request, one of the SCROLL_ constants. addStepWithScroll sets it and the next
     * container layout change uses it up.
     */
    private int scrollType = SCROLL_NONE ;

    public static final int SCROLL_NONE = 0 ;
    public static final int SCROLL_TO_END = 1 ;
    public static final int SCROLL_TO_START = 2 ;
    public ProgressView(Context context) {
        super(context);
        initViews();
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews(){
        setPadding(0,0,0,0);
        // Inflating with this view as root attaches the layout to the scroll view, so the ids
        // below are found inside it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_progress_container,this);
        divider = view.findViewById(R.id.divider);
        container = (LinearLayout) view.findViewById(R.id.progress_container) ;
        // The listener is on the container rather than on this view, so the pending scroll runs
        // after the container has been laid out with its new child.
        container.addOnLayoutChangeListener(this);
        setHorizontalScrollBarEnabled(false);
        lightIcons = new ArrayList<>() ;
        darkIcons = new ArrayList<>() ;
        lightIcons.add(R.drawable.stp1);
        lightIcons.add(R.drawable.stp2);
        lightIcons.add(R.drawable.stp3);
        lightIcons.add(R.drawable.stp4);
        lightIcons.add(R.drawable.stp5);
        lightIcons.add(R.drawable.stp6);
        lightIcons.add(R.drawable.stp7);
        lightIcons.add(R.drawable.stp8);
        darkIcons.add(R.drawable.stp_1);
        darkIcons.add(R.drawable.stp_2);
        darkIcons.add(R.drawable.stp_3);
        darkIcons.add(R.drawable.stp_4);
        darkIcons.add(R.drawable.stp_5);
        darkIcons.add(R.drawable.stp_6);
        darkIcons.add(R.drawable.stp_7);
        darkIcons.add(R.drawable.stp_8);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }


    private void scrollToStart(){
        // Scrolls only when the strip is wider than the view; otherwise there is nothing to
        // scroll.
        if(container.getMeasuredWidth() - getMeasuredWidth() > 0){
            scrollTo(0,0);
        }
    }

    private void smoothScrollToEnd() {
        // dx is how far the strip overflows the view. For example, a 700-wide strip in a 600-wide
        // view gives 100, the scroll position that shows the strip's right end.
        int dx = container.getMeasuredWidth() - getMeasuredWidth();
        if(dx > 0){
            smoothScrollTo(dx,0);
        }
    }
    public void addStep(String stepName,boolean isLight){
        addStepWithScroll(stepName,isLight,SCROLL_NONE);
    }
    /**
     * scroll takes a SCROLL_ constant. Calls made after the eighth step are ignored.
     */
    public void addStepWithScroll(String stepName,boolean isLight,int scroll){
        if(container.getChildCount() >= 8){
            return;
        }
        this.scrollType = scroll ;
        if(container.getChildCount() >= lightIcons.size()){
            return;
        }
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_progress_item,null);
        ImageView imageView = (ImageView)view.findViewById(R.id.image);
        TextView textView = (TextView)view.findViewById(R.id.text) ;
        textView.setText(stepName);
        if(isLight){
            // The child count before adding equals the new step's index, so the first step gets
            // the first icon of the chosen set.
            imageView.setImageResource(lightIcons.get(container.getChildCount()));
        }else{
            imageView.setImageResource(darkIcons.get(container.getChildCount()));
        }
        container.addView(view);
        // Up to five steps, the divider keeps a fixed width of 480 before AutoUtils converts it.
        // From six steps on, it grows by 96 per step; for example, six steps give 576.
        if(container.getChildCount() <= 5){
            divider.getLayoutParams().width = AutoUtils.getPercentWidthSize(480) ;
        }else {
            divider.getLayoutParams().width = AutoUtils.getPercentWidthSize(container.getChildCount()*96);
        }

        // Layout params exist only after addView, so the width is set here. It is 96 to match the
        // divider's per-step width, and autoSize then adjusts the item's sizes.
        view.getLayoutParams().width = 96 ;
        AutoUtils.autoSize(view);
        postInvalidate();
    }

    /**
     * Indexes of eight or more are ignored. The step at the index must already have been added.
     */
    public void updateStepIcon(int stepIndex,boolean isLight){
        if(stepIndex >= lightIcons.size()){
            return;
        }
        View view = container.getChildAt(stepIndex);
        if(isLight){
            ((ImageView)view.findViewById(R.id.image)).setImageResource(lightIcons.get(stepIndex));
        }else{
            ((ImageView)view.findViewById(R.id.image)).setImageResource(darkIcons.get(stepIndex));
        }
        view.postInvalidate();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Each request scrolls once and is then reset, so later layout changes, such as an icon
        // swap, do not scroll again.
        if(SCROLL_TO_END == scrollType) {
            smoothScrollToEnd();
            scrollType = SCROLL_NONE ;
        }else if(SCROLL_TO_START == scrollType){
            scrollToStart();
            scrollType = SCROLL_NONE ;
        }
    }
}
