/*
 * Base user type that adds a photo URL to the inherited Id and Name.
 */
package com.lornetec.objects;

import java.io.Serializable;

/**
 * Base User class
 *
 */
public class User extends BaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	public String photoUrl;

}
