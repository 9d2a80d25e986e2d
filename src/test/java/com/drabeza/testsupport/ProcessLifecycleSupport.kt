package com.drabeza.testsupport

import android.os.Looper
import androidx.lifecycle.ProcessLifecycleInitializer
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Robolectric does not create the manifest's <provider>s, so androidx.startup never runs and
 * ProcessLifecycleOwner stays INITIALIZED. Each test gets a new Application, while AppInitializer
 * and ProcessLifecycleOwner are statics that live on across tests (and test classes) in one JVM.
 */
object ProcessLifecycleSupport {
    /** Call in @Before. */
    fun attach() {
        val app = RuntimeEnvironment.getApplication()
        if (AppInitializer.getInstance(app).isEagerlyInitialized(ProcessLifecycleInitializer::class.java)) {
            ProcessLifecycleInitializer().create(app) // AppInitializer caches components: re-attach to this test's app
        } else {
            Robolectric.setupContentProvider(InitializationProvider::class.java, app.packageName + ".androidx-startup")
        }
    }

    /** Call in @After, once the test's activities are destroyed: runs ProcessLifecycleOwner's 700 ms delayed ON_PAUSE/ON_STOP. */
    fun settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }
}
