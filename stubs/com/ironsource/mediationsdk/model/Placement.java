// Stand-in for the ironSource SDK: a rewarded video placement's reward.
package com.ironsource.mediationsdk.model;

/**
 * Unlike the SDK's Placement, this has no placement name or id, only the reward.
 */
public class Placement {
	private final String rewardName;
	private final int rewardAmount;

	public Placement(String rewardName, int rewardAmount) {
		this.rewardName = rewardName;
		this.rewardAmount = rewardAmount;
	}

	public String getRewardName() {
		return rewardName;
	}

	public int getRewardAmount() {
		return rewardAmount;
	}
}
