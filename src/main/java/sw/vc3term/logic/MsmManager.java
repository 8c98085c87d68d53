/*
 * Keeps a list of message-state records, each holding a terminal name, message sequence, message
 * name, state value, payload and timeout task id. Callers add records with enqueue, look them up
 * with find and move them between states with transition, all through MsmQuery, whose flag bits
 * pick which template fields must equal a record's fields. Every operation locks the list itself,
 * so open must run first to create it, and close drops it again. Moving a record to state 3, or
 * clearing all records, cancels the record's timeout task, while any other state change restarts
 * that task's delay.
 */
package sw.vc3term.logic;

import java.util.Iterator;
import java.util.LinkedList;

class MsmManager {
    /** 消息状态数据查询条件 */
    static class MsmQuery {
        public static final int FLAG_STATE = 0x01;          /**< 在查询时使用状态进行匹配 */
        public static final int FLAG_TERM_NAME = 0x02;      /**< 在查询时使用终端号码进行匹配 */
        public static final int FLAG_MSG_SEQ = 0x04;        /**< 在查询时使用消息序列号进行匹配 */
        public static final int FLAG_MSG_NAME = 0x08;       /**< 在查询时使用消息号进行匹配 */
        public static final int FLAG_MSG_TIMEOUT_TID= 0x10; /**< 在查询时使用消息处理超时任务号进行匹配 */

        /**
         * Bitwise OR of the FLAG_ constants; template fields whose bit is clear are ignored when
         * matching, and a value of 0 makes every record match.
         */
        public int flags = 0;
        public MsmState template = new MsmState();

        /**
         @brief 构造消息状态数据查询条件
         @param[in] flag FLAG_STATE, FLAG_TERM_NAME, FLAG_MSG_SEQ, FLAG_MSG_NAME, FLAG_MSG_TIMEOUT_TID
         @param[in] termName 匹配的终端号码
         @param[in] msgSeq 匹配的消息序列号
         @param[in] msgName 匹配的消息号
         @param[in] msgTimeoutTid 匹配的消息处理超时任务号
         @param[in] state 匹配的状态
         */
        public MsmQuery(int flag, String termName, int msgSeq, int msgName, int msgTimeoutTid, int state) {
            flags = flag;
            template.state = state;
            template.termName = termName;
            template.msgSeq = msgSeq;
            template.msgName = msgName;
            template.msgTimeoutTid = msgTimeoutTid;
        }

        /**
         @brief 构造用于查询指定消息名称的消息状态数据
         @param[in] msgName 消息名称
         */
        public static MsmQuery byMsgName(int msgName) {
            // The zero and null arguments fill fields that matching skips, because only the
            // FLAG_MSG_NAME bit is set.
            return new MsmQuery(FLAG_MSG_NAME, null, 0, msgName, 0, 0);
        }

        /**
         @brief 构造用于查询指定终端(点或端口)的消息状态数据
         @param[in] termName 终端(点或端口)
         */
        public static MsmQuery byTermName(String termName) {
            return new MsmQuery(FLAG_TERM_NAME, termName, 0, 0, 0, 0);
        }

        /**
         @brief 构造用于查询指定终端(点或端口)、指定消息名称的消息状态数据
         @param[in] termName 终端(点或端口)
         @param[in] msgName 消息名称
         */
        public static MsmQuery byTermAndMsgName(String termName, int msgName) {
            // Sets both bits (0x02 | 0x08 = 0x0A), so a record must match both the terminal and
            // the message name.
            return new MsmQuery(FLAG_TERM_NAME | FLAG_MSG_NAME, termName, 0, msgName, 0, 0);
        }

        /**
         @brief 构造用于查询指定消息序列号的消息状态数据
         */
        public static MsmQuery bySeq(int msgSeq) {
            return new MsmQuery(FLAG_MSG_SEQ, null, msgSeq, 0, 0, 0);
        }

        /**
         @brief 构造用于查询指定状态的消息状态数据
         */
        public static MsmQuery byState(int state) {
            return new MsmQuery(FLAG_STATE, null, 0, 0, 0, state);
        }
    }

    /**
     * Null until open and again after close; it is also the lock object for every list operation.
     */
    private LinkedList<MsmState> msms = null;
    /**
     * Holds the timeout tasks whose ids are stored in the records; transition and clearAll cancel
     * or reschedule them here.
     */
    private TaskManager taskMgr = null;

    /**
     @brief 打开消息管理器
     */
    public void open(TaskManager taskMgr) {
        this.taskMgr = taskMgr;
        msms = new LinkedList<MsmState>();
    }

    /**
     @brief 关闭消息管理器
     */
    public void close() {
        msms.clear();
        msms = null;
    }

    /**
     @brief 在消息管理器中加入一条消息数据
     */
    public void enqueue(int state, String termName, int msgSeq, int msgName, int msgTimeoutTid, Object data) {
        MsmState msm = new MsmState();
        msm.state = state;
        msm.termName = termName;
        msm.msgSeq = msgSeq;
        msm.msgName = msgName;
        msm.msgTimeoutTid = msgTimeoutTid;
        msm.data = data;
        // Duplicates are allowed; find and transition walk the list in insertion order, so the
        // oldest matching record is found first.
        synchronized(msms) {
            // 添加新条目
            msms.add(msm);
        }
    }

