package com.galdarix.kob.model;

/**
 * One entry of an expedition's "rankingUsersList". It holds the same fields as the single
 * "rankingUsers" entry (RankingUserExpedition), idUser and score among them, so it adds none.
 */
public class RankingUsersListExpedition extends RankingUserExpedition {
}
