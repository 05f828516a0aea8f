/*
 * Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt here): only the members this
 * project calls. Every callback comes on the main looper, as the real SDK's do.
 */
package com.applovin.mediation;

public class MaxReward {
}
