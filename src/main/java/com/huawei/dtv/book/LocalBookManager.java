/*
 * Implements booking-task management by checking each task and then forwarding the request to a
 * BookCommandExecutor, which produces the actual results. addTask, updateTask and
 * findConflictTasks all go through isParameterValid first. That check compares the task's start
 * time with the current time from a LocalTimeManager. deleteTask and getTaskByID check only the
 * id. A rejected request never reaches the executor and gets INVALID_PARAMETER_VALUE (-2), or null
 * for the methods that return a task or a list.
 */
package com.huawei.dtv.book;

import android.util.Log;

import com.huawei.dtv.commandexecutor.BookCommandExecutor;
import com.huawei.dtv.network.si.LocalTimeManager;

import clock.TimeManager;
import dtv.task.Task;
import dtv.task.TaskCycle;
import dtv.task.TaskManager;
import dtv.task.TaskType;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocalBookManager extends TaskManager {
    private static final String TAG = "LocalBookManager";
    /**
     * Returned by addTask, deleteTask and updateTask when the local checks fail, in place of an
     * executor result.
     */
    private static int INVALID_PARAMETER_VALUE = -2;
    /**
     * Time source used only by isParameterValid to get the current time for the past-start check.
     */
    private TimeManager mTimeManager = null;
    private BookCommandExecutor mBookCommandExecutor = null;

    public LocalBookManager() {
        this.mTimeManager = new LocalTimeManager();
        this.mBookCommandExecutor = new BookCommandExecutor();
    }

    @Override
    public int addTask(Task task) {
        int ret = INVALID_PARAMETER_VALUE;

        if (isParameterValid(task)) {
            logTask("addTask", task);
            ret = this.mBookCommandExecutor.bookAddTask(task);
        }

        String msg = "addTask:ret = " + ret;

        return ret;
    }

    @Override
    public int clearAllTasks() {
        int ret = this.mBookCommandExecutor.bookClearAllTasks();

        String msg = "clearAllTasks:ret = " + ret;

        return ret;
    }

    @Override
    public Task createTask() {
        return new LocalBookTask();
    }

    @Override
    public int deleteTask(Task task) {
        int ret = INVALID_PARAMETER_VALUE;
        if ((task != null) && (task.getId() >= 0)) {
            logTask("deleteTask", task);
            ret = this.mBookCommandExecutor.bookDeleteTask(task);
        }

        String msg = "deleteTask:ret = " + ret;
        return ret;
    }


    @Override
    public List<Task> findConflictTasks(Task task) {
        List<Task> tasksList = null;
        if (isParameterValid(task)) {
            logTask("findConflictTasks", task);
            tasksList = this.mBookCommandExecutor.bookFindConflictTasks(task);
        }
        return tasksList;
    }

    @Override
    public List<Task> getAllTasks() {
        return this.mBookCommandExecutor.bookGetAllTasks();
    }

    @Override
    public Task getComingTask() {
        return this.mBookCommandExecutor.bookGetComingTask();
    }

    @Override
    public Task getTaskByID(int id) {
        String msg = "getTaskByID(id = " + id + ")";
        if (id >= 0) {
            return this.mBookCommandExecutor.bookGetTaskById(id);
        } else {
            return null;
        }
    }

    @Override
    public int updateTask(Task task) {
        int ret = INVALID_PARAMETER_VALUE;
        if ((isParameterValid(task)) && (task.getId() >= 0)) {
            logTask("updateTask", task);
            ret = this.mBookCommandExecutor.bookUpdateTask(task);
        }

        String msg = "updateCycleTask:ret = " + ret;
        return ret;
    }

    /**
     * Runs the checks in order and stops at the first failure, logging it and returning false. A
     * default LocalBookTask fails at the duration check (-1) until the caller sets duration,
     * event, channel, cycle and type.
     */
    private boolean isParameterValid(Task task) {
        if (task == null) {
            Log.e(TAG, "Task is null.");
            return false;
        }
        if (task.getDuration() < 0) {
            Log.e(TAG, "Task duration < 0. duration = " + task.getDuration());
            return false;
        }
        if (task.getEventId() < 0) {
            Log.e(TAG, "Task getEventId < 0. getEventId = " + task.getEventId());
            return false;
        }
        if (task.getChannelId() < 0) {
            Log.e(TAG, "Task getChannelId < 0. getChannelId = " + task.getChannelId());
            return false;
        }
        if ((task.getCycle() == null) || (task.getCycle() == TaskCycle.UNKNOW)) {
            Log.e(TAG, "Task getCycle type error");
            return false;
        }
        if ((task.getType() == null) || (task.getType() == TaskType.UNKNOW)) {
            Log.e(TAG, "Task getType type error");
            return false;
        }
        // At least one form of start time must be present; the checks below depend on it.
        if ((task.getStartDate() == null) && (task.getStartDateCalendar() == null)) {
            Log.e(TAG, "getStartDate and getStartDateCalendar cannot be null in the same time.");
            return false;
        }
        Calendar currentTime = this.mTimeManager.getCalendarTime();
        Date date;
        // When the time manager returns no calendar, the past-start check is skipped entirely and
        // the task passes.
        if (currentTime != null) {
            // The Calendar start takes precedence; getStartDate is consulted only when no Calendar
            // is set.
            if (task.getStartDateCalendar() != null) {
                // A negative compareTo means the start is strictly earlier than now; a start
                // exactly equal to the current time is accepted.
                if (task.getStartDateCalendar().compareTo(currentTime) < 0) {
                    // The fields are Calendar YEAR, MONTH, DAY_OF_MONTH, HOUR_OF_DAY, MINUTE and
                    // SECOND, and MONTH counts from zero, hence the +1.
                    Log.e(TAG, String.format(Locale.ROOT, "Current time : %d-%d-%d %02d:%02d:%02d", new Object[] { Integer.valueOf(currentTime.get(Calendar.YEAR)), Integer.valueOf(currentTime.get(Calendar.MONTH) + 1), Integer.valueOf(currentTime.get(Calendar.DAY_OF_MONTH)), Integer.valueOf(currentTime.get(Calendar.HOUR_OF_DAY)), Integer.valueOf(currentTime.get(Calendar.MINUTE)), Integer.valueOf(currentTime.get(Calendar.SECOND)) }));
                    Log.e(TAG, String.format(Locale.ROOT, "To book time : %d-%d-%d %02d:%02d:%02d", new Object[] { Integer.valueOf(task.getStartDateCalendar().get(Calendar.YEAR)), Integer.valueOf(task.getStartDateCalendar().get(Calendar.MONTH) + 1), Integer.valueOf(task.getStartDateCalendar().get(Calendar.DAY_OF_MONTH)), Integer.valueOf(task.getStartDateCalendar().get(Calendar.HOUR_OF_DAY)), Integer.valueOf(task.getStartDateCalendar().get(Calendar.MINUTE)), Integer.valueOf(task.getStartDateCalendar().get(Calendar.SECOND)) }));
                    Log.e(TAG, "Book time invalid.");
                    return false;
                }
            } else {
                date = this.mTimeManager.getTime();
                // If no Date is available, the past-start check is skipped. Here getStartDate is
                // non-null, because the earlier null check guarantees at least one start value.
                if (date != null) {
                    // Shift the current time by the time zone offset (seconds) before comparing
                    date.setTime(date.getTime() - this.mTimeManager.getTimeZone() * 1000L);
                    // With a getTimeZone() of 3600 the reference drops by 3,600,000 ms. A start up
                    // to one hour before the raw reading therefore still passes.
                    if (task.getStartDate().before(date)) {
                        SimpleDateFormat sdft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                        Log.e(TAG, "Current time ." + sdft.format(date));
                        Log.e(TAG, "To book time ." + sdft.format(task.getStartDate()));
                        Log.e(TAG, "Book time invalid.");
                        return false;
                    }
                }
            }
        }
        return true;
    }

    private void logTask(String sig, Task task) {
        String msg = sig + "(task:ID = " + task.getId() + ",name = " + task.getName() + "channelID = " + task.getChannelId() + ",eventID = " + task.getEventId() + ")";
    }
}
