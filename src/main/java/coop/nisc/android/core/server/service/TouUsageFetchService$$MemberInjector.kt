/*
 * Fills the three @Inject fields of TouUsageFetchService from the given scope.
 * AbstractJobIntentService.onCreate reaches it through Toothpick.inject, so the fields are set
 * before onHandleWork reads them.
 */
package coop.nisc.android.core.server.service

import coop.nisc.android.core.pojo.utility.UsageFetchManager
import coop.nisc.android.core.server.provider.DatabaseTouReadingProvider
import coop.nisc.android.core.server.provider.ServerTouReadingProvider
import toothpick.MemberInjector
import toothpick.Scope

class `TouUsageFetchService$$MemberInjector` : MemberInjector<TouUsageFetchService> {

    override fun inject(target: TouUsageFetchService, scope: Scope) {
        target.usageFetchManager = scope.getInstance(UsageFetchManager::class.java)
        target.serverTouReadingProvider = scope.getInstance(ServerTouReadingProvider::class.java)
        target.databaseTouReadingProvider = scope.getInstance(DatabaseTouReadingProvider::class.java)
    }
}
