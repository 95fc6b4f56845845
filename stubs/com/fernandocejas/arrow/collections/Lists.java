package com.fernandocejas.arrow.collections;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Stand-in for Arrow's Lists (com.fernandocejas:arrow), whose published artifact is not served
 * here.
 */
public class Lists {

    @SafeVarargs
    public static <E> ArrayList<E> newArrayList(E... elements) {
        return new ArrayList<>(Arrays.asList(elements));
    }
}
