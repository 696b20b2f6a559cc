/*
 * Draws a template image stretched to the view's full size, then one line of text whose centre and
 * baseline sit at fractions of the view's width and height. Callers set the image, position,
 * colour, typeface, size and string; none of the setters requests a redraw, so a caller that
 * changes them must invalidate the view itself.
 */
package alritor.name.on.pics.art.photos.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;

/**
 * Draws a template image scaled to fill the view, with a name on it.
 */
public class NameView extends View {
    private Bitmap bitmap;
    /**
     * Fractions of the view, not pixels: on a 1080 px square, (0.5, 0.8) puts the text's centre at
     * x 540 and its baseline at y 864.
     */
    private PointF position = new PointF(0.5f, 0.5f);
    private String text = "Any Name Here";
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on every draw so that onDraw allocates no new Rect.
     */
    private final Rect bounds = new Rect();

    public NameView(Context context) {
        super(context);
        // With centre alignment, the x given to drawText is the middle of the string, so
        // position.x is the text's centre rather than its left edge.
        this.paint.setTextAlign(Paint.Align.CENTER);
        setTextsize(30);
    }

    public void setBitmap(int resId) {
        this.bitmap = BitmapFactory.decodeResource(getResources(), resId);
    }

    public void setPosition(PointF position) {
        this.position = position;
    }

    public void setColor(int color) {
        this.paint.setColor(color);
    }

    public void setTextFont(Typeface typeface) {
        this.paint.setTypeface(typeface);
    }

    /**
     * Size in sp.
     */
    public void setTextsize(int size) {
        // Converted from sp to pixels using the display metrics; at a scaled density of 2, the
        // default 30 sp becomes 60 px.
        this.paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                getResources().getDisplayMetrics()));
    }

    public void setString(String text) {
        this.text = text;
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.bitmap != null) {
            this.bounds.set(0, 0, getWidth(), getHeight());
            // A null source rect takes the whole bitmap and stretches it to the view's bounds
            // without keeping its aspect ratio.
            canvas.drawBitmap(this.bitmap, null, this.bounds, null);
        }
        // The text is drawn even when no image has been set.
        canvas.drawText(this.text, this.position.x * getWidth(), this.position.y * getHeight(), this.paint);
    }
}
