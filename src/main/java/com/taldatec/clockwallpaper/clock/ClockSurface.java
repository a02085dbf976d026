package com.taldatec.clockwallpaper.clock;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.util.Calendar;

/**
 * Draws an analogue clock from its downloaded images: the background centre-cropped, the dial
 * centred, and the hands (images the size of the dial, pointing at 12) rotated to the current time.
 * <p>
 */

public class ClockSurface {
    // Dial width as a share of the shorter side.
    public static final float DIAL_SIZE = 0.8f;

    public int width;
    public int height;
    public Bitmap bg;
    public Bitmap dial;
    public Bitmap hour;
    public Bitmap min;
    public Bitmap sec;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public ClockSurface(NativeClockPath path) {
        bg = BitmapFactory.decodeFile(path.getBgPath());
        dial = BitmapFactory.decodeFile(path.getClockdialPath());
        hour = BitmapFactory.decodeFile(path.getHourPath());
        min = BitmapFactory.decodeFile(path.getMinPath());
        sec = BitmapFactory.decodeFile(path.getSecPath());
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void draw(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        if (bg != null) {
            float scale = Math.max((float) width / bg.getWidth(), (float) height / bg.getHeight());
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            matrix.postTranslate((width - bg.getWidth() * scale) / 2, (height - bg.getHeight() * scale) / 2);
            canvas.drawBitmap(bg, matrix, paint);
        }
        // The hands are scaled like the dial, so they keep their size relative to it.
        Bitmap reference = dial != null ? dial : hour;
        if (reference == null) {
            return;
        }
        float scale = Math.min(width, height) * DIAL_SIZE / reference.getWidth();
        Calendar now = Calendar.getInstance();
        float seconds = now.get(Calendar.SECOND);
        float minutes = now.get(Calendar.MINUTE) + seconds / 60f;
        float hours = now.get(Calendar.HOUR) + minutes / 60f;
        drawCentred(canvas, dial, scale, 0f);
        drawCentred(canvas, hour, scale, hours * 30f);
        drawCentred(canvas, min, scale, minutes * 6f);
        drawCentred(canvas, sec, scale, seconds * 6f);
    }

    public void drawCentred(Canvas canvas, Bitmap bitmap, float scale, float degrees) {
        if (bitmap == null) {
            return;
        }
        canvas.save();
        canvas.translate(width / 2f, height / 2f);
        canvas.rotate(degrees);
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, -bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f, paint);
        canvas.restore();
    }
}
