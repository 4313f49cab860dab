/*
 * Base type whose subclasses supply a long primary key value.
 */
package com.torrania.ace.domain.model;

public abstract class BaseItem {

    public abstract long getPrimaryKeyValue ();

}
