/*
 * Runs the configuration fetch on an I/O thread and posts each state to a one-shot event. The
 * screen observes that event, so a state is not replayed when the observer subscribes again.
 */
package coop.nisc.android.core.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.pojo.utility.ConfigurationManager
import io.reactivex.Completable
import io.reactivex.CompletableObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Downloads the chosen provider's configuration through the ConfigurationManager and reports
 * LOADING, then SUCCESS or ERROR, once per download.
 */
class CoopDetailViewModel : ViewModel() {
    /**
     * Taken from the app injector while the view model is built, so the injector must be ready by
     * then.
     */
    private val configurationManager: ConfigurationManager =
        SmartHubToothpick.getInjector().getInstance(ConfigurationManager::class.java)
    private val coopDetailsDownloadedEvent = SingleLiveEvent<LoadableResource<Unit>>()

    /**
     * Exposed as read-only LiveData, so only this view model sets its values.
     */
    fun getCoopDetailsDownloadedEvent(): LiveData<LoadableResource<Unit>> = coopDetailsDownloadedEvent

    /** Call from the main thread, because onSubscribe sets LOADING synchronously. */
    fun downloadCoopDetails() {
        // The fetched configuration is not used here; only whether the call completes or throws
        // matters.
        Completable.fromAction { configurationManager.getCoopConfiguration() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : CompletableObserver {
                override fun onSubscribe(d: Disposable) {
                    // If no observer is active, this LOADING is overwritten by the outcome, and
                    // only the latest value is delivered.
                    coopDetailsDownloadedEvent.setValue(LoadableResource.loading())
                }

                override fun onComplete() {
                    // Runs on the main thread because of observeOn, where setValue must be called.
                    coopDetailsDownloadedEvent.setValue(LoadableResource.success(Unit))
                }

                override fun onError(e: Throwable) {
                    coopDetailsDownloadedEvent.setValue(LoadableResource.error(e))
                }
            })
    }
}
