package coop.nisc.android.core.annotation

/**
 * Marks a class that tests may open for mocking (kotlin-allopen).
 */
annotation class Mockable
