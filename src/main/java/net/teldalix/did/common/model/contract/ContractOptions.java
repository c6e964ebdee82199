/*
 * Holds one public, mutable boolean flag named enabled, which starts false.
 */
package net.teldalix.did.common.model.contract;

public class ContractOptions {

    public boolean enabled;

}
