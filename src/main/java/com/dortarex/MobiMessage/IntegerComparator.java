/*
 * Comparator that orders Integer values by subtracting the second from the first, exposed as a
 * lazily created shared instance.
 */
package com.dortarex.MobiMessage;

import java.util.Comparator;

public final class IntegerComparator
    implements Comparator
{

    private static IntegerComparator instance = null;

    public static IntegerComparator getInstance()
    {
        if(instance == null)
            instance = new IntegerComparator();
        return instance;
    }

    @Override
    public final int compare(Object first, Object second)
    {
        Integer firstValue = (Integer)first;
        // For 3 and 7 this gives -4, placing 3 first; a non-Integer argument throws
        // ClassCastException.
        return firstValue.intValue() - ((Integer)second).intValue();
    }
}
