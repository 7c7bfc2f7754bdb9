/*
 * Declares only a private constructor, so the class cannot be instantiated from outside and holds
 * no state.
 */
package com.bradaria.app.localcache.database;

public class DbNewReward {
    private DbNewReward() {

    }
}
