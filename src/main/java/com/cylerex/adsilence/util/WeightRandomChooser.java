/*
 * Picks items at random in proportion to their weights. refresh drops entries with weight at or
 * below zero, turns the rest into fractions of their total, and stores running sums in
 * cumulativeWeights in step with items. randomWithWeight draws a uniform value in [0,1) and
 * binary-searches those sums. Both methods are synchronized on the instance, so a pick never sees
 * a half-built table.
 */
package com.cylerex.adsilence.util;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

public final class WeightRandomChooser<T> {
    public final List<T> items;
    public double[] cumulativeWeights;

    public WeightRandomChooser() {
        this.items = new ArrayList<>();
    }

    public WeightRandomChooser(List<ItemWithWeight<T>> itemList) {
        this.items = new ArrayList<>();
        refresh(itemList);
    }

    public synchronized void refresh(@NonNull List<ItemWithWeight<T>> itemList) {
        items.clear();
        double totalWeight = 0d;
        int idx;
        for (idx = 0; idx < itemList.size(); idx++) {
            ItemWithWeight<T> itemWithWeight = itemList.get(idx);
            double weight = itemWithWeight.getWeight();
            // NaN fails the <= 0 test, so it is kept and counted as weight 1, while infinity
            // counts as 10000.
            if (weight <= 0) continue;
            items.add(itemWithWeight.getItem());
            if (Double.isInfinite(weight)) {
                weight = 1_0000d;
            }
            if (Double.isNaN(weight)) {
                weight = 1d;
            }
            totalWeight += weight;
        }

        double[] normalizedWeights = new double[items.size()];
        idx = 0;
        // This second pass must repeat the first pass's filtering and replacements so that each
        // normalised weight lines up with its item.
        for (ItemWithWeight<T> itemWithWeight : itemList) {
            double weight = itemWithWeight.getWeight();
            if (weight <= 0) continue;
            if (Double.isInfinite(weight)) {
                weight = 1_0000d;
            }
            if (Double.isNaN(weight)) {
                weight = 1d;
            }
            normalizedWeights[idx++] = weight / totalWeight;
        }
        cumulativeWeights = new double[items.size()];
        double cumulative = 0d;
        // For example, weights 1 and 3 normalise to 0.25 and 0.75, giving cumulative sums 0.25 and
        // 1.0.
        for (int i = 0; i < idx; i++) {
            cumulativeWeights[i] = cumulative + normalizedWeights[i];
            cumulative += normalizedWeights[i];
        }
        Logger.d("权重随机分布--->" + Arrays.toString(cumulativeWeights));
    }

    @NonNull
    public synchronized T randomWithWeight() {
        // nextDouble(0, 1) returns values in [0, 1).
        double random = ThreadLocalRandom.current().nextDouble(0d, 1d);
        Logger.d("随机选择器 | 随机数 ---> " + random);
        int index = Arrays.binarySearch(cumulativeWeights, random);
        if (index < 0) {
            // When there is no exact hit, -index-1 is the insertion point, the first sum greater
            // than random. With sums 0.25 and 1.0 and random 0.4, binarySearch returns -2, the
            // point is 1, and the second item is chosen. If rounding leaves the last sum below
            // random, the point equals the length and item 0 is returned.
            index = -index - 1;
            return index < cumulativeWeights.length && random < cumulativeWeights[index] ?
                    items.get(index) : items.get(0);
        }
        // An exact hit on a boundary picks the item whose sum it matches. If there are no positive
        // weights, items is empty and every get throws.
        return items.get(index);
    }

    /**
     * Mutable pair of an item and its weight, which refresh reads through the getters.
     */
    public static class ItemWithWeight<T> {
        public T item;
        public double weight;

        public ItemWithWeight() {
        }

        public ItemWithWeight(@NonNull T item, @FloatRange(from = 0d) double weight) {
            this.item = item;
            this.weight = weight;
        }

        public T getItem() {
            return item;
        }

        public void setItem(@NonNull T item) {
            this.item = item;
        }

        public double getWeight() {
            return weight;
        }

        public void setWeight(@FloatRange(from = 0d) double weight) {
            this.weight = weight;
        }
    }

}
