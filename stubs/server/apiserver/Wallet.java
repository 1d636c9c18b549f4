/*
 * Area of the API server stand-in (see ApiServer): coins, lucky draw and prizes, video groups and tipping, QR payloads.
 */
package apiserver;

public class Wallet {

    static void register(ApiServer s) {
    }
}
