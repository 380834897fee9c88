/*
 * Part of the stand-in for the cooperative's web service (see StandInServer).
 */
package standin;

final class ContactEndpoints {

    private ContactEndpoints() {
    }

    static void register(StandInServer server) {
    }
}
