/*
 * Stand-in for gif-drawable's native GIF decoder (libpl_droidsonroids_gif.so, which loads only
 * on a phone): a Robolectric shadow of pl.droidsonroids.gif.GifInfoHandle that skips loading
 * the library and takes the GIF's size from its own header. It decodes no frames.
 */
package stubs;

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

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static long openFileDescriptor(FileDescriptor fd, long offset, boolean closeOriginalDescriptor) throws IOException {
        // 逻辑屏幕描述符：GIF 头 6 字节之后是小端序的宽和高
        ByteBuffer header = ByteBuffer.allocate(10);
        new FileInputStream(fd).getChannel().read(header, offset);
        long handle = NEXT_HANDLE.incrementAndGet();
        SIZES.put(handle, new int[]{(header.get(6) & 0xff) | (header.get(7) & 0xff) << 8,
                (header.get(8) & 0xff) | (header.get(9) & 0xff) << 8});
        return handle;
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
