package com.evronia.lib.pay;

/**
 * Abstract base that adds nothing to IPayService; subclasses supply pay2 and release.
 */
public abstract class BasePayService implements IPayService {

}
