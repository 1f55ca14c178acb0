/*
 * Holds one shared java.util.logging Logger; the class cannot be instantiated.
 */
package com.tordaza.utilities;

import java.util.logging.Logger;

public final class Log2 {
    public static final Logger LOGGER = Logger.getLogger("TordaZa");

    private Log2() {
    }
}
