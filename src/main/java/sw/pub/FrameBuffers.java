package sw.pub;

/**
 * FIFO of frames between threads. It holds at most `blocks` frames; each slot starts with
 * blockSize bytes and grows for a larger frame. A frame that finds the queue full is dropped.
 * Each frame keeps a head object made and copied by the IHeadHelper.
 */
public class FrameBuffers {

    public interface IHeadHelper {
        Object newHead();

        void copyHead(Object src, Object dst);
    }

    private byte[][] data;
    private int[] sizes;
    private Object[] heads;
    private IHeadHelper helper;
    private int first, count;

    public synchronized void init(int blocks, int blockSize, IHeadHelper headHelper, String name) {
        data = new byte[blocks][blockSize];
        sizes = new int[blocks];
        heads = new Object[blocks];
        helper = headHelper;
        for (int i = 0; i < blocks; i++) {
            heads[i] = headHelper.newHead();
        }
        first = 0;
        count = 0;
    }

    public synchronized void release() {
        data = null;
        sizes = null;
        heads = null;
        count = 0;
    }

    public synchronized void clean() {
        count = 0;
    }

    public synchronized int count() {
        return count;
    }

    public synchronized boolean isEmpty() {
        return count == 0;
    }

    public synchronized boolean isFull() {
        return data == null || count == data.length;
    }

    /** Drops the n oldest frames. */
    public synchronized void removeHeadFrames(int n) {
        n = Math.min(n, count);
        if (n > 0) {
            first = (first + n) % data.length;
            count -= n;
        }
    }

    public synchronized void inFrame(byte[] buf, int off, int size, Object head) {
        if (isFull()) {
            return;
        }
        int slot = (first + count) % data.length;
        if (data[slot].length < size) {
            data[slot] = new byte[size];
        }
        System.arraycopy(buf, off, data[slot], 0, size);
        sizes[slot] = size;
        helper.copyHead(head, heads[slot]);
        count++;
    }

    /** Copies the oldest frame's head into head and returns its size, 0 when empty. */
    public synchronized int getFrameInfo(Object head) {
        if (count == 0) {
            return 0;
        }
        helper.copyHead(heads[first], head);
        return sizes[first];
    }

    /** Moves the oldest frame into buf at off and returns its size, 0 when empty. */
    public synchronized int outFrame(byte[] buf, int off) {
        if (count == 0) {
            return 0;
        }
        int size = sizes[first];
        System.arraycopy(data[first], 0, buf, off, size);
        first = (first + 1) % data.length;
        count--;
        return size;
    }
}
