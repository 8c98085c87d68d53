/*
 * Estimates the send rate over fixed two-second windows. OnTransmitPacket adds bytes to the
 * current window and closes it once the interval has passed. GetTransRate reports the last closed
 * window only while it is recent.
 */
package sw.term.core;

public class TransmitStat {
    private static final int STAT_INTERVAL_MS = 2000;
    private int bytesInWindow = 0;
    private int lastWindowBytes = 0;
    long windowStartTime = System.currentTimeMillis();
    
    public TransmitStat() {
    	
    }
     
    public void OnTransmitPacket(int packetSize) {
    	// A window closes only when a packet arrives, so after a quiet spell a window can span
    	// longer than the interval.
    	if (System.currentTimeMillis() - windowStartTime >= STAT_INTERVAL_MS) {
    		lastWindowBytes = bytesInWindow;
    		windowStartTime = System.currentTimeMillis();
    		bytesInWindow = 0;
    	}
    	
	 	// Sizes of zero or below can still close a window, but they add nothing to it.
	 	if(packetSize>0){
	 		bytesInWindow += packetSize;
	 	}
    }
     
    // Reports the last window's byte count divided by 256; stale values older than two intervals are dropped.
    public int GetTransRate() {
    	long nCurTime = System.currentTimeMillis();
    	
    	int tranRate = 0;
    	// A negative gap, meaning the clock moved back, also clears the counts; for example, 51200
    	// bytes in the last window gives 200.
    	if (nCurTime - windowStartTime <= 2*STAT_INTERVAL_MS && nCurTime - windowStartTime >= 0) {
    		tranRate = lastWindowBytes >> 8;
    	}
    	else {
    		bytesInWindow = 0;
    		lastWindowBytes = 0;
    	}

		return tranRate;
}
    
    public void Reset() {
    	bytesInWindow = 0;
    	lastWindowBytes = 0;
    	// A zero start makes the next packet close an empty window right away, and GetTransRate
    	// returns 0 until then.
    	windowStartTime = 0;
    }
}
