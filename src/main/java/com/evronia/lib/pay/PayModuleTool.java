/*
 * Declares no fields or methods; only the implicit constructor exists.
 */
package com.evronia.lib.pay;

public class PayModuleTool {

}
