/*
 * Declares an annotation type named printf with no elements.
 */
package com.midadex.business.rules.logic.outcome;

public @interface printf {

}
