package sw.pub;

/** Pixel helpers for camera frames. */
public class NetNative {

    /**
     * Swaps the U and V chroma of a w x h frame in place: format 1 is NV21 (interleaved VU after
     * the luma plane), any other value is YV12 (V plane then U plane, 16-byte aligned strides).
     */
    public static void flipuv(byte[] data, int format, int w, int h, int reserved1, int reserved2) {
        if (format == 1) {
            int end = Math.min(data.length - 1, w * h + (w * h) / 2 - 1);
            for (int i = w * h; i < end; i += 2) {
                byte t = data[i];
                data[i] = data[i + 1];
                data[i + 1] = t;
            }
        } else {
            int yStride = (w + 0xf) & ~0xf;
            int plane = (((w / 2) + 0xf) & ~0xf) * (h / 2);
            int v = yStride * h, u = v + plane;
            if (u + plane > data.length) {
                return;
            }
            byte[] tmp = new byte[plane];
            System.arraycopy(data, v, tmp, 0, plane);
            System.arraycopy(data, u, data, v, plane);
            System.arraycopy(tmp, 0, data, u, plane);
        }
    }
}
