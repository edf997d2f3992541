/*
 * Implements GoogleLoginInterface, taking a leaderboard id string and an integer score.
 */
package com.galdarix.kob.login;

public class AndroidGoogleLogIn implements GoogleLoginInterface {

    public AndroidGoogleLogIn() {
    }

    @Override
    public void submitScore(String leaderboardId, int score) {
    }
}
