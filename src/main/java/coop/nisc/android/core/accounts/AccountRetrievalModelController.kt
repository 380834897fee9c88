package coop.nisc.android.core.accounts

import javax.inject.Inject

/**
 * Injected by the bill pay dashboard; it offers no operations of its own yet.
 */
class AccountRetrievalModelController @Inject constructor()
