package coop.nisc.android.core.pojo.account

/**
 * Kinds of message an account summary may carry.
 */
enum class MessageType {
    ROUND_UP
}
