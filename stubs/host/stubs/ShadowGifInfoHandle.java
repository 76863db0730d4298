/*
 * Stand-in for gif-drawable's native GIF decoder (libpl_droidsonroids_gif.so, which loads only
 * on a phone): a Robolectric shadow of pl.droidsonroids.gif.GifInfoHandle that skips loading
 * the library, takes the GIF's size from its own header and shows only the first frame, decoded
 * by the platform's BitmapFactory.
 */
package stubs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class ShadowGifInfoHandle {

    private static final AtomicLong NEXT_HANDLE = new AtomicLong();
    private static final Map<Long, int[]> SIZES = new ConcurrentHashMap<>();
    private static final Map<Long, Bitmap> FRAMES = new ConcurrentHashMap<>();

    /**
     * Empty here, so the native library is never loaded, unlike gif-drawable, whose GifInfoHandle
     * loads it when the class initializes.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static long openFileDescriptor(FileDescriptor fd, long offset, boolean closeOriginalDescriptor) throws IOException {
        // 逻辑屏幕描述符：GIF 头 6 字节之后是小端序的宽和高
        ByteBuffer header = ByteBuffer.allocate(10);
        FileInputStream in = new FileInputStream(fd);
        in.getChannel().read(header, offset);
        long handle = NEXT_HANDLE.incrementAndGet();
        SIZES.put(handle, new int[]{(header.get(6) & 0xff) | (header.get(7) & 0xff) << 8,
                (header.get(8) & 0xff) | (header.get(9) & 0xff) << 8});
        in.getChannel().position(offset);
        Bitmap frame = BitmapFactory.decodeStream(in);
        if (frame != null) {
            FRAMES.put(handle, frame);
        }
        return handle;
    }

    /** 画出第一帧；返回负数表示没有下一帧要安排 */
    @Implementation
    protected static long renderFrame(long gifFileInPtr, Bitmap frameBuffer) {
        Bitmap frame = FRAMES.get(gifFileInPtr);
        if (frame != null) {
            new Canvas(frameBuffer).drawBitmap(frame, 0, 0, null);
        }
        return -1;
    }

    @Implementation
    protected static int getWidth(long gifInfoPtr) {
        return SIZES.get(gifInfoPtr)[0];
    }

    @Implementation
    protected static int getHeight(long gifInfoPtr) {
        return SIZES.get(gifInfoPtr)[1];
    }
}
