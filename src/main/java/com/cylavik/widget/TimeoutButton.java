/*
 * Draws a circular countdown button: an outline ring, a gauge arc whose sweep shrinks with the
 * remaining ticks, optional markers, and up to three labels formatted with the current value.
 * Styling is read from XML attributes in the constructor, and onSizeChanged computes the nested
 * rectangles that onDraw paints into. start posts a CountdownTask on the view's handler. That task
 * changes value, remainingTicks and the blink state, calls the TimeoutListener and invalidates the
 * view. Touches inside the circle show a pressed look and deliver clicks to the stored listener.
 */
package com.cylavik.widget;

import logging.Logger;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import mx.com.taxiseguro.android.driver.R;

public class TimeoutButton extends View {

    protected Paint outlinePaint;
    protected Paint gaugePaint;
    protected Paint markerPaint;
    protected Paint gaugeBackgroundPaint;
    protected Paint pressedBackgroundPaint;
    protected Paint topLabelPaint;
    protected Paint mainLabelPaint;
    protected Paint bottomLabelPaint;

    protected Boolean clickable = true;
    protected Boolean gaugeDrawMarkers = false;

    protected Typeface typeface = Typeface.DEFAULT;

    protected RectF bounds = new RectF();
    protected RectF outlineRect = new RectF();
    protected RectF gaugeRect = new RectF();
    protected RectF pressedRect = new RectF();

    /**
     * onTouchEvent calls this listener directly; setOnClickListener stores it here rather than
     * handing it to View.
     */
    protected OnClickListener onClickListener = null;
    /**
     * Created without a Looper, so it binds to the thread that constructs the view; CountdownTask
     * posts itself here, and start and stop add and remove it.
     */
    protected Handler handler = new Handler();
    /**
     * Counts ticks spent at or below warnThreshold; the blink state flips whenever this count is a
     * multiple of blinkInterval.
     */
    protected int blinkCounter = 0;
    protected int blinkInterval = 8;
    /**
     * CountdownTask sets this and onDraw reads it to switch the gauge to its warning colors.
     */
    protected Boolean warnBlinkOn = false;

    /**
     * Makes onWarn fire once per countdown; setValue clears it so a new value can warn again.
     */
    protected Boolean timeoutNotified = false;
    protected TimeoutListener onTimeoutListener = null;
    /**
     * One shared instance, so stop removes exactly the callback that start and CountdownTask post.
     */
    protected Runnable tickRunnable = new CountdownTask(this);

    /**
     * Set and cleared by onTouchEvent; onDraw uses it to fill the center and pick the pressed
     * label colors.
     */
    Boolean pressed = false;
    Boolean unusedFlag = false;

    protected String topLabelText;
    protected float topLabelTextSize;
    protected float topLabelYOffset;
    protected int topLabelTextColor;
    protected int topLabelTextColorPressed;

    protected String mainLabelText;
    protected float mainLabelTextSize;
    protected int mainLabelTextColor;
    protected int mainLabelTextColorPressed;

    protected String bottomLabelText;
    protected float bottomLabelTextSize;
    protected float bottomLabelYOffset;
    protected int bottomLabelTextColor;
    protected int bottomLabelTextColorPressed;

    protected int outlineColor;
    protected float outlineWidth;

    protected int gaugeColor;
    protected float gaugeWidth;
    protected float gaugeSpacing;

    protected int gaugeBackgroundColor;
    protected int gaugeMarkerColor;

    protected int gaugeWarnColor;
    protected int gaugeWarnBackgroundColor;

    protected int pressedBackgroundColor;

    /**
     * Ticks per value step; CountdownTask posts every 1000 / divider ms and uses it as a modulus,
     * so it must be nonzero.
     */
    protected int divider;
    protected int maxValue;
    protected int value;
    /**
     * Ticks left until zero, set to value * divider by setValue and the constructor; onDraw sizes
     * the gauge from it, so the arc shrinks between value steps.
     */
    protected int remainingTicks;
    /**
     * Value at or below which CountdownTask warns and blinks; the default 0 turns warning off.
     */
    protected int warnThreshold;

    public TimeoutButton(Context context) {
        this(context, null);
    }

