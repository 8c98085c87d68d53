/*
 * Runs named callbacks on one background thread after a delay, either once or periodically.
 * addTask stores an entry with a fresh id and wakes the thread. Cancel, reschedule and trigger
 * change entries in place under the list's lock, and cancelling only marks an entry, which the
 * runner removes later. Each time the runner wakes, on an event or after a wait time, it copies
 * the due entries, calls each handler outside the list lock, then sweeps out marked entries and
 * picks its next wait. start must run before tasks are processed, and stop blocks until the thread
 * has exited.
 */
package sw.vc3term.logic;

import java.util.Iterator;
import java.util.LinkedList;

import sw.pub.CEvent;
import sw.pub.LogFile;

class TaskManager {
    private static final String TAG = "TaskMgr";

    /**
     * Handed to callbacks: tname, u1 and u2 are the caller's values, and nextTime is the absolute
     * due time in milliseconds from System.currentTimeMillis.
     */
    static class TaskInfo {
        public int tid = 0;
        public String tname = null;
        public int delay = 0;
        public int period = 0;
        public long nextTime = 0;
        public int u1 = 0;
        public Object u2 = null;
    };

    public static final int NO_TASK_ID = 0;

    interface TaskHandler {
        /**
         @brief 定时任务到达后回调
         */
        void onTaskRun(final TaskInfo t);
    }

    private int tidCounter = 0;
    /**
     * The runner's wake interval in milliseconds while any task exists, so a task can run up to
     * this long after its due time unless addTask, rescheduleTask or triggerTask wakes the thread
     * sooner.
     */
    private long timeResolution = 1000;
    private CEvent wakeEvent = new CEvent(false, false);
    private CEvent stoppedEvent = new CEvent(false, false);
    /**
     * Set by stop and read by the runner between steps; start clears it so the manager can be
     * started again.
     */
    private boolean stopRequested = false;
    private LinkedList<TaskEntry> tasks = new LinkedList<TaskEntry>();

    /**
     @brief 启动运行线程，开始处理任务
     @param[in] timeResolution 时间分辨率，单位：毫秒
     */
    public void start(long timeResolution) {
        this.timeResolution = timeResolution;
        stopRequested = false;
        // Each start launches a new runner thread over the same task list.
        new Thread(new TaskRunner()).start();
    }

    /**
     @brief 要求停止运行线程
     @note 该函数会等待到运行线程停止后返回.
     */
    public void stop() {
        stopRequested = true;
        wakeEvent.setEvent();
        // Blocks until the runner sets stoppedEvent on exit; a callback already in progress
        // finishes first, because the flag is checked only between callbacks.
        stoppedEvent.waitEvent();
    }

    /**
     @brief 添加一条任务信息节点
     @param[in] tname 任务名称
     @param[in] handle 任务回调接口
     @param[in] delay 任务时延毫秒数
     @param[in] period 任务周期毫秒数，为 0 表示只执行一次回调
     @param[in] u1 用户数据1
     @param[in] u2 用户数据2

     @return 如果成功加入任务返回一个非零值标识，可以用来取消这个任务；如果失败返回 0
     */
    public int addTask(String tname, TaskHandler handle, int delay, int period, int u1, Object u2) {
        int tid;
        // A null handler adds nothing and returns NO_TASK_ID, so callers can test the result
        // against it.
        if(handle == null) {
            tid = 0;
        }
        else {
            synchronized(this) {
                // The counter wraps from Integer.MAX_VALUE through the negative values back to 0,
                // which is skipped, so ids may be negative but are never 0.
                tidCounter++;
                // 在已经 TaskID 溢出的情况下跳过 0，以便后续方便判断错误
                if(tidCounter == NO_TASK_ID) // never 0
                    tidCounter++;
                tid = tidCounter;
            }

            TaskEntry tn = new TaskEntry(tid, tname, handle, delay, period, u1, u2);
            synchronized(tasks) {
                tasks.add(tn);
            }

            // Wakes the runner so a zero-delay task does not wait out the current wait time.
            wakeEvent.setEvent();
        }
        return tid;
    }

    /**
     @brief 取消一条任务节点
     @param[in] tid 任务节点标识：
     - 非零的表示取消一条指定的任务;
     - <code>NO_TASK_ID</code>时不会采取任何操作.
     */
    public void cancelTask(int tid) {
        if(tid == NO_TASK_ID)
            return;

        synchronized(tasks) {
            Iterator<TaskEntry> iter = tasks.iterator();
            while(iter.hasNext()) {
                TaskEntry tn = iter.next();
                if(tn.info.tid == tid) {
                    // Only marked here; the runner's next sweep removes the entry, and an entry
                    // already copied for running is skipped because the runner checks the mark
                    // again.
                    tn.cancelled = true;    // 标记取消
                    break;
                }
            }
        }
    }

    /**
     @brief 取消一条（或多条）任务节点
     @param[in] handle 任务处理接口.
     */
    public void cancelTasksByHandle(TaskHandler handle) {
        if(handle == null)
            return;

        synchronized(tasks) {
            Iterator<TaskEntry> iter = tasks.iterator();
            while(iter.hasNext()) {
                TaskEntry tn = iter.next();
                // There is no break: every entry of this handler is marked.
                if(tn.handle == handle) {
                    tn.cancelled = true;    // 标记取消
                }
            }
        }
    }

    /**
     @brief 取消所有任务节点
     */
    public void cancelAll() {
        synchronized(tasks) {
            Iterator<TaskEntry> iter = tasks.iterator();
            while(iter.hasNext()) {
                TaskEntry tn = iter.next();
                tn.cancelled = true;    // 标记取消
            }
        }
    }

