/*
 * Base for MAX ad handlers: holds the owning MaxAD and offers an empty time hook.
 */
package com.sdk.max;

public class MaxBaseAD {

    protected MaxAD mMaxAD;

    public void setListener(MaxAD maxAD){
        mMaxAD = maxAD;
    }

    public void onElapseTime(int elapsedTime) {
    }
}
