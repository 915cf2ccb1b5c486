/*
 * Holds one player's balances, per-shop limit counts and dynamic volumes in memory. Every balance
 * change is rounded through CurrencyMath, so sums such as 0.1 plus 0.2 stay exact. copyFrom
 * replaces all three kinds of data from another wallet.
 */
package com.ixretor.wallet;

import com.ixretor.api.CurrencyMath;
import com.ixretor.data.VolumeStore;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;

/**
 * A player's wallet. Balances are kept at {@link CurrencyMath#MAX_DECIMALS}.
 */
public class Wallet implements IWallet {

    private final Map<String, Double> balances = new HashMap<>();
    /** curKey, then qsId. */
    private final Map<String, Map<String, Integer>> limitCounts = new HashMap<>();
    /** Entry key, then period. */
    private final VolumeStore dynamicVolumes = new VolumeStore();

    @Override
    public double getBalance(String curKey) {
        return balances.getOrDefault(curKey, 0.0);
    }

    @Override
    public void setBalance(String curKey, double amount) {
        // Rounded to the maximum decimals, so 1.23456 is stored as 1.2346.
        balances.put(curKey, CurrencyMath.normalize(amount));
    }

    @Override
    public double add(String curKey, double amt) {
        // A missing balance starts from 0; the rounded sum is both stored and returned.
        double balance = CurrencyMath.add(getBalance(curKey), amt, CurrencyMath.MAX_DECIMALS);
        balances.put(curKey, balance);
        return balance;
    }

    /** Changes nothing and gives false when the balance can't cover the amount. */
    @Override
    public boolean take(String curKey, double amt) {
        // hasAtLeast counts 0.3 as covering 0.1 plus 0.2 despite the double error, so such a take
        // goes through.
        if (!has(curKey, amt)) return false;
        balances.put(curKey, CurrencyMath.subtract(getBalance(curKey), amt, CurrencyMath.MAX_DECIMALS));
        return true;
    }

    @Override
    public boolean has(String curKey, double amt) {
        return CurrencyMath.hasAtLeast(getBalance(curKey), amt);
    }

    @Override
    public Map<String, Double> snapshot() {
        return Map.copyOf(balances);
    }

    @Override
    public int getLimitCount(String qsId, String curKey) {
        // The outer map is keyed by currency key and the inner one by qsId, the reverse of the
        // argument order.
        Map<String, Integer> byQs = limitCounts.get(curKey);
        return byQs == null ? 0 : byQs.getOrDefault(qsId, 0);
    }

    @Override
    public void addLimitCount(String qsId, int cnt, String curKey) {
        // Counts add up per qsId; a negative cnt lowers the count.
        limitCounts.computeIfAbsent(curKey, k -> new HashMap<>()).merge(qsId, cnt, Integer::sum);
    }

    @Override
    public void clearLimitCount(String curKey) {
        limitCounts.remove(curKey);
    }

    @Override
    public long getDynamicVolume(String entryKey, String period) {
        return dynamicVolumes.getVolume(entryKey, period);
    }

    @Override
    public void addDynamicVolume(String entryKey, long amt, String period) {
        dynamicVolumes.addVolume(entryKey, amt, period);
    }

    @Override
    public void clearDynamicVolume(String entryKey) {
        dynamicVolumes.remove(entryKey);
    }

    @Override
    public void clearDynamicVolumesWithPrefix(String prefix) {
        dynamicVolumes.removePrefix(prefix);
    }

    /**
     * Balances come from any wallet; limit counts and volumes only another {@link Wallet} can give,
     * else they are left empty.
     */
    @Override
    public void copyFrom(IWallet other) {
        // Balances are replaced, not merged, so keys this wallet had but the other lacks are gone.
        balances.clear();
        balances.putAll(other.snapshot());
        limitCounts.clear();
        // Stays empty when other is not a Wallet, so the load below clears the volumes; otherwise
        // the NBT round trip gives this wallet its own copy of the maps.
        CompoundTag volumes = new CompoundTag();
        if (other instanceof Wallet wallet) {
            // Each inner map is copied, so later counts in one wallet don't show up in the other.
            wallet.limitCounts.forEach((curKey, byQs) -> limitCounts.put(curKey, new HashMap<>(byQs)));
            wallet.dynamicVolumes.save(volumes);
        }
        dynamicVolumes.load(volumes);
    }
}
