package com.norleria.guesstheimage;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the three words of a level, one a line, over the level's image. The image is the answer,
 * so it starts hidden and fades in only when allowed or when the animation is run.
 */
@SuppressWarnings("FieldCanBeLocal")
public class GameView extends View {

    // -------------------------------------------------------------------------------
    // -- Vars
    //

    private String[] wordList;
    private Drawable image;
    private String copyright;
    /**
     * Read only by revealImage; runAnimation ignores it.
     */
    private boolean canRevealImage = false;
    /**
     * The target of the last fade, not the current opacity: it is set as soon as a fade starts, so
     * a runAnimation call in the middle of a fade reverses it towards the other end.
     */
    private boolean imageShown = false;
    private int imageAlpha = 0;
    /**
     * Pixels per density-independent unit; every size and inset below is multiplied by it, so 30
     * units becomes 90 px at density 3.
     */
    private final float density;

    private Paint textPaint;
    private Paint outlinePaint;
    private Paint copyrightPaint;
    private ValueAnimator animator;


    // -------------------------------------------------------------------------------
    // -- Constructors
    //

    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        initPaints();
    }

    // -------------------------------------------------------------------------------
    // -- Methods
    //

    private void initPaints() {
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(30f * density); // density
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.WHITE);
        // a dark outline keeps the words readable over any image
        outlinePaint = new Paint(textPaint);
        // The copy brings the fill's size, centring and anti-aliasing, so the stroke traces
        // exactly the glyphs the fill draws on top of it.
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(4f * density); // density
        outlinePaint.setColor(Color.BLACK);
        copyrightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        copyrightPaint.setTextSize(10f * density); // density
        copyrightPaint.setTextAlign(Paint.Align.RIGHT);
        copyrightPaint.setColor(Color.WHITE);

        // A single animator is reused for every fade; fadeImage cancels it and sets new end values
        // before each start.
        animator = new ValueAnimator();
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The value is an Integer because fadeImage sets int values; invalidate makes
                // onDraw run with the new opacity.
                imageAlpha = (Integer) animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    /**
     * Starts from the current imageAlpha rather than from 0 or 255, so an interrupted fade goes on
     * without a jump: cut at 128 on the way up, a fade out runs 128 to 0 over the full 1000 ms.
     */
    private void fadeImage(boolean show) {
        imageShown = show;
        // Cancelled first so the old fade stops sending updates before the start and end values
        // are replaced.
        animator.cancel();
        animator.setIntValues(imageAlpha, show ? 255 : 0);
        animator.start();
    }

    /**
     * Fades the image to the other state: hidden to shown, or shown to hidden.
     */
    public void runAnimation() {
        fadeImage(!imageShown);
    }

    // -------------------------------------------------------------------------------
    // -- Other public
    //

    /**
     * Fades the image in, but only once setCanRevealImage(true) has been called.
     */
    public void revealImage() {
        if (canRevealImage) {
            fadeImage(true);
        }
    }

    // -------------------------------------------------------------------------------
    // -- Events Listeners
    //

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (image != null && imageAlpha > 0) {
            // scaled to fit, centred
            float scale = Math.min((float) getWidth() / image.getIntrinsicWidth(),
                    (float) getHeight() / image.getIntrinsicHeight());
            // Example: a 500x400 image in a 1080x1920 view gives scale min(2.16, 4.8) = 2.16, so
            // 1080x864 at left 0, top (1920 - 864) / 2 = 528.
            int width = (int) (image.getIntrinsicWidth() * scale);
            int height = (int) (image.getIntrinsicHeight() * scale);
            int left = (getWidth() - width) / 2;
            int top = (getHeight() - height) / 2;
            image.setBounds(left, top, left + width, top + height);
            // Applied on every frame, because the animator changes imageAlpha between frames.
            image.setAlpha(imageAlpha);
            image.draw(canvas);
            if (copyright != null) {
                copyrightPaint.setAlpha(imageAlpha);
                // Inset 4 units from the right and bottom edges, the y being the text baseline.
                canvas.drawText(copyright, getWidth() - 4 * density, getHeight() - 4 * density, copyrightPaint);
            }
        }
        if (wordList != null) {
            float lineHeight = textPaint.getFontSpacing();
            // Centres the block of lines vertically; ascent is negative, so subtracting it moves
            // the first baseline down from the block's top. Height 600, spacing 40 and three words
            // give a top of 240; with an ascent of -30 the baselines are 270, 310 and 350.
            float y = (getHeight() - lineHeight * wordList.length) / 2 - textPaint.ascent();
            for (String word : wordList) {
                // The outline goes first so the fill covers its inner half and only a dark border
                // shows.
                canvas.drawText(word, getWidth() / 2f, y, outlinePaint);
                canvas.drawText(word, getWidth() / 2f, y, textPaint);
                y += lineHeight;
            }
        }
    }

    // -------------------------------------------------------------------------------
    // -- Getters & Setters
    //

    public void setCanRevealImage(boolean canRevealImage) {
        // No redraw here: the flag changes nothing on screen until revealImage is called.
        this.canRevealImage = canRevealImage;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
        invalidate();
    }

    public void setImage(int imageResId) {
        // Replaces the drawable but keeps imageAlpha, so a new image appears at whatever opacity
        // the old one had.
        image = getContext().getDrawable(imageResId);
        invalidate();
    }

    public void setWordList(String[] wordList) {
        this.wordList = wordList;
        invalidate();
    }
}
