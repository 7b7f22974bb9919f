/*
 * Serializable root of the model, holding the shared Id and Name strings.
 */
package com.lornetec.objects;

import java.io.Serializable;

public class BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    public String Id;
    public String Name;

}
