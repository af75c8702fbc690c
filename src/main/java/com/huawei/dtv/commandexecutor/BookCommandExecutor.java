/*
 * Schedules and queries booked tasks on the DTV service by exchanging Android Parcels. Each public
 * method obtains a request and a reply parcel, writes the service interface token and a command
 * number, adds arguments, calls invokeex, and reads a leading status int where 0 means data
 * follows. Task records are encoded by bookWriteTaskData and decoded by bookInitData. The first
 * twelve fields read by bookInitData line up with the twelve fields bookWriteTaskData writes, so
 * the two must change together. Start times are converted through a shared TimeCommandExecutor,
 * and both parcels are recycled before each method returns.
 */
package com.huawei.dtv.commandexecutor;

import android.os.Parcel;

import com.huawei.dtv.book.LocalBookTask;

import app.tuner.model.NetworkType;
import dtv.task.Task;
import dtv.task.TaskCycle;
import dtv.task.TaskType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BookCommandExecutor extends CommandExecutor {
    /**
     * Supplies the DTV time zone and daylight values and the second/Date conversions used when
     * start times are decoded and encoded.
     */
    private TimeCommandExecutor mTimeCommandExecutor = new TimeCommandExecutor();

    /**
     * Returns an empty list, never null, when the reply status is nonzero or the count is zero or
     * negative; the two ints after the type are sent as fixed values.
     */
    private List<Task> bookGetTasksByType(int type) {
        String trace = "bookGetTasksByType() : " + type;
        ArrayList<Task> tasks = new ArrayList<>();
        Parcel request = Parcel.obtain();

        request.writeInterfaceToken("hisi.dtv.IDTVService");
        request.writeInt(1795);
        request.writeInt(type);
        request.writeInt(0);
        request.writeInt(1000);
        Parcel response = Parcel.obtain();
        invokeex(request, response);
        // Reply layout is status, count, then count back-to-back task records; each bookInitData
        // call advances the read position, so records must be decoded fully and in order.
        if (response.readInt() == 0) {
            int num = response.readInt();
            trace = "num = " + num;
            if (num > 0) {
                for (int i = 0; i < num; i++) {
                    LocalBookTask task = new LocalBookTask();
                    bookInitData(task, response);
                    tasks.add(task);
                }
            }
        }
        request.recycle();
        response.recycle();

        return tasks;
    }

    /**
     * Decodes one task record starting at the reply's current read position; every read, including
     * discarded ones, must stay because dropping any would shift all later fields.
     */
    private void bookInitData(LocalBookTask task, Parcel response) {
        int id = response.readInt();
        task.setId(id);
        String trace = "id = " + id;
        int channelId = response.readInt();
        task.setChannelId(channelId);
        trace = "channelId = " + channelId;
        // These two skipped ints sit where bookWriteTaskData writes its constant 0 and its
        // event-adjust flag.
        response.readInt();
        response.readInt();
        int type = response.readInt();
        task.setType(TaskType.fromOrdinal(type));
        trace = "type = " + TaskType.fromOrdinal(type);
        int cycle = response.readInt();
        task.setCycle(TaskCycle.fromOrdinal(cycle));
        trace = "cycle = " + TaskCycle.fromOrdinal(cycle);
        response.readInt(); // day mask
        int eventId = response.readInt();
        task.setEventId(eventId);
        trace = "eventId = " + eventId;
        int utc = response.readInt();
        // Offset in seconds is zone times 60 plus daylight times 3600; for example zone 480 and
        // daylight 1 give 28800 + 3600 = 32400.
        int offsetTime =
                (mTimeCommandExecutor.timeGetDtvTimeZone() * 60)
                        + (mTimeCommandExecutor.timeGetDtvDaylight() * 60 * 60);
        Calendar calendar = Calendar.getInstance(mTimeCommandExecutor.timeConvertTimeZone(offsetTime));
        // The multiply uses 1000L so it runs in long arithmetic; for example 1,700,000,000 seconds
        // times 1000 would overflow an int.
        calendar.setTimeInMillis(utc * 1000L);
        task.setStartDateCalendar(calendar);
        Date date = mTimeCommandExecutor.timeSecondToDate(utc, false);
        task.setStartDate(date);
        trace = "startDate = " + date.toString();
        trace = "startTime = " + utc;
        int duration = response.readInt();
        task.setDuration(duration);
        trace = "durations = " + duration;
        String name = response.readString();
        task.setName(name);
        trace = "name = " + name;
        // One int follows the name, then lcn, program name and network type, which
        // bookWriteTaskData does not write.
        response.readInt();

        task.setLcn(response.readInt()); // lcn
        task.setProgName(response.readString()); // prog name
        task.setSignalType(NetworkType.fromValue(response.readInt())); // networkType
        trace = "book lcn = "
                + task.getLcn()
                + "prog name = "
                + task.getProgName() + " networkType = " + task.getSignalType();
        // Every decoded task is marked enabled; the reply carries no enable flag that is read
        // here.
        task.setEnable(true);
    }

    /**
     * Writes a task record in the field order bookInitData expects; the fourth int is 1 when the
     * task adjusts by event, otherwise 3 for STANDBY, POWERON and HINT and 0 for other types.
     */
    private void bookWriteTaskData(Parcel request, Task task) {
        request.writeInt(task.getId());
        String trace = "task.getId() = " + task.getId();
        request.writeInt(task.getChannelId());
        trace = "task.getChannelId() = " + task.getChannelId();
        request.writeInt(0);
        if (task.isAdjustByEvent()) {
            request.writeInt(1);
        } else {
            if (task.getType() == TaskType.STANDBY
                    || task.getType() == TaskType.POWERON
                    || task.getType() == TaskType.HINT) {
                request.writeInt(3);
            } else {
                request.writeInt(0);
            }
        }
        request.writeInt(task.getType().ordinal());
        trace = "task.getType() = " + task.getType().ordinal();
        request.writeInt(task.getCycle().ordinal());
        trace = "task.getCycle() = " + task.getCycle().ordinal();
        Date startDate = task.getStartDate();
        Calendar ca = task.getStartDateCalendar();
        int utc = 0;
        int dayMask = 0;
        // A start calendar takes priority; without one, the start Date is converted and a calendar
        // is built from it, and setTime dereferences that Date, so a task needs at least one of
        // the two.
        if (ca != null) {
            if (ca != null) {
                utc = (int) (ca.getTimeInMillis() / 1000);
            }
            int weekday = ca.get(Calendar.DAY_OF_WEEK);
            // One bit per weekday from DAY_OF_WEEK, which runs 1 to 7: Sunday gives 1, Wednesday
            // (4) gives 1 << 3 = 8, Saturday gives 64.
            dayMask = 1 << (weekday - 1);
        } else {
            utc = mTimeCommandExecutor.timeDateToSecond(task.getStartDate(), true);
            // This calendar uses the default time zone, so the weekday here comes from the device
            // zone rather than the task's calendar zone.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(startDate);
            int weekday = calendar.get(Calendar.DAY_OF_WEEK);
            dayMask = 1 << (weekday - 1);
        }
        request.writeInt(dayMask); // day mask
        request.writeInt(task.getEventId());
        trace = "task.getEventId() = " + task.getEventId();
        request.writeInt(utc);
        trace = "startTimeSecond = " + utc;
        request.writeInt(task.getDuration());
        trace = "task.getDuration() = " + task.getDuration();
        request.writeString(task.getName());
        trace = "task.getName() = " + task.getName();
        // Trailing constant matches the int that bookInitData skips after the name.
        request.writeInt(0);
    }

    /**
     * Add a book task.
     *
     * @param task the task to add.
     * @return the value returned by the service if the call succeeds, otherwise the error code.
     */
    public int bookAddTask(Task task) {
        // On status 0 the next reply int replaces the status, so the caller receives the new task
        // id; any nonzero status is returned unchanged.
        String trace = "addTask(" + task.getId() + ")";

        Parcel request = Parcel.obtain();
        Parcel response = Parcel.obtain();

        request.writeInterfaceToken("hisi.dtv.IDTVService");
        request.writeInt(1797);
        bookWriteTaskData(request, task);
        invokeex(request, response);

        int ret = response.readInt();
        trace = "ret = " + ret;

        if (ret == 0) {
            int insertId = response.readInt();
            ret = insertId;
        }
        trace = "ret = " + ret;

        request.recycle();
        response.recycle();

        return ret;
    }

    /**
     * Clear all the book tasks.
     */
    public int bookClearAllTasks() {
        // Returns the command result directly.
        return excuteCommand(1801);
    }

    /**
     * Remove an exist book task.
     *
     * @param task to be deleted from book list
     */
    public int bookDeleteTask(Task task) {
        String trace = "deleteTask(" + task.getId() + ")";
        // Only the task id is sent; other task fields are ignored.
        return excuteCommand(1799, task.getId());
    }

    /**
     * Get conflict tasks with the given task.
     *
     * @return. If conflict task found, return the conflict task list, otherwise null;
     */
    public List<Task> bookFindConflictTasks(Task task) {
        // Sends the full task record and reads back a count of ids; each id is fetched by a
        // separate bookGetTaskById call, which returns null on a failed lookup, so the list can
        // hold null entries, and the method returns null rather than an empty list when there are
        // no conflicts.
        final Parcel request = Parcel.obtain();
        final Parcel reply = Parcel.obtain();

        request.writeInterfaceToken("hisi.dtv.IDTVService");
        request.writeInt(1796);

        bookWriteTaskData(request, task);

        invokeex(request, reply);

        List<Task> list = null;
        final int result = reply.readInt();
        String trace = "ret = " + result;
        if (result == 0) {
            final int num = reply.readInt();
            trace = "num = " + num;
            if (num > 0) {
                list = new ArrayList<Task>();
                for (int i = 0; i < num; ++i) {
                    final Task task1 = new LocalBookTask();
                    list.add(bookGetTaskById(reply.readInt()));
                }
            }
        }

        request.recycle();
        reply.recycle();
        return list;
    }

    /**
     * Get all task list.
     *
     * @return All task list, if no task exists, return null.
     */
    public List<Task> bookGetAllTasks() {
        // Concatenates task types 0 through 4 in that order.
        final List<Task> tasks = new ArrayList<Task>();
        tasks.addAll(bookGetTasksByType(0));
        tasks.addAll(bookGetTasksByType(1));
        tasks.addAll(bookGetTasksByType(2));
        tasks.addAll(bookGetTasksByType(3));
        tasks.addAll(bookGetTasksByType(4));
        return (tasks.size() != 0) ? tasks : null;
    }

    /**
     * Get next task which will be taken effect.
     */
    public Task bookGetComingTask() {
        // Queries indices 0 to 4, each reply being status, interval, then one task record, and
        // keeps the task with the smallest interval; because the test is strict, ties keep the
        // earlier index, so intervals 300, 120, 120 select index 1, and null comes back when every
        // status is nonzero.
        int u32IntervalSecond = Integer.MAX_VALUE;
        LocalBookTask localBookTask = null;
        for (int i = 0; i < 5; ++i) {
            final Parcel request = Parcel.obtain();
            final Parcel reply = Parcel.obtain();

            request.writeInterfaceToken("hisi.dtv.IDTVService");
            request.writeInt(1802);
            request.writeInt(i);

            invokeex(request, reply);

            final int ret = reply.readInt();
            String trace = "ret = " + ret;
            if (ret == 0) {
                final int tmpInterval = reply.readInt();
                trace = "tmpInterval = " + tmpInterval;
                final LocalBookTask tmpLocalBookTask = new LocalBookTask();
                // The record is decoded even when it is not chosen, keeping the decode path
                // identical for every reply.
                bookInitData(tmpLocalBookTask, reply);
                if (tmpInterval < u32IntervalSecond) {
                    trace = "u32IntervalSecond = " + u32IntervalSecond;
                    u32IntervalSecond = tmpInterval;
                    localBookTask = tmpLocalBookTask;
                }
            }

            request.recycle();
            reply.recycle();
        }
        return localBookTask;
    }

    /**
     * Get book task by task index.
     *
     * @param id: task index.
     * @return null if error, or the task.
     */
    public Task bookGetTaskById(int id) {
        // Returns null when the reply status is nonzero; otherwise one record follows the status.
        String trace = "getTaskById(" + id + ")";

        Parcel request = Parcel.obtain();
        Parcel response = Parcel.obtain();

        request.writeInterfaceToken("hisi.dtv.IDTVService");
        request.writeInt(1794);
        request.writeInt(id);

        invokeex(request, response);

        int ret = response.readInt();
        trace = "ret = " + ret;

        LocalBookTask task = null;
        if (ret == 0) {
            task = new LocalBookTask();
            bookInitData(task, response);
        }

        request.recycle();
        response.recycle();

        return task;
    }

    /**
     * Update a book task.
     *
     * @return the result code returned by the service.
     */
    public int bookUpdateTask(Task task) {
        // Sends the full task record, id included, and returns only the status int.
        String trace = "updateTask(" + task.getId() + ")";

        Parcel request = Parcel.obtain();
        Parcel response = Parcel.obtain();

        request.writeInterfaceToken("hisi.dtv.IDTVService");
        request.writeInt(1798);
        bookWriteTaskData(request, task);
        invokeex(request, response);

        int ret = response.readInt();
        trace = "ret =" + ret;

        request.recycle();
        response.recycle();
        return ret;
    }
}
