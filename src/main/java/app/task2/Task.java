package app.task2;

import java.io.IOException;
import java.util.ArrayList;

import app.core.ResultException;

/**
 * A native command run by a ServiceTask: builds its command line, runs it and returns the exit
 * code, and cleans up afterwards.
 */
public interface Task {
    ArrayList<String> prepareArgs() throws ResultException;

    int execute(ArrayList<String> args) throws IOException, InterruptedException;

    void onFinished();
}
