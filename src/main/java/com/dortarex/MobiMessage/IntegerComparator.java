package com.dortarex.MobiMessage;

import java.util.Comparator;

/**
 * Orders Integer values from smallest to largest. One shared instance is created lazily on first
 * use.
 */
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
    public final int compare(Object obj, Object obj1)
    {
        Integer integer = (Integer)obj;
        // The result is negative when the first value is smaller.
        return integer.intValue() - ((Integer)obj1).intValue();
    }
}
