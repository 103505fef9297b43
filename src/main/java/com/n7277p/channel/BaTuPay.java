/*
 * Payment adapter whose channel is the shared BaTuSdk instance.
 */
package com.n7277p.channel;

import android.app.Activity;

import com.n7277p.sdk.adapter.BasePayAdapter;

public class BaTuPay extends BasePayAdapter {

    public BaTuPay(Activity pActivity) {
        super(pActivity);
        mChannelSdk = BaTuSdk.getInstance();
    }
}
