/*
 * Draws an opaque grey mask, with an optional drawable on top, and clears it along the finger's
 * path so that what lies behind the view shows through. Each touch step both cuts a line into the
 * mask bitmap and marks the grid cells the eraser covers, and reportProgress turns the marked
 * count into a whole percent. The mask exists only once the view has a size, built in
 * onSizeChanged or by setWatermark after layout, and each rebuild repaints the whole mask.
 */
package c.l.e.lottery.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A scratch layer over a prize area. The erased share is counted on a GRID x GRID grid of cells
 * touched by the eraser; reaching maxPercent reports onErased once.
 */
public class ScratchView extends View {
    private static final int GRID = 20;

    /**
     * One flag per cell, row-major; touchedCount counts the true ones so the share needs no
     * rescan.
     */
    private final boolean[] touchedCells = new boolean[GRID * GRID];
    private final Paint eraserPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap maskBitmap;
    private Canvas maskCanvas;
    private float eraserSize = 60f;
    private int maxPercent = 50;
    private int watermarkRes;
    private int touchedCount;
    private int percent;
    private boolean erased;
    private float lastX;
    private float lastY;
    private EraseStatusListener eraseStatusListener;

    public ScratchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        eraserPaint.setStyle(Paint.Style.STROKE);
        eraserPaint.setStrokeCap(Paint.Cap.ROUND);
        eraserPaint.setStrokeJoin(Paint.Join.ROUND);
        // CLEAR makes the painted pixels transparent; the round cap lets the zero-length line
        // drawn on touch-down clear a dot.
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        eraserPaint.setStrokeWidth(eraserSize);
    }

    public void setEraserSize(float eraserSize) {
        this.eraserSize = eraserSize;
        eraserPaint.setStrokeWidth(eraserSize);
    }

    public void setMaxPercent(int maxPercent) {
        this.maxPercent = maxPercent;
    }

    public void setEraseStatusListener(EraseStatusListener listener) {
        this.eraseStatusListener = listener;
    }

    public void setWatermark(int drawableRes) {
        this.watermarkRes = drawableRes;
        // Before layout there is no size for the bitmap; onSizeChanged then builds the mask with
        // this drawable.
        if (getWidth() > 0 && getHeight() > 0) {
            initMask(getWidth(), getHeight());
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            initMask(w, h);
        }
    }

    private void initMask(int w, int h) {
        maskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        maskCanvas = new Canvas(maskBitmap);
        maskCanvas.drawColor(Color.parseColor("#C0C0C0"));
        if (watermarkRes != 0) {
            // Stretched over the whole view and drawn over the grey fill.
            Drawable watermark = getResources().getDrawable(watermarkRes);
            watermark.setBounds(0, 0, w, h);
            watermark.draw(maskCanvas);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (maskBitmap != null) {
            canvas.drawBitmap(maskBitmap, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the gesture once scratching
                    // starts.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                eraseLine(x, y, x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                eraseLine(lastX, lastY, x, y);
                break;
            default:
                // Up, cancel and other actions are consumed without erasing or reporting.
                return true;
        }
        // The end point becomes the start of the next move's segment.
        lastX = x;
        lastY = y;
        invalidate();
        reportProgress();
        return true;
    }

    private void eraseLine(float x0, float y0, float x1, float y1) {
        if (maskCanvas != null) {
            maskCanvas.drawLine(x0, y0, x1, y1, eraserPaint);
        }
        float length = (float) Math.hypot(x1 - x0, y1 - y0);
        // Samples every quarter of the eraser width, at least 1 px apart; an eraser of 60 and a
        // 100 px move give 6 steps, 7 points about 17 px apart.
        int steps = Math.max(1, (int) (length / Math.max(1f, eraserSize / 4)));
        for (int i = 0; i <= steps; i++) {
            markCells(x0 + (x1 - x0) * i / steps, y0 + (y1 - y0) * i / steps);
        }
    }

    /**
     * Marks the cell under the point and every cell whose centre lies within the eraser's radius.
     */
    private void markCells(float x, float y) {
        if (getWidth() <= 0 || getHeight() <= 0) return;
        // A 400 x 200 view gives 20 x 10 px cells.
        float cellW = getWidth() / (float) GRID;
        float cellH = getHeight() / (float) GRID;
        float radius = eraserSize / 2;
        // only the cells under the eraser's bounding box can be reached
        int lastRow = Math.min(GRID - 1, (int) ((y + radius) / cellH));
        int lastCol = Math.min(GRID - 1, (int) ((x + radius) / cellW));
        // The cast truncates toward zero and Math.max clamps the start at the first row or column.
        for (int row = Math.max(0, (int) ((y - radius) / cellH)); row <= lastRow; row++) {
            for (int col = Math.max(0, (int) ((x - radius) / cellW)); col <= lastCol; col++) {
                float cx = (col + 0.5f) * cellW;
                float cy = (row + 0.5f) * cellH;
                // The cell holding the point counts even when the eraser is too small to reach its
                // centre.
                boolean under = x >= col * cellW && x < (col + 1) * cellW && y >= row * cellH && y < (row + 1) * cellH;
                if (under || Math.hypot(cx - x, cy - y) <= radius) {
                    int index = row * GRID + col;
                    if (!touchedCells[index]) {
                        touchedCells[index] = true;
                        touchedCount++;
                    }
                }
            }
        }
    }

    private void reportProgress() {
        // Integer share of the 400 cells; 203 touched gives 50, which meets the default
        // maxPercent.
        int newPercent = touchedCount * 100 / touchedCells.length;
        // Listeners hear only changes of the whole percent.
        if (newPercent == percent) return;
        percent = newPercent;
        if (eraseStatusListener != null) {
            eraseStatusListener.onProgress(percent);
        }
        if (!erased && percent >= maxPercent) {
            erased = true;
            if (eraseStatusListener != null) {
                eraseStatusListener.onErased(this);
            }
        }
    }

    public interface EraseStatusListener {
        void onProgress(int percent);

        void onErased(View v);
    }
}
