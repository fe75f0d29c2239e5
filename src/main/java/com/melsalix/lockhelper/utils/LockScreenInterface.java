package com.melsalix.lockhelper.utils;

/**
 * The interface that the host needs to implement to be notified whenever the
 * user successfully gets through the lock screen
 */
public interface LockScreenInterface {

    /**
     * Notify the host of the lock fragment that the user entered a valid
     * password.
     * 
     * @param storageKey
     * The storage key of the successful login sequence.
     */
    public void onKeySelected(String storageKey);

    /**
     * Notify the host of the lock fragment that the user entered a valid
     * password and successfully unlocked the lock screen.
     */
    public void onUnlocked();
}
