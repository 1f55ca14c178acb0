/*
 * Empty abstract type that only marks subclasses as Serializable.
 */
package com.torletec.webclient;

import java.io.Serializable;

public abstract class SerializableModel implements Serializable {
}
