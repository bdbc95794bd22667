/*
 * Lazily created, process-wide singleton that runs initializer classes listed in metadata.
 * discoverInitializers must be called to start anything: it keeps each metadata key whose value
 * equals the startup marker string and whose class implements Initializer, then initializes each
 * one. initialize walks dependencies depth first and caches each result in componentValues keyed
 * by class, so each initializer's create runs at most once. A shared set of in-progress classes
 * detects dependency cycles.
 */
package startup;

import android.content.Context;
import android.os.Bundle;
import android.os.Trace;

import androidx.startup.Initializer;

import com.midatia.ezaudiocut_mt_android_cn.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public final class StartupInitializer {

    /**
     * volatile together with the checked lock in getInstance makes every thread see a fully built
     * instance.
     */
    public static volatile StartupInitializer instance;
    public static final Object lock = new Object();
    public final Context appContext;

    public final HashSet initializerClasses;

    // 核心缓存注册表
    public final HashMap componentValues;

    /**
     * The context matters only on the first call; later calls return the existing instance.
     */
    public static StartupInitializer getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new StartupInitializer(context);
                }
            }
        }
        return instance;
    }

    public StartupInitializer(Context context) {
        // Keeps the application context, so the singleton never holds a shorter-lived activity.
        this.appContext = context.getApplicationContext();
        this.initializerClasses = new HashSet();
        this.componentValues = new HashMap();
    }

    public final void discoverInitializers(Bundle metadata) {
        String providerKey = appContext.getString(R.string.androidx_startup);
        if (metadata != null) {
            try {
                // Classes currently being initialized, empty at the start and shared by the whole
                // recursive walk.
                HashSet keySet = new HashSet<>();
                for (String key : metadata.keySet()) {
                    // Only metadata entries whose value is the startup marker name initializer classes
                    if (providerKey.equals(metadata.getString(key, null))) {
                        Class component = Class.forName(key);
                        // Classes that are not Initializer subtypes are skipped silently, but a
                        // named class that cannot be loaded fails the whole discovery.
                        if (Initializer.class.isAssignableFrom(component)) {
                            initializerClasses.add(component);
                        }
                    }
                }
                // Classes kept from earlier calls are walked again, but their cached values make
                // those calls return at once.
                for (Class initializerClass : (HashSet<Class>) initializerClasses) {
                    initialize(initializerClass, keySet);
                }
            } catch (ClassNotFoundException e) {
                throw new StartupException(e);
            }
        }
    }

    /**
     * If A depends on B, A enters the in-progress set, B is created and cached first, then
     * A.create runs, A leaves the set, and its value is cached.
     */
    public final Object initialize(Class initializerClass, HashSet discovered) {
        HashMap componentValues = this.componentValues;
        boolean tracing = androidx.tracing.Trace.isEnabled();
        try {
            if (tracing) {
                Trace.beginSection(initializerClass.getSimpleName());
            }

            // A cycle such as A to B to A is caught here when A is re-entered; the error is thrown
            // inside the outer call's try, so callers receive it wrapped in StartupException.
            if (discovered.contains(initializerClass)) {
                throw new IllegalStateException("Cannot initialize " + initializerClass.getName() + ". Cycle detected.");
            }

            if (!componentValues.containsKey(initializerClass)) {
                discovered.add(initializerClass);

                try {
                    // Needs a no-argument constructor; a missing or unreachable one fails here and
                    // is wrapped below.
                    Initializer listener = (Initializer) initializerClass.getDeclaredConstructor().newInstance();
                    List dependencies = listener.dependencies();

                    if (!dependencies.isEmpty()) {
                        for (Class dependency : (List<Class>) dependencies) {
                            if (!componentValues.containsKey(dependency)) {
                                initialize(dependency, discovered);
                            }
                        }
                    }

                    Object instance = listener.create(this.appContext);
                    // Removal happens only after a successful create; on failure the exception
                    // ends the walk anyway.
                    discovered.remove(initializerClass);
                    componentValues.put(initializerClass, instance);

                } catch (Throwable th) {
                    // Any failure, including one from a nested dependency, is wrapped again, so
                    // deep failures arrive as nested StartupExceptions.
                    throw new StartupException(th);
                }
            }

            // A null result from create is cached too, since containsKey and not the value decides
            // whether to create again.
            return componentValues.get(initializerClass);

        } finally {
            Trace.endSection();
        }
    }
}
