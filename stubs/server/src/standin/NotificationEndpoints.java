/*
 * Part of the stand-in for the cooperative's web service (see StandInServer).
 */
package standin;

final class NotificationEndpoints {

    private NotificationEndpoints() {
    }

    static void register(StandInServer server) {
    }
}
