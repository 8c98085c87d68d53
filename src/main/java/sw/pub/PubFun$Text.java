package sw.pub;

/**
 * 文本解析
 *
 */
public class PubFun$Text {
    private byte[] buffer = null;
    private int start = 0;
    private int end = 0;

    /**
     * 取行结束位置
     *
     * @param offset 偏移位置
     * @return 返回行结束位置
     */
    public int getLineEnd(int offset) {
        int ret = -1;
        // Returns -1 when offset lies outside [start, end).
        if (offset >= this.start && offset < this.end) {
            for (int i = offset; i < this.end && ret == -1; ++i) {
                if (this.buffer[i] == '\n') {
                    // Points just past '\n', at the start of the next line. A last line without
                    // '\n' ends at end.
                    ret = i + 1;
                }
            }
            if (ret == -1) {
                ret = this.end;
            }
        }
        return ret;
    }

    /**
     * 跳过注释行
     *
     * @param offset  偏移位置
     * @param comment 注释行字符串
     * @return 返回有效行数据开始位置
     */
    public int jumpCommentLines(int offset, String comment) {
        // A line is skipped only when the prefix starts exactly at offset, so leading whitespace
        // stops the skipping. The prefix uses the default charset.
        byte[] buff = comment.getBytes();
        boolean match = true;
        while (match && offset >= this.start && (offset + buff.length) <= this.end) {
            int i = 0;
            while (i < buff.length && this.buffer[offset + i] == buff[i]) {
                ++i;
            }
            if (i == buff.length) {
                offset = this.getLineEnd(offset);
            } else {
                match = false;
            }
        }
        return offset;
    }

    /**
     * 跳过指定行数
     *
     * @param offset 偏移位置
     * @param count  指定行数
     * @return 返回下一行有效数据的开始位置
     */
    public int jumpLines(int offset, int count) {
        // Stops at end of text, so fewer than count lines may be skipped. The result may equal
        // end.
        while (offset >= this.start && offset < this.end && count > 0) {
            offset = this.getLineEnd(offset);
            --count;
        }
        return offset;
    }

    /**
     * 设置缓冲
     *
     * @param buff 缓冲区
     * @param off  偏移位置
     * @param len  缓冲数据长度
     */
    public void setText(byte[] buff, int off, int len) {
        this.buffer = buff;
        this.start = off;
        // End is exclusive. The array is referenced, not copied, so later changes to it are seen.
        this.end = off + len;
    }
}
