/*
 * Generic JSON envelope; CoinOrderManager treats status 0 as success and reads data.
 */
package com.evronia.lib.pay.data;

import java.io.Serializable;

public class DataResult<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    public int status;
    public String msg;

    public T data;
}
