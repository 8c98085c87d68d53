package sw.pub;

/**
 * Event flag as in Win32: a manual-reset event stays set until resetEvent, an auto-reset event is
 * cleared by the wait it releases.
 */
public class CEvent {
    private final boolean manualReset;
    private boolean signaled;

    public CEvent(boolean manualReset, boolean initialState) {
        this.manualReset = manualReset;
        this.signaled = initialState;
    }

    public synchronized void setEvent() {
        signaled = true;
        notifyAll();
    }

    public synchronized void resetEvent() {
        signaled = false;
    }

    public synchronized void waitEvent() {
        while (!signaled) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        if (!manualReset) {
            signaled = false;
        }
    }

    /** Waits at most millis ms; true when the event was set. */
    public synchronized boolean waitEvent(long millis) {
        long end = System.currentTimeMillis() + millis;
        long left = millis;
        while (!signaled && left > 0) {
            try {
                wait(left);
            } catch (InterruptedException e) {
                break;
            }
            left = end - System.currentTimeMillis();
        }
        boolean ok = signaled;
        if (ok && !manualReset) {
            signaled = false;
        }
        return ok;
    }
}