    /**
     @brief 重新调度一条任务节点（指定的定时信息）
     @param[in] tid 任务节点标识号，为 NO_TASK_ID 时不会采取任何操作
     */
    public void rescheduleTask(int tid) {
        if(tid == NO_TASK_ID)
            return;

        synchronized(tasks) {
            Iterator<TaskEntry> iter = tasks.iterator();
            while(iter.hasNext()) {
                TaskEntry tn = iter.next();
                if(tn.info.tid == tid) {
                    // The due time restarts from now plus the entry's delay, not from its old due
                    // time; delay 3000 rescheduled at time T makes the entry due at T+3000.
                    tn.info.nextTime = System.currentTimeMillis() + tn.info.delay;	//重设到期时间
                    break;
                }
            }
        }

        wakeEvent.setEvent();
    }

    /**
     @brief 触发一条任务节点（指定的定时信息）
     @param[in] tid 任务节点标识号
     */
    public void triggerTask(int tid) {
        // Makes the entry due immediately; NO_TASK_ID matches no entry, since addTask never hands
        // it out, so in that case only the wake happens.
        synchronized(tasks) {
            Iterator<TaskEntry> iter = tasks.iterator();
            while(iter.hasNext()) {
                TaskEntry tn = iter.next();
                if(tn.info.tid == tid) {
                    tn.info.nextTime = System.currentTimeMillis();  //重设到期时间
                    break;
                }
            }
        }
        wakeEvent.setEvent();
    }

    /**
     @brief 检查是否还有任务存在
     */
    public boolean hasTasks() {
        synchronized(tasks) {
            // Cancelled entries still count until the runner sweeps them out.
            return !tasks.isEmpty();
        }
    }

    /**
     @brief 检查是否存在指定的任务处理接口
     */
    public boolean hasTaskFor(TaskHandler handle) {
        boolean have = false;
        if(handle != null) {
            synchronized(tasks) {
                Iterator<TaskEntry> iter = tasks.iterator();
                while(iter.hasNext()) {
                    TaskEntry tn = iter.next();
                    if(tn.handle == handle) {
                        have = true;
                        break;
                    }
                }
            }
        }
        return have;
    }

    class TaskEntry {
        public TaskInfo info = null;
        public TaskHandler handle = null;
        public boolean cancelled = false;

        public TaskEntry(int tid, String tname, TaskHandler handle, int delay, int period, int u1, Object u2) {
            info = new TaskInfo();
            info.tid = tid;
            info.tname = tname;
            info.delay = delay;
            info.period = period;
            // The delay counts from the moment the entry is built inside addTask.
            info.nextTime = System.currentTimeMillis() + delay;
            info.u1 = u1;
            info.u2 = u2;
            this.handle = handle;
            cancelled = false;
        }
    }

    class TaskRunner implements Runnable {
        @Override
        public void run() {
            LogFile.i(TAG, "进入TaskMgr运行线程");

            // On the first pass the thread waits until addTask wakes it or this much time has
            // passed.
            long waitTime = timeResolution;
            LinkedList<TaskEntry> runTasks = new LinkedList<TaskEntry>();
            while(stopRequested == false) {
                wakeEvent.waitEvent(waitTime);
                if(stopRequested) {
                    break;
                }

                // 执行一步任务
                long t_now = System.currentTimeMillis();
                // 搜索需要执行的定时任务
                synchronized(tasks) {
                    // Due entries are copied under the lock and run afterwards, so other threads
                    // can add or cancel tasks while callbacks run.
                    Iterator<TaskEntry> iter1 = tasks.iterator();
                    while(iter1.hasNext()) {
                        TaskEntry tn = iter1.next();
                        if(t_now>=tn.info.nextTime && !tn.cancelled) {
                            runTasks.add(tn);
                        }
                    }
                }
                // 逐个执行定时任务
                Iterator<TaskEntry> iter2 = runTasks.iterator();
                while(iter2.hasNext() && !stopRequested) {
                    TaskEntry tn = iter2.next();
                    // 如果标记已经被取消，则不触发回调，仅在后面统一删除
                    if(!tn.cancelled) {
                        try {
                            tn.handle.onTaskRun(tn.info);
                        }
                        catch(RuntimeException e) {
                            LogFile.i(TAG, "task callback threw: " + e);
                        }
                    }
                    if(tn.info.period > 0) {
                        // Adding the period to the old due time keeps a fixed schedule: with
                        // period 1000, an entry due at T that runs at T+2500 is next due at
                        // T+1000, already past, so it runs again on the next wake.
                        tn.info.nextTime += tn.info.period;	//重设到期时间
                    }
                    else {
                        // One-shot entries are marked here and removed by the sweep below.
                        tn.cancelled = true;    // 标记取消
                    }
                }
                runTasks.clear();

                // 截去所有已经被取消的任务
                synchronized(tasks) {
                    Iterator<TaskEntry> iter3 = tasks.iterator();
                    while(iter3.hasNext()) {
                        TaskEntry tn = iter3.next();
                        if(tn.cancelled) {
                            iter3.remove();
                        }
                    }
                    if(tasks.iterator().hasNext()) {    // 仍有任务存在，按时间分辨率唤醒
                        waitTime = timeResolution;
                    }
                    else { // 没有任何任务存在，等待的时间尽可能长
                        // 0x0fffffff ms is 268,435,455 ms, about 74.5 hours; addTask wakes the
                        // thread sooner.
                        waitTime = 0x0fffffff;
                    }
                }
            }

            stoppedEvent.setEvent();
            LogFile.i(TAG, "离开TaskMgr运行线程");
        }
    }
}
