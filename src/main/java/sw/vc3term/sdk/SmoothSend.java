/*
 * Paces sending to a configured kbps rate. beginNewSlice turns the time since the last send into a
 * byte budget, canSend checks that budget, haveSent spends it, and waitNextSlice sleeps 1 ms. Any
 * overspend is carried into the next slice as a deficit.
 */
package sw.vc3term.sdk;

//限制每次的码率，平滑发送
public class SmoothSend {
	// 每片时间，单位ms
	public final static int TIMESLICE = 1;
	
	//每片时间允许的数据量由此决定
	public final static int MAX_SLICE_ONE_SEND = 20; 
	
	//此值由参数中的带宽决定
	private int bytesPerSecond = -1;
	private int maxSliceBytes = 0;
	private long lastSendTime = 0;
	private int deficit = 0; //赤字，在网络际遇好的时候，一次可能会发太多数据，需要记下来并在接下来的若干次中补上
	private int sliceBudget = 0;
	
	public void setBandwidth(int kbps){
		if (kbps > 0){
			// kbps/8 is bytes per millisecond, the unit that beginNewSlice multiplies by elapsed
			// milliseconds. For example, 1024 kbps gives 128, which caps a slice at 128*20 = 2560
			// bytes.
			bytesPerSecond = kbps * 1 / 8;
			if (bytesPerSecond == 0)
				bytesPerSecond = 1;
			else if (bytesPerSecond < 0) //防止越界
				bytesPerSecond = Integer.MAX_VALUE;
			
			//1片时间允许的数据量
			maxSliceBytes = bytesPerSecond * MAX_SLICE_ONE_SEND;
			if (maxSliceBytes < 0) //防止越界
				maxSliceBytes = Integer.MAX_VALUE;
			
			lastSendTime = 0;
			deficit = 0;
		}
		else {
			bytesPerSecond = -1;	//-1表示全速发
		}
	}
	
	public void beginNewSlice(){
		if (bytesPerSecond != -1){
			long tNow = System.currentTimeMillis();
			long tElapse = tNow - lastSendTime;
			if (tElapse < 0 || 0 == lastSendTime)
				tElapse = 1;
			
			// For example, at 128 bytes/ms with 5 ms elapsed and a deficit of 100, the budget is
			// min(640-100, 2560) = 540.
			sliceBudget = (int)Math.min(tElapse * bytesPerSecond - deficit, (long)maxSliceBytes); 
			
			deficit = 0;
		}
	}
	
	public boolean canSend(){
		if (sliceBudget < 0) {
			deficit = 0 - sliceBudget;
		}
		return sliceBudget > 0 || bytesPerSecond == -1 ;
	}
	
	public void haveSent(int bytes){
		sliceBudget -= bytes;
		lastSendTime = System.currentTimeMillis();
	}
	
	public void waitNextSlice(){
		try {
			Thread.sleep(TIMESLICE);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}		
	}
}
