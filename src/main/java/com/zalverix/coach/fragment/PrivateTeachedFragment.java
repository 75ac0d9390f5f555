/*
 * An empty BaseFragment subclass: it passes its layout id to the base constructor and leaves all
 * three UI hooks blank.
 */
package com.zalverix.coach.fragment;

import android.os.Message;

public class PrivateTeachedFragment extends com.zalverix.coach.base.BaseFragment {
    public PrivateTeachedFragment(int layoutID) {
        super(layoutID);
    }
    @Override
    public void undateUI(Message msg) {
    }
    @Override
    public void initUI() {
    }

    @Override
    public void regUIEvent() {

    }
}
