/*
 * Checks that ConfigurationManager follows the provider stored in preferences and the signed-in
 * member's permissions.
 */
package coop.nisc.android.core.pojo.utility

import coop.nisc.android.core.StandInTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConfigurationManagerTest : StandInTest() {

    @Test
    fun configurationFollowsChosenProvider() {
        // Injected before any provider is chosen, yet it reflects each later choice, so it holds
        // no fixed configuration.
        val manager = inject<ConfigurationManager>()
        chooseProvider("prairie")
        assertEquals("Prairie Electric Cooperative", manager.coopConfiguration.name)
        chooseProvider("rivervalley")
        assertEquals("rivervalley", manager.coopDetail.domain)
        assertEquals("3195550199", manager.coopConfiguration.settings.helpPhoneNumber)
    }

    @Test
    fun hasPermissionReadsSignedInMembersPermissions() {
        val manager = inject<ConfigurationManager>()
        // No member is signed in yet, so even a permission the member has reads false.
        assertFalse(manager.hasPermission("paymentExtensionsAccess"))
        signIn()
        assertTrue(manager.hasPermission("paymentExtensionsAccess"))
        assertFalse(manager.hasPermission("documentsAccess"))
    }
}
