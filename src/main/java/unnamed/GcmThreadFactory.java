/*
 * Creates threads named gcm-task#1, gcm-task#2 and so on, each at priority 4, one below
 * Thread.NORM_PRIORITY.
 */
package unnamed;

import com.google.android.gms.gcm.GcmTaskService;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class GcmThreadFactory implements ThreadFactory {
    public final AtomicInteger threadCount;

    public GcmThreadFactory(GcmTaskService service) {
        this.threadCount = new AtomicInteger(1);
    }

    @Override
    public final Thread newThread(Runnable r) {
        // getAndIncrement gives each concurrent caller a distinct number, starting at 1.
        int i = this.threadCount.getAndIncrement();
        StringBuilder sb = new StringBuilder(20);
        sb.append("gcm-task#");
        sb.append(i);
        Thread thread = new Thread(r, sb.toString());
        thread.setPriority(4);
        return thread;
    }
}
