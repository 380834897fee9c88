package coop.nisc.android.core.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import coop.nisc.android.core.accounts.AccountRetrievalModel
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.model.modelcontroller.CustomerRetrievalModelController
import coop.nisc.android.core.pojo.account.AccountRetrievalResult
import coop.nisc.android.core.pojo.miscellaneousreceivable.Customer
import coop.nisc.android.core.pojo.payment.PaymentExtension
import coop.nisc.android.core.server.provider.PaymentExtensionProvider
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Loads what the bill-pay dashboard shows: the accounts, the miscellaneous-receivable customers
 * and the member's payment extensions with the accounts eligible for one, in one result.
 */
class BillPayViewModel : ViewModel() {
    private val accountRetrievalModel: AccountRetrievalModel
    private val customerModelController: CustomerRetrievalModelController
    private val paymentExtensionProvider: PaymentExtensionProvider
    private val liveBillPayData = MutableLiveData<LoadableResource<BillPayData>>()

    /** The lists are ArrayLists, since the dashboard keeps them in its saved state. */
    class BillPayData(
        val accountRetrievalResult: AccountRetrievalResult,
        val customers: ArrayList<Customer>,
        val extensions: ArrayList<PaymentExtension>,
        val eligibleAccounts: List<String>
    )

    init {
        val injector = SmartHubToothpick.getInjector()
        accountRetrievalModel = injector.getInstance(AccountRetrievalModel::class.java)
        customerModelController = injector.getInstance(CustomerRetrievalModelController::class.java)
        paymentExtensionProvider = injector.getInstance(PaymentExtensionProvider::class.java)
    }

    /** The accounts eligible for a payment extension in the last data loaded. */
    fun eligibleAccounts(): List<String> = liveBillPayData.value?.data?.eligibleAccounts.orEmpty()

    fun billPayDataLoading(): Boolean = liveBillPayData.value?.status == LoadableResource.Status.LOADING

    /**
     * Without forceRefresh, a load already running is kept; a new load passes forceRefresh on to
     * the account and customer retrievals. Call from the main thread, because onSubscribe sets
     * LOADING synchronously.
     */
    fun getBillPayData(email: String, forceRefresh: Boolean): LiveData<LoadableResource<BillPayData>> {
        if (!forceRefresh && billPayDataLoading()) {
            return liveBillPayData
        }
        Single.fromCallable {
            BillPayData(
                accountRetrievalModel.getAccounts(forceRefresh, false, false, null),
                ArrayList(customerModelController.getCustomers(forceRefresh)),
                ArrayList(paymentExtensionProvider.getPaymentExtension(email)),
                paymentExtensionProvider.getEligibleAccounts(email)
            )
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : SingleObserver<BillPayData> {
                override fun onSubscribe(d: Disposable) {
                    liveBillPayData.setValue(LoadableResource.loading())
                }

                override fun onSuccess(data: BillPayData) {
                    liveBillPayData.setValue(LoadableResource.success(data))
                }

                override fun onError(e: Throwable) {
                    liveBillPayData.setValue(LoadableResource.error(e))
                }
            })
        return liveBillPayData
    }
}
