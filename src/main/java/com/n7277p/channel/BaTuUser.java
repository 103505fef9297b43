/*
 * User adapter that uses the shared BaTuSdk instance and initializes it with the given activity.
 */
package com.n7277p.channel;

import android.app.Activity;

import com.n7277p.sdk.adapter.BaseUserAdapter;

public class BaTuUser extends BaseUserAdapter {

    public BaTuUser(Activity pActivity) {
        super(pActivity);
        mChannelSdk = BaTuSdk.getInstance();
        mChannelSdk.init(pActivity);
    }

}
