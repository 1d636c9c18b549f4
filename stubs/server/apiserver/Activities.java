/*
 * Area of the API server stand-in (see ApiServer): sports activities (camps, training, level tests), their items, organisers, sign-up fields, sign-ups and orders.
 */
package apiserver;

public class Activities {

    static void register(ApiServer s) {
    }
}