    public TimeoutButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Default dimensions are in dp scaled by density, e.g. 16 dp on a 2.0-density screen gives
        // 32 px.
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TimeoutButton);

        clickable = a.getBoolean(R.styleable.TimeoutButton_clickable, true);

        // attributes processing
        topLabelText = a.getString(R.styleable.TimeoutButton_topLabelText);

        topLabelTextSize = a.getDimension(R.styleable.TimeoutButton_topLabelTextSize, 16 * metrics.density);

        topLabelYOffset = a.getDimension(R.styleable.TimeoutButton_topLabelYOffset, 4 * metrics.density);

        topLabelTextColor = a.getColor(R.styleable.TimeoutButton_topLabelTextColor, 0xffb5b1ae);

        topLabelTextColorPressed = a.getColor(R.styleable.TimeoutButton_topLabelTextColorPressed, 0xffececea);

        mainLabelText = a.getString(R.styleable.TimeoutButton_mainLabelText);

        mainLabelTextSize = a.getDimension(R.styleable.TimeoutButton_mainLabelTextSize, 50 * metrics.density);

        mainLabelTextColor = a.getColor(R.styleable.TimeoutButton_mainLabelTextColor, 0xff99cc00);

        mainLabelTextColorPressed = a.getColor(R.styleable.TimeoutButton_mainLabelTextColorPressed, 0xffececea);

        bottomLabelText = a.getString(R.styleable.TimeoutButton_bottomLabelText);

        bottomLabelTextSize = a.getDimension(R.styleable.TimeoutButton_bottomLabelTextSize, 16 * metrics.density);

        bottomLabelYOffset = a.getDimension(R.styleable.TimeoutButton_bottomLabelYOffset, 4 * metrics.density);

        bottomLabelTextColor = a.getColor(R.styleable.TimeoutButton_bottomLabelTextColor, 0xffb5b1ae);

        bottomLabelTextColorPressed = a.getColor(R.styleable.TimeoutButton_bottomLabelTextColorPressed, 0xffececea);

        outlineColor = a.getColor(R.styleable.TimeoutButton_outlineColor, 0xffb5b1ae);

        outlineWidth = a.getDimension(R.styleable.TimeoutButton_outlineWidth, 16 * metrics.density);

        gaugeColor = a.getColor(R.styleable.TimeoutButton_gaugeColor, 0xff808081);

        gaugeWidth = a.getDimension(R.styleable.TimeoutButton_gaugeWidth, 10 * metrics.density);

        gaugeSpacing = a.getDimension(R.styleable.TimeoutButton_gaugeSpacing, 10 * metrics.density);

        gaugeBackgroundColor = a.getColor(R.styleable.TimeoutButton_gaugeBackgroundColor, 0xff4d4d4d);

        gaugeMarkerColor = a.getColor(R.styleable.TimeoutButton_gaugeMarkerColor, 0xff4d4d4d);

        gaugeWarnColor = a.getColor(R.styleable.TimeoutButton_gaugeWarnColor, 0xffc64e4e);

        gaugeWarnBackgroundColor = a.getColor(R.styleable.TimeoutButton_gaugeWarnBackgroundColor, 0xff8e0000);

        // Markers default to on here, replacing the field's initial false.
        gaugeDrawMarkers = a.getBoolean(R.styleable.TimeoutButton_gaugeDrawMarkers, true);

        pressedBackgroundColor = a.getColor(R.styleable.TimeoutButton_pressedBackgroundColor, 0xff99cc00);

        divider = a.getInt(R.styleable.TimeoutButton_divider, 1);

        maxValue = a.getInt(R.styleable.TimeoutButton_maxValue, 100);

        value = a.getInt(R.styleable.TimeoutButton_value, 100);

        warnThreshold = a.getInt(R.styleable.TimeoutButton_warnThreshold, 0);

        // Every attribute is copied into fields before the TypedArray goes back to the pool; it
        // must not be used after this.
        a.recycle();

        // With the defaults value 100 and divider 1 the countdown starts with 100 ticks; divider 4
        // would give 400.
        this.remainingTicks = value * divider;

        initPaints();
    }

    /**
     * Gauge colors are left unset because onDraw picks normal or warning colors each frame, and
     * label colors are likewise reset on every draw. This must run before setTypeface, which
     * dereferences the label paints.
     */
    protected void initPaints() {
        outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outlinePaint.setColor(outlineColor);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(outlineWidth);

        gaugePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gaugePaint.setStyle(Paint.Style.STROKE);
        gaugePaint.setStrokeWidth(gaugeWidth);

        gaugeBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gaugeBackgroundPaint.setStyle(Paint.Style.STROKE);
        gaugeBackgroundPaint.setStrokeWidth(gaugeWidth);

        markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setColor(gaugeMarkerColor);
        markerPaint.setStrokeWidth(gaugeWidth);

        mainLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mainLabelPaint.setColor(mainLabelTextColor);
        mainLabelPaint.setTextSize(mainLabelTextSize);
        mainLabelPaint.setTextAlign(Paint.Align.CENTER);

        if (typeface != null) {
            mainLabelPaint.setTypeface(typeface);
        }

        topLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        topLabelPaint.setColor(topLabelTextColor);
        topLabelPaint.setTextSize(topLabelTextSize);
        topLabelPaint.setTextAlign(Paint.Align.CENTER);

        if (typeface != null) {
            topLabelPaint.setTypeface(typeface);
        }

        bottomLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bottomLabelPaint.setColor(bottomLabelTextColor);
        bottomLabelPaint.setTextSize(bottomLabelTextSize);
        bottomLabelPaint.setTextAlign(Paint.Align.CENTER);

        if (typeface != null) {
            bottomLabelPaint.setTypeface(typeface);
        }

        pressedBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pressedBackgroundPaint.setColor(pressedBackgroundColor);
        pressedBackgroundPaint.setStyle(Paint.Style.FILL);
    }

    public String getTopLabelText() {
        return topLabelText;
    }

    public float getTopLabelTextSize() {
        return topLabelTextSize;
    }

    public float getTopLabelYOffset() {
        return topLabelYOffset;
    }

    public int getTopLabelTextColor() {
        return topLabelTextColor;
    }

    public int getTopLabelTextColorPressed() {
        return topLabelTextColorPressed;
    }

    public String getMainLabelText() {
        return mainLabelText;
    }

    public float getMainLabelTextSize() {
        return mainLabelTextSize;
    }

    public int getMainLabelTextColor() {
        return mainLabelTextColor;
    }

    public int getMainLabelTextColorPressed() {
        return mainLabelTextColorPressed;
    }

    public String getBottomLabelText() {
        return bottomLabelText;
    }

    public float getBottomLabelTextSize() {
        return bottomLabelTextSize;
    }

    public float getBottomLabelYOffset() {
        return bottomLabelYOffset;
    }

    public int getBottomLabelTextColor() {
        return bottomLabelTextColor;
    }

    public int getBottomLabelTextColorPressed() {
        return bottomLabelTextColorPressed;
    }

    public int getOutlineColor() {
        return outlineColor;
    }

    public float getOutlineWidth() {
        return outlineWidth;
    }

    public int getGaugeColor() {
        return gaugeColor;
    }

    public int getGaugeBackgroundColor() {
        return gaugeBackgroundColor;
    }

    public int getGaugeMarkerColor() {
        return gaugeMarkerColor;
    }

    public int getGaugeWarnColor() {
        return gaugeWarnColor;
    }

    public int getGaugeWarnBackgroundColor() {
        return gaugeWarnBackgroundColor;
    }

    public float getGaugeWidth() {
        return gaugeWidth;
    }

    public float getGaugeSpacing() {
        return gaugeSpacing;
    }

    public Boolean getGaugeDrawMarkers() {
        return gaugeDrawMarkers;
    }

    public int getPressedBackgroundColor() {
        return pressedBackgroundColor;
    }

    public int getValue() {
        return value;
    }

    /**
     * Clamps only against maxValue, with no lower bound. It then rebuilds remainingTicks, re-arms
     * the one-time warning and reports the new value through onTick at once, without starting or
     * stopping the countdown. E.g. maxValue 100, divider 2 and setValue(150) give value 100 and
     * 200 ticks.
     */
    public TimeoutButton setValue(int value) {
        this.value = Math.min(value, maxValue);
        this.remainingTicks = this.value * this.divider;
        this.timeoutNotified = false;
        invalidate();
        if (onTimeoutListener != null) {
            onTimeoutListener.onTick(this.value);
        }
        return this;
    }

    public int getMaxValue() {
        return maxValue;
    }

    /**
     * setValue runs in every case, so onTick fires and remainingTicks is rebuilt even when value
     * is unchanged.
     */
    public TimeoutButton setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        setValue(Math.min(maxValue, value));
        invalidate();
        return this;
    }

    public int getWarnThreshold() {
        return warnThreshold;
    }

    public int getDivider() {
        return this.divider;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    /**
     * Unlike initPaints, there is no null check here; tf goes straight to the three label paints.
     */
    public void setTypeface(Typeface tf) {
        this.typeface = tf;
        mainLabelPaint.setTypeface(this.typeface);
        topLabelPaint.setTypeface(this.typeface);
        bottomLabelPaint.setTypeface(this.typeface);
        invalidate();
    }

    @Override
    public boolean isClickable() {
        return this.clickable;
    }

    /**
     * Kept in this class's own field, which onTouchEvent reads for its hit test; View's own
     * clickable flag is left as it was.
     */
    @Override
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (canvas == null) {
            Logger.error("[TIMEOUT BUTTON] canvas == null");
            return;
        }

        // outline
        canvas.drawOval(outlineRect, outlinePaint);

        // The blink state picks normal or warning colors for both gauge layers on every frame.
        if (!warnBlinkOn) {
            gaugePaint.setColor(gaugeColor);
            gaugeBackgroundPaint.setColor(gaugeBackgroundColor);
        } else {
            gaugePaint.setColor(gaugeWarnColor);
            gaugeBackgroundPaint.setColor(gaugeWarnBackgroundColor);
        }

        // gauge background
        float tickDegrees = ((float) 100d * remainingTicks) / (maxValue * divider) * 360 / 100;
        // tickDegrees is the remaining share of maxValue * divider scaled to 360, e.g. 50 of 100
        // ticks gives 180. The background ring sweeps a full 360 degrees, so only the gauge arc
        // drawn over it from 0 degrees shows the time left.
        float backgroundStartValue = (360 - tickDegrees);
        float backgroundSweepValue = 360;
        canvas.drawArc(gaugeRect, backgroundStartValue, backgroundSweepValue, false, gaugeBackgroundPaint);

        // gauge
        float startValue = 0;
        float sweepValue = tickDegrees;

        // When no ticks remain, the sweep is 0 and only the background ring is drawn.
        if (sweepValue > 0) {
            canvas.drawArc(gaugeRect, startValue, sweepValue, false, gaugePaint);
        }

        // draw markers
        if (gaugeDrawMarkers) {
            // Draws a 1-degree tick every 15 degrees, 24 in all, on top of the gauge.
            int degrees = 0;
            while (degrees < 360) {
                canvas.drawArc(gaugeRect, degrees, 1, false, markerPaint);
                degrees += 15;
            }
        }

        // center button
        if (pressed) {
            canvas.drawOval(pressedRect, pressedBackgroundPaint);

            mainLabelPaint.setColor(mainLabelTextColorPressed);
            topLabelPaint.setColor(topLabelTextColorPressed);
            bottomLabelPaint.setColor(bottomLabelTextColorPressed);
        } else {
            mainLabelPaint.setColor(mainLabelTextColor);
            topLabelPaint.setColor(topLabelTextColor);
            bottomLabelPaint.setColor(bottomLabelTextColor);
        }

        // Each label is a format string that receives the value, e.g. "%s s" with value 42 draws
        // "42 s".
        String valueString = String.valueOf(value);

        float xpos = bounds.centerX();
        float ypos = bounds.centerY();
        float specialOffset = 0f;

        if (mainLabelText != null) {
            // Half of descent + ascent is negative for usual fonts; subtracting it moves the
            // baseline down so the main label is vertically centered.
            specialOffset = (mainLabelPaint.descent() + mainLabelPaint.ascent()) / 2;
            canvas.drawText(String.format(mainLabelText, valueString), xpos, ypos - specialOffset, mainLabelPaint);
        }

        if (topLabelText != null) {
            // Twice specialOffset is roughly minus the main label's height, so this baseline sits
            // above the main label, less topLabelYOffset. Without a main label the offset is 0 and
            // the label sits just above the center.
            int adjustedTopLabelYOffset = (int) (ypos + 2 * specialOffset - topLabelYOffset);
            canvas.drawText(String.format(topLabelText, valueString), xpos, adjustedTopLabelYOffset, topLabelPaint);
        }

        if (bottomLabelText != null) {
            String timeString = String.format(bottomLabelText, valueString);
            Rect timeTextRect = new Rect();
            bottomLabelPaint.getTextBounds(timeString, 0, timeString.length(), timeTextRect);
            // Adds the bottom label's own measured height so it starts below the main label, then
            // adds bottomLabelYOffset.
            int adjustedBottomLabelYOffset = (int) (ypos + timeTextRect.height() - 2 * specialOffset + bottomLabelYOffset);
            canvas.drawText(timeString, xpos, adjustedBottomLabelYOffset, bottomLabelPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width takes the larger of the padded minimum and the offered size. Height asks for a
        // square content area but is capped by the offered height, e.g. a 300 by 500 px offer with
        // no padding measures 300 x 300. Spec modes are not consulted.
        int desiredWidth = getPaddingLeft() + getPaddingRight() + getSuggestedMinimumWidth();
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        desiredWidth = Math.max(desiredWidth, widthSize);

        int desiredHeight = getPaddingBottom() + desiredWidth + getPaddingTop();
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        desiredHeight = Math.min(desiredHeight, heightSize);

        setMeasuredDimension(desiredWidth, desiredHeight);
    }

    /**
     * The view has no children, so there is nothing to place.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // do nothing
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Every rectangle is a square on the smaller content side, anchored at the top-left
        // padding.
        float minDimension = Math.min(w - (getPaddingLeft() + getPaddingRight()), h - (getPaddingTop() + getPaddingBottom()));

        // bounds
        bounds = new RectF(0.0f, 0.0f, minDimension - 1, minDimension - 1);
        bounds.offsetTo(getPaddingLeft(), getPaddingTop());

        // outline oval
        outlineRect = new RectF(0.0f + outlineWidth / 2, 0.0f + outlineWidth / 2, minDimension - 1 - outlineWidth / 2, minDimension - 1 - outlineWidth / 2);
        // Each oval is inset by half the stroke drawn on it so that strokes stay inside bounds.
        // E.g. side 201, outline 16, spacing 10 and gauge 10 give insets 8, 18 and 23 and widths
        // 184, 164 and 154, so the pressed fill meets the gauge stroke's inner edge.
        outlineRect.offsetTo(getPaddingLeft() + outlineWidth / 2, getPaddingTop() + outlineWidth / 2);

        // gauge oval
        gaugeRect = new RectF(0.0f + gaugeSpacing + outlineWidth / 2, 0.0f + gaugeSpacing + outlineWidth / 2, minDimension - 1 - gaugeSpacing - outlineWidth / 2, minDimension - 1 - gaugeSpacing - outlineWidth / 2);
        gaugeRect.offsetTo(getPaddingLeft() + gaugeSpacing + outlineWidth / 2, getPaddingTop() + gaugeSpacing + outlineWidth / 2);

        // pressed background oval
        pressedRect = new RectF(0.0f + gaugeSpacing + outlineWidth / 2 + gaugeWidth / 2, 0.0f + gaugeSpacing + outlineWidth / 2 + gaugeWidth / 2, minDimension - 1 - (gaugeSpacing + outlineWidth / 2 + gaugeWidth / 2), minDimension - 1 - (gaugeSpacing + outlineWidth / 2 + gaugeWidth / 2));
        pressedRect.offsetTo(getPaddingLeft() + gaugeSpacing + outlineWidth / 2 + gaugeWidth / 2, getPaddingTop() + gaugeSpacing + outlineWidth / 2 + gaugeWidth / 2);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // A touch counts as inside only when clickable and within half the smaller side of the
        // bounds center.
        double centerX = bounds.centerX();
        double centerY = bounds.centerY();
        double radius = Math.min(bounds.width(), bounds.height()) / 2;
        double xSquared = Math.pow(e.getX() - centerX, 2);
        double ySquared = Math.pow(e.getY() - centerY, 2);
        double distance = Math.sqrt(xSquared + ySquared);

        Boolean inside = clickable ? distance <= radius : false;
        Boolean redraw = false;

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (inside && !pressed) {
                    pressed = true;
                    redraw = true;
                }
                break;
            // Dragging outside releases the press without a click; dragging back in does not press
            // again.
            case MotionEvent.ACTION_MOVE:
                if (pressed && !inside) {
                    pressed = false;
                    redraw = true;
                }
                break;
            // Any other action, such as up or cancel, ends the press, and it clicks only if the
            // press was still active and the touch is inside.
            default:
                if (pressed) {
                    redraw = true;
                    if (inside && onClickListener != null) {
                        onClickListener.onClick(this);
                    }
                }
                pressed = false;
                break;
        }

        if (redraw) {
            invalidate();
        }
        // Consuming every event keeps the rest of the gesture arriving here.
        return true;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        onClickListener = l;
    }

    /**
     * Removing first keeps at most one tick queued, so repeated calls do not speed up the
     * countdown. It resumes from the current remainingTicks on the next handler turn.
     */
    public void start() {
        stop();
        handler.post(tickRunnable);
    }

    /**
     * Pauses without resetting value or remainingTicks.
     */
    public void stop() {
        handler.removeCallbacks(tickRunnable);
    }

    public TimeoutListener getOnTimeoutListener() {
        return onTimeoutListener;
    }

    public TimeoutButton setOnTimeoutListener(TimeoutListener listener) {
        this.onTimeoutListener = listener;
        return this;
    }
}
