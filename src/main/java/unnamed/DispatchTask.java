/*
 * Packs several unrelated jobs into one Runnable, picked by taskId, with their inputs held in the
 * untyped slots target, data and extra. Which slot means what changes from case to case. Each
 * constructor fixes a slot layout, and the four-Object and five-argument constructors fill the
 * slots in different orders, so a caller must match the layout its case expects. run() casts the
 * slots back for the chosen case, and a mismatch shows up as a ClassCastException at run time.
 * Case 1 reposts this same instance on animation frames, so one object can run many times.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.optimizely.ab.config.ProjectConfig;
import com.urbanairship.Airship;
import com.urbanairship.iam.view.MediaView;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.coroutines.CoroutineContext;

import org.json.JSONObject;
import org.slf4j.Logger;

public final class DispatchTask implements Runnable {
    /**
     * Each case casts these to its own types, so the same field holds different kinds of object
     * across tasks.
     */
    public Object target, data, extra;
    // Selects which task run() performs.
    public final int taskId;

    @Override
    public void run() {
        // Cases 0 to 8 are listed explicitly; any other taskId runs the default branch.
        switch (taskId) {
            // data is the datafile key, extra the loader, and target an optional callback.
            case 0: {
                String str = (String) data;
                kc2 loader = (kc2) extra;
                Logger logger = (Logger) loader.v;
                // Because the second clause only adds the b() test, the guard amounts to !a() ||
                // b() == null. In that case the key is stored as 1 in the "optly" preferences.
                if ((!((fc2) loader.e_2).a()) || (((fc2) loader.e_2).a() && ((fc2) loader.e_2).b() == null)) {
                    ((Context) loader.y).getSharedPreferences("optly", 0).edit().putLong(str, 1L).apply();
                }
                gc2 client = (gc2) loader.i;
                ni2 request = new ni2(client, str);
                // The result text may be null or empty; both cases fall back to the cached JSON
                // from b().
                String str2 = (String) ((gg1) client.e).a(request, 2, 3);
                if (str2 == null || str2.isEmpty()) {
                    JSONObject cached = ((fc2) loader.e_2).b();
                    if (cached != null) {
                        str2 = cached.toString();
                    }
                } else {
                    // A non-empty result replaces the cached file. When a() holds, the old file
                    // named b is deleted first, then the new text is written. Either failure only
                    // logs a warning and does not stop the callback.
                    if (((fc2) loader.e_2).a() && !((Context) ((fc2) loader.e_2).a.e).deleteFile(((fc2) loader.e_2).b)) {
                        logger.warn("Unable to delete old datafile");
                    }
                    if (!((fc2) loader.e_2).a.o(((fc2) loader.e_2).b, str2)) {
                        logger.warn("Unable to save new datafile");
                    }
                }
                // The callback gets the fresh text, the cached text, or null when both are
                // missing.
                ic2 callback = (ic2) target;
                if (callback != null) {
                    callback.d(str2);
                }
                // The time is stored under a key that y67.m builds from the datafile key. This
                // also happens when the fetch failed and the cache was used.
                long time = new Date().getTime();
                e87 storage = (e87) loader.w;
                String m = y67.m(str, "optlyDatafileDownloadTime");
                storage.e.getSharedPreferences("optly", 0).edit().putLong(m, time).apply();
                logger.info("Refreshing data file");
                break;
            }
            // data is the CoordinatorLayout, extra the header behavior, and target the
            // AppBarLayout view. Nothing happens when the view or the scroller d is null.
            case 1: {
                CoordinatorLayout coordinatorLayout = (CoordinatorLayout) data;
                nd4 headerBehavior = (nd4) extra;
                View view = (View) target;
                if (view != null && headerBehavior.d != null) {
                    // While d still computes an offset, the header moves to the current Y and this
                    // task is reposted for the next frame. Once d finishes, the behavior's B runs
                    // once, and when the bar's E flag is set its state is refreshed from y().
                    if (headerBehavior.d.computeScrollOffset()) {
                        headerBehavior.w(coordinatorLayout, view, headerBehavior.d.getCurrY());
                        view.postOnAnimation(this);
                    } else {
                        AppBarLayout.BaseBehavior baseBehavior = (AppBarLayout.BaseBehavior) headerBehavior;
                        AppBarLayout appBarLayout = (AppBarLayout) view;
                        baseBehavior.B(coordinatorLayout, appBarLayout);
                        if (appBarLayout.E) {
                            appBarLayout.f(appBarLayout.g(AppBarLayout.BaseBehavior.y(coordinatorLayout)));
                        }
                    }
                }
                break;
            }
            case 2: {
                // The view is held weakly, so a MediaView that is already gone is skipped.
                MediaView mediaView = (MediaView) ((WeakReference) data).get();
                if (mediaView != null) {
                    gc4.C(mediaView, (ho4) target, (sd) extra);
                }
                break;
            }
            // Loads the image at the URL in data into the ImageView in extra, using the
            // MediaView's context. Airship.k() is called first.
            case 3: {
                Airship.k();
                bn3 imageLoader = bn3.e;
                Context context2 = ((MediaView) target).getContext();
                ImageView imageView = (ImageView) extra;
                String url = (String) data;
                yw6 imageRequest = new yw6(url);
                imageLoader.t(context2, imageView, new qkb(imageRequest));
                break;
            }
            // The inner catch covers the cache call and logs through the service's own logger. The
            // outer catch covers earlier failures, such as reading the config's experiment
            // mapping, and logs through extra's logger.
            case 4: {
                try {
                    Set<String> keySet = ((ProjectConfig) data).getExperimentIdMapping().keySet();
                    dn2 profileService = (dn2) target;
                    try {
                        ((ura) profileService.e).x(keySet);
                    } catch (Exception e) {
                        ((Logger) profileService.i).error("Error calling userProfileCache to remove invalid experiments", e);
                    }
                } catch (Exception e2) {
                    ((u77) extra).g.error("Error removing invalid experiments from default user profile service.", e2);
                }
                break;
            }
            // Sends a report, then blocks the calling thread for a backoff delay.
            case 5: {
                yf8 reportQueue = (yf8) extra;
                ie0 report = (ie0) data;
                // The shared AtomicInteger reached through field i is zeroed after the send and
                // before the wait is computed.
                reportQueue.b(report, (sz9) target);
                ((AtomicInteger) reportQueue.i.e).set(0);
                // The delay in ms is b raised to a(), times 60000 / a, capped at one hour. For
                // example, b = 1.2, a() = 2 and a = 1 give 1.44 × 60000 = 86400 ms, logged as
                // 86.40 s.
                double min = Math.min(3600000.0d, Math.pow(reportQueue.b, reportQueue.a()) * (60000.0d / reportQueue.a));
                String message = "Delay for: " + String.format(Locale.US, "%.2f", Double.valueOf(min / 1000.0d)) + " s for report: " + report.b;
                // Level 3 is debug, so the message is written only when debug logging is on for
                // that tag.
                if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                    Log.d("FirebaseCrashlytics", message, null);
                }
                try {
                    // An interrupt cuts the wait short, and the exception is ignored.
                    Thread.sleep((long) min);
                } catch (InterruptedException ignored) {
                }
                break;
            }
            // Runs the callable in data on the current thread and posts its result to the Handler
            // in extra.
            case 6: {
                Object obj = null;
                // A failing call leaves obj null, and null is still posted.
                try {
                    obj = ((qu3) data).call();
                } catch (Exception ignored) {
                }
                ((Handler) extra).post(new b9((ru3) target, false, obj, 13));
                break;
            }
            // Launches work in the continuation's context. Any Throwable raised while building or
            // launching it goes to the continuation's B instead.
            case 7: {
                i71 continuation = (i71) data;
                try {
                    CoroutineContext context = continuation.w.z(kotlin.coroutines.d.x);
                    z92.L(context, new wd8((pm8) target, continuation, (t72) extra, null, 5));
                } catch (Throwable th) {
                    continuation.B(th);
                }
                break;
            }
            // Replays steps up to the holder's counter e. Above 0, d gets the sub-bundle keyed by
            // data, or null when no bundle is stored; from 2 g runs, from 3 e, from 4 h. For
            // example, e = 3 runs d, g and e but not h.
            case 8: {
                rp5 savedStateTarget = (rp5) target;
                zn stateHolder = (zn) extra;
                if (stateHolder.e > 0) {
                    Bundle bundle = (Bundle) stateHolder.v;
                    savedStateTarget.d(bundle != null ? bundle.getBundle((String) data) : null);
                }
                if (stateHolder.e >= 2) {
                    savedStateTarget.g();
                }
                if (stateHolder.e >= 3) {
                    savedStateTarget.e();
                }
                if (stateHolder.e >= 4) {
                    savedStateTarget.h();
                    break;
                }
                break;
            }
            // data is the Context, target the message holder, and extra a CountDownLatch.
            default: {
                nh1 messageHandler = (nh1) target;
                Intent intent = messageHandler.d;
                String messageId = intent.getStringExtra("google.message_id");
                rkb task;
                // The id comes from google.message_id, or from message_id when that extra is
                // absent. A missing or empty id skips the request and yields a task already
                // completed with null.
                if (TextUtils.isEmpty(messageId == null ? intent.getStringExtra("message_id") : messageId)) {
                    task = oe4.C(null);
                } else {
                    Bundle bundle2 = new Bundle();
                    String messageId2 = messageHandler.d.getStringExtra("google.message_id");
                    bundle2.putString("google.message_id", messageId2 == null ? messageHandler.d.getStringExtra("message_id") : messageId2);
                    if (messageHandler.d.hasExtra("google.product_id")) {
                        bundle2.putInt("google.product_id", messageHandler.d.getIntExtra("google.product_id", 0));
                    }
                    Context context3 = (Context) data;
                    // The bundle carries the id, the product id only when the intent has one, and
                    // a supports_message_handled flag set to true.
                    bundle2.putBoolean("supports_message_handled", true);
                    qkb rpc = qkb.f(context3);
                    int requestId;
                    // Request ids come from the rpc object's counter under its lock, so concurrent
                    // callers get distinct ids.
                    synchronized (rpc) {
                        requestId = rpc.a++;
                    }
                    task = rpc.g(new mkb(requestId, 2, bundle2, 0));
                }
                // Either way, the task's completion goes to a roa listener that wraps the latch.
                task.b(dv2.v, new roa((CountDownLatch) extra));
                break;
            }
        }
    }

    /**
     * Fixed to case 8.
     */
    public DispatchTask(zn extra, rp5 target, String data) {
        this.taskId = 8;
        this.target = target;
        this.data = data;
        this.extra = extra;
    }

    /**
     * The slots do not follow the parameter names: parent goes to extra, transform to data, and
     * measuredFirst to target.
     */
    public DispatchTask(Object parent, Object transform, Object measuredFirst, int taskId) {
        this.taskId = taskId;
        this.extra = parent;
        this.data = transform;
        this.target = measuredFirst;
    }

    /**
     * ignoredFlag is not stored.
     */
    public DispatchTask(int taskId, Object pool, Object task, Object future, boolean ignoredFlag) {
        this.taskId = taskId;
        this.data = pool;
        this.target = task;
        this.extra = future;
    }

    /**
     * The first ImageView argument is not stored; only imageView receives the image.
     */
    public DispatchTask(ImageView view, MediaView mediaView, ImageView imageView, String url) {
        this.taskId = 3;
        this.target = mediaView;
        this.extra = imageView;
        this.data = url;
    }

    /**
     * view is not stored; run() reaches the MediaView only through viewReference.
     */
    public DispatchTask(MediaView view, WeakReference viewReference, ho4 media, sd listener) {
        this.taskId = 2;
        this.data = viewReference;
        this.target = media;
        this.extra = listener;
    }

    /**
     * Selects case 6 without setting any slot.
     */
    public DispatchTask() {
        this.taskId = 6;
    }
}
