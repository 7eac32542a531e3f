package com.evronia.yayagushi.base;

import java.io.Serializable;

/**
 * Base of the data models: they are stored, cached and handed between screens in serialized form.
 */
public class BaseModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
