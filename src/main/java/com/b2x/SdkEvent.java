package com.b2x;

import org.json.JSONObject;

/**
 * One ad event: the instance's type tags and what the ad network reported.
 */
public class SdkEvent {
    public AdInst.AdType type;
    public AdInst.InstType instType;
    public JSONObject eventParams;
    public boolean success;
    public String message;
    public long loadAdTime;
    public double revenue;
    public boolean isReward;
    public int rewardAmount;
    public String rewardLabel;
    public String adNetwork;
    public String adUnitId;
    public String displayName;
    public String adNetworkPlacement;
}
