package com.ixretor.wallet;

import java.util.Map;

/**
 * Balances and limit counts are kept per currency key, limit counts also split by qsId; dynamic
 * volumes are kept per entry key and split by period.
 */
public interface IWallet {
    double getBalance(String curKey);

    void setBalance(String curKey, double amount);

    double add(String curKey, double amt);

    boolean take(String curKey, double amt);

    boolean has(String curKey, double amt);

    Map<String, Double> snapshot();

    int getLimitCount(String qsId, String curKey);

    void addLimitCount(String qsId, int cnt, String curKey);

    void clearLimitCount(String curKey);

    long getDynamicVolume(String entryKey, String period);

    void addDynamicVolume(String entryKey, long amt, String period);

    void clearDynamicVolume(String entryKey);

    void clearDynamicVolumesWithPrefix(String prefix);

    void copyFrom(IWallet other);
}
