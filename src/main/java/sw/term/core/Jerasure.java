package sw.term.core;

import java.nio.ByteBuffer;

/**
 * Reed-Solomon erasure coding over GF(2^8) (polynomial 0x11D) with the systematic Vandermonde
 * coding matrix: k data buffers, m coding buffers, `size` bytes each, read and written from
 * index 0. Device numbers are 0..k-1 for data and k..k+m-1 for coding.
 */
public class Jerasure {
    private static final int[] EXP = new int[512];
    private static final int[] LOG = new int[256];

    static {
        for (int i = 0, x = 1; i < 255; i++, x = (x << 1) ^ ((x & 0x80) != 0 ? 0x11D : 0)) {
            EXP[i] = x;
            LOG[x] = i;
        }
        for (int i = 255; i < 512; i++) {
            EXP[i] = EXP[i - 255];
        }
    }

    private int[] matrix;
    private int matrixK, matrixM;

    /** coding[i] = sum over j of matrix[i][j] * data[j]. w must be 8. */
    public void matrix_encode(int k, int m, int w, ByteBuffer[] data, ByteBuffer[] coding, int size) {
        int[] mat = codingMatrix(k, m);
        for (int i = 0; i < m; i++) {
            dot(mat, i * k, k, data, coding[i], size);
        }
    }

    /**
     * Rebuilds the erased data buffers (erasures ends with -1) from k surviving buffers.
     * Returns 0, or -1 when more than m are erased or w is not 8.
     */
    public int matrix_decode(int k, int m, int w, int[] erasures, ByteBuffer[] data, ByteBuffer[] coding, int size) {
        boolean[] erased = new boolean[k + m];
        int count = 0;
        for (int i = 0; i < erasures.length && erasures[i] >= 0; i++) {
            if (erasures[i] < k + m && !erased[erasures[i]]) {
                erased[erasures[i]] = true;
                count++;
            }
        }
        if (w != 8 || count > m) {
            return -1;
        }
        int[] mat = codingMatrix(k, m);
        // Rows of the generator for k survivors: data j keeps its identity row, an erased data
        // slot takes the next surviving coding row.
        int[] rows = new int[k * k];
        ByteBuffer[] src = new ByteBuffer[k];
        int next = 0;
        for (int j = 0; j < k; j++) {
            if (!erased[j]) {
                rows[j * k + j] = 1;
                src[j] = data[j];
            } else {
                while (erased[k + next]) {
                    next++;
                }
                System.arraycopy(mat, next * k, rows, j * k, k);
                src[j] = coding[next++];
            }
        }
        int[] inv = invert(rows, k);
        if (inv == null) {
            return -1;
        }
        ByteBuffer[] out = new ByteBuffer[k];
        for (int j = 0; j < k; j++) {
            if (erased[j]) {
                out[j] = ByteBuffer.allocate(size);
                dot(inv, j * k, k, src, out[j], size);
            }
        }
        for (int j = 0; j < k; j++) {
            if (erased[j]) {
                for (int b = 0; b < size; b++) {
                    data[j].put(b, out[j].get(b));
                }
            }
        }
        return 0;
    }

    private static int mul(int a, int b) {
        return a == 0 || b == 0 ? 0 : EXP[LOG[a] + LOG[b]];
    }

    private static int div(int a, int b) {
        return a == 0 ? 0 : EXP[LOG[a] + 255 - LOG[b]];
    }

    /** dst = sum over j of coef[off + j] * src[j], byte by byte. */
    private static void dot(int[] coef, int off, int k, ByteBuffer[] src, ByteBuffer dst, int size) {
        for (int b = 0; b < size; b++) {
            int v = 0;
            for (int j = 0; j < k; j++) {
                v ^= mul(coef[off + j], src[j].get(b) & 0xff);
            }
            dst.put(b, (byte) v);
        }
    }

    /** The m x k coding rows of the big Vandermonde distribution matrix, made systematic. */
    private int[] codingMatrix(int k, int m) {
        if (matrix != null && matrixK == k && matrixM == m) {
            return matrix;
        }
        int rows = k + m;
        int[] d = new int[rows * k];
        d[0] = 1;
        d[(rows - 1) * k + k - 1] = 1;
        for (int i = 1; i < rows - 1; i++) {
            for (int j = 0, x = 1; j < k; j++, x = mul(x, i)) {
                d[i * k + j] = x;
            }
        }
        // Column operations turn the top k rows into the identity.
        for (int i = 1; i < k; i++) {
            int r = i;
            while (d[r * k + i] == 0) {
                r++;
            }
            if (r != i) {
                for (int j = 0; j < k; j++) {
                    int t = d[r * k + j];
                    d[r * k + j] = d[i * k + j];
                    d[i * k + j] = t;
                }
            }
            if (d[i * k + i] != 1) {
                int t = div(1, d[i * k + i]);
                for (int j = 0; j < rows; j++) {
                    d[j * k + i] = mul(t, d[j * k + i]);
                }
            }
            for (int j = 0; j < k; j++) {
                int t = d[i * k + j];
                if (j != i && t != 0) {
                    for (int r2 = 0; r2 < rows; r2++) {
                        d[r2 * k + j] ^= mul(t, d[r2 * k + i]);
                    }
                }
            }
        }
        // First coding row all ones (scale columns), then first column all ones (scale rows).
        for (int j = 0; j < k; j++) {
            int t = d[k * k + j];
            if (t != 1) {
                t = div(1, t);
                for (int i = k; i < rows; i++) {
                    d[i * k + j] = mul(t, d[i * k + j]);
                }
            }
        }
        for (int i = k + 1; i < rows; i++) {
            int t = d[i * k];
            if (t != 1) {
                t = div(1, t);
                for (int j = 0; j < k; j++) {
                    d[i * k + j] = mul(d[i * k + j], t);
                }
            }
        }
        matrix = new int[m * k];
        System.arraycopy(d, k * k, matrix, 0, m * k);
        matrixK = k;
        matrixM = m;
        return matrix;
    }

    /** Gauss-Jordan inverse of an n x n matrix over GF(2^8); null when singular. */
    private static int[] invert(int[] a, int n) {
        int[] inv = new int[n * n];
        for (int i = 0; i < n; i++) {
            inv[i * n + i] = 1;
        }
        for (int c = 0; c < n; c++) {
            int p = c;
            while (p < n && a[p * n + c] == 0) {
                p++;
            }
            if (p == n) {
                return null;
            }
            for (int j = 0; j < n; j++) {
                int t = a[p * n + j]; a[p * n + j] = a[c * n + j]; a[c * n + j] = t;
                t = inv[p * n + j]; inv[p * n + j] = inv[c * n + j]; inv[c * n + j] = t;
            }
            int s = div(1, a[c * n + c]);
            for (int j = 0; j < n; j++) {
                a[c * n + j] = mul(a[c * n + j], s);
                inv[c * n + j] = mul(inv[c * n + j], s);
            }
            for (int r = 0; r < n; r++) {
                int f = a[r * n + c];
                if (r != c && f != 0) {
                    for (int j = 0; j < n; j++) {
                        a[r * n + j] ^= mul(f, a[c * n + j]);
                        inv[r * n + j] ^= mul(f, inv[c * n + j]);
                    }
                }
            }
        }
        return inv;
    }
}
