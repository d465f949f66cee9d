/*
 * Unchecked error for a gadget with a bad configuration, with an optional cause.
 */
package com.cyrovik.dashboardhub.exceptions;

public class GadgetBadConfigException extends  RuntimeException{
    public  GadgetBadConfigException(String msg) {
        super(msg);
    }
    
    public  GadgetBadConfigException(String msg, Throwable e) {
        super(msg, e);
    }
}
