package com.tordafen.ui.factory;

import android.support.v4.app.Fragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one instance per fragment class: the first request creates it with the class's
 * no-argument constructor, later requests get the same object back.
 */
public class FragmentFactory {

    private static final Map<Class<? extends Fragment>, Fragment> mFragments = new HashMap<>();

    public static synchronized <T extends Fragment> T getInstance(Class<T> clazz) {
        Fragment fragment = mFragments.get(clazz);
        if (fragment == null) {
            try {
                fragment = clazz.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                throw new RuntimeException("Cannot create fragment " + clazz.getName(), e);
            }
            mFragments.put(clazz, fragment);
        }
        return clazz.cast(fragment);
    }
}
