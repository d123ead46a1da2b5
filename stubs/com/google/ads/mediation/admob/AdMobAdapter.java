// Stand-in for the AdMob mediation adapter, which no registry here serves: the activities only name
// its class as the key of the network extras in an AdRequest.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
