/*
 * Implements a scratch-card view: a mask bitmap is filled with a vertical gradient and the overlay
 * image, and finger strokes erase it with a CLEAR-mode paint so that whatever lies behind the view
 * shows through. Touch events go from onTouchEvent into startScratch, scratchTo and endScratch,
 * which build scratchPath and burn it into maskBitmap through commitPath. Each commit may start a
 * background task that measures the mask and reports a new reveal percent to the listener.
 * onSizeChanged must run before any drawing or touch, because it creates maskBitmap and
 * maskCanvas, which reveal, mask and clearArea also draw on.
 */
package com.belrolio.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.belrolio.R;
import com.belrolio.util.BitmapUtil;

public class ScratchView extends View {
    private final static String TAG = ScratchView.class.getSimpleName();

    /**
     * Last point added to the stroke; each new curve segment starts here.
     */
    float lastX, lastY;
    /**
     * Number of reveal measurements still running, read and changed only inside synchronized
     * blocks on this view.
     */
    private int pendingCalculations = 0;
    protected Bitmap overlayBitmap;
    /**
     * ARGB_8888 bitmap the size of the view; pixels the eraser touches become fully transparent.
     */
    protected Bitmap maskBitmap;
    protected Canvas maskCanvas;
    protected Paint erasePaint;
    private Paint gradientPaint;
    private Path clearPath;
    private Path scratchPath;
    private Paint bitmapPaint;
    protected Context context;
    private AttributeSet attrs;
    private int defStyleAttr;
    /**
     * Last measured reveal value, reset to 0 by mask() and set to 1.0 by reveal().
     */
    float revealPercent;
    int overlayImageResId;
    /**
     * Set only by reveal() and cleared by mask(); while true, no measurement starts and late
     * results are ignored.
     */
    boolean revealed;
    BitmapDrawable overlayDrawable;
    protected IRevealListener revealListener;

    public interface IRevealListener {
        public void onRevealPercentChangedListener(ScratchView sv, float percent);
    }

    public ScratchView(Context context) {
        super(context);
        this.context = context;
        initPaints();
    }

