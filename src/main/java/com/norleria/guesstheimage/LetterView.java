/*
 * Custom view that draws one letter centred across its width, or a short white underline when no
 * letter is set. Its size comes from the text paint: the width fits an "A" and the height fits a
 * "Q". Measuring also stores the baseline that onDraw uses, so drawing depends on a measure pass
 * having run. startAnimation flashes the letter between white and red, and markFixed switches it
 * to the fixed colour, which the animation's end listener restores if the flash overwrote it.
 */
package com.norleria.guesstheimage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

@SuppressWarnings("FieldCanBeLocal")
public class LetterView extends View {

    // -------------------------------------------------------------------------------
    // -- Vars
    //

    private String letter;
    /**
     * Y position for both the text and the underline, set in measureHeight to the height of a "Q";
     * it stays 0 until the view is measured.
     */
    private int baseline;
    /**
     * Scale from dp to pixels; the text size, stroke width and underline length are all multiplied
     * by it.
     */
    private final float density;

    private Paint textPaint;
    private Paint linePaint;
    private ValueAnimator animator;
    /**
     * Set by markFixed and never cleared; the end listener checks it to pick the final colour.
     */
    private boolean fixed = false;
    private final int fixedColor;


    // -------------------------------------------------------------------------------
    // -- Constructors
    //

    public LetterView(Context context) {
        super(context);
        fixedColor = context.getResources().getColor(R.color.letter_fixed);
        density = getResources().getDisplayMetrics().density;
        initPaints();
    }

    // -------------------------------------------------------------------------------
    // -- Methods
    //

    private void initPaints() {
        // Layout previews get a letter, so the view is not blank in the editor.
        if (isInEditMode()) {
            letter = "A";
        }
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // At density 2 the text is 90 px and the underline stroke is 8 px.
        textPaint.setTextSize(45f * density); // density
        textPaint.setColor(Color.WHITE);
        linePaint = new Paint();
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(4f * density); // density

        animator = ValueAnimator.ofArgb(Color.WHITE, Color.RED);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame sets the text colour to the interpolated ARGB value between white and
                // red, then redraws.
                textPaint.setColor((Integer) animation.getAnimatedValue());
                invalidate();
            }
        });

        animator.setDuration(400);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        // One run plus three reversed repeats gives four 400 ms passes: white to red, red to
        // white, white to red, red to white, so a letter that is not fixed ends white after 1.6 s.
        animator.setRepeatCount(3);

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // If markFixed is called during a flash, the next frame overwrites its colour, so
                // the fixed colour is applied again when the flash ends.
                if (fixed) {
                    textPaint.setColor(fixedColor);
                    invalidate();
                }
            }
        });
    }

    private int measureHeight(int measureSpec) {
        int preferred;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        Rect bounds = new Rect();
        textPaint.getTextBounds("Q", 0, 1, bounds);
        baseline = bounds.height(); // base line = height of any high letter
        // The extra 20 is raw pixels, not scaled by density.
        preferred = baseline + getPaddingTop() + getPaddingBottom() + 20; // added 20 for padding

        int result;
        // EXACTLY takes the parent's size, AT_MOST caps the preferred size at it, and UNSPECIFIED
        // uses the preferred size unchanged.
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(preferred, specSize);
        } else {
            result = preferred;
        }

        return result;
    }


    private int measureWidth(int measureSpec) {
        int preferred;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // Width is sized for "A" whatever letter is set, so every LetterView with the same padding
        // measures the same width.
        float width = textPaint.measureText("A");
        preferred = (int) width + getPaddingLeft() + getPaddingRight();

        int result;
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(preferred, specSize);
        } else {
            result = preferred;
        }

        return result;
    }

    public void startAnimation() {
        animator.start();
    }

    // -------------------------------------------------------------------------------
    // -- Getters
    //


    public String getLetter() {
        return letter;
    }

    // -------------------------------------------------------------------------------
    // -- Other public
    //

    public void markFixed() {
        fixed = true;
        textPaint.setColor(fixedColor);
        invalidate();
    }

    // -------------------------------------------------------------------------------
    // -- Events Listeners
    //

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letter == null) { // blank text
            // The underline spans 20 dp centred on the view; for example, at density 2 and a width
            // of 100 px it runs from x 30 to 70.
            canvas.drawLine(
                    (getWidth() / 2) - (10 * density), baseline,
                    (getWidth() / 2) + (10 * density), baseline,
                    linePaint);
        } else {
            // Subtracting half the measured text width centres the glyph horizontally.
            canvas.drawText(letter, (getWidth() / 2) - (textPaint.measureText(letter) / 2), baseline, textPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(
                measureWidth(widthMeasureSpec),
                measureHeight(heightMeasureSpec));
    }

    // -------------------------------------------------------------------------------
    // -- Getters & Setters
    //

    public void setLetter(String letter) {
        this.letter = letter;
        // requestLayout asks for a new measure pass, which also refreshes baseline, and invalidate
        // redraws with the new letter; null brings back the underline.
        requestLayout();
        invalidate();
    }
}
