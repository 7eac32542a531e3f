/*
 * Serializable base for download entities with a fixed serialVersionUID.
 */
package com.evronia.yayagushi.download.entity;

import java.io.Serializable;

public class BaseEntity implements Serializable {
	private static final long serialVersionUID = 1L;

}
