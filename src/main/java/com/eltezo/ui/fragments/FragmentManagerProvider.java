package com.eltezo.ui.fragments;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Hands out transactions on the main activity's fragments to screens that have no activity at
 * hand; the activity sets the manager when it is made.
 */
public class FragmentManagerProvider {

    /**
     * Stays null until the activity sets it. beginTransaction before that throws a
     * NullPointerException.
     */
    public static FragmentManager fragmentManager;

    public static FragmentTransaction beginTransaction() {
        return fragmentManager.beginTransaction();
    }
}
