package app.task2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.audit.TaskResultEvent;
import app.connection.NativeComponent;
import app.connection.ResultCode;
import de.greenrobot.event.EventBus;

/** A native task runs on its own thread and posts its exit code mapped to a result (7 integrity, 100-107 licence). */
@RunWith(RobolectricTestRunner.class)
public class ServiceTaskTest {
    private final BlockingQueue<TaskResultEvent> results = new LinkedBlockingQueue<>();

    /** Receives the task results posted on the bus. */
    public final class ResultListener {
        public void onEvent(TaskResultEvent event) {
            results.add(event);
        }
    }

    private final ResultListener listener = new ResultListener();

    @After
    public void unregister() {
        EventBus.getDefault().unregister(listener);
    }

    /** Runs a task whose process ends with the given exit code and returns the result it posts. */
    private TaskResultEvent runExiting(int exitCode) throws InterruptedException {
        ServiceTask task = new ServiceTask() {
            @Override
            public int execute(ArrayList<String> args) {
                return exitCode;
            }
        };
        task.component = NativeComponent.PROTECT;
        task.start2(null, new ArrayList<>(), "test", 0);
        return results.poll(20, TimeUnit.SECONDS);
    }

    @Test
    public void exitCodesMapToIntegrityLicenceAndExecutionErrors() throws Exception {
        EventBus.getDefault().register(listener);
        assertArrayEquals(new ResultCode[]{ResultCode.SUCCESS}, runExiting(0).results);
        assertArrayEquals(new ResultCode[]{ResultCode.INTEGRITY_CHECK_FAILED_ERROR}, runExiting(7).results);
        assertArrayEquals(new ResultCode[]{ResultCode.EC_YOUR_LIC_HAS_EXPIRED_ERROR}, runExiting(104).results);
        TaskResultEvent other = runExiting(3);
        assertEquals(NativeComponent.PROTECT, other.component);
        assertTrue(other.results[0] == ResultCode.EXE_ERROR);
    }
}
