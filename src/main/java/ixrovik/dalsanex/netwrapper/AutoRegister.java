/*
 * Contract for a component that supplies a registration key string.
 */
package ixrovik.dalsanex.netwrapper;

public interface AutoRegister {

    String getRegisterKey();
}
