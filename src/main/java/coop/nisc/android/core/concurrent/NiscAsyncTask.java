package coop.nisc.android.core.concurrent;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs doCheckedInBackgroundThread on a worker thread between doBeforeOnUiThread and either
 * doAfterOnUiThread (with the result) or handleError (with the exception), both on the UI thread.
 * Every callback gets the context the task was built with. With skipIfFinishing set, the UI-thread
 * callbacks after the work are skipped once that context is a finishing activity.
 */
public abstract class NiscAsyncTask<Params, Progress, Result>
{
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final boolean skipIfFinishing;

    public NiscAsyncTask(Context context, boolean skipIfFinishing)
    {
        this.context = context;
        this.skipIfFinishing = skipIfFinishing;
    }

    protected void doBeforeOnUiThread(Context context)
    {
    }

    protected abstract Result doCheckedInBackgroundThread(Context context, Params... params) throws Exception;

    protected void doAfterOnUiThread(Context context, Result result)
    {
    }

    protected void handleError(Context context, Exception e)
    {
    }

    @SafeVarargs
    public final void execute(final Params... params)
    {
        doBeforeOnUiThread(context);
        EXECUTOR.execute(() -> {
            try
            {
                final Result result = doCheckedInBackgroundThread(context, params);
                mainHandler.post(() -> {
                    if (isContextUsable())
                    {
                        doAfterOnUiThread(context, result);
                    }
                });
            }
            catch (final Exception e)
            {
                mainHandler.post(() -> {
                    if (isContextUsable())
                    {
                        handleError(context, e);
                    }
                });
            }
        });
    }

    private boolean isContextUsable()
    {
        return !(skipIfFinishing && context instanceof Activity && ((Activity) context).isFinishing());
    }
}
