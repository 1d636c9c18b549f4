/*
 * Area of the API server stand-in (see ApiServer): home cards (uu/getPortal), news, messages, party search and groups, feedback, about.
 */
package apiserver;

public class Home {

    static void register(ApiServer s) {
    }
}
