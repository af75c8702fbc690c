package dtv.task;

import java.util.List;

/**
 * Scheduler for Task objects. Every mutating call reports its outcome as an int status, and
 * lookups return Task instances.
 */
public abstract class TaskManager {
    // add a task
    public abstract int addTask(Task task);

    // modify the parameter in the task
    public abstract int updateTask(Task task);

    // delete the task
    public abstract int deleteTask(Task task);

    // delete all the tasks
    public abstract int clearAllTasks();

    // create a task, application hold the task handle and pass the task handle to add API to create the task real
    public abstract Task createTask();

    //get a task by task ID
    public abstract Task getTaskByID(int taskID);

    // get all the tasks
    public abstract List<Task> getAllTasks();

    // find the existing tasks whose time conflicts with the given task
    public abstract List<Task> findConflictTasks(Task task);


    // Get the coming task
    public abstract Task getComingTask();
}
