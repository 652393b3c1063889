package com.donkingliang.labels;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A small stand-in for the labels library's LabelsView (no registry serves that library): a vertical
 * LinearLayout with one TextView per label; tapping one reports it to the listener.
 */
public class LabelsView extends LinearLayout {
    private final List<String> labels = new ArrayList<>();
    private OnLabelClickListener listener;

    public LabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Labels stack one per row in this stub, whereas the library's LabelsView flows them along
        // a row and wraps to the next line.
        setOrientation(VERTICAL);
    }

    public void setLabels(List<String> texts) {
        labels.clear();
        labels.addAll(texts);
        removeAllViews();
        for (int i = 0; i < labels.size(); i++) {
            final int position = i;
            final TextView label = new TextView(getContext());
            label.setText(labels.get(i));
            label.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onLabelClick(label, labels.get(position), position);
                }
            });
            addView(label);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> getLabels() {
        return (List<T>) new ArrayList<>(labels);
    }

    public void setOnLabelClickListener(OnLabelClickListener listener) {
        this.listener = listener;
    }

    public interface OnLabelClickListener {
        void onLabelClick(TextView label, Object data, int position);
    }
}
