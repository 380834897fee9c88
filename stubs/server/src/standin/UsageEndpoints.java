/*
 * Part of the stand-in for the cooperative's web service (see StandInServer).
 */
package standin;

final class UsageEndpoints {

    private UsageEndpoints() {
    }

    static void register(StandInServer server) {
    }
}
