package coop.nisc.android.core.smarthubwifi.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.smarthubwifi.pojo.NonMemberLoginPayload
import coop.nisc.android.core.smarthubwifi.pojo.Subscriber
import coop.nisc.android.core.smarthubwifi.pojo.WifiAccessToken
import coop.nisc.android.core.smarthubwifi.server.WIFIOperationManager
import coop.nisc.android.core.viewmodel.LoadableResource

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Wi-Fi sign-in: the non-member login and then the user's subscribers. Each call runs on the io
 * scheduler; observers see LOADING, then SUCCESS or ERROR, on the main thread.
 */
class WIFISetupViewModel : ViewModel() {
    private val operationManager: WIFIOperationManager =
        SmartHubToothpick.getInjector().getInstance(WIFIOperationManager::class.java)
    private val nonMemberLoginData = MutableLiveData<LoadableResource<WifiAccessToken>>()
    private val liveSubscribers = MutableLiveData<LoadableResource<List<Subscriber>>>()
    private val disposables = CompositeDisposable()

    fun getNonMemberLoginData(): LiveData<LoadableResource<WifiAccessToken>> = nonMemberLoginData

    fun getLiveSubscribers(): LiveData<LoadableResource<List<Subscriber>>> = liveSubscribers

    fun nonMemberLogin(payload: NonMemberLoginPayload) {
        load(nonMemberLoginData) { operationManager.nonMemberLogin(payload) }
    }

    fun getSubscribers(forceRefresh: Boolean) {
        load(liveSubscribers) { operationManager.getSubscribers(forceRefresh) }
    }

    private fun <T : Any> load(liveData: MutableLiveData<LoadableResource<T>>, call: () -> T) {
        liveData.value = LoadableResource.loading()
        disposables.add(
            Single.fromCallable<T> { call() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { result -> liveData.value = LoadableResource.success(result) },
                    { error -> liveData.value = LoadableResource.error<T>(error) }
                )
        )
    }

    override fun onCleared() {
        disposables.clear()
    }
}
