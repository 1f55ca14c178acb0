/*
 * Serializable carrier, passed as API_PARAMS, for the request XML and the environment name.
 */
package com.torletec.webclient;

import java.io.Serializable;

public final class EsignParams implements Serializable {
    public String xmlData;
    public String sessionData;
}
