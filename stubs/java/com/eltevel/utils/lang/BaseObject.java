package com.eltevel.utils.lang;

import java.io.Serializable;

/**
 * Stand-in for the maker's base model class, which cannot be had here: the model classes only
 * need it to be Serializable.
 */
public abstract class BaseObject<T> implements Serializable {

	private static final long serialVersionUID = 1L;
}
