// Stand-in for Google's rewarded video reward item.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
