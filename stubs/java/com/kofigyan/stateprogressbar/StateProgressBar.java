// Stands in for the kofigyan StateProgressBar library view (com.kofigyan.stateprogressbar), which no registry serves.
package com.kofigyan.stateprogressbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A row of numbered circles, one per state, joined by a line, with an optional description under
 * each. States before the current one are drawn as completed, the current one is highlighted and
 * the rest are grey; with all states completed every circle is drawn as completed.
 */
public class StateProgressBar extends View {

    public enum StateNumber {
        ONE, TWO, THREE, FOUR, FIVE
    }

    private static final int COMPLETED_COLOR = Color.parseColor("#2196F3");
    private static final int CURRENT_COLOR = Color.parseColor("#0D47A1");
    private static final int PENDING_COLOR = Color.parseColor("#DDDDDD");
    private static final int PENDING_NUMBER_COLOR = Color.parseColor("#757575");
    private static final int DESCRIPTION_COLOR = Color.parseColor("#424242");
    private static final long ANIMATION_DURATION = 400;

    private int maxStateNumber = 5;
    private int currentStateNumber = 1;
    private boolean allStatesCompleted = false;
    private boolean animateToCurrentState = false;
    private String[] stateDescriptionData = new String[0];

    /** The completed part of the joining line reaches this state (1-based); animated. */
    private float lineProgressState = 1f;
    private ValueAnimator animator;

    private final float circleRadius;
    private final float lineThickness;
    private final float descriptionGap;
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint numberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint descriptionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * The attributes go only to View and none is read here, unlike the library, which reads its
     * own XML attributes such as the state numbers, colours and descriptions. A layout's settings
     * for this view therefore have no effect. The state numbers, descriptions and text size come
     * only from the setters, and the colours and sizes stay at the fixed values set below.
     */
    public StateProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        circleRadius = dp(12);
        lineThickness = dp(3);
        descriptionGap = dp(6);
        circlePaint.setStyle(Paint.Style.FILL);
        linePaint.setStrokeWidth(lineThickness);
        numberPaint.setTextAlign(Paint.Align.CENTER);
        numberPaint.setTextSize(sp(12));
        numberPaint.setFakeBoldText(true);
        descriptionPaint.setTextAlign(Paint.Align.CENTER);
        descriptionPaint.setColor(DESCRIPTION_COLOR);
        descriptionPaint.setTextSize(sp(12));
    }

    public void setMaxStateNumber(StateNumber maximumState) {
        maxStateNumber = maximumState.ordinal() + 1;
        if (currentStateNumber > maxStateNumber) {
            currentStateNumber = maxStateNumber;
        }
        stopAnimation();
        lineProgressState = currentStateNumber;
        requestLayout();
        invalidate();
    }

    public void setCurrentStateNumber(StateNumber currentState) {
        int newState = Math.min(currentState.ordinal() + 1, maxStateNumber);
        int oldState = currentStateNumber;
        currentStateNumber = newState;
        stopAnimation();
        if (animateToCurrentState && newState != oldState) {
            animator = ValueAnimator.ofFloat(oldState, newState);
            animator.setDuration(ANIMATION_DURATION);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    lineProgressState = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        } else {
            lineProgressState = newState;
        }
        invalidate();
    }

    public void setAllStatesCompleted(boolean allStatesCompleted) {
        this.allStatesCompleted = allStatesCompleted;
        invalidate();
    }

    public void enableAnimationToCurrentState(boolean animateToCurrentState) {
        this.animateToCurrentState = animateToCurrentState;
        if (!animateToCurrentState) {
            stopAnimation();
            lineProgressState = currentStateNumber;
            invalidate();
        }
    }

    /**
     * Labels of the states in order; "\n" breaks a label into lines.
     */
    public void setStateDescriptionData(String[] stateDescriptionData) {
        this.stateDescriptionData = stateDescriptionData == null ? new String[0] : stateDescriptionData;
        requestLayout();
        invalidate();
    }

    /**
     * Text size of the descriptions, in sp.
     */
    public void setStateDescriptionSize(float stateDescriptionSize) {
        descriptionPaint.setTextSize(sp(stateDescriptionSize));
        requestLayout();
        invalidate();
    }

    private void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private int descriptionLineCount() {
        int lines = 0;
        for (String description : stateDescriptionData) {
            if (description != null) {
                lines = Math.max(lines, description.split("\n").length);
            }
        }
        return lines;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        Paint.FontMetrics metrics = descriptionPaint.getFontMetrics();
        float lineHeight = metrics.descent - metrics.ascent;
        int lines = descriptionLineCount();
        float height = getPaddingTop() + 2 * circleRadius + getPaddingBottom();
        if (lines > 0) {
            height += descriptionGap + lines * lineHeight;
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize((int) Math.ceil(height), heightMeasureSpec));
    }

    private float centerX(float state) {
        float cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) maxStateNumber;
        return getPaddingLeft() + cellWidth * (state - 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getPaddingTop() + circleRadius;

        // Joining line: grey over the whole row, coloured up to the current (or animated) state.
        linePaint.setColor(PENDING_COLOR);
        canvas.drawLine(centerX(1), cy, centerX(maxStateNumber), cy, linePaint);
        float progressEnd = allStatesCompleted ? maxStateNumber : lineProgressState;
        linePaint.setColor(COMPLETED_COLOR);
        canvas.drawLine(centerX(1), cy, centerX(progressEnd), cy, linePaint);

        Paint.FontMetrics numberMetrics = numberPaint.getFontMetrics();
        float numberBaseline = cy - (numberMetrics.ascent + numberMetrics.descent) / 2f;
        Paint.FontMetrics descriptionMetrics = descriptionPaint.getFontMetrics();
        float descriptionLineHeight = descriptionMetrics.descent - descriptionMetrics.ascent;

        for (int state = 1; state <= maxStateNumber; state++) {
            float cx = centerX(state);
            boolean completed = allStatesCompleted || state < currentStateNumber;
            boolean current = !allStatesCompleted && state == currentStateNumber;
            if (completed) {
                circlePaint.setColor(COMPLETED_COLOR);
                numberPaint.setColor(Color.WHITE);
            } else if (current) {
                circlePaint.setColor(CURRENT_COLOR);
                numberPaint.setColor(Color.WHITE);
            } else {
                circlePaint.setColor(PENDING_COLOR);
                numberPaint.setColor(PENDING_NUMBER_COLOR);
            }
            canvas.drawCircle(cx, cy, current ? circleRadius : circleRadius * 0.85f, circlePaint);
            canvas.drawText(String.valueOf(state), cx, numberBaseline, numberPaint);

            if (state - 1 < stateDescriptionData.length && stateDescriptionData[state - 1] != null) {
                descriptionPaint.setFakeBoldText(current);
                float baseline = cy + circleRadius + descriptionGap - descriptionMetrics.ascent;
                for (String line : stateDescriptionData[state - 1].split("\n")) {
                    canvas.drawText(line, cx, baseline, descriptionPaint);
                    baseline += descriptionLineHeight;
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }
}
