/*
 * Declares the callback that filters the list from an index-bar position and text.
 */
package com.selrazo.egyptcontacts;

public interface IIndexBarFilter {

    public void filterList(float x,int y,String text);
}
