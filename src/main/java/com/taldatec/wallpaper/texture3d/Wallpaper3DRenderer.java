package com.taldatec.wallpaper.texture3d;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.norvenor.live.wallpapers.utils.PrefsHelper;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import ad.mobo.base.AppUtils;

/**
 * Draws the three layers of a 3D wallpaper as stacked textured quads. The rotation sensor moves
 * them: the far layer (first) the least, the near layer (last) the most.
 * <p>
 */

public class Wallpaper3DRenderer implements GLSurfaceView.Renderer, SensorEventListener {
    public static final String VERTEX_SHADER =
            "uniform vec2 uOffset;\n" +
            "uniform float uScale;\n" +
            "uniform vec4 uCrop;\n" +
            "attribute vec2 aPosition;\n" +
            "attribute vec2 aTexCoord;\n" +
            "varying vec2 vTexCoord;\n" +
            "void main() {\n" +
            "    gl_Position = vec4(aPosition * uScale + uOffset, 0.0, 1.0);\n" +
            "    vTexCoord = uCrop.xy + aTexCoord * uCrop.zw;\n" +
            "}\n";
    public static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "uniform sampler2D uTexture;\n" +
            "varying vec2 vTexCoord;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(uTexture, vTexCoord);\n" +
            "}\n";
    // x, y, u, v of a full-screen triangle strip; v = 0 is the top row of the bitmap.
    public static final float[] QUAD = {-1f, 1f, 0f, 0f, -1f, -1f, 0f, 1f, 1f, 1f, 1f, 0f, 1f, -1f, 1f, 1f};
    // Tilt, in radians, that moves the layers to the full range.
    public static final float MAX_ANGLE = 0.35f;

    public List<String> layerPaths;
    /**
     * Set when new layers must be uploaded; the GL thread clears it after uploading.
     */
    public volatile boolean layersChanged;
    public volatile Bitmap[] bitmaps;

    /**
     * Settings "moving_range" (largest shift, in percent of the screen) and "moving_speed" (how fast
     * the layers follow the tilt).
     */
    public int range;
    public int speed;

    public volatile float targetX;
    public volatile float targetY;
    public float currentX;
    public float currentY;
    public float[] baseRotation;
    public float[] rotation = new float[9];
    public float[] angles = new float[3];

    public int[] textures;
    public int program;
    public int width;
    public int height;
    public FloatBuffer vertices;

    public Wallpaper3DRenderer() {
        readSettings();
    }

    public void readSettings() {
        range = PrefsHelper.getInstance().prefs.getInt("moving_range", 10);
        speed = PrefsHelper.getInstance().prefs.getInt("moving_speed", 10);
    }

    /**
     * Decodes layerPaths. Returns false, keeping the old layers, when a layer can't be decoded.
     */
    public boolean loadLayers() {
        List<String> paths = layerPaths;
        if (paths == null || paths.isEmpty()) {
            return false;
        }
        Bitmap[] layers = new Bitmap[paths.size()];
        for (int i = 0; i < layers.length; i++) {
            layers[i] = BitmapFactory.decodeFile(paths.get(i));
            if (layers[i] == null) {
                return false;
            }
        }
        bitmaps = layers;
        layersChanged = true;
        return true;
    }

    /**
     * Listens to the game rotation vector, or the rotation vector if there is none. The attitude
     * at registration is the rest position.
     */
    public void registerSensor(SensorManager sensorManager) {
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR);
        if (sensor == null) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        }
        if (sensor != null) {
            baseRotation = null;
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        SensorManager.getRotationMatrixFromVector(rotation, event.values);
        if (baseRotation == null) {
            baseRotation = rotation.clone();
            return;
        }
        // angles[1] is the pitch change, angles[2] the roll change since the rest position.
        SensorManager.getAngleChange(angles, rotation, baseRotation);
        targetX = Math.max(-1f, Math.min(1f, angles[2] / MAX_ANGLE));
        targetY = Math.max(-1f, Math.min(1f, angles[1] / MAX_ANGLE));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // A new context has no textures: upload again on the next frame.
        textures = null;
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(program);
        AppUtils.checkGlError("glLinkProgram");
        vertices = AppUtils.createFloatBuffer(QUAD.length);
        vertices.put(QUAD);
        // Layers carry premultiplied alpha once uploaded.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
    }

    public static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        AppUtils.checkGlError("glCompileShader");
        return shader;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        this.width = width;
        this.height = height;
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        Bitmap[] layers = bitmaps;
        if (layers != null && (layersChanged || textures == null)) {
            layersChanged = false;
            if (textures != null) {
                GLES20.glDeleteTextures(textures.length, textures, 0);
            }
            int[] names = new int[layers.length];
            for (int i = 0; i < layers.length; i++) {
                names[i] = AppUtils.loadTexture(layers[i]);
            }
            textures = names;
        }
        // Each frame moves a speed-percent step towards the tilt.
        float step = Math.max(0.01f, Math.min(1f, speed / 100f));
        currentX += (targetX - currentX) * step;
        currentY += (targetY - currentY) * step;

        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        int[] names = textures;
        if (names == null || layers == null || width == 0 || height == 0) {
            return;
        }
        GLES20.glUseProgram(program);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
        ((Buffer) vertices).position(0);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, vertices);
        GLES20.glEnableVertexAttribArray(position);
        ((Buffer) vertices).position(2);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 16, vertices);
        GLES20.glEnableVertexAttribArray(texCoord);

        // The quads are enlarged by the range so a shifted layer still covers the screen.
        float maxShift = range / 100f;
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uScale"), 1f + maxShift);
        int offset = GLES20.glGetUniformLocation(program, "uOffset");
        int crop = GLES20.glGetUniformLocation(program, "uCrop");
        float viewRatio = (float) width / height;
        for (int i = 0; i < names.length && i < layers.length; i++) {
            float depth = maxShift * (i + 1) / names.length;
            GLES20.glUniform2f(offset, -currentX * depth, currentY * depth);
            // Centre-crop the layer to the screen's aspect ratio.
            float bitmapRatio = (float) layers[i].getWidth() / layers[i].getHeight();
            if (bitmapRatio > viewRatio) {
                float du = viewRatio / bitmapRatio;
                GLES20.glUniform4f(crop, (1f - du) / 2f, 0f, du, 1f);
            } else {
                float dv = bitmapRatio / viewRatio;
                GLES20.glUniform4f(crop, 0f, (1f - dv) / 2f, 1f, dv);
            }
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, names[i]);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        }
        AppUtils.checkGlError("glDrawArrays");
    }
}
