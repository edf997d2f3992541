/*
 * Declares one operation: submitting an integer score under a leaderboard identifier string.
 */
package com.galdarix.kob.login;

public interface GoogleLoginInterface {

    void submitScore(String leaderboardId, int score);

}
