package coop.nisc.android.core.server

import coop.nisc.android.core.StandInTest
import coop.nisc.android.core.server.provider.LoginProvider
import coop.nisc.android.core.server.response.DataProviderException
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The error paths every provider shares; 403 without a session is checked by ActivityHelperTest's logout. */
@RunWith(RobolectricTestRunner::class)
class RestClientTest : StandInTest() {

    private fun loginError(password: String) =
        runCatching { inject<LoginProvider>().login("pat@example.com", password) }.exceptionOrNull() as DataProviderException

    @Test
    fun unreachableServerGives400() {
        // Stopping the server makes the connection fail, which the client reports as result code
        // 400.
        server.stop()
        assertEquals(400, loginError("Sunflower#1").resultCode)
    }

    @Test
    fun refusalCarriesServersCodeAndMessage() {
        val e = loginError("wrong")
        // The server's own code and message come through on the exception.
        assertEquals(41, e.resultCode)
        assertEquals("The email or password you entered is incorrect.", e.message)
    }
}
