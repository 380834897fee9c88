package coop.nisc.android.core.viewmodel

import androidx.lifecycle.ViewModel
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import toothpick.Toothpick

/**
 * Fills the subclass's @Inject fields from the app scope when the view model is created.
 */
abstract class AbstractViewModel : ViewModel() {
    init {
        Toothpick.inject(this, SmartHubToothpick.getScope())
    }
}
