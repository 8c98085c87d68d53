package sw.term.core;

/**
 * Start-code (00 00 01 / 00 00 00 01) parser for H.264 (type 1) and HEVC (type 2) streams.
 * Ranges are [start, end) with end an index. NAL kinds: 1 parameter set, 2 slice, 0 other.
 */
class NalParser {
    /** 1 I frame (parameter sets or an IDR slice first), 2 other frame, 0 unknown. */
    public int frameType = 0;
    public int startCodeLength = 0;
    /** Index of the start code found, -1 when none. */
    public int startIndex = -1;
    private int nalKind = 0;
    private boolean nalIdr = false;

    /** True when a start code lies at start; then classifies the frame from its first NAL units. */
    public boolean parseAt(byte[] data, int start, int end, int type) {
        frameType = 0;
        end = Math.min(end, data.length);
        startIndex = startCodeAt(data, start, end) ? start : -1;
        if (startIndex < 0) {
            return false;
        }
        int len = startCodeLength;
        for (int pos = start; pos >= 0 && frameType == 0; pos = find(data, pos + 3, end)) {
            readNal(data, pos, end, type);
            if (nalKind == 1 || nalIdr) {
                frameType = 1;
            } else if (nalKind == 2) {
                frameType = 2;
            }
        }
        startCodeLength = len;
        return true;
    }

    /** Sets startIndex to the first start code from start whose NAL unit is of kind `kind`. */
    public void parseUntil(byte[] data, int start, int end, int type, int kind) {
        end = Math.min(end, data.length);
        for (startIndex = find(data, start, end); startIndex >= 0; startIndex = find(data, startIndex + 3, end)) {
            readNal(data, startIndex, end, type);
            if (nalKind == kind) {
                return;
            }
        }
    }

    /** Decoder input flag after parseAt: 1 (key frame) for an I frame, else 0. */
    public int getSyncFlag() {
        return frameType == 1 ? 1 : 0;
    }

    private boolean startCodeAt(byte[] d, int i, int end) {
        if (i >= 0 && i + 3 <= end && d[i] == 0 && d[i + 1] == 0) {
            startCodeLength = d[i + 2] == 1 ? 3 : (i + 4 <= end && d[i + 2] == 0 && d[i + 3] == 1) ? 4 : 0;
            return startCodeLength > 0;
        }
        return false;
    }

    private int find(byte[] d, int from, int end) {
        for (int i = Math.max(from, 0); i + 3 <= end; i++) {
            if (startCodeAt(d, i, end)) {
                return i;
            }
        }
        return -1;
    }

    private void readNal(byte[] d, int pos, int end, int type) {
        startCodeAt(d, pos, end);
        int h = pos + startCodeLength;
        int t = h < end ? (type == 2 ? (d[h] >> 1) & 0x3f : d[h] & 0x1f) : -1;
        if (type == 2) {
            nalKind = (t >= 32 && t <= 34) ? 1 : (t >= 0 && t <= 21) ? 2 : 0;
            nalIdr = t >= 16 && t <= 21;
        } else {
            nalKind = (t == 7 || t == 8) ? 1 : (t >= 1 && t <= 5) ? 2 : 0;
            nalIdr = t == 5;
        }
    }
}
