/*
 * Live wallpaper that draws one still image, centre-cropped over black, from the path stored in
 * AppPrefs. Each engine redraws when its surface changes and when it becomes visible. The decoded
 * bitmap is cached together with its path, so the file is decoded again only when a different path
 * has been applied.
 */
package com.taldatec.wallpaper.image4k;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.taldatec.wallpaper.common.AppPrefs;

/**
 * Live wallpaper showing the still image saved under "wallpaper_static_path_applied", centre-cropped.
 * <p>
 */

public class StaticWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new StaticWallpaperEngine();
    }

    public class StaticWallpaperEngine extends Engine {
        /**
         * The cached decoded image, and bitmapPath records the path it came from.
         */
        public Bitmap bitmap;
        public String bitmapPath;
        public Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            draw();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible) {
                draw();
            }
        }

        public void draw() {
            // Null when nothing has been applied; in that case any bitmap already cached is still
            // drawn.
            String path = AppPrefs.getInstance(getApplicationContext()).prefs.getString("wallpaper_static_path_applied", null);
            // Decoded again only when another image has been applied.
            if (path != null && !path.equals(bitmapPath)) {
                bitmap = BitmapFactory.decodeFile(path);
                bitmapPath = path;
            }
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = holder.lockCanvas();
            // lockCanvas gives null when the surface isn't ready, and then there is nothing to
            // unlock or post.
            if (canvas == null) {
                return;
            }
            try {
                canvas.drawColor(Color.BLACK);
                if (bitmap != null) {
                    // Scale to cover the whole surface, then centre the overflow.
                    float scale = Math.max((float) canvas.getWidth() / bitmap.getWidth(), (float) canvas.getHeight() / bitmap.getHeight());
                    Matrix matrix = new Matrix();
                    matrix.setScale(scale, scale);
                    // For example, on a 1080x1920 surface a 2000x2000 image gets scale max(0.54,
                    // 0.96) = 0.96, becomes 1920x1920, and is shifted by (1080 - 1920) / 2 = -420
                    // in x and 0 in y.
                    matrix.postTranslate((canvas.getWidth() - bitmap.getWidth() * scale) / 2, (canvas.getHeight() - bitmap.getHeight() * scale) / 2);
                    canvas.drawBitmap(bitmap, matrix, paint);
                }
            } finally {
                // Posting in finally releases the locked canvas even if drawing throws.
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }
}