    /**
     @brief 从消息管理器中查找一条特定消息数据
     @param[in] opt 查询条件
     @return 消息数据对象
     */
    public MsmState find(MsmQuery opt) {
        MsmState msm = null;
        synchronized(msms) {
            Iterator<MsmState> iter = msms.iterator();
            while(iter.hasNext()) {
                MsmState msmTemp = iter.next();
                if(matches(opt, msmTemp)) {
                    msm = msmTemp;
                    break;
                }
            }
        }
        return msm;
    }

    /**
     @brief 操作消息管理器中的特定消息数据
     @param[in] opt 查询条件
     @param[in] new_state 新状态.
     @note
     - <b>如果</b>修改后的状态为 3: 直接将其从消息管理器中删除，并且取消关联的消息处理超时任务;
     - <b>否则</b>: 修改消息管理器中内部数据的状态，并且重新调度关联的消息处理超时任务.
     @return 消息数据对象
     */
    public MsmState transition(MsmQuery opt, int new_state) {
        return transition(opt, new_state, false);
    }

    /**
     @brief 操作消息管理器中的特定消息数据
     @param[in] opt 查询条件
     @param[in] new_state 新状态
     @param[in] breakFirstMatch 是否在首次找到匹配后退出
     @note
     - <b>如果</b>修改后的状态为 3: 直接将其从消息管理器中删除，并且取消关联的消息处理超时任务;
     - <b>否则</b>: 修改消息管理器中内部数据的状态，并且重新调度关联的消息处理超时任务.
     @return 最后一项匹配的消息数据对象
     */
    public MsmState transition(MsmQuery opt, int new_state, boolean breakFirstMatch) {
        MsmState match  = null;
        synchronized(msms) {
            Iterator<MsmState> iter = msms.iterator();
            while(iter.hasNext()) {
                MsmState msm = iter.next();
                if(matches(opt, msm)) {
                    boolean stopIterate = true;
                    match = msm;

                    // State 3 ends the record: removing it through the iterator keeps the loop
                    // valid, and cancelTask ignores NO_TASK_ID, so records enqueued without a
                    // timer pass through.
                    if(new_state == 0x3) {
                        // 删除节点
                        iter.remove();
                        taskMgr.cancelTask(msm.msgTimeoutTid);
                    }
                    else {
                        // 更新节点状态
                        msm.state = new_state;
                        // rescheduleTask sets the task's due time to now plus its original delay,
                        // so a state change restarts the timeout; a 5000 ms timeout then fires 5 s
                        // after this call.
                        taskMgr.rescheduleTask(msm.msgTimeoutTid);
                    }
                    // 迭代退出标志
                    stopIterate = breakFirstMatch
                        || ((opt.flags & MsmQuery.FLAG_MSG_SEQ | opt.flags & MsmQuery.FLAG_MSG_TIMEOUT_TID) != 0);
                    // Queries by sequence number or timeout task id stop at the first hit even
                    // when breakFirstMatch is false, since & binds tighter than |: flags 0x06 give
                    // 0x04 | 0 = 0x04, which ends the loop. Other queries, such as byTermName,
                    // update every matching record and return the last one.
                    if(stopIterate) {
                        break;
                    }
                }
            }
        }
        return match;
    }

    /**
     @brief 删除消息管理器中所有消息数据
     */
    public void clearAll() {
        // Each record's timeout task is marked cancelled before the list is emptied.
        synchronized(msms) {
            Iterator<MsmState> iter = msms.iterator();
            while(iter.hasNext()) {
                MsmState msm = iter.next();
                // 取消关联的消息处理超时任务
                taskMgr.cancelTask(msm.msgTimeoutTid);
            }
            // 删除全部条目
            msms.clear();
        }
    }

    /**
     * Returns true only when both arguments are non-null and every field selected by opt.flags
     * equals the record's field; fields that are not selected count as matching.
     */
    private boolean matches(MsmQuery opt, MsmState msm) {
        boolean match = false;
        if(opt!=null && msm!=null) {
            boolean match_state = true;
            boolean match_term_name = true;
            boolean match_msg_seq = true;
            boolean match_msg_name = true;
            boolean match_msg_timeout_tid = true;

            if((opt.flags & MsmQuery.FLAG_STATE) != 0) {
                match_state = (opt.template.state==msm.state);
            }
            // A term name counts as matching when either side is null or both are the same object;
            // only two distinct non-null strings are compared by content, so a query for null
            // matches every terminal.
            if((opt.flags & MsmQuery.FLAG_TERM_NAME) != 0) {
                // 只有两者都非空时才比较内容
                if(opt.template.termName != msm.termName
                    && opt.template.termName != null && msm.termName != null) {
                    match_term_name = (opt.template.termName.compareTo(msm.termName)==0);
                }
            }
            if((opt.flags & MsmQuery.FLAG_MSG_SEQ) != 0) {
                match_msg_seq = (opt.template.msgSeq==msm.msgSeq);
            }
            if((opt.flags & MsmQuery.FLAG_MSG_NAME) != 0) {
                match_msg_name = (opt.template.msgName==msm.msgName);
            }
            if((opt.flags & MsmQuery.FLAG_MSG_TIMEOUT_TID) != 0) {
                match_msg_timeout_tid = (opt.template.msgTimeoutTid==msm.msgTimeoutTid);
            }

            match = match_state && match_term_name
                && match_msg_seq && match_msg_name && match_msg_timeout_tid;
        }
        return match;
    }
}
