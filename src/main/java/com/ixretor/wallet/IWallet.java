package com.ixretor.wallet;

import java.util.Map;

/**
 * Balances, limit counts and dynamic volumes are all kept per currency key; limit counts are also
 * split by qsId, volumes by xUuidHigh.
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

    long getDynamicVolume(String curKey, String xUuidHigh);

    void addDynamicVolume(String curKey, long amt, String xUuidHigh);

    void clearDynamicVolume(String curKey);

    void clearDynamicVolumesWithPrefix(String prefix);

    void copyFrom(IWallet other);
}
