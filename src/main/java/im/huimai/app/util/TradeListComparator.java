/*
 * Orders TradeEntry objects by position, in ascending numeric order.
 */
package im.huimai.app.util;

import im.huimai.app.model.entry.TradeEntry;

import java.util.Comparator;

public class TradeListComparator implements Comparator{

    @Override
    public int compare(Object leftHand, Object rightHand) {
        TradeEntry trade1 = (TradeEntry) leftHand;
        TradeEntry trade2 = (TradeEntry) rightHand;

        // Each position goes through String.valueOf and then Long.valueOf, so it must read as a
        // whole number within long range, or NumberFormatException is thrown.
        String position1 = String.valueOf(trade1.getPosition());
        String position2 = String.valueOf(trade2.getPosition());

        // Positions compare numerically, so "9" sorts before "10". Both positions must be non-null.
        return Long.valueOf(position1).compareTo(Long.valueOf(position2));
    }
}
