/*
 * Area of the API server stand-in (see ApiServer): matches, groups, rules, team sign-ups, review and ranking, schedules, referees, scores and results, fields, line-ups.
 */
package apiserver;

public class Matches {

    static void register(ApiServer s) {
    }
}
