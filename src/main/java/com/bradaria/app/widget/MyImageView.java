package com.bradaria.app.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView that reports its measured height once it is known (non-zero) and each time it
 * changes, so a container can take the same height.
 */
public class MyImageView extends AppCompatImageView {
    public interface IMeasureResponse {
        void onValidMeasure(int height);
    }

    private IMeasureResponse measureResponse;
    private int reportedHeight;

    public MyImageView(Context context) {
        super(context);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isReesponseSet() {
        return measureResponse != null;
    }

    public void setMeasureResponse(IMeasureResponse response) {
        measureResponse = response;
        reportedHeight = 0;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = getMeasuredHeight();
        if (measureResponse != null && height > 0 && height != reportedHeight) {
            reportedHeight = height;
            measureResponse.onValidMeasure(height);
        }
    }
}
