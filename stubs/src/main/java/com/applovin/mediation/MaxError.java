// Stand-in for AppLovin MAX (the ad network cannot be had here): a failed load or show.
package com.applovin.mediation;

public class MaxError {
    private final String message;

    public MaxError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
