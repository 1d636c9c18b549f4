/*
 * Area of the API server stand-in (see ApiServer): personal centre, profiles, members, managers, certificates, addresses, orders, refunds, examiners, activity types.
 */
package apiserver;

public class Members {

    static void register(ApiServer s) {
    }
}
