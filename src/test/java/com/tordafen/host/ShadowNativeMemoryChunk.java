package com.tordafen.host;

import com.facebook.imagepipeline.memory.NativeMemoryChunk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stands in, in the JVM host, for the native half of Fresco's NativeMemoryChunk (libimagepipeline.so,
 * which a device loads and a JVM cannot): each chunk's memory is a Java array. A pointer is an
 * address as on a device, so a chunk's pointer + offset is a byte inside that chunk.
 */
@Implements(value = NativeMemoryChunk.class, isInAndroidSdk = false)
public class ShadowNativeMemoryChunk {

    private static final TreeMap<Long, byte[]> MEMORY = new TreeMap<>();
    private static long next = 1 << 16;

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static synchronized long nativeAllocate(int size) {
        long pointer = next;
        next += size + 8 - size % 8;
        MEMORY.put(pointer, new byte[size]);
        return pointer;
    }

    @Implementation
    protected static synchronized void nativeFree(long pointer) {
        MEMORY.remove(pointer);
    }

    @Implementation
    protected static synchronized void nativeCopyToByteArray(long pointer, byte[] bytes, int offset, int count) {
        at(pointer).get(bytes, offset, count);
    }

    @Implementation
    protected static synchronized void nativeCopyFromByteArray(long pointer, byte[] bytes, int offset, int count) {
        at(pointer).put(bytes, offset, count);
    }

    @Implementation
    protected static synchronized void nativeMemcpy(long destination, long source, int count) {
        ByteBuffer from = at(source);
        from.limit(from.position() + count);
        at(destination).put(from);
    }

    @Implementation
    protected static synchronized byte nativeReadByte(long pointer) {
        return at(pointer).get();
    }

    /** The memory from that address to the end of its chunk. */
    private static ByteBuffer at(long pointer) {
        Map.Entry<Long, byte[]> chunk = MEMORY.floorEntry(pointer);
        int offset = (int) (pointer - chunk.getKey());
        return ByteBuffer.wrap(chunk.getValue(), offset, chunk.getValue().length - offset);
    }
}
