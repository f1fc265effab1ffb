// Stand-in for Firebase Analytics' measurement core (play-services-measurement, obfuscated zzki):
// sends nothing; keeps user properties in memory, logs to logcat, runs posted work on one thread.
package com.google.android.gms.measurement.internal;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class zzki {
    private final Map<String, Object> userAttributes = new LinkedHashMap<>();
    private final Map<String, zzw> conditionalProperties = new LinkedHashMap<>();
    private final Logger logger = new Logger(android.util.Log.INFO);
    private final Worker worker = new Worker();
    private final Properties properties = new Properties();
    private boolean started;
    private zzej service;

    /** Sets a user attribute. */
    public static void l(zzki core, zzkq attribute) {
        synchronized (core) {
            core.userAttributes.put(attribute.name, attribute.zza());
        }
    }

    /** The core that owns the logger: the core itself. */
    public static zzki c(zzki core) {
        return core;
    }

    /** Starts the core. */
    public synchronized void zza() {
        started = true;
    }

    /** Makes sure the core is started. */
    public synchronized void T() {
        if (!started) {
            zza();
        }
    }

    public Logger zzq() {
        return logger;
    }

    public Worker zzp() {
        return worker;
    }

    public Properties zze() {
        return properties;
    }

    /** Whether a measurement service is connected. */
    public synchronized boolean zzaa() {
        return service != null;
    }

    public synchronized void zza(zzej connectedService) {
        this.service = connectedService;
    }

    /** Clears the conditional user property of the app. */
    public synchronized void L(zzw property, zzn app) {
        conditionalProperties.remove(app.zza + "/" + property.zzc.name);
    }

    /** Sets the conditional user property of the app. */
    public synchronized void q(zzw property, zzn app) {
        conditionalProperties.put(app.zza + "/" + property.zzc.name, property);
    }

    public final class Properties {
        /** The conditional user properties of the app with that origin and name (null: any). */
        public List<zzw> p(String appId, String origin, String name) {
            List<zzw> found = new ArrayList<>();
            synchronized (zzki.this) {
                for (Map.Entry<String, zzw> entry : conditionalProperties.entrySet()) {
                    zzw property = entry.getValue();
                    if (entry.getKey().startsWith(appId + "/")
                            && (origin == null || origin.equals(property.zzb))
                            && (name == null || name.equals(property.zzc.name))) {
                        found.add(property);
                    }
                }
            }
            return found;
        }
    }

    public static final class Logger {
        private final int priority;

        Logger(int priority) {
            this.priority = priority;
        }

        public Logger zze() {
            return new Logger(android.util.Log.ERROR);
        }

        public Logger zzw() {
            return new Logger(android.util.Log.VERBOSE);
        }

        public void zza(String message) {
            android.util.Log.println(priority, "FA", message);
        }
    }

    public static final class Worker {
        private final ExecutorService executor = Executors.newSingleThreadExecutor();

        public void zza(Runnable task) {
            executor.execute(task);
        }
    }
}
