package com.evronia.lib.common.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

/**
 * Adds, shows and hides the fragments of a container; each added fragment is tagged with its class name,
 * so that findFragment finds it again.
 */
public class FragmentUtil {

    public static Fragment newInstance(Class<?> fragmentClass) {
        try {
            return (Fragment) fragmentClass.newInstance();
        } catch (IllegalAccessException | InstantiationException e) {
            throw new IllegalArgumentException("cannot create " + fragmentClass.getName(), e);
        }
    }

    public static Fragment findFragment(FragmentManager manager, String tag) {
        return manager.findFragmentByTag(tag);
    }

    public static void addFragment(FragmentManager manager, int containerId, Fragment fragment) {
        manager.beginTransaction().add(containerId, fragment, fragment.getClass().getName()).commitAllowingStateLoss();
    }

    /** Adds the fragment and hides the others of the list. */
    public static void addFragment(FragmentManager manager, int containerId, Fragment fragment, List<Fragment> others) {
        FragmentTransaction transaction = manager.beginTransaction();
        hideOthers(transaction, fragment, others);
        transaction.add(containerId, fragment, fragment.getClass().getName()).commitAllowingStateLoss();
    }

    /** Shows the (added) fragment and hides the others of the list. */
    public static void showFragment(FragmentManager manager, Fragment fragment, List<Fragment> others) {
        FragmentTransaction transaction = manager.beginTransaction();
        hideOthers(transaction, fragment, others);
        transaction.show(fragment).commitAllowingStateLoss();
    }

    public static void showFragment(FragmentManager manager, int containerId, Fragment fragment) {
        showFragment(manager, containerId, fragment, 0, 0);
    }

    /** Shows the fragment, adding it to the container first when it is not added yet. */
    public static void showFragment(FragmentManager manager, int containerId, Fragment fragment, int enterAnim, int exitAnim) {
        FragmentTransaction transaction = manager.beginTransaction().setCustomAnimations(enterAnim, exitAnim);
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(containerId, fragment, fragment.getClass().getName());
        }
        transaction.commitAllowingStateLoss();
    }

    public static void hideFragment(FragmentManager manager, Fragment fragment, int enterAnim, int exitAnim) {
        if (fragment == null) return; // nothing is shown yet
        manager.beginTransaction().setCustomAnimations(enterAnim, exitAnim).hide(fragment).commitAllowingStateLoss();
    }

    /** Shows the fragment in the container and hides every other fragment of the manager. */
    public static void switchFragment(FragmentManager manager, int containerId, Fragment fragment) {
        FragmentTransaction transaction = manager.beginTransaction();
        hideOthers(transaction, fragment, manager.getFragments());
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(containerId, fragment, fragment.getClass().getName());
        }
        transaction.commitAllowingStateLoss();
    }

    private static void hideOthers(FragmentTransaction transaction, Fragment fragment, List<Fragment> others) {
        if (others != null) {
            for (Fragment other : others) {
                if (other != fragment) {
                    transaction.hide(other);
                }
            }
        }
    }
}
