package coop.nisc.android.core.server.service

import androidx.core.app.JobIntentService
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import toothpick.Toothpick

/**
 * A JobIntentService whose @Inject fields are filled from the app scope in onCreate, before the
 * subclass's onCreate body runs.
 */
abstract class AbstractJobIntentService : JobIntentService() {

    override fun onCreate() {
        super.onCreate()
        Toothpick.inject(this, SmartHubToothpick.getScope())
    }
}
