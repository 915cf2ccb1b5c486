/*
 * Renders a currency amount as a chat Component. Registered external displays are asked first, in
 * registration order, and the first non-empty result wins. If none answers, built-in rendering is
 * used: it applies the Currency's symbol settings when a Currency is known, and otherwise shows a
 * plain number and the fallback name. The display list is static and shared, and nothing here ever
 * removes an entry from it.
 */
package com.ixretor.currency;

import com.ixretor.api.CurrencyMath;
import com.ixretor.api.CurrencyPriceDisplay;
import com.ixretor.util.QText;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;

/**
 * 内置符号展示 + 可替换注册的展示供应商。
 * <p>
 * 解析顺序：已注册 {@link CurrencyPriceDisplay} → IxreTor 内置 {@link Currency} 符号渲染。
 */
public final class CurrencyDisplays {

    /**
     * Copy-on-write lets format and compactScale iterate while another thread registers, with no
     * ConcurrentModificationException.
     */
    private static final List<CurrencyPriceDisplay> DISPLAYS = new CopyOnWriteArrayList<>();

    private CurrencyDisplays() {}

    /**
     * Null is ignored, and so is any display equal to one already listed; registration order is
     * the priority order used by format.
     */
    public static void register(CurrencyPriceDisplay display) {
        if (display != null && !DISPLAYS.contains(display)) {
            DISPLAYS.add(display);
        }
    }

    /**
     * 渲染一个货币金额。注册的外部展示优先；未改写时回落到内置渲染。
     * @param currencyId       货币 id
     * @param amount           金额（已是该货币的可显示数值）
     * @param compact          精简写法
     * @param compactBudgetPx  精简写法的宽度预算（外部展示收到的是货币的小数位数，不是此值）
     * @param fallbackName     无把握展示时回落的货币名
     */
    public static Component format(String currencyId, double amount, boolean compact, int compactBudgetPx,
                                   String fallbackName) {
        return format(null, currencyId, amount, compact, compactBudgetPx, fallbackName);
    }

    /**
     * 渲染货币金额。注册的外部展示优先；否则有货币信息时按其符号/名称渲染，没有时用兜底展示。
     */
    public static Component format(@Nullable Currency currency, String currencyId, double amount, boolean compact,
                                   int compactBudgetPx, String fallbackName) {
        int decimals = currency != null ? currency.decimals : CurrencyRegistry.decimalsOf(currencyId);
        for (CurrencyPriceDisplay d : DISPLAYS) {
            Component c = d.format(currencyId, amount, compact, decimals);
            // A display declines by returning null or empty text, and the next display is then
            // tried.
            if (c != null && !c.getString().isEmpty()) return c;
        }
        if (currency != null) return defaultComponent(currency, amount, compact, fallbackName);
        return defaultComponent(amount, compact, fallbackName);
    }

    /**
     * IxreTor 内置货币的默认展示：精简且有符号时为符号 + 数值，否则为数值 + 货币单位名。
     */
    public static Component defaultComponent(Currency currency, double amount, boolean compact, String fallbackName) {
        String number = currency.formatNumber(amount, compact);
        // Example: symbol "$", PREFIX, symbolSpace false and number "1.2k" give "$1.2k"; SUFFIX
        // with a space gives "1.2k $". Non-compact output always uses the unit name.
        if (compact && currency.hasSymbol()) {
            String sep = currency.symbolSpace ? " " : "";
            String text = currency.symbolPosition == Currency.SymbolPosition.PREFIX
                    ? currency.symbol + sep + number
                    : number + sep + currency.symbol;
            return QText.parse(text);
        }
        String unit = fallbackName == null || fallbackName.isEmpty() ? currency.displayNameText() : fallbackName;
        return QText.parse(number + " " + unit);
    }

    /** 无货币信息时的兜底展示。 */
    public static Component defaultComponent(double amount, boolean compact, String fallbackName) {
        String number = compact ? CurrencyMath.compactNumber(amount) : CurrencyMath.formatNumber(amount);
        // Component.literal is used instead of QText.parse, so fallbackName is shown as it is
        // without being parsed.
        return Component.literal(number + " " + fallbackName);
    }

    /**
     * 返回首个外部展示给出的、位于 (0, 1) 区间内的精简缩放倍率；没有时返回 0。
     */
    public static float compactScale(String currencyId) {
        for (CurrencyPriceDisplay d : DISPLAYS) {
            float c = d.compactScale(currencyId);
            if (c > 0f && c < 1f) return c;
        }
        return 0f;
    }
}
