/*
 * Common base for the data beans, making each subclass Serializable.
 */
package com.dalrazo.app.sales.bean;

import java.io.Serializable;

public class BaseBean implements Serializable {
}
