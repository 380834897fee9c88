package coop.nisc.android.core.viewmodel

import androidx.lifecycle.Observer

/**
 * Routes each LoadableResource to the callback for its status. A successful resource may carry
 * null data, which is passed on as it is.
 */
class LoadableResourceObserver<T>(
    private val onSuccess: (T) -> Unit,
    private val onError: (Throwable?) -> Unit,
    private val onLoading: () -> Unit
) : Observer<LoadableResource<T>> {

    @Suppress("UNCHECKED_CAST")
    override fun onChanged(resource: LoadableResource<T>) {
        when (resource.status) {
            LoadableResource.Status.LOADING -> onLoading()
            LoadableResource.Status.SUCCESS -> onSuccess(resource.data as T)
            LoadableResource.Status.ERROR -> onError(resource.error)
        }
    }
}
