/*
 * Gathers static helpers that the rest of the app calls from Kotlin and Java. They cover OpenGL
 * buffer and texture setup, scaling and applying wallpapers, probing image headers over a
 * rewindable stream, hashing, AES decoding, asset and package lookups, string matching, timers and
 * HTTP method checks. The members do not depend on each other, except that the image probes share
 * MARK_POSITION and md5 uses bytesToHexString. The only shared state is sharedPreferences, which
 * loadGameList creates on first use and then reuses. Many platform failures are caught and turned
 * into a default such as "", "null", -1, null or false. The GL helpers, checkArgument,
 * checkNotNull, setWallpaper and decryptAes throw instead.
 */
package ad.mobo.base

import ad.mobo.log.AdLogBroadcast
import android.app.Activity
import android.app.WallpaperManager
import android.content.ContentResolver
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.hardware.Sensor
import android.hardware.SensorManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.opengl.GLES20
import android.opengl.GLUtils
import android.provider.MediaStore
import android.provider.Settings
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Log
import android.widget.Toast
import com.bumptech.glide.load.ImageHeaderParser
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream
import com.bytedance.sdk.openadsdk.core.click.n
import com.bytedance.sdk.openadsdk.l.y
import com.google.android.gms.common.util.CollectionUtils
import com.google.gson.Gson
import com.taldatec.push.manager.PushManager
import com.taldatec.wallpaper.BaseWallpaperManager
import com.taldatec.wallpaper.common.AppPrefs
import com.taldatec.wallpaper.image4k.StaticWallpaperService
import com.norvenor.live.wallpapers.MyApp
import com.norvenor.live.wallpapers.push.PushListener
import com.norvenor.live.wallpapers.push.PushType
import com.norvenor.live.wallpapers.utils.Base64Utils
import com.norvenor.live.wallpapers.utils.GameListTypeToken
import okhttp3.HttpUrl
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.UnsupportedEncodingException
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import java.security.MessageDigest
import java.util.Collections
import java.util.Locale
import java.util.Scanner
import java.util.Timer
import java.util.TimerTask
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.intercepted

object AppUtils {

    /**
     * Stays null until loadGameList runs with a non-null context. It is then set to the private
     * preferences file named after the package, and later calls reuse it.
     */
    @JvmField
    var sharedPreferences: SharedPreferences? = null


    @JvmStatic
    fun checkArgument(expression: Boolean, message: String): Unit =
        if (expression) Unit else throw IllegalArgumentException(message)

    @Suppress("nothing_to_inline")
    @JvmStatic
    inline fun <T : kotlin.Any> Array<out T>.getOrNull(index: Int): T? {
        // The bound index <= size - 1 is the same as index < size. A negative or too-large index
        // gives null instead of throwing.
        return if (index >= 0 && index <= size - 1) get(index) else null
    }

    @JvmStatic
    fun createFloatBuffer(size: Int): FloatBuffer {
        // Four bytes per float, so createFloatBuffer(8) allocates 32 bytes. The buffer is direct
        // and in native byte order, as GLES20 calls that take a Buffer require.
        val buffer = ByteBuffer.allocateDirect(size * 4)
            .order(ByteOrder.nativeOrder())
        val fb = buffer.asFloatBuffer()
        (fb as Buffer).position(0)
        return fb
    }

    @JvmStatic
    fun checkGlError(op: String) {
        // glGetError returns one recorded error flag and clears it, so calling this right after a
        // GL call ties the error to op. It must run on the thread that owns the GL context.
        val error = GLES20.glGetError()
        if (error != GLES20.GL_NO_ERROR) {
            Log.e("GLUtil", "$op: glError $error")
            throw RuntimeException("$op: glError $error")
        }
    }

