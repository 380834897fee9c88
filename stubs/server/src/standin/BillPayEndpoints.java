/*
 * Part of the stand-in for the cooperative's web service (see StandInServer).
 */
package standin;

final class BillPayEndpoints {

    private BillPayEndpoints() {
    }

    static void register(StandInServer server) {
    }
}
