/*
 * Exposes account retrieval, security-field lookup, registration and removal to the UI as loading,
 * success or error states. Each action wraps a blocking model call in an RxJava Single or
 * Completable that runs on the io scheduler and reports back on the main thread, where the
 * observer writes the matching LiveData or SingleLiveEvent. All five models are taken from the
 * Toothpick injector once, at construction. Both registration paths, add and addOldCredentials,
 * report to the same accountAddedEvent, so an observer of that event cannot tell which call
 * produced a result.
 */
package coop.nisc.android.core.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import coop.nisc.android.core.accounts.AccountRetrievalModel
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.model.AddAccountsModel
import coop.nisc.android.core.model.AddOldCredentialsAccountsModel
import coop.nisc.android.core.model.RemoveAccountsModel
import coop.nisc.android.core.model.retrievalmodel.AvailableSecurityFieldsRetrievalModel
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.account.AccountRetrievalResult
import coop.nisc.android.core.pojo.industry.SystemOfRecord
import coop.nisc.android.core.pojo.registration.AvailableSecurityFields
import coop.nisc.android.core.pojo.registration.RegistrationSubmission
import coop.nisc.android.core.pojo.registration.SimpleRegistrationSubmission

import io.reactivex.Completable
import io.reactivex.CompletableObserver
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class AccountViewModel : ViewModel() {
    private val getAccountsModel: AccountRetrievalModel
    private val getAvailableSecurityFieldsModel: AvailableSecurityFieldsRetrievalModel
    private val removeAccountsModel: RemoveAccountsModel
    private val addAccountsModel: AddAccountsModel
    private val addOldCredentialsAccountsModel: AddOldCredentialsAccountsModel
    /**
     * Holds the latest account list state; getAccounts also reads it to decide whether a fetch is
     * needed.
     */
    val liveAccounts: MutableLiveData<LoadableResource<List<Account>>> = MutableLiveData()
    val accountRemovedEvent: SingleLiveEvent<LoadableResource<Unit>> = SingleLiveEvent()
    val accountAddedEvent: SingleLiveEvent<LoadableResource<String>> = SingleLiveEvent()
    val liveSecurityFields: SingleLiveEvent<LoadableResource<AvailableSecurityFields>> = SingleLiveEvent()
    val unsubscribeAllEvent: SingleLiveEvent<LoadableResource<Unit>> = SingleLiveEvent()

    init {
        val injector = SmartHubToothpick.getInjector()
        getAccountsModel = injector.getInstance(AccountRetrievalModel::class.java)
        getAvailableSecurityFieldsModel = injector.getInstance(AvailableSecurityFieldsRetrievalModel::class.java)
        removeAccountsModel = injector.getInstance(RemoveAccountsModel::class.java)
        addAccountsModel = injector.getInstance(AddAccountsModel::class.java)
        addOldCredentialsAccountsModel = injector.getInstance(AddOldCredentialsAccountsModel::class.java)
    }

    /**
     * The fetch is skipped when liveAccounts already holds any value and forceRefresh is false;
     * because a loading or error state is also non-null, only forceRefresh = true starts another
     * attempt once a first one has begun.
     */
    fun getAccounts(forceRefresh: Boolean, displayByServiceType: Boolean = false, checkForRecurringPayments: Boolean = false) {
        if (forceRefresh || liveAccounts.value == null) {
            Single.fromCallable {
                getAccountsModel.getAccounts(
                        true,
                        displayByServiceType,
                        checkForRecurringPayments,
                        emptyList(),
                )
            }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : SingleObserver<AccountRetrievalResult> {
                        // onSubscribe runs synchronously on the thread that calls subscribe, and
                        // setValue must run on the main thread, so getAccounts and the other
                        // actions must be called from the main thread.
                        override fun onSubscribe(d: Disposable) {
                            liveAccounts.setValue(LoadableResource.loading())
                        }

                        // Runs on the main thread because of observeOn, after the model call has
                        // finished on an io thread.
                        override fun onSuccess(result: AccountRetrievalResult) {
                            // A result with no account list is a success with no accounts.
                            val accounts = result.accounts ?: emptyList<Account>()
                            liveAccounts.setValue(LoadableResource.success(accounts))
                        }

                        override fun onError(error: Throwable) {
                            liveAccounts.setValue(LoadableResource.error<List<Account>>(error))
                        }
                    })
        }
    }

    /**
     * Security fields are not cached; every call starts a new lookup, and email may be null and is
     * handed to the model as is.
     */
    fun getAvailableSecurityFields(accountNumber: String, name: String, email: String?, systemOfRecord: SystemOfRecord) {
        Single.fromCallable {
            getAvailableSecurityFieldsModel.getAvailableSecurityFields(
                    accountNumber,
                    name,
                    email,
                    systemOfRecord,
            )
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : SingleObserver<AvailableSecurityFields> {
                    // The loading state is published before the lookup starts, so observers see
                    // loading first and then success or error.
                    override fun onSubscribe(d: Disposable) {
                        liveSecurityFields.setValue(LoadableResource.loading())
                    }

                    override fun onSuccess(result: AvailableSecurityFields) {
                        liveSecurityFields.setValue(LoadableResource.success(result))
                    }

                    override fun onError(error: Throwable) {
                        liveSecurityFields.setValue(LoadableResource.error<AvailableSecurityFields>(error))
                    }
                })
    }

    /**
     * The String returned by the model becomes the success payload of accountAddedEvent.
     */
    fun add(registration: RegistrationSubmission) {
        Single.fromCallable {
            addAccountsModel.add(registration)
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : SingleObserver<String> {
                    override fun onSubscribe(d: Disposable) {
                        accountAddedEvent.setValue(LoadableResource.loading())
                    }

                    override fun onSuccess(result: String) {
                        accountAddedEvent.setValue(LoadableResource.success(result))
                    }

                    override fun onError(error: Throwable) {
                        accountAddedEvent.setValue(LoadableResource.error<String>(error))
                    }
                })
    }

    /**
     * Same flow as add, but it uses the model for simple submissions while sharing
     * accountAddedEvent with add.
     */
    fun addOldCredentials(registration: SimpleRegistrationSubmission) {
        Single.fromCallable {
            addOldCredentialsAccountsModel.add(registration)
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : SingleObserver<String> {
                    override fun onSubscribe(d: Disposable) {
                        accountAddedEvent.setValue(LoadableResource.loading())
                    }

                    override fun onSuccess(result: String) {
                        accountAddedEvent.setValue(LoadableResource.success(result))
                    }

                    override fun onError(error: Throwable) {
                        accountAddedEvent.setValue(LoadableResource.error<String>(error))
                    }
                })
    }

    /**
     * A failure thrown by the model reaches accountRemovedEvent as an error; completion maps to
     * success carrying Unit.
     */
    fun remove(accountsToDelete: List<Account>) {
        Completable.fromAction { removeAccountsModel.remove(accountsToDelete) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(getObserver(accountRemovedEvent))
    }

    /**
     * Shares the observer logic with remove through getObserver but reports on unsubscribeAllEvent
     * instead.
     */
    fun removeAll(systemOfRecord: SystemOfRecord) {
        Completable.fromAction { removeAccountsModel.removeAll(systemOfRecord) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(getObserver(unsubscribeAllEvent))
    }

    /**
     * True while any of the four account-related holders is in the LOADING state;
     * liveSecurityFields is not checked, so a running security-field lookup does not count.
     */
    val isLoading: Boolean
        get() = liveAccounts.value?.status == LoadableResource.Status.LOADING ||
                accountAddedEvent.value?.status == LoadableResource.Status.LOADING ||
                accountRemovedEvent.value?.status == LoadableResource.Status.LOADING ||
                unsubscribeAllEvent.value?.status == LoadableResource.Status.LOADING

    /**
     * A Completable emits no value, so success is published with Unit; the same observer shape
     * serves both remove and removeAll.
     */
    private fun getObserver(event: SingleLiveEvent<LoadableResource<Unit>>): CompletableObserver {
        return object : CompletableObserver {
            override fun onSubscribe(d: Disposable) {
                event.setValue(LoadableResource.loading())
            }

            override fun onComplete() {
                event.setValue(LoadableResource.success(Unit))
            }

            override fun onError(error: Throwable) {
                event.setValue(LoadableResource.error<Unit>(error))
            }
        }
    }
}
