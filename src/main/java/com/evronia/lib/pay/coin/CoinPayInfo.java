/*
 * Payload of the coin pay query; Gson fills coin from the data object.
 */
package com.evronia.lib.pay.coin;

import java.io.Serializable;

public class CoinPayInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public int coin;
}
