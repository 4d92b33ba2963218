/*
 * Checks that MathAlg's add, sub, round and div give exact decimals where plain doubles miss, e.g.
 * 0.1 + 0.2 = 0.3 and 1.005 rounded to two places = 1.01.
 */
package com.cynolia.tollclass;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MathAlgTest {

    @Test
    public void decimalsComeOutExact() {
        assertEquals(0.1, MathAlg.sub(1, 0.9), 0);
        assertEquals(0.3, MathAlg.add(0.1, 0.2), 0);
        assertEquals(1.01, MathAlg.round(1.005, 2), 0);
        assertEquals(2.68, MathAlg.div(2.675, 1, 2), 0);
    }
}
