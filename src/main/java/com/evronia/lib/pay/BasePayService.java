package com.evronia.lib.pay;

/**
 * Abstract base that adds nothing to IPayService; subclasses supply pay and release.
 */
public abstract class BasePayService implements IPayService {

}