    /**
     * Returns a GL texture name with the bitmap uploaded as level 0 of a 2D texture, using linear
     * filtering and clamping at both edges.
     */
    @JvmStatic
    fun loadTexture(bitmap: Bitmap): Int {
        val textureHandle = IntArray(1)
        GLES20.glGenTextures(1, textureHandle, 0)
        checkGlError("glGenTextures")
        // Binding, parameters and upload only happen for a non-zero name, because zero means
        // glGenTextures produced nothing.
        if (textureHandle[0] != 0) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle[0])
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
            // Any exception from the upload or its error check is printed and swallowed. The
            // handle is still returned, so the caller may get a texture with no image.
            try {
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0)
                checkGlError("texImage2D")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // A zero handle is reported by exception after the upload branch has been skipped.
        if (textureHandle[0] == 0) {
            Log.e("GLUtil", "Error loading texture (empty texture handle)")
            throw RuntimeException("Error loading texture (empty texture handle).")
        }
        return textureHandle[0]
    }

    @JvmStatic
    @Throws(IOException::class)
    fun setWallpaper(activity: Activity, imagePath: String, asLiveWallpaper: Boolean) {
        // With asLiveWallpaper true the system wallpaper is not touched. The path is stored under
        // "wallpaper_static_path_applied" and the live wallpaper picker opens for
        // StaticWallpaperService.
        if (asLiveWallpaper) {
            AppPrefs.getInstance(activity).prefs.edit()
                .putString("wallpaper_static_path_applied", imagePath).apply()
            BaseWallpaperManager.openLiveWallpaperPicker(activity, StaticWallpaperService::class.java)
        } else {
            // In the non-live branch the image is scaled and center-cropped to the wallpaper
            // manager's desired size, then applied as a JPEG stream.
            val wallpaperManager = WallpaperManager.getInstance(activity)
            var bitmap = BitmapFactory.decodeFile(imagePath)
            var inputStream: InputStream? = null
            if (bitmap == null) {
                Toast.makeText(activity, "Setting failed, no wallpaper file is found", Toast.LENGTH_SHORT).show()
                // setStream is not reached with no stream; the caller handles the failure.
                throw FileNotFoundException(imagePath)
            } else {
                val dm = DisplayMetrics()
                activity.windowManager.defaultDisplay.getMetrics(dm)
                val w = dm.widthPixels
                val h = dm.heightPixels
                // The screen size is only suggested. The sizes read back from desiredMinimumWidth
                // and desiredMinimumHeight are what the code actually fits to.
                wallpaperManager.suggestDesiredDimensions(w, h)
                val metrics = DisplayMetrics()
                metrics.widthPixels = wallpaperManager.desiredMinimumWidth
                metrics.heightPixels = wallpaperManager.desiredMinimumHeight
                var dWidth = metrics.widthPixels
                var dHeight = metrics.heightPixels
                // Compares aspect ratios as height/width. Example: a 1000x1000 bitmap against a
                // desired 1080x1920 size gives 1.0 < 1.78, so dWidth becomes 1920 / 1.0 = 1920.
                // The scaled bitmap is 1920x1920, filling the height with extra width.
                if (bitmap.height.toDouble() / bitmap.width < dHeight.toDouble() / dWidth) {
                    dWidth = (dHeight.toDouble() / (bitmap.height.toDouble() / bitmap.width)).toInt()
                } else {
                    // Otherwise the width is kept and the height follows the ratio. Example: a
                    // 1000x3000 bitmap with a desired width of 1080 gets dHeight = 1080 * 3 =
                    // 3240.
                    dHeight = (dWidth * (bitmap.height.toDouble() / bitmap.width)).toInt()
                }
                bitmap = Bitmap.createScaledBitmap(bitmap, dWidth, dHeight, true)

                val bitmapHeight = bitmap.height
                val bitmapWidth = bitmap.width
                val targetHeight = metrics.heightPixels
                val targetWidth = metrics.widthPixels
                // Extra width is trimmed evenly from both sides: for 1920 wide against 1080, the
                // crop starts at x = 420. Otherwise the crop is centered vertically: for 3240 high
                // against 1920, it starts at y = 660.
                bitmap = if (bitmapWidth > targetWidth) {
                    Bitmap.createBitmap(
                        bitmap, (bitmapWidth - targetWidth) / 2, 0,
                        targetWidth, targetHeight
                    )
                } else {
                    Bitmap.createBitmap(
                        bitmap, 0, (bitmapHeight - targetHeight) / 2,
                        targetWidth, targetHeight
                    )
                }
                val os = ByteArrayOutputStream()
                // The bitmap is re-encoded at JPEG quality 100 because setStream takes encoded
                // image data, not pixels.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os)
                inputStream = ByteArrayInputStream(os.toByteArray())
            }
            wallpaperManager.setStream(inputStream)
        }
    }

    @JvmStatic
    fun isMediaContentUri(uri: Uri?): Boolean {
        // True only for content-scheme URIs whose authority is the media store. File URIs, URIs
        // from other providers and null all give false.
        return (uri != null && ContentResolver.SCHEME_CONTENT == uri.scheme
                && MediaStore.AUTHORITY == uri.authority)
    }

    @JvmStatic
    fun <T> checkNotNull(value: T?, message: String): T {
        if (value == null) {
            throw NullPointerException(message)
        }
        return value
    }

    // Fits within the 512x384 mini-thumbnail bounds.
    @JvmStatic
    fun isValidSize(width: Int, height: Int): Boolean {
        // Int.MIN_VALUE is excluded separately because it would otherwise pass the upper-bound
        // checks. Other negative values still pass.
        return (width != Int.MIN_VALUE
                && height != Int.MIN_VALUE
                && width <= 512
                && height <= 384)
    }

    @JvmStatic
    @Throws(IOException::class)
    fun getOrientation(
        parsers: List<ImageHeaderParser>, stream: InputStream?, byteArrayPool: ArrayPool
    ): Int {
        // Asks each parser in list order and returns the first orientation other than -1. A null
        // stream, or no parser knowing the orientation, gives -1.
        return if (stream == null) {
            -1
        } else {
            // A stream without mark support is wrapped in a pooled buffered stream, so mark and
            // reset work. In that case the wrapper, not the caller's stream, is what gets rewound.
            val toRestore = if (stream.markSupported()) {
                stream
            } else {
                RecyclableBufferedInputStream(stream, byteArrayPool)
            }
// Mark the current position so we can reset to it so readers move back to their
// original position.
            toRestore.mark(MARK_POSITION)

            // The finally block resets after every parser, including the one that returns, so each
            // parser starts reading from the marked position.
            for (i in 0 until parsers.size) {
                val parser = parsers[i]
                try {
                    val orientation = parser.getOrientation(toRestore, byteArrayPool)
                    if (orientation != -1) {
                        return orientation
                    }
                } finally {
                    toRestore.reset()
                }
            }
            -1
        }
    }

    @JvmStatic
    @Throws(IOException::class)
    fun getImageType(
        parsers: List<ImageHeaderParser>, stream: InputStream?, byteArrayPool: ArrayPool
    ): ImageHeaderParser.ImageType {
        // Same probing loop as getOrientation, but it stops at the first type other than UNKNOWN,
        // and a null stream gives UNKNOWN.
        return if (stream == null) {
            ImageHeaderParser.ImageType.UNKNOWN
        } else {
            val toRestore = if (stream.markSupported()) {
                stream
            } else {
                RecyclableBufferedInputStream(stream, byteArrayPool)
            }
// Mark the current position so we can reset to it so readers move back to their
// original position.
            toRestore.mark(MARK_POSITION)
            for (i in 0 until parsers.size) {
                val parser = parsers[i]
                try {
                    val type = parser.getType(toRestore)
                    if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                        return type
                    }
                } finally {
                    toRestore.reset()
                }
            }
            ImageHeaderParser.ImageType.UNKNOWN
        }
    }

    @JvmStatic
    fun md5(key: String): String? {
        return try {
            val digest: MessageDigest = MessageDigest.getInstance("MD5")
            digest.update(key.toByteArray())
            bytesToHexString(digest.digest())
        } catch (e: Exception) {
            null
        }
    }

    private fun bytesToHexString(bytes: ByteArray): String {
        val sb = StringBuilder()
        var i = 0
        val len = bytes.size
        while (i < len) {
            // Masking with 0xFF treats the byte as unsigned, so byte -1 becomes 255 and prints as
            // ff. A value such as 0x0a prints as "a" and gets a leading 0 to keep two digits per
            // byte.
            val s = Integer.toHexString(0xFF and bytes[i].toInt())
            if (s.length == 1) sb.append("0")
            sb.append(s)
            i++
        }
        return sb.toString()
    }

    @JvmStatic
    fun loadBitmapRgb565(imagePath: String?): Bitmap? {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = false
        // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, halving memory at the cost
        // of alpha and color depth.
        options.inPreferredConfig = Bitmap.Config.RGB_565 //In order to read pictures with less memory, set to RGB_565
        val bitmap: Bitmap? = BitmapFactory.decodeFile(imagePath, options)
        // A decoded bitmap with zero width is only logged, and the result of decodeFile is
        // returned either way.
        if (bitmap != null) {
            if (bitmap.width <= 0) {
                Log.e("BuildBitmap", "imagePath:$imagePath")
            }
        }
        return bitmap
    }

    @JvmStatic
    fun buildFilePathWithIndex(orientation: Int, url: String?, root: String, wallpaperId: String): String? {
        var filePath: String? = null
        if (!TextUtils.isEmpty(url)) {
            if (url != null) {
                if (url.contains(".")) {
                    val type = url.substring(url.lastIndexOf("."))
                    filePath = root + File.separator + orientation +
                            File.separator + wallpaperId + File.separator + "wallpaper" + type
                }
            }
        }
        return filePath
    }


    //取本地文件
    @JvmStatic
    fun loadAssetBitmap(context: Context, url: String?): Bitmap? {
        var bitmap: Bitmap? = null
        var assets: InputStream? = null
        try {
            // An IOException or IllegalArgumentException gives a null bitmap. A null url throws
            // NullPointerException from !!, which neither catch handles.
            assets = context.resources.assets.open(url!!)
            bitmap = BitmapFactory.decodeStream(assets)
            assets.close()
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
        return bitmap
    }

    @JvmStatic
    fun closeFinally(closeable: Closeable, cause: Throwable?) {
        if (cause == null) {
            closeable.close()
        } else {
            try {
                closeable.close()
            } catch (closeException: Throwable) {
                // addSuppressed rejects an exception suppressing itself, which is why the identity
                // check comes first.
                if (cause !== closeException) {
                    cause.addSuppressed(closeException)
                }
            }
        }
    }

    @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
    @JvmStatic
    fun createFailure(exception: Throwable): Any = kotlin.createFailure(exception)

    @JvmStatic
    fun <T> interceptedContinuation(continuation: Continuation<T>): Continuation<T> {
        // Returns the continuation wrapped by the context's ContinuationInterceptor, such as a
        // dispatcher, so resuming it goes through that interceptor.
        return continuation.intercepted()
    }

    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Int {
        val scale: Float = context.resources.displayMetrics.density
        // Adding 0.5 before truncation rounds to the nearest pixel. Example: 10dp at density 2.75
        // is 27.5 + 0.5 = 28 px.
        return (dp * scale + 0.5f).toInt()
    }

    @JvmStatic
    fun getChannelName(context: Context): String {
        var channel = ""
        try {
            // Reads the CYOU_CHANNEL meta-data of the application entry. If the key is missing, !!
            // throws, and the catch leaves the channel as the empty string.
            val info = context.packageManager
                .getApplicationInfo(
                    context.packageName,
                    PackageManager.GET_META_DATA
                )
            if (info.metaData != null) {
                channel = info.metaData.get("CYOU_CHANNEL")!!.toString()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return channel
    }


    @JvmStatic
    fun startsWith(text: String, prefix: String, ignoreCase: Boolean = false): Boolean {
        // Ignoring case compares only the first prefix.length characters, and gives false when
        // prefix is longer than text.
        return if (!ignoreCase) text.startsWith(prefix) else (text.regionMatches(
            0,
            prefix,
            0,
            prefix.length,
            ignoreCase
        ))
    }

    @JvmStatic
    fun endsWith(text: String, suffix: String, ignoreCase: Boolean = false): Boolean {
        // The start offset is negative when suffix is longer than text, and regionMatches then
        // returns false.
        return if (!ignoreCase) text.endsWith(suffix) else text.regionMatches(
            text.length - suffix.length,
            suffix,
            0,
            suffix.length,
            ignoreCase
        )
    }

    @JvmStatic
    fun regionMatches(
        text: String, thisOffset: Int, other: String, otherOffset: Int, length: Int, ignoreCase: Boolean
    ): Boolean {
        return text.regionMatches(thisOffset, other, otherOffset, length, ignoreCase)
    }

    @JvmStatic
    fun charEquals(char: Char, other: Char, ignoreCase: Boolean): Boolean {
        if (char == other) {
            return true
        }
        if (!ignoreCase) {
            return false
        }
        // Compares upper-case forms first, then lower-cases of those, because some characters only
        // match after the second mapping.
        val thisUpper = Character.toUpperCase(char)
        val otherUpper = Character.toUpperCase(other)
        return thisUpper == otherUpper || Character.toLowerCase(thisUpper) == Character.toLowerCase(otherUpper)
    }

    // Remainder that is never negative for a positive divisor.
    @JvmStatic
    fun mod(dividend: Int, divisor: Int): Int {
        // Example: -7 % 3 is -1 in Kotlin, so -1 + 3 gives 2.
        val remainder = dividend % divisor
        return if (remainder < 0) remainder + divisor else remainder
    }

    // Repeats every 30 minutes.
    @JvmStatic
    fun scheduleHalfHourly(task: TimerTask, delay: Long) {
        // delay is the wait in ms before the first run. Each call starts its own Timer, whose
        // thread keeps running until the timer is cancelled.
        Timer().scheduleAtFixedRate(task, delay, 1800000L)
    }

    // Repeats every period ms, the first run one period from now.
    @JvmStatic
    fun schedulePeriodic(task: TimerTask, period: Long) {
        // Each call creates a new Timer with its own thread.
        Timer().scheduleAtFixedRate(task, period, period)
    }

    @JvmStatic
    fun isNetworkConnected(context: Context): Boolean {
        try {
            // A missing connectivity service, a null array or any exception gives false. True
            // comes back as soon as any listed network reports CONNECTED.
            val manager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                    ?: return false
            @Suppress("DEPRECATION") val info = manager.allNetworkInfo
            if (info != null) {
                for (i in info.indices) {
                    if (info[i].state == NetworkInfo.State.CONNECTED) {
                        return true
                    }
                }
            }
        } catch (e: Exception) {
        }
        return false
    }

    @JvmStatic
    fun buildFilePath(orientation: Int, url: String?, root: String, fileName: String): String {
        var filePath = ""
        if (!TextUtils.isEmpty(url)) {
            if (url != null) {
                if (url.contains(".")) {
                    val type = url.substring(url.lastIndexOf("."))
                    filePath =
                        root + File.separator + orientation + File.separator + fileName + type
                }
            }
        }
        return filePath
    }

    @JvmStatic
    fun getVersionName(context: Context): String? {
        // Gives "" when the package lookup fails. versionName itself may also be null.
        var versionName: String? = ""
        try {
            // ---get the package info---
            val pi = context.packageManager.getPackageInfo(context.packageName, 0)
            versionName = pi.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return versionName
    }

    @JvmStatic
    fun getVersionCode(context: Context): String {
        // Gives the text "-1" when the package lookup fails.
        var versionCode = -1
        try {
            // ---get the package info---
            val pi = context.packageManager.getPackageInfo(context.packageName, 0)
            versionCode = pi.versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return versionCode.toString()
    }

    @JvmStatic
    fun readAssetText(context: Context, name: String?): String {
        return try {
            // Sizes one read by available() and decodes it in the default charset. Any exception,
            // including a null name hitting !!, gives "".
            val bf: InputStream = context.assets.open(name!!)
            val length = bf.available()
            val buffer = ByteArray(length)
            bf.read(buffer)
            bf.close()
            String(buffer)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    @JvmStatic
    fun getAndroidIdOrDefault(context: Context): String {
        // An exception, a null result or an empty id all give the literal text "null".
        var androidId: String? = "null"
        try {
            androidId = Settings.Secure.getString(
                context.contentResolver,
                Settings.Secure.ANDROID_ID
            )
        } catch (e: Exception) {
        }
        return if (androidId != null && "" != androidId) androidId else "null"
    }

    @JvmStatic
    fun getAndroidId(context: Context): String {
        // Same lookup and fallback as getAndroidIdOrDefault.
        var androidId: String? = "null"
        try {
            androidId = Settings.Secure.getString(
                context.contentResolver,
                Settings.Secure.ANDROID_ID
            )
        } catch (e: Exception) {
        }
        return if (androidId != null && "" != androidId) androidId else "null"
    }

    @JvmStatic
    fun registerWallpaperPush() {
        // Each call passes a fresh PushListener under the set-wallpaper push key.
        PushManager.register(
            PushType.SET_WALLPAPER.key,
            PushListener()
        )
    }

    @JvmStatic
    fun hasNavigationBar(activity: Context): Boolean {
        var hasNavigationBar: Boolean
        val resources = activity.resources
        // Starts from the framework's config_showNavigationBar boolean. It is false when the
        // resource does not exist.
        val id = resources.getIdentifier("config_showNavigationBar", "bool", "android")
        hasNavigationBar =
            if (id > 0) {
                resources.getBoolean(id)
            } else {
                false
            }
        try { // qemu.hw.mainkeys overrides the resource value when set
            val systemPropertiesClass = Class.forName("android.os.SystemProperties")
            val m = systemPropertiesClass.getMethod("get", String::class.java)
            val navBarOverride = m.invoke(systemPropertiesClass, "qemu.hw.mainkeys") as String?
            if ("1" == navBarOverride) {
                hasNavigationBar = false
            } else if ("0" == navBarOverride) {
                hasNavigationBar = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return hasNavigationBar
    }

    @JvmStatic
    fun getSignatureInfo(context: Context): PackageInfo? {
        try {
            // GET_SIGNATURES makes the returned info carry the signing signatures. Null when the
            // lookup throws.
            return context.packageManager
                .getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    @JvmStatic
    val countryCode: String?
        get() = Locale.getDefault().country

    @JvmStatic
    fun hasRotationVectorSensor(): Boolean {
        // Uses the application instance rather than a passed context. True when the device has a
        // default rotation-vector sensor.
        val sensorManager =
            MyApp.instance.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)
        return sensor != null
    }

    @JvmStatic
    fun loadGameList(context: Context?) {
        if (context == null) {
            return
        }
        var json: String? = null
        try {
            val inputStream: InputStream = context.assets.open("game_list.json")
            var scanner: Scanner? = null
            try {
                // The \\A delimiter matches only the start of input, so next() returns the whole
                // stream as one token.
                scanner = Scanner(inputStream, "UTF-8").useDelimiter("\\A")
                if (scanner.hasNext()) {
                    json = scanner.next()
                }
                inputStream.close()
            } catch (e1: IOException) {
                e1.printStackTrace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val gson = Gson()
        // If reading failed, json is still null and fromJson returns null, which the emptiness
        // check then skips.
        val gameList: List<*>? =
            gson.fromJson(json, GameListTypeToken().type)
        // A missing or empty list writes nothing, so earlier stored data is kept.
        if (sharedPreferences == null)
            sharedPreferences =
                context.getSharedPreferences(context.packageName + "_preferences", Activity.MODE_PRIVATE)
        val editor = sharedPreferences!!.edit()
        if (!CollectionUtils.isEmpty(gameList)) {
            // subList(0, size) covers the whole list, so every parsed entry is serialized back to
            // JSON.
            val gameListJson = gson.toJson(gameList!!.subList(0, gameList.size))
            editor.putString(
                "game_list_live_preset_data",
                gameListJson
            ).apply()
        }
    }

    /**
     * 5 * 1024 * 1024 = 5 MiB read-ahead limit for mark. A parser that reads past it can make
     * reset fail with IOException.
     */
    private const val MARK_POSITION = 5 * 1024 * 1024

    @JvmStatic
    fun createOverseasAdapter(
        context: Context, clickInfo: n, sceneCode: String
    ): com.com.bytedance.overseas.sdk.a.o0z0O0 {
        // Picks between two adapter classes by the boolean from y.i(context). Both receive the
        // same context, click info and scene code.
        return if (y.i(context)) {
            com.com.bytedance.overseas.sdk.a.oz00O0(context, clickInfo, sceneCode)
        } else {
            com.com.bytedance.overseas.sdk.a.zo00O0(context, clickInfo, sceneCode)
        }
    }

    @JvmStatic
    fun decryptAes(url: String, keyString: String, ivString: String): String {
        val keyBytes = keyString.toByteArray()
        val keySpec = SecretKeySpec(keyBytes, "AES")

        val ivBytes = ivString.toByteArray()
        val ivSpec = IvParameterSpec(ivBytes)

        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec)

        val decrypted: ByteArray? = try {
            Base64Utils.decode(url.toByteArray(charset("US-ASCII")), 0)
        } catch (e: UnsupportedEncodingException) {
            // US-ASCII is a charset every JVM must support, so this catch only converts the
            // checked exception into an error.
            throw AssertionError(e)
        }

        // doFinal removes the padding. Corrupt data or a wrong key can throw, and the exception
        // propagates to the caller.
        val original = cipher.doFinal(decrypted)

        val originalString = original.size

        return try {
            // Decodes the whole plaintext as UTF-8.
            String(original, 0, originalString, Charsets.UTF_8)
        } catch (ignored: UnsupportedEncodingException) {
            String(original, 0, originalString)
        }

    }


    @JvmStatic
    fun logError(tag: String, error: String?) {
        // Null errors are dropped. Output always goes under the tag ad-request, with the caller's
        // tag as a prefix.
        if (error == null) {
            return
        }
        Log.e("ad-request", "$tag:$error")
    }

    @JvmStatic
    fun logDebug(tag: String, message: String) {
        // Only the low three bits of logLevel count, giving 0..7. Level 0 turns debug output off.
        val level = AdLogBroadcast.logLevel and 7
        if (level >= 1) {
            Log.d("ad-request", "$tag:$message")
        }
    }


    @JvmStatic
    fun <T> listOf(element: T): List<T> = Collections.singletonList(element)


    @JvmStatic
    fun buildRequestUrl(url: HttpUrl): String {
        // Builds the origin-form target used in a request line, such as "/a/b?x=1", without scheme
        // or host. With no query, just the encoded path is returned.
        val path = url.encodedPath
        val query = url.encodedQuery
        return if (query != null) "$path?$query" else path
    }


    @JvmStatic
    fun allowsRequestBody(method: String): Boolean {
        // Every method except GET and HEAD counts as allowed to carry a body, including ones this
        // file does not name.
        return method != "GET" && method != "HEAD"
    }

    @JvmStatic
    fun hasRequestBody(method: String): Boolean {
        // A narrower set than allowsRequestBody. DELETE passes both checks, while OPTIONS passes
        // only allowsRequestBody.
        return (method == "POST"
                || method == "PATCH" || method == "PUT" || method == "DELETE" || method == "MOVE")
    }

}
