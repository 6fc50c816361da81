/*
 * Draws a camera-scan overlay: a half-transparent dark mask with a rounded rectangle cut out, a
 * white border with thicker corner brackets, an animated gradient band sweeping down inside the
 * cut-out, and an optional centred tip text above it. onSizeChanged computes the geometry through
 * updateFrameRect, which fills frameRect, the text area, the band height and its shader; onDraw
 * reads only those fields plus two animated values. Two ValueAnimators write the band's position
 * and alpha and invalidate the view on each tick; they start in the constructor, restart on resize
 * or attach, and are cancelled on detach.
 */
package com.valmeza.ocr.lib.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

public class ScanOverlayView extends View {
    // Scan frame geometry
    private float frameHeight = 0.50f;
    /**
     * With the width taken from the view, this ratio sets the height: a 1008 px wide frame is 1008
     * / 1.58 = 637 px tall after the int cast.
     */
    private float frameRatio = 1.58f; // width / height
    private RectF frameRect = new RectF();

    // Frame border paint and corner radius
    private Paint paint = new Paint();
    private Paint maskPaint = new Paint();
    /**
     * The field initialiser runs after the super constructor, so getResources() is available here;
     * the cut-out, the border and the bracket arcs all use this radius, so the brackets sit on the
     * border's curve.
     */
    private float cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
    private Paint cornerPaint = new Paint();

    // Tip text drawing
    private TextPaint textPaint = new TextPaint();
    private Rect txtRect = new Rect();
    /**
     * setTipText assigns this together with tipText, so whenever onDraw sees a non-null tipText a
     * layout exists.
     */
    private StaticLayout cachedLayout;

    // Scan line animation
    private ValueAnimator scanAnimator;
    private float scanLinePosition = 0.0f; // scan line position (0~1)
    private float scanLineHeight = 0f;
    private Paint scanLinePaint = new Paint();
    private ValueAnimator pulseAnimator;
    private float pulseAlpha = 1.0f;
    private int scanLineColor = Color.parseColor("#FFFFFFFF");

    private LinearGradient gradient;
    private float gradientHeight;
    private Matrix gradientMatrix = new Matrix();

    private SpannableString tipText;


    public ScanOverlayView(Context context) {
        super(context);
        init();
    }

