/*
 * Empty class with no fields or methods.
 */
package com.galdarix.oven.domain.view;

public class CookbookItem {
}