    public ScratchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.attrs = attrs;
        this.defStyleAttr = defStyleAttr;
        initPaints();
    }

    public ScratchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.attrs = attrs;
        initPaints();
    }

    /**
     * Measures the mask over the whole view on an AsyncTask and reports the value from BitmapUtil
     * to the listener, but only when it differs from the previous one.
     */
    private void updateRevealPercent() {
        // early exit if we've already revealed the whole thing or nobody is listening
        if (revealed || revealListener == null) {
            return;
        }
        int[] bounds = getViewBounds();
        int x = bounds[0];
        int y = bounds[1];
        int width = bounds[2] - x;
        int height = bounds[3] - y;

        // if we're calculating something don't go and calc more.
        synchronized (this) {
            // A new task starts while zero or one are pending, so at most two measurements run at
            // once; further commits are dropped, not queued.
            if(pendingCalculations > 1){
                Log.d(TAG, "Count greater than 1");
                return;
            }

            pendingCalculations++;
        }

        // doInBackground runs off the UI thread, while onPostExecute, and so the listener call,
        // runs back on the UI thread.
        new AsyncTask<Integer, Void, Float>(){
            @Override
            protected Float doInBackground(Integer... params) {
                try
                {
                    int x = params[0]; int y = params[1]; int width = params[2]; int height = params[3];

                    Bitmap bitmap = Bitmap.createBitmap(maskBitmap, x, y, width, height);
                    return BitmapUtil.getTransparentPixelPortion(bitmap);
                }
                finally
                {
                    // The finally block decrements the counter even when bitmap creation or
                    // measurement throws, so a failure cannot leave the counter stuck and block
                    // later updates.
                    synchronized (ScratchView.this) {
                        pendingCalculations--;
                    }
                }
            }

            @Override
            public void onPostExecute(Float result) {
                // If reveal() ran while the task was working, its stale result is discarded.
                if(!revealed){
                    float lastRevealPercent = revealPercent;

                    revealPercent = result;
                    // if we have changed... inform.
                    if (lastRevealPercent != result) {
                        revealListener.onRevealPercentChangedListener(ScratchView.this, result);
                    }
                }
            }
        }.execute(x,y,width,height);
    }

    /**
     * Extends the stroke to the latest point and draws it into maskBitmap with the CLEAR paint. It
     * then restarts scratchPath at that point, so onDraw only redraws the part not yet committed
     * and the next segment joins on.
     */
    private void commitPath() {
        scratchPath.lineTo(lastX, lastY);
        maskCanvas.drawPath(scratchPath, erasePaint);
        clearPath.reset();
        scratchPath.reset();
        scratchPath.moveTo(lastX, lastY);

        updateRevealPercent();
    }

    /**
     * Returns {left, top, right, bottom}, which is {0, 0, width, height}; callers subtract to get
     * sizes.
     */
    private int[] getViewBounds(){
        int x = 0;
        int y = 0;
        int width = getWidth() + x;
        int height = getHeight() + y;
        return new int[]{ x,y,width,height };
    }

    /**
     * Called from every constructor after context, attrs and defStyleAttr are assigned, which
     * obtainStyledAttributes needs. It throws a RuntimeException when overlay_image resolves to no
     * resource.
     */
    private void initPaints() {
        clearPath = new Path();

        erasePaint = new Paint();
        erasePaint.setAntiAlias(true);
        erasePaint.setDither(true);
        erasePaint.setColor(Color.RED);
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeJoin(Paint.Join.BEVEL);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        // With CLEAR set, stroked pixels become transparent and the red color does not show.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        // Must come after erasePaint is created; the width is scaled by 12, so the default 6 gives
        // a 72 px stroke.
        setStrokeWidth(6); // default

        this.revealPercent = 0;
        this.revealed = false;

        gradientPaint = new Paint();

        scratchPath = new Path();
        bitmapPaint = new Paint(Paint.DITHER_FLAG);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScratchView, defStyleAttr, 0);
        int overlay = a.getResourceId(R.styleable.ScratchView_overlay_image, 0);
        a.recycle();
        if(overlay != 0){
            overlayImageResId = overlay;
        } else {
            throw new RuntimeException("ERROR: Missing parameter 'app:overlay_image' in xml. Example:  app:overlay_image=\"@drawable/scratcher_cover\" ");
        }
    }

    /**
     * Moves under 4 px on both axes are skipped, so lastX and lastY stay put until the finger
     * travels far enough. Example: last point (10,10), touch (20,10): control point (10,10), curve
     * to the midpoint (15,10), then commitPath lines to (20,10).
     */
    private void scratchTo(float x, float y) {
        float dx = Math.abs(x - lastX);
        float dy = Math.abs(y - lastY);
        if (dx >= 4 || dy >= 4) {
            scratchPath.quadTo(lastX, lastY, (x + lastX)/2, (y + lastY)/2);
            lastX = x;
            lastY = y;

            commitPath();
        }
        clearPath.reset();
        clearPath.addCircle(lastX, lastY, 30, Path.Direction.CW);
    }

    private void startScratch(float x, float y){
        scratchPath.reset();
        scratchPath.moveTo(x, y);
        lastX = x;
        lastY = y;
    }

    private void endScratch(){
        commitPath();
    }

    /**
     * The centering math works out to the full view: for 300x200 the center is (150,100), x = 150
     * - 150 = 0 and y = 0, so the rectangle 0..300 by 0..200 is cleared. It does not touch
     * revealPercent; callers set it.
     */
    public void clearArea() {
        int[] revealBounds = getViewBounds();
        int left = revealBounds[0];
        int top = revealBounds[1];
        int right = revealBounds[2];
        int bottom = revealBounds[3];

        int width = (right - left);
        int height = (bottom - top);

        float areaWidth = (width);
        float areaHeight = (height);
        int centerX = left + width/2;
        int centerY = top + height/2;
        int x = centerX - (int)(areaWidth/2);
        int y = centerY - (int)(areaHeight/2);

        Paint erase = new Paint();
        erase.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        maskCanvas.drawRect(x, y, x + width, y + height, erase);

        invalidate();
    }

    public int getColor() {
        return erasePaint.getColor();
    }

    public Paint getErasePaint() {
        return erasePaint;
    }

    public boolean isRevealed() {
        return revealed;
    }

    /**
     * After clearing, only the overlay bitmap is drawn back, not the gradient from onSizeChanged,
     * and it is the bitmap scaled to the first measured size.
     */
    public void mask() {
        clearArea();
        // reset the reveal percent if we have cleared the ScratchView
        this.revealPercent = 0;
        this.revealed = false;

        // redraw with the original screen
        maskCanvas.drawBitmap(overlayBitmap, 0, 0, bitmapPaint);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // draw the maskBitmap
        canvas.drawBitmap(maskBitmap, 0, 0, bitmapPaint);
        // Draws the uncommitted part of the stroke on top of the committed mask.
        canvas.drawPath(scratchPath, erasePaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The overlay is decoded and scaled only on the first size change; later sizes reuse that
        // bitmap, which the REPEAT tile mode tiles across the new bounds.
        if(overlayDrawable == null){
            float scaledWidth = getWidth() * 1;
            float scaledHeight = getHeight() * 1;
            overlayBitmap = BitmapFactory.decodeResource(getResources(), overlayImageResId);
            overlayBitmap = Bitmap.createScaledBitmap(overlayBitmap, (int)scaledWidth, (int)scaledHeight, false);
            overlayDrawable = new BitmapDrawable(getResources(), overlayBitmap);
            overlayDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        }

        // Each size change builds a fresh mask, so earlier scratches are lost.
        maskBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        maskCanvas = new Canvas(maskBitmap);

        final Rect bounds = new Rect(0, 0, getWidth(), getHeight());

        overlayDrawable.setBounds(bounds);

        int startColor = ContextCompat.getColor(getContext(), R.color.scratch_start_gradient);
        int endColor = ContextCompat.getColor(getContext(), R.color.scratch_end_gradient);
        // The gradient runs from the top to the bottom edge of the view.
        gradientPaint.setShader(new LinearGradient(0, 0, 0, getHeight(), startColor, endColor, Shader.TileMode.MIRROR));
        maskCanvas.drawRect(bounds, gradientPaint);

        // draw the overlay on the mask canvas
        overlayDrawable.draw(maskCanvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        float x = event.getX();
        float y = event.getY();

        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                startScratch(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                scratchTo(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                endScratch();
                invalidate();
                break;
        }

        // Returning true for every event keeps the MOVE and UP events of the gesture coming to
        // this view.
        return true;
    }

    /**
     * Clears the whole mask without calling the listener; after this, commits no longer start
     * measurements.
     */
    public void reveal() {
        clearArea();
        this.revealPercent = 1.0f;
        this.revealed = true;
    }

    public void setEraserMode() {
        getErasePaint().setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public void setRevealListener(IRevealListener listener) {
        revealListener = listener;
    }

    public void setStrokeWidth(int width){
        erasePaint.setStrokeWidth(width * 12.0f);
    }
}
