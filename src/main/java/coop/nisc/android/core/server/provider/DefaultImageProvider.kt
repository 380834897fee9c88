package coop.nisc.android.core.server.provider

import javax.inject.Inject

/**
 * Image source of the account screens; no image is fetched by the current screens.
 */
class DefaultImageProvider @Inject constructor()
