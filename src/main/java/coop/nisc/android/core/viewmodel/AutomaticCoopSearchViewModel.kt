/*
 * Searches for cooperatives near a latitude and longitude, one page per call, and publishes
 * loading, success or error through liveCoopList. The provider call runs on the io scheduler and
 * its result is delivered on the main thread. The Disposable of the search is kept so that
 * onCleared can cancel it when the view model is cleared.
 */
package coop.nisc.android.core.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.pojo.utility.CoopDetail
import coop.nisc.android.core.server.provider.CoopDetailProvider

import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class AutomaticCoopSearchViewModel : ViewModel() {
    /**
     * Public and mutable, so another provider can be assigned before getCoops is called.
     */
    var coopProvider: CoopDetailProvider = SmartHubToothpick.getInjector().getInstance(CoopDetailProvider::class.java)
    var liveCoopList : MutableLiveData<LoadableResource<List<CoopDetail>>> = MutableLiveData()
    /**
     * Holds only the most recent subscription; a second getCoops call overwrites it, and onCleared
     * then disposes only that latest search.
     */
    private var search: Disposable? = null

    /**
     * Each result replaces the value in liveCoopList rather than adding to earlier pages.
     */
    fun getCoops(lat: Double, long: Double, page: Int) {
        Single.fromCallable {
            coopProvider.getCoopDetailsNearLocation(lat, long, page)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : SingleObserver<List<CoopDetail>> {
                override fun onSubscribe(d: Disposable) {
                    search = d
                    liveCoopList.setValue(LoadableResource.loading())
                }

                override fun onSuccess(coops: List<CoopDetail>) {
                    liveCoopList.setValue(LoadableResource.success(coops))
                }

                override fun onError(e: Throwable) {
                    liveCoopList.setValue(LoadableResource.error(e))
                }
            })
    }

    /** A search still running when the screen goes is dropped. */
    override fun onCleared() {
        search?.dispose()
    }
}
