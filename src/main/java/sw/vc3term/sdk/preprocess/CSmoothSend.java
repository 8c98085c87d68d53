/*
 * Paces outgoing packets by turning each packet's size into a delay credit and sleeping when
 * packets come faster than the configured bandwidth allows.
 */
package sw.vc3term.sdk.preprocess;

// 平滑发包处理类，速度控制
public class CSmoothSend {

    private static final int MAX_DELAY_NUMERATOR = 8000000 * 100;

    private int lastBandWidth = 0;
    private int lastMultiplier = 0;
    private long sendCredit = 0;
    private long delayPerByte = 0;
    private long lastSendTime = 0;
    private long currentTime = 0;


    public void Smooth(int nSendLen, int BandWidth, int nMult) {
        if (BandWidth != lastBandWidth || lastMultiplier != nMult) {
            delayPerByte = calcDelayPerByte(BandWidth, nMult);
            lastBandWidth = BandWidth;
            lastMultiplier = nMult;
            lastSendTime = System.currentTimeMillis();
        }

        currentTime = System.currentTimeMillis();
        sendCredit += nSendLen * delayPerByte;

        // Credit is in thousandths of a millisecond. With bandwidth 1,048,576 and multiplier 100,
        // delayPerByte is 7, so 1400 bytes give a 10 ms target and a 9 ms sleep if the last send
        // was under 10 ms ago. Targets of 1000 ms or more clear the credit.
        long lSleepTime = sendCredit / 1000 + 1;
        if (currentTime - lastSendTime < lSleepTime) {
            if (lSleepTime > 1 && lSleepTime < 1000) {
                try {
					Thread.sleep(lSleepTime-1);
				} catch (InterruptedException e) {
					e.printStackTrace();
					System.out.println("CSmoothSend Thread.sleep catch error!");
					Thread.currentThread().interrupt();
				}
                sendCredit -= (lSleepTime - 1) * 1000;
            }
            else if (lSleepTime >= 1000)
            {
                sendCredit = 0;
            }
        }
        else
        {
            sendCredit = 0;
        }

        lastSendTime = currentTime;
    }


    private long calcDelayPerByte(int nBandWidth, int nMult) {
        return MAX_DELAY_NUMERATOR / (nBandWidth * nMult);
    }
}
