/*
 * Declares the single call that AlipaySandboxTool.invokeSandbox makes on a resolved service.
 */
package com.evronia.lib.pay.sdk;

public interface IAlipaySandboxService {
    void activate();
}