    public ScanOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScanOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Lays the text out at the current width of txtRect, which is 0 before the first size change,
     * so updateFrameRect calls this again once the text area is known. StaticLayout.Builder exists
     * only from API 23, hence the older constructor with spacing multiplier 1 and no extra
     * spacing.
     */
    public void setTipText(SpannableString tipText) {
        this.tipText = tipText;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            cachedLayout = StaticLayout.Builder
                    .obtain(tipText, 0, tipText.length(), textPaint, txtRect.width())
                    .setAlignment(Layout.Alignment.ALIGN_CENTER)
                    .build();
        } else {
            cachedLayout = new StaticLayout(tipText, textPaint, txtRect.width(),
                Layout.Alignment.ALIGN_CENTER, 1.0f, 0, false);
        }
        invalidate(txtRect);
    }

    private float dpToPx(int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }


    private void init() {
        // Hardware layer so the CLEAR xfermode punches through the mask
        setLayerType(LAYER_TYPE_HARDWARE, null);

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5.0f);
        paint.setColor(Color.WHITE);

        cornerPaint.setAntiAlias(true);
        cornerPaint.setStyle(Paint.Style.STROKE);
        cornerPaint.setStrokeWidth(16f);
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setStrokeCap(Paint.Cap.ROUND);

        maskPaint.setAntiAlias(true);
        maskPaint.setColor(Color.parseColor("#80000000"));

        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(dpToPx(25));
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        textPaint.setTextAlign(Paint.Align.LEFT);

        // The shader is set once the view size is known
        scanLinePaint.setAntiAlias(true);
        scanLinePaint.setStyle(Paint.Style.FILL);
        scanLinePaint.setStrokeCap(Paint.Cap.ROUND);

        initScanAnimation();


    }

    private void initScanAnimation() {
        // Scan line position animation
        scanAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        // One sweep lasts 3.3 s and restarts from the top; the interpolator slows the band near
        // both ends.
        scanAnimator.setDuration(3300);
        scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scanAnimator.setRepeatMode(ValueAnimator.RESTART);
        scanAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        scanAnimator.addUpdateListener(animation -> {
            scanLinePosition = (float) animation.getAnimatedValue();
            invalidate();
        });

        // Pulsing alpha of the scan line
        pulseAnimator = ValueAnimator.ofFloat(0.7f, 1.0f);
        pulseAnimator.setDuration(880);
        pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
        pulseAnimator.setRepeatMode(ValueAnimator.REVERSE);
        pulseAnimator.addUpdateListener(animation -> {
            pulseAlpha = (float) animation.getAnimatedValue();
            invalidate();
        });

        startScan();
    }

    /**
     * The check uses scanAnimator alone because this class starts and cancels both animators
     * together, so its state stands for both.
     */
    public void startScan() {
        if (scanAnimator != null && !scanAnimator.isRunning()) {
            scanAnimator.start();
            pulseAnimator.start();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateFrameRect(w, h);
    }

    /**
     * Worked example at w = 1080, h = 1920, density 3: frameW = 1080 - 72 = 1008, frameH = 637,
     * frameX = 36 and frameY = 557. The text rect then spans y 482 to 557, scanLineHeight is 57.3
     * and gradientHeight is 172.
     */
    private void updateFrameRect(int w, int h) {
        // Frame width is the view width minus 24dp
        int frameW = (int) (w - (24 * getResources().getDisplayMetrics().density));
        int frameH = (int) (frameW / frameRatio);
        int frameX = (w - frameW) / 2; // centered horizontally
        // Dividing by 2.3 instead of 2 leaves less space above the frame than below: 557 px above
        // against 726 px below in the example.
        int frameY = (int) ((h - frameH) / 2.3); // slightly above vertical center

        frameRect.set(frameX, frameY, frameX + frameW, frameY + frameH);

        // Tip text area sits 25dp above the frame
        int txtWidth = getWidth();
        int textY = (int) (frameY - dpToPx(25));
        txtRect.set(0, textY, txtWidth, (int) (textY + dpToPx(25)));
        if (tipText != null) {
            setTipText(tipText); // 按新宽度重新排版提示文字
        }

        scanLineHeight = frameRect.height() * 0.09f;

        gradientHeight = scanLineHeight * 3;
        // Any shader installed through setGradient is replaced here on every resize.
        initGradient();

        if (scanAnimator != null && !scanAnimator.isRunning()) {
            scanAnimator.start();
            pulseAnimator.start();
        }

    }

    /**
     * The shader runs from transparent at y 0 to scanLineColor at gradientHeight, and drawScanLine
     * moves it to the band's top each frame. The band is a third of gradientHeight tall, so it
     * fades from clear at its top to about a third of the colour at its bottom.
     */
    private void initGradient() {
        int[] colors = {0, scanLineColor};
        float[] stops = {0.0f, 1.0f};
        gradient = new LinearGradient(0, 0, 0, gradientHeight,
                colors, stops, Shader.TileMode.CLAMP);
        scanLinePaint.setShader(gradient);
    }

    /**
     * Builds a shader that fades in over the first 5% and out over the last 10% of gradientHeight,
     * starting bottomLine pixels down. drawScanLine still adds the band's top as a translation, so
     * the fade begins bottomLine pixels below that top.
     */
    public void setGradient(int bottomLine){

        int[] colors = {0, scanLineColor, scanLineColor, 0};
        float[] stops = {0.0f, 0.05f, 0.90f, 1.0f};
        gradient = new LinearGradient(0, bottomLine, 0, bottomLine + gradientHeight,
                colors, stops, Shader.TileMode.CLAMP);
        scanLinePaint.setShader(gradient);


    }

    // Returns a copy of the scan frame rectangle
    public RectF getScanFrameRect() {
        // Returns a copy so callers cannot change the rectangle that onDraw uses.
        return new RectF(frameRect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Dim the whole view, then clear the frame area
        canvas.drawRect(0, 0, getWidth(), getHeight(), maskPaint);
        Path path = new Path();
        path.addRoundRect(frameRect, cornerRadius, cornerRadius, Path.Direction.CW);
        Paint clearPaint = new Paint();
        clearPaint.setAntiAlias(true);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawPath(path, clearPaint);

        drawScanLine(canvas);

        canvas.drawRoundRect(frameRect, cornerRadius, cornerRadius, paint);
        drawCorners(canvas);

        if (tipText != null) {
            float x = (getWidth() - cachedLayout.getWidth()) / 2f; // centered horizontally
            float y = frameRect.top - dpToPx(45); // above the frame

            canvas.save();
            canvas.translate(x, y);
            cachedLayout.draw(canvas);
            canvas.restore();
        }
    }


    private void drawScanLine(Canvas canvas) {
        if (frameRect == null) return;

        // With the cap at 0.9 the band's bottom reaches at most 0.9 + 0.09 = 0.99 of the frame
        // height, so it stays inside the cut-out. While the animated value runs from 0.9 to 1.0,
        // the band rests at that spot.
        float currentScanLineY = frameRect.top + frameRect.height() * Math.min(scanLinePosition, 0.9f);
        gradientMatrix.reset();

        // Move the gradient along with the scan line
        gradientMatrix.setTranslate(0, currentScanLineY);

        gradient.setLocalMatrix(gradientMatrix);

        // Paint alpha multiplies the shader's own alpha, so the pulse dims the whole band to
        // between 70% (178) and 100% (255).
        int alpha = (int) (255 * pulseAlpha);
            scanLinePaint.setAlpha(alpha);
        canvas.drawRect(
            frameRect.left,
            currentScanLineY,
            frameRect.right,
            currentScanLineY + scanLineHeight,
            scanLinePaint
        );

    }

    /**
     * Each bracket is one subpath: a side run from 28dp in, a quarter arc of cornerRadius
     * following the border's corner, then an edge run out to 28dp. arcTo begins where the
     * preceding lineTo ended, so no joining segment appears. Negative sweeps turn the top-right
     * and bottom-left arcs counter-clockwise toward the horizontal edge.
     */
    private void drawCorners(Canvas canvas) {
        float cornerSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, getResources().getDisplayMetrics());

        RectF rect = frameRect;

        Paint boldCornerPaint = new Paint(cornerPaint);
        boldCornerPaint.setStyle(Paint.Style.STROKE);
        boldCornerPaint.setStrokeWidth(cornerPaint.getStrokeWidth());
        boldCornerPaint.setAntiAlias(true);

        Path path = new Path();

        // Top left corner
        path.moveTo(rect.left, rect.top + cornerSize);
        path.lineTo(rect.left, rect.top + cornerRadius);
        path.arcTo(new RectF(rect.left, rect.top, rect.left + cornerRadius * 2, rect.top + cornerRadius * 2), 180, 90);
        path.lineTo(rect.left + cornerSize, rect.top);

        // Top right corner
        path.moveTo(rect.right, rect.top + cornerSize);
        path.lineTo(rect.right, rect.top + cornerRadius);
        path.arcTo(new RectF(rect.right - cornerRadius * 2, rect.top, rect.right, rect.top + cornerRadius * 2), 0, -90);
        path.lineTo(rect.right - cornerSize, rect.top);

        // Bottom left corner
        path.moveTo(rect.left, rect.bottom - cornerSize);
        path.lineTo(rect.left, rect.bottom - cornerRadius);
        path.arcTo(new RectF(rect.left, rect.bottom - cornerRadius * 2, rect.left + cornerRadius * 2, rect.bottom), 180, -90);
        path.lineTo(rect.left + cornerSize, rect.bottom);

        // Bottom right corner
        path.moveTo(rect.right, rect.bottom - cornerSize);
        path.lineTo(rect.right, rect.bottom - cornerRadius);
        path.arcTo(new RectF(rect.right - cornerRadius * 2, rect.bottom - cornerRadius * 2, rect.right, rect.bottom), 0, 90);
        path.lineTo(rect.right - cornerSize, rect.bottom);

        canvas.drawPath(path, boldCornerPaint);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // After a detach has cancelled both animators, this starts them again from the beginning.
        if (scanAnimator != null && !scanAnimator.isRunning()) {
            scanAnimator.start();
            pulseAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stop animations when detached
        if (scanAnimator != null && scanAnimator.isRunning()) {
            scanAnimator.cancel();
        }
        if (pulseAnimator != null && pulseAnimator.isRunning()) {
            pulseAnimator.cancel();
        }
    }
}
