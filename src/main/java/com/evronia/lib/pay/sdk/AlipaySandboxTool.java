/*
 * Looks up a sandbox service by the simple name of the given class and activates it if one is
 * found. Any exception is only printed.
 */
package com.evronia.lib.pay.sdk;

import com.evronia.lib.pay.PMIService;

public class AlipaySandboxTool {

    public static void invokeSandbox(String clazzName){
        try {
            Class clazz = Class.forName(clazzName);
            IAlipaySandboxService alipaySandboxService = (IAlipaySandboxService) PMIService.resolve(clazz.newInstance().getClass().getSimpleName());
            if (alipaySandboxService != null){
                alipaySandboxService.activate();
            }
        } catch (Exception e) {
           e.printStackTrace();
        }
    }
}
