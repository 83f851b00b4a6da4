/*
 * Waits for a Play services Task and returns its result, failing with I/O, execution or JSON
 * exceptions.
 */
package unnamed;

import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;

public interface TaskAwaiter {
    Object awaitResult(Task task) throws IOException, ExecutionException, JSONException;
}
