package coop.nisc.android.core.annotation

import javax.inject.Qualifier

/**
 * Selects the RestClient binding that sends the signed-in session cookie.
 */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class Secured
