// Stand-in for the AdMob SDK: a request for an ad.
package com.google.ads;

public class AdRequest { }
